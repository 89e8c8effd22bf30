/*
 * Stand-in for the legacy WeChat Open SDK (com.tencent.mm.sdk.*, libammsdk.jar; not on Maven Central,
 * whose opensdk uses another package). A request goes to WeChat only when the phone has
 * it (WXAPIFactory), and no response ever comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	/**
	 * Passes a WeChat callback intent to handler; false when intent does not come from WeChat.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
