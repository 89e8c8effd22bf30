/*
 * Works as a pass-through screen for a tapped push notification. It reads the notification payload
 * from the launching intent and parses its URI field as JSON. It then starts the screen named by
 * the type key, passing the object value where needed. Finally it closes itself.
 */
package com.priviza.client.apn;

import android.content.Intent;
import android.os.Bundle;

import cn.taldeno.apn.client.dto.NotificationData;
import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.ActivityUtil;

import com.priviza.client.MenuActivity;
import com.priviza.client.ui.me.MySystemMsgListActivity;
import com.priviza.client.ui.task.TaskDetailActivity;
import com.priviza.client.wxapi.WXEntryActivity;

import org.json.JSONObject;

/**
 * 推送通知点击后的跳转页面
 */
public class APNActivity extends BaseCommonActivity{

	/**
	 * These are the keys read from the notification's JSON. Both keys must be present, because
	 * getString throws when a key is missing and control then moves to the catch block.
	 */
	public static final String APN_TYPE = "t";
	public static final String APN_OBJECT = "o";
	public static final String TYPE_LINK = "link";
	public static final String TYPE_TASK = "task";
	public static final String TYPE_MSG = "msg";
	
	@Override
	protected void preparedCreate(Bundle bundle) {
		
	}

	@Override
	protected void initView() {
	}
	
	@Override
	protected void initData() {
		NotificationData notificationData = (NotificationData) getIntent()
				.getSerializableExtra("NOTIFICATION_DATA");
		
		try {
			JSONObject json = new JSONObject(notificationData.getUri());
			String type = json.getString(APN_TYPE);
			String object = json.getString(APN_OBJECT);
			
			// Type matching ignores case, so "Task" and "TASK" both open task detail. For a link
			// the object becomes the URL extra, for a task it becomes the id extra, and for a
			// message it is not used.
			if(TYPE_LINK.equalsIgnoreCase(type)) {
				Intent intent = new Intent(this, WXEntryActivity.class);
				intent.putExtra(WXEntryActivity.INTENT_URL, object);
				startActivity(intent);
			}else if(TYPE_TASK.equalsIgnoreCase(type)) {
				Intent intent = new Intent(this, TaskDetailActivity.class);
				intent.putExtra("id", object);
				startActivity(intent);
			}else if(TYPE_MSG.equalsIgnoreCase(type)) {
				Intent intent = new Intent(this, MySystemMsgListActivity.class);
				startActivity(intent);
			}else {
				// Any other type, including an empty string, falls back to the main menu.
				startActivity(new Intent(this, MenuActivity.class));
			}
		} catch (Exception e) {
			// Any failure lands here, whether a missing extra, a null URI, bad JSON or a missing
			// key. The error is logged, and the menu opens only when isAppOnForeground reports it
			// is not already in front.
			CorePreferences.ERROR(e);
			if(!ActivityUtil.isAppOnForeground(this, MenuActivity.class.getName()))
				startActivity(new Intent(this, MenuActivity.class));
		}finally{
			// This runs on every path, so the screen is closed after starting its target or after
			// a failure.
			finish();
		}
	}

}
