package com.alibaba.fasttext.sec.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.alibaba.fasttext.sec.codec.JavaScriptEncode;
import com.alibaba.fasttext.sec.url.CheckSafeUrl;
import com.alibaba.fasttext.sec.url.ParseWhiteListException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class JSONTextJSFilter {

	static Pattern replace = Pattern.compile("(<script>)|(</script>)",
			Pattern.CASE_INSENSITIVE);

	static ValueFilter vf = new ValueFilter() {
		public Object process(Object source, String name, Object value) {
			if (value instanceof String) {
				String str = (String) value;
				if (StringUtils.startsWithIgnoreCase(str, "http://") || StringUtils.startsWithIgnoreCase(str, "https://")
						|| str.startsWith("//")) {
					try {
						if (CheckSafeUrl.getDefaultInstance().inWhiteList(str)) {
							return str;
						}
					} catch (ParseWhiteListException e) {
					}
					return "";
				}
				// Only the exact tags <script> and </script>, in any case, are removed before
				// escaping; a tag with attributes or spaces is not matched and is left to the
				// JavaScript escaping.
				Matcher m = replace.matcher(str);
				if (m.find()) {
					str = m.replaceAll("");
				}
				return JavaScriptEncode.escapedJavaScriptValue(str);
			}
			return value;
		}
	};

	static NameFilter nf = new NameFilter() {
		public String process(Object source, String name, Object value) {
			return JavaScriptEncode.escapedJavaScript(name);
		}
	};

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
}
