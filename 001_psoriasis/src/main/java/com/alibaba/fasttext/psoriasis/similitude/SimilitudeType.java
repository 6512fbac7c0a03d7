/*
 * Constants naming three similarity measures: COS_TYPE, GJC_TYPE and LD_TYPE.
 */
package com.alibaba.fasttext.psoriasis.similitude;

public enum  SimilitudeType {
	COS_TYPE,
	GJC_TYPE,
	
	LD_TYPE
}
