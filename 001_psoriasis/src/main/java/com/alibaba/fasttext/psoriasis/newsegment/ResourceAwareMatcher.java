package com.alibaba.fasttext.psoriasis.newsegment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

/**
 * <p>A more easy to use abstract class for {@link Matcher}. 
 * The class can load dictionary file into <code>Set<Character></code>.</p>
 * <p>An implementation of Matcher that supports loading dictionary file into memory.</p>
 */
public abstract class ResourceAwareMatcher implements Matcher{
	
    /**
     * Load dictionary file into memory.
     * @param targetset
     * @param file
     * @param charset
     */
    protected void load(Set<Character> targetset, File file,
            String charset) {
        // The file stream is opened and closed here; a failure on close is ignored.
        FileInputStream in = null ;
        try {
            in = new FileInputStream(file);
            load(targetset,in,charset) ;
        }
        catch (IOException e) {
            // IO failures, including a missing file, are rethrown unchecked.
            throw new RuntimeException(e) ;
        }
        finally {
            try {
                if (in != null) in.close() ;
            }
            catch (IOException ignore) {}
        }
    }

	/**
	 * Load dictionary from input stream.
	 * Lines containing '#' and empty lines are skipped; the first character
	 * of every other line is added.
	 * @param targetset
	 * @param inStream
	 * @param charset
	 */
	protected void load(Set<Character> targetset, InputStream inStream, String charset) {
        BufferedReader in = null;
        try {
            int count = 0;
            String dataline;
            in = new BufferedReader(new InputStreamReader(inStream, charset));
            while ((dataline = in.readLine()) != null) {
                // A '#' anywhere skips the whole line, not only a leading one.
                if (dataline.indexOf("#") > -1 || dataline.length()==0) {
                    continue;
                }
                // Only the first character of a line is kept, so "120" adds '1'; duplicates
                // collapse in the set.
                targetset.add(dataline.charAt(0)); 
                count++;
            }
            
        }
        catch (IOException e) {
            // The stream is not closed here; the caller owns it.
            throw new RuntimeException(e);
        }
   }

	/**
	 * Load dictionary from file path.
	 * @param targetset
	 * @param dictPath
	 * @param charset
	 */
    protected void load(Set<Character> targetset, String dictPath,
            String charset) {
    	load(targetset,new File(dictPath),charset) ;
        
    }

}
