package com.alibaba.fasttext.psoriasis.newsegment;

import com.alibaba.fasttext.segment.WordTerm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;

/**
 * Full match segmentor will use full match policy <br>
 * For example: a string "I come from china" will split to 
 * "i ", "come ", "from " and "china". <br>
 * For use full match segmentor, please consult the regulation, which php
 * like "style" will not be 2 separate words. <br>
 * @see Darts
 */
public class FullMatchSegmentor extends SimpleSegmentor {
	/**
	 * Initial segmentor with a dictionary separated by newline('\n') and
	 * \r combination.
	 * 
	 * @param file
	 *            Dictionary file.
	 * @param charset
	 *            Dictionary charset
	 * @param props
	 *            Segmentor informations.Only have one function now.<br>
	 *            <br>
	 *            MAX_JUMP = XXX.XXX is used to set max word length to jump.<br>
	 *            For example, "fasttext" as a word, then "fas" will not be
	 *            matching, before "fast" was match, your must set this
	 *            attribute to "fasttext" length, using default value 2<br>
	 *            <br>
	 * @throws IOException
	 *             An exception occurred by file loading failure.
	 */
	public FullMatchSegmentor(File file, String charset,
			Properties props) throws IOException {
		// Dictionary loading and the matchers are handled by SimpleSegmentor.
		super(file,charset,props) ;
	}

	public FullMatchSegmentor(InputStream input, String charset, Properties props) {
		super(input,charset,props);
	}
	
	public FullMatchSegmentor(URL url, String charset, Properties props) throws IOException {
		super(url, charset, props) ;
	}
	
	/**
	 * Chunk a source string to a {@link WordTerm} list.
	 * Dictionary word will be recognized firstly, other chars such as number tokens 
	 * and English words will be recognized by matchers.
	 * If no matcher found, the token will be returned as segmentation result.
	 * 
	 * @param content
	 * @return
	 * @see WordTerm
	 */
	public List<WordTerm> chunk(String content) {
		if (content == null) {
			throw new IllegalArgumentException("content == null");
		}
		// The text is reversed, so dictionary and matcher scans run from the end of the original
		// text.
		char[] source = content.toCharArray();
		ArrayUtils.reverse(source);
		List<WordTerm> words = chunk(source);
		List<WordTerm> results = new LinkedList<WordTerm>();
		int size = source.length;
		for (WordTerm wordTerm : words) {
			// Maps reversed offsets back: with length 10, a reversed term at 2 of length 3 starts
			// at 10-(2+3)=5 in the original.
			wordTerm.begin = size - (wordTerm.begin + wordTerm.length);
			// Inserting at the head restores ascending order of begin.
			results.add(0, wordTerm);
		}
		return results;
	}

	/**
	 * Chunk a character array and returns its {@link WordTerm}s
	 * @param source Source character array
	 * @return
	 */
    @Override
    List<WordTerm> chunk(char[] source) {
        // Fails fast when the dictionary was never loaded.
        if (darts == null) {
            throw new IllegalStateException("Not init dictionary");
        }
        final int MAX_JUMP = 100000 ;

        int pos = 0;
        int len = source.length;
        List<WordTerm> list = new LinkedList<WordTerm>();
        while (pos < source.length) {
        	int minLen = MAX_JUMP ;
            // len is always the number of characters left from pos.
            List<WordTerm> wordTerms = darts.prefixSearch(source, pos, len);
            if (wordTerms.size() > 0) {
                // Every dictionary word starting at pos is kept, even overlapping ones; the scan
                // then moves past the shortest of them.
                for (WordTerm w : wordTerms) {
                    if (w.length < minLen) {
                        minLen = w.length ;
                        len = source.length - (w.begin + w.length);
                        pos = w.begin + w.length;
                    }
                    list.add(w);
                }
                // Reached only if no match is shorter than MAX_JUMP; the scan then advances one
                // character without adding a term.
                if (minLen == MAX_JUMP) {
                    WordTerm w = new WordTerm();
                    w.begin = pos;
                    w.length = 1;
                    len = source.length - (w.begin + w.length);
                    pos = w.begin + w.length;
                }
            }
            else {
            	WordTerm w = null;
            	//Find matcher output.
            	if (matchers!=null) {
	                // Matchers are tried in insertion order, and the first non-null result wins.
	                for (Matcher matcher: matchers) {
	                	w = matcher.match(source, pos,len);
	                	if (w!=null) {
	                		break;
	                	}
	                }
            	}
            	//Not found any results for segmentation.
            	//Output the original character for output.
            	if (w==null) {
	                w = new WordTerm();
	                w.begin = pos;
	                w.length = 1;
            	}
                list.add(w);
                len = source.length - (w.begin + w.length);
                pos = w.begin + w.length;
            }
        }
        return list;
    }
}
