/*
 * Response-carrying exception for a failure while processing a response, keeping the underlying
 * cause.
 */
package com.weltedex.snrd.http.error;

import com.weltedex.snrd.api.AbstractHttpClient.HttpResponse;

public class ResponseProcessingException extends HttpResponseException {
    public ResponseProcessingException(HttpResponse response, Throwable cause) {
        super(response, cause);
    }
}
