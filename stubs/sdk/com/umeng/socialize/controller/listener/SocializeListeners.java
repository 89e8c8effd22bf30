/*
 * Stand-in for the Umeng social SDK 4.x (umeng_social_sdk.jar, never on Maven Central).
 * Only QQ sharing is used: it needs the QQ client, which a post hands the content to;
 * without it (as here) the post reports a failure through its listener.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/**
	 * Told when a post starts and how it ended (eCode 200 = posted).
	 */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
