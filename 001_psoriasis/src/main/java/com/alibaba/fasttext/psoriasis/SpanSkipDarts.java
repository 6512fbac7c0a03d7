/*
 * Adapts LatinCharSkipDarts to Spanish by treating as legal exactly the characters
 * CharUtils.isSpanishLetter accepts.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.CharUtils;

import java.util.List;

public class SpanSkipDarts extends LatinCharSkipDarts {

  public SpanSkipDarts(List<SkipTermExtraInfo> dict, int skip) {
    super(dict, skip);
  }

  @Override
  protected boolean isLegalLatinChar(char c) {
    return CharUtils.isSpanishLetter(c);
  }
}
