package com.alibaba.fasttext.utils.text.extract;

/**
 * Gives the text to scan of a content.
 */
public interface ExtractText {

    String getText(String text);
}
