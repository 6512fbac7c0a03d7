/*
 * Configures LatinKeywordParser for French. The constructor builds a FrenchSkipDarts trie with the
 * skip limit from the properties. The two character tests delegate to CharUtils French rules for
 * whole-word boundaries and span widening.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.CharUtils;

import java.util.List;
import java.util.Properties;

/**
 * [概述] 法语KeywordParser的trie树字典实现类
 */
public class FrenchKeywordParser extends LatinKeywordParser {

    private Configuration conf ;

    public FrenchKeywordParser(List<SkipTermExtraInfo> dict, Properties properties) {
        if (dict == null || properties == null) {
            throw new IllegalArgumentException("dict == null or properties == null");
        }
        this.conf = new Configuration(null, null, properties);
        this.darts = new FrenchSkipDarts(dict, conf.getSkip());
    }


    @Override
    boolean isLetterOrDigit(char c) {
        return CharUtils.isFrenchLetterOrDigit(c);
    }

    @Override
    boolean isExtentLetter(char c) {
        return CharUtils.isExtentFrenchLetter(c);
    }
}
