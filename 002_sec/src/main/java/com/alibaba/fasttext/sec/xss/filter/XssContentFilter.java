package com.alibaba.fasttext.sec.xss.filter;

/**
 * Rewrites input already flagged as XSS; a null result makes XssUtil append nothing.
 */
public interface XssContentFilter {
	
	/**
	 * 对含xss向量的字符串进行过滤 
	 * @param input
	 * @return
	 */
	String doFilter(String input);
}
