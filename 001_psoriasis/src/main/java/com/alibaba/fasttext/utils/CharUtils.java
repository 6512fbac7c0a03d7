package com.alibaba.fasttext.utils;

import com.alibaba.fasttext.utils.text.extract.CharNormalization;

/**
 * Char tests shared by the keyword parsers and their tries.
 */
public class CharUtils {

    private static final String FRENCH_LETTERS = "àâæçéèêëîïôœùûüÿ";

    private static final String SPANISH_LETTERS = "áéíóúüñ";

    private static final String PORTUGUESE_LETTERS = "áâãàçéêíóôõúü";

    public static boolean isAlpha(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isAlhpaDigit(char c) {
        return isAlpha(c) || isDigit(c);
    }

    /**
     * True for a non-empty string of ASCII digits only.
     */
    public static boolean isNumeric(String word) {
        return word != null && word.length() > 0 && word.chars().allMatch(c -> isDigit((char) c));
    }

    public static boolean containsDigit(String word) {
        return word.chars().anyMatch(c -> isDigit((char) c));
    }

    /**
     * True when the digits of word are, in order, the digits of chars[begin, begin + length).
     */
    public static boolean compareDigitParts(String word, char[] chars, int begin, int length) {
        return digits(word.toCharArray(), 0, word.length()).equals(digits(chars, begin, length));
    }

    private static String digits(char[] chars, int begin, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = begin; i < begin + length; i++) {
            if (isDigit(chars[i])) {
                sb.append(chars[i]);
            }
        }
        return sb.toString();
    }

    public static boolean equalsIgnoreCase(char a, char b) {
        return Character.toLowerCase(a) == Character.toLowerCase(b);
    }

    public static boolean equalsAny(char c, char[] chars) {
        for (char each : chars) {
            if (each == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equal after lower-casing and full-width to half-width conversion.
     */
    public static boolean generalizedEquals(char a, char b) {
        return normalize(a) == normalize(b);
    }

    private static char normalize(char c) {
        return CharNormalization.compositeCharConvert(c, true, true, false, false, false, false);
    }

    /**
     * True for a non-empty word of ASCII letters only.
     */
    public static boolean isEnglishWord(String word) {
        return word != null && word.length() > 0 && word.chars().allMatch(c -> isAlpha((char) c));
    }

    private static boolean isLatinLetter(char c, String accented) {
        return isAlpha(c) || accented.indexOf(Character.toLowerCase(c)) >= 0;
    }

    public static boolean isFrenchLetter(char c) {
        return isLatinLetter(c, FRENCH_LETTERS);
    }

    public static boolean isFrenchLetterOrDigit(char c) {
        return isFrenchLetter(c) || isDigit(c);
    }

    public static boolean isSpanishLetter(char c) {
        return isLatinLetter(c, SPANISH_LETTERS);
    }

    public static boolean isSpanishLetterOrDigit(char c) {
        return isSpanishLetter(c) || isDigit(c);
    }

    public static boolean isPortugueseLetter(char c) {
        return isLatinLetter(c, PORTUGUESE_LETTERS);
    }

    public static boolean isPortugueseLetterOrDigit(char c) {
        return isPortugueseLetter(c) || isDigit(c);
    }

    /**
     * The Russian alphabet: А-я, Ё and ё.
     */
    public static boolean isRussianLetter(char c) {
        return (c >= '\u0410' && c <= '\u044F') || c == '\u0401' || c == '\u0451';
    }

    public static boolean isRussianLetterOrDigit(char c) {
        return isRussianLetter(c) || isDigit(c);
    }

    /**
     * A letter or digit of the Latin script, accented and extended letters included: what a
     * non-whole-word match is widened over.
     */
    public static boolean isExtentLetter(char c) {
        return c < '\u0250' && Character.isLetterOrDigit(c);
    }

    public static boolean isExtentFrenchLetter(char c) {
        return isExtentLetter(c);
    }

    public static boolean isExtentSpanishLetter(char c) {
        return isExtentLetter(c);
    }

    public static boolean isExtentPortugueseLetter(char c) {
        return isExtentLetter(c);
    }

    /**
     * A Cyrillic letter or an ASCII digit.
     */
    public static boolean isExtentRussianLetter(char c) {
        return (c >= '\u0400' && c <= '\u04FF' && Character.isLetter(c)) || isDigit(c);
    }
}
