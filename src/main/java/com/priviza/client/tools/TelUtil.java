/*
 * Asks the user to confirm a phone call in a custom dialog, then starts a call intent on a
 * confirmed press. The two getCallIntent overloads differ only in whether the dialog title is
 * fixed or passed in. On the positive button the number is cleaned by filterTel and placed in a
 * tel: URI. The context is cast to Activity to start the call, so callers must pass an Activity.
 */
package com.priviza.client.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.taldeno.core.inter.ConfirmDialogListener;

import com.priviza.client.R;

public class TelUtil {
	
	/**
	 * 拨打电话
	 */
	public static void getCallIntent(final String mobile, final Context context,final String type) {
		CustomDialogUtil.showCustomerDialog(context, R.string.text_call_dialog_title, R.string.text_call_dialog_msg, R.string.text_apply_submit, R.string.text_apply_cancel, new ConfirmDialogListener() {
			@Override
			public void onPositive(DialogInterface dialog) {
				String callUri = "tel:";
				if (mobile != null) {
					// A null number leaves the URI as a bare "tel:".
					callUri = callUri + filterTel(mobile);
				}
				Uri callToUri = Uri.parse(callUri);
				Intent mIntent = new Intent(Intent.ACTION_CALL, callToUri);
				mIntent.addCategory(Intent.CATEGORY_DEFAULT);
				((Activity) context).startActivity(mIntent);
			}

			@Override
			public void onNegative(DialogInterface dialog) {
			}
		});
	}
	
	public static void getCallIntent(final String mobile, int title, final Context context,final String type) {
		// Same flow as the overload above, except that the caller supplies the dialog title
		// resource.
		CustomDialogUtil.showCustomerDialog(context, title, R.string.text_call_dialog_msg, R.string.text_apply_submit, R.string.text_apply_cancel, new ConfirmDialogListener() {
			@Override
			public void onPositive(DialogInterface dialog) {
				String callUri = "tel:";
				if (mobile != null) {
					callUri = callUri + filterTel(mobile);
				}
				Uri callToUri = Uri.parse(callUri);
				Intent mIntent = new Intent(Intent.ACTION_CALL, callToUri);
				mIntent.addCategory(Intent.CATEGORY_DEFAULT);
				((Activity) context).startActivity(mIntent);
			}

			@Override
			public void onNegative(DialogInterface dialog) {
			}
		});
	}

	/**
	 * 过滤电话的格式
	 */
	public static String filterTel(String tel) {
		String filtered;
		// Empty input and the two listed placeholder words skip cleaning and take the fallback
		// below.
		if (!"".equals(tel) && !"暂无".equals(tel) && !"待定".equals(tel)) {
			// Example: "010-1234 5678转123" becomes "010-1234 5678,123", then "0101234 5678,123",
			// then "01012345678,123".
			filtered = tel.replace("转", ",");
			filtered = filtered.replace("-", "");
			filtered = filtered.replace(" ", "");
			if (filtered.contains("/")) {
				// When several numbers are separated by "/", only the first one is kept, so
				// "123/456" gives "123".
				filtered = filtered.split("/")[0];
			}
		} else {
			filtered = "4008";
		}
		return filtered;

	}

}
