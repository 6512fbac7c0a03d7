/*
 * Detects XSS content in text, and can rewrite it, by running the text through a shared
 * strict-policy scanner and comparing the result with the input. The scan output has its HTML 4.0
 * entities decoded, and any difference from the original counts as a hit. On a hit, NONE leaves
 * the builder holding the raw input, while the other types apply the filter chosen by FilterType.
 * The convenience overloads use a process-wide default type.
 */
package com.alibaba.fasttext.sec.xss;

import com.alibaba.fasttext.sec.xss.filter.AddSpaceAfterLtFilter;
import com.alibaba.fasttext.sec.xss.filter.XssContentFilter;
import com.alibaba.fasttext.utils.asapi.impl.HTMLEntitiesCodec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class XssUtil {
	
	public enum FilterType {
		NONE, ADD_SPACE_AFTER_LT
	}
	
	/**
	 * Shared by all threads; changing it affects every later call of the overloads that take no
	 * explicit FilterType.
	 */
	private static volatile FilterType defaultType = FilterType.NONE;

	private static Map<FilterType, XssContentFilter> filterMap;
	
	private static XssXppScanner scanner;

	static {
		Map<FilterType, XssContentFilter> theFilterMap = new HashMap<FilterType, XssContentFilter>();
		theFilterMap.put(FilterType.ADD_SPACE_AFTER_LT,
				new AddSpaceAfterLtFilter());
		filterMap = Collections.unmodifiableMap(theFilterMap);
		try {
			// A PolicyException here aborts class initialization, so none of this class's methods
			// can be used afterwards.
			scanner = new XssXppScanner(Policy.getStrictPolicyInstance());
		} catch (PolicyException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setDefaultType(FilterType filterType) {
		defaultType = filterType;
	}
	
	public static FilterType getDefaultType()
	{
		return defaultType;
	}
	
	/**
	 * Passes a null builder, which is accepted only because the type is NONE.
	 */
	public static boolean isVulnerable(String input){
		return inputXssFilter(input, null, FilterType.NONE);
	}

	public static String inputXssFilter(String input) {
		StringBuilder sb = new StringBuilder();
		inputXssFilter(input, sb, defaultType);
		return sb.toString();
	}
	
	public static String inputXssFilter(String input, FilterType filterType) {
		StringBuilder sb = new StringBuilder();
		inputXssFilter(input, sb, filterType);
		return sb.toString();
	}

	/**
	 * 判定是否是含有Xss字符串。
	 * 
	 * @param input
	 * @param sb
	 *            输出字符串,null时忽略。
	 * @return 如果含有XSS向量,则返回true,否则返回false
	 * @throws IllegalArgumentException
	 *             传入input参数为null或sb参数为null时，调用的filterType不为FilterType.NONE时
	 * */
	public static boolean inputXssFilter(String input, StringBuilder sb) {
		return inputXssFilter(input, sb, defaultType);
	}

	/**
	 * 判定是否是含有Xss字符串。
	 * 
	 * @param input
	 * @param sb
	 *            输出字符串，判定类型(filterType)为FilterType.NONE时,忽略。
	 * @param filterType
	 *            过滤类型。
	 * @return 如果含有XSS向量,则返回true,否则返回false
	 * @throws IllegalArgumentException
	 *             传入input参数为null或sb参数为null时，调用的filterType不为FilterType.NONE时
	 * */
	public static boolean inputXssFilter(String input, StringBuilder sb,
			FilterType filterType) {
		if (!(valid(input, filterType) && (valid(sb) || filterType == FilterType.NONE))) {
			throw new IllegalArgumentException(
					"parameters should not be null.");
		}

		// Empty input is never a hit, and nothing is appended to the builder, even for filtering
		// types.
		if (input.isEmpty()) {
			return false;
		}

		String filterResult = filter(input);
		String decodedResult = HTMLEntitiesCodec.HTML40.decode(filterResult);

		// With NONE the builder, if one is given, receives the untouched input whatever the
		// verdict.
		if (filterType == FilterType.NONE) {
			if (valid(sb)) {
				sb.append(input);
			}
			return !input.equals(decodedResult);
		}

		if (input.equals(decodedResult)) {
			sb.append(input);
			return false;
		}

		// NONE has no map entry but never reaches this point; only a type added to the enum
		// without a registered filter ends at the exception below.
		XssContentFilter xssContentFilter = filterMap.get(filterType);

		if (xssContentFilter == null) {
			throw new IllegalArgumentException("Unrecognized FilterType.");
		}

		filterResult = xssContentFilter.doFilter(input);

		if (filterResult != null) {
			sb.append(filterResult);
		}

		return true;
	}

	private static boolean valid(Object... key) {
		for (Object obj : key) {
			if (obj == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Prints scanner failures and then rethrows them, so the caller still sees the exception.
	 */
	private static String filter(String html) {
		if (html == null || html.isEmpty()) {
			return html;
		}
		try {
			return scanner.scan(html);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
