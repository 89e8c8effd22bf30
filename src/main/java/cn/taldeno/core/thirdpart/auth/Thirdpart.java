/*
 * Keeps per-platform OAuth access tokens in a private SharedPreferences file named "weibo" and
 * maps a platform type code to its authorize, upload and update URLs. One lazily created instance
 * is shared. After login, callers store a token with bind, check it with isBind, read it with
 * getAccessToken and remove it with unBind. Hosts come from system properties, with built-in
 * defaults.
 */
package cn.taldeno.core.thirdpart.auth;

import android.content.Context;
import android.text.TextUtils;

import cn.taldeno.core.thirdpart.auth.dto.AccessToken;
import cn.taldeno.core.util.store.SharedPreferenceException;
import cn.taldeno.core.util.store.SharedPreferencesUtil;

/**
 * @描述:新浪微博的使用
 **/
public class Thirdpart {

	public static final String ACTION_THIRDPART_TYPE = "ACTION_THIRDPART_TYPE";

	/**
	 * Type codes are also the suffix of the token key, so changing a value leaves tokens saved
	 * under the old key unreachable.
	 */
	public static final int TYPE_SINA_WEIBO = 1;
	public static final int TYPE_QQ_WEIBO = 2;
	public static final int TYPE_QQ_COMMUNITY_LOGIN = 3;
	public static final int TYPE_SINA_LOGIN = 4;

	/**
	 * The host is read once, when the class loads, from the priviza.sina.url system property;
	 * setting the property later does not change these fields.
	 */
	public static String SINA_URL_OAUTH2_ACCESS_AUTHORIZE = System.getProperty("priviza.sina.url", "https://api.weibo.com") + "/oauth2/authorize";
	public static String SINA_SERVER = System.getProperty("priviza.sina.url", "https://api.weibo.com") + "/2/";
	public static String SINA_UPLOAD_URL = SINA_SERVER + "statuses/upload.json";
	public static String SINA_UPDATE_URL = SINA_SERVER + "statuses/update.json";

	public static String QQ_URL_OAUTH2_ACCESS_AUTHORIZE = System.getProperty("priviza.qqweibo.url", "https://open.t.qq.com") + "/cgi-bin/oauth2/authorize";
	public static String QQ_UPLOAD_URL = System.getProperty("priviza.qqweibo.url", "https://open.t.qq.com") + "/api/t/add_pic";
	public static String QQ_UPDATE_URL = System.getProperty("priviza.qqweibo.url", "https://open.t.qq.com") + "/api/t/add";

	/**
	 * This is the only URL that can be replaced at runtime, through the setter below.
	 */
	private static String QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url = System.getProperty("priviza.qq.url", "https://graph.qq.com") + "/oauth2.0/authorize";
	private static Thirdpart instance;
	/**
	 * The token key for a type is this prefix plus the code; for example, type 2 gives
	 * ACCESS_TOKEN_2.
	 */
	private String KEY_PREFIX = "ACCESS_TOKEN_";
	private SharedPreferencesUtil sharedPrefUtil;
	private AppKeyInfo appKeyInfo;

	private Thirdpart(Context context) {
		sharedPrefUtil = new SharedPreferencesUtil(context.getSharedPreferences("weibo", Context.MODE_PRIVATE));
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static Thirdpart getInstace(Context context) {
		if (instance == null) {
			instance = new Thirdpart(context);
		}
		return instance;
	}

	public AppKeyInfo getAppKeyInfo() {
		return appKeyInfo;
	}

	public void setAppKeyInfo(AppKeyInfo appKeyInfo) {
		this.appKeyInfo = appKeyInfo;
	}

	public void setQQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url(String qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url) {
		// A null or empty argument keeps the current URL. The field is static, so a change applies
		// to every caller.
		QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url = TextUtils.isEmpty(qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url) ? QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url
				: qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url;
	}

	public boolean isBind(int type) {
		AccessToken accessToken = null;
		try {
			accessToken = sharedPrefUtil.getObject(KEY_PREFIX + type, AccessToken.class);
		} catch (SharedPreferenceException e) {
			e.printStackTrace();
		}
		// Returns false when nothing is read or the read throws; otherwise the stored token's
		// isSessionValid decides.
		return accessToken == null ? false : accessToken.isSessionValid();
	}

	public void unBind(int type) {
		sharedPrefUtil.clean(KEY_PREFIX + type);
	}

	public void bind(int type, AccessToken accessToken) {
		sharedPrefUtil.putObject(KEY_PREFIX + type, accessToken);
	}

	public String getAuthUrl(int type) {
		// TYPE_SINA_LOGIN and any unknown code fall back to the Sina authorize URL.
		return type == TYPE_SINA_WEIBO ? SINA_URL_OAUTH2_ACCESS_AUTHORIZE : type == TYPE_QQ_WEIBO ? QQ_URL_OAUTH2_ACCESS_AUTHORIZE : type == TYPE_QQ_COMMUNITY_LOGIN ? QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url : SINA_URL_OAUTH2_ACCESS_AUTHORIZE;
	}

	public String getUploadUrl(int type) {
		// Only QQ Weibo has its own URL here; every other code, including QQ community login, gets
		// the Sina one, and the same holds for getUpdateUrl.
		return type == TYPE_SINA_WEIBO ? SINA_UPLOAD_URL : type == TYPE_QQ_WEIBO ? QQ_UPLOAD_URL : SINA_UPLOAD_URL;
	}

	public String getUpdateUrl(int type) {
		return type == TYPE_SINA_WEIBO ? SINA_UPDATE_URL : type == TYPE_QQ_WEIBO ? QQ_UPDATE_URL : SINA_UPDATE_URL;
	}

	/**
	 * A failed read is logged and yields null, so callers must check the result before using it.
	 */
	public AccessToken getAccessToken(int type) {
		AccessToken accessToken = null;
		try {
			accessToken = sharedPrefUtil.getObject(KEY_PREFIX + type, AccessToken.class);
		} catch (SharedPreferenceException e) {
			e.printStackTrace();
		}
		return accessToken;
	}

}
