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
 * RMM segmentor will use right most matching policy <br>
 * For example: a string "I come from china" will split to 
 * "i ", "come ", "from " and "china". <br>
 * For use right most matching segmentor, please consult the regulation, which php
 * like "style" will not be 2 separate words. <br>
 * @see Darts
 */
public class RMMSegmentor extends SimpleSegmentor {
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
	public RMMSegmentor(File file, String charset,
			Properties props) throws IOException {
		super(file,charset,props) ;
	}
	
	/**
	 * Initial segmentor with a dictionary separated by newline('\n') and
	 * \r combination.
	 * 
	 * @param file
	 *            Dictionary file.
	 * @param charset
	 *            Dictionary charset
	 * @throws IOException
	 */
	public RMMSegmentor(File file, String charset) throws IOException {
		// Null props leaves the settings to SimpleSegmentor.
		this(file, charset, null);
	}
	
	public RMMSegmentor(URL url, String charset, Properties props) throws IOException {
		super(url, charset, props);
	}

	public RMMSegmentor(URL url, String charset) throws IOException {
		this(url, charset, null);
	}

	public RMMSegmentor(String dictPath, String charset,
			Properties props) throws IOException {
		// A path is treated as a local file.
		this(new File(dictPath),charset,props) ;
	}

	public RMMSegmentor(String dictPath, String charset) throws IOException {
		this(new File(dictPath),charset, null) ;
	}

	public RMMSegmentor(InputStream inStream, String charset) {
		this(inStream,charset, null) ;
	}

	public RMMSegmentor(InputStream inStream, String charset, Properties props) {
		super(inStream,charset,props);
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
		// Reversing makes the inherited chunk(char[]) scan start at the end of the text, giving
		// right-to-left matching.
		char[] source = content.toCharArray();
		ArrayUtils.reverse(source);
		List<WordTerm> words = chunk(source);
		List<WordTerm> results = new LinkedList<WordTerm>();
		int size = source.length;
		for (WordTerm wordTerm : words) {
			// Maps reversed offsets back: with length 10, a reversed term at 2 of length 3 starts
			// at 10-(2+3)=5.
			wordTerm.begin = size - (wordTerm.begin + wordTerm.length);
			// Inserting at the head restores ascending order of begin.
			results.add(0, wordTerm);
		}
		return results;
	}

}
