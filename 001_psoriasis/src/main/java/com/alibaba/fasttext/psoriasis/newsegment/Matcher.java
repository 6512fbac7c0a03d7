package com.alibaba.fasttext.psoriasis.newsegment;

import com.alibaba.fasttext.segment.WordTerm;

/**
 * Matcher interface.
 * <p>
 * If any matcher don't return null, it must return a {@link WordTerm}!
 * </p>
 */
public interface Matcher {

	/**
	 * matcher method.
	 * @param chars Source char array
	 * @param off start offset in source array
	 * @param limit max length for matching.
	 * @return None <code>null</code> value denotes matched. Otherwise will call other matcher.
	 */
	public WordTerm match(char[] chars, int off, int limit);
}
