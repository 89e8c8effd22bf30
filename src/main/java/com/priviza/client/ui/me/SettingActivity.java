/*
 * Settings screen that shows the app version and cache size and toggles image loading and push
 * notifications. It also opens web pages, the share and feedback screens, runs an update check,
 * clears caches and logs out. initData sizes the cache in a background task. Clearing runs on a
 * plain thread and reports back through handler with CLEAR_CACHE_OK, which resets the size label.
 * Both check boxes write straight through to the application object when toggled.
 */
package com.priviza.client.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.taldeno.app.analyse.HouseAnalyse;
import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.task.UpgradeTask;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.PackageUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.apn.PushServiceUtil;
import com.priviza.client.application.FyApplication;
import com.priviza.client.tools.CustomDialogUtil;
import com.priviza.client.ui.user.FeedbackActivity;
import com.priviza.client.wxapi.WXEntryActivity;

import java.io.File;

/**
 * 设置
 */
public class SettingActivity extends BaseCommonActivity implements
		View.OnClickListener {

	private HeadNavigateView head_view;
	private TextView txt_version;
	private TextView cacheSize;
	private FyApplication mApp;
	private View logout;
	private CheckBox enable_img_box;
	private CheckBox pushMsgBox;

	private final int CLEAR_CACHE_OK = 1;
	/**
	 * Built on the thread that constructs the activity, so messages sent from the clearing thread
	 * are handled there, where the loading dialog and cacheSize may be touched. Other codes fall
	 * through to the default handling.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_CACHE_OK:
				showToast(R.string.text_clear);
				dismissLoadingDialog();
				cacheSize.setText("");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		// Same object as the base class's mApplication, cast to FyApplication for the app-specific
		// calls.
		mApp = (FyApplication) mApplication;
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_version=(TextView)findViewById(R.id.txt_version);
		txt_version.setText("当前版本:"+PackageUtil.getVersion(this));
		enable_img_box=(CheckBox)findViewById(R.id.enable_img_box);
		// The box means images are off: it is checked when image loading is disabled, and checking
		// it calls enableImg(false).
		enable_img_box.setChecked(!mApplication.isEnableImg());
		enable_img_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean check) {
				mApplication.enableImg(!check);
			}
		});
		
		pushMsgBox=(CheckBox)findViewById(R.id.push_msg_box);
		pushMsgBox.setChecked(mApplication.isEnablePushNotification());
		pushMsgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean check) {
				// The preference is saved first. The push service starts only when the box is
				// checked and a user is logged in; in every other case, including checked with no
				// user, the pull service manager is removed.
				mApplication.enablePushNotification(check);
				if(check&&mApp.getLoginUser()!=null){
					new PushServiceUtil().startPNService(SettingActivity.this, mApp);
				}else{
					mApp.removePullServiceManager();
				}
			}
		});
		cacheSize = (TextView) findViewById(R.id.txt_clear_cache);
		findViewById(R.id.check_version).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.tv_xieyi).setOnClickListener(this);
		findViewById(R.id.clear_cache).setOnClickListener(this);
		findViewById(R.id.share_app).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		// The logout row shows only while a user is logged in; confirming logout hides it again.
		if (mApp.getLoginUser() != null)
			findViewById(R.id.logout).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.logout).setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		calculateCacheSize();
	}

	@Override
	public void onClick(View v) {
		// Both web entries open WXEntryActivity with a URL, a title and flags that turn off
		// sharing and the toolbar.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_xieyi:
			intent = new Intent(this, WXEntryActivity.class);
			intent.putExtra(WXEntryActivity.INTENT_URL,
					"http://www.app-site.example/index.php?m=xieyi&c=home");
			intent.putExtra(WXEntryActivity.INTENT_TITLE, "样例应用服务协议");
			intent.putExtra(WXEntryActivity.INTENT_NO_SHARE, true);
			intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
			startActivity(intent);
			break;
		case R.id.check_version:
			// 应用更新
			new UpgradeTask(this, false).execute();
			break;
		case R.id.clear_cache:
			clearCache();
			break;
		case R.id.about:
			intent = new Intent(this, WXEntryActivity.class);
			intent.putExtra(WXEntryActivity.INTENT_URL,
					"http://www.app-site.example/index.php?m=about&c=home");
			intent.putExtra(WXEntryActivity.INTENT_TITLE, "关于我们");
			intent.putExtra(WXEntryActivity.INTENT_NO_SHARE, true);
			intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
			startActivity(intent);
			break;
		case R.id.share_app:
			intent = new Intent(this, ShareAppActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback:
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.logout:
			CustomDialogUtil.showCustomerDialog(thisInstance, R.string.title_prompt,
					R.string.title_logout_comfirm,
					R.string.text_apply_submit, R.string.text_apply_cancel,
					new ConfirmDialogListener() {
						@Override
						public void onPositive(DialogInterface dialog) {
							// Keeps the username but stores an empty password, then drops the user
							// before broadcasting, so receivers that read the application see no
							// user.
							mApp.setUserPass(mApp.getUsername(), "");
							mApp.setUser(null);
							Intent intent=new Intent("com.priviza.action.refresh_user.priviza");
							sendBroadcast(intent);
							intent=new Intent("com.priviza.action.refresh_user.logout.priviza");
							sendBroadcast(intent);
							// Push is stopped on logout whatever the push check box says.
							mApp.removePullServiceManager();
							findViewById(R.id.logout).setVisibility(View.GONE);
						}
						@Override
						public void onNegative(DialogInterface dialog) {
						}
					});
			break;
		}

	}

	/**
	 * 计算缓存大小
	 */
	private void calculateCacheSize() {
		// Sizes the directory at CorePreferences.getAppSDPath() and writes the formatted size to
		// the label. A result that formats as "0 B" leaves the label untouched, so an empty cache
		// shows nothing.
		new CommonAsyncTask<Long>(this) {
			@Override
			public void onAfterDoInBackgroup(Long r) {

				String s = "" + FileUtil.convertFileSize(r);
				if (!"0 B".equals(s))
					cacheSize.setText(s);
			}

			@Override
			public Long onDoInBackgroup() throws NetworkUnavailableException,
					HtppApiException, HttpParseException {
				
				File f=new File(CorePreferences.getAppSDPath());
				return FileUtil.getDirSize(f);
			}

		}.execute();
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {

		// Clearing starts only after the user confirms. The loading dialog is shown first, the
		// work runs on a new thread, and the dialog is dismissed only when CLEAR_CACHE_OK reaches
		// handler.
		CustomDialogUtil
		.showCustomerDialog(this, R.string.app_name,
				R.string.text_clear_dialog_msg,
				R.string.dialog_button_ok,
				R.string.dialog_button_cancel,
				new ConfirmDialogListener(){

					@Override
					public void onPositive(DialogInterface dialog) {
						showLoadingDialog(R.string.text_more_cache_clearing);
						new Thread() {
							@Override
							public void run() {
								// Sets the first-version flag, then clears preferences, files, the
								// disk cache and the cache service, in that order.
								mApplication
										.setIsFirstVersion(true);
								mApp.clearPrefsCache();
								mApp.cleanAllFile();
								mApp.getDiskCache().clear();
								mApp.getCacheService().clearCache();
								// Posted only after all clear calls have returned, so the label
								// resets after the work is done.
								Message msg = new Message();
								msg.what = CLEAR_CACHE_OK;
								handler.sendMessage(msg);
							}

						}.start();
						// Recorded right after the thread starts, without waiting for the clear to
						// finish.
						HouseAnalyse
								.onViewClick(SettingActivity.this, "清除缓存",
										"设置", null);
						
					}

					@Override
					public void onNegative(DialogInterface dialog) {
						
					}
			
					
				});

	}

}
