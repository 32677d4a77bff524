/*
 * Base checked exception for request failures, with a message and an optional cause.
 */
package com.weltedex.snrd.http.error;

public class RequestException extends Exception {
	public RequestException(String message) {
		super(message);
	}
	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}

}
