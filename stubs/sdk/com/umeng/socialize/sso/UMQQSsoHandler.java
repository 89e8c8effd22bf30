/*
 * Stand-in for the Umeng social SDK 4.x (umeng_social_sdk.jar, never on Maven Central).
 * Only QQ sharing is used: it needs the QQ client, which a post hands the content to;
 * without it (as here) the post reports a failure through its listener.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds QQ (with the app's QQ app id and key) to the platforms posts may go to.
 */
public class UMQQSsoHandler {
	private static final Set<String> addedAppIds = new HashSet<String>();
	private final String appId;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
	}

	public void addToSocialSDK() {
		if (!TextUtils.isEmpty(appId)) {
			synchronized (addedAppIds) {
				addedAppIds.add(appId);
			}
		}
	}

	/**
	 * Whether some handler with an app id was added, which QQ needs to authorize a post.
	 */
	public static boolean isAdded() {
		synchronized (addedAppIds) {
			return !addedAppIds.isEmpty();
		}
	}
}
