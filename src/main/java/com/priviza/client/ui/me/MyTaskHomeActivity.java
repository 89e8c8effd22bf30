/*
 * Hosts a tabbed pager of MyTaskFragment lists, one tab per task status. The login user's type
 * decides the tabs: type 1 gets four and other types get five. preparedCreate fills the tab titles
 * and initView builds the pager from them, so that order is needed. An optional intent extra picks
 * the first visible tab.
 */
package com.priviza.client.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.viewpager.TabPageIndicator;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.User;

/**
 * 我申请的任务页
 */
public class MyTaskHomeActivity extends BaseCommonActivity {
	/**
	 * Intent extra key for the tab to open first; when it is absent, tab 0 is used.
	 */
	public final static String INTENT_PAGE_INDEX = "page_index";
	/**
	 * Tab titles; its length is also the page count, and it stays null unless a login user exists
	 * in preparedCreate.
	 */
	private String[] CONTENT = null;
	/**
	 * Cached pages reused across getItem calls; the same fields serve both tab layouts because
	 * only one layout applies to a given user.
	 */
	MyTaskFragment fragment0, fragment1, fragment2, fragment3, fragment4;
	private HeadNavigateView head_view;
	private FyApplication mApp;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_task_home);
		mApp = (FyApplication) mApplication;
		User user = mApp.getLoginUser();
		if(user != null){
			// Type 1 gets four status tabs; every other type gets five.
			if (user.getU_type() == 1) {
				CONTENT = new String[4];
				CONTENT[0] = "未提交";
				CONTENT[1] = "已提交";
				CONTENT[2] = "成功";
				CONTENT[3] = "失败";
			} else {
				CONTENT = new String[5];
				CONTENT[0] = "待接单";
				CONTENT[1] = "申请中";
				CONTENT[2] = "未提交";
				CONTENT[3] = "已提交";
				CONTENT[4] = "完成结果";
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		
		FragmentPagerAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		ViewPager pager_re = (ViewPager)findViewById(R.id.pager_re);
		// A limit equal to the tab count keeps every page alive, so switching tabs does not
		// destroy a list and reload it.
		pager_re.setOffscreenPageLimit(CONTENT.length);
		pager_re.setAdapter(adapter);
		TabPageIndicator indicator_re = (TabPageIndicator)findViewById(R.id.indicator_re);
		indicator_re.setViewPager(pager_re);
		pager_re.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Selected after the adapter is set; the default of 0 opens the first tab.
		int intent_page_index = getIntent().getIntExtra(MyTaskHomeActivity.INTENT_PAGE_INDEX, 0);
		pager_re.setCurrentItem(intent_page_index);
		
	}

	@Override
	protected void initData() {
	}

	class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			User user = mApp.getLoginUser();
			if(user != null){
				// Type 1 maps positions 0–3 to statuses "3"–"6". The other branch maps positions
				// 0–4 to statuses "1"–"5", so position 2 gives "5" here but "3" there.
				if (user.getU_type() == 1) {
					switch (position) {
					case 0:
						if (fragment0 == null)
							fragment0 = MyTaskFragment.newInstance("3");
						fragment = fragment0;
						break;
					case 1:
						if (fragment1 == null)
							fragment1 = MyTaskFragment.newInstance("4");
						fragment = fragment1;
						break;
					case 2:
						if (fragment2 == null)
							fragment2 = MyTaskFragment.newInstance("5");
						fragment = fragment2;
						break;
					case 3:
						if (fragment3 == null)
							fragment3 = MyTaskFragment.newInstance("6");
						fragment = fragment3;
						break;
					}
				} else {
					switch (position) {
					case 0:
						if (fragment0 == null)
							fragment0 = MyTaskFragment.newInstance("1");
						fragment = fragment0;
						break;
					case 1:
						if (fragment1 == null)
							fragment1 = MyTaskFragment.newInstance("2");
						fragment = fragment1;
						break;
					case 2:
						if (fragment2 == null)
							fragment2 = MyTaskFragment.newInstance("3");
						fragment = fragment2;
						break;
					case 3:
						if (fragment3 == null)
							fragment3 = MyTaskFragment.newInstance("4");
						fragment = fragment3;
						break;
					case 4:
						if (fragment4 == null)
							fragment4 = MyTaskFragment.newInstance("5");
						fragment = fragment4;
						break;
					}
				}
			}
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo wraps any position into range; with four titles, position 5 gives title
			// 1.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
		@Override
		public int getCount() {
			// The page count follows the title array, so the tabs and the getItem cases must stay
			// the same length.
			return CONTENT.length;
		}
	}

}
