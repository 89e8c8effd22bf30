/*
 * Fills beans from parsed JSON. copy makes an instance through the no-argument constructor, even a
 * private one, and hands it to fill, which walks the class and its superclasses and sets each
 * writable instance field whose name appears in the JSON. convert chooses a conversion from the
 * field's declared type; for nested beans it calls back into copy, and for list and array elements
 * it calls itself. toArray and toNumber also accept JSON text and numbers written as strings.
 * Every failure surfaces as ReflectException naming the field.
 */
package cn.taldeno.core.reflect;

import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * JSON -> bean: JSON 的键与字段名相同(含父类字段), 按字段类型转换;
 * String 字段接收任意值的文本(对象与数组为其 JSON 文本), 数值字段也接收数字字符串,
 * bean 字段与 List&lt;bean&gt; 字段递归复制
 */
public final class ReflectUtil {

	private ReflectUtil() {
	}

	/**
	 * 新建 clazz 的实例(需要无参构造方法)并用 json 填充
	 */
	public static Object copy(Class<?> clazz, JSONObject json) throws ReflectException {
		Object target;
		try {
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			// Allows private constructors, so beans need not expose a public one.
			constructor.setAccessible(true);
			// Any construction failure, such as a missing no-argument constructor or an abstract
			// class, becomes a ReflectException.
			target = constructor.newInstance();
		} catch (Exception e) {
			throw new ReflectException("cannot create " + clazz.getName(), e);
		}
		return fill(target, json);
	}

	/**
	 * 用 json 填充已有对象, JSON 中没有或为 null 的字段保持原值
	 */
	public static Object fill(Object target, JSONObject json) throws ReflectException {
		if (json == null) {
			throw new ReflectException("no JSON to copy into " + target.getClass().getName());
		}
		// Starts at the runtime class and climbs up to Object, which is excluded, so inherited
		// fields are filled too; a field name declared in both a subclass and its parent is set in
		// both from the same key.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static and final fields are never written, and synthetic fields, such as an
				// inner class's reference to its outer instance, are skipped.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
					continue;
				}
				Object value = json.opt(field.getName());
				if (value == null) {
					continue;
				}
				Object converted = convert(value, field.getType(), field.getGenericType(), field.getName());
				// convert returns null for a bean field given an empty string or an empty array,
				// so the field keeps its value instead of being cleared.
				if (converted == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// Field.set unboxes a wrapper into a primitive field, so an Integer can be
					// stored into an int.
					field.set(target, converted);
				} catch (Exception e) {
					throw new ReflectException("cannot set " + c.getName() + "." + field.getName(), e);
				}
			}
		}
		return target;
	}

	private static Object convert(Object value, Class<?> type, Type genericType, String name) throws ReflectException {
		if (type == String.class) {
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Narrowed by Number.intValue, so 3.9 or "3.9" both become 3.
			return Integer.valueOf(toNumber(value, name).intValue());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(toNumber(value, name).longValue());
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(toNumber(value, name).doubleValue());
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(toNumber(value, name).floatValue());
		}
		if (type == short.class || type == Short.class) {
			return Short.valueOf(toNumber(value, name).shortValue());
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			String s = value.toString().trim();
			// Strings other than true and false fall back to a numeric test: "1" gives true, "0"
			// and "" give false, and text such as "yes" throws ReflectException from toNumber.
			return Boolean.valueOf("true".equalsIgnoreCase(s) || (s.length() > 0 && !"false".equalsIgnoreCase(s) && toNumber(value, name).doubleValue() != 0));
		}
		// A value already of the field's type, such as a JSONObject for a JSONObject field, is
		// used as it is.
		if (type.isInstance(value)) {
			return value;
		}
		// Collection counts as a list target; other collection types such as Set do not match here
		// and end in the unsupported-type error further down.
		if (List.class.isAssignableFrom(type) || type == Collection.class) {
			JSONArray array = toArray(value, name);
			Type elementType = Object.class;
			if (genericType instanceof ParameterizedType) {
				// Only the first type argument is used; a wildcard or a nested generic such as
				// List<List<X>> is not a Class, so its elements are kept as raw JSON values.
				elementType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			}
			Class<?> elementClass = elementType instanceof Class ? (Class<?>) elementType : Object.class;
			// Gives an ArrayList for List, Collection and ArrayList fields and a LinkedList
			// otherwise; a field type that fits neither, such as Vector, is rejected just below.
			List<Object> list = type.isAssignableFrom(ArrayList.class) ? new ArrayList<Object>() : new LinkedList<Object>();
			if (!type.isInstance(list)) {
				throw new ReflectException("unsupported list type " + type.getName() + " of " + name);
			}
			for (int i = 0; i < array.length(); i++) {
				Object element = array.opt(i);
				// JSON nulls stay null in the list, whereas the array branch below leaves such
				// slots at their default, for example 0 in an int[].
				list.add(element == null ? null : convert(element, elementClass, elementClass, name));
			}
			return list;
		}
		if (type.isArray()) {
			JSONArray array = toArray(value, name);
			Object result = Array.newInstance(type.getComponentType(), array.length());
			for (int i = 0; i < array.length(); i++) {
				Object element = array.opt(i);
				if (element != null) {
					Array.set(result, i, convert(element, type.getComponentType(), type.getComponentType(), name));
				}
			}
			return result;
		}
		// Other primitives and java.* types such as Date or Map have no conversion; any remaining
		// type is treated as a nested bean.
		if (type.isPrimitive() || type.getName().startsWith("java.")) {
			throw new ReflectException("unsupported type " + type.getName() + " of " + name);
		}
		// bean: 空字符串或空数组(部分服务端以 [] 表示空对象)视为没有值
		if (value instanceof JSONArray && ((JSONArray) value).length() == 0) {
			return null;
		}
		if (value instanceof String && ((String) value).trim().length() == 0) {
			return null;
		}
		// A bean field also accepts a string that holds object text, such as {"id":1}.
		if (value instanceof String) {
			try {
				value = new JSONObject((String) value);
			} catch (JSONException e) {
				throw new ReflectException(name + " is not an object: " + value, e);
			}
		}
		if (!(value instanceof JSONObject)) {
			throw new ReflectException(name + " is not an object: " + value);
		}
		// Recurses through copy, so the nested class also needs a no-argument constructor.
		return copy(type, (JSONObject) value);
	}

	/**
	 * Accepts a parsed array or array text such as "[1,2]"; anything else, including a single
	 * number, is an error.
	 */
	private static JSONArray toArray(Object value, String name) throws ReflectException {
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String) {
			try {
				return new JSONArray((String) value);
			} catch (JSONException e) {
				throw new ReflectException(name + " is not an array: " + value, e);
			}
		}
		throw new ReflectException(name + " is not an array: " + value);
	}

	private static Number toNumber(Object value, String name) throws ReflectException {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		}
		String s = value.toString().trim();
		// A blank string counts as 0, so "" in an int field sets 0 rather than failing.
		if (s.length() == 0) {
			return Integer.valueOf(0);
		}
		try {
			// Tries Long first so that whole numbers keep full precision; for example,
			// "9007199254740993" stays exact where a double would round it. Double then handles
			// "1.5" or "1e3".
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(s);
			} catch (NumberFormatException e2) {
				throw new ReflectException(name + " is not a number: " + s, e2);
			}
		}
	}
}
