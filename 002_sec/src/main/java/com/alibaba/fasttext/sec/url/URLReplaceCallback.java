package com.alibaba.fasttext.sec.url;

/**
 * Gives the text that takes a URL's place.
 */
public interface URLReplaceCallback {

    String replace(URLTerm term, boolean isHtml);
}
