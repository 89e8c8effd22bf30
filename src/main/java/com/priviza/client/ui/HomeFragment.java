/*
 * Runs the home screen: a pull-to-refresh scroll view that holds an ad carousel, a paged hot-task
 * list and a recommended-brand grid. refreshData starts three independent async tasks, one per
 * section. It also ends the pull-to-refresh spinner after a fixed 1 s delay, without waiting for
 * the tasks to finish. Each task's result callback shows or hides its section and updates its
 * adapter. A broadcast receiver, registered in preparedCreate and unregistered in onDestroy, also
 * triggers refreshData. latestTaskCurrPage is shared by onClick, refreshData and GetHotTaskTask:
 * it is reset to 1 on refresh, incremented before loading more, and decremented again on a failed
 * load.
 */
package com.priviza.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.taldeno.core.activity.BaseCommonFragment;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.view.NoScrollGridView;
import cn.taldeno.core.view.NoScrollListView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PulltoRefreshScrollView;
import cn.taldeno.core.view.viewpager.CirclePageIndicator;
import cn.taldeno.core.view.viewpager.ex.ViewPagerCustomDuration;

import com.priviza.client.LoginActivity;
import com.priviza.client.R;
import com.priviza.client.api.HttpApi;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.Ad;
import com.priviza.client.model.HomeBrandBean;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.task.BrandTaskListActivity;
import com.priviza.client.ui.task.TaskDetailActivity;
import com.priviza.client.ui.task.adapter.AdAdapter;
import com.priviza.client.ui.task.adapter.HomeBrandAdapter;
import com.priviza.client.ui.task.adapter.TaskAdapter;

import java.io.Serializable;
import java.util.List;

public class HomeFragment extends BaseCommonFragment implements View.OnClickListener {

	private FyApplication mApp;
	private int REQUEST_LOGIN;

	private CirclePageIndicator mIndicator;
	private ViewPager mPager;
	private NoScrollGridView brandGridView;
	private NoScrollListView latestTaskListView;// 最新开课
	private PulltoRefreshScrollView scrollView;// 下拉刷新ScrollView
	private AdAdapter adAdapter;
	private HomeBrandAdapter brandAdapter;
	private TaskAdapter taskAdapter;

	private LinearLayout contentView;
	private View layout_headview;
	private View viewpager_layout;
	private View layoyut_btn_more_task;
	private View layout_brand;

	/**
	 * 1-based page number of the hot-task list; page 1 replaces the adapter contents and later
	 * pages append.
	 */
	private int latestTaskCurrPage = 1;
	
