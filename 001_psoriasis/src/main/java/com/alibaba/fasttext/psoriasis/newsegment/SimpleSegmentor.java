/*
 * Loads a dictionary with one word per line from a file, URL or stream into a RadicalSkipDarts
 * trie, then splits character arrays into WordTerms by forward maximum matching. All three
 * constructors route through init, which builds darts and resets matchers to a single
 * EnglishMatcher; chunk refuses to run while darts is null. chunk first tries the trie, then each
 * matcher in array order, then falls back to one character. addMatcher appends further matchers
 * after construction.
 */
package com.alibaba.fasttext.psoriasis.newsegment;

import com.alibaba.fasttext.psoriasis.Configuration;
import com.alibaba.fasttext.psoriasis.RadicalSkipDarts;
import com.alibaba.fasttext.psoriasis.SkipTermExtraInfo;
import com.alibaba.fasttext.segment.Darts;
import com.alibaba.fasttext.segment.WordTerm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SimpleSegmentor implements Segmentor{
	private static final Log log = LogFactory.getLog(SimpleSegmentor.class);
	protected Darts darts;
	protected Matcher[] matchers;

	/**
	 * Opens the file, hands the stream to init, and closes it in finally even when init throws.
	 */
	public SimpleSegmentor(File dict, String charset,Properties prop)throws IOException{
		InputStream in = null;
		try{
			in = new FileInputStream(dict);

			init(in, charset, prop);	

		}finally{
			if(in != null)
				in.close();
		}
	}

	public SimpleSegmentor(URL dict, String charset,Properties prop)throws IOException{

		InputStream in = null;
		try{
			in = dict.openStream();
			init(in, charset, prop);	

		}finally{
			if(in != null)
				in.close();
		}
	}

	/**
	 * The stream is read to its end by init but not closed here, so the caller keeps ownership of
	 * it.
	 */
	public SimpleSegmentor(InputStream dict, String charset,Properties prop){
		init(dict, charset, prop);
	}


	/**
	 * Each trimmed, non-blank line becomes one entry with the same fixed flags and weight 0.5; any
	 * failure, including empty input, surfaces as a RuntimeException wrapping the cause.
	 */
	protected void init(InputStream in, String charset,Properties prop){
		Scanner s = null;
		List<SkipTermExtraInfo> dict = new ArrayList<SkipTermExtraInfo>();
		try {
			boolean read = false;
			if(log.isInfoEnabled()){
				log.info("Begin load segmentor dictionary");
			}

			s = new Scanner(in, charset);

			while (s.hasNextLine()) {
				read = true;
				String line = s.nextLine();

				line = StringUtils.trim(line);

				if (StringUtils.isNotBlank(line)) {
					SkipTermExtraInfo sInfo= new SkipTermExtraInfo(line, true, false,0.5f,false);
					dict.add(sInfo);

				}
			}

			if(log.isInfoEnabled()){
				log.info("Total " + dict.size() +" words been loaded");
			}

			// read turns true on any line, even a blank one, so input made only of blank lines
			// passes this check with zero words loaded.
			if (!read) {
				throw new IllegalArgumentException(
				"Empty dictionary or the dictionary's charset is not correct");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}


		// A caller-supplied Properties is used as given; only a null one gets SKIP_VALUE set to 0.
		if(prop == null){
			prop = new Properties();
			prop.setProperty(Configuration.SKIP_VALUE,String.valueOf(0));
		}

		Configuration cfg = new Configuration(prop);
		if(log.isInfoEnabled()){
			log.info("Construct RadicalSkipDarts");
		}

		darts = new RadicalSkipDarts(dict, cfg,false);
		// Assigning a fresh array here means init discards any matchers held before and keeps only
		// EnglishMatcher.
		Matcher[] ms = new Matcher[1];
		ms[0] = new EnglishMatcher();
		matchers = ms;
	}


	// Forward maximum matching: dictionary first, then the matchers, else a single character
	List<WordTerm> chunk(char[] source) {
		List<WordTerm> list;
		WordTerm w ;
		int len ;

		if(darts == null)
			throw new IllegalStateException("Not init dictionary");

		len = source.length;
		list = new LinkedList<WordTerm>();

		// pos never increments directly; each found term moves it. For "abc" with no dictionary or
		// matcher hit, the fallback yields three one-character terms at 0, 1 and 2.
		for(int pos = 0;pos < source.length;){
			w = darts.prefixSearchMax(source, pos, len);
			if(w == null){
				if(matchers != null){
					for(Matcher m : matchers){
						w =m.match(source, pos, len);
						if(w != null)
							break;
					}
				}
					
				if(w == null){
					w = new WordTerm();
					w.begin = pos;
					w.length = 1;
				}
			}
			list.add(w);
			// len becomes the count of characters after the term, so the next search covers only
			// the remainder: for a source of 10 and a term with begin 0, length 4, len is 6 and
			// pos is 4.
			len = source.length - (w.begin + w.length);
			pos = w.begin + w.length;
		}	

		return list;
	}

	/**
	 * Grows the array by one through a copy, so the new matcher is tried after all existing ones.
	 */
	public void addMatcher(Matcher m) {
		if(matchers == null){
			matchers = new Matcher[1];
			matchers[0] = m;
			return;
		}

		Matcher[] t = new Matcher[matchers.length + 1];

		System.arraycopy(matchers, 0, t, 0, matchers.length);

		t[matchers.length] = m;

		matchers = t;

	}
}
