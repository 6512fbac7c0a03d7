/*
 * Scores two documents by a Tanimoto-style ratio over the eigenvalues of shared term keys, tf
 * divided by the sum of squares minus tf, scaled by the length ratio. Zero length or too little
 * overlap gives 0.
 */
package com.alibaba.fasttext.psoriasis.similitude;

import com.alibaba.fasttext.segment.WordTerm;

import java.util.Map;
import java.util.Set;

public class SimilitudeUsingGJC implements SimilitudeText{
	
	public SimilitudeUsingGJC(){
		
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
	
		// Looping over the smaller key set finds the same shared keys with fewer lookups.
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
		
		// If shared keys are at most 10 percent of either map, the score is 0.
		if (count / src.size() <= 0.1 || count / dest.size() <= 0.1)
		{
			return 0.0;
		}
		
		double delta =0.0;
		if(srcLen > destLen){
			delta = ((double)destLen) / srcLen;
		}else{
			delta = ((double)srcLen) / destLen;
		}
		
		// With three shared terms all of eigenvalue 1, tf, idf_x and idf_y are each 3, so the
		// ratio is 3/(3+3-3) = 1 before delta.
		return (tf/(idf_x + idf_y - tf)) * delta;
	}
	
}
