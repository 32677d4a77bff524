/*
 * Response-carrying exception for an unsuccessful HTTP status, with no message or cause.
 */
package com.weltedex.snrd.http.error;

import com.weltedex.snrd.api.AbstractHttpClient.HttpResponse;

public class UnsuccessfulResponseException extends HttpResponseException {
    public UnsuccessfulResponseException(HttpResponse response) {
        super(response);
    }
}
