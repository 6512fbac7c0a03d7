package com.alibaba.fasttext.sec.url;

/**
 * Decodes the percent escapes of a URL.
 */
public class URLNormalizer {

    /**
     * text[offset, offset + count) with each "%XX" turned into the char XX; a '%' not followed by
     * two hex digits stays.
     */
    public static char[] normalize(char[] text, int offset, int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = offset; i < offset + count; i++) {
            if (text[i] == '%' && i + 2 < offset + count && Character.digit(text[i + 1], 16) >= 0
                    && Character.digit(text[i + 2], 16) >= 0) {
                sb.append((char) (Character.digit(text[i + 1], 16) * 16 + Character.digit(text[i + 2], 16)));
                i += 2;
            } else {
                sb.append(text[i]);
            }
        }
        return sb.toString().toCharArray();
    }
}
