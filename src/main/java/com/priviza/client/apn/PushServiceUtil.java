/*
 * Starts the push service for the logged-in user. It reuses the manager held by FyApplication or
 * builds one from a fixed configuration. It stores the manager back on the application, so
 * APNRecevier and later calls share it. getPullAccount builds the account from a type: 2 gives the
 * phone number, 1 gives the device id, and any other type gives the login uid.
 */
package com.priviza.client.apn;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.taldeno.apn.client.Constants;
import cn.taldeno.apn.client.PullAccount;
import cn.taldeno.apn.client.PullConfiguration;
import cn.taldeno.apn.client.PullServiceManager;
import cn.taldeno.core.constant.CorePreferences;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.constant.ServerInfo;

public class PushServiceUtil {
	/**
	 * 启动推送服务
	 */
	public void startPNService(Context context, FyApplication application) {
		try {
			PullServiceManager pullServiceManager = null;
			// A new manager is built only when the application holds none, for example after
			// removePullServiceManager has cleared it.
			if (application.getPullServiceManager() == null) {
				PullConfiguration pConf = new PullConfiguration("com.priviza.apn.client.client_notification_service",
						CorePreferences.getInstance(context).getCoreConfig().getAppTag(),
						APNActivity.class.getName(), null, R.drawable.ic_notify, "1234567890",
						ServerInfo.APN_SERVER, ServerInfo.APN_PORT);
				pullServiceManager = new PullServiceManager(context, pConf);
			} else {
				pullServiceManager = application.getPullServiceManager();
			}
			// Type 3 takes the uid branch, which needs a logged-in user. With no user,
			// getLoginUser().getUid() throws, the exception is printed below, and the service is
			// not started or stored.
			pullServiceManager.setAccount(getPullAccount(context, application, 3));
			pullServiceManager.startService();
			pullServiceManager.setNotificationBroadCastenable(false);
			pullServiceManager.setNotificationEnable(true);
			// The manager is stored even when it was reused, so the application always ends up
			// holding the one just started.
			application.setPullServiceManager(pullServiceManager);
			CorePreferences.DEBUG("Login:startPullService");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends the account for the given type as a broadcast, under the action name from Constants
	 * with the account in a named extra, rather than setting it on a manager directly.
	 */
	private void resetPullAccountToPushServer(Context context, FyApplication application,int accountType) {
		PullAccount pullAccount = getPullAccount(context, application,accountType);
		Intent intent = new Intent();
		intent.setAction(Constants.getActionPullaccountChange(context));
		intent.putExtra("ACTION_PULLACCOUNT_FIELD_ACCOUNT", pullAccount);
		context.sendBroadcast(intent);
	}

	
	private PullAccount getPullAccount(Context context,FyApplication application,int accountType) {
		
		PullAccount pullAccount= null;
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		if(2 == accountType){
			String phoneNo = telManager.getLine1Number();
			if(phoneNo == null){
				// A null line number is replaced by a fixed fallback string, so the account is
				// never built with a null id.
				phoneNo = "13000000000";
			}
			pullAccount =  new PullAccount(phoneNo, "123456", 2,
					CorePreferences.getInstance(context).getCoreConfig().getAppTag());
			
		}else if(1 == accountType){
			String imie = telManager.getDeviceId();
			pullAccount =  new PullAccount(imie, "123456", 1,
					CorePreferences.getInstance(context).getCoreConfig().getAppTag());
		}else {
			pullAccount =  new PullAccount(application.getLoginUser().getUid(), "123456", 3,
					CorePreferences.getInstance(context).getCoreConfig().getAppTag());
		}
		return pullAccount;
	}
}
