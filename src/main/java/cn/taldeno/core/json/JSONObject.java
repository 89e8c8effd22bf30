/*
 * JSON object model with its own recursive-descent Parser and its own writer, both shared with
 * JSONArray through that class's list field. Values are normalised by wrap on the way in: a Java
 * null becomes the NULL sentinel, collections and arrays become JSONArray, and maps and other
 * non-java.* objects become JSONObject through their getters. get throws when a key is absent or
 * maps to a Java null, but returns the sentinel for a JSON null; opt turns both cases into null.
 * toString serialises recursively through write and quote.
 */
package cn.taldeno.core.json;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON 对象: 保持键的插入顺序; 值为 String, Number, Boolean, JSONObject, JSONArray 或 NULL
 */
public class JSONObject {

	/** JSON 的 null */
	static final Object NULL = new Object() {
		// Gives "null" as its text, which write emits unquoted.
		@Override
		public String toString() {
			return "null";
		}
	};

	/**
	 * Output order follows insertion order; a duplicate key keeps the position of its first
	 * insertion but takes the last value.
	 */
	final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	public JSONObject(String source) throws JSONException {
		// The whole text is parsed, then the entries are copied; a top-level array or scalar is
		// rejected.
		Object value = new Parser(source).parse();
		if (!(value instanceof JSONObject)) {
			throw new JSONException("A JSONObject text must begin with '{'");
		}
		map.putAll(((JSONObject) value).map);
	}

