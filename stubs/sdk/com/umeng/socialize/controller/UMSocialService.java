/*
 * Stand-in for the Umeng social SDK 4.x (umeng_social_sdk.jar, never on Maven Central).
 * Only QQ sharing is used: it needs the QQ client, which a post hands the content to;
 * without it (as here) the post reports a failure through its listener.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;

/**
 * Posts the set share content to a platform through the platform's client app.
 */
public class UMSocialService {
	public static final int ST_CODE_SUCCESSED = 200;
	/** the platform was never added (no app id): not authorized */
	public static final int ST_CODE_SDK_NO_OAUTH = -101;
	/** the platform's client app is not installed */
	public static final int ST_CODE_NO_CLIENT = -104;
	private static final String TAG = "UMSocialService";

	private final SocializeEntity entity;
	private QQShareContent shareContent;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public void setShareMedia(QQShareContent shareContent) {
		this.shareContent = shareContent;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		int code;
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(platform.getPackageName());
		if (!UMQQSsoHandler.isAdded()) {
			code = ST_CODE_SDK_NO_OAUTH;
		} else if (launch == null) {
			Toast.makeText(context, "未安装QQ客户端，无法分享", Toast.LENGTH_SHORT).show();
			code = ST_CODE_NO_CLIENT;
		} else {
			context.startActivity(buildSendIntent(platform));
			code = ST_CODE_SUCCESSED;
		}
		Log.d(TAG, "postShare " + platform + " -> " + code);
		if (listener != null) {
			listener.onComplete(platform, code, entity);
		}
	}

	private Intent buildSendIntent(SHARE_MEDIA platform) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(platform.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		StringBuilder text = new StringBuilder();
		if (shareContent != null) {
			if (!TextUtils.isEmpty(shareContent.getTitle())) {
				intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
			}
			if (!TextUtils.isEmpty(shareContent.getShareContent())) {
				text.append(shareContent.getShareContent());
			}
			if (!TextUtils.isEmpty(shareContent.getTargetUrl())) {
				text.append(' ').append(shareContent.getTargetUrl());
			}
			if (shareContent.getShareMedia() != null && shareContent.getShareMedia().getFile() != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareContent.getShareMedia().getFile()));
				intent.setType("image/*");
			}
		}
		if (intent.getType() == null) {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		return intent;
	}
}
