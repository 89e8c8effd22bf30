/*
 * Base activity for the app's pages. onCreate stores the application, creates an image loader and
 * registers a logout receiver that finishes the page. It then runs the three subclass hooks in a
 * fixed order, and may redirect to the restart page when the activity is re-created from saved
 * state. With analytics enabled, each resume opens a page record that the next pause closes.
 * finish applies a slide transition, and helpers show toasts, a single loading dialog and cached
 * network images.
 */
package cn.taldeno.core.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import cn.taldeno.app.analyse.HouseAnalyse;
import cn.taldeno.app.analyse.data.AnalyseMetaData;
import cn.taldeno.core.R;
import cn.taldeno.core.action.ActionTag;
import cn.taldeno.core.anim.AnimBean;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.image.AsyncImageLoader;
import cn.taldeno.core.image.CacheImageUtil;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.LoadingDialog;

/**
 * 页面基类: onCreate 中依次调用 {@link #preparedCreate(Bundle)}、{@link #initView()}、{@link #initData()};
 * 收到退出广播 {@link ActionTag#INTENT_ACTION_LOGGED_OUT} 时关闭
 */
public abstract class BaseCommonActivity extends FragmentActivity {

	/**
	 * Refers to this activity, for use where `this` would mean an inner object.
	 */
	protected Activity thisInstance;

	protected BaseApplication mApplication;

	protected AsyncImageLoader mAil;

	private LoadingDialog loadingDialog;

	private AnalyseMetaData pageData;

	/**
	 * Registered in onCreate and unregistered in onDestroy. Each logout broadcast closes every
	 * page built on this class that is still alive.
	 */
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisInstance = this;
		mApplication = (BaseApplication) getApplication();
		mAil = new AsyncImageLoader(this);
		registerReceiver(exitReceiver, new IntentFilter(ActionTag.INTENT_ACTION_LOGGED_OUT));
		preparedCreate(savedInstanceState);
		initView();
		initData();
		// Only re-created pages reach the restart check, and by then the hooks have already run,
		// so views and data exist even if the page is about to finish.
		if (savedInstanceState != null) {
			restartAfterMemoryLow();
		}
	}

	/**
	 * 进程被回收后系统恢复此页面时, 改为从应用的入口页面重新启动
	 */
	private void restartAfterMemoryLow() {
		Class restartClass = mApplication.getRestartClass();
		// Returns early in three cases: the entry page has already cleared the application's flag,
		// no restart class is given, or this page is itself the restart class, which would
		// otherwise relaunch itself endlessly.
		if (!mApplication.isIS_RESTART_OF_MEM_LOW() || restartClass == null || restartClass.isInstance(this)) {
			return;
		}
		Intent intent = new Intent(this, restartClass);
		// CLEAR_TASK with NEW_TASK discards the restored back stack, so the app starts again from
		// the restart page alone.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	protected abstract void preparedCreate(Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void initData();

	@Override
	protected void onResume() {
		super.onResume();
		// pageData is set only when analytics is on. onPause reports it only if it is non-null,
		// then clears it, so each resume is reported once.
		if (CorePreferences.getInstance(this).getCoreConfig().isAnalyse()) {
			pageData = HouseAnalyse.onPageResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pageData != null) {
			HouseAnalyse.onPagePause(pageData);
			pageData = null;
		}
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Also reached from exitReceiver and restartAfterMemoryLow, so those closings are animated
		// too.
		super.finish();
		AnimBean anim = getFinishAnim();
		if (anim != null) {
			overridePendingTransition(anim.getEnterAnim(), anim.getExitAnim());
		}
	}

	/**
	 * 关闭页面时的动画, null 为系统默认
	 */
	public AnimBean getFinishAnim() {
		// The default pair slides the revealed page in from the left and the closing page out to
		// the right.
		return new AnimBean(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public BaseApplication getmApplication() {
		return mApplication;
	}

	public AsyncImageLoader getImageLoader() {
		return mAil;
	}

	public void showToast(String msg) {
		ActivityUtil.showToast(this, msg);
	}

	public void showToast(int resId) {
		ActivityUtil.showToast(this, resId);
	}

	public void showLoadingDialog(int msgResId) {
		// Any earlier dialog is dismissed first, so at most one exists. Nothing is shown once the
		// activity is finishing.
		dismissLoadingDialog();
		if (isFinishing()) {
			return;
		}
		loadingDialog = new LoadingDialog(this, R.style.dialog, msgResId);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	/**
	 * 显示网络图片, 加载中与失败时显示默认图
	 * 
	 * @param scale 解码宽度不超过 屏幕宽度/scale
	 */
	public void setImage(ImageView imageView, String url, int defaultResId, int scale) {
		CacheImageUtil.setCacheImage(imageView, url, defaultResId, scale, mAil);
	}

	public void setImage(ImageView imageView, String url, int defaultResId, int scale, ImageView.ScaleType scaleType) {
		CacheImageUtil.setCacheImage(imageView, url, defaultResId, scale, mAil, scaleType);
	}
}
