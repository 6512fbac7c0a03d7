package com.alibaba.fasttext.utils.text.extract;

import java.text.Normalizer;

/**
 * Conversions of one char, each turned on by its own switch.
 */
public class CharNormalization {

    /**
     * Applies the conversions that are on, in the order of the switches (half-width before
     * lower-casing, so a full-width capital ends lower-case).
     *
     * @param lowerCase            to lower case
     * @param halfWidth            full-width forms U+FF01-FF5E to ASCII, U+3000 to a space
     * @param katakanaToHiragana   katakana U+30A1-30F6 to the hiragana of the same sound
     * @param stripAccent          an accented Latin letter to its base letter
     * @param ideographicPunctuation '。' '，' '、' to '.' ',' ','
     * @param whitespaceToSpace    any white space to a plain space
     */
    public static char compositeCharConvert(char c, boolean lowerCase, boolean halfWidth,
                                            boolean katakanaToHiragana, boolean stripAccent,
                                            boolean ideographicPunctuation, boolean whitespaceToSpace) {
        if (halfWidth) {
            if (c >= '\uFF01' && c <= '\uFF5E') {
                c = (char) (c - 0xFEE0);
            } else if (c == '\u3000') {
                c = ' ';
            }
        }
        if (lowerCase) {
            c = Character.toLowerCase(c);
        }
        if (katakanaToHiragana && c >= '\u30A1' && c <= '\u30F6') {
            c = (char) (c - 0x60);
        }
        if (stripAccent && c >= '\u00C0' && c < '\u0250') {
            c = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0);
        }
        if (ideographicPunctuation) {
            if (c == '\u3002') {
                c = '.';
            } else if (c == '\uFF0C' || c == '\u3001') {
                c = ',';
            }
        }
        if (whitespaceToSpace && Character.isWhitespace(c)) {
            c = ' ';
        }
        return c;
    }
}
