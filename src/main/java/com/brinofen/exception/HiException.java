/*
 * Unchecked wrapper that carries a lower-level failure as its cause.
 */
package com.brinofen.exception;

/**
 * 安全组件的运行时异常，包装底层的受检异常
 */
public class HiException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public HiException(Throwable cause) {
		super(cause);
	}
}
