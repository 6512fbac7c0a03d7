/*
 * Keyword parser that uses Portuguese letter and digit rules and matches dictionary terms through
 * a PortugueseSkipDarts built with the skip value from the given properties.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.CharUtils;

import java.util.List;
import java.util.Properties;

public class PortugueseKeywordParser extends LatinKeywordParser {

    private Configuration conf;

    public PortugueseKeywordParser(List<SkipTermExtraInfo> dict, Properties props) {

        // Rejects a null dictionary or null properties before anything is built.
        if (dict == null || props == null) {
            throw new IllegalArgumentException("dict == null or properties == null");
        }

        conf = new Configuration(null, null, props);
        darts = new PortugueseSkipDarts(dict, conf.getSkip());
    }

    @Override
    boolean isLetterOrDigit(char c) {
        return CharUtils.isPortugueseLetterOrDigit(c);
    }

    @Override
    boolean isExtentLetter(char c) {
        return CharUtils.isExtentPortugueseLetter(c);
    }

}
