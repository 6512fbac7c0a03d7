package com.alibaba.fasttext.psoriasis.newsegment;

import com.alibaba.fasttext.segment.WordTerm;

import java.io.File;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ForeignNameMatcher mark the foreign name word, 
 * if the rule is matched,it will return a WordTerm.
 */
public class ForeignNameMatcher extends ResourceAwareMatcher {

    private static final Log log = LogFactory.getLog(ForeignNameMatcher.class);
    
    /**
     * Save foreign name characters dictionary: single characters, one per dictionary line, taken
     * from the first character of that line.
     */
    private Set<Character> foreign = new TreeSet<Character>();

    /**
     * Initialize foreign name dictionary.
     * 
     * @param file
     *                   Dictionary file.
     * @param charset
     *                   Dictionary charset.
     */
    public ForeignNameMatcher(File file, String charset) {
        if (log.isInfoEnabled()) {
            log.info("Load foreign dictionary " + file);
        }
        // A read failure surfaces as a RuntimeException from load.
        load(foreign, file, charset);
    }
    
    /**
     * Initialize foreign name dictionary.
     * 
     * @param inStream
     *                   Dictionary InputStream.
     * @param charset
     *                   Dictionary charset.
     */
    public ForeignNameMatcher(InputStream inStream, String charset) {
        if (log.isInfoEnabled()) {
            log.info("Load foreign dictionary " + inStream);
        }
        load(foreign, inStream, charset);
    }

    /**
     * Initialize foreign name dictionary.
     * 
     * @param dictPath
     *                   Dictionary file path.
     * @param charset
     *                   Dictionary charset.
     */
    public ForeignNameMatcher(String dictPath, String charset) {
        if (log.isInfoEnabled()) {
            log.info("Load foreign dictionary " + dictPath);
        }
        load(foreign, dictPath, charset);
    }

	/* (non-Javadoc)
	 * @see com.alibaba.fasttext.psoriasis.newsegment.Matcher#match(char[], int, int)
	 */
	public WordTerm match(char[] source, int pos, int len) {
		// Longest run, up to len characters, of dictionary characters starting at pos; null if the
		// first is not in the set.
		int count=0;
		WordTerm w = null;
		while (count< len && foreign.contains(source[pos+count])) {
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
