package com.alibaba.fasttext.sec.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.alibaba.fasttext.sec.codec.HtmlFastEntities;
import com.alibaba.fasttext.sec.url.CheckSafeUrl;
import com.alibaba.fasttext.sec.url.ParseWhiteListException;
import com.alibaba.fasttext.utils.asapi.impl.HTMLEntitiesCodec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class JSONTextHTMLFilter {

	/**
	 * Holds the key set only for the duration of one keyed jsonTextValueFilter call on the current
	 * thread; otherwise it is null, and vfm then leaves every value alone.
	 */
	private static ThreadLocal<Set<String>> cache = new ThreadLocal<Set<String>>();

	private static ValueFilter vfm = new ValueFilter() {
		@SuppressWarnings("unchecked")
		public Object process(Object source, String name, Object value) {
			Set<String> keys = cache.get();
			// Only members whose name is in the key set are touched; with keys {a, teg}, a value
			// under b such as 2<dd> is written unchanged.
			if (keys != null && keys.contains(name)) {
				if (value instanceof String) {
					String v = (String) value;
					return escape(v);
				} else if (value instanceof List) {
					// String elements of a list are replaced in place in the freshly parsed list,
					// and non-string elements are left as they are; vf below does the same for
					// every list.
					List list = (List) value;
					for (int i = 0; i < list.size(); i++) {
						Object obj = list.get(i);
						if (obj instanceof String) {
							String str = (String) obj;
							obj = escape(str);
							list.set(i, obj);
						}
					}
					return list;
				}
			}
			return value;
		}

		private String escape(String str) {
			if (StringUtils.startsWithIgnoreCase(str, "http://") || StringUtils.startsWithIgnoreCase(str, "https://")
					|| str.startsWith("//")) {
				try {
					if (!CheckSafeUrl.getDefaultInstance().inWhiteList(str)) {
						return "";
					}
				} catch (ParseWhiteListException e) {
					return "";
				}
			}
			return HtmlFastEntities.HTML40.escape(str);
		}
	};

	private static ValueFilter vf = new ValueFilter() {
		@SuppressWarnings("unchecked")
		public Object process(Object source, String name, Object value) {
			if (value instanceof String) {
				String v = (String) value;
				return escape(v);
			} else if (value instanceof List) {
				List list = (List) value;
				for (int i = 0; i < list.size(); i++) {
					Object obj = list.get(i);
					if (obj instanceof String) {
						String str = (String) obj;
						obj = escape(str);
						list.set(i, obj);
					}
				}
				return list;
			}
			return value;
		}

		private String escape(String str) {
			if (StringUtils.startsWithIgnoreCase(str, "http://") || StringUtils.startsWithIgnoreCase(str, "https://")
					|| str.startsWith("//")) {
				try {
					if (!CheckSafeUrl.getDefaultInstance().inWhiteList(str)) {
						return "";
					}
				} catch (ParseWhiteListException e) {
					return "";
				}
			}
			return HtmlFastEntities.HTML40.escape(str);
		}
	};

	private static NameFilter nf = new NameFilter() {
		public String process(Object source, String name, Object value) {
			return HtmlFastEntities.HTML40.escape(name);
		}
	};

	/**
	 * Escapes member names through nf as well as values through vf.
	 */
	public static String jsonTextFilter(String jsonText) {
		Object obj = JSON.parse(jsonText);
		SerializeWriter out = new SerializeWriter();
		JSONSerializer serializer = new JSONSerializer(out);
		serializer.getNameFilters().add(nf);
		serializer.getValueFilters().add(vf);
		serializer.write(obj);
		String rt = out.toString();
		out.close();
		return rt;
	}

	public static String jsonTextValueFilter(String jsonText) {
		Object obj = JSON.parse(jsonText);
		SerializeWriter out = new SerializeWriter();
		JSONSerializer serializer = new JSONSerializer(out);
		serializer.getValueFilters().add(vf);
		serializer.write(obj);
		String rt = out.toString();
		out.close();
		return rt;
	}

	public static String jsonTextValueFilter(String jsonText, Set<String> keys) {
		cache.set(keys);
		try {
			Object obj = JSON.parse(jsonText);
			SerializeWriter out = new SerializeWriter();
			JSONSerializer serializer = new JSONSerializer(out);
			serializer.getValueFilters().add(vfm);
			serializer.write(obj);
			String rt = out.toString();
			out.close();
			return rt;
		} finally {
			cache.remove();
		}
	}

	/**
	 * Demo that prints the three filter forms on sample JSON, then an HTML40 encode and decode
	 * round trip of a font tag.
	 */
	public static void main(String[] args) {

		String text = "{\"a\":\"&lt;script\",\"b\":2,\"c\":{\"teg\":\"<abc\"}}";
		text = jsonTextFilter(text);
		System.out.println(text);

		text = "{\"a\":\"&lt;script\",\"b\":\"2<dd>\",\"c\":{\"teg\":[\"<abc\",\"dddd\"]}}";
		String text1 = jsonTextValueFilter(text);
		System.out.println(text1);

		Set<String> keys = new HashSet<String>();
		keys.add("a");
		keys.add("teg");
		String text2 = jsonTextValueFilter(text, keys);
		System.out.println(text2);

		String s = "<font color='red'>l</font>";
		System.out.println(s = HTMLEntitiesCodec.HTML40.encode(null, s));
		System.out.println(s = HTMLEntitiesCodec.HTML40.decode(s));

	}

}