	/**
	 * 由 bean 的公开 getter(getXxx / isXxx) 生成, 键为去掉前缀后首字母小写的属性名, 值为 null 的属性不输出
	 */
	public JSONObject(Object bean) {
		// getMethods includes inherited public methods in no set order, so the key order can vary.
		// For example, getUserName gives "userName", getURL gives "uRL", and isVip with a
		// primitive boolean return gives "vip"; an is-method returning Boolean is skipped.
		for (Method m : bean.getClass().getMethods()) {
			String name = m.getName();
			if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
					|| m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
				continue;
			}
			String key;
			if (name.startsWith("get") && name.length() > 3) {
				key = name.substring(3);
			} else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) {
				key = name.substring(2);
			} else {
				continue;
			}
			key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
			try {
				Object value = m.invoke(bean);
				if (value != null) {
					map.put(key, wrap(value));
				}
			} catch (Exception e) {
				// 取值失败的属性不输出
			}
		}
	}

	public Object get(String key) throws JSONException {
		Object value = key == null ? null : map.get(key);
		if (value == null) {
			throw new JSONException("JSONObject[" + quote(key) + "] not found");
		}
		return value;
	}

	/**
	 * @return 键对应的值, 不存在或为 null 时返回 null
	 */
	public Object opt(String key) {
		Object value = key == null ? null : map.get(key);
		// The NULL sentinel is reported as null, the same as a missing key.
		return value == NULL ? null : value;
	}

	/**
	 * @return 键对应的字符串, 值为 null 时返回 null(如 IM 历史消息里单聊的 groupid)
	 */
	public String getString(String key) throws JSONException {
		Object value = get(key);
		// Any other value is turned to text with toString; for example, the number 5 becomes "5".
		return value == NULL ? null : value.toString();
	}

	public int getInt(String key) throws JSONException {
		// Numeric strings are accepted and the result is truncated; for example, "3.7" gives 3.
		return toNumber(key, get(key)).intValue();
	}

	public long getLong(String key) throws JSONException {
		return toNumber(key, get(key)).longValue();
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object value = get(key);
		if (!(value instanceof JSONArray)) {
			throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray");
		}
		return (JSONArray) value;
	}

	public Iterator<String> keys() {
		return map.keySet().iterator();
	}

	/**
	 * Because wrap stores a null value as NULL, put(k, null) keeps the key and writes "k":null.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null) {
			throw new JSONException("Null key");
		}
		map.put(key, wrap(value));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(this, sb);
		return sb.toString();
	}

	private static Number toNumber(String key, Object value) throws JSONException {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			try {
				// The text is trimmed and parsed as a Double; for example, " 12 " gives 12.0.
				return Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				// 落到下面的异常
			}
		}
		throw new JSONException("JSONObject[" + quote(key) + "] is not a number");
	}

	/**
	 * 把 Java 值转为 JSON 值: 集合与数组转 JSONArray, Map 与 bean 转 JSONObject
	 */
	static Object wrap(Object value) {
		if (value == null) {
			return NULL;
		}
		if (value instanceof JSONObject || value instanceof JSONArray || value == NULL || value instanceof String
				|| value instanceof Number || value instanceof Boolean) {
			return value;
		}
		// Characters and enum constants are stored as their text; for example, the enum constant
		// RED becomes "RED".
		if (value instanceof Character || value instanceof Enum) {
			return value.toString();
		}
		if (value instanceof Collection) {
			return new JSONArray((Collection<?>) value);
		}
		// Arrays, including primitive ones read through reflection, are copied element by element
		// through JSONArray.put.
		if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(Array.get(value, i));
			}
			return array;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				// Map keys are turned to text with String.valueOf, so a null key becomes "null".
				object.map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
			}
			return object;
		}
		// Any other JDK type is stored as its toString text rather than read through its getters.
		if (value.getClass().getName().startsWith("java.")) {
			return value.toString();
		}
		return new JSONObject(value);
	}

	static void write(Object value, StringBuilder sb) {
		if (value instanceof JSONObject) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((JSONObject) value).map.entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				sb.append(quote(e.getKey())).append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (value instanceof JSONArray) {
			sb.append('[');
			boolean first = true;
			for (Object o : ((JSONArray) value).list) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(o, sb);
			}
			sb.append(']');
		} else if (value instanceof Double || value instanceof Float) {
			// NaN and infinities become null, since JSON has no literal for them. Whole values
			// below 1e15 in magnitude are written without a fraction, so 3.0 becomes 3 and 2.5
			// stays 2.5.
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				sb.append("null");
			} else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				sb.append((long) d);
			} else {
				sb.append(d);
			}
		} else if (value instanceof Number || value instanceof Boolean || value == NULL) {
			sb.append(value.toString());
		} else {
			// Strings, and any value not matched above, are written quoted.
			sb.append(quote(String.valueOf(value)));
		}
	}

	static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '/':
				// 避免 "</" 出现在 HTML 中
				sb.append(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/");
				break;
			default:
				if (c < 0x20 || (c >= 0x7f && c < 0xa0) || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}

	/**
	 * JSON 文本解析器(JSONObject 与 JSONArray 共用)
	 */
	static final class Parser {

		private final String text;

		private int pos;

		Parser(String text) throws JSONException {
			if (text == null) {
				throw new JSONException("Null JSON text");
			}
			this.text = text;
		}

		/**
		 * 解析整段文本, 其后只允许空白
		 */
		Object parse() throws JSONException {
			// Anything other than whitespace after the value is an error; for example, "{} x" is
			// rejected.
			Object value = nextValue();
			if (nextClean() != 0) {
				throw error("Unexpected text after the JSON value");
			}
			return value;
		}

		private Object nextValue() throws JSONException {
			char c = nextClean();
			switch (c) {
			case 0:
				throw error("Unexpected end of text");
			case '{':
				return readObject();
			case '[':
				return readArray();
			case '"':
			case '\'':
				return readString(c);
			default:
				// An unquoted token runs to the next delimiter or whitespace; it starts at pos - 1
				// because nextClean already consumed its first character.
				int start = pos - 1;
				while (pos < text.length() && ",:]}[{\"' \t\r\n".indexOf(text.charAt(pos)) < 0) {
					pos++;
				}
				return readLiteral(text.substring(start, pos));
			}
		}

		private Object readLiteral(String word) throws JSONException {
			if ("true".equals(word)) {
				return Boolean.TRUE;
			}
			if ("false".equals(word)) {
				return Boolean.FALSE;
			}
			if ("null".equals(word)) {
				return NULL;
			}
			try {
				// Without a dot or exponent, the token is parsed as a long and narrowed to Integer
				// when it fits; for example, "42" gives Integer and "3000000000" gives Long. A
				// token that fails as a long is retried as a Double.
				if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0) {
					long l = Long.parseLong(word);
					if (l == (int) l) {
						return Integer.valueOf((int) l);
					}
					return Long.valueOf(l);
				}
				return Double.valueOf(word);
			} catch (NumberFormatException e) {
				try {
					return Double.valueOf(word);
				} catch (NumberFormatException e2) {
					throw error("Unexpected token '" + word + "'");
				}
			}
		}

		private JSONObject readObject() throws JSONException {
			JSONObject object = new JSONObject();
			// Keys may be quoted with " or '. After a comma, the next character must start a key,
			// so "{\"a\":1,}" fails at '}'.
			char c = nextClean();
			if (c == '}') {
				return object;
			}
			while (true) {
				if (c != '"' && c != '\'') {
					throw error("Expected a quoted key");
				}
				String key = readString(c);
				if (nextClean() != ':') {
					throw error("Expected ':' after key " + key);
				}
				// A repeated key overwrites the earlier value.
				object.map.put(key, nextValue());
				c = nextClean();
				if (c == '}') {
					return object;
				}
				if (c != ',') {
					throw error("Expected ',' or '}'");
				}
				c = nextClean();
			}
		}

		private JSONArray readArray() throws JSONException {
			JSONArray array = new JSONArray();
			char c = nextClean();
			if (c == ']') {
				return array;
			}
			if (c == 0) {
				throw error("Unterminated array");
			}
			// pos steps back so that nextValue reads the first element's opening character again.
			pos--;
			while (true) {
				array.list.add(nextValue());
				c = nextClean();
				if (c == ']') {
					return array;
				}
				if (c != ',') {
					throw error("Expected ',' or ']'");
				}
			}
		}

		/**
		 * Starts just after the opening quote and stops at the matching quote, so a single-quoted
		 * string may contain an unescaped ".
		 */
		private String readString(char quote) throws JSONException {
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (pos >= text.length()) {
					throw error("Unterminated string");
				}
				char c = text.charAt(pos++);
				if (c == quote) {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (pos >= text.length()) {
					throw error("Unterminated string");
				}
				c = text.charAt(pos++);
				switch (c) {
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'u':
					if (pos + 4 > text.length()) {
						throw error("Bad \\u escape");
					}
					try {
						sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					} catch (NumberFormatException e) {
						throw error("Bad \\u escape");
					}
					pos += 4;
					break;
				// Any other escaped character is kept as itself; for example, \/ gives / and \q
				// gives q.
				default:
					sb.append(c);
				}
			}
		}

		/**
		 * @return 下一个非空白字符, 文本结束时返回 0
		 */
		private char nextClean() {
			while (pos < text.length()) {
				char c = text.charAt(pos++);
				// Characters up to and including the space, NUL among them, are skipped along with
				// the BOM, so a return value of 0 can only mean the end of the text.
				if (c > ' ' && c != '\uFEFF') {
					return c;
				}
			}
			return 0;
		}

		private JSONException error(String message) {
			// The message gives the position and up to 20 characters on each side of it.
			String near = text.substring(Math.max(0, pos - 20), Math.min(text.length(), pos + 20));
			return new JSONException(message + " at " + pos + " near [" + near + "]");
		}
	}
}
