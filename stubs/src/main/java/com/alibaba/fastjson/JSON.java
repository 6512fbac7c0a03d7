/*
 * Stand-in for the JSON library's JSON.parse, written from its callers here: objects come back as
 * LinkedHashMap, arrays as ArrayList, numbers as Integer, Long or BigDecimal, then strings,
 * booleans and null. Malformed text throws IllegalArgumentException.
 */
package com.alibaba.fastjson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSON {

    private final String text;

    private int pos;

    private JSON(String text) {
        this.text = text;
    }

    /**
     * Null text throws NullPointerException here, whereas fastjson's JSON.parse returns null;
     * malformed text throws IllegalArgumentException rather than fastjson's JSONException.
     */
    public static Object parse(String text) {
        JSON parser = new JSON(text);
        Object value = parser.value();
        parser.space();
        if (parser.pos != text.length()) {
            throw parser.error();
        }
        return value;
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("malformed JSON at " + pos + ": " + text);
    }

    private void space() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean next(char c) {
        space();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!next(c)) {
            throw error();
        }
    }

    private Object value() {
        space();
        if (pos >= text.length()) {
            throw error();
        }
        char c = text.charAt(pos);
        if (c == '{') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            if (!next('}')) {
                do {
                    space();
                    String name = string();
                    expect(':');
                    map.put(name, value());
                } while (next(','));
                expect('}');
            }
            return map;
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<Object>();
            if (!next(']')) {
                do {
                    list.add(value());
                } while (next(','));
                expect(']');
            }
            return list;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (text.startsWith(word, pos)) {
                pos += word.length();
                return "null".equals(word) ? null : Boolean.valueOf(word);
            }
        }
        return number();
    }

    /**
     * Only double-quoted strings are read here; fastjson's default parser features also accept
     * single-quoted strings and unquoted member names.
     */
    private String string() {
        if (pos >= text.length() || text.charAt(pos) != '"') {
            throw error();
        }
        StringBuilder sb = new StringBuilder();
        for (pos++; pos < text.length(); pos++) {
            char c = text.charAt(pos);
            if (c == '"') {
                pos++;
                return sb.toString();
            }
            if (c == '\\') {
                if (++pos >= text.length()) {
                    break;
                }
                c = text.charAt(pos);
                int i = "\"\\/bfnrt".indexOf(c);
                if (c == 'u' && pos + 4 < text.length()) {
                    try {
                        sb.append((char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16));
                    } catch (NumberFormatException e) {
                        throw error();
                    }
                    pos += 4;
                } else if (i >= 0) {
                    sb.append("\"\\/\b\f\n\r\t".charAt(i));
                } else {
                    throw error();
                }
            } else {
                sb.append(c);
            }
        }
        throw error();
    }

    private Object number() {
        int start = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        try {
            BigDecimal number = new BigDecimal(text.substring(start, pos));
            if (number.scale() > 0 || text.substring(start, pos).matches(".*[.eE].*")) {
                return number;
            }
            long value = number.longValueExact();
            return value == (int) value ? Integer.valueOf((int) value) : Long.valueOf(value);
        } catch (ArithmeticException e) {
            return new BigDecimal(text.substring(start, pos));
        } catch (NumberFormatException e) {
            throw error();
        }
    }
}
