/*
 * Builds and sends the app's requests to one server endpoint, covering accounts, tasks, wallet,
 * messages, uploads and payments, and turns the replies into model objects. Most public methods
 * fill a fresh parameter list in the same order: first the routing values, either the c/m pair or
 * a single dotted "method" value, then their own fields, then the shared app, device and logged-in
 * user fields from addCommonParams. They then call an inherited GET helper on baseUrl_debug. List
 * endpoints take the data string out of a CommonResultInfo and pass it to getListWithString
 * together with an empty bean of the wanted type. Uploads send a multipart body carrying the same
 * shared fields. Four dictionary lookups keep the server's data array in the application cache
 * service and reuse it while the stored day is less than 24 hours old.
 */
package com.priviza.client.api;

import android.text.TextUtils;

import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.HttpAPIAdapter;
import cn.taldeno.core.http.MD5Util;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.util.TimeUtil;
import cn.taldeno.core.util.store.SharedPreferencesUtil;
import cn.taldeno.im.client.dto.UserDto;

import com.priviza.client.application.FyApplication;
import com.priviza.client.model.AccountRecord;
import com.priviza.client.model.Ad;
import com.priviza.client.model.CashAccountAlipay;
import com.priviza.client.model.CashAccountBank;
import com.priviza.client.model.HomeBrandBean;
import com.priviza.client.model.HotWords;
import com.priviza.client.model.LoginResultInfo;
import com.priviza.client.model.Message;
import com.priviza.client.model.MiboxCouponBean;
import com.priviza.client.model.PicInfo;
import com.priviza.client.model.ReflectCommonResultInfo;
import com.priviza.client.model.RegisterInfo;
import com.priviza.client.model.SystemMsgBean;
import com.priviza.client.model.TaskBean;
import com.priviza.client.model.UserWxInfo;
import com.priviza.client.pay.alipay.model.AlipayModel;
import com.priviza.client.pay.wxpay.model.WXPayModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * The request helpers getWithObject, getWithString, postWithObject and getListWithString, along
 * with setEncode and CHARENCODE, come from HttpAPIAdapter. This class only assembles parameters
 * and chooses the result type for each call.
 */
public class HttpApi extends HttpAPIAdapter{
	/**
	 * Sent as "appkey" on every request, through addCommonParams or written out by hand in
	 * getVerifyCode.
	 */
	public final static String APP_KEY = "priviza";
	/**
	 * Sent as "api_key" alongside APP_KEY on every request.
	 */
	private final String API_KEY = "android";
	/**
	 * Base URL for every call in this class. It is read once per instance from the system property
	 * priviza.api.url, and the built-in default is used when that property is unset.
	 */
	private  String baseUrl_debug =  System.getProperty("priviza.api.url", "http://www.api-server.example/api.php");
	private SharedPreferencesUtil mPrefs;
	/**
	 * Source of the version, device id, logged-in user, cache service and channel config. Every
	 * request builder dereferences it, so it must be non-null.
	 */
	private FyApplication mApplication;
	/**
	 * Both arguments are stored as given, and mApp is also handed to the adapter's constructor. A
	 * null mApp makes every later request fail at its first mApplication call.
	 */
	public HttpApi(SharedPreferencesUtil mPrefs,FyApplication mApp) {
		super(mApp);
		this.mPrefs = mPrefs;
		mApplication = mApp;
	}

	@Override
	public VersionInfo getAppNewVersion(){
		VersionInfo info = null;
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		try {
			setRequestControlerMethod(olist, "common", "update");
			addCommonParams(olist);
			CommonResultInfo resultInfo = getWithObject(baseUrl_debug, olist,  new CommonResultInfo());
			// resultInfo.getData() must be JSON object text. A null, an array or plain text makes
			// the JSONObject constructor throw, and the catch below turns that into a null result.
			info = (VersionInfo) ReflectUtil.copy(VersionInfo.class, new JSONObject(resultInfo.getData()));
		} catch (Exception e) {
			CorePreferences.ERROR(e);
		}
		return info;
	}
	/**
	 * Both overloads add the same "pagesize" value from CorePreferences.avgpage, turned into text
	 * by concatenation. One writes into a map and the other into a pair list.
	 */
	private void addPageInfo(Map<String, String> params){
		params.put("pagesize", CorePreferences.avgpage+"");
	}
	private void addPageInfo(List<NameValuePair> olist){
		olist.add(new BasicNameValuePair("pagesize", CorePreferences.avgpage+""));
	}
	/**
	 * Adds the fields the server expects on almost every request. It runs after a method's own
	 * fields, so in the final list these shared values come after the routing and request-specific
	 * values.
	 */
	private void addCommonParams(List<NameValuePair> olist) {
		// The encoding is set on the adapter every time this runs, so a request built through this
		// path always goes out as UTF-8, whatever a previous call left behind.
		setEncode("UTF-8");
		olist.add(new BasicNameValuePair("api_key", API_KEY));
		olist.add(new BasicNameValuePair("version", mApplication.getVersion()));
		olist.add(new BasicNameValuePair("deviceid", mApplication.getDeviceId_2()));
		olist.add(new BasicNameValuePair("appkey", APP_KEY));
		// 渠道号
		String app_channel = CorePreferences.getInstance(mApplication).getCoreConfig().getAnalyseChannel();
		if (!StringUtils.isEmpty(app_channel)){
			olist.add(new BasicNameValuePair("app_channel", app_channel));
		}
		// Guests send no uid, u_type or phone. For a logged-in user all three are added, and the
		// numeric u_type is turned into text by concatenating it with an empty string.
		if(mApplication.getLoginUser()!=null){
			olist.add(new BasicNameValuePair("uid", mApplication.getLoginUser().getUid()));
			olist.add(new BasicNameValuePair("u_type", mApplication.getLoginUser().getU_type()+""));
			olist.add(new BasicNameValuePair("phone", mApplication.getLoginUser().getPhone() ));
		}
	}
	/**
	 * Adds the controller (c) and action (m) pair that routes a GET request on the server. Each
	 * request builder must add either this pair or a dotted "method" value, or the server gets no
	 * route.
	 */
	private void setRequestControlerMethod(List<NameValuePair> olist,String c,String m){
		setEncode("UTF-8");
		olist.add(new BasicNameValuePair("c", c));
		olist.add(new BasicNameValuePair("m", m));
	}
	
