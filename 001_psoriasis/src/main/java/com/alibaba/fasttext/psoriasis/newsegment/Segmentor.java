package com.alibaba.fasttext.psoriasis.newsegment;

import com.alibaba.fasttext.segment.WordTerm;

import java.util.List;

/**
 * <p>A segmentor can chunk word from a string.
 * User can define their own segmentor by implements this interface.
 * <p>
 * <code>addMatcher(Matcher)</code> method reserved for some specific implementations of {@link Segmentor}.
 * </p>
 * @see SimpleSegmentor
 * @see Matcher
 */
public interface Segmentor {
    /**
     * Chunk a content to {@link WordTerm} list.
     * @param source
     * @return
     */
	public List<WordTerm> chunk(String source) ;

	/**
	 * Add a user-defined matcher. 
	 * @param matcher
	 */
	public void addMatcher(Matcher matcher);
}
