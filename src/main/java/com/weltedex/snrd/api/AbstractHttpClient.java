/*
 * Builds and sends HTTP requests through a template in which subclasses supply the transport. A
 * caller passes a RequestConfigurer to execute. It fills a RequestBuilder with method, headers,
 * body and timeouts, and build hands these to the abstract createRequest, which returns a
 * PendingRequest. When that request runs, each response is logged, then passed to the
 * ResponseCallback, then to the listener. Configuration failures surface as
 * RequestPreparationException, and other failures are logged and wrapped in
 * RequestFailedException; both are rethrown unchecked. MultipartBuilder assembles
 * multipart/form-data bodies in memory for setMultipartBody.
 */
package com.weltedex.snrd.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weltedex.snrd.core.util.Producer;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.weltedex.snrd.errors.LicenseAbsentException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LicenseUsingException;
import com.weltedex.snrd.errors.LicensingException;
import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.http.error.RequestPreparationException;
import com.weltedex.snrd.http.error.UnsuccessfulResponseException;
import rx.functions.Action2;

public abstract class AbstractHttpClient {
    /**
     * Receives one logRequest call for each response handled and one logFailure call for each
     * request that fails after configuration.
     */
    private final LogWriter logWriter;

    protected AbstractHttpClient(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    public interface ResponseHandler {
        void handle(HttpResponse httpResponse, InputStream input) throws LicenseStateException, LicensingException, LicenseUsingException, LicenseAbsentException, UnsuccessfulResponseException;
    }

    public interface PendingRequest {
        void execute(ResponseHandler handler) throws LicenseStateException, LicensingException, LicenseUsingException, LicenseAbsentException, UnsuccessfulResponseException, IOException;
    }

    public interface RequestConfigurer {
        void configure(RequestBuilder configurer) throws IOException, JSONException;
    }

    /**
     * Mutable builder, created only by execute through its private constructor; every setter
     * returns this for chaining. Later calls replace the method and body, but headers only
     * accumulate, so calling setJsonContentType twice sends two Content-Type headers.
     */
    public final class RequestBuilder {
        private final URL url;
        private final String name;
        /**
         * Defaults: GET, no body and timeouts of 0, which are passed to createRequest unchanged
         * for the subclass to interpret.
         */
        private String method = "GET";
        private byte[] body = null;
        /**
         * Only toString reads this flag, to decide whether the body can be printed as text.
         */
        private boolean textBody = false;
        private final ArrayList<Header> headers = new ArrayList<>();
        private int connectTimeout = 0;
        private int readTimeout = 0;

        private RequestBuilder(URL url, String name) {
            this.url = url;
            this.name = name;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.add(new Header(name, value));
            return this;
        }

        public RequestBuilder setTextBody(String body) {
            // String.getBytes() with no argument encodes with the platform default charset.
            this.body = body.getBytes();
            this.textBody = true;
            return this;
        }

        public RequestBuilder setJsonContentType() {
            return addHeader("Content-Type", "application/json");
        }

        public RequestBuilder setReadTimeout(int timeoutMillis) {
            this.readTimeout = timeoutMillis;
            return this;
        }

        public RequestBuilder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public RequestBuilder setTimeouts(int timeout) {
            return setConnectTimeout(timeout).setReadTimeout(timeout);
        }

        public RequestBuilder setMultipartContentType(String boundary) {
            // The boundary is quoted and must be the same string the MultipartBuilder used
            // (getBoundary), or the server cannot split the parts.
            return addHeader("Content-Type", "multipart/form-data; boundary=\""+ boundary + "\"");
        }

        public RequestBuilder setUserAgent(String userAgent) {
            return addHeader("User-Agent", userAgent);
        }

        public RequestBuilder setAuthorization(String accessCode) {
            return addHeader("Authorization", "X-access-token " + accessCode);
        }

        /**
         * Clearing textBody keeps toString from printing binary or multipart bytes.
         */
        public RequestBuilder setRawBody(byte[] body) {
            this.body = body;
            this.textBody = false;
            return this;
        }

        public RequestBuilder setJsonBody(JSONObject json) {
            return setTextBody(json.toString());
        }

        public RequestBuilder setJsonArrayBody(JSONArray json) {
            return setTextBody(json.toString());
        }

        /**
         * build() runs immediately, so every file producer is called and every file is read fully
         * here, not when the request is sent.
         */
        public RequestBuilder setMultipartBody(MultipartBuilder builder) throws IOException {
            return setRawBody(builder.build());
        }

        public RequestBuilder get() {
            return setMethod("GET");
        }

        public RequestBuilder post() {
            return setMethod("POST");
        }

        public RequestBuilder put() {
            return setMethod("PUT");
        }

        public RequestBuilder setMethod(String httpMethod) {
            this.method = httpMethod;
            return this;
        }

        /**
         * Produces method, name, headers one per line, then the body or a placeholder; for example
         * "POST login\nContent-Type: application/json\n{}".
         */
        public String toString() {
            StringBuilder headerBuilder = new StringBuilder();
            boolean isFirst = true;
            for (AbstractHttpClient.Header header : headers) {
                if (!isFirst) headerBuilder.append("\n");
                headerBuilder.append(header);
                isFirst = false;
            }

            String bodyString;
            if (body != null) {
                bodyString = textBody ? new String(body) : "body is file or multipart content";
            } else {
                bodyString = "body is null";
            }


            return String.format("%s %s\n%s\n%s", method, name, headerBuilder.toString(), bodyString);
        }

        /**
         * Each call creates a new PendingRequest from the builder's current state.
         */
        public PendingRequest build() {
            return createRequest(url, name, method, headers, body, connectTimeout, readTimeout);
        }
    }

    public static class Header {
        public final String name;
        public final String value;
        private Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return String.format("%s: %s", name, value);
        }
    }

