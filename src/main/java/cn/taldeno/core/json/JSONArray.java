/*
 * Keeps JSON values in an ArrayList, with JSONObject.NULL standing for JSON null. Parsing goes
 * through JSONObject.Parser and copies the parsed array's elements, added values pass through
 * JSONObject.wrap, and toString writes through JSONObject.write. The list field is package-private
 * so other classes in the package can read it directly.
 */
package cn.taldeno.core.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 有序的 JSON 数组
 */
public class JSONArray {

	final List<Object> list = new ArrayList<Object>();

	public JSONArray() {
	}

	public JSONArray(String source) throws JSONException {
		Object value = new JSONObject.Parser(source).parse();
		if (!(value instanceof JSONArray)) {
			throw new JSONException("A JSONArray text must begin with '['");
		}
		// The parser returns any JSON value, so text such as {"a":1} or 5 is rejected here rather
		// than cast.
		list.addAll(((JSONArray) value).list);
	}

	/**
	 * 由集合生成, 元素中的 bean 按其 getter 转为 JSONObject
	 */
	public JSONArray(Collection<?> collection) {
		if (collection != null) {
			for (Object o : collection) {
				list.add(JSONObject.wrap(o));
			}
		}
	}

	public int length() {
		return list.size();
	}

	/**
	 * Unlike opt, an out-of-range index throws, and a stored null comes back as JSONObject.NULL
	 * rather than Java null.
	 */
	public Object get(int index) throws JSONException {
		if (index < 0 || index >= list.size()) {
			throw new JSONException("JSONArray[" + index + "] not found");
		}
		return list.get(index);
	}

	/**
	 * @return 下标处的值, 不存在或为 null 时返回 null
	 */
	public Object opt(int index) {
		Object value = index < 0 || index >= list.size() ? null : list.get(index);
		// Maps the NULL marker to Java null, so callers see a missing index and a JSON null the
		// same way.
		return value == JSONObject.NULL ? null : value;
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object value = get(index);
		if (!(value instanceof JSONObject)) {
			throw new JSONException("JSONArray[" + index + "] is not a JSONObject");
		}
		return (JSONObject) value;
	}

	public String getString(int index) throws JSONException {
		Object value = get(index);
		if (value == JSONObject.NULL) {
			throw new JSONException("JSONArray[" + index + "] is null");
		}
		// Non-string values are returned in their toString form.
		return value.toString();
	}

	public JSONArray put(Object value) {
		list.add(JSONObject.wrap(value));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		JSONObject.write(this, sb);
		return sb.toString();
	}
}