	/**
	 * Puts the c/m routing into the URL itself for multipart posts, where the body holds file
	 * parts. A base of /api.php becomes /api.php?c=common&m=upload. A base that already holds a
	 * query, such as /api.php?a=1, becomes /api.php?a=1&c=common&m=upload.
	 */
	private String setEntityUrl(String baseurl,String c,String m) throws UnsupportedEncodingException{
		setEncode("UTF-8");
		return baseurl.contains("?")?baseurl+"&"+"c="+c+"&m="+m:baseurl+"?"+"c="+c+"&m="+m;
	}
	
	/**
	 * Adds the same fields as the list version of addCommonParams, each as a StringBody in the
	 * CHARENCODE charset. It does not call setEncode itself. A charset name the platform does not
	 * know makes Charset.forName throw an unchecked exception, not the declared
	 * UnsupportedEncodingException.
	 */
	private void addCommonParams(MultipartEntity entity) throws UnsupportedEncodingException {
		entity.addPart("api_key",new StringBody(API_KEY,Charset.forName(CHARENCODE) ));
		entity.addPart("version",new StringBody(mApplication.getVersion(),Charset.forName(CHARENCODE) ));
		entity.addPart("deviceid",new StringBody(mApplication.getDeviceId_2(),Charset.forName(CHARENCODE) ));
		entity.addPart("appkey",new StringBody(APP_KEY,Charset.forName(CHARENCODE) ));
		// 渠道号
		String app_channel = CorePreferences.getInstance(mApplication).getCoreConfig().getAnalyseChannel();
		if (!StringUtils.isEmpty(app_channel)){
			entity.addPart("app_channel",new StringBody(app_channel,Charset.forName(CHARENCODE) ));
		}
		if(mApplication.getLoginUser()!=null){
			entity.addPart("uid",new StringBody(mApplication.getLoginUser().getUid(),Charset.forName(CHARENCODE) ));
			entity.addPart("u_type",new StringBody(mApplication.getLoginUser().getU_type()+"",Charset.forName(CHARENCODE) ));
			entity.addPart("phone",new StringBody(mApplication.getLoginUser().getPhone(),Charset.forName(CHARENCODE) ));
		}
	}