	@Override
	protected int preparedCreate(Bundle savedInstanceState) {
		mApp = (FyApplication) mApplication;

		// Registration here is paired with the unregister call in onDestroy.
		registerReceiver(refresh_receiver, new IntentFilter("com.priviza.action.refresh_user.priviza"));
		return R.layout.activity_home;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refresh_receiver);
	}

	@Override
	protected void initView() {
		
		layout_headview = (View) findViewById(R.id.layout_headview);
		scrollView = (PulltoRefreshScrollView) findViewById(R.id.home_scrollview);
		// The content layout is inflated on its own and added into the refreshable view, so its
		// children are looked up through contentView rather than the fragment's root.
		contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_home_content, null);
		scrollView.getRefreshableView().addView(contentView);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onHeaderRefresh() {
			    // A pull on the header reloads every section; footer pulls do nothing.
			    refreshData();
			}

			@Override
			public void onFooterRefresh() {
				
			}
		});
		viewpager_layout = (View) contentView.findViewById(R.id.viewpager_layout);
		// 首页Ad广告
		mIndicator = (CirclePageIndicator) contentView.findViewById(R.id.indicator);
		mPager = (ViewPager) contentView.findViewById(R.id.pager);
		// 设置图片的宽高比为 640*240
		ViewGroup.LayoutParams layoutparams = viewpager_layout.getLayoutParams();
		// Keeps a 640:240 ratio: a 1080 px wide screen gives 1080 / 640.0 * 240 = 405 px.
		layoutparams.height = (int) (mApp.getScreenWidth() / 640.0 * 240);
		
		adAdapter = new AdAdapter(getActivity());
		// The casts on the following lines require the pager in the layout to be a
		// ViewPagerCustomDuration.
		mPager.setAdapter(adAdapter);
		((ViewPagerCustomDuration) mPager).setConsumeTouchEvent(true);
		((ViewPagerCustomDuration) mPager).setScrollDuration(1000);
		((ViewPagerCustomDuration) mPager).setTimeSpan(4000);
		mIndicator.setViewPager(mPager);
		
		// 最新开课
		latestTaskListView = (NoScrollListView) contentView.findViewById(R.id.latestTaskListView);
		// Not focusable, so the embedded list doesn't take focus inside the scroll view.
		latestTaskListView.setFocusable(false);
		taskAdapter = new TaskAdapter(getActivity());
		taskAdapter.setFromModule(TaskAdapter.FROM_MODULE_ALL_FRONT_PAGE_TASK);
		latestTaskListView.setAdapter(taskAdapter);
		latestTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(thisInstance, TaskDetailActivity.class);
				// Adapter items are cast to TaskBean; their id is passed to the detail screen as
				// the "id" extra.
				intent.putExtra("id", ((TaskBean) taskAdapter.getItem(position)).getT_id());
				startActivity(intent);
			}
		});
		layoyut_btn_more_task = (View) contentView.findViewById(R.id.layoyut_btn_more_task);
		layoyut_btn_more_task.setOnClickListener(this);
		// Hidden until a load returns a full page of 10 items.
		layoyut_btn_more_task.setVisibility(View.GONE);
		
		// 推荐品牌
		layout_brand = (View) contentView.findViewById(R.id.layout_brand);
		brandGridView = (NoScrollGridView) contentView.findViewById(R.id.brandGridView);
		brandGridView.setFocusable(false);
		brandAdapter = new HomeBrandAdapter(getActivity());
		brandGridView.setAdapter(brandAdapter);
		brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =new Intent(thisInstance,BrandTaskListActivity.class);
				// Brand items are passed whole as a Serializable extra, so they must implement
				// Serializable.
				intent.putExtra("brand", (Serializable) brandAdapter.getItem(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// The first load uses the same path as a pull-to-refresh.
		refreshData();
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData(){
		new GetAdTask(getActivity()).execute();
		
		// The list stays hidden until page 1 arrives, and the page counter is reset so
		// GetHotTaskTask takes its replace branch.
		latestTaskListView.setVisibility(View.GONE);
		latestTaskCurrPage = 1;
		new GetBrandTask(getActivity()).execute();
		new GetHotTaskTask(getActivity()).execute();
		// Ends the spinner after a fixed 1000 ms delay, whether or not the three tasks have
		// finished.
		new Handler().postDelayed(refreshComplete, 1000);
	}

	private class GetAdTask extends CommonAsyncTask<List<Ad>> {

		public GetAdTask(Context context) {
			super(context);
		}

		@Override
		public void onAfterDoInBackgroup(List<Ad> ads) {

			// Null means the request failed and was logged in onDoInBackgroup; both null and empty
			// hide the carousel.
			if (ads != null && ads.size() > 0) {
				viewpager_layout.setVisibility(View.VISIBLE);
				adAdapter.clear();
				adAdapter.addAll(ads);
				adAdapter.notifyDataSetChanged();
				// 重启自动换换图片
				((ViewPagerCustomDuration) mPager).stopAutoFlowTimer();
				if (((ViewPagerCustomDuration) mPager).getAdapter().getCount() > 1) {
					((ViewPagerCustomDuration) mPager).startAutoFlowTimer();
				}
				mIndicator.notifyDataSetChanged();
				// The indicator is shown only when there is more than one page to mark.
				if (ads.size() > 1) {
					mIndicator.setVisibility(View.VISIBLE);
				} else {
					mIndicator.setVisibility(View.GONE);
				}
			} else {
				viewpager_layout.setVisibility(View.GONE);
			}
			// 手动刷新显示
			scrollView.getRefreshableView().invalidate();
		}

		@Override
		public List<Ad> onDoInBackgroup() {
			List<Ad> ads = null;
			try {
				HttpApi api = ((FyApplication) mApplication).getApi();
				ads = api.getAdList();
			} catch (Exception e) {
				// Every exception is logged and swallowed, so a failure reaches
				// onAfterDoInBackgroup as null.
				CorePreferences.ERROR(e);
			}
			return ads;
		}
	}

	private class GetHotTaskTask extends CommonAsyncTask<List<TaskBean>> {

		public GetHotTaskTask(Context context) {
			super(context);
		}

		@Override
		public List<TaskBean> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			// Page size 10 matches the full-page check that shows the more button.
			return mApp.getApi().getHotTaskList(latestTaskCurrPage, 10);
		}

		@Override
		public void onAfterDoInBackgroup(List<TaskBean> results) {
			// On page 1 the adapter is cleared and refilled; later pages are appended only when
			// they are non-empty.
			if (latestTaskCurrPage == 1) {
				if (results != null && results.size() > 0) {
					latestTaskListView.setVisibility(View.VISIBLE);
				} else {
					latestTaskListView.setVisibility(View.GONE);
				}
				taskAdapter.clear();
				taskAdapter.addAll(results);
			} else {
				if (results != null && results.size() > 0) {
					taskAdapter.addAll(results);
				}
			}
			// Shows the button only on a full page: 10 results show it and 7 hide it. A final page
			// of exactly 10 also shows it.
			if (results != null && results.size() >= 10) {
				layoyut_btn_more_task.setVisibility(View.VISIBLE);
			} else {
				layoyut_btn_more_task.setVisibility(View.GONE);
			}
			taskAdapter.notifyDataSetChanged();
			// 手动刷新显示
			scrollView.getRefreshableView().invalidate();
		}

		@Override
		protected void onHttpRequestError() {
			super.onHttpRequestError();
			latestTaskListView.setVisibility(View.GONE);
			// Undoes the increment made in onClick, so the next tap asks for the same page again.
			latestTaskCurrPage -= 1;
		}

		@Override
		protected void onParseError() {
			super.onParseError();
			latestTaskListView.setVisibility(View.GONE);
			latestTaskCurrPage -= 1;
		}

		@Override
		protected void onNetworkUnavailable() {
			super.onNetworkUnavailable();
			latestTaskListView.setVisibility(View.GONE);
			latestTaskCurrPage -= 1;
		}
	}

	private class GetBrandTask extends CommonAsyncTask<List<HomeBrandBean>> {

		public GetBrandTask(Context context) {
			super(context);
		}

		@Override
		public List<HomeBrandBean> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			return mApp.getApi().getHomeBrandList();
		}

		@Override
		public void onAfterDoInBackgroup(List<HomeBrandBean> results) {
			if (results != null && results.size() > 0) {
				layout_brand.setVisibility(View.VISIBLE);
			} else {
				layout_brand.setVisibility(View.GONE);
			}
			// Every successful load replaces the whole brand list.
			brandAdapter.clear();
			brandAdapter.addAll(results);
			brandAdapter.notifyDataSetChanged();
			// 手动刷新显示
			scrollView.getRefreshableView().invalidate();
		}

		@Override
		protected void onHttpRequestError() {
			super.onHttpRequestError();
			// Any failure in the brand request hides the whole brand section.
			layout_brand.setVisibility(View.GONE);
		}
		@Override
		protected void onParseError() {
			super.onParseError();
			layout_brand.setVisibility(View.GONE);
		}
		@Override
		protected void onNetworkUnavailable() {
			super.onNetworkUnavailable();
			layout_brand.setVisibility(View.GONE);
		}
	}

	private Runnable refreshComplete = new Runnable() {
		@Override
		public void run() {
			// Run from refreshData through a delayed post.
			scrollView.onRefreshComplete();
		}
	};

	/**
	 * The carousel timer stops while paused; onResume restarts it only when there is more than one
	 * ad.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((ViewPagerCustomDuration) mPager).stopAutoFlowTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (((ViewPagerCustomDuration) mPager).getAdapter().getCount() > 1) {
			((ViewPagerCustomDuration) mPager).startAutoFlowTimer();
		}
	}

	/**
	 * 跳转到登录检查
	 */
	private void needLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	private BroadcastReceiver refresh_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast reloads all sections, as a pull-to-refresh would.
			refreshData();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layoyut_btn_more_task:
			// The page advances before the request; the task's error callbacks roll it back.
			latestTaskCurrPage += 1;
			new GetHotTaskTask(thisInstance).execute();
			break;
		default:
			break;
		}
	}

}
