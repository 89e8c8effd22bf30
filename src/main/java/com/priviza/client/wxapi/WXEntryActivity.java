/*
 * Shows a web page in a WebView with a header, a share button and a back, forward and reload
 * toolbar, and also receives WeChat SDK callbacks. Each incoming intent, at creation and in
 * onNewIntent, is first offered to the WeChat API. Only when the API does not handle it does
 * loadPage read the extras and load either the original URL or INTENT_URL with system parameters
 * appended. A TaskBean passed in the intent supplies the fixed title and the data share() uses.
 * When the API delivers a request or a share response, the activity reports the result where it
 * has one and finishes.
 */
package com.priviza.client.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.sop.Constants;
import cn.taldeno.core.sop.ShareUtil;
import cn.taldeno.core.sop.bean.Share;
import cn.taldeno.core.sop.bean.ShareType;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.api.HttpApi;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.TaskBean;
import com.priviza.client.model.User;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 应用内网页：INTENT_URL（附加系统参数）或 INTENT_ORIGINAL_URL（原样，如任务的微信原文）。
 * 同时是微信 SDK 回调页（包名.wxapi.WXEntryActivity），收到分享结果时提示后关闭。
 */
public class WXEntryActivity extends BaseCommonActivity implements IWXAPIEventHandler {
	public static final String INTENT_URL = "url";
	public static final String INTENT_ORIGINAL_URL = "original_url";
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_NO_SHARE = "no_share";
	public static final String INTENT_NO_TOOLBAR = "no_toolbar";
	public static final String INTENT_TASK_INFO = "task_info";
	/**
	 * Fixed value sent as the api_key parameter of every generated URL.
	 */
	private static final String API_KEY = "android";

	private IWXAPI api;
	private HeadNavigateView head_view;
	private ProgressBar web_progress;
	private WebView webView;
	private View layout_tool_bar;
	/**
	 * Task from the last loaded intent; when present, share() prefers its content URL, share title
	 * and picture.
	 */
	private TaskBean taskInfo;
	/**
	 * Title from the intent or task; while non-empty it keeps titles reported by the page from
	 * replacing the header text.
	 */
	private String fixedTitle;

	/**
	 * 给网页地址加上与接口相同的系统参数（api_key, appkey, version, deviceid, app_channel；登录后 uid, u_type, phone）
	 */
	public static String generateUrlWithSystemParam(Context context, String url) {
		// A null or empty URL is returned unchanged, so loadPage can still detect the missing
		// address.
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		appendParam(sb, "api_key", API_KEY);
		appendParam(sb, "appkey", HttpApi.APP_KEY);
		Context app = context.getApplicationContext();
		// Version, device, channel and user parameters need FyApplication; in any other
		// application context only api_key and appkey are added.
		if (app instanceof FyApplication) {
			FyApplication fyApp = (FyApplication) app;
			appendParam(sb, "version", fyApp.getVersion());
			appendParam(sb, "deviceid", fyApp.getDeviceId_2());
			appendParam(sb, "app_channel", CorePreferences.getInstance(fyApp).getCoreConfig().getAnalyseChannel());
			User user = fyApp.getLoginUser();
			if (user != null) {
				appendParam(sb, "uid", user.getUid());
				// u_type is converted to a string; uid and phone go through appendParam too, so
				// empty values are left out rather than sent blank.
				appendParam(sb, "u_type", user.getU_type() + "");
				appendParam(sb, "phone", user.getPhone());
			}
		}
		return sb.toString();
	}

