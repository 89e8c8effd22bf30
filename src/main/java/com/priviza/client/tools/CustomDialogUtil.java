/*
 * Shows two styled dialogs: a two-button confirm dialog built with ConfirmDialog, and a wheel
 * picker inflated from R.layout.dialog_wheel. The confirm variants close themselves before calling
 * back. The wheel dialog leaves closing to its ConfirmWheelDialogListener, which also receives the
 * chosen index. Both return without showing anything when the activity is finishing.
 */
package com.priviza.client.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.view.ConfirmDialog;
import cn.taldeno.core.view.wheel.widget.WheelView;
import cn.taldeno.core.view.wheel.widget.adapters.ArrayWheelAdapter;

import com.priviza.client.R;

/**
 * 应用内统一样式的确认对话框和滚轮选择对话框
 */
public final class CustomDialogUtil {

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private CustomDialogUtil() {
	}

	/**
	 * 确认对话框，文字为字符串资源id
	 */
	public static void showCustomerDialog(Context context, int title, int message, int positive, int negative,
			ConfirmDialogListener listener) {
		// Resolves the four string resource ids with getString and delegates to the String
		// overload, so both follow the same rules.
		showCustomerDialog(context, context.getString(title), context.getString(message),
				context.getString(positive), context.getString(negative), listener);
	}

	/**
	 * 确认对话框：点按钮后关闭对话框，再回调 listener
	 */
	public static void showCustomerDialog(Context context, String title, String message, String positive,
			String negative, final ConfirmDialogListener listener) {
		// Showing a dialog on a finishing activity can fail with a bad window token, so the call
		// is dropped. A non-Activity context skips this check.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new ConfirmDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing first means the listener sees a closed dialog and may open
						// another one; with a null listener the button only closes the dialog.
						dialog.dismiss();
						if (listener != null) {
							listener.onPositive(dialog);
						}
					}
				}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onNegative(dialog);
						}
					}
				}).create().show();
	}

	/**
	 * 滚轮选择对话框：确定时回调所选下标，对话框由 listener 关闭
	 */
	public static void showCustomerWhellDialog(Activity activity, ArrayWheelAdapter<String> adapter, String title,
			String positive, String negative, final ConfirmWheelDialogListener listener) {
		// Unlike the confirm dialog, listener is used without a null check, so it must be
		// non-null, and neither button dismisses the dialog.
		if (activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_wheel, null);
		((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
		final WheelView wheelView = (WheelView) layout.findViewById(R.id.wheelView);
		wheelView.setVisibleItems(5);
		wheelView.setCyclic(false);
		wheelView.setViewAdapter(adapter);
		// Five rows are visible and the wheel stops at both ends. It starts on index 0, so
		// pressing OK without scrolling reports 0.
		wheelView.setCurrentItem(0);
		Button ok = (Button) layout.findViewById(R.id.dialog_button_ok);
		ok.setText(positive);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPositive(dialog, wheelView.getCurrentItem());
			}
		});
		Button cancel = (Button) layout.findViewById(R.id.dialog_button_cancel);
		cancel.setText(negative);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNegative(dialog);
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 滚轮选择对话框的按钮监听
	 */
	public interface ConfirmWheelDialogListener {
		public void onPositive(DialogInterface dialog, int index);

		public void onNegative(DialogInterface dialog);
	}

}