	/**
	 * 获取手机短信验证码
	 * @param phone
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo getVerifyCode(String phone)
			throws HtppApiException, NetworkUnavailableException,
			HttpParseException {
		// The shared fields are written out by hand here instead of through addCommonParams. As a
		// result, the given phone is the only "phone" value sent, and no app_channel, uid or
		// u_type is added even when a user is logged in. Calling addCommonParams here would add
		// the logged-in user's phone as a second "phone" value.
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "user", "sendAuthcode");
		olist.add(new BasicNameValuePair("api_key", API_KEY));
		olist.add(new BasicNameValuePair("version", mApplication.getVersion()));
		olist.add(new BasicNameValuePair("deviceid", mApplication.getDeviceId_2()));
		olist.add(new BasicNameValuePair("appkey", APP_KEY));
		olist.add(new BasicNameValuePair("phone", phone));
		return getWithObject(baseUrl_debug, olist, new CommonResultInfo());
	}
	
	/**
	 * 登录
	 * @param username
	 * @param password
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public LoginResultInfo login(String username, String password,boolean isneedtime)
			throws HtppApiException, NetworkUnavailableException,
			HttpParseException {
		// addCommonParams runs after the credentials. If a user is already logged in, the request
		// also carries that user's uid, u_type and phone next to the new username.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "user", "login");
		list.add(new BasicNameValuePair("username", username));
		// The password is hashed with MD5Util.GetMD5Code before it goes into the query, so this
		// method never places the plain text in the request. register, resetPassword and
		// findPassword hash the same way.
		list.add(new BasicNameValuePair("password", MD5Util.GetMD5Code(password)));
		addCommonParams(list);
		// When isneedtime is true, the adapter overload taking an extra argument of 2000 is used.
		// Otherwise the plain overload is used. Both parse the reply into a LoginResultInfo.
		return isneedtime ? getWithObject(baseUrl_debug, list, new LoginResultInfo(),2000) : getWithObject(baseUrl_debug, list, new LoginResultInfo());
	}

	/**
	 *修改密码
	 * @param password
	 * @param code
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo resetPassword(String password,String code)
			throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The verification code travels with the new hashed password. The account being changed is
		// identified only by the uid and phone that addCommonParams adds, so this call only
		// targets an account while a user is logged in.
		setRequestControlerMethod(list, "user", "changePassword");
		list.add(new BasicNameValuePair("password", MD5Util.GetMD5Code(password)));
		list.add(new BasicNameValuePair("code", code));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}
	
	/**
	 * 找回密码
	 * @param phone
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo findPassword(String phone,String password,String code)
			throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "user", "findBackPassword");
		list.add(new BasicNameValuePair("phone", phone));
		list.add(new BasicNameValuePair("password", MD5Util.GetMD5Code(password)));
		list.add(new BasicNameValuePair("code", code));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 注册
	 * @param registerInfo
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public LoginResultInfo register(RegisterInfo registerInfo) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "user", "register");
		olist.add(new BasicNameValuePair("password", MD5Util.GetMD5Code(registerInfo.getPassword())));
		// The phone number from RegisterInfo is sent as "username", the same field name that login
		// uses.
		olist.add(new BasicNameValuePair("username", registerInfo.getPhone()));
		olist.add(new BasicNameValuePair("code", registerInfo.getCode()));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new LoginResultInfo());
	}

	/**
	 * 任务详情
	 * @param tid
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo getTaskDetail(String tid) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "task", "getDetailById");
		list.add(new BasicNameValuePair("t_id", tid));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 品牌馆列表
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<HomeBrandBean> getHomeBrandList() throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "home", "getBrandPavilionList");
		addCommonParams(list);
		// Parse errors and server failures from the adapter reach the caller as the declared
		// exceptions. No exception is caught in this method.
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		// The data field must be JSON array text. The empty HomeBrandBean only tells the helper
		// which type to build for each element. The hot task, hot word, brand task, account,
		// coupon, message, ad, user and associate lists below all end in this same way.
		return getListWithString(data, new HomeBrandBean());
	}

	/**
	 * 首页热门任务
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<TaskBean> getHotTaskList(int page,int pageSize)
			throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "home", "getHotTaskList");
		// Page and page size are turned into text by concatenation and sent without any range
		// check. Their meaning, including whether page counts from 0 or 1, is decided by the
		// caller and the server.
		list.add(new BasicNameValuePair("pagesize", "" + pageSize));
		list.add(new BasicNameValuePair("page", "" + page));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new TaskBean());
	}

	/**
	 * 首页搜索框推荐关键词
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<HotWords> getHotWordsList() throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "home", "getHotWords");
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new HotWords());
	}

	/**
	 * 获取任务搜索配置信息
	 * @return
	 */
	public JSONArray getTaskSearchDictInfo(){
		// The cache key is used both for the stored array and, with a date prefix, for its fetch
		// day. Keys must differ between dictionaries so that they do not overwrite each other.
		String cacheKey = "task.getDic";
		String result = getCacheResult(cacheKey);
		// getCacheResult returns "" once the stored day has expired, so an expired entry and a
		// missing entry both force a fresh request here.
		boolean useCache =  ! TextUtils.isEmpty(result);
		JSONArray jsonArray = null;
		try{
			if(!useCache){
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				setRequestControlerMethod(list, "task", "getDic");
				addCommonParams(list);
				// The raw reply is parsed here instead of through CommonResultInfo, so the status
				// is read straight from the "result" field.
				JSONObject json = new JSONObject(getWithString(baseUrl_debug, list));
				// The data is taken only when "result" equals 1. For any other status, result
				// keeps the empty value from the cache lookup and the method returns null. A reply
				// with no "result" field throws and is logged below.
				if(json.getInt("result") == 1){
					result = json.getString("data");
				}
			}
			// The array is parsed before anything is cached, so data that is not a JSON array
			// throws. In that case it is never written to the cache and will be fetched again on
			// the next call.
			if(!TextUtils.isEmpty(result)){
				jsonArray = new JSONArray(result);  
				// Only a fresh fetch is written back. A value that came from the cache is not
				// saved again, which keeps its original fetch day and stops the validity window
				// from sliding forward on every read.
				if(!useCache){
					setCacheResult(cacheKey, result);
				}
			}
		}catch(Exception e){
			// Network, status and parse failures all end here. The method then returns null or, if
			// parsing had already succeeded, the parsed array.
			CorePreferences.ERROR("获取配置信息出错", e);
		}
		return jsonArray;
	}

