package com.calnozo.fit.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String text) {
        // trim() drops every char up to ' ', so text of control characters also counts as blank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * True for null and ""; whitespace counts as content.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. A read failure is logged and gives what
     * was read until then.
     */
    public static String readString(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Chunked copy. A 10,000-byte stream takes three reads of 4096, 4096 and 1808 bytes.
        byte[] buffer = new byte[4096];
        try {
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            LogUtil.e("StringUtils", "readString fail: " + e);
        } finally {
            try {
                // The stream is closed even after a failed read; the caller must not use it
                // afterwards.
                inputStream.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
        try {
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            // UTF-8 is always supported by Java, so this platform-charset branch should not be
            // reached.
            return outputStream.toString();
        }
    }
}
