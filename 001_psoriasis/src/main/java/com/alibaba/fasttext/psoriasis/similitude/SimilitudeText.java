/*
 * Scores how similar two documents are; SimilitudeUsingCos and SimilitudeUsingGJC implement it.
 */
package com.alibaba.fasttext.psoriasis.similitude;

public interface SimilitudeText {
	public abstract double similitudeValue(IDocument srcDoc,IDocument destDoc);
}
