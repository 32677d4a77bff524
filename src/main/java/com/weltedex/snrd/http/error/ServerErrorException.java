/*
 * Unsuccessful HTTP response classified as a server error, carrying the response.
 */
package com.weltedex.snrd.http.error;

import com.weltedex.snrd.api.AbstractHttpClient.HttpResponse;

public class ServerErrorException extends UnsuccessfulResponseException {
    public ServerErrorException(HttpResponse response) {
        super(response);
    }
}
