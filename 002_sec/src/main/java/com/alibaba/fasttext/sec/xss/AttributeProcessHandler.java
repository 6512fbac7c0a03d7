/*
 * Callback that writes one allowed attribute of a tag into the output builder, given that
 * attribute's rule, its tag and the policy.
 */
package com.alibaba.fasttext.sec.xss;

import com.alibaba.fasttext.sec.xss.model.Attribute;
import com.alibaba.fasttext.sec.xss.model.Tag;

/**
 * Attribute Process Handler
 * 
 */
public interface AttributeProcessHandler {

	/**
	 * The builder is shared with the caller's output, so whatever is appended here appears in the
	 * final result.
	 */
	void printAttribute(StringBuilder printWriter, String name, String value,
			Attribute attr, Tag parent, Policy policy);

}
