/*
 * Turns a string into the lowercase hex form of its MD5 digest, two characters per digest byte, so
 * a normal result is 32 characters long.
 */
package com.alvira.datingapp.date;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Converts string into MD5 hash
     *
     * @param text text to hash
     * @return Hashed string, or an empty string if MD5 is unavailable
     */
    public static final String md5Hex(String text) {
        String hexDigest = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // where defaults differ; a null text throws NullPointerException.
            digest.update(text.getBytes());
            byte[] hashBytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            byte[] bytes = hashBytes;
            int length = hashBytes.length;

            for (int i = 0; i < length; ++i) {
                int value = bytes[i] & 255;

                String hex;
                // Masking with 255 turns a signed byte into 0..255, and this loop pads one-digit
                // results; byte 0x0A gives "a", then "0a", so every byte yields exactly two
                // characters.
                for (hex = Integer.toHexString(value); hex.length() < 2; hex = "0" + hex) {
                    ;
                }

                builder.append(hex);
            }

            hexDigest = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hexDigest;
    }


}