	private static void appendParam(StringBuilder sb, String name, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(name).append('=');
		try {
			// Values are URL-encoded as UTF-8 so spaces, '&' or '=' inside them cannot break the
			// query; every Java platform supports UTF-8, so the plain-value fallback does not run
			// in practice.
			sb.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			sb.append(value);
		}
	}

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		// Created here because initData and onNewIntent both pass intents to it.
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setText("返回");
		head_view.getBtn_left().setVisibility(View.VISIBLE);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head_view.getBtn_right().setText("分享");
		head_view.getBtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		web_progress = (ProgressBar) findViewById(R.id.web_progress);
		layout_tool_bar = findViewById(R.id.layout_tool_bar);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// JavaScript and DOM storage are enabled for the loaded pages; the wide viewport with
		// overview mode fits wide pages to the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load http and https links itself; any other
				// scheme is handed to the system below, and the WebView stays on the current page.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				// tel:, mailto:, app schemes go to the app that handles them
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					// No app may handle the scheme; the failure is only logged so the page keeps
					// working.
					CorePreferences.ERROR(e);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				web_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				web_progress.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				web_progress.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Page titles fill the header only when no fixed title exists, so a task title
				// stays in place across navigations.
				if (TextUtils.isEmpty(fixedTitle) && !TextUtils.isEmpty(title)) {
					head_view.getTv_center().setText(title);
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar buttons act on the WebView's own history. At the first page, back
				// does nothing here, unlike the hardware back key, which then closes the activity.
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		findViewById(R.id.btn_forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
	}

	@Override
	protected void initData() {
		// handleIntent returns true for an intent it consumes, and the result then arrives through
		// onReq or onResp; only other intents load a page.
		if (!api.handleIntent(getIntent(), this)) {
			loadPage(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent whose page is now loaded.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			loadPage(intent);
		}
	}

	private void loadPage(Intent intent) {
		// Every value is read again from the intent, so a reused activity drops the previous task
		// when the new intent carries none.
		taskInfo = (TaskBean) intent.getSerializableExtra(INTENT_TASK_INFO);
		fixedTitle = intent.getStringExtra(INTENT_TITLE);
		if (TextUtils.isEmpty(fixedTitle) && taskInfo != null) {
			fixedTitle = taskInfo.getTitle();
		}
		// With no fixed title the header stays empty until onReceivedTitle supplies the page
		// title.
		head_view.getTv_center().setText(fixedTitle == null ? "" : fixedTitle);
		// Both extras default to false, so the share button and the toolbar show unless the caller
		// hides them.
		head_view.getBtn_right().setVisibility(intent.getBooleanExtra(INTENT_NO_SHARE, false) ? View.GONE : View.VISIBLE);
		layout_tool_bar.setVisibility(intent.getBooleanExtra(INTENT_NO_TOOLBAR, false) ? View.GONE : View.VISIBLE);

		// INTENT_ORIGINAL_URL takes priority and is loaded unchanged; only when it is empty is
		// INTENT_URL used, with the system parameters appended.
		String url = intent.getStringExtra(INTENT_ORIGINAL_URL);
		if (TextUtils.isEmpty(url)) {
			url = generateUrlWithSystemParam(this, intent.getStringExtra(INTENT_URL));
		}
		// With neither URL present there is nothing to show, so the user is told and the activity
		// closes.
		if (TextUtils.isEmpty(url)) {
			showToast("内容地址为空");
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	/**
	 * 分享当前页面；任务页面用任务的分享标题、图片和原文地址
	 */
	private void share() {
		// The defaults are the page currently shown and the header text; a task replaces each with
		// its own non-empty content URL and share title.
		String url = webView.getUrl();
		String title = head_view.getTv_center().getText().toString();
		String thumbUrl = null;
		if (taskInfo != null) {
			if (!TextUtils.isEmpty(taskInfo.getContent_url())) {
				url = taskInfo.getContent_url();
			}
			if (!TextUtils.isEmpty(taskInfo.getShare_title())) {
				title = taskInfo.getShare_title();
			}
			// The task's picture is taken as is, even when empty; without a task the thumbnail
			// stays null.
			thumbUrl = taskInfo.getShare_pic();
		}
		if (TextUtils.isEmpty(url)) {
			showToast("内容地址为空");
			return;
		}
		Share share = Share.getInstance();
		share.clearData();
		share.setTitle(title);
		// The title also serves as the description, since no separate summary text is available
		// here.
		share.setDescription(title);
		share.setWebpageUrl(url);
		share.setThumbUrl(thumbUrl);
		share.setSystemMsg(title + " " + url);
		share.setShareType(ShareType.WEBPAGE);
		ShareUtil shareUtil = ShareUtil.getInstance();
		// ShareOperation sets this same flag on ShareUtil.getInstance() from its listener, so it
		// is set explicitly here for web pages.
		shareUtil.setFriendDisable(false);
		shareUtil.setShare(share);
		shareUtil.show(this, webView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back walks the page history first; only at the first page does it fall through
		// and close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity so it does not outlive it.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {
		// A request coming from WeChat is not acted on; the activity simply closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 means success and -2 that the user cancelled; any other code appears in the
		// failure text, e.g. -3 gives 分享失败(-3). The activity closes in each case, since no page
		// was loaded for a callback intent.
		if (resp.errCode == 0) {
			showToast("分享成功");
		} else if (resp.errCode == -2) {
			showToast("分享已取消");
		} else {
			showToast("分享失败(" + resp.errCode + ")");
		}
		finish();
	}
}
