/*
 * Scanner that keeps the base class behaviour unchanged and is built around a given policy.
 */
package com.alibaba.fasttext.sec.xss;

public class XssXppScanner extends AbstractXppScanner {
	public XssXppScanner(Policy policy) {
		super(policy);
	}
}
