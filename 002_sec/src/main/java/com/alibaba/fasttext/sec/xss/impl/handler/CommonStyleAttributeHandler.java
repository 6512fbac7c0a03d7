/*
 * Writes a style attribute by lowercasing its value and letting the CSS parser stream the
 * declarations it keeps straight into the output, between the attribute's quotes.
 */
package com.alibaba.fasttext.sec.xss.impl.handler;

import com.alibaba.fasttext.css.CSSParser;
import com.alibaba.fasttext.css.DefaultDocumentHandler;
import com.alibaba.fasttext.sec.xss.AttributeProcessHandler;
import com.alibaba.fasttext.sec.xss.Policy;
import com.alibaba.fasttext.sec.xss.impl.CssDocument4CommonAttributeHandler;
import com.alibaba.fasttext.sec.xss.model.Attribute;
import com.alibaba.fasttext.sec.xss.model.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common Style Attribute Handler
 *
 */
public class CommonStyleAttributeHandler implements AttributeProcessHandler {
	
	private static final Log logger = LogFactory.getLog(CommonStyleAttributeHandler.class);

	public void printAttribute(StringBuilder printWriter, String name,
			String value, Attribute attr, Tag parent, Policy policy) {
		// A null or blank value leaves the attribute out entirely.
		if (value != null && value.trim().length() != 0){
			value = value.toLowerCase();
			printWriter.append(" ");
			printWriter.append(name);
			printWriter.append("=\"");
			// A new parser and handler are made on each call, so no parse state is carried from
			// one attribute to the next.
			CSSParser parser = new CSSParser();
			DefaultDocumentHandler handler = new CssDocument4CommonAttributeHandler(
					printWriter);
			parser.setDocumentHandler(handler);
			try{
			    parser.parseStyleDeclaration(value);
			}catch(Exception e){
				// A parse error is only logged; output already streamed stays, and the closing
				// quote below still balances the attribute.
				logger.error(e.getMessage());
			}
			printWriter.append("\"");
		}
	}
}
