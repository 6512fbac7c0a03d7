/*
 * Trie whose skip search may jump over any character except those CharUtils.isFrenchLetter
 * accepts; the search itself is inherited from LatinCharSkipDarts.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.CharUtils;

import java.util.List;

/**
 * [概述] 只允许法文字符间隔的Term Trie树实现<br>
 */
public class FrenchSkipDarts extends LatinCharSkipDarts {

    public FrenchSkipDarts(List<SkipTermExtraInfo> dict, int skip) {
        super(dict, skip);
    }

    @Override
    protected boolean isLegalLatinChar(char c) {
        return CharUtils.isFrenchLetter(c);
    }
}
