/*
 * Rebuilds a style sheet from CSS parser events into a shared builder. It tracks whether a rule
 * block is open, so that declarations are written only inside a brace that was actually emitted.
 */
package com.alibaba.fasttext.sec.xss.impl;

import com.alibaba.fasttext.css.DefaultDocumentHandler;
import com.alibaba.fasttext.css.selector.CSSSelector;
import com.alibaba.fasttext.css.w3cinterface.CSSException;
import com.alibaba.fasttext.css.w3cinterface.LexicalUnit;

import java.util.List;

/**
 * <style> CssDocumentHandler
 *
 */
public class CssDocument4TagHandler extends DefaultDocumentHandler {

	
	/**
	 * True while an opening brace written for a selector or a media rule is still unclosed;
	 * whether a property is written depends on it.
	 */
	private boolean selectorOpen = false;
	
	public CssDocument4TagHandler(StringBuilder buffer) {
		super(buffer);
	}

	public void endMedia(List<String> media) throws CSSException {
		this.styleSheet.append("}\r\n");
		selectorOpen = false;
	}

	@Override
	public void property(String name, LexicalUnit value, boolean important)
	        throws CSSException {
		if (!selectorOpen){
			return;
		}
		super.property(name, value, important);
	}

	public void startMedia(List<String> media) throws CSSException {
	    this.styleSheet.append("@media ");
	    for (String m:media){
	        this.styleSheet.append(m).append(' ');
	    }
	    this.styleSheet.append('{');
	    selectorOpen = true;
	}

	/**
	 * Null or blank selectors are skipped; for instance [null, "p", " ", "a"] yields "p, a {". If
	 * no selector remains, no brace is written and the block's properties are dropped.
	 */
	public void startSelector(List<CSSSelector> selectors) throws CSSException {
		int selectorCount = 0;
		for (int i = 0; i < selectors.size(); i++) {
			CSSSelector selector = selectors.get(i);
			
			if (selector != null) {
				String selectorName = selector.toString();
				if (selectorName.trim().length() != 0) {
					if (selectorCount > 0){
						styleSheet.append(',');
						styleSheet.append(' ');
					}
					styleSheet.append(selectorName);
					selectorCount++;
				}
			}
		}
		if(selectorCount > 0){
		    styleSheet.append(' ');
		    styleSheet.append('{');
		    selectorOpen = true;
		}
	}

	public void endSelector(List<CSSSelector> selectors) throws CSSException {
	    if (selectorOpen){
	        styleSheet.append('}');
	        styleSheet.append('\n');
	    }
	    selectorOpen = false;
	}

}
