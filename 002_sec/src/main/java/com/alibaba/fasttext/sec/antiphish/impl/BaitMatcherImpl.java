/*
 * Finds baits by asking an ordered array of rules, here one URLMatchRule, whether a bait starts at
 * a given position. find walks a range one character at a time and, after a hit, jumps past it.
 */
package com.alibaba.fasttext.sec.antiphish.impl;

import com.alibaba.fasttext.sec.antiphish.Bait;
import com.alibaba.fasttext.sec.antiphish.BaitMatcher;
import com.alibaba.fasttext.sec.antiphish.MatchRule;

import java.util.ArrayList;
import java.util.List;

public class BaitMatcherImpl implements BaitMatcher {

    private MatchRule[] matchRules;

    public BaitMatcherImpl() {
        matchRules = new MatchRule[] {
                                      new URLMatchRule()
        };
    }

    /**
     * The first non-null result wins; a rule that throws is treated as no match and the next rule
     * is tried. Returns null when no rule matches.
     */
    @Override
    public Bait match(char[] text, int offset, int count, int matchPolicy) {
        Bait bait;
        for (MatchRule matchRule : matchRules) {
            try {
                bait = matchRule.match(text, offset, count, matchPolicy);
            } catch (Exception e) {
                continue;
            }
            if (null != bait) {
                return bait;
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when nothing matches. For offset 0, count 30 and a 12-char
     * bait found at 5, positions 0 to 5 are tried, then the scan resumes at 17 with 13 chars left,
     * so matches never overlap.
     */
    @Override
    public List<Bait> find(char[] text, int offset, int count, int matchPolicy) {
        List<Bait> baits = null;
        int step = 1;
        Bait bait;
        for (int i = offset; i < offset + count; i += step) {
            step = 1;
            bait = match(text, i, offset + count - i, matchPolicy);
            if (null != bait) {
                if (null == baits) {
                    baits = new ArrayList<Bait>();
                }
                baits.add(bait);
                step = bait.count;
            }
        }
        return baits;
    }

}
