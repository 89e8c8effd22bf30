/*
 * Shows the logged-in user's available balance and a tips page in a WebView, with a button to
 * start a recharge and a link to the recharge record list. On every resume, refreshData fetches
 * basic user info in the background and stores it on the application. fillView then shows only the
 * available amount from that stored user.
 */
package com.priviza.client.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.LoginResultInfo;
import com.priviza.client.model.User;
import com.priviza.client.task.FYAsyncTask;

public class MyRechargeHomeActivity extends BaseCommonActivity {
	private HeadNavigateView head_view;
	private FyApplication mApp;
	private TextView tv_available_money;
	private Button btn_doRecharge;
	private WebView webview_tips;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_recharge_home);
		mApp=(FyApplication) mApplication;
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_recharge_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(thisInstance, MyCashRechargeRecordListActivity.class);
				// The record list is opened with the string extra type "2".
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		tv_available_money=(TextView) findViewById(R.id.tv_available_money);
		btn_doRecharge=(Button) findViewById(R.id.btn_doRecharge);
		// Opens RechargeDoActivity with no extras. The balance here is refreshed by onResume when
		// the user returns from it.
		btn_doRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itt=new Intent(thisInstance, RechargeDoActivity.class);
				startActivity(itt);
			}
		});
		webview_tips=(WebView) findViewById(R.id.webview_tips);
	}

	@Override
	protected void initData() {
		// The tips page is loaded once in initData, so unlike the balance it is not reloaded on
		// resume.
		webview_tips.loadUrl("http://www.service.example/index.php?c=home&m=pay");
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}
	
	protected void fillView() {
		User user=mApp.getLoginUser();
		
		// If the money info is missing, the balance view keeps its previous text.
		if (user.getAccount_money_info()!=null) {
			tv_available_money.setText(user.getAccount_money_info().getAvailable()+"");
		}
	}

	private void refreshData() {
		final User user = mApp.getLoginUser();
		// The user local is only used for this check. The request takes no user argument, and
		// fillView re-reads the user from the application.
		if (user != null) {

			new FYAsyncTask<LoginResultInfo>(thisInstance, R.string.text_loading) {

				@Override
				public void onAfterDoInBackgroup(LoginResultInfo result) {
					if (result != null) {
						// Result code 1 saves the returned user and redraws. Other codes show the
						// server's message, and a null result shows the network error string.
						if (result.getResult() == 1) {
							mApp.setUser(result.getData());
							fillView();
						} else {
							showToast(result.getMsg());
						}
					} else {
						showToast(R.string.net_error);
					}
				}

				@Override
				public LoginResultInfo onDoInBackgroup()
						throws NetworkUnavailableException, HtppApiException,
						HttpParseException {
					return ((FyApplication) mApplication).getApi()
							.getUserBasicInfo();
				}
			}.execute();

		}
	}
}
