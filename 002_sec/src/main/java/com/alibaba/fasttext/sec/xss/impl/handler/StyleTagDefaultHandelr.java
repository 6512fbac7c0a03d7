/*
 * Writes a style element by copying its allowed attributes and sending its text through the CSS
 * parser, whose handler streams the rebuilt style sheet into the same output builder. The start
 * tag is built from the policy's tag rules, and the text is lowercased before parsing. The end
 * event always writes a literal closing style tag, and self-closing style elements produce
 * nothing.
 */
package com.alibaba.fasttext.sec.xss.impl.handler;

import com.alibaba.fasttext.css.CSSParser;
import com.alibaba.fasttext.css.DefaultDocumentHandler;
import com.alibaba.fasttext.css.w3cinterface.InputSource;
import com.alibaba.fasttext.sec.xss.Policy;
import com.alibaba.fasttext.sec.xss.TagProcessHandler;
import com.alibaba.fasttext.sec.xss.impl.CssDocument4TagHandler;
import com.alibaba.fasttext.sec.xss.model.Attribute;
import com.alibaba.fasttext.sec.xss.model.Tag;

import java.io.StringReader;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLString;

/**
 * <style> Default Handler
 * 
 */
public class StyleTagDefaultHandelr implements TagProcessHandler {

	private static final Log logger = LogFactory.getLog(StyleTagDefaultHandelr.class);
	
	public void startElement(StringBuilder writerBuffer, QName element,
			XMLAttributes attributes, Augmentations augs, Policy policy) {
		String name;
		String value;
		writerBuffer.append("<");
		writerBuffer.append(element.rawname);
		Tag tag = policy.getTagRules().get(policy.toElemsCase(element.rawname));
		Map<String, Attribute> allows = null;
		if (tag != null) {
			allows = tag.getAllowedAttributes();
		}
		// With no rule for the tag, or no attributes, the tag is written bare, as "<style>"
		// followed by a newline.
		if (attributes != null && allows != null) {

			for (int i = 0; i < attributes.getLength(); i++) {
				name = attributes.getQName(i);
				Attribute attr = allows.get(policy.toAttrsCase(name));
				// Attributes missing from the allowed map are dropped; those with a handler are
				// written by it, and the rest are written with their quotes escaped.
				if (attr != null) {
					value = attributes.getValue(i);
					if (attr.handler != null) {
						attr.handler.printAttribute(writerBuffer, name, value,
								attr, tag, policy);
					} else {
						writerBuffer.append(" ");
						writerBuffer.append(name);
						writerBuffer.append("=\"");
						writerBuffer.append(encodeAttributeValue(value));
						writerBuffer.append("\"");
					}
				}
			}
		}
		writerBuffer.append(">\n");
	}

	public void endElement(StringBuilder writerBuffer, QName element,
			Augmentations augs) {

		// The name of the element being ended is not used here.
		writerBuffer.append("</style>");

	}

	public void characters(StringBuilder writerBuffer, XMLString text,
			Augmentations augs) {

		String taintedCss = new String(text.ch, text.offset, text.length);

		if (taintedCss != null && taintedCss.trim().length() != 0) {

			// Lowercasing applies to the whole sheet, including any quoted strings and URLs in it.
			taintedCss = taintedCss.toLowerCase();

			// Use the CSS parser and a document handler to clean up
			// the style sheet
			CSSParser parser = new CSSParser();
			DefaultDocumentHandler handler = new CssDocument4TagHandler(
					writerBuffer);

			parser.setDocumentHandler(handler);
			try {
				parser.parseStyleSheet(new InputSource(new StringReader(
						taintedCss)));
			} catch (Exception e) {
				// Errors are only logged, and whatever the handler has already appended is kept,
				// so the output may hold a partial sheet.
				logger.error(e.getMessage());
			}
		}

	}

	public void emptyElement(StringBuilder writerBuffer, QName element,
			XMLAttributes attributes, Augmentations augs, Policy policy) {

	}

	private static String encodeAttributeValue(String value) {
		return value == null ? null : value.replace("\"", "&quot;");
	}

}
