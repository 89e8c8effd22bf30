/*
 * Key-value cache kept in a private SharedPreferences file of a given name. Strings are stored
 * directly. Lists are Java-serialized, Base64-encoded and stored as strings, so putList and
 * getListWithCast must use the same key and every element must be Serializable. Each write is
 * committed synchronously.
 */
package cn.taldeno.core.util.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.taldeno.core.constant.CorePreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的键值缓存(文本与对象列表), 保存在单独的 SharedPreferences 文件中
 */
public class CacheService {

	private final SharedPreferences prefs;

	public CacheService(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getCache(String key) {
		return prefs.getString(key, null);
	}

	public void addCache(String key, String value) {
		// commit writes to disk before returning, so this blocks the calling thread.
		prefs.edit().putString(key, value).commit();
	}

	public void deleteCache(String key) {
		prefs.edit().remove(key).commit();
	}

	public void clearCache() {
		prefs.edit().clear().commit();
	}

	/**
	 * 读取保存的列表, 只保留与 sample 同类的元素; 没有时返回空列表
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getListWithCast(T sample, String key) {
		List<T> result = new ArrayList<T>();
		String data = prefs.getString(key, null);
		if (data == null) {
			return result;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			List<Object> list = (List<Object>) in.readObject();
			in.close();
			for (Object o : list) {
				// Drops elements of other classes: a stored list of Strings and Integers read with
				// sample "" returns only the Strings. A null sample keeps all elements.
				if (sample == null || sample.getClass().isInstance(o)) {
					result.add((T) o);
				}
			}
		} catch (Exception e) {
			// Logs corrupt or unreadable data and returns the elements collected so far, usually
			// none.
			CorePreferences.ERROR("read cache list " + key, e);
		}
		return result;
	}

	public <T> boolean hasListItem(String key, T item) {
		// Decodes the whole stored list on each call, and matches with equals.
		return getListWithCast(item, key).contains(item);
	}

	/**
	 * 保存列表(元素需可序列化)
	 */
	public <T> void putList(String key, List<T> list) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Copies the list into an ArrayList so the stored form is always an ArrayList,
			// whatever list type was passed.
			out.writeObject(new ArrayList<T>(list));
			out.close();
			addCache(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			// Logs a failure, such as a non-serializable element, and leaves the previous stored
			// value in place.
			CorePreferences.ERROR("write cache list " + key, e);
		}
	}
}
