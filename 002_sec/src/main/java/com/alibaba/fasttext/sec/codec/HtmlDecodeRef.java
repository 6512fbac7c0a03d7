package com.alibaba.fasttext.sec.codec;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Resolves one HTML character reference, named or numeric.
 */
public class HtmlDecodeRef {

    private static final HtmlDecodeRef INSTANCE = new HtmlDecodeRef();

    public static HtmlDecodeRef getInstance() {
        return INSTANCE;
    }

    /**
     * The char that a reference such as "&amp;lt;" or "&amp;#60;" stands for, or null when it is
     * not one.
     */
    public Character getChar(String reference) {
        String decoded = StringEscapeUtils.unescapeHtml(reference);
        return decoded.length() == 1 && !decoded.equals(reference) ? Character.valueOf(decoded.charAt(0)) : null;
    }
}
