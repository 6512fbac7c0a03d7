/*
 * Attaches or detaches custom tag and attribute handlers on the rule objects held by the scanner's
 * policy, so that later scans route matching elements through them. Each method normalizes names
 * with the policy's case rules before the lookup.
 */
package com.alibaba.fasttext.sec.xss;

import com.alibaba.fasttext.sec.xss.model.Attribute;
import com.alibaba.fasttext.sec.xss.model.Tag;

public class RemoveHandlerXssXppScanner extends AbstractXppScanner {

	public RemoveHandlerXssXppScanner(Policy policy) {
		super(policy);
	}

	/**
	 * Returns false and changes nothing when the policy has no rule for the tag; otherwise the
	 * handler replaces any earlier one.
	 */
	public boolean addTagHandler(String tagName, TagProcessHandler handler) {
		Tag tag = policy.getTagRules().get(policy.toElemsCase(tagName));
		if (tag != null) {
			tag.setActionHandler(handler);
			return true;
		} else {
			return false;
		}
	}

	public boolean removeTagHandler(String tagName) {
		Tag tag = policy.getTagRules().get(policy.toElemsCase(tagName));
		if (tag != null) {
			tag.setActionHandler(null);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The tag and the attribute must both be allowed by the policy already; if either is missing,
	 * false is returned.
	 */
	public boolean addAttributeHandler(String tagName, String attributeName,
			AttributeProcessHandler handler) {
		Tag tag = policy.getTagRules().get(policy.toElemsCase(tagName));
		if (tag != null) {
			Attribute attr = tag.getAllowedAttributes().get(
					policy.toAttrsCase(attributeName));
			if (attr != null) {
				attr.handler = handler;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean removeAttributeHandler(String tagName, String attributeName) {
		Tag tag = policy.getTagRules().get(policy.toElemsCase(tagName));
		if (tag != null) {
			Attribute attr = tag.getAllowedAttributes().get(
					policy.toAttrsCase(attributeName));
			if (attr != null) {
				attr.handler = null;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
