/*
 * Checked request failure that keeps the HttpResponse it came from. The message and cause are
 * optional; the one-argument constructor passes both as null.
 */
package com.weltedex.snrd.http.error;

import com.weltedex.snrd.api.AbstractHttpClient.HttpResponse;

public class HttpResponseException extends RequestException {
    private final HttpResponse response;

    public HttpResponseException(HttpResponse response) {
        this(response, null, null);
    }

    public HttpResponse getResponse() {
        return response;
    }

    public HttpResponseException(HttpResponse response, String message, Throwable cause) {
        super(message, cause);
        this.response = response;
    }

    public HttpResponseException(HttpResponse response, Throwable cause) {
        this(response, null, cause);
    }
}
