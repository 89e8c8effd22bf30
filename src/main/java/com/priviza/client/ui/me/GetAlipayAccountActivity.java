/*
 * Shows a saved Alipay account that was passed in the intent and offers to delete or edit it.
 * Delete asks for confirmation, then RemoveTask sends the account id through the API's
 * removeBankCard call and closes the screen when the result is 1. Edit hands the same object to
 * EditAlipayAccountActivity and finishes this screen.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.CashAccountAlipay;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.tools.CustomDialogUtil;

public class GetAlipayAccountActivity extends BaseCommonActivity {

	/**
	 * Key of the account extra. initData dereferences it without a null check, so every caller
	 * must supply it.
	 */
	public static final String INTENT_ALIPAY_INFO = "alipay_info";

	private HeadNavigateView head_view;
	private Button bt_del;
	private Button bt_edit;

	private TextView tv_alipayno;
	private TextView tv_name;
	/**
	 * Set in initData and read later by both the edit button and RemoveTask.
	 */
	private CashAccountAlipay alipayInfo;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_get_alipay_account);
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_del = (Button) findViewById(R.id.bt_del);
		bt_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				CustomDialogUtil.showCustomerDialog(thisInstance, "优米点点",
						"您确定删除吗?", "确定", "取消", new ConfirmDialogListener() {
							@Override
							public void onPositive(DialogInterface dialog) {
								// Only the positive button starts the removal; the negative
								// callback is empty.
								new RemoveTask(GetAlipayAccountActivity.this,
										R.string.msg_submitting).execute();
							}

							@Override
							public void onNegative(DialogInterface dialog) {
							}
						});
			}

		});
		bt_edit = (Button) findViewById(R.id.bt_edit);
		bt_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the same account object under the editor's key so the editor can prefill
				// it. finish() removes this screen from the back stack, so leaving the editor does
				// not return here.
				Intent intent = new Intent(thisInstance,
						EditAlipayAccountActivity.class);
				intent.putExtra(EditAlipayAccountActivity.ITNENT_EDIT_ALIPAY_INFO,
						alipayInfo);
				startActivity(intent);
				finish();
			}

		});

		tv_alipayno = (TextView) findViewById(R.id.tv_alipayno);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void initData() {
		alipayInfo = (CashAccountAlipay) getIntent().getSerializableExtra(
				INTENT_ALIPAY_INFO);
		tv_alipayno.setText(alipayInfo.getBanknumber());
		tv_name.setText(alipayInfo.getName());
	}

	/**
	 * Removes the shown account. A result of 1 closes the screen, any other result shows the
	 * server message, and a null result shows the network error.
	 */
	class RemoveTask extends FYAsyncTask<CommonResultInfo> {
		public RemoveTask(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			if (result != null) {
				if (result.getResult() == 1) {
					finish();
				} else {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Sends the id of the account that initData loaded, using removeBankCard.
			return ((FyApplication) mApplication).getApi().removeBankCard(
					alipayInfo.getId());
		}
	}
}
