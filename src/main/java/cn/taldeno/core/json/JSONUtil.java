/*
 * Tests whether a string parses as a JSON object or as a JSON array by building one and treating a
 * JSONException as false.
 */
package cn.taldeno.core.json;

/**
 * JSONUtil json工具类
 * 
 */
public class JSONUtil {

	/**
	 * isJsonObject JSON字符串是不是JSONObject JSON数据
	 * 
	 * @return
	 */
	public static boolean isJsonObject(String jsonString) {
		boolean result = false;
		try {
			new JSONObject(jsonString);
			result = true;
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * isJsonArray JSON字符串是不是JSONArray JSON数据
	 * 
	 * @return
	 */
	public static boolean isJsonArray(String jsonString) {
		boolean result = false;
		try {
			// Only JSONException is caught, so any other exception type propagates to the caller.
			new JSONArray(jsonString);
			result = true;
		} catch (JSONException e) {
		}
		return result;
	}
}
