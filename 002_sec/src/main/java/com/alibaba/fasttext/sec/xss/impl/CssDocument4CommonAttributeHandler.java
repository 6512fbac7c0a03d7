/*
 * CSS handler that writes parsed style declarations into the given builder, keeping the base
 * handling unchanged.
 */
package com.alibaba.fasttext.sec.xss.impl;

import com.alibaba.fasttext.css.DefaultDocumentHandler;

/**
 * Common Attribute CssDocumentHandler
 *
 */
public class CssDocument4CommonAttributeHandler extends DefaultDocumentHandler {

	public CssDocument4CommonAttributeHandler(StringBuilder buffer) {
		super(buffer);
	}

}
