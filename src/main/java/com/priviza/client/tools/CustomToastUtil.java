/*
 * Builds and shows a toast from an inflated layout, with a title and a message, centred on screen
 * for the given duration. The message text is sized to three quarters of the screen width, taken
 * from the window manager's default display.
 */
package com.priviza.client.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.priviza.client.R;

public class CustomToastUtil {
	/**
	 * 显示自定义Toast
	 */
	public static void showToast(Context context, String title, String msg, int length) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		TextView tvtitle = (TextView) view.findViewById(R.id.title);
		TextView tvcontent = (TextView) view.findViewById(R.id.content);
		tvtitle.setText(title);
		tvcontent.setText(msg);
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Integer arithmetic: a 1080 px screen gives 1080 - 1080/4 = 1080 - 270 = 810 px.
		tvcontent.setWidth(screenWidth - screenWidth / 4);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(length);
		toast.setView(view);
		toast.show();
	}
}
