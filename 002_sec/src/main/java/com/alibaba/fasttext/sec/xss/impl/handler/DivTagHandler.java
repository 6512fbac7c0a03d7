/*
 * Renders elements in bracket notation instead of markup, so <div class="x">hi</div> becomes [div
 * class|x]hi[/div].
 */
package com.alibaba.fasttext.sec.xss.impl.handler;

import com.alibaba.fasttext.sec.xss.Policy;
import com.alibaba.fasttext.sec.xss.TagProcessHandler;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLString;

public class DivTagHandler implements TagProcessHandler {

	@Override
	public void startElement(StringBuilder writerBuffer, QName element,
			XMLAttributes attributes, Augmentations augs, Policy policy) {
		// Each attribute name and value are joined with '|' and written exactly as received.
		writerBuffer.append("[" + element.rawname);
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getQName(i);
			String value = attributes.getValue(i);
			writerBuffer.append(" " + name + "|" + value);
		}
		writerBuffer.append("]");
		
	}

	@Override
	public void endElement(StringBuilder writerBuffer, QName element,
			Augmentations augs) {
		// The closing form uses the raw name of the element being ended.
		writerBuffer.append("[/"+element.rawname+"]");
	}

	@Override
	public void characters(StringBuilder writerBuffer, XMLString text,
			Augmentations augs) {
		// Text is copied unchanged from the slice of the XNI buffer.
		writerBuffer.append(new String(text.ch, text.offset, text.length));
	}

	/**
	 * Self-closing elements produce no output.
	 */
	@Override
	public void emptyElement(StringBuilder writerBuffer, QName element,
			XMLAttributes attributes, Augmentations augs, Policy policy) {
		
	}

}
