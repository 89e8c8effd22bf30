/*
 * Builds the account page: a pull-to-refresh scroll view hosts an inflated content layout that
 * shows the signed-in user's profile, balances, task counters and shortcuts, or placeholders when
 * no one is signed in. The user object held by FyApplication drives all of it: refreshData fetches
 * basic info from the API, stores it with setUser and repaints through fillUserView, and
 * clearUserView resets the fields when there is no user. A broadcast receiver is registered in
 * preparedCreate and removed in onDestroy; it reruns refreshData whenever the refresh-user action
 * arrives, including the one this page sends on logout. A separate inner task fetches the unread
 * system message count and switches the message icon. Most clicks go through one onClick switch,
 * which sends logged-out users to LoginActivity and otherwise opens the matching screen, sometimes
 * with a task page index chosen by user type.
 */
package com.priviza.client.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonFragment;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.util.ResourceUtil;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PulltoRefreshScrollView;

import com.priviza.client.LoginActivity;
import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.LoginResultInfo;
import com.priviza.client.model.User;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.tools.CustomDialogUtil;
import com.priviza.client.ui.user.RegisterActivity;
import com.priviza.client.ui.view.CircularImage;
import com.priviza.client.wxapi.WXEntryActivity;

public class MeHomeFragment extends BaseCommonFragment implements
		View.OnClickListener {

	/* 用户注册登录标识 */
	private int REQUEST_LOGIN;
	/* 廣播接收處理 */
	private BroadcastReceiver refresh_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the filter registered in preparedCreate triggers a full
			// reload, and with no signed-in user that reload only resets the view.
			refreshData();
		}
	};
	/* application */
	private FyApplication mApp;

	private ImageView btn_setting, btn_msg;

	/* 刷新Scrollview */
	private PulltoRefreshScrollView scrollView;
	/**
	 * Inflated from content_me in initView and added inside the scroll view; every view lookup
	 * except the two header buttons and the scroll view itself goes through it.
	 */
	private LinearLayout contentView;

	private CircularImage headView;
	private TextView name, tv_phone, tv_login;
	/**
	 * Rows and containers whose visibility fillUserView switches by user type, plus the click
	 * targets for the balance figures and logout.
	 */
	private View info_layout, logout, layout_available_money,
			layout_frozen_money, layout_acc_income,layouttv_unlogin_tips,layout_p_wx_info,
			layout_my_accept_task, layout_waitRec, layout_applying, layout_last_result,
			layout_succ, layout_fail;
	/**
	 * Balance figures; fillUserView writes each value with a unit suffix appended, and
	 * clearUserView resets them to zero.
	 */
	private TextView tv_available_money, tv_frozen, tv_acc_income;
	private TextView tv_btn_succ, tv_btn_fail, tv_p_wx_info;
	private TextView tv_my_accept_task, tv_btn_waitRec, tv_applying_task_num;
	private TextView tv_notrec_task_num;
	private TextView tv_nosub_task_num;
	private TextView tv_submited_task_num;
	private TextView tv_btn_notSub, tv_btn_submited;
	/**
	 * Shortcut labels; tv_my_cash, tv_my_cash_account_manage, tv_my_mibox and tv_my_help (with
	 * tv_p_wx_info above) get title_normal text colour from fillUserView and gay_6 from
	 * clearUserView, so the colour shows whether anyone is signed in.
	 */
	private TextView tv_recharge, tv_my_cash, tv_my_help, tv_my_cash_account_manage,
			tv_my_mili_account, tv_my_mibox;

	@Override
	protected int preparedCreate(Bundle savedInstanceState) {
		// mApplication comes from the base class, and the cast gives access to the login user, the
		// API and the logout helpers used throughout.
		mApp = (FyApplication) mApplication;
		// Pairs with the unregister call in onDestroy; the same action string is broadcast by the
		// logout handler, so this page refreshes itself after logout.
		registerReceiver(refresh_receiver, new IntentFilter(
				"com.priviza.action.refresh_user.priviza"));
		// This layout must contain btn_setting, btn_msg and scrollView, which initView looks up on
		// the fragment root rather than on contentView.
		return R.layout.activity_me;
	}

	@Override
	protected void initView() {
		btn_setting = (ImageView) findViewById(R.id.btn_setting);
		btn_msg = (ImageView) findViewById(R.id.btn_msg);
		// 消息
		btn_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message list needs a signed-in user; without one the login screen opens
				// instead.
				User user = mApp.getLoginUser();
				if (null != user) {
					Intent intent = new Intent(getActivity(),
							MySystemMsgListActivity.class);
					startActivity(intent);
				} else {
					needLogin();
				}
			}
		});

		scrollView = (PulltoRefreshScrollView) findViewById(R.id.scrollView);
		// Inflated with a null parent, so it is not attached to anything until addView below puts
		// it inside the scroll view.
		contentView = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.content_me, null);

		scrollView.getRefreshableView().addView(contentView);

		// Only the header pull is handled and it reloads user data; refreshData calls
		// onRefreshComplete on each of its paths to end the pull.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				refreshData();

			}

			@Override
			public void onFooterRefresh() {

			}
		});

		// From here on each view is looked up on contentView, because these ids live in the
		// inflated content layout.
		info_layout = contentView.findViewById(R.id.info_layout);
		/* 头像 名称 手机 */
		headView = (CircularImage) contentView.findViewById(R.id.head);
		headView.setOnClickListener(this);
		name = (TextView) contentView.findViewById(R.id.name);
		name.setOnClickListener(this);
		tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
		tv_login = (TextView) contentView.findViewById(R.id.tv_login);
		layouttv_unlogin_tips = (View) contentView.findViewById(R.id.layouttv_unlogin_tips);
		/* 余额 */
		layout_available_money = contentView
				.findViewById(R.id.layout_available_money);
		tv_available_money = (TextView) contentView
				.findViewById(R.id.tv_available_money);
		layout_frozen_money = contentView
				.findViewById(R.id.layout_frozen_money);
		tv_frozen = (TextView) contentView.findViewById(R.id.tv_frozen);
		layout_acc_income = contentView.findViewById(R.id.layout_acc_income);
		tv_acc_income = (TextView) contentView.findViewById(R.id.tv_acc_income);

		// 私单完善微信信息
		layout_p_wx_info = contentView.findViewById(R.id.layout_p_wx_info);
		tv_p_wx_info = (TextView) contentView.findViewById(R.id.tv_p_wx_info);
		
		// 我承接的任务
		layout_my_accept_task = contentView
				.findViewById(R.id.layout_my_accept_task);
		tv_my_accept_task = (TextView) contentView
				.findViewById(R.id.tv_my_accept_task);
		// 待领取
		layout_waitRec = contentView.findViewById(R.id.layout_waitRec);
		tv_btn_waitRec = (TextView) contentView
				.findViewById(R.id.tv_btn_waitRec);
		// 申请中
		layout_applying = contentView.findViewById(R.id.layout_applying);
		tv_applying_task_num = (TextView) contentView
				.findViewById(R.id.tv_applying_task_num);
		// 上次任务
		layout_last_result = contentView.findViewById(R.id.layout_last_result);
		// 上次任务成功
		layout_succ = contentView.findViewById(R.id.layout_succ);
		// 上次任务失败
		layout_fail = contentView.findViewById(R.id.layout_fail);
		// 待提交
		tv_btn_notSub = (TextView) contentView.findViewById(R.id.tv_btn_notSub);
		// 待审核
		tv_btn_submited = (TextView) contentView
				.findViewById(R.id.tv_btn_submited);
		// 成功
		tv_btn_succ = (TextView) contentView.findViewById(R.id.tv_btn_succ);
		// 失败
		tv_btn_fail = (TextView) contentView.findViewById(R.id.tv_btn_fail);
		tv_notrec_task_num = (TextView) contentView
				.findViewById(R.id.tv_notrec_task_num);
		tv_nosub_task_num = (TextView) contentView
				.findViewById(R.id.tv_nosub_task_num);
		tv_submited_task_num = (TextView) contentView
				.findViewById(R.id.tv_submited_task_num);

		/* 各项操作 */
		// 米金账户
		tv_my_mili_account = (TextView) contentView.findViewById(R.id.tv_my_mili_account);
		// 盒子卡券
		tv_my_mibox = (TextView) contentView.findViewById(R.id.tv_my_mibox);
		
		// 米金充值
		tv_recharge = (TextView) contentView.findViewById(R.id.tv_recharge);
		// 米金提现
		tv_my_cash = (TextView) contentView.findViewById(R.id.tv_my_cash);
		// 提现账户管理
		tv_my_cash_account_manage = (TextView) contentView.findViewById(R.id.tv_my_cash_account_manage);
		
		// 帮助中心
		tv_my_help = (TextView) contentView.findViewById(R.id.tv_my_help);
		
		// 退出
		logout = contentView.findViewById(R.id.logout);

		/* 绑定监听 */
		info_layout.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		layouttv_unlogin_tips.setOnClickListener(this);
		// 我的余额
		layout_available_money.setOnClickListener(this);
		// 冻结米粒
		layout_frozen_money.setOnClickListener(this);
		// 累计收益
		layout_acc_income.setOnClickListener(this);
		// 设置
		btn_setting.setOnClickListener(this);
		
		// 完善微信 小号注册  通用
		tv_p_wx_info.setOnClickListener(this);

		// 我承接的任务
		layout_my_accept_task.setOnClickListener(this);
		// 申请中
		layout_applying.setOnClickListener(this);
		// 上次任务
		layout_last_result.setOnClickListener(this);
		// 待领取
		tv_btn_waitRec.setOnClickListener(this);
		// 小号注册的任务 待提交
		tv_btn_notSub.setOnClickListener(this);
		// 小号注册的任务 待审核
		tv_btn_submited.setOnClickListener(this);
		// 成功
		tv_btn_succ.setOnClickListener(this);
		// 失败
		tv_btn_fail.setOnClickListener(this);
		
		// 米金账户
		tv_my_mili_account.setOnClickListener(this);
		// 盒子卡券
		tv_my_mibox.setOnClickListener(this);
		
		// 米金充值
		tv_recharge.setOnClickListener(this);
		// 米金提现
		tv_my_cash.setOnClickListener(this);
		// 提现账户管理
		tv_my_cash_account_manage.setOnClickListener(this);
		
		// 帮助中心
		tv_my_help.setOnClickListener(this);

		tv_my_help.setOnClickListener(this);

		/* 注销 */
		logout.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		mApp = (FyApplication) mApplication;
		// Initial load: with a signed-in user this starts the server fetch, otherwise it only
		// clears the view.
		refreshData();
	}

	/**
	 * 注销广播接收
	 */
	@Override
	public void onDestroy() {
		// Pairs with the registration in preparedCreate so the receiver no longer calls
		// refreshData once the fragment is destroyed.
		unregisterReceiver(refresh_receiver);
		super.onDestroy();
	}

	/**
	 * 返回
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Repaints from the cached user only, with no user-info call, so returning from other
		// screens shows the last fetched data; the unread message count is still fetched each
		// time.
		User user = mApp.getLoginUser();
		if (null == user) {
			clearUserView();
		} else {
			fillUserView();
			new GetUnreadSystemMsgCountTask(thisInstance).execute();
		}
	}

	/**
	 * 刷新操作
	 */
	private void refreshData() {
		User user = mApp.getLoginUser();
		// Only a signed-in user is reloaded from the server; the user-info fetch and the
		// unread-count fetch run as two independent tasks.
		if (null != user) {
			new FYAsyncTask<LoginResultInfo>(getActivity(), R.string.text_loading) {

				@Override
				public void onAfterDoInBackgroup(LoginResultInfo r) {
					// A null result is treated as a network failure, result 1 as success, and any
					// other result shows the server's message as a toast.
					if (null != r) {
						if (r.getResult() == 1) {
							// The fresh user replaces the cached one first, because fillUserView
							// reads back through getLoginUser rather than using r directly.
							mApp.setUser(r.getData());
							fillUserView();
						} else {
							showToast(r.getMsg());
						}
					} else {
						showToast(R.string.net_error);
					}
					// Runs after every outcome, so the pull header is released whether the fetch
					// succeeded or failed.
					scrollView.onRefreshComplete();
				}

				@Override
				public LoginResultInfo onDoInBackgroup()
						throws NetworkUnavailableException,
						HtppApiException, HttpParseException {
					// Runs off the UI thread; the declared exceptions propagate to FYAsyncTask
					// rather than being caught here.
					return ((FyApplication) mApplication)
							.getApi().getUserBasicInfo();
				}
			}.execute();
			// 获取系统消息
			new GetUnreadSystemMsgCountTask(thisInstance).execute();
		} else {
			// No user: end any pull in progress at once and show the logged-out state.
			scrollView.onRefreshComplete();
			clearUserView();
		}
	}

	/**
	 * 登录成功
	 */
	private void fillUserView() {

		User user = mApp.getLoginUser();
		// This branch touches only the login prompt, the phone line and the four badges; name,
		// avatar and balances keep whatever they last showed.
		if (user == null) {
			tv_login.setVisibility(View.VISIBLE);
			tv_phone.setVisibility(View.GONE);
			/* 影藏标签 */
			tv_nosub_task_num.setVisibility(View.GONE);
			tv_notrec_task_num.setVisibility(View.GONE);
			tv_submited_task_num.setVisibility(View.GONE);
			tv_applying_task_num.setVisibility(View.GONE);
		} else {
			// Logged in: hide the login prompt and the not-logged-in tips, and show the phone line
			// and logout.
			tv_phone.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.GONE);
			layouttv_unlogin_tips.setVisibility(View.GONE);
			logout.setVisibility(View.VISIBLE);

			// An empty nickname hides the name instead of showing a blank line; an empty phone
			// leaves the previous phone text in place.
			if (!TextUtils.isEmpty(user.getU_nickname())) {
				name.setVisibility(View.VISIBLE);
				name.setText(user.getU_nickname());
			} else {
				name.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(user.getPhone())) {
				tv_phone.setText(user.getPhone());
			}
			if (!TextUtils.isEmpty(user.getU_avater())) {
				setImage(headView, user.getU_avater(),
						R.drawable.header_user_default, 4);
			} else {
				headView.setImageResource(R.drawable.header_user_default);
			}
			// 米粒账户
			if (user.getAccount_money_info() != null) {
				// 我的余额
				tv_available_money.setText(user.getAccount_money_info()
						.getAvailable()
						+ "米粒");
				// 冻结米粒
				tv_frozen.setText(user.getAccount_money_info().getFrozen()
						+ "米粒");
				// 累计收益
				tv_acc_income.setText(user.getAccount_money_info()
						.getAcc_income()
						+ "米粒");
			}
			/* 个人 微商的一些任务 */
			if (user.getU_type() == 2) { // 个人
				// 隐藏完善微信信息、小号注册模块
				layout_p_wx_info.setVisibility(View.GONE);
				// 显示待领取、申请中、上次任务
				layout_waitRec.setVisibility(View.VISIBLE);
				// User type 2 sees the wait, applying and last-result rows without separate
				// success and failure entries; any other type value gets the reverse, together
				// with the tv_p_wx_info row.
				layout_applying.setVisibility(View.VISIBLE);
				layout_last_result.setVisibility(View.VISIBLE);
				// 隐藏上次任务的 成功、失败
				layout_succ.setVisibility(View.GONE);
				layout_fail.setVisibility(View.GONE);
				
			} else { // 微商
				// 显示完善微信信息、小号注册模块
				layout_p_wx_info.setVisibility(View.VISIBLE);
				// 隐藏待领取、申请中、上次任务
				layout_waitRec.setVisibility(View.GONE);
				layout_applying.setVisibility(View.GONE);
				layout_last_result.setVisibility(View.GONE);
				// 显示上次任务的 成功、失败
				layout_succ.setVisibility(View.VISIBLE);
				layout_fail.setVisibility(View.VISIBLE);
			}
			/* 待申请 */
			if (user.getApply_task_num() == 0) {
				// Badge rule shared by all four counters: 0 hides the badge, 1 to 9 shows the
				// number, and anything above 9 shows 9+; for example, 12 tasks display as 9+.
				tv_applying_task_num.setVisibility(View.GONE);
			} else {
				tv_applying_task_num.setVisibility(View.VISIBLE);
				if (user.getApply_task_num() <= 9) {
					tv_applying_task_num.setText(user.getApply_task_num() + "");
				} else {
					tv_applying_task_num.setText("9+");
				}
			}
			/* 待提交 */
			if (user.getNosub_task_num() == 0) {
				tv_nosub_task_num.setVisibility(View.GONE);
			} else {
				tv_nosub_task_num.setVisibility(View.VISIBLE);
				if (user.getNosub_task_num() <= 9) {
					tv_nosub_task_num.setText(user.getNosub_task_num() + "");
				} else {
					tv_nosub_task_num.setText("9+");
				}
			}
			/* 待领取 */
			if (user.getWaitrec_task_num() == 0) {
				tv_notrec_task_num.setVisibility(View.GONE);
			} else {
				tv_notrec_task_num.setVisibility(View.VISIBLE);
				if (user.getWaitrec_task_num() <= 9) {
					tv_notrec_task_num.setText(user.getWaitrec_task_num() + "");
				} else {
					tv_notrec_task_num.setText("9+");
				}
			}
			/* 待审核 */
			if (user.getSubmited_task_num() == 0) {
				tv_submited_task_num.setVisibility(View.GONE);
			} else {
				tv_submited_task_num.setVisibility(View.VISIBLE);
				if (user.getSubmited_task_num() <= 9) {
					tv_submited_task_num.setText(user.getSubmited_task_num()
							+ "");
				} else {
					tv_submited_task_num.setText("9+");
				}
			}
			// Restores the normal text colour that clearUserView greys out on these five labels.
			tv_my_cash.setTextColor(ResourceUtil.getColor(getActivity(), R.color.title_normal));
			tv_my_cash_account_manage.setTextColor(ResourceUtil.getColor(getActivity(), R.color.title_normal));
			tv_p_wx_info.setTextColor(ResourceUtil.getColor(getActivity(), R.color.title_normal));
			tv_my_mibox.setTextColor(ResourceUtil.getColor(getActivity(), R.color.title_normal));
			tv_my_help.setTextColor(ResourceUtil.getColor(getActivity(), R.color.title_normal));
		}
	}

	/* 清空显示界面 */
	private void clearUserView() {
		// Resets everything fillUserView may have set, since views keep their last content between
		// sign-ins.
		name.setText("");
		name.setVisibility(View.GONE);
		tv_phone.setText("");
		tv_phone.setVisibility(View.GONE);
		// 设置头像
		setImage(headView, null, R.drawable.header_user_default, 4);
		tv_login.setText("登录");
		tv_login.setVisibility(View.VISIBLE);
		layouttv_unlogin_tips.setVisibility(View.VISIBLE);

		// The message icon is reset here because the unread-count task only runs when a user is
		// signed in.
		btn_msg.setImageResource(R.drawable.ico_hasno_msg);
		tv_notrec_task_num.setVisibility(View.GONE);
		tv_nosub_task_num.setVisibility(View.GONE);
		tv_submited_task_num.setVisibility(View.GONE);
		// 待申请
		tv_applying_task_num.setVisibility(View.GONE);
		// 可用
		tv_available_money.setText("0.0"
				+ "米粒");
		// 冻结米粒
		tv_frozen.setText("0" + "米粒");
		// 累计收益
		tv_acc_income.setText("0" + "米粒");
		// 提现账户管理、现金提现 变色 
		tv_my_cash.setTextColor(ResourceUtil.getColor(getActivity(), R.color.gay_6));
		tv_my_cash_account_manage.setTextColor(ResourceUtil.getColor(getActivity(), R.color.gay_6));
		tv_p_wx_info.setTextColor(ResourceUtil.getColor(getActivity(), R.color.gay_6));
		tv_my_mibox.setTextColor(ResourceUtil.getColor(getActivity(), R.color.gay_6));
		tv_my_help.setTextColor(ResourceUtil.getColor(getActivity(), R.color.gay_6));
		
		// Logout is hidden while nobody is signed in, and fillUserView shows it again.
		logout.setVisibility(View.GONE);

	}

	/**
	 * 去登录
	 */
	private void needLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// REQUEST_LOGIN is never assigned, so the login screen is started with request code 0.
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	/**
	 * 去注册
	 */
	private void needRegister() {
		// 注册
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		intent.putExtra("fromMeHomeToRegister", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Read once per click; every branch except help, settings and default needs it and falls
		// back to needLogin when it is null.
		User user = mApp.getLoginUser();

		switch (v.getId()) {
		/* 余额 冻结 累计收益 */
		case R.id.layout_available_money:
		// All three balance areas open the same account home screen.
		case R.id.layout_frozen_money:
		case R.id.layout_acc_income:
			if (user == null) {
				needLogin();
			} else {
				Intent intent = new Intent(getActivity(),
						MyMiliHomeActivity.class);
				startActivity(intent);
			}
			break;

		/* 头像 名称 手机 */
		case R.id.info_layout:
			if (user == null) {
				needLogin();
			} else {
				// 个人信息
				Intent intent = new Intent(getActivity(),
						UserBaseinfoActivity.class);
				startActivity(intent);
			}
			break;

		// info_layout, tv_login, the not-logged-in tips and the name all behave alike: login when
		// signed out, profile screen when signed in.
		case R.id.tv_login:
			if (user == null) {
				needLogin();
			} else {
				// 个人信息
				Intent intent = new Intent(getActivity(),
						UserBaseinfoActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.layouttv_unlogin_tips:
			if (user == null) {
				needLogin();
			} else {
				// 个人信息
				Intent intent = new Intent(getActivity(),
						UserBaseinfoActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.name:
			if (user == null) {
				needLogin();
			} else {
				// 个人信息
				Intent intent = new Intent(getActivity(),
						UserBaseinfoActivity.class);
				startActivity(intent);
			}
			break;

		/*小号注册的任务-我承接的任务*/
			case R.id.layout_my_accept_task:
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyTaskHomeActivity.class);
					startActivity(intent);
				}
					break;
			// 待领取
			case R.id.tv_btn_waitRec:
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyTaskHomeActivity.class);
					// 个人 显示申请中、待领取
					if (user.getU_type() == 2) {
						// Page indexes depend on user type: type 2 opens index 0 here, 1 for
						// applying and 4 for last result, while other types pass no index and
						// leave the page to MyTaskHomeActivity's default.
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 0);
					}
					startActivity(intent);
				}
				break;
			// 申请中
			case R.id.layout_applying:
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyTaskHomeActivity.class);
					// 个人 显示申请中、待领取 中的申请中
					if (user.getU_type() == 2) {
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 1);
					}
					startActivity(intent);
				}
				break;
			// 待提交
			case R.id.tv_btn_notSub:
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyTaskHomeActivity.class);
					// 微商 显示待提交、待审核、成功、失败
					if (user.getU_type() == 1) {
						// For tv_btn_notSub and tv_btn_submited, type 1 maps to indexes 0 and 1
						// and every other type to 2 and 3, so a type 2 user tapping submitted
						// lands on index 3.
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 0);
					}else{
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 2);
					}
	
					startActivity(intent);
				}
				break;
			// 待审核
			case R.id.tv_btn_submited:
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyTaskHomeActivity.class);
					// 微商 显示待提交、待审核、成功、失败 中待审核
					if (user.getU_type() == 1) {
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 1);
					}else{
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 3);
					}
					startActivity(intent);
				}
				break;
			case R.id.layout_last_result:
				// 上次任务
				if (user == null) {
					needLogin();
				} else {
					// 个人：显示申请中、待领取 中的上次任务
					Intent intent = new Intent(getActivity(),
							MyTaskHomeActivity.class);
					if (user.getU_type() == 2) {
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 4);
					}
					startActivity(intent);
				}
				break;
			// 成功
			case R.id.tv_btn_succ:
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyTaskHomeActivity.class);
					// 微商 显示待提交、待审核、成功、失败
					if (user.getU_type() == 1) {
						// Only type 1 gets an index for success (2) and failure (3); other types
						// open MyTaskHomeActivity without one.
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 2);
					}
					
					startActivity(intent);
				}
				break;
			// 失败
			case R.id.tv_btn_fail:
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyTaskHomeActivity.class);
					// 微商 显示待提交、待审核、成功、失败
					if (user.getU_type() == 1) {
						intent.putExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 3);
					}
					startActivity(intent);
				}

				break;
			case R.id.tv_p_wx_info:
				// 完善微信信息
				if (user == null) {
					needLogin();
				} else {
					// 未绑定微信 跳到编辑页面
					if(user.getBound_wx() == 0){
						// getBound_wx of 0 opens the edit screen, and any other value opens the
						// query screen.
						Intent intent = new Intent(getActivity(),
								WxInfoEditActivity.class);
						startActivity(intent);
					}else{// 已绑定微信 跳到查看页面
						Intent intent = new Intent(getActivity(),
								WxInfoQueryActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.tv_my_mili_account:
				// 点击跳转到米金账户首页
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyMiliHomeActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_my_mibox:
				// 点击跳转到盒子卡券页面
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyMiBoxCouponActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_recharge:
				// 米金充值
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyRechargeHomeActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.tv_my_cash:
				// 米金提现
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyCashHomeActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_my_cash_account_manage:
				// 提现账户管理
				if (user == null) {
					needLogin();
				} else {
					Intent intent = new Intent(getActivity(),
							MyCashAccountManageActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_my_help:
				// 帮助中心
				Intent intent = new Intent(getActivity(),WXEntryActivity.class);
				intent.putExtra(WXEntryActivity.INTENT_URL,"http://www.help-site.example/index.php?m=help&c=home");
				// Help opens without a login check, with a title and with the no-share and
				// no-toolbar extras set to true.
				intent.putExtra(WXEntryActivity.INTENT_TITLE, "应用帮助");
				intent.putExtra(WXEntryActivity.INTENT_NO_SHARE, true);
				intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
				startActivity(intent);
			break;
			case R.id.btn_setting:
				// 设置
				Intent intent1 = new Intent(getActivity(), SettingActivity.class);
				// Named intent1 because the help case already declares intent in the switch's
				// shared scope; settings also opens without a login check.
				startActivity(intent1);
			break;

			case R.id.logout:
				// Logout waits for the confirm dialog, and the negative button does nothing.
				CustomDialogUtil.showCustomerDialog(getActivity(),
						R.string.title_prompt, R.string.title_logout_comfirm,
						R.string.text_apply_submit, R.string.text_apply_cancel,
						new ConfirmDialogListener() {

							@Override
							public void onPositive(DialogInterface dlg) {
								// Keeps the stored username with an empty password, then clears
								// the cached user; both happen before the broadcasts, so any
								// receiver that reloads the user, this page's own included, sees
								// the cleared state.
								mApp.setUserPass(mApp.getUsername(), "");
								mApp.setUser(null);
								// 通知刷新
								Intent intent = new Intent(
										"com.priviza.action.refresh_user.priviza");
								// This action matches the filter in preparedCreate, so this page's
								// own receiver also reruns refreshData.
								sendBroadcast(intent);
								// 通知注销
								Intent logoutintent = new Intent(
										"com.priviza.action.refresh_user.logout.priviza");
								// A separate logout action for listeners outside this page.
								sendBroadcast(logoutintent);

								// Clears the view at once instead of waiting for the broadcast to
								// come back.
								clearUserView();
								
								mApp.removePullServiceManager();
							}

							@Override
							public void onNegative(DialogInterface dlg) {

							}
						});
			break;

		default:
			break;
		}

	}

	/** 获取消息的数量 */
	class GetUnreadSystemMsgCountTask extends FYAsyncTask<CommonResultInfo> {

		/**
		 * Passes 0 where refreshData's task passes a loading text resource.
		 */
		public GetUnreadSystemMsgCountTask(Context context) {
			super(context, 0);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo r) {
			// A null result, or any result other than 1, leaves the icon as it was.
			if (null != r) {
				if (r.getResult() == 1) {
					try {
						// The data string is parsed as JSON holding an integer count; for example,
						// count 3 shows the has-message icon and count 0 shows the empty one.
						JSONObject json = new JSONObject(r.getData());
						int count = json.getInt("count");
						if (count > 0) {
							btn_msg.setImageResource(R.drawable.ico_has_msg);
						} else {
							btn_msg.setImageResource(R.drawable.ico_hasno_msg);
						}

					} catch (JSONException e) {
						// A malformed payload is only printed, and the icon keeps its previous
						// state.
						e.printStackTrace();
					}
				}

			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// As an inner class it reuses the fragment's mApplication to reach the API.
			return ((FyApplication) mApplication).getApi()
					.getSystemMsgUnreadCount();

		}
	}
}
