package com.alibaba.fasttext.segment;

/**
 * One dictionary word and the extra info that its matches carry.
 */
public class InternalElement {

    public char[] chars;

    public Object extraInfo;

    public InternalElement(char[] chars, Object extraInfo) {
        this.chars = chars;
        this.extraInfo = extraInfo;
    }
}
