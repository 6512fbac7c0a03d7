package com.alibaba.fasttext.psoriasis.newsegment;

import com.alibaba.fasttext.segment.WordTerm;

import org.apache.commons.lang.CharUtils;

/**
 * <p>A matcher for English word recognition. For example, 'how', 'are', 'we' etc.
 * A single punctuation terminator is matched as a word of its own.
 * </p>
 */
public class EnglishMatcher implements Matcher {

	public WordTerm match(char[] source, int pos, int len) {
		int count = 0;
		WordTerm w = null;
		// A terminator at pos is returned alone with length 1, even when letters follow; len 0
		// matches nothing.
		if (count < len && isTerminator(source[pos])) {
		  w = new WordTerm();
          w.begin = pos;
          w.length = 1;
          return w;
		}
		// Any printable non-space ASCII character counts, so digits and other punctuation join the
		// run.
		while (count < len && isEnglishLetter(source[pos + count])) {
			count++;
		}
		if (count > 0) {
			w = new WordTerm();
			w.begin = pos;
			w.length = count;
		}
		// Null when pos starts neither a terminator nor a letter run.
		return w;
	}

	private boolean isTerminator(char c) {
		return c== '.' || c== '!' ||
		       c== ';' || c== '?' ||
		       c== ',' || c== '-' || c==':';
	}
    private boolean isEnglishLetter(char c) {
    	// TODO:need recognized a Chinese and English word.
    	return CharUtils.isAsciiPrintable(c) && 
    	       !Character.isWhitespace(c) &&
    	       c != '。' && c != '，';
    }
}
