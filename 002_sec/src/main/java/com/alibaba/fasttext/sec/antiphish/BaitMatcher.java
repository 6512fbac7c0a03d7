/*
 * Matches a bait starting at one text position, or finds all baits in a range, under one of three
 * policy constants.
 */
package com.alibaba.fasttext.sec.antiphish;

import java.util.List;

public interface BaitMatcher {
    public static final int MATCH_POLICY_ALL = 1;

    public static final int MATCH_POLICY_LOOSE = 2;

    public static final int MATCH_POLICY_STRICT = 3;

    public Bait match(char[] text, int offset, int count, int matchPolicy);

    public List<Bait> find(char[] text, int offset, int count, int matchPolicy);
}
