/*
 * Hashes the UTF-8 bytes of text with MD5 and writes each of the 16 digest bytes as two upper-case
 * hex digits; a runtime without MD5 surfaces as IllegalStateException.
 */
package com.velleto.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * MD5 of the UTF-8 text as 32 upper-case hex digits.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xFF makes a negative byte such as -1 into 255, so it prints as FF.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
