/*
 * Base fragment that inflates its layout once and then keeps it. On the first onCreateView it
 * captures the host activity, the application and a new image loader, asks preparedCreate for the
 * layout id, inflates it, and runs initView then initData. Later calls only detach the cached root
 * from its old parent and return it, without running the hooks again. The receiver, broadcast,
 * toast and image helpers all delegate to the host context.
 */
package cn.taldeno.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.image.AsyncImageLoader;
import cn.taldeno.core.image.CacheImageUtil;
import cn.taldeno.core.util.ActivityUtil;

/**
 * Fragment 基类: 第一次创建视图时调用 {@link #preparedCreate(Bundle)} 取得布局, 填充后调用
 * {@link #initView()}、{@link #initData()}; 视图在 Fragment 重新附加时复用
 */
public abstract class BaseCommonFragment extends Fragment {

	protected Context thisInstance;

	protected BaseApplication mApplication;

	protected AsyncImageLoader mAil;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			// A view can have only one parent, and adding a root that is still attached would
			// throw, so it is removed from the old container first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		thisInstance = getActivity();
		mApplication = (BaseApplication) getActivity().getApplication();
		mAil = new AsyncImageLoader(thisInstance);
		int layoutId = preparedCreate(savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(layoutId, container, false);
		initView();
		initData();
		return rootView;
	}

	/**
	 * @return 布局id
	 */
	protected abstract int preparedCreate(Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * Works only after the first onCreateView has set rootView; before that it throws
	 * NullPointerException.
	 */
	protected View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * thisInstance is null until the first onCreateView, so these helpers need the view to have
	 * been created.
	 */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		thisInstance.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		thisInstance.unregisterReceiver(receiver);
	}

	public void sendBroadcast(Intent intent) {
		thisInstance.sendBroadcast(intent);
	}

	public void showToast(String msg) {
		ActivityUtil.showToast(thisInstance, msg);
	}

	public void showToast(int resId) {
		ActivityUtil.showToast(thisInstance, resId);
	}

	/**
	 * 显示网络图片, 加载中与失败时显示默认图
	 */
	public void setImage(ImageView imageView, String url, int defaultResId, int scale) {
		CacheImageUtil.setCacheImage(imageView, url, defaultResId, scale, mAil);
	}
}
