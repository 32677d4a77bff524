/*
 * Wraps a failure raised while configuring a request, under a fixed message.
 */
package com.weltedex.snrd.http.error;

public class RequestPreparationException extends RequestException {
    public RequestPreparationException(Throwable e) {
        super("Error occurred during request preparation", e);
    }
}
