/*
 * Shared parsing for Latin-script languages: subclasses supply the trie in darts and two character
 * tests. parseTerms runs a prefix search from each start position and filters the raw matches by
 * last character, ignoring case, and by skip rules. Whole-word terms must then pass a boundary
 * test, while other words are widened over neighbouring extension letters. Digit checks run last.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.segment.WordTerm;
import com.alibaba.fasttext.utils.CharUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * [概述] LatinKeywordParser作为拉丁系列语言分词器的一个复用单元，类继承体系.<br>
 * <p> 拉丁系列语言有共同的处理逻辑，不同点仅在字符规则。
 */
public abstract class LatinKeywordParser extends KeywordParser {

    @Override
    public List<WordTerm> parseTerms(char[] chars, int offset, int count) {
        if (chars == null || chars.length == 0 || count == 0) {
            return Collections.emptyList();
        }
        // wordLen is never raised here, so each index in the window starts its own search.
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
                // The last-character test drops spans ending on skipped characters; a
                // non-skippable word needs a span length equal to its word length.
                if ((term.begin + term.length - 1 < end
                        && !CharUtils.equalsIgnoreCase(chars[term.begin + term.length - 1],
                        termInfo.getWord().charAt(termInfo.getWord().length() - 1)))
                        || (!termInfo.allowSkip && term.length != termInfo.getWord().length())) {
                    continue;
                }
                int orignBegin = term.begin;
                int orignLen = term.length;
                if (termInfo.wholeWord) {
                    // wholeWord判定
                    if ((term.begin - 1 >= 0 && isLetterOrDigit(chars[term.begin - 1])) ||
                            (term.begin + term.length < end && isLetterOrDigit(chars[term.begin + term.length]))) {
                        continue;
                    }
                } else {
                    // Widening moves begin left while isExtentLetter holds, down to index 0 rather
                    // than offset, and grows length rightward up to end from the saved original
                    // end.
                    for (int s = term.begin - 1; s >= 0 && isExtentLetter(chars[s]); --s) {
                        term.begin = s;
                        term.length++;
                    }
                    for (int e = orignBegin + orignLen; e < end && isExtentLetter(chars[e]); ++e) {
                        term.length++;
                    }
                }
                // Runs on the widened span, so a numeric word that gained extension letters is
                // dropped, as is a word with digits that fails compareDigitParts.
                if (CharUtils.isNumeric(termInfo.getWord()) && termInfo.getWord().length() != term.length
                        || (CharUtils.containsDigit(termInfo.getWord()) &&
                        !CharUtils.compareDigitParts(termInfo.getWord(), chars, term.begin, term.length))) {
                    continue;
                }
                result.add(term);
            }
        }
        return result;
    }

    /**
     * 拉丁文字母或数字判定，用于整词边界判断
     */
    abstract boolean isLetterOrDigit(char c);

    /**
     * 是否是拓展字母
     */
    abstract boolean isExtentLetter(char c);

}