	/**
	 * 获取微信信息编辑提示语
	 * @return
	 */
	public JSONArray getWxInfoEditDictInfo(){
		// Uses the same fetch-and-cache flow as getTaskSearchDictInfo, under its own cache key and
		// routed to mine/getWxDicInfo.
		String cacheKey = "mine.getWxDicInfo";
		String result = getCacheResult(cacheKey);
		boolean useCache =  ! TextUtils.isEmpty(result);
		JSONArray jsonArray = null;
		try{
			if(!useCache){
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				setRequestControlerMethod(list, "mine", "getWxDicInfo");
				addCommonParams(list);
				JSONObject json = new JSONObject(getWithString(baseUrl_debug, list));
				if(json.getInt("result") == 1){
					result = json.getString("data");
				}
			}
			if(!TextUtils.isEmpty(result)){
				jsonArray = new JSONArray(result);  
				if(!useCache){
					setCacheResult(cacheKey, result);
				}
			}
		}catch(Exception e){
			CorePreferences.ERROR("获取配置信息出错", e);
		}
		return jsonArray;
	}

	/**
	 * Reads the stored value and its fetch day from the application cache service, both under the
	 * "apicache_" prefix. The value is returned only while useableCache accepts the day, and ""
	 * otherwise. If the day is valid but the value entry is absent, whatever getCache returns for
	 * it is passed through.
	 */
	private String getCacheResult(String key){
		String result=mApplication.getCacheService().getCache("apicache_" + key);
		String lastRequestDay=mApplication.getCacheService().getCache("apicache_"+"last_request_date_"+key);
		boolean useCache =  useableCache(lastRequestDay);
		if(!useCache){
			result="";
		}
		return result;
	}

	/**
	 * Stores the value and today's date from TimeUtil.toDate() under the two keys that
	 * getCacheResult reads. useableCache parses that date as yyyy-MM-dd, so a date in any other
	 * form is rejected there and the entry is never reused.
	 */
	private void setCacheResult(String key,String value){
		mApplication.getCacheService().addCache("apicache_" + key, value);
		mApplication.getCacheService().addCache("apicache_"+"last_request_date_"+key, TimeUtil.toDate());
	}

	/**
	 * Accepts a stored day only if it is non-null, non-empty and parses as yyyy-MM-dd. A parse
	 * failure is logged and counts as unusable.
	 */
	private boolean useableCache(String lastRequestDay){
		boolean result=false;
		if(lastRequestDay!=null && !"".endsWith(lastRequestDay)){
			try {
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
				Date lastDay=simpleDateFormat.parse(lastRequestDay);
				Date nowDay=new Date();
				// 24 * 60 * 60 * 1000 = 86,400,000 ms. The int product fits without overflow
				// before it is widened to long.
				long TIME_INTERVAL = 24 * 60 * 60 * 1000;
				// The parsed day is midnight local time, so the window runs from the start of the
				// fetch day, not from the fetch moment. At 23:00 on the fetch day the gap is 23 h,
				// so the entry is usable. At 09:00 the next day the gap is 33 h, so it is
				// refetched. Data fetched late in a day is therefore kept for only a few hours.
				if((nowDay.getTime()-lastDay.getTime()<TIME_INTERVAL)) {
					result=true;
				}
			} catch (Exception e) {
				CorePreferences.ERROR(e);
			}
		}
		return result;
	}

