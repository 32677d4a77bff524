/*
 * Wraps an exception raised while building or executing a request, under the fixed message
 * "Request failed".
 */
package com.weltedex.snrd.http.error;

import com.weltedex.snrd.api.AbstractHttpClient.PendingRequest;

public class RequestFailedException extends RequestException {
    public RequestFailedException(Exception e, PendingRequest request) {
        super("Request failed", e);
    }
}
