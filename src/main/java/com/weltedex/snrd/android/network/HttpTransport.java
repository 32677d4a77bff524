/*
 * Implements the AbstractHttpClient transport on HttpURLConnection. createRequest only captures
 * the parameters in an HttpRequest; nothing touches the network until execute, which opens the
 * connection, applies method, headers, timeouts and body, reads the status, and passes an
 * HttpResponse plus the body stream to the caller's ResponseHandler before disconnecting.
 */
package com.weltedex.snrd.android.network;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.http.error.UnsuccessfulResponseException;
import com.weltedex.snrd.errors.LicenseAbsentException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LicenseUsingException;
import com.weltedex.snrd.errors.LicensingException;
import com.weltedex.snrd.core.util.StreamUtils;
import com.weltedex.snrd.core.util.callback.LogWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransport extends AbstractHttpClient {
    HttpTransport(LogWriter logWriter) {
        super(logWriter);
    }

    @Override
    public PendingRequest createRequest(URL baseUrl, String path, String method,
                                        Iterable<Header> headers, byte[] requestBody,
                                        int connectTimeout, int readTimeout) {
        return new HttpRequest(baseUrl, path, method, headers, requestBody, connectTimeout, readTimeout);
    }

    /**
     * Holds one request's parameters in final fields; each execute call opens a fresh connection
     * from them.
     */
    private static class HttpRequest implements PendingRequest {
        private final URL url;
        private final String path;
        private final String method;
        private final Iterable<Header> headers;
        private final byte[] body;
        private final int connectTimeout;
        private final int readTimeout;

        public HttpRequest(URL url, String path, String method,
                           Iterable<Header> headers, byte[] body,
                           int connectTimeout, int readTimeout) {
            this.url = url;
            this.path = path;
            this.method = method;
            this.headers = headers;
            this.body = body;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }

        @Override
        public void execute(ResponseHandler callback) throws LicenseAbsentException, LicenseStateException,
                LicenseUsingException, LicensingException, UnsuccessfulResponseException, IOException {
            // Configuration and the body write must come before connect, since HttpURLConnection
            // rejects request settings once connected.
            java.net.HttpURLConnection connection = openConnection();
            configureConnection(connection);
            connection.connect();
            try {
                int statusCode = connection.getResponseCode();
                String statusMessage = connection.getResponseMessage();
                boolean success = HttpResponse.isSuccessCode(statusCode);
                // On a non-success code the error stream is read fully into a string and the
                // callback gets no body stream; on success the error is null and the input stream
                // is passed instead.
                String error = success ? null : StreamUtils.readToString(connection.getErrorStream());
                HttpResponse response = new HttpResponse(statusCode, statusMessage, error, connection.getHeaderFields());

                InputStream responseStream = null;
                if (success) {
                    responseStream = connection.getInputStream();
                }
                // The callback must consume the stream inside handle, because the finally block
                // disconnects as soon as it returns or throws.
                callback.handle(response, responseStream);
            } finally {
                connection.disconnect();
            }
        }

        private void configureConnection(HttpURLConnection connection) throws IOException {
            if (method != null) {
                connection.setRequestMethod(method);
            }
            // headers must be non-null; setRequestProperty replaces earlier values, so a repeated
            // name keeps only its last value.
            for (Header header : headers) {
                connection.setRequestProperty(header.name, header.value);
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Turning on output makes HttpURLConnection send a GET as POST; the stream is closed
            // right after the whole array is written.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                output.write(body);
                output.close();
            }
        }

        private HttpURLConnection openConnection() throws IOException {
            // The path is resolved with java.net.URL rules: with a base path ending in /api/, path
            // v1/x gives /api/v1/x, while /v1/x drops /api.
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(url, path).openConnection();

            connection.setDoInput(true);
            // Caching is turned off for this connection and as the default for later ones, and
            // redirects are followed automatically.
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setAllowUserInteraction(false);
            return connection;
        }
    }
}
