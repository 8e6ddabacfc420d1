/*
 * Compresses byte arrays with GZIP and decompresses GZIP data into a UTF-8 string, all in memory.
 * The two methods are independent, so text encoded as UTF-8, passed through gzip and then gunzip
 * gives back the same string.
 */
package pl.garvafen.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    public static String gunzip(byte[] data) throws IOException {
        BufferedReader reader = null;

        try {
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
            GZIPInputStream gzipInputStream = new GZIPInputStream(byteInputStream);
            InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream, "utf-8");
            // InflaterInputStream.available only returns 0 or 1 to signal whether data remains, so
            // the initial capacity works out to 10K chars and the builder grows from there.
            StringBuilder sb = new StringBuilder(Math.max(10 * 1024, gzipInputStream.available()));
            char[] tempBuffer = new char[8 * 1024];

            int bytesRead;
            reader = new BufferedReader(inputStreamReader);
            // read returns -1 at end of stream, which ends the loop; each pass appends only the
            // chars actually read.
            while((bytesRead = reader.read(tempBuffer, 0, tempBuffer.length)) > 0) {
                sb.append(tempBuffer, 0, bytesRead);
            }

            return sb.toString();
        } finally {
            // Closing the outermost reader also closes the wrapped streams. If construction failed
            // before this point, reader is still null and nothing is closed.
            if (reader != null) {
                reader .close();
            }
        }
    }

    public static byte[] gzip(byte[] data) throws IOException {
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] dataCompressed = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            // finish writes the GZIP trailer, and close runs before toByteArray so that all
            // compressed bytes are in the buffer. Setting the reference to null keeps the finally
            // block from closing it a second time.
            gzipOutputStream.finish();
            gzipOutputStream.close();
            gzipOutputStream = null;

            dataCompressed = byteArrayOutputStream.toByteArray();
        } finally {
            if (gzipOutputStream != null) {
                gzipOutputStream.close();
            }

            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }

        return dataCompressed;
    }

}
