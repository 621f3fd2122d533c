/*
 * Computes the lowercase hex MD5 digest of a string, returning an empty string for null input or
 * when hashing fails.
 */
package app.util2;

import java.security.MessageDigest;

import app.base.BaseDatabase;

public class EncryptUtils extends BaseDatabase {

    public static String md5(String pwd) {
        if (pwd == null) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            md.update(pwd.getBytes());
            byte[] digest = md.digest();
            StringBuilder el = new StringBuilder();
            for (byte aDigest : digest) {
                // Masking with 0xff maps negative bytes into 0–255 and the loop pads to two
                // digits, e.g. byte 0x0A gives "0a", so a successful result is 32 characters.
                StringBuilder hexString = new StringBuilder(Integer.toHexString(aDigest & 0xff));
                while (hexString.length() < 2) {
                    hexString.insert(0, "0");
                }
                el.append(hexString.toString());
            }
            return el.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
