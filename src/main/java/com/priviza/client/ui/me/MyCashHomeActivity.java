/*
 * Withdrawal home page that shows the available balance and a tips web page, and starts a
 * withdrawal. On each resume, GetPreCashInfoTask fetches the pre-cash info, parses it into
 * preCashInfo and fills the balance. The withdraw button passes that same object to
 * CashDoActivity, but only when at least one withdrawal account is bound.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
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
 * 我的提现
 */
public class MyCashHomeActivity extends BaseCommonActivity implements OnClickListener{
	private HeadNavigateView head_view;
	private TextView tv_available_money;
	private Button btn_doCash;
	private WebView webview_tips;
	
	private FyApplication mApp;
	
	/**
	 * Stays null until a fetch parses successfully. The withdraw check relies on it, so a click
	 * made before the first fetch finishes only shows the bind-account toast.
	 */
	private PreCashInfo preCashInfo;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_cash_home);
		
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
		// Opens the record list in type "1" mode, as the account page's right button does.
		findViewById(R.id.tv_cash_record).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thisInstance,MyCashRechargeRecordListActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		
		tv_available_money=(TextView) findViewById(R.id.tv_available_money);
		btn_doCash=(Button) findViewById(R.id.btn_doCash);
		btn_doCash.setOnClickListener(this);
		webview_tips=(WebView) findViewById(R.id.webview_tips);
	}

	@Override
	protected void initData() {
		// Loads a fixed remote tips page once, during initData; it is not reloaded on resume,
		// unlike the balance.
		webview_tips.loadUrl("http://www.shop.example/index.php?c=home&m=cash");
	}
	
	/**刷新数据*/
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refetched on every resume so that the balance and account bindings reflect changes made
		// on the withdraw or account screens.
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
				// Any result other than 1 shows the server message and closes the page; a null
				// response closes it with a generic load error.
				if (r.getResult()==1) {
					try {
						if (!TextUtils.isEmpty(r.getData())) {
							// When the data is empty or fails to parse, preCashInfo keeps its
							// previous value, so the balance from an earlier resume stays on
							// screen instead of the page closing.
							preCashInfo=(PreCashInfo) ReflectUtil.copy(PreCashInfo.class, new JSONObject(r.getData()));
						}
					} catch (ReflectException e) {
						e.printStackTrace();
						ActivityUtil.showToast(context, R.string.text_http_parse_error);
					} catch (JSONException e) {
						e.printStackTrace();
						ActivityUtil.showToast(context, R.string.text_http_parse_error);
					}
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
			super.commonDealError();
			MyCashHomeActivity.this.showToast(R.string.text_loading_error);
			finish();
		}
	}
	
	/**设置视图*/
	protected void fillView() {
		if (preCashInfo!=null) {
			// getAvailable() is set as text directly, so the balance appears exactly as the server
			// sent it.
			tv_available_money.setText(preCashInfo.getAvailable());
		}
	}
	
	/**UI响应*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_doCash:
			// Needs fetched info and at least one bound account. Example: bank null and
			// getAlipay() non-null still proceeds, while both null shows the toast.
			if (preCashInfo!=null&&(preCashInfo.getBank()!=null||preCashInfo.getAlipay()!=null)) {
				Intent intent = new Intent(thisInstance,CashDoActivity.class);
				intent.putExtra(CashDoActivity.INTENT_PRE_CASH_INFO, preCashInfo);
				startActivity(intent);
			} else {
				showToast("请先绑定提现账户后进行提现！");
			}
			break;

		default:
			break;
		}
	}
}
