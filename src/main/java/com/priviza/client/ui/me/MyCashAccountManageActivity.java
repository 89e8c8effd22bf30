/*
 * Shows which withdrawal accounts the user has: a bank card and an account returned by
 * getAlipay(). On every resume, GetPreCashInfoTask fetches the pre-cash info in the background and
 * parses its JSON into preCashInfo. fillView then shows, for each account kind, either its info
 * panel or its add label. Clicking either view of a kind opens the detail screen when that account
 * exists and the edit screen when it does not.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectException;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.PreCashInfo;
import com.priviza.client.task.FYAsyncTask;

/**
 * 提现账户列表页
 */
public class MyCashAccountManageActivity extends BaseCommonActivity implements OnClickListener{
	private HeadNavigateView head_view;
	private TextView tv_add_acccount_bank,tv_add_acccount_alipay;
	private View layout_acccount_bank_info,layout_acccount_alipay_info;
	private TextView tv_bank_name,tv_bank_no,tv_alipay_name,tv_alipay_no;
	
	private FyApplication mApp;
	
	/**
	 * Written only by GetPreCashInfoTask and null until the first successful parse; fillView and
	 * onClick both check it for null before reading any account.
	 */
	private PreCashInfo preCashInfo;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_cash_account_manage);
		
		mApp=(FyApplication) mApplication;
	}

	@Override
	protected void initView() {
		head_view=(HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the record list in its type "1" mode, the same target as the record link on
		// MyCashHomeActivity.
		head_view.getBtn_right().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thisInstance,MyCashRechargeRecordListActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		
		tv_add_acccount_bank=(TextView) findViewById(R.id.tv_add_acccount_bank);
		tv_add_acccount_alipay=(TextView) findViewById(R.id.tv_add_acccount_alipay);
		layout_acccount_bank_info=(View) findViewById(R.id.layout_acccount_bank_info);
		layout_acccount_alipay_info=(View) findViewById(R.id.layout_acccount_alipay_info);
		// Both info panels stay hidden while the first request runs, so no panel with empty fields
		// is shown; fillView later picks which view of each pair is visible.
		layout_acccount_bank_info.setVisibility(View.GONE);
		layout_acccount_alipay_info.setVisibility(View.GONE);
		tv_bank_name=(TextView) findViewById(R.id.tv_bank_name);
		tv_bank_no=(TextView) findViewById(R.id.tv_bank_no);
		tv_alipay_name=(TextView) findViewById(R.id.tv_alipay_name);
		tv_alipay_no=(TextView) findViewById(R.id.tv_alipay_no);
		
		// Each account's add label and info panel share one onClick case, so the click result
		// depends only on whether that account exists in preCashInfo.
		tv_add_acccount_bank.setOnClickListener(this);
		tv_add_acccount_alipay.setOnClickListener(this);
		layout_acccount_bank_info.setOnClickListener(this);
		layout_acccount_alipay_info.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}
	
	/**刷新数据*/
	@Override
	protected void onResume() {
		super.onResume();
		
		// The info is fetched again on every resume, including the return from the detail and edit
		// screens, so a newly bound account appears without reopening the page.
		new GetPreCashInfoTask(thisInstance).execute();
	}
	
	/**预提现信息*/
	class GetPreCashInfoTask extends FYAsyncTask<CommonResultInfo> {

		public GetPreCashInfoTask(Context context) {
			super(context, R.string.text_loading);
		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return ((FyApplication)mApplication).getApi().getPreCashInfo();
		}
		
		@Override
		public void onAfterDoInBackgroup(CommonResultInfo r) {
			if (r!=null) {
				// Only result 1 counts as success; any other code shows the server's message and
				// closes the page.
				if (r.getResult()==1) {
					try {
						if (!TextUtils.isEmpty(r.getData())) {
							// When the data string is empty, or copy or JSON parsing throws,
							// preCashInfo keeps whatever it held before this request: null on the
							// first load, or the previous resume's value later.
							preCashInfo=(PreCashInfo) ReflectUtil.copy(PreCashInfo.class, new JSONObject(r.getData()));
						}
					} catch (ReflectException e) {
						e.printStackTrace();
						ActivityUtil.showToast(context, R.string.text_http_parse_error);
					} catch (JSONException e) {
						e.printStackTrace();
						ActivityUtil.showToast(context, R.string.text_http_parse_error);
					}
					// With no info at all the page closes, even after a parse-error toast; when an
					// earlier value is still held, the view is refilled from it.
					if (preCashInfo!=null) {
						fillView();
					} else {
						finish();
					}
				} else {
					ActivityUtil.showToast(context, r.getMsg());
					finish();
				}
			} else {
				ActivityUtil.showToast(context, R.string.msg_load_error);
				finish();
			}
		}
		
		@Override
		protected void commonDealError() {
			// Besides the base handling, this shows a loading-error toast and closes the page.
			super.commonDealError();
			MyCashAccountManageActivity.this.showToast(R.string.text_loading_error);
			finish();
		}
	}
	
	/**设置视图*/
	protected void fillView() {
		// For each kind, exactly one of the info panel and the add label ends up visible. Example:
		// bank present and getAlipay() null gives the bank panel with its name and getEncryNum()
		// text, plus the second add label.
		if (preCashInfo!=null) {
			if (preCashInfo.getBank()!=null) {
				layout_acccount_bank_info.setVisibility(View.VISIBLE);
				tv_add_acccount_bank.setVisibility(View.GONE);
				
				tv_bank_name.setText(preCashInfo.getBank().getBankname());
				tv_bank_no.setText(preCashInfo.getBank().getEncryNum());
			} else {
				layout_acccount_bank_info.setVisibility(View.GONE);
				tv_add_acccount_bank.setVisibility(View.VISIBLE);
				
			}
			
			if (preCashInfo.getAlipay()!=null) {
				layout_acccount_alipay_info.setVisibility(View.VISIBLE);
				tv_add_acccount_alipay.setVisibility(View.GONE);
				
				tv_alipay_name.setText(preCashInfo.getAlipay().getName());
				tv_alipay_no.setText(preCashInfo.getAlipay().getEncryNum());
			} else {
				layout_acccount_alipay_info.setVisibility(View.GONE);
				tv_add_acccount_alipay.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**UI响应*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		添加银行卡
		case R.id.tv_add_acccount_bank:
		case R.id.layout_acccount_bank_info:
			if (preCashInfo!=null) {
				// An existing bank goes to GetBankCardActivity with that bank object. Otherwise
				// EditBankCardActivity opens, and the extra it receives is the null getBank()
				// value.
				if (preCashInfo.getBank()!=null) {//银行卡详情
					Intent intent = new Intent(thisInstance,GetBankCardActivity.class);
					intent.putExtra(GetBankCardActivity.INTENT_BANK_INFO, preCashInfo.getBank());
					startActivity(intent);
				} else {//新增银行卡
					Intent intent = new Intent(thisInstance,EditBankCardActivity.class);
					intent.putExtra(EditBankCardActivity.ITNENT_EDIT_BANK_INFO, preCashInfo.getBank());
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_add_acccount_alipay:
		case R.id.layout_acccount_alipay_info:
			if (preCashInfo!=null) {
				if (preCashInfo.getAlipay()!=null) {//显示支付宝账户详情，无编辑功能
					Intent intent = new Intent(thisInstance,GetAlipayAccountActivity.class);
					intent.putExtra(GetAlipayAccountActivity.INTENT_ALIPAY_INFO, preCashInfo.getAlipay());
					startActivity(intent);
				} else {//添加支付宝账户
					Intent intent = new Intent(thisInstance,EditAlipayAccountActivity.class);
					// Reached only when getAlipay() is null, so the extra put here is null.
					intent.putExtra(EditAlipayAccountActivity.ITNENT_EDIT_ALIPAY_INFO, preCashInfo.getAlipay());
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}
}
