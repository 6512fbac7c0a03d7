/*
 * Contract for turning HTML content into a filtered string.
 */
package com.alibaba.fasttext.sec.html;

/**
 * html 内容过滤
 */
public interface HtmlConverter {

	public String convert(String htmlContent);

}
