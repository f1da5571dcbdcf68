package com.zentero.qcoinpay.utils;

import com.zentero.framework.MD5;

import java.security.SecureRandom;

/**
 * Stand-in for the native safe-keyboard library (which can't be had here), in Java: it deals the
 * ten digit keys in a random order (getImages names each key's picture) and keeps the digits
 * typed, by position, away from the views; getSec gives them, getSecMd5 their MD5.
 */
public final class SafeBoardUtil {
    private static final SecureRandom random = new SecureRandom();
    private static final int[] keyDigits = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final char[] typed = new char[6];

    /**
     * Forgets the digits and deals the keys anew
     */
    public static synchronized void release() {
        for (int i = 0; i < typed.length; i++) {
            typed[i] = 0;
        }
        for (int i = keyDigits.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int digit = keyDigits[i];
            keyDigits[i] = keyDigits[j];
            keyDigits[j] = digit;
        }
    }

    /**
     * @return the pictures of the ten keys, in their order on the keyboard
     */
    public static synchronized String[] getImages() {
        String[] images = new String[keyDigits.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = "n_key_" + keyDigits[i] + "_nor.png";
        }
        return images;
    }

    /**
     * The key-th key was typed at position pos
     */
    public static synchronized void add(int pos, int key) {
        typed[pos] = (char) ('0' + keyDigits[key]);
    }

    public static synchronized void delete(int pos) {
        typed[pos] = 0;
    }

    public static synchronized String getSec() {
        StringBuilder sec = new StringBuilder();
        for (int i = 0; i < typed.length && typed[i] != 0; i++) {
            sec.append(typed[i]);
        }
        return sec.toString();
    }

    public static String getSecMd5() {
        return MD5.getMD5(getSec());
    }
}
