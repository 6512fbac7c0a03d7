/*
 * Finds dictionary terms in Japanese text with a JapaneseCharSkipDarts trie built from the term
 * list and the skip limit in the properties. parseTerms searches from each start position in the
 * window, keeps only the matches that pass every filter, and moves the next start past the longest
 * kept match.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.segment.WordTerm;
import com.alibaba.fasttext.utils.CharUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * [概述] 针对日文的KeywordParser实现
 */
public class JapaneseKeywordParser extends KeywordParser {


    private Configuration conf;

    public JapaneseKeywordParser(List<SkipTermExtraInfo> dict, Properties properties) {
        if (dict == null || properties == null) {
            throw new IllegalArgumentException("dict == null or properties == null");
        }
        this.conf = new Configuration(null, null, properties);
        this.darts = new JapaneseCharSkipDarts(dict, conf.getSkip());
    }

    @Override
    public List<WordTerm> parseTerms(char[] chars, int offset, int count) {
        if (chars == null || chars.length == 0 || count == 0) {
            return Collections.emptyList();
        }
        int wordLen = 1;
        int end = offset + count;

        List<WordTerm> result = new ArrayList<WordTerm>();
        for (int i = offset; i < end; i += wordLen) {
            wordLen = 1;

            List<WordTerm> rawTerms = darts.prefixSearch(chars, i, end - i);

            for (WordTerm term : rawTerms) {
                if (term.termExtraInfo == null || !(term.termExtraInfo instanceof SkipTermExtraInfo)) {
                    continue;
                }
                SkipTermExtraInfo termInfo = (SkipTermExtraInfo) term.termExtraInfo;
                // Drops a match in four cases. The first is when its last character differs from
                // the word's last one under CharUtils.generalizedEquals, as happens when the span
                // ends on skipped characters. The others are a non-skippable or numeric word whose
                // span length differs from the word, and a word with digits that fails
                // compareDigitParts.
                if (((term.begin + term.length - 1 < end
                        && !CharUtils.generalizedEquals(chars[term.begin + term.length - 1],
                        termInfo.getWord().charAt(termInfo.getWord().length() - 1)))
                        || (!termInfo.allowSkip && term.length != termInfo.getWord().length()))
                        ||
                        CharUtils.isNumeric(termInfo.getWord())
                                && termInfo.getWord().length() != term.length
                        || (CharUtils.containsDigit(termInfo.getWord())
                        && !CharUtils.compareDigitParts(termInfo.getWord(), chars, term.begin, term.length))
                ) {
                    continue;
                }

                // Only kept matches raise wordLen. Example: kept lengths 2 and 4 at i move the
                // next start to i+4; with none kept it moves to i+1.
                if (term.length > wordLen) {
                    wordLen = term.length;
                }
                result.add(term);
            }
        }
        return result;
    }
}
