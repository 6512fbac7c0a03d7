/*
 * Reads the UTF-8 bytes of a text as one non-negative BigInteger and writes it in base 62, most
 * significant digit first.
 */
package com.alibaba.fasttext.utils.asapi.impl;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Writes the UTF-8 bytes of a text as one number in the digits 0-9A-Za-z.
 */
public class Base62 {

    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static final BigInteger BASE = BigInteger.valueOf(62);

    public static String encode(String text) {
        BigInteger number = new BigInteger(1, text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // Digits come out least significant first and are reversed at the end: "A" is byte 65 =
        // 1·62 + 3, giving "13". Empty text gives "".
        while (number.signum() > 0) {
            BigInteger[] qr = number.divideAndRemainder(BASE);
            sb.append(DIGITS.charAt(qr[1].intValue()));
            number = qr[0];
        }
        return sb.reverse().toString();
    }
}
