package com.alibaba.fasttext.psoriasis.decorator;

/**
 * Called once per keyword found in the text; returns the decorated result built from content.
 */
public interface DecoratorCallback {

    /**
     * The method will be invoked for every keywords in the text 
     * @param content The whole content
     */
    public StringBuilder decorator(String content);
}
