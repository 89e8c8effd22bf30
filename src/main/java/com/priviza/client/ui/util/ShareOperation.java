/*
 * Binds a share button to a share panel. On each click the captured title, text, image and page
 * URL are written into the Share instance, which is handed to ShareUtil with the listener before
 * the panel opens over the given parent view.
 */
package com.priviza.client.ui.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.sop.ShareUtil;
import cn.taldeno.core.sop.bean.Share;

/**
 * 分享：点击 shareButton 时用 ShareUtil 弹出分享面板
 */
public final class ShareOperation {

	private ShareOperation() {
	}

	/**
	 * @param parent        分享面板的父视图
	 * @param imageUrl      分享缩略图地址，可为空
	 * @param url           分享的网页地址
	 * @param shareButton   点击后弹出分享面板的按钮
	 * @param listener      "好友"分享的回调，为 null 时不显示"好友"
	 */
	public static void shareMessage(final Activity activity, final View parent, final String title,
			final String text, final String imageUrl, final String url, View shareButton,
			BaseApplication application, final ShareUtil.ShareClickListener listener) {
		// Nothing is shared here; the values are only captured until the button is clicked.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Share share = Share.getInstance();
				share.clearData();
				share.setTitle(title);
				share.setDescription(text);
				share.setWebpageUrl(url);
				// An empty or null image address leaves the thumbnail unset rather than storing an
				// empty string.
				if (!TextUtils.isEmpty(imageUrl)) {
					share.setThumbUrl(imageUrl);
				}
				share.setSystemMsg(title + "：" + text + " " + url);
				ShareUtil shareUtil = ShareUtil.getInstance();
				shareUtil.setShare(share);
				shareUtil.setShareClickListene(listener);
				// setFriendDisable(true) 为显示
				shareUtil.setFriendDisable(listener != null);
				shareUtil.show(activity, parent);
			}
		});
	}

}
