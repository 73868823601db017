package com.calnozo.fit.utils;

/**
 * Decoder of the bundled course list (res/raw/course_list). The code hides how that list is
 * encoded and the decoder is not part of this source, so nothing is decoded here: every call
 * fails and says so.
 */
public class CryptoUtils {

    /**
     * This always throws, so callers never get bytes. Null data throws NullPointerException while
     * the message is built.
     */
    public static byte[] decrypt(byte[] data) {
        throw new UnsupportedOperationException("course list decoder not available: the bundled list is hidden by the code and is not decoded ("
                + data.length + " bytes)");
    }
}
