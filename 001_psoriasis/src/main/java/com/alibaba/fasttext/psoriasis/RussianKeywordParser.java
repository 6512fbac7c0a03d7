/*
 * Sets up Russian keyword parsing: the constructor builds a RussianSkipDarts from the dictionary
 * and the skip value read from the properties, and the overrides give the inherited
 * LatinKeywordParser Russian character tests.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.CharUtils;

import java.util.List;
import java.util.Properties;

public class RussianKeywordParser extends LatinKeywordParser {
  private Configuration conf;

  public RussianKeywordParser(List<SkipTermExtraInfo> dict, Properties props) {
    // Both arguments are required; either null fails before any configuration is built.
    if (dict == null || props == null) {
      throw new IllegalArgumentException("dict == null or properties == null");
    }
    conf = new Configuration(null, null, props);
    darts = new RussianSkipDarts(dict, conf.getSkip());
  }

  @Override
  boolean isLetterOrDigit(char c) {
    return CharUtils.isRussianLetterOrDigit(c);
  }

  @Override
  boolean isExtentLetter(char c) {
    return CharUtils.isExtentRussianLetter(c);
  }
}
