/*
 * Stand-in for the JSON library's serializer, written from its callers here: writes maps, lists,
 * strings, numbers, booleans and null as JSON, passing each object member's name through
 * every name filter and its value through every value filter.
 */
package com.alibaba.fastjson.serializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class JSONSerializer {

    private final SerializeWriter out;

    private final List<NameFilter> nameFilters = new ArrayList<NameFilter>();

    private final List<ValueFilter> valueFilters = new ArrayList<ValueFilter>();

    public JSONSerializer(SerializeWriter out) {
        this.out = out;
    }

    public List<NameFilter> getNameFilters() {
        return nameFilters;
    }

    public List<ValueFilter> getValueFilters() {
        return valueFilters;
    }

    public void write(Object value) {
        StringBuilder sb = out.buffer;
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String name = String.valueOf(entry.getKey());
                Object member = entry.getValue();
                for (NameFilter filter : nameFilters) {
                    name = filter.process(value, name, member);
                }
                for (ValueFilter filter : valueFilters) {
                    member = filter.process(value, name, member);
                }
                sb.append(separator);
                string(name);
                sb.append(':');
                write(member);
                separator = ",";
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                sb.append(separator);
                write(item);
                separator = ",";
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            // Any other value, arrays included, becomes the quoted string of its toString();
            // fastjson writes arrays as JSON arrays and beans as objects.
            string(value.toString());
        }
    }

    private void string(String s) {
        out.buffer.append('"').append(StringEscapeUtils.escapeJava(s)).append('"');
    }
}
