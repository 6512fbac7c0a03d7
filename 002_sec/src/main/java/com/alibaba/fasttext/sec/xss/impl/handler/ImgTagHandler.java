/*
 * Writes images only when they arrive as empty elements, as self-closing tags with every attribute
 * quoted and each src value wrapped in a marker. Start, end and text events write nothing.
 */
package com.alibaba.fasttext.sec.xss.impl.handler;

import com.alibaba.fasttext.sec.xss.Policy;
import com.alibaba.fasttext.sec.xss.TagProcessHandler;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLString;

public class ImgTagHandler implements TagProcessHandler {

	@Override
	public void startElement(StringBuilder writerBuffer, QName element,
			XMLAttributes attributes, Augmentations augs, Policy policy) {
		
	}

	@Override
	public void endElement(StringBuilder writerBuffer, QName element,
			Augmentations augs) {		
	}

	@Override
	public void characters(StringBuilder writerBuffer, XMLString text,
			Augmentations augs) {	
	}

	@Override
	public void emptyElement(StringBuilder writerBuffer, QName element,
			XMLAttributes attributes, Augmentations augs, Policy policy) {
		writerBuffer.append("<");
		writerBuffer.append(element.rawname);
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getQName(i);
			String value = attributes.getValue(i);
			// For example src="a.png" is written as src="[test:a.png]"; the name comparison is
			// case-sensitive.
			if ("src".equals(name)) {
				value = "[test:" + value + "]";
			}
			writerBuffer.append(" ");
			writerBuffer.append(name);
			writerBuffer.append("=\"");
			writerBuffer.append(encodeAttributeValue(value));
			writerBuffer.append("\"");
		}
		writerBuffer.append("/>");
	}

	private static String encodeAttributeValue(String value) {
		// Only double quotes are escaped; a null value returns null, which StringBuilder.append
		// writes as the text null.
		return value == null ? null : value.replace("\"", "&quot;");
	}

}
