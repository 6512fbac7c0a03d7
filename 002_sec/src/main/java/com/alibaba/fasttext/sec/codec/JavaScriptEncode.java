package com.alibaba.fasttext.sec.codec;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Escapes text for a JavaScript string literal.
 */
public class JavaScriptEncode {

    public static String escapedJavaScript(String text) {
        return StringEscapeUtils.escapeJavaScript(text);
    }

    /**
     * Also writes '&lt;', '&gt;' and '&amp;' as unicode escapes, so the value can not close a
     * script or start markup.
     */
    public static String escapedJavaScriptValue(String text) {
        return escapedJavaScript(text).replace("<", "\\u003C").replace(">", "\\u003E").replace("&", "\\u0026");
    }
}
