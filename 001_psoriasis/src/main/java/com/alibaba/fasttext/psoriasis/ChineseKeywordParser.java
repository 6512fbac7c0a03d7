/*
 * Finds dictionary terms in a slice of Chinese text. The constructor builds a SkipDarts trie from
 * the term list, using the skip limit read from the properties. parseTerms searches a reversed
 * copy of the input, filters the raw matches, and converts their positions back to indices in the
 * caller's array.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.segment.WordTerm;
import com.alibaba.fasttext.utils.CharUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * [概述] 针对中文的KeywordParser实现
 */
public class ChineseKeywordParser extends KeywordParser {

    /**
     * Built only from the properties; its skip value is read once and handed to the trie as the
     * gap limit.
     */
    private Configuration conf;

    /**
     *
     * @param dict Term是否允许[之间]插入符号间隔的Term词典
     * @param properties 配置信息：Term解析时最多跳过的字符数量
     */
    public ChineseKeywordParser(List<SkipTermExtraInfo> dict, Properties properties) {
        if (dict == null || properties == null) {
            throw new IllegalArgumentException("dict == null or properties == null");
        }
        this.conf = new Configuration(null, null, properties);
        this.darts = new SkipDarts(dict, conf.getSkip(), false);
    }

    /**
     * input需要倒转一次，结果位置再换算回原始数组
     */
    @Override
    public List<WordTerm> parseTerms(char[] origin, int offset, int count) {
        if (origin == null || origin.length == 0 || count == 0) {
            return Collections.emptyList();
        }
        // Works on a new array, so the caller's input is left unchanged.
        char[] chars = converse(origin);
        // Maps the window into the reversed copy. Example: length 10, offset 2, count 3 covers
        // original indices 2..4, which sit at reversed 7..5, so the new offset is 10-(2+3)=5 and
        // end is 8.
        offset = chars.length - (offset + count);
        int end = offset + count;
        List<WordTerm> result = new ArrayList<WordTerm>();
        int wordLen = 1;
        for (int i = offset; i < end; i += wordLen) {
            wordLen = 1;

            List<WordTerm> rawTerms = darts.prefixSearch(chars, i, end - i);

            for (WordTerm term : rawTerms) {
                if (term.termExtraInfo == null || !(term.termExtraInfo instanceof SkipTermExtraInfo)) {
                    continue;
                }
                SkipTermExtraInfo termInfo = (SkipTermExtraInfo) term.termExtraInfo;

                // wordLen grows before the filter below, so a rejected match still makes the scan
                // jump past its characters; with no match the scan moves by one.
                if (term.length > wordLen) {
                    wordLen = term.length;
                }
                // Keeps only terms whose info reports forbidden. It then drops non-skippable words
                // whose span length differs from the word, English whole words with a letter or
                // digit on either side, and numeric words of another length. Neighbours are read
                // in reversed order, so begin-1 is the character after the term in the original.
                if (!termInfo.isForbidden()
                        || ((!termInfo.allowSkip) && term.length != termInfo.getWord().length())
                        || (termInfo.isWholeWord()
                        && CharUtils.isEnglishWord(termInfo.getWord())
                        && ((term.begin - 1 >= 0 && CharUtils.isAlhpaDigit(chars[term.begin - 1]))
                        || term.begin + term.length < end && CharUtils.isAlhpaDigit(chars[term.begin
                        + term.length])))
                        || (CharUtils.isNumeric(termInfo.getWord())
                        && termInfo.getWord().length() != term.length)
                ) {
                    continue;
                }
                result.add(term);
            }
        }
        // Reversed span b with length L maps to original begin n-(b+L). Example: n=10, b=5, L=2
        // covers reversed 5 and 6, which are original 4 and 3, so begin becomes 3.
        for (WordTerm term : result) {
            term.begin = chars.length - (term.begin + term.length);
        }
        return result;
    }

    // 反转字符数组
    private char[] converse(char[] array) {
        char[] chars = new char[array.length];
        int i = 0, j = array.length - 1;
        while (i < array.length) {
            chars[i] = array[j];
            i++;
            j--;
        }
        return chars;
    }

}
