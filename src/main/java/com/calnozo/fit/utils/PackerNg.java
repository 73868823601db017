/*
 * Reads a market name kept at the end of the installed APK file, in a trailer made of the name
 * bytes, a two-byte length and a fixed magic marker. getMarket locates the APK through reflection
 * on the context, reads the trailer with ZipCommentReader and caches the name in a static field. A
 * failure at any step gives the caller's default name. The exception is kept in MarketInfo, but
 * getMarket returns only the name.
 */
package com.calnozo.fit.utils;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PackerNg {

    private static final String TAG = PackerNg.class.getSimpleName();

    /**
     * Set on the first successful call and never cleared, so default names passed on later calls
     * are ignored. If the read fails and the default is null, the next call tries again.
     */
    private static String cachedMarket;

    /**
     * Returns the market name stored in the zip comment of the APK, or the
     * given default name when it cannot be read. The result is cached.
     */
    public static synchronized String getMarket(Object applicationContext, String defaultMarketName) {
        // In case we have cached the market using this class even before
        if (cachedMarket == null){
            MarketInfo marketInfo = readMarketInfo(applicationContext, defaultMarketName);
            cachedMarket = marketInfo.market;
        }

        return cachedMarket;
    }

    /**
     * Catches every exception from locating or reading the APK. A missing file, a bad trailer and
     * a failed reflection call all yield the default name with the error attached.
     */
    private static MarketInfo readMarketInfo(Object applicationContext, String defaultMarketName) {
        Exception exception = null;
        String result = null;
        try {
            String apkPath = ZipCommentReader.getApkPath(applicationContext);
            File apkFile = new File(apkPath);
            result = ZipCommentReader.readMarketName(apkFile);

        } catch (Exception e) {
            exception = e;
        }

        // Fall back to the default name when nothing could be read
        return new MarketInfo((result != null) ? (result) : defaultMarketName, exception);
    }

    public static class ZipCommentReader {

        /**
         * Marker the file must end with; its length sets how many tail bytes are read and
         * compared.
         */
        final static byte[] magicBytes = new byte[]{'!', 'Z', 'X', 'K', '!'};

        /**
         * Reflection lets the context be passed as a plain Object. It asks the context for its
         * ApplicationInfo, then tries publicSourceDir, sourceDir and getPackageCodePath in turn,
         * keeping the first non-null path.
         */
        private static String getApkPath(Object applicationContext)
                throws ClassNotFoundException, InvocationTargetException,
                IllegalAccessException, NoSuchFieldException, NoSuchMethodException {

            Class<?> classContext = Class.forName("android.content.Context");
            Class<?> classApplicationInfo = Class.forName("android.content.pm.ApplicationInfo");
            Method getApplicationInfoMethod = classContext.getMethod("getApplicationInfo");
            Object applicationInfo = getApplicationInfoMethod.invoke(applicationContext);
            Field publicSourceDirField = classApplicationInfo.getField("publicSourceDir");
            String sourceDir = (String) publicSourceDirField.get(applicationInfo);
            if (sourceDir == null) {
                Field sourceDirField = classApplicationInfo.getField("sourceDir");
                sourceDir = (String) sourceDirField.get(applicationInfo);
            }
            if (sourceDir == null) {
                // Fall back to the package code path
                Method getPackageCodePathMethod = classContext.getMethod("getPackageCodePath");
                sourceDir = (String) getPackageCodePathMethod.invoke(applicationContext);
            }

            return sourceDir;
        }

        /**
         * Compares byte by byte; a length difference fails at once.
         */
        private static boolean isMagicMatch(byte[] magic) {
            if (magic.length != magicBytes.length) {
                return false;
            }
            for (int i = 0; i < magicBytes.length; ++i) {
                if (magic[i] != magicBytes[i]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Reads exactly two bytes with the low byte first, so the bytes 0x0A 0x00 give 10. Values
         * of 0x8000 and up come out negative because short is signed.
         */
        private static short readLittleEndianShort(DataInput in) throws IOException {
            byte[] bytes = new byte[2];
            in.readFully(bytes);
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            return buffer.getShort(0);
        }

        // The file ends with: comment content, 2-byte little-endian length, magic bytes
        public static String readZipComment(File file) throws IOException {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");

                final byte[] magic = new byte[magicBytes.length];
                // For a 1000-byte file and a 5-byte marker, the marker is read from offsets 995 to
                // 999.
                long position = raf.length() - magic.length;
                raf.seek(position);
                raf.readFully(magic);

                if (!isMagicMatch(magic)) {
                    throw new MarketNotFoundException("Zip comment magic bytes not found");
                }

                // The length sits in the two bytes just before the marker, offsets 993 and 994 in
                // that example.
                position -= 2;
                raf.seek(position);
                short commentLength = readLittleEndianShort(raf);

                // Zero and negative lengths are rejected, which also rejects any length above
                // 32767, since it reads as negative.
                if (commentLength <= 0) {
                    throw new MarketNotFoundException("Zip comment content not found");
                }

                // With length 20 the name occupies offsets 973 to 992, directly before the length
                // field.
                position -= commentLength;
                raf.seek(position);
                byte[] commentBytes = new byte[commentLength];
                raf.readFully(commentBytes);

                // Decoded as UTF-8, so the stored length counts bytes, not characters.
                return new String(commentBytes, "UTF-8");
            } finally {
                // The file is closed on every path, including when a check above throws.
                if (raf != null) {
                    raf.close();
                }
            }
        }

        public static String readMarketName(File file) throws IOException {
            // The whole trailer text is returned unchanged as the market name.
            return readZipComment(file);
        }
    }


    /**
     * Pairs the resulting name with the exception met while reading, which is null on success; on
     * failure the name is the default.
     */
    public static final class MarketInfo {
        public final String market;
        public final Exception error;

        public MarketInfo(String market, Exception error) {
            this.market = market;
            this.error = error;
        }

        @Override
        public String toString() {
            return "MarketInfo{" +
                    "market='" + market + '\'' +
                    ", error=" + error +
                    '}';
        }
    }

    public static class MarketExistsException extends IOException {
        public MarketExistsException() {
            super();
        }

        public MarketExistsException(String message) {
            super(message);
        }
    }

    /**
     * Thrown by readZipComment when the marker or a positive length is missing. As an IOException,
     * it is caught by readMarketInfo like any other read error.
     */
    public static class MarketNotFoundException extends IOException {
        public MarketNotFoundException() {
            super();
        }

        public MarketNotFoundException(String message) {
            super(message);
        }
    }
}
