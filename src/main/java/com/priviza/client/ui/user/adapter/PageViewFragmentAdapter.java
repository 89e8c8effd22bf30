/*
 * Builds guide pages as GuideFragment instances, each getting its position and the page count
 * through arguments. Clicking a page moves the ViewPager to the next page. Where a layout has an
 * enter button, it opens MenuActivity with isFirst 1 and finishes the guide activity.
 */
package com.priviza.client.ui.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priviza.client.MenuActivity;
import com.priviza.client.R;

/**
 * 用户引导页：每页一个 Fragment（step_1/2/3_guide_item），点击进入下一页，最后一页“进入”按钮打开主界面
 */
public class PageViewFragmentAdapter extends FragmentPagerAdapter {
	private static final int[] LAYOUTS = { R.layout.step_1_guide_item, R.layout.step_2_guide_item, R.layout.step_3_guide_item };
	private int count;

	public PageViewFragmentAdapter(FragmentManager fm, ViewPager vp, Activity activity, int count) {
		super(fm);
		// Clamping to LAYOUTS keeps LAYOUTS[position] in range; a requested count of 5 gives 3
		// pages.
		this.count = Math.min(count, LAYOUTS.length);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		GuideFragment fragment = new GuideFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("count", count);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The class is static and keeps its state only in the arguments Bundle, so the framework can
	 * recreate it after a configuration change.
	 */
	public static class GuideFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
			final int position = getArguments().getInt("position");
			final int count = getArguments().getInt("count");
			View view = inflater.inflate(LAYOUTS[position], container, false);
			View enter = view.findViewById(R.id.btn_guide_enter);
			if (enter != null) {
				enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity activity = getActivity();
						Intent intent = new Intent(activity, MenuActivity.class);
						intent.putExtra("isFirst", 1);
						activity.startActivity(intent);
						activity.finish();
					}
				});
			}
			// With 3 pages, pages 0 and 1 advance on click and page 2 does not; the instanceof
			// check guards the cast of container.
			if (position < count - 1 && container instanceof ViewPager) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ViewPager) container).setCurrentItem(position + 1, true);
					}
				});
			}
			return view;
		}
	}
}
