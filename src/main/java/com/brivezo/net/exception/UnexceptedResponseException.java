/*
 * Checked exception that adds no fields or constructors beyond the default.
 */
package com.brivezo.net.exception;

/**
 * 非预期的服务器响应
 */
public class UnexceptedResponseException extends Exception {
	private static final long serialVersionUID = 1L;
}
