package com.alibaba.fasttext.psoriasis.newsegment;

import com.alibaba.fasttext.segment.WordTerm;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * English segmentor.
 * This class include simple English basic unit analysis.
 * Its output includes the following elements:
 * <ul>
 *  <li>A English word</li>
 *  <li>A number consisting of numbers</li>
 * </ul>
 * Other characters are skipped.
 * This class only supports English documents and does not 
 * support other multilingual. 
 */
public class EnglishSegmentor implements Segmentor {
	private static final Log log = LogFactory.getLog(EnglishSegmentor.class); 
    public EnglishSegmentor() {
    	if (log.isInfoEnabled()) {
    		log.info("English segmentor load complete!");
    	}
	}

	private boolean isNumber(char c) {
		return c<='9' && c>='0';
	}
	
	private boolean isAlpha(char c) {
		return (c>='a' && c<='z') ||
		       (c>='A' && c<='Z');
	}
	
	private boolean isNumberOrAlpha(char c) {
		return isAlpha(c) || isNumber(c);
	}

	/* (non-Javadoc)
	 * @see com.alibaba.fasttext.psoriasis.newsegment.Segmentor#chunk(java.lang.String)
	 */
	public List<WordTerm> chunk(String content) {
        if (content == null) {
            throw new IllegalArgumentException("source == null");
        }
        char[] source = content.toCharArray();

        List<WordTerm> words = new LinkedList<WordTerm>();
        int si=0,ei=0;
        // Skip leading characters that are neither ASCII letters nor digits; empty or
        // all-separator content returns an empty list.
        while (si < source.length && !isNumberOrAlpha(source[si])) {
        	si++;
        }
        if (si>= source.length) {
        	return words;
        }
        
		while (true) {
			ei = si;
			// The first character picks the run type, so "abc123" gives "abc" (0,3) and "123"
			// (3,3).
			if (isNumber(source[si])) {
				while (ei < source.length && isNumber(source[ei]))
					ei++;
			} else {
				while (ei < source.length && isAlpha(source[ei]))
					ei++;
			}
			WordTerm term = new WordTerm();
			term.begin = si;
			term.length = ei - si;
			words.add(term);

			if (ei>=source.length) 
				break;

			// Separators between runs are dropped and produce no term.
			si=ei;
			while (si< source.length && !isNumberOrAlpha(source[si])) {
				si++;
			}
			if (si>= source.length)
				break;
		}

        return words;
	}

	/* (non-Javadoc)
	 * @see com.alibaba.fasttext.psoriasis.newsegment.Segmentor#addMatcher(com.alibaba.fasttext.psoriasis.newsegment.Matcher)
	 */
	public void addMatcher(Matcher matcher) {
	}
}