	/**
	 * 搜索任务
	 * @param filtertype
	 * @param searchParamsTaskKeyword
	 * @param searchParamsTaskCategory
	 * @param searchParamsTaskPrice
	 * @param searchParamsTaskSort
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<TaskBean> getTaskList(String filtertype,String searchParamsTaskKeyword,
									  Map<String, String> searchParamsTaskCategory,
									  Map<String, String> searchParamsTaskPrice,
									  Map<String, String> searchParamsTaskSort
			,int page,int pageSize) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// "type" and the optional keyword are added before the c/m routing. They still travel in
		// the same query as the routing, ahead of paging and filters.
		list.add(new BasicNameValuePair("type", filtertype));
		if(!TextUtils.isEmpty(searchParamsTaskKeyword)){
			list.add(new BasicNameValuePair("keyword", searchParamsTaskKeyword));
		}
		setRequestControlerMethod(list, "task", "getListByFilter");
		list.add(new BasicNameValuePair("pagesize", "" + pageSize));
		list.add(new BasicNameValuePair("page", "" + page));
		//任务分类筛选
		if(searchParamsTaskCategory!=null && searchParamsTaskCategory.size()>0){
			list.add(new BasicNameValuePair("category_id", searchParamsTaskCategory.get("category")));
		}
		//价格
		if(searchParamsTaskPrice!=null && searchParamsTaskPrice.size()>0){
			list.add(new BasicNameValuePair("price_id", searchParamsTaskPrice.get("price")));
		}
		//排序方式
		if(searchParamsTaskSort!=null && searchParamsTaskSort.size()>0){
			list.add(new BasicNameValuePair("sort_id", searchParamsTaskSort.get("sort")));
		}
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new TaskBean());
	}

	/**
	 * 品牌馆任务列表
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<TaskBean> getBrandTaskList(int page,int pagesize,String brandId) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "home", "getBrandTaskList");
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		list.add(new BasicNameValuePair("bp_id", "" + brandId));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new TaskBean());
	}

	/**
	 * 获取登录用户信息
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public LoginResultInfo getUserBasicInfo()throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The reply is parsed as a LoginResultInfo, the same shape login returns. Which user is
		// described depends only on the uid and phone added by addCommonParams.
		setRequestControlerMethod(list, "user", "basicinfo");
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new LoginResultInfo());
	}
	/**
	 * 获取我的页面信息
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo getAccountOverview() throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Routed by one dotted "method" value instead of the c/m pair, so no c or m parameter is
		// sent. delCard, updateUserAvatar, getMessageList, updateUserMobile and
		// getHouseSearchDictInfo use the same form.
		list.add(new BasicNameValuePair("method", "mine.getAccountOverView"));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}
	/**
	 * 领取任务
	 * @param t_id
	 * @param coupon_id
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo submitGetTask(String t_id,String coupon_id)
			throws HtppApiException, NetworkUnavailableException,
			HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "task", "getTask");
		olist.add(new BasicNameValuePair("t_id", t_id));
		// The coupon id goes out as "c_id" next to the task id "t_id".
		olist.add(new BasicNameValuePair("c_id", coupon_id));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new CommonResultInfo());
	}

	/**
	 * 企业方拒绝用户的任务
	 * @param t_id
	 * @param reason
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo submitRefuseTask(String t_id,String reason) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "task", "enterpriseRejectTask");
		olist.add(new BasicNameValuePair("t_id", t_id));
		// The refusal reason is sent in the "content" field.
		olist.add(new BasicNameValuePair("content", reason));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new CommonResultInfo());
	}

	/**
	 * 上传任务结果数据
	 * @param t_id
	 * @param url
	 * @param pic
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo uploadResultTask(String t_id,String url,String pic)
			throws HtppApiException, NetworkUnavailableException,
			HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "task", "eUploadTaskResult");
		olist.add(new BasicNameValuePair("t_id", t_id));
		olist.add(new BasicNameValuePair("url", url));
		// Pictures travel as one "pics" string. Any joining of several pictures into that string
		// is done by the caller.
		olist.add(new BasicNameValuePair("pics", pic));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new CommonResultInfo());
	}

	/**
	 * 任务沟通
	 * @param t_id
	 * @param content
	 * @param pic
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo appealTask(String t_id,String content,String pic)
			throws HtppApiException, NetworkUnavailableException,
			HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "task", "failTaskAppeal");
		olist.add(new BasicNameValuePair("t_id", t_id));
		olist.add(new BasicNameValuePair("content", content));
		olist.add(new BasicNameValuePair("pics", pic));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new CommonResultInfo());
	}

	/**
	 * Sends only the task id, plus the shared fields, to task/SendWeiXin, and returns the raw
	 * CommonResultInfo.
	 */
	public CommonResultInfo submitSendToWXGZHH(String t_id) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "task", "SendWeiXin");
		olist.add(new BasicNameValuePair("t_id", t_id));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new CommonResultInfo());
	}

	/**
	 * 我的领取任务列表
	 * @param page
	 * @param pagesize
	 * @param status
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<TaskBean> getMyTaskList(int page,int pagesize,String status) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Routed to mine/myTaskList. getGZHMyTaskList below sends the same paging and status
		// fields to the separate action mine/getMyTaskList.
		setRequestControlerMethod(list, "mine", "myTaskList");
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		list.add(new BasicNameValuePair("status", "" + status));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new TaskBean());
	}

	/**
	 * 我发布的微信公众号任务
	 * @param page
	 * @param pagesize
	 * @param status
	 * @return
	 */
	public List<TaskBean> getGZHMyTaskList(int page,int pagesize,String status) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "getMyTaskList");
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		list.add(new BasicNameValuePair("status", "" + status));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new TaskBean());
	}

	/**
	 * 微信信息
	 * @return
	 */
	public CommonResultInfo getUserWxInfo() throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "getWxInfo");
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 添加或编辑微信信息 提交微信信息
	 * @param bean
	 * @return
	 */
	public CommonResultInfo submitWxInfo(UserWxInfo bean) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "submitWxInfo");
		// Every UserWxInfo field is sent as given, with no checks or trimming. bean must be
		// non-null, or the first getter call throws.
		list.add(new BasicNameValuePair("wx_name", bean.getWx_name()));
		list.add(new BasicNameValuePair("wx_number", bean.getWx_number()));
		list.add(new BasicNameValuePair("friendnum", bean.getFriendnum()));
		list.add(new BasicNameValuePair("age", bean.getAge()));
		list.add(new BasicNameValuePair("gender", bean.getGender()));
		list.add(new BasicNameValuePair("province", bean.getProvince()));
		list.add(new BasicNameValuePair("city", bean.getCity()));
		list.add(new BasicNameValuePair("avatar", bean.getAvatar()));
		list.add(new BasicNameValuePair("friendnum_pic", bean.getFriendnum_pic()));
		list.add(new BasicNameValuePair("professional", bean.getProfessional()));
		list.add(new BasicNameValuePair("friend_tag", bean.getFriend_tag()));
		list.add(new BasicNameValuePair("friend_desc", bean.getFriend_desc()));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 我的米粒账户明细
	 * @param page
	 * @param pagesize
	 * @param type
	 * @return
	 */
	public List<AccountRecord> getMyMiliAccountDetailList(int page,int pagesize,String type) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "getAccountDetailList");
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		list.add(new BasicNameValuePair("type", "" + type));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new AccountRecord());
	}

	/**
	 *  我的或者任务可使用福袋
	 * @param page
	 * @param pagesize
	 * @param price
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<MiboxCouponBean> getMyMiBoxCouponList(int page,int pagesize,String price) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The coupon endpoint is chosen by price. A price such as "10" asks task/getTaskUseMiBox
		// and sends that price. A null or empty price asks mine/miBox and sends no price at all.
		if(!StringUtils.isEmpty(price)){
			setRequestControlerMethod(list, "task", "getTaskUseMiBox");
			list.add(new BasicNameValuePair("price", price));
		}else{
			setRequestControlerMethod(list, "mine", "miBox");
		}
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new MiboxCouponBean());
	}

	/**
	 * 提现记录
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public List<AccountRecord> getWithdrawCashList(int page,int pagesize) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "getWithdrawCashList");
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new AccountRecord());
	}

	/**
	 *  我的支付记录
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public List<AccountRecord> getUserPayLogListByUid(int page,int pagesize) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "getUserPayLogListByUid");
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new AccountRecord());
	}
	
	/**
	 * 未读系统消息数量
	 * @return
	 */
	public CommonResultInfo getSystemMsgUnreadCount() throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "getMessageCountByStatus");
		// A fixed "isread" value of "0" is sent. getMySystemMsgList sends the fixed value "9" in
		// the same field.
		list.add(new BasicNameValuePair("isread", "0" ));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 系统消息
	 * @param page
	 * @param pagesize
	 */
	public List<SystemMsgBean> getMySystemMsgList(int page,int pagesize) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "getMessage");
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		list.add(new BasicNameValuePair("isread", "9" ));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new SystemMsgBean());
	}

	/**
	 * 系统消息详情
	 * @param id
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo getSystemMsgDetail(String id) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "getMessageMsg");
		list.add(new BasicNameValuePair("id", id));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 *删除绑定银行卡
	 * @return
	 */
	public CommonResultInfo delCard(String id)throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Deletes a card through the dotted my.delBankCard route. removeBankCard below sends the
		// same "id" field through c=mine, m=delBankCash instead.
		list.add(new BasicNameValuePair("method", "my.delBankCard"));
		list.add(new BasicNameValuePair("id", id));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 编辑添加银行卡
	 * @param bankInfo
	 * @param vcode
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo editBankCard(CashAccountBank bankInfo,String vcode) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// A non-empty id selects editBankCash and sends that id. A null or empty id selects
		// addBankCash and sends no id. The remaining fields are sent the same way in both cases.
		if(!StringUtils.isEmpty(bankInfo.getId())){
			list.add(new BasicNameValuePair("id", bankInfo.getId()));
			setRequestControlerMethod(list, "mine", "editBankCash");
		}else{  // 添加
			setRequestControlerMethod(list, "mine", "addBankCash");
		}
		list.add(new BasicNameValuePair("name", bankInfo.getName()));
		list.add(new BasicNameValuePair("vcode", vcode));
		list.add(new BasicNameValuePair("bankname", bankInfo.getBankname()));
		list.add(new BasicNameValuePair("depositname", bankInfo.getDepositname()));
		list.add(new BasicNameValuePair("banknumber", bankInfo.getBanknumber()));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 删除绑定的银行卡
	 * @param cardId
	 */
	public CommonResultInfo removeBankCard(String cardId) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		setRequestControlerMethod(list, "mine", "delBankCash");
		list.add(new BasicNameValuePair("id", cardId));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 编辑支付宝账户信息
	 * @param alipayInfo
	 * @param vcode
	 */
	public CommonResultInfo editAlipayInfo(CashAccountAlipay alipayInfo,String vcode) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Same add-or-edit choice as editBankCard, keyed on the Alipay record's id. The account
		// number is sent in the "banknumber" field.
		if(!StringUtils.isEmpty(alipayInfo.getId())){
			list.add(new BasicNameValuePair("id", alipayInfo.getId()));
			setRequestControlerMethod(list, "mine", "editAlipayCash");
		}else{  // 添加
			setRequestControlerMethod(list, "mine", "addAlipayCash");
		}
		list.add(new BasicNameValuePair("name", alipayInfo.getName()));
		list.add(new BasicNameValuePair("vcode", vcode));
		list.add(new BasicNameValuePair("banknumber", alipayInfo.getBanknumber()));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 申请提现
	 * @param num
	 * @param code
	 * @param account_id
	 * @param type
	 * @return
	 */
	public CommonResultInfo applyCash(String num,String code,String account_id,String type)
			throws HtppApiException,NetworkUnavailableException,HttpParseException{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The amount, verification code, account type and account id are sent as text exactly as
		// the caller gives them. No numeric check is made here.
		setRequestControlerMethod(list, "mine", "withdrawCash");
		list.add(new BasicNameValuePair("num", num));
		list.add(new BasicNameValuePair("vcode", code ));
		list.add(new BasicNameValuePair("type", type));
		list.add(new BasicNameValuePair("account_id", account_id ));
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 更新用户头像
	 * @param avatar
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public LoginResultInfo updateUserAvatar(File avatar) throws HtppApiException,NetworkUnavailableException,HttpParseException{
		try {
			// The avatar file goes in a multipart body and is posted, instead of sent by GET. The
			// route is given as the dotted "method" part inside the body.
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("avatar",new FileBody(avatar));
			entity.addPart("method",new StringBody("my.updateAvatar",Charset.forName(CHARENCODE)));
			addCommonParams(entity);
			// The shared fields are added through the multipart overload, so the body carries the
			// same app, device and user values as a GET request.
			return postWithObject(baseUrl_debug,entity,new LoginResultInfo());  
		} catch (UnsupportedEncodingException e) {
			// StringBody can throw UnsupportedEncodingException for the charset. This is wrapped
			// in HtppApiException so that callers handle only the three declared exception types.
			throw new HtppApiException(e);
		}
	}

	/**
	 * 推送消息列表
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<Message> getMessageList(int page,int pagesize) 
			throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();  
		list.add(new BasicNameValuePair("method", "my.getPushMessageList"));
		list.add(new BasicNameValuePair("pagesize", "" + pagesize));
		list.add(new BasicNameValuePair("page", "" + page));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new Message());
	}

	/**
	 * 更新用户昵称
	 * @param nickname
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public LoginResultInfo updateUserInfo(String nickname) throws HtppApiException, NetworkUnavailableException, HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "mine", "updateInfo");
		// The nickname is sent as "u_nickname", and the reply is parsed as a LoginResultInfo.
		olist.add(new BasicNameValuePair("u_nickname", nickname));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new LoginResultInfo());
	}

	/**
	 * 更换手机号
	 * @param newphone
	 * @param pwd
	 * @param code
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public LoginResultInfo updateUserMobile(String newphone,String pwd,String code) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// "pwd" is sent exactly as given, with no MD5Util call on this path.
		olist.add(new BasicNameValuePair("method", "my.updateMobile"));
		olist.add(new BasicNameValuePair("newphone", newphone));
		olist.add(new BasicNameValuePair("pwd", pwd));
		olist.add(new BasicNameValuePair("code", code));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new LoginResultInfo());
	}

	/**
	 * 反馈
	 * @param content
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public CommonResultInfo feedback(String content) throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		setRequestControlerMethod(olist, "common", "feedback");
		olist.add(new BasicNameValuePair("content", content));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug, olist, new CommonResultInfo());
	}
	
	/**
	 * 获取公用的配置信息cache
	 * @return
	 */
	public JSONArray getCommonDictInfo(){
		// Same fetch-and-cache flow as getTaskSearchDictInfo, routed to common/getDict. Because
		// useCache is first set inside the try here, a failure before the request still ends in
		// the catch with a null result.
		String cacheKey = "common.getDict";
		String result = getCacheResult(cacheKey);
		JSONArray jsonArray = null;
		boolean useCache;
		try{
			useCache =  ! TextUtils.isEmpty(result);
			if(!useCache){
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				setRequestControlerMethod(list, "common", "getDict");
				addCommonParams(list);
				JSONObject json = new JSONObject(getWithString(baseUrl_debug, list));
				if(json.getInt("result") == 1){
					result = json.getString("data");
				}
			}
			if(!TextUtils.isEmpty(result)){
				jsonArray = new JSONArray(result);  
				if(!useCache){
                    setCacheResult(cacheKey, result);
                }
			}
		}catch(Exception e){
			CorePreferences.ERROR("获取配置信息出错", e);
		}
		return jsonArray;
	}

	/**
	 * 房源筛选项目
	 * @return
	 */
	public JSONArray getHouseSearchDictInfo(){
		String cacheKey = "house.getHouseSearchDict";
		String result = getCacheResult(cacheKey);
		boolean useCache =  ! TextUtils.isEmpty(result);
		JSONArray jsonArray = null;
		try{
			if(!useCache){
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Same cache flow as the other dictionary lookups, but routed by the dotted
				// "method" value house.getHouseSearchDict instead of a c/m pair.
				list.add(new BasicNameValuePair("method", "house.getHouseSearchDict"));
				addCommonParams(list);
				JSONObject json = new JSONObject(getWithString(baseUrl_debug, list));
				if(json.getInt("result") == 1){
					result = json.getString("data");
				}
			}
			if(!TextUtils.isEmpty(result)){
				jsonArray = new JSONArray(result);  
				if(!useCache){
					setCacheResult(cacheKey, result);
				}
			}
		}catch(Exception e){
			CorePreferences.ERROR("获取配置信息出错", e);
		}
		return jsonArray;
	}

	/**
	 * 首页轮播图
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<Ad> getAdList() throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>(); 
		setRequestControlerMethod(list, "home", "getAdList");
		// The ad list is requested for a fixed "position" value of "1".
		list.add(new BasicNameValuePair("position", "1" ));
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new Ad());
	}

	/**
	 * 获取模糊搜索用户之类,用于IM
	 * @param keyword
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public List<UserDto> getUserList(String keyword)
			throws HtppApiException,NetworkUnavailableException,HttpParseException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "im.getUserList"));
		// The keyword is omitted when it is null or empty, so the server receives no keyword field
		// rather than an empty one.
		if(!TextUtils.isEmpty(keyword)){
			list.add(new BasicNameValuePair("keyword", "" + keyword));
		}
		addCommonParams(list);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, list, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new UserDto());
	}


	public ReflectCommonResultInfo<PicInfo> commonUploadPic(File pic)
			throws HtppApiException,NetworkUnavailableException,HttpParseException {
		try {
			MultipartEntity entity = new MultipartEntity();
			// The c/m routing goes into the URL through setEntityUrl, because this post has a
			// multipart body rather than a parameter list.
			String url = setEntityUrl(baseUrl_debug, "common", "upload");
			entity.addPart("pic", new FileBody(pic));
			addCommonParams(entity);
			// A raw ReflectCommonResultInfo is passed to the helper. The PicInfo type comes only
			// from the declared return type, so the caller reads the payload as PicInfo.
			return postWithObject(url, entity, new ReflectCommonResultInfo());
		} catch (UnsupportedEncodingException e) {
			throw new HtppApiException(e);
		}
	}
	/**
	 * 获取提现账户额外信息
	 * 
	 * @return
	 */
	public CommonResultInfo getPreCashInfo() throws HtppApiException,NetworkUnavailableException,HttpParseException{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Fetches the extra information shown before a withdrawal, from mine/getUserCashInfo, with
		// only the shared fields attached.
		setRequestControlerMethod(list, "mine", "getUserCashInfo");
		addCommonParams(list);
		return getWithObject(baseUrl_debug, list, new CommonResultInfo());
	}

	/**
	 * 获取支付宝支付信息
	 * @param num
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 */
	public ReflectCommonResultInfo<AlipayModel> getZfbPayInfo(String num)
			throws HtppApiException,NetworkUnavailableException,HttpParseException,UnsupportedEncodingException{
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// Asks mine/payFor for Alipay order data, sending the amount and a fixed "pay_type" of
		// "1". getWxPayInfo sends the same fields to payment/payFor.
		setRequestControlerMethod(olist, "mine", "payFor");
		olist.add(new BasicNameValuePair("num", num));
		olist.add(new BasicNameValuePair("pay_type", "1"));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug,olist,new ReflectCommonResultInfo());
	}

	/**
	 * 获取微信支付信息
	 * @param num
	 * @return
	 * @throws HtppApiException
	 * @throws NetworkUnavailableException
	 * @throws HttpParseException
	 * @throws UnsupportedEncodingException
	 */
	public ReflectCommonResultInfo<WXPayModel> getWxPayInfo(String num)
			throws HtppApiException,NetworkUnavailableException,HttpParseException,UnsupportedEncodingException{
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// Uses the payment controller rather than mine, with the same "num" and "pay_type" values
		// as getZfbPayInfo. The result is typed as WXPayModel only through the declared return
		// type.
		setRequestControlerMethod(olist, "payment", "payFor");  //?c=payment&m=payFor
		olist.add(new BasicNameValuePair("num", num));
		olist.add(new BasicNameValuePair("pay_type", "1"));
		addCommonParams(olist);
		return getWithObject(baseUrl_debug,olist,new ReflectCommonResultInfo());
	}

	/**
	 * 联想任务列表
	 * @param keyword
	 * @return
	 */
	public List<TaskBean> getAssociateTaskList(String keyword) throws HtppApiException,NetworkUnavailableException,HttpParseException{
		List<NameValuePair> olist = new ArrayList<NameValuePair>();
		// The keyword is added before the routing and sent even when it is empty or null, unlike
		// getTaskList, which omits an empty keyword.
		olist.add(new BasicNameValuePair("keyword", keyword));
		setRequestControlerMethod(olist, "task", "associate");
		addCommonParams(olist);
		CommonResultInfo resultInfo = getWithObject(baseUrl_debug, olist, new CommonResultInfo());
		String data = resultInfo.getData();
		return getListWithString(data, new TaskBean());
	}
}
