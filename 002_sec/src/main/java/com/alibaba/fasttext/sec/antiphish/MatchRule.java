/*
 * One rule that tries to match a bait at a text position.
 */
package com.alibaba.fasttext.sec.antiphish;

public interface MatchRule {
    public Bait match(char[] text, int offset, int count, int matchPolicy);
}
