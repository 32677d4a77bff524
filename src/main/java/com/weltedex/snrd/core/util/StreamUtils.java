package com.weltedex.snrd.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers. None of them closes the streams it is given; that is left to the caller.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies everything left in input to output and flushes output.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        // A read may return fewer bytes than the buffer holds, so only count bytes are written.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        // Once this returns, a buffered output holds all the copied bytes.
        output.flush();
    }

    /**
     * Reads the whole stream as UTF-8 text, unchanged (nothing is trimmed).
     */
    public static String readString(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(input, bytes);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Like readString, for streams that may be missing or fail: a null stream or a read error gives
     * null.
     */
    public static String readToString(InputStream input) {
        if (input == null)
            return null;
        try {
            return readString(input);
        } catch (IOException e) {
            // Bytes read before the error are dropped, and the caller cannot tell this from a null
            // stream.
            return null;
        }
    }
}
