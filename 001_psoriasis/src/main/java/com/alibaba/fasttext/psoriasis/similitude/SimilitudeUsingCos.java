/*
 * Scores two documents by cosine similarity of the eigenvalues of the term keys they share, scaled
 * by the ratio of their lengths. Zero length or too little overlap gives 0.
 */
package com.alibaba.fasttext.psoriasis.similitude;

import com.alibaba.fasttext.segment.WordTerm;

import java.util.Map;
import java.util.Set;

public class SimilitudeUsingCos implements SimilitudeText{
	
	public SimilitudeUsingCos(){
		
	}
	
	public double similitudeValue(IDocument srcDoc,IDocument destDoc)
	{
		int srcLen = srcDoc.getDocumentLength();
		int destLen = destDoc.getDocumentLength();
		
		if (0 == srcLen || 0 == destLen)
		{	
			return 0;
		}
		
		@SuppressWarnings("unchecked")
		Map<Integer,WordTerm> src = (Map<Integer,WordTerm>)srcDoc.getWordTerms();
		@SuppressWarnings("unchecked")
		Map<Integer,WordTerm> dest = (Map<Integer,WordTerm>)destDoc.getWordTerms();
		double tf = 0;
		double idf_x = 0;
		double idf_y = 0;
		double count = 0;
		
		
		// Iterating the smaller key set finds the same shared keys with fewer lookups.
		Set<Integer> set = src.keySet().size() > dest.keySet().size() ? dest.keySet() : src.keySet();
		
		for(Integer i : set){
			WordTerm w1 = src.get(i);
			if (w1 == null)
			{
				continue;
			}
			
			WordTerm w2 = dest.get(i);
			if(w2 == null){
				continue;
			}
			count++;
			tf += w1.eigenvalue * w2.eigenvalue;
			idf_x += w1.eigenvalue * w1.eigenvalue;
			idf_y += w2.eigenvalue * w2.eigenvalue;
		}
		
		// With 2 shared keys out of 20 in one map, 2/20 = 0.1 and the score is 0.
		if (count/src.size() <= 0.1 || count/dest.size() <= 0.1)
		{
			return 0.0;
		}
		
		// Both norms come only from shared terms, not from each document's full vector.
		idf_x = Math.sqrt(idf_x);
		idf_y = Math.sqrt(idf_y);
		double delta =0.0;
		if(srcLen > destLen){
			delta = ((double)destLen) / srcLen;
		}else{
			delta = ((double)srcLen) / destLen;
		}
		// delta is shorter length over longer: lengths 50 and 100 give 0.5, halving the cosine.
		return (tf/(idf_x * idf_y)) * delta;
	}
	
}
