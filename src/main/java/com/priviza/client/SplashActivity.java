package com.priviza.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.ActivityUtil;

import com.priviza.client.apn.PushServiceUtil;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.LoginResultInfo;
import com.umeng.socialize.utils.Log;

public class SplashActivity extends BaseCommonActivity {

	private ImageView logoView;
	private long loadduration = 3000;
	private int screenH;
	private int lenth;
	private FyApplication mApp;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash_new);
		Log.LOG = true;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}

			if (mApplication.isFirst() || mApplication.isFirstVersion()) {
				mApplication.setIsFirst(false);
				mApplication.setIsFirstVersion(false);
				Intent intent = new Intent(SplashActivity.this, UserGuideActivity.class);
				intent.putExtra("isFirst", 1);
				startActivity(intent);
			} else {
				Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
				startActivity(intent);
			}
			finish();

		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!mApp.canAutoLogin()) { // 自动登录时由 LoginTask 结束后跳转
			handler.sendEmptyMessageDelayed(0, loadduration);
		}
	}

	@Override
	protected void initView() {
		mApplication.setIS_RESTART_OF_MEM_LOW();
	}

	@Override
	protected void initData() {
		mApp = (FyApplication) mApplication;

		if (mApp.canAutoLogin()) { // 判断是否需要自动登录
			new LoginTask(this).execute();
		}
	}

	private void startLoading() {
		TranslateAnimation animation = new TranslateAnimation(0, 0, screenH / 2, screenH / 4);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(loadduration);
		animation.setFillAfter(true);
		// set the animation listener
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				logoView.clearAnimation();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoView.getLayoutParams();
				lp.topMargin = screenH / 4;
				logoView.setLayoutParams(lp);
				if (!mApp.canAutoLogin()) {
					handler.sendEmptyMessage(0);
				}
			}
		});

		logoView.startAnimation(animation);
	}

	class LoginTask extends CommonAsyncTask<LoginResultInfo> {

		private long taskStart = 0;

		public LoginTask(Context context) {
			super(context);
			taskStart = System.currentTimeMillis();
		}

		@Override
		public void onAfterDoInBackgroup(LoginResultInfo result) {
			if (result != null) {
				if (1 == result.getResult()) {
					mApp.setUser(result.getData());
					if (mApp.isEnablePushNotification()) {
						mApp.removePullServiceManager();
						new PushServiceUtil().startPNService(context, (FyApplication) context.getApplicationContext());
					}
				} else {
					ActivityUtil.showToast(context, result.getMsg());
				}
			} else {
				ActivityUtil.showToast(context, R.string.text_auto_login_failed);
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// keep the splash shown for at least loadduration
			long taskDuratioin = System.currentTimeMillis() - taskStart;
			if (taskDuratioin < loadduration) {
				handler.sendEmptyMessageDelayed(0, loadduration - taskDuratioin);
			} else {
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public LoginResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			return mApp.getApi().login(mApp.getUsername(), mApp.getPassword(), true);
		}
	}

}
