package com.priviza.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.taldeno.core.action.ActionTag;
import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.anim.AnimBean;
import cn.taldeno.core.inter.ConfirmDialogListener;
import cn.taldeno.core.task.UpgradeTask;
import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.db.IMDBService;

import com.priviza.client.application.FyApplication;
import com.priviza.client.tools.CustomDialogUtil;
import com.priviza.client.ui.HomeFragment;
import com.priviza.client.ui.me.MeHomeFragment;
import com.priviza.client.ui.task.TaskFragment;

import java.util.HashMap;
import java.util.Map;

public class MenuActivity extends BaseCommonActivity {

	private FyApplication mApp;
	private FragmentTabHost mTabHost;
	public final static String INTENT_TAB = "tab";
	public static final String ACTION_LOGIN = "ACTION_LOGIN";
	private String currentTag;
	private LayoutInflater inflater;
	private LayoutInflater mLayoutInflater;
	private Class[] tabFragments;
	private long mExitTime;
	private final int[] tabTitles = new int[] { R.string.tab_home, R.string.tab_task, R.string.tab_my };
	private final int[] tabIcons = new int[] { R.drawable.tab_home, R.drawable.tab_task, R.drawable.tab_me };

	private BroadcastReceiver changeTabReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String tab = intent.getStringExtra("tab");
			if (tab != null) {
				currentTag = tab;
			}
		}
	};

	private BroadcastReceiver imSyncReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mApp.getLoginUser() != null) {
				long useId = Long.parseLong(mApp.getLoginUser().getU_openId());
			}
		}
	};

	private BroadcastReceiver imMessageUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private BroadcastReceiver userLogout_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			TextView tv_msg_count = messageCountViews.get("2");
			if (tv_msg_count != null) {
				tv_msg_count.setVisibility(View.GONE);
			}
		}
	};

	private Map<String, TextView> messageCountViews = new HashMap<String, TextView>();

	private void setMessageUI() {
		if (mApp.getLoginUser() != null) {
			int unreadCount = IMDBService.getDBService(thisInstance).getUnreadMessageCount(IMManager.getIMManager().getPullAccount().getUsername());
			TextView tv_msg_count = messageCountViews.get("2");
			if (unreadCount > 0) {
				tv_msg_count.setVisibility(View.VISIBLE);
				tv_msg_count.setText(unreadCount > 9 ? "9+" : unreadCount + "");
			} else {
				tv_msg_count.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!TextUtils.isEmpty(currentTag)) {
			mTabHost.setCurrentTabByTag(currentTag);
			currentTag = null;
		}

	}

	@Override
	public AnimBean getFinishAnim() {
		return null;
	}

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		mApp = (FyApplication) mApplication;
		inflater = LayoutInflater.from(this);
		initTabHost();

		if ((getIntent() != null && getIntent().getSerializableExtra("NOTIFICATION_DATA") != null)) {
			if (mApp.getLoginUser() == null) {
			} else {
				mTabHost.setCurrentTabByTag("2");
			}
		}

		registerReceiver(changeTabReceiver, new IntentFilter(ACTION_LOGIN));
		registerReceiver(userLogout_receiver, new IntentFilter("com.priviza.action.refresh_user.logout.priviza"));
		new UpgradeTask(this, true).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(changeTabReceiver);
		unregisterReceiver(userLogout_receiver);
	}

	private class TabTouchListener implements View.OnTouchListener {

		String tab;

		public TabTouchListener(String tab) {
			this.tab = tab;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int evtAction = event.getAction();
			if (evtAction == MotionEvent.ACTION_UP) {
				if (mApp.getLoginUser() == null) {
					Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
					intent.putExtra(INTENT_TAB, tab);
					intent.putExtra("from", "main");
					startActivity(intent);
					v.setPressed(false);
					return true;
				}
			}
			return false;
		}
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	private void initTabHost() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		tabFragments = new Class[] { HomeFragment.class, TaskFragment.class, MeHomeFragment.class };

		for (int i = 0; i < tabTitles.length; i++) {
			addTabs(i, tabTitles[i], tabIcons[i], tabFragments[i]);
		}

	}

	public void addTab(String tag, View view, Class fragmentClass) {
		TabHost.TabSpec tabspec = mTabHost.newTabSpec(tag);
		tabspec.setIndicator(view);
		mTabHost.addTab(tabspec, fragmentClass, null);
	}

	private void addTabs(int tab, int titleId, int iconId, Class fragmentClass) {
		View view = inflater.inflate(R.layout.tab_item, null);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		TextView textView = (TextView) view.findViewById(R.id.text);
		iconView.setImageResource(iconId);
		textView.setText(titleId);
		messageCountViews.put(tab + "", (TextView) view.findViewById(R.id.tv_message_count));
		addTab(tab + "", view, fragmentClass);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToast(R.string.app_exit);
				mExitTime = System.currentTimeMillis();
			} else {
				mApp.setUser(null);
				Intent intent = new Intent(ActionTag.INTENT_ACTION_LOGGED_OUT);
				sendBroadcast(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitDialog(final Context context, int appid) {
		CustomDialogUtil.showCustomerDialog(context, appid, R.string.confirm_exit_info, R.string.dialog_button_exit, R.string.dialog_button_cancel,
				new ConfirmDialogListener() {

					@Override
					public void onPositive(DialogInterface dialog) {
						mApp.setUser(null);
						Intent intent = new Intent(ActionTag.INTENT_ACTION_LOGGED_OUT);
						context.sendBroadcast(intent);
					}

					@Override
					public void onNegative(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

	}

}
