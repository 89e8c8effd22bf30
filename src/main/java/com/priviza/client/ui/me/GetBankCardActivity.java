/*
 * Shows a saved bank card account that was passed in the intent and offers to delete or edit it.
 * Delete asks for confirmation, then RemoveTask sends the card's id through the API and closes the
 * screen when the result is 1. Edit forwards the same record to EditBankCardActivity, which then
 * runs in edit mode, and finishes this screen. initData fills the four text views from the record.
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
import com.priviza.client.model.CashAccountBank;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.tools.CustomDialogUtil;

public class GetBankCardActivity extends BaseCommonActivity {

	/**
	 * Key of the card extra. initData reads the record without a null check, so callers must
	 * always provide it.
	 */
	public static final String INTENT_BANK_INFO = "bank_info";

	private HeadNavigateView head_view;
	private Button bt_del;
	private Button bt_edit;

	private TextView tv_bank;
	private TextView tv_subbank_name;
	private TextView tv_cardno;
	private TextView tv_name;
	/**
	 * Set once in initData and shared by the edit button and RemoveTask.
	 */
	private CashAccountBank bankInfo;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_get_card);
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
								// The removal runs only from the positive button; the negative
								// callback does nothing.
								new RemoveTask(GetBankCardActivity.this,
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
				// Because the record is passed under ITNENT_EDIT_BANK_INFO, the editor's initData
				// sees a non-null value and prefills its form. Finishing here keeps the back stack
				// from returning to this screen.
				Intent intent = new Intent(thisInstance,
						EditBankCardActivity.class);
				intent.putExtra(EditBankCardActivity.ITNENT_EDIT_BANK_INFO,
						bankInfo);
				startActivity(intent);
				finish();
			}

		});

		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_subbank_name = (TextView) findViewById(R.id.tv_subbank_name);
		tv_cardno = (TextView) findViewById(R.id.tv_cardno);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void initData() {
		// All four views are filled from the one record: bank name, branch (deposit name), card
		// number and holder name.
		bankInfo = (CashAccountBank) getIntent().getSerializableExtra(
				INTENT_BANK_INFO);
		tv_bank.setText(bankInfo.getBankname());
		tv_subbank_name.setText(bankInfo.getDepositname());
		tv_cardno.setText(bankInfo.getBanknumber());
		tv_name.setText(bankInfo.getName());
	}

	/**
	 * Deletes the shown card. Result 1 finishes the screen, any other result shows the server
	 * message, and a null result is treated as a network error.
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
			// The id comes from the record that initData read, so the removal targets the card on
			// screen.
			return ((FyApplication) mApplication).getApi().removeBankCard(
					bankInfo.getId());
		}
	}
}
