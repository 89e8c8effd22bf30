/*
 * Shows a form for adding a bank card account, or for editing one when an existing record arrives
 * in the intent, and saves it together with an SMS verification code. initView wires the views and
 * click listeners. initData prefills the form in edit mode and then loads the list of banks from
 * the common dictionary in the background. The bank picker becomes clickable only after that load
 * succeeds; if it fails, the screen closes. The shared `bank` field is set by either the picker or
 * the prefill and is read by the save check. EditCardTask posts the record and closes the screen
 * when the result is 1.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.RegexUtil;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.wheel.widget.adapters.ArrayWheelAdapter;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.CashAccountBank;
import com.priviza.client.model.HouseSecondConditionDict;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.task.GetVerifyCodeTask;
import com.priviza.client.tools.CustomDialogUtil;
import com.priviza.client.tools.CustomDialogUtil.ConfirmWheelDialogListener;
import com.priviza.client.tools.VerifyCodeCount;

import java.util.LinkedList;

public class EditBankCardActivity extends BaseCommonActivity {

	/**
	 * Intent extra key for the record to edit; when it is absent, initData gets null and the
	 * screen stays in add mode.
	 */
	public static final String ITNENT_EDIT_BANK_INFO = "edit_bank_info";

	private HeadNavigateView head_view;
	private Button bt_add;

	private TextView tv_bank;
	private EditText et_subbank_name;
	private EditText et_cardno;
	private EditText et_name;
	/**
	 * Only the id of this record is carried into the saved object; every other value is read from
	 * the form fields at save time.
	 */
	private CashAccountBank editBankInfo;
	private EditText verify_code;
	private Button getVerifyCodeButton;
	/**
	 * A new counter is built on each code request in getVerifyCode.
	 */
	private VerifyCodeCount verifyCodeCount;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_edit_card);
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

		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and only the first missing item is reported, so with
				// both bank and code empty only the bank prompt shows. The bank is checked through
				// the `bank` field, not the text of tv_bank.
				String depositname = et_subbank_name.getText().toString();
				String cardno = et_cardno.getText().toString();
				String name = et_name.getText().toString();
				String code = verify_code.getText().toString();
				if (TextUtils.isEmpty(bank)) {
					showToast("请选择开户行");
				} else if (TextUtils.isEmpty(depositname)) {
					showToast("请输入支行名称");
				} else if (TextUtils.isEmpty(cardno)) {
					showToast("请输入银行卡号");
				} else if (TextUtils.isEmpty(name)) {
					showToast("请输入收款方");
				} else if (TextUtils.isEmpty(code)) {
					showToast("请输入验证码");
				} else {
					// A fresh object is built instead of changing editBankInfo, so in add mode no
					// id is ever set on it.
					CashAccountBank bankInfo = new CashAccountBank();
					if (editBankInfo != null)
						bankInfo.setId(editBankInfo.getId());
					bankInfo.setBankname(bank);
					bankInfo.setBanknumber(cardno);
					bankInfo.setDepositname(depositname);
					bankInfo.setName(name);
					// The verification code is not stored on bankInfo; EditCardTask reads it from
					// verify_code when it runs.
					new EditCardTask(EditBankCardActivity.this,
							R.string.text_loading_save, bankInfo).execute();
				}
			}
		});

		tv_bank = (TextView) findViewById(R.id.tv_bank);
		et_subbank_name = (EditText) findViewById(R.id.et_subbank_name);
		et_cardno = (EditText) findViewById(R.id.et_cardno);
		et_name = (EditText) findViewById(R.id.et_name);
		verify_code = (EditText) findViewById(R.id.verify_code);
		getVerifyCodeButton = (Button) findViewById(R.id.get_verifycode);
		getVerifyCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();

			}
		});
	}

	@Override
	protected void initData() {
		// getSerializableExtra returns null when the extra is missing. The title is first set for
		// adding and then overwritten when a record is present.
		editBankInfo = (CashAccountBank) getIntent().getSerializableExtra(
				ITNENT_EDIT_BANK_INFO);
		head_view.getTv_center().setText("添加银行卡账号");
		if (editBankInfo != null) {
			head_view.getTv_center().setText("编辑银行卡账号");
			// Prefilling `bank` lets an edited card pass the save check without reopening the
			// picker.
			bank = editBankInfo.getBankname();
			tv_bank.setText(editBankInfo.getBankname());
			et_subbank_name.setText(editBankInfo.getDepositname());
			et_cardno.setText(editBankInfo.getBanknumber());
			et_name.setText(editBankInfo.getName());
		}

		// The background step returns 1 when the bank list loaded and 0 after any exception.
		new CommonAsyncTask<Integer>(EditBankCardActivity.this,
				R.string.loading) {

			@Override
			public void onAfterDoInBackgroup(Integer dt) {
				// The picker listener is attached only on success. On failure the user sees a
				// toast and the activity finishes, so the form is never left without a bank list.
				if (dt.intValue() == 1) {
					tv_bank.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The labels are built in the same order as `banks`, so the wheel
							// index maps directly to the index in `banks`.
							String[] arrays = new String[banks.size()];
							for (int i = 0; i < banks.size(); i++)
								arrays[i] = banks.get(i).getDvalue();
							ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
									EditBankCardActivity.this, arrays);
							CustomDialogUtil
									.showCustomerWhellDialog(
											EditBankCardActivity.this,
											wheelAdapter, "选择银行", "确定", "取消",
											new ConfirmWheelDialogListener() {
												@Override
												public void onPositive(
														DialogInterface dialog,
														int indx) {
													// An index of -1 leaves `bank` unchanged. The dialog
													// is dismissed in both cases.
													if (indx != -1) {
														bank = banks.get(indx)
																.getDvalue();
														tv_bank.setText(bank);
													}
													dialog.dismiss();
												}

												@Override
												public void onNegative(
														DialogInterface dialog) {
													dialog.dismiss();
												}
											});
						}
					});
				} else {
					EditBankCardActivity.this.showToast("获取配置信息失败，请重试！");
					EditBankCardActivity.this.finish();
				}
			}

			@Override
			public Integer onDoInBackgroup() throws NetworkUnavailableException,
					HtppApiException, HttpParseException {
				// The loop scans every dictionary group for the one whose dkey is "bank_list" and
				// takes its "conds" array.
				JSONArray allDictInfo = ((FyApplication) mApplication).getApi()
						.getCommonDictInfo();
				JSONArray secondConditionArray = null;
				try {
					for (int i = 0; i < allDictInfo.length(); i++)
						if ("bank_list".equals(allDictInfo.getJSONObject(i)
								.getString("dkey"))) {
							secondConditionArray = ((JSONObject) allDictInfo
									.get(i)).getJSONArray("conds");
							break;
						}
					// If no group matched, secondConditionArray is still null here, so the
					// length() call throws. The catch below handles it and the task returns 0.
					banks = new LinkedList<HouseSecondConditionDict>();
					// Each cond object is turned into a HouseSecondConditionDict through
					// ReflectUtil.copy. The list keeps the server order.
					for (int i = 0; i < secondConditionArray.length(); i++)
						banks.add((HouseSecondConditionDict) ReflectUtil
								.copy(HouseSecondConditionDict.class,
										secondConditionArray.getJSONObject(i)));
					return 1;
				} catch (Exception e) {
					// Clearing `banks` and returning 0 makes onAfterDoInBackgroup show the failure
					// toast and finish the screen.
					banks = null;
					CorePreferences.ERROR("", e);
					return 0;
				}
			}
		}.execute();
	}

	/**
	 * Name of the chosen bank. It stays null until the picker or the prefill sets it, and the save
	 * check reports that case.
	 */
	private String bank;

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// The phone number comes from the logged-in user, not from a form field. It is checked for
		// being empty, then for its format.
		String mobile = ((FyApplication) mApplication).getLoginUser().getPhone();
		if (TextUtils.isEmpty(mobile)) {
			ActivityUtil.showToast(this, "请输入注册手机号");
			return;
		}
		if (!RegexUtil.isMobileNumber(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_invalidate);
			return;
		}
		// A new counter is made for each request and passed to GetVerifyCodeTask together with the
		// button it is bound to.
		verifyCodeCount = new VerifyCodeCount(60000,
				1000, getVerifyCodeButton);
		new GetVerifyCodeTask(this, mobile, verifyCodeCount).execute();
	}

	/**
	 * Sends the bank record with the current code. A result of 1 closes the screen, any other
	 * result shows the server message, and a null result shows the network error.
	 */
	class EditCardTask extends FYAsyncTask<CommonResultInfo> {
		private CashAccountBank bankInfo;

		public EditCardTask(Context context, int resId, CashAccountBank bankInfo) {
			super(context, resId);
			this.bankInfo = bankInfo;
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
			// verify_code is read when the task executes, so it uses whatever the field holds at
			// that moment.
			return ((FyApplication) mApplication).getApi().editBankCard(
					bankInfo, verify_code.getText().toString());
		}
	}

	/**
	 * Filled by the background load and set to null when that load fails. The picker reads it for
	 * labels and for the selection.
	 */
	LinkedList<HouseSecondConditionDict> banks;
}
