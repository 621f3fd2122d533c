/*
 * Gzip helpers: compress and decompress wrap byte arrays in in-memory streams and delegate to the
 * stream methods, which copy data through a 1024-byte buffer. compressStream closes its gzip
 * wrapper, which writes the gzip trailer and also closes the output stream it was given.
 * decompressStream likewise closes the input stream. Errors propagate to the caller as Exception.
 */
package com.welvilio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
    public static String SUFFIX;
    public static int BUFFER_SIZE;

    public static byte[] compress(final byte[] data) throws Exception {
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressStream(bais, baos);
        // The bytes are taken after compressStream has closed the gzip stream, so the trailer is
        // included. Closing a ByteArrayOutputStream afterwards has no effect on them.
        final byte[] output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return output;
    }

    public static byte[] decompress(final byte[] data) throws Exception {
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decompressStream(bais, baos);
        final byte[] output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return output;
    }

    public static void compressStream(final InputStream in, final OutputStream out)
            throws Exception {
        final GZIPOutputStream gout = new GZIPOutputStream(out);
        final byte[] buffer = new byte[1024];
        while (true) {
            // read returns the number of bytes read, or -1 at end of input. Only that count is
            // written, so a short read of 300 bytes writes just 300.
            final int offset = in.read(buffer, 0, 1024);
            if (offset == -1) {
                break;
            }
            gout.write(buffer, 0, offset);
        }
        gout.flush();
        // close finishes the deflater and appends the 8-byte trailer holding the CRC and size;
        // output taken without it would be an incomplete gzip stream.
        gout.close();
    }

    public static void decompressStream(final InputStream in, final OutputStream out)
            throws Exception {
        // The constructor reads and checks the gzip header immediately, so non-gzip input fails
        // here with a ZipException and empty input with an EOFException.
        final GZIPInputStream gin = new GZIPInputStream(in);
        final byte[] buffer = new byte[1024];
        while (true) {
            final int offset = gin.read(buffer, 0, 1024);
            if (offset == -1) {
                break;
            }
            out.write(buffer, 0, offset);
        }
        gin.close();
    }

    static {
        GzipUtils.SUFFIX = ".gz";
        GzipUtils.BUFFER_SIZE = 1024;
    }
}
