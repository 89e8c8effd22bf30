/*
 * Opens an SMS compose screen with msg as the body and no recipient; startActivity throws if no
 * activity handles it.
 */
package cn.taldeno.core.sop.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 发送系统短信
 * 
 */
public class SystemMessage {
	public static void sendMsg(Context context, String msg) {
		Uri uri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
		mIntent.putExtra("sms_body", msg);
		mIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(mIntent);
	}
}
