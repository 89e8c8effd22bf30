/*
 * On each broadcast it receives, this receiver restarts the push service, but only while push is
 * enabled and a user is logged in. On a connectivity change it first stops and drops the
 * application's manager, so startPNService builds a fresh one. Errors are logged, not rethrown.
 */
package com.priviza.client.apn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.taldeno.core.constant.CorePreferences;

import com.priviza.client.application.FyApplication;

public class APNRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CorePreferences.ERROR("action:" + intent.getAction());
		try {
			FyApplication mApplicaiton = ((FyApplication) context.getApplicationContext());
			if (mApplicaiton.isEnablePushNotification() && mApplicaiton.getLoginUser() != null) {
				PushServiceUtil pushServiceUtil = new PushServiceUtil();
				// For any other action the existing manager, if held, is reused.
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					mApplicaiton.removePullServiceManager();
				}
				pushServiceUtil.startPNService(context, (FyApplication) context.getApplicationContext());
			}
		} catch (Exception e) {
			CorePreferences.ERROR(e);
		}

	}

}
