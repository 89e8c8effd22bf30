/*
 * Static helpers that build and show AlertDialogs immediately: a two-button confirm dialog whose
 * cancel button only dismisses, and a one-button notice that takes string resource ids.
 */
package cn.taldeno.core.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.taldeno.core.R;

/**
 * 通用提示对话框
 */
public class ViewHelper {

	/**
	 * Uses the library's OK and Cancel string resources as button labels.
	 */
	public static void showConfirmDialog(Context context, String title, String msg, DialogInterface.OnClickListener okListener) {
		showConfirmDialog(context, title, msg, R.string.dialog_button_ok, R.string.dialog_button_cancel, okListener);
	}

	/**
	 * okText and cancelText are string resource ids, not text; if okListener is null, the positive
	 * button just closes the dialog.
	 */
	public static void showConfirmDialog(Context context, String title, String msg, int okText, int cancelText,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public static void showDialog(Context context, int title, int msg, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(R.string.dialog_button_ok, okListener)
				.show();
	}
}
