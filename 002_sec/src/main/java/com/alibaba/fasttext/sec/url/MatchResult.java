/*
 * Holds the resulting content and the URLs found in it; getMatchURLs returns the stored array
 * itself, and toString lists the URLs separated by ' | ', or prints None when urls is null.
 */
package com.alibaba.fasttext.sec.url;

/**
 * urldecoder match result
 * 
 */
public class MatchResult {
	private String content;
	private String[] urls;

	public MatchResult(String content, String[] urls) {
		this.content = content;
		this.urls = urls;
	}

	public String getContent() {
		return content;
	}

	public String[] getMatchURLs() {
		return urls;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Content : ").append(content).append("\n");
		sb.append("MatchURLs : ");
		if (urls != null) {
			for (String url : urls) {
				sb.append(url).append(" | ");
			}
		} else {
			sb.append("None");
		}
		return sb.toString();
	}
}
