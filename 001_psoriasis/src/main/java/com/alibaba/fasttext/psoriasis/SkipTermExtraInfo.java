package com.alibaba.fasttext.psoriasis;

/**
 * A dictionary entry: the word, whether a match may skip chars inside it, whether it must stand
 * as a whole word, its weight and whether it is a forbidden word.
 */
public class SkipTermExtraInfo {

    private String word;

    public boolean allowSkip;

    public boolean wholeWord;

    private float weight;

    private boolean forbidden;

    /**
     * A forbidden dictionary entry of weight 1.
     */
    public SkipTermExtraInfo(String word, boolean allowSkip, boolean wholeWord) {
        this(word, allowSkip, wholeWord, 1.0f, true);
    }

    public SkipTermExtraInfo(String word, boolean allowSkip, boolean wholeWord, float weight, boolean forbidden) {
        this.word = word;
        this.allowSkip = allowSkip;
        this.wholeWord = wholeWord;
        this.weight = weight;
        this.forbidden = forbidden;
    }

    public String getWord() {
        return word;
    }

    public boolean isWholeWord() {
        return wholeWord;
    }

    public boolean isForbidden() {
        return forbidden;
    }
}
