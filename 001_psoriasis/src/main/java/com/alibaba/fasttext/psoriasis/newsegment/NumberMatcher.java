package com.alibaba.fasttext.psoriasis.newsegment;

import com.alibaba.fasttext.segment.WordTerm;

import java.io.File;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * NumberMatcher will mark a number word.
 * For example, "120" will be out a 3 length number word.
 * The number tokens are loaded from a user-given dictionary.
 */
public class NumberMatcher extends ResourceAwareMatcher {

	private static final Log log = LogFactory.getLog(NumberMatcher.class);
    /**
     * Holds single characters, the first of each dictionary line; a run of them forms one number
     * word.
     */
    protected Set<Character> numbers = new TreeSet<Character>();

    /**
     * Initial dictionary from file specified by dictPath and charset
     * @param dictPath Dict file location
     * @param charset File charset
     */
    public NumberMatcher(String dictPath, String charset) {
        if (log.isInfoEnabled()) {
            log.info("Load numbers dictionary "+dictPath);
        }
    	// A read failure surfaces as a RuntimeException from load.
    	load(numbers, dictPath, charset);
    }

    /**
     * Initial dictionary from a file.
     * @param file
     * @param charset
     */
	public NumberMatcher(File file, String charset) {
        if (log.isInfoEnabled()) {
            log.info("Load numbers dictionary "+file);
        }
		load(numbers, file, charset) ;
	}

	/**
     * Initial dictionary from a stream.
	 * @param in
	 * @param charset
	 */
	public NumberMatcher(InputStream in, String charset) {
        if (log.isInfoEnabled()) {
            log.info("Load numbers dictionary "+in);
        }
		load(numbers, in, charset) ;
	}

	/**
	 * Mark continuously appeared numbers.
	 */
	public WordTerm match(char[] source, int pos, int len) {
		int count=0;
		WordTerm w = null;
		// With '1', '2' and '0' loaded, "120" yields one term of length 3; null if the first
		// character is not loaded.
		while (count < len && numbers.contains(source[pos+count])) {
			count++;
		}
		if (count>0) {
			w = new WordTerm();
			w.begin = pos;
			w.length = count;
		}
		return w;
	}
}
