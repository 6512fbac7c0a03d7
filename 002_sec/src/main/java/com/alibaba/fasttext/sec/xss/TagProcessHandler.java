/*
 * Callbacks that mirror the Xerces XNI element, text and empty-element events, each writing its
 * own rendering of the event into the shared output builder. Only the start and empty-element
 * calls receive the policy, which they use to look up attribute rules.
 */
package com.alibaba.fasttext.sec.xss;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLString;

/**
 * Tag Process Handler
 * 
 */
public interface TagProcessHandler {

	void startElement(final StringBuilder writerBuffer, final QName element,
			final XMLAttributes attributes, final Augmentations augs,
			final Policy policy);

	void endElement(final StringBuilder writerBuffer, final QName element,
			final Augmentations augs);

	void characters(final StringBuilder writerBuffer, final XMLString text,
			final Augmentations augs);

	void emptyElement(final StringBuilder writerBuffer, final QName element,
			final XMLAttributes attributes, final Augmentations augs,
			final Policy policy);

}