    /**
     * The parts list is created on the first addField or addFile. build writes the parts in the
     * order they were added, followed by the closing delimiter.
     */
    public static class MultipartBuilder {
        private final String boundary;
        private final String charset;
        ArrayList<Part> parts;

        public MultipartBuilder(String charset) {
            // The boundary comes from the current time in milliseconds; a clock value of 42 gives
            // "===42===".
            boundary = "===" + System.currentTimeMillis() + "===";
            this.charset = charset;
        }

        public MultipartBuilder addField(String name, String value) {
            // A null value is skipped, so that field is left out of the body rather than sent
            // empty.
            if (value == null) return this;
            if (parts == null) parts = new ArrayList<>();
            parts.add(new TextPart(name, value));
            return this;
        }

        /**
         * The whole body, including file contents, is assembled in a byte array held in memory.
         */
        public byte[] build() throws IOException {
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            for (Part part : parts) {
                part.write(outstream);
            }
            writeClosingBoundary(outstream);
            outstream.close();
            return outstream.toByteArray();
        }

        /**
         * Only the producer is stored; it is called each time build writes this part.
         */
        public MultipartBuilder addFile(final String fieldName,
                                        final String contentType,
                                        final String fileName,
                                        final Producer<InputStream> stream) {
            if (parts == null) parts = new ArrayList<>();
            parts.add(new FilePart(fieldName, contentType, fileName, stream));
            return this;
        }

        /**
         * Every part already ends with the CRLF that starts the next delimiter, so the closing
         * boundary adds none of its own.
         */
        private void writeClosingBoundary(OutputStream output) {
            // The writer is flushed but not closed, because closing it would close the shared
            // output stream that later writes still need.
            PrintWriter writer = new PrintWriter(output);
            // Close boundary.
            writer.append("--" + boundary + "--").append("\r\n");
            writer.flush();
        }

        abstract class Part {
            private final String name;
            protected Part(String name) {
                this.name = name;
            }
            protected String getName() {
                return name;
            }
            public abstract void write(OutputStream outputStream) throws IOException;
        }
        private class FilePart extends Part {
            private final String fileName;
            private final String contentType;
            private final Producer<InputStream> streamSupplier;

            public  FilePart(String name,
                             String contentType,
                             String fileName,
                             Producer<InputStream> stream) {
                super(name);
                this.contentType = contentType;
                this.fileName = fileName;
                this.streamSupplier = stream;
            }

