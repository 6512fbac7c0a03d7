/*
 * Trie whose skip search may jump over any character except letters accepted by CharUtils.isAlpha;
 * everything else is inherited from LatinCharSkipDarts.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.CharUtils;

import java.util.List;

/**
 * [概述] 只允许英文字符间隔的Term Trie树实现<br>
 */
public class EngSkipDarts extends LatinCharSkipDarts {

    public EngSkipDarts(List<SkipTermExtraInfo> dict, int skip) {
        super(dict, skip);
    }

    @Override
    protected boolean isLegalLatinChar(char c) {
        return CharUtils.isAlpha(c);
    }
}
