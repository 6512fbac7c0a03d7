package com.alibaba.fasttext.utils.asapi.impl;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Encodes and decodes the HTML 4.0 entities.
 */
public class HTMLEntitiesCodec {

    public static final HTMLEntitiesCodec HTML40 = new HTMLEntitiesCodec();

    /**
     * Escapes every char of text but the immune ones (immune may be null).
     */
    public String encode(char[] immune, String text) {
        String immuneChars = immune == null ? "" : new String(immune);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (immuneChars.indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(StringEscapeUtils.escapeHtml(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    public String decode(String text) {
        return StringEscapeUtils.unescapeHtml(text);
    }
}
