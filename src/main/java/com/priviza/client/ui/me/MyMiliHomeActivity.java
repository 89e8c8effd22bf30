/*
 * Shows the logged-in user's account balances and opens a list screen for one of three kinds of
 * entries. Each time the screen resumes, refreshData fetches the user's basic info in the
 * background, stores the returned user on the shared application object, and fillView copies the
 * available, frozen and accumulated-income values from that stored user into three text views. The
 * three buttons below the balances all open MyMiliListActivity and differ only in the "type" extra
 * they pass.
 */
package com.priviza.client.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * 我的米粒账户
 */
public class MyMiliHomeActivity extends BaseCommonActivity implements View.OnClickListener {
	private HeadNavigateView head_view;
	private FyApplication mApp;
	private TextView tv_available_money;
	private TextView tv_frozen;
	private TextView tv_acc_income;

	private TextView tv_btn_frozen;
	private TextView tv_btn_income;
	private TextView tv_btn_consume;


	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_mili_account);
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
		
		tv_available_money=(TextView) findViewById(R.id.tv_available_money);
		tv_frozen=(TextView) findViewById(R.id.tv_frozen);
		tv_acc_income=(TextView) findViewById(R.id.tv_acc_income);

		tv_btn_frozen=(TextView) findViewById(R.id.tv_btn_frozen);
		tv_btn_income=(TextView) findViewById(R.id.tv_btn_income);
		tv_btn_consume=(TextView) findViewById(R.id.tv_btn_consume);

		// All three buttons share onClick below, which picks the list type by view id.
		tv_btn_frozen.setOnClickListener(this);
		tv_btn_income.setOnClickListener(this);
		tv_btn_consume.setOnClickListener(this);
		
	}
	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetching here rather than in initData reloads the balances every time the user comes
		// back to this screen, for example after viewing one of the lists.
		refreshData();
	}
	
	private void refreshData() {
		final User user = mApp.getLoginUser();
		// With no login user nothing is requested, and the text views keep whatever they showed
		// before.
		if (user != null) {

			new FYAsyncTask<LoginResultInfo>(thisInstance, R.string.text_loading) {

				@Override
				public void onAfterDoInBackgroup(LoginResultInfo result) {
					if (result != null) {
						// A result code of 1 is the only success case, where the returned user
						// replaces the application's user before fillView reads it back. Any other
						// code shows the server's message, and a null result shows the network
						// error text.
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
	
	
	protected void fillView() {
		User user=mApp.getLoginUser();
		// Without account money info the three views are left unchanged. Appending an empty string
		// turns each value into its text form.
		if (user.getAccount_money_info()!=null) {
			tv_available_money.setText(user.getAccount_money_info().getAvailable()+"");
			tv_frozen.setText(user.getAccount_money_info().getFrozen()+"");
			tv_acc_income.setText(user.getAccount_money_info().getAcc_income()+"");
		}
	}

	@Override
	public void onClick(View v) {
		Intent itt;
		switch (v.getId()) {
			case R.id.tv_btn_frozen:
				itt = new Intent(thisInstance, MyMiliListActivity.class);
				// The frozen button passes type "3", the income button "1" and the consume button
				// "2".
				itt.putExtra("type", "3");
				startActivity(itt);
				break;
			case R.id.tv_btn_income:
				itt = new Intent(thisInstance, MyMiliListActivity.class);
				itt.putExtra("type", "1");
				startActivity(itt);
				break;
			case R.id.tv_btn_consume:
				itt = new Intent(thisInstance, MyMiliListActivity.class);
				itt.putExtra("type", "2");
				startActivity(itt);
				break;
			default:
				break;
		}
	}
}
