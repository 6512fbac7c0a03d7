package com.alibaba.fasttext.sec.codec;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Escapes text for HTML with the HTML 4.0 entities.
 */
public class HtmlFastEntities {

    public static final HtmlFastEntities HTML40 = new HtmlFastEntities();

    public String escape(String text) {
        return StringEscapeUtils.escapeHtml(text);
    }
}
