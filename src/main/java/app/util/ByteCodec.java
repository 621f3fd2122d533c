/*
 * Converts text to and from GZIP-compressed Base64 strings. compressToBase64 gzips the string's
 * bytes and then Base64-encodes them. decompressFromBase64 reverses this: it Base64-decodes the
 * input and passes the bytes through decompressToString, which decodes them as UTF-8 through
 * decompressToCharset. Failures are caught inside the class, so callers get null rather than an
 * exception. When the bytes are not GZIP data, decompressToCharset falls back to decoding them as
 * they are.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import android.util.Base64;

public class ByteCodec {
    /**
     * GZIP压缩后编码为字符串
     */
    public static String compressToBase64(String data) {
        String outString = null;
        GZIPOutputStream gZip = null;
        if (data != null) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                gZip = new GZIPOutputStream(bos);
                // getBytes() here uses the platform default charset, while decompressToString
                // reads the result back as UTF-8.
                gZip.write(data.getBytes());
                gZip.finish();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (gZip != null)
                        gZip.close();

                    // Encoding runs after gZip.close(), so the buffer already holds the complete
                    // GZIP trailer. Base64.DEFAULT also inserts line breaks into long output.
                    if (bos != null) {
                        outString = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                    }
                } catch (Exception e) {
                }
                if (bos != null)
                    try {
                        bos.close();
                    } catch (Exception e) {
                    }
            }
        }
        return outString;

    }

    /**
     * 解码后GZIP解压
     */
    public static String decompressFromBase64(String data) {
        String outString = null;
        if (data != null) {
            try {
                // Malformed Base64, or any other exception, lands in the empty catch, so the
                // method returns null.
                return decompressToString(Base64.decode(data, Base64.DEFAULT));


            } catch (Exception e) {
            }
        }
        return outString;
    }

    public static String decompressToString(byte[] data) {
        return decompressToCharset(data, "utf-8");
    }

    /**
     * 非GZIP数据时按原始字节解码
     */
    public static String decompressToCharset(byte[] data, String charSet) {
        Exception error = null;
        String outString = null;

        ByteArrayInputStream ins = null;

        GZIPInputStream gZip = null;
        ByteArrayOutputStream outs = null;
        try {
            ins = new ByteArrayInputStream(data);
            // The constructor reads the GZIP header, so non-GZIP input fails here and goes to the
            // catch, which decodes the raw bytes instead. For example, the plain bytes of "abc"
            // come back as "abc".
            gZip = new GZIPInputStream(ins);
            outs = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int nbyte = 0;

            while ((nbyte = gZip.read(buf)) > 0) {
                outs.write(buf, 0, nbyte);
            }
            outString = new String(outs.toByteArray(), charSet);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                outString = new String(data, charSet);
            } catch (Exception err) {
                error = err;
            }
        } finally {
            try {
                if (outs != null)
                    outs.close();
            } catch (Exception e) {
            }

            try {

                if (gZip != null)
                    gZip.close();
            } catch (Exception e) {
            }
            try {
                if (ins != null)
                    ins.close();
            } catch (Exception e) {
            }

        }
        if (error != null) {
            try {
                throw error;
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        return outString;
    }

}
