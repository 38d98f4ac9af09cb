package com.solbelor.rpc.exception;

/**
 * Thrown by a transport call when the server can't be reached or answers with an error.
 */
public class RpcException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * cause is null for an HTTP status error, else the I/O or JSON failure.
	 */
	public RpcException(String message, Throwable cause) {
		super(message, cause);
	}
}
