/*
 * Loading dialog that starts with the R.string.loading text and lets callers replace the message
 * with another string resource.
 */
package com.priviza.client.ui.view;

import android.content.Context;
import android.widget.TextView;

import cn.taldeno.core.view.LoadingDialog;

import com.priviza.client.R;

/**
 * 加载对话框，提示文字由 setResId 设置
 */
public class CustomProgressDialog extends LoadingDialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme, R.string.loading);
	}

	public void setResId(int resId) {
		((TextView) findViewById(R.id.loading_text)).setText(resId);
	}
}
