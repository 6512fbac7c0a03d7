/*
 * Collects values into a list and writes them out as JSON array text into a StringBuilder. add
 * admits only the types that isSupported accepts. toString walks the list through buildArray and
 * buildValue, and JSONObject also calls these for its member values, so nested objects, arrays and
 * primitive arrays all recurse through the same dispatch. The EncodeType chosen at toString is
 * passed unchanged to every level and only affects how strings are escaped.
 */
package com.alibaba.fasttext.sec.json;

import com.alibaba.fasttext.sec.json.JSONObject.EncodeType;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class JSONArray<T> {

	private List<T> jsonList = new ArrayList<T>();

	@Override
	public String toString() {
		return this.toString(EncodeType.RAW);
	}

	public String toString(EncodeType type) {
		StringBuilder builder = new StringBuilder();
		build(type, builder);
		return builder.toString();
	}

	/**
	 * Package-level entry so that buildValue and JSONObject can write a nested JSONArray into a
	 * shared builder; the list is turned into an Object[] first.
	 */
	void build(EncodeType type, StringBuilder builder) {
		buildArray(type, builder, jsonList.toArray());
	}

	/**
	 * Writes the elements in order, with COMMA only before the second and later ones; an empty
	 * array gives just the two brackets.
	 */
	private static void build(EncodeType type, StringBuilder builder,
			Object[] arrObj) {
		builder.append('[');
		for (int i = 0; i < arrObj.length; i++) {
			if (i > 0) {
				builder.append(JSONObject.COMMA);
			}
			buildValue(type, builder, arrObj[i]);
		}
		builder.append(']');
	}

	/**
	 * Writes one value; JSONObject writes its members' values here too.
	 */
	static void buildValue(EncodeType type, StringBuilder builder, Object value) {
		if (value == null) {
			builder.append("null");
		} else if (value instanceof String) {
			builder.append(JSONObject.QUOTA);
			builder.append(JSONObject.escape((String) value, type));
			builder.append(JSONObject.QUOTA);
		} else if (value instanceof JSONObject) {
			((JSONObject) value).build(type, builder);
		} else if (value instanceof Number || value instanceof Boolean) {
			// Numbers and booleans are written bare from toString, with RAW escaping whatever type
			// was requested.
			builder.append(JSONObject.escape(value.toString(),
					EncodeType.RAW));
		} else if (value.getClass().isArray()) {
			buildArray(type, builder, value);
		} else if (value instanceof JSONArray) {
			((JSONArray<?>) value).build(type, builder);
		} else {
			throw new RuntimeException("Unsupported type");
		}
	}

	/**
	 * Turns any array into an Object[] that build can walk. Primitive int, float, double, short,
	 * boolean and long arrays are boxed element by element, so int[]{1,2} becomes Integer[]{1,2}
	 * and is written as 1 and 2. Other arrays, such as byte[], go through reflective Array.get,
	 * which also boxes.
	 */
	static void buildArray(EncodeType type, StringBuilder builder, Object value) {
		int length = Array.getLength(value);
		Object[] arr;
		if (value instanceof Object[]) {
			arr = (Object[]) value;
		} else if (value instanceof int[]) {
			int[] arrValue = (int[]) value;
			arr = new Integer[length];
			for (int i = 0; i < length; i++) {
				arr[i] = arrValue[i];
			}
		} else if (value instanceof float[]) {
			float[] arrValue = (float[]) value;
			arr = new Float[length];
			for (int i = 0; i < length; i++) {
				arr[i] = arrValue[i];
			}
		} else if (value instanceof double[]) {
			double[] arrValue = (double[]) value;
			arr = new Double[length];
			for (int i = 0; i < length; i++) {
				arr[i] = arrValue[i];
			}
		} else if (value instanceof short[]) {
			short[] arrValue = (short[]) value;
			arr = new Short[length];
			for (int i = 0; i < length; i++) {
				arr[i] = arrValue[i];
			}
		} else if (value instanceof boolean[]) {
			boolean[] arrValue = (boolean[]) value;
			arr = new Boolean[length];
			for (int i = 0; i < length; i++) {
				arr[i] = arrValue[i];
			}
		} else if (value instanceof long[]) {
			long[] arrValue = (long[]) value;
			arr = new Long[length];
			for (int i = 0; i < length; i++) {
				arr[i] = arrValue[i];
			}
		} else {
			arr = new Object[length];
			for (int i = 0; i < length; i++) {
				arr[i] = Array.get(value, i);
			}
		}
		build(type, builder, arr);
	}

	/**
	 * Only the top-level value is checked here; elements inside an added array are checked when
	 * written, where buildValue throws on an unsupported one. Returns this so that calls can be
	 * chained.
	 */
	public JSONArray<T> add(T value) {
		if (isSupported(value)) {
			jsonList.add(value);
		} else {
			throw new RuntimeException("Unsupported type");
		}
		return this;
	}

	/**
	 * The types that build can write; JSONObject.put takes the same.
	 */
	static boolean isSupported(Object value) {
		return value == null || value instanceof JSONObject
				|| value instanceof String || value instanceof Number
				|| value instanceof Boolean || value instanceof JSONArray
				|| value.getClass().isArray();
	}

}
