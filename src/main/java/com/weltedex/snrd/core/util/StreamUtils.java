package com.weltedex.snrd.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers: read a whole stream as UTF-8 text, copy one stream into another.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static String readString(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        copy(input, buffer);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Like readString, for streams that may be absent or fail: null, or a stream that can't be
     * read, gives null.
     */
    public static String readToString(InputStream input) {
        if (input == null) return null;
        try {
            return readString(input);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies to the end of input and flushes output; neither stream is closed.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        output.flush();
    }
}
