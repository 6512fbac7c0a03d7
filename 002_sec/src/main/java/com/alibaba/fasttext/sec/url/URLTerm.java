package com.alibaba.fasttext.sec.url;

/**
 * A URL found in a text.
 */
public class URLTerm {

    public String value;
}
