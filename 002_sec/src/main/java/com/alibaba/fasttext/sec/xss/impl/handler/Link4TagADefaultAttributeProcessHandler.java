/*
 * Decides how a link attribute is written. A bare "#" or "." passes unchanged, and a URL accepted
 * by the URL whitelist or by the host pattern passes with its quotes escaped. Anything else is
 * rewritten as a configured prefix followed by the Base62 form of the value, or dropped when no
 * prefix is configured.
 */
package com.alibaba.fasttext.sec.xss.impl.handler;

import com.alibaba.fasttext.sec.url.CheckSafeUrl;
import com.alibaba.fasttext.sec.url.ParseWhiteListException;
import com.alibaba.fasttext.sec.xss.AttributeProcessHandler;
import com.alibaba.fasttext.sec.xss.Policy;
import com.alibaba.fasttext.sec.xss.model.Attribute;
import com.alibaba.fasttext.sec.xss.model.Tag;
import com.alibaba.fasttext.utils.asapi.impl.Base62;

import java.util.regex.Pattern;

public class Link4TagADefaultAttributeProcessHandler implements
		AttributeProcessHandler {
	
	private static final String PREFIX_KEY = "simpleanti_url_prefix";

	private static final String[] NO_REPLACE = new String[] { "#", ".", };
	
	private String prefix = null;
	
	/**
	 * Lower-case only; it accepts an optional http or https scheme, then '//', any subdomain
	 * labels, one of the listed names, a listed suffix and an optional path.
	 */
	private String exp = "^(http[s]{0,1}:){0,1}//([a-z0-9\\-_]+\\.)*(huanqiu|globaltimes|kitco|export\\-entreprises)\\.(com|net|cn|com\\.cn)(/.*)?$";
	
	private Pattern p = Pattern.compile(exp);

	public void printAttribute(StringBuilder printWriter, String name,
			String value, Attribute attr, Tag parent, Policy policy) {
		
		value = value.trim();
		for (String noReplace : NO_REPLACE) {
			if (noReplace.equals(value)) {
				printWriter.append(' ');
				printWriter.append(name);
				printWriter.append('=');
				printWriter.append('"');
				printWriter.append(value);
				printWriter.append('"');
				return;
			}
		}

		// 白名单内或符合正则的URL直接放行
		boolean isAliGroupDomain = false;
		try{
			if(CheckSafeUrl.getDefaultInstance().inWhiteList(value)){
				isAliGroupDomain = true;
			}else if(p.matcher(value).find()){
				isAliGroupDomain = true;
			}
		}catch (ParseWhiteListException e){
			isAliGroupDomain = false;
		}
		
		if (isAliGroupDomain) {
			printWriter.append(' ');
			printWriter.append(name);
			printWriter.append('=');
			printWriter.append('"');
			printWriter.append(encodeAttributeValue(value));
			printWriter.append('"');
			return;
		}
		
		if (prefix == null)
		{
			// Read once from the policy directives and then kept in this handler instance.
			prefix = policy.getDirectives().get(PREFIX_KEY);
		}
		
		if (prefix == null)
		{
			return;
		}
		
		String encodeStr = Base62.encode(value);
		
		printWriter.append(' ');
		printWriter.append(name);
		printWriter.append('=');
		printWriter.append('"');
		printWriter.append(encodeAttributeValue(prefix + encodeStr));
		printWriter.append('"');
	}

	private static String encodeAttributeValue(String value) {
		return value == null ? null : value.replace("\"", "&quot;");
	}
}
