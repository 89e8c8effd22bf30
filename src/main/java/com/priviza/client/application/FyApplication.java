/*
 * This application object holds session state that the client shares: the push manager, the
 * logged-in user, login credentials saved in shared preferences, and a per-city search history
 * kept in the cache service. The push code reads getLoginUser and the manager, and it relies on
 * removePullServiceManager to stop the service and clear it so that the next start builds a new
 * one. Each search history key joins KEY_SEARCH_HISTORY, "_" and getCityKey, so every city keeps
 * its own list.
 */
package com.priviza.client.application;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.taldeno.apn.client.PullServiceManager;
import cn.taldeno.core.application.BaseApplicationWithMapService;

import com.priviza.client.SplashActivity;
import com.priviza.client.api.HttpApi;
import com.priviza.client.model.SearchHistory;
import com.priviza.client.model.User;

import java.util.List;

public class FyApplication extends
		BaseApplicationWithMapService<HttpApi> {

	@Override
	protected void onAppCreate() {
	}

	@Override
	protected void onAppDestory() {
		
	}
	
	
	@Override
	protected HttpApi instanceApi(){
		return new HttpApi(sharedPrefsUtil, this);
	}
	
	/** 消息推送管理对象 */
	private PullServiceManager pullServiceManager;
	
	public PullServiceManager getPullServiceManager() {
		return pullServiceManager;
	}

	public void setPullServiceManager(PullServiceManager pullServiceManager) {
		this.pullServiceManager = pullServiceManager;
	}
	
	public void removePullServiceManager() {
		// When no manager is held, this does nothing. Otherwise the service is stopped before the
		// reference is cleared.
		if (pullServiceManager != null) {
			//结束消息服务
			pullServiceManager.stopService();
			pullServiceManager = null;
		}
	}
	
	public void clearPrefsCache(){
		sharedPrefsUtil.cleanContain(KEY_APICACHE);
	}

	private static final String PREFERENCE_USERNAME = "username";
	private static final String PREFERENCE_PASSWORD = "password";
	private static final String PREFERENCE_REM_PASSWORD = "rem_password";
	public final String KEY_CITY = "city";
	public final String KEY_APICACHE = "apicache_";
	/**
	 * 上一次请求时间
	 */
	public final String KEY_LAST_DATE = "last_request_date_";
	/**
	 * 搜索历史
	 */
	public final String KEY_SEARCH_HISTORY = "cache_search_history";
	private final String SPLIT_CHAR = "_";
	/**
	 * 缓存条数
	 */
	public final int CACHE_MAX_SIZE = 50;
	public final String KEY_REG_XIEYI = "cache_reg_xieyi";
	
	private User user;

	/**
	 * 设定当前登录用户
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public User getLoginUser() {
		return user;
	}

	public void setUserPass(String username, String password) {
		setUserPass(sharedPrefsUtil.getSharedPreferences(), username, password);
	}

	/**
	 * 获取用户名
	 */
	public String getUsername() {
		return getUsername(sharedPrefsUtil.getSharedPreferences());
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return getPassword(sharedPrefsUtil.getSharedPreferences());
	}

	private static void setUserPass(SharedPreferences prefs, String username,
			String password) {
		// commit writes synchronously and reports success, but the result is ignored here.
		prefs.edit().putString(PREFERENCE_USERNAME, username)
				.putString(PREFERENCE_PASSWORD, password).commit();
	}

	private static String getUsername(SharedPreferences prefs) {
		// A missing key reads as an empty string, which canAutoLogin treats as no saved login.
		return prefs.getString(PREFERENCE_USERNAME, "");
	}

	private static String getPassword(SharedPreferences prefs) {
		return prefs.getString(PREFERENCE_PASSWORD, "");
	}

	/**
	 * 是否自动登录
	 */
	public boolean canAutoLogin() {
		// Auto-login needs both a stored username and password; TextUtils.isEmpty counts both null
		// and "" as empty.
		return !TextUtils.isEmpty(getUsername())
				&& !TextUtils.isEmpty(getPassword());
	}

	@Override
	public String getCityName() {
		return null;
	}

	public String getCityKey() {
		// The city key is a constant, so every history call reads and writes the same key.
		return "nj";
	}

	@Override
	public Class getRestartClass() {
		return SplashActivity.class;
	}

	@Override
	public void onAppCancel() {

	}

	 public boolean hasAddedSearchHistory(SearchHistory searchHistory) {
		return getCacheService().hasListItem(KEY_SEARCH_HISTORY+"_" +getCityKey(), searchHistory);
	}
	 
	public void addSearchHistory(SearchHistory searchHistory) {
		// An entry that hasListItem already finds is skipped, and the stored list is left
		// unchanged.
		if (!hasAddedSearchHistory(searchHistory)) {
			List<SearchHistory> list = getCacheService().getListWithCast(new SearchHistory(),
					KEY_SEARCH_HISTORY+"_" + getCityKey());
			// The oldest entry is dropped only when the size is above 20. From 20 items, adding
			// gives 21. From 21, one entry is removed and one added, so the list stays at 21 once
			// it gets there.
			if (list.size() > 20) {
				list.remove(0);
			}
			list.add(searchHistory);
			getCacheService().putList(KEY_SEARCH_HISTORY+"_" + getCityKey(),
					list);
		}
	}

	public List<SearchHistory> getSearchHistory() {
		return getCacheService().getListWithCast(new SearchHistory(),
				KEY_SEARCH_HISTORY+"_" + getCityKey());
	}
	
	public void clearSearchHistory() {
		// Only the list under the current city key is deleted.
		getCacheService().deleteCache(KEY_SEARCH_HISTORY+"_" + getCityKey());
	}

	
}