            @Override
            public void write(OutputStream output) throws IOException {
                // Header text goes through the writer and is flushed before the raw file bytes are
                // written straight to output. Without that flush, the buffered headers would land
                // after the file content.
                PrintWriter writer = new PrintWriter(output);
                String name = getName();
                String file = fileName;
                writer.append("--" + boundary).append("\r\n");
                writer.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file + "\"")
                        .append("\r\n");
                writer.append("Content-Type: " + contentType).append("\r\n");
                writer.append("Content-Transfer-Encoding: binary").append("\r\n");
                writer.append("\r\n");
                writer.flush();
                // The producer supplies a fresh stream, which is copied in 4096-byte chunks and
                // closed after the copy.
                InputStream inputStream = streamSupplier.call();
                byte[] buffer = new byte[4096];
                int bytesRead = -1;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                output.flush();
                inputStream.close();
                // This CRLF ends the part so the next "--boundary" line starts on its own line.
                writer.append("\r\n");
                writer.flush();
            }
        }
        private class TextPart extends Part {
            public final String value;
            public TextPart(String name, String value) {
                super(name);
                this.value = value;
            }
            @Override
            public void write(OutputStream output) {
                PrintWriter writer = new PrintWriter(output);
                String name = getName();
                writer.append("--" + boundary).append("\r\n");
                writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                        .append("\r\n");
                // Each text part declares the charset given to the MultipartBuilder constructor.
                writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
                writer.append("\r\n");
                writer.append(this.value).append("\r\n");
                writer.flush();
            }
        }
        public String getBoundary() {
            return boundary;
        }
    }

    /**
     * Subclass hook that turns the collected settings into an executable request; the request name
     * arrives as the path argument.
     */
    protected abstract PendingRequest createRequest(URL url, String path, String method, Iterable<Header> headers, byte[] body, int connectTimeout, int readTimeout);

    /**
     * Configures, builds and runs one request, and reports the response through the callback and
     * then the listener. Any failure is rethrown unchecked, even though nothing is declared.
     */
    public void execute(URL endpoint,
                        String requestName,
                        RequestConfigurer operation,
                        ResponseCallback callback,
                        Action2<HttpResponse, InputStream> responseListener) {
        try {
            String loggedMethod = null;
            PendingRequest req = null;
            try {
                RequestBuilder builder = new RequestBuilder(endpoint, requestName);
                try {
                    // Catching Throwable turns any configuration failure, including IOException
                    // and JSONException, into a RequestPreparationException.
                    operation.configure(builder);
                } catch (Throwable e) {
                    throw new RequestPreparationException(e);
                }
                final String method = builder.method;
                // Kept outside the inner try so logFailure can report the method. It is always set
                // by the time logFailure runs, while req stays null if build itself fails.
                loggedMethod = method;
                req = builder.build();
                // Order within the handler: log, then callback, then listener. If the callback
                // throws, the listener is skipped and the exception reaches the catch below, where
                // it is logged and wrapped.
                req.execute(new ResponseHandler() {
                    @Override
                    public void handle(HttpResponse httpResponse, InputStream inputStream) throws LicenseStateException, LicensingException, LicenseUsingException, LicenseAbsentException, UnsuccessfulResponseException {
                        logWriter.logRequest(requestName, method, httpResponse.statusCode, httpResponse.message);
                        callback.handle(httpResponse, inputStream);
                        responseListener.call(httpResponse, inputStream);
                    }
                });
            } catch (RequestPreparationException e) {
                // Rethrown as-is so configuration errors are neither logged as request failures
                // nor wrapped in RequestFailedException.
                throw e;
            } catch (Exception e) {
                logWriter.logFailure(requestName, loggedMethod, e);
                throw new RequestFailedException(e, req);
            }
        } catch (Throwable e) {
            // Errors bypass the Exception catch and arrive here too. Everything is rethrown
            // unchanged, so checked exceptions escape execute without a throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime and T is inferred as RuntimeException at the call site, so
        // the original checked exception propagates. The method never returns; its return type
        // only lets callers write throw.
        throw (T) thrown;
    }

    public static class HttpResponse {
        public int statusCode = -1;
        public final String message;
        public final String error;
        public final Map<String, List<String>> headers;

        public HttpResponse(int statusCode, String status, String error, Map<String, List<String>> headers) {
            this.statusCode = statusCode;
            this.message = status;
            this.error = error;
            this.headers = headers;
        }

        public boolean isServerError() {
            // True for 500 through 599; 599 is a server error, 600 is not.
            return statusCode >= 500 && statusCode < 600;
        }

        @Override
        public String toString() {
            return String.format("%d\nheaders:%s\nerror:%s", statusCode, headers.toString(), error);
        }

        public static boolean isSuccessCode(int code) {
            // True for 200 through 299; 204 gives true, 301 gives false.
            return code >= 200 && code < 300;
        }
    }

    public static class HttpResponseBody {

        public final HttpResponse response;
        public final String body;

        public HttpResponseBody(HttpResponse response, String body) {
            this.response = response;
            this.body = body;
        }

        public JSONObject toJson() throws JSONException {
            // Throws JSONException if the body is not a JSON object, for example when it is a JSON
            // array.
            return new JSONObject(body);
        }

        @Override
        public String toString() {
            return String.format("%s\nbody:%s", response.toString(), body);
        }
    }

    /**
     * Called once for each response, before the response listener. Any exception it throws is
     * caught by execute, logged and wrapped in RequestFailedException.
     */
    public interface ResponseCallback {
        void handle(HttpResponse response, InputStream body) throws
                LicenseStateException,
                LicensingException,
                LicenseUsingException,
                LicenseAbsentException,
                UnsuccessfulResponseException;
    }
}
