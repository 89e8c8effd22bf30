package com.priviza.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.view.viewpager.CirclePageIndicator;

import com.priviza.client.application.FyApplication;
import com.priviza.client.ui.user.adapter.PageViewFragmentAdapter;

import java.util.List;

public class UserGuideActivity extends BaseCommonActivity {
	private ViewPager vp;
	private CirclePageIndicator mIndicator;
	private List<View> views;
	private FyApplication mApplication;

	private PageViewFragmentAdapter vpAdapter;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.userguide);
		mApplication = (FyApplication) this.getApplication();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent in = new Intent(this, MenuActivity.class);
			in.putExtra("isFirst", 1);
			startActivity(in);
			finish();
		}
		return false;
	}

	@Override
	protected void initView() {
		vp = (ViewPager) findViewById(R.id.viewPager);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				CorePreferences.ERROR("pagechange" + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				CorePreferences.ERROR("onPageScrolled" + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		vpAdapter = new PageViewFragmentAdapter(getSupportFragmentManager(), vp, this, 3);
		vp.setAdapter(vpAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(vp);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				CorePreferences.ERROR("pagechange" + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void initData() {

	}

}
