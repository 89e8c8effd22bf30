package cn.taldeno.app.analyse.store;

import android.content.SharedPreferences;
import android.util.Base64;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.store.SharedPreferenceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 的封装: 对象以 Java 序列化后的 Base64 文本保存
 */
public class SharedPreferencesUtil {

	private final SharedPreferences sharedPreferences;

	public SharedPreferencesUtil(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	/**
	 * 保存可序列化对象, value 为 null 时删除该键
	 */
	public void putObject(String key, Object value) {
		if (value == null) {
			clean(key);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			sharedPreferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (IOException e) {
			CorePreferences.ERROR("cannot store " + key, e);
		}
	}

	/**
	 * @return 保存的对象, 没有该键时返回 null
	 * @throws SharedPreferenceException 保存的内容无法读出或不是 clazz 类型
	 */
	public <T> T getObject(String key, Class<T> clazz) throws SharedPreferenceException {
		try {
			String text = sharedPreferences.getString(key, null);
			if (text == null) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				return clazz.cast(in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new SharedPreferenceException("cannot read " + key, e);
		}
	}

	public void clean(String key) {
		sharedPreferences.edit().remove(key).commit();
	}

	/**
	 * 删除名称中含有 part 的所有键
	 */
	public void cleanContain(String part) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (String key : sharedPreferences.getAll().keySet()) {
			if (key.contains(part)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}
