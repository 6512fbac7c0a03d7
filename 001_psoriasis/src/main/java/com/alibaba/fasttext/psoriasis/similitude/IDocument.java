/*
 * Document view read by the similarity scorers, which cast getWordTerms to Map<Integer,WordTerm>.
 */
package com.alibaba.fasttext.psoriasis.similitude;

public interface IDocument {
	public abstract Object getWordTerms();
	
	public abstract int getDocumentLength();
	
	public abstract SimilitudeText getSimilitudeText();
	

}
