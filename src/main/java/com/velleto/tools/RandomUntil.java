/*
 * Builds random strings from a 36-character alphabet of digits and lower-case letters, with one
 * shared SecureRandom.
 */
package com.velleto.tools;

import java.security.SecureRandom;

public class RandomUntil {
    private static final String NUM_SMALL_LETTER = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * length random characters from digits and lower-case letters.
     */
    public static String getNumSmallLetter(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is a separate uniform pick among 36. A length of 0 gives an empty
            // string, and a negative length throws from the StringBuilder.
            sb.append(NUM_SMALL_LETTER.charAt(RANDOM.nextInt(NUM_SMALL_LETTER.length())));
        }
        return sb.toString();
    }
}
