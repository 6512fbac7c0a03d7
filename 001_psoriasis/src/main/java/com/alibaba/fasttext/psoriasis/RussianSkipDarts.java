/*
 * Adapts LatinCharSkipDarts to Russian by treating as legal exactly the characters
 * CharUtils.isRussianLetter accepts.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.CharUtils;

import java.util.List;

public class RussianSkipDarts extends LatinCharSkipDarts {
  public RussianSkipDarts(List<SkipTermExtraInfo> dict, int skip) {
    super(dict, skip);
  }

  @Override
  protected boolean isLegalLatinChar(char c) {
    return CharUtils.isRussianLetter(c);
  }
}
