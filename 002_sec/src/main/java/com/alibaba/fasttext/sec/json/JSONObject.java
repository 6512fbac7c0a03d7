package com.alibaba.fasttext.sec.json;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Members written as a JSON object, in the order they were put. put accepts the types that
 * JSONArray.add accepts.
 */
public class JSONObject {

    public enum EncodeType {
        /** JSON escaping only (non-ASCII as \\u escapes) */
        RAW,
        /** HTML entities first, then JSON escaping */
        HTML
    }

    public static final char COMMA = ',';

    public static final char QUOTA = '"';

    private final Map<String, Object> members = new LinkedHashMap<String, Object>();

    /**
     * The contents of a JSON string literal for text; with HTML, markup characters become
     * entities first.
     */
    public static String escape(String text, EncodeType type) {
        if (type == EncodeType.HTML) {
            text = StringEscapeUtils.escapeHtml(text);
        }
        return StringEscapeUtils.escapeJava(text);
    }

    public JSONObject put(String name, Object value) {
        if (!JSONArray.isSupported(value)) {
            throw new RuntimeException("Unsupported type");
        }
        members.put(name, value);
        return this;
    }

    void build(EncodeType type, StringBuilder builder) {
        builder.append('{');
        String separator = "";
        for (Map.Entry<String, Object> member : members.entrySet()) {
            builder.append(separator).append(QUOTA).append(escape(member.getKey(), type)).append(QUOTA).append(':');
            JSONArray.buildValue(type, builder, member.getValue());
            separator = String.valueOf(COMMA);
        }
        builder.append('}');
    }

    @Override
    public String toString() {
        return toString(EncodeType.RAW);
    }

    public String toString(EncodeType type) {
        StringBuilder builder = new StringBuilder();
        build(type, builder);
        return builder.toString();
    }
}
