/*
 * Broadcast receiver that, on any received intent, creates a WeChat SDK handle for the context and
 * registers the app id from Constants with it.
 */
package cn.taldeno.core.sop.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.taldeno.core.sop.Constants;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注冊微信
 * 
 */
public class WEIXINAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(Constants.WEIXIN_APP_ID);
	}
}
