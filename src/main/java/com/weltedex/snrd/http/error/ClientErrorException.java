/*
 * Unsuccessful HTTP response classified as a client error, carrying the response.
 */
package com.weltedex.snrd.http.error;

import com.weltedex.snrd.api.AbstractHttpClient.HttpResponse;

public class ClientErrorException extends UnsuccessfulResponseException  {
    public ClientErrorException(HttpResponse response) {
        super(response);
    }
}
