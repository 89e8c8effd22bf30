/*
 * Tests whether a string parses as a JSON object or as a JSON array by trying the parse and
 * turning a JSONException into false.
 */
package cn.taldeno.app.analyse.ext.json;

import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;

public class JSONUtil {
  /**
   * 是否为一个JsonString
   * 
   * @param value 值
   * @return true/false
   */
  public static boolean isJsonObject(String value) {
    boolean result = true;
    try {
      // The parsed result is discarded; only whether the constructor throws decides the answer.
      new JSONObject(value);
    } catch (JSONException e) {
      result = false;
    }
    return result;
  }

  /**
   * 是否为一个JsonArray
   * 
   * @param value 值
   * @return true/false
   */
  public static boolean isJsonArray(String value) {
    boolean result = true;
    try {
      new JSONArray(value);
    } catch (JSONException e) {
      result = false;
    }
    return result;
  }
}
