/*
 * Small Activity-side helpers: short toasts that skip a null context or empty message, a
 * camera/album choice dialog that forwards the picked row to a listener, and a check whether a
 * given activity class is the top or base activity of any running task.
 */
package cn.taldeno.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

public class ActivityUtil {

	/**
	 * 拍照/相册选择的回调
	 */
	public interface PhotoDialogOnChooseListener {
		void choosePhoto(DialogInterface dialog);

		void chooseAlbum(DialogInterface dialog);
	}

	public static void showToast(Context context, String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		// Treats resource id 0 as no message and skips it.
		if (context == null || resId == 0) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出"拍照/从相册选择"对话框
	 */
	public static void showPhotoChooseDialog(Activity activity, final PhotoDialogOnChooseListener listener) {
		new AlertDialog.Builder(activity).setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Row 0 is the camera entry; any other index goes to the album.
						if (which == 0) {
							listener.choosePhoto(dialog);
						} else {
							listener.chooseAlbum(dialog);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 指定的Activity是否在本应用的任务栈中(应用在运行)
	 */
	public static boolean isAppOnForeground(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Checks up to 20 running tasks; a task matches when its top or base activity has exactly
		// the given class name.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
		if (tasks == null) {
			return false;
		}
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (isClass(task.topActivity, className) || isClass(task.baseActivity, className)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isClass(ComponentName component, String className) {
		// Compares the full class name exactly; a task with no component never matches.
		return component != null && component.getClassName().equals(className);
	}
}
