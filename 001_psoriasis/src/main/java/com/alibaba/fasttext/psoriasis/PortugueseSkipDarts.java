/*
 * Skip-matching structure that accepts only Portuguese letters, as judged by CharUtils, as legal
 * Latin characters.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.CharUtils;

import java.util.List;

public class PortugueseSkipDarts extends LatinCharSkipDarts {

    public PortugueseSkipDarts(List<SkipTermExtraInfo> dict, int skip) {
        super(dict, skip);
    }

    @Override
    protected boolean isLegalLatinChar(char c) {
        return CharUtils.isPortugueseLetter(c);
    }

}
