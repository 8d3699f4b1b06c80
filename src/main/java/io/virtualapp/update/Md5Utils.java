/*
 * Turns a string into the uppercase hexadecimal MD5 digest of its UTF-8 bytes, always 32
 * characters long. If the algorithm or the encoding is unavailable, it returns an empty string
 * instead.
 */
package io.virtualapp.update;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            // A null s throws NullPointerException here, because neither catch clause covers it.
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF makes each byte unsigned. Single-digit values get a leading
                // zero, so byte 0x0A becomes "0a" rather than "a" and each byte always adds two
                // characters.
                if (Integer.toHexString((0xFF & messageDigest[i])).length() == 1) {
                    hexString.append("0").append(Integer.toHexString((0xFF & messageDigest[i])));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                }
            }
            // The final uppercase step turns "0a" into "0A".
            return hexString.toString().toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
