/*
 * Dialog that shows the dialog_loading layout and cannot be dismissed by touching outside it.
 */
package cn.taldeno.core.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.taldeno.core.R;

/**
 * 加载中对话框: 转圈与一行提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme, int msgResId) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		TextView text = (TextView) findViewById(R.id.loading_text);
		// A zero or negative resource id falls back to the default loading string.
		text.setText(msgResId > 0 ? msgResId : R.string.loading);
	}
}
