/*
 * Drops every element it is attached to: each callback only logs at debug level and appends
 * nothing, so the tag, its attributes and any text it encloses vanish from the output.
 */
package com.alibaba.fasttext.sec.xss.impl.handler;

import com.alibaba.fasttext.sec.xss.Policy;
import com.alibaba.fasttext.sec.xss.TagProcessHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;

public class JavaScriptDefaultHandler implements TagProcessHandler {
	private static final Log log = LogFactory
			.getLog(JavaScriptDefaultHandler.class);

	@Override
	public void startElement(StringBuilder writerBuffer, QName element,
			XMLAttributes attributes, Augmentations augs, Policy policy)
			throws XNIException {
		// Attributes are not inspected.
		log.debug("no output content for startElement");
	}

	@Override
	public void endElement(StringBuilder writerBuffer, QName element,
			Augmentations augs) {
		log.debug("no output content for endElement.");
	}

	@Override
	public void characters(StringBuilder writerBuffer, XMLString text,
			Augmentations augs) throws XNIException {
		// Inline text, such as a script body, is discarded here along with the surrounding tags.
		log.debug("no output content for characters.");
	}

	@Override
	public void emptyElement(StringBuilder writerBuffer, QName element,
			XMLAttributes attributes, Augmentations augs, Policy policy) {
		// Self-closing forms are dropped the same way.
		log.debug("no output content for emptyElement.");
	}

}
