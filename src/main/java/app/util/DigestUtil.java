/*
 * Computes MD5 or SHA-256 digests of UTF-8 strings, and MD5 digests of files, as lowercase hex
 * text. md5 and sha256 go through hash, and md5File reads the file itself. Both paths pass the raw
 * digest bytes to toHex, and a failure gives null rather than an exception.
 */
package app.util;

import app.base.BaseDatabase;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DigestUtil extends BaseDatabase {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    /**
     * A null input returns the literal text below in place of a digest string.
     */
    public static String md5(String pwd) {
        // 如果pwd值为空
        if(pwd == null) {
            return "pwd cant be null";
        }
        return hash(pwd, "MD5");
    }

    /**
     * There is no null check here: a null pwd makes hash throw inside its try block, so the result
     * is null.
     */
    public static String sha256(String pwd) {
        return hash(pwd, "SHA-256");
    }

    public static String hash(String pwd, String type) {
        String result = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(pwd.getBytes("UTF-8"));
            byte[] digest = algorithm.digest();
            result = toHex(digest);
        } catch(Exception e) {
            // Any failure, such as an unknown algorithm name or a null pwd, is passed to logErr on
            // a new instance, and null is returned.
            new DigestUtil().logErr(e);
        }
        return result;
    }

    // 生成文件的md5值
    public static String md5File(String filePath) {
        byte[] buffer = new byte[1024];
        int len;

        try {
            InputStream file = new FileInputStream(filePath);
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // read returns -1 at end of file, which ends the loop, and each pass hashes only the
            // len bytes actually read.
            while ((len=file.read(buffer)) > 0) {
                algorithm.update(buffer, 0, len);
            }
            byte[] digest = algorithm.digest();
            file.close();
            return toHex(digest);
        }catch(Exception ex) {
            System.out.println("error");
        }
        return null;
    }
    /**
     * Takes the raw bytes from the digest and formats them correct.
     *
     * @param bytes the raw bytes from the digest.
     * @return the formatted bytes.
     */
    public static String toHex(byte[] bytes) {
        String result = null;
        try {
            StringBuffer hexstr = new StringBuffer ();
            for (int i = 0; i < bytes.length; i ++) {
                // Masking with 0xFF maps a signed byte to 0..255, so -1 becomes 255 and prints as
                // "ff". A single-digit value like 10 ("a") gets a leading zero to become "0a", so
                // every byte gives two characters.
                if (Integer.toHexString (0xFF & bytes[i]).length () == 1){
                    hexstr.append("0").append(Integer.toHexString (0xFF & bytes[i]));
                }else{
                    hexstr.append(Integer.toHexString (0xFF & bytes[i]));
                }
            }
            result = hexstr.toString();
        } catch(Exception e) {
            new DigestUtil().logErr(e);
        }
        return result;
    }

}
