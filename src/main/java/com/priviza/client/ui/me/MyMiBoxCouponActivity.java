/*
 * Shows the user's coupons in a pull-to-refresh list that loads page by page, and doubles as a
 * picker when the intent extra from equals 1. The from, task and pre-selected coupon extras read
 * in preparedCreate decide the header title, the right button's visibility and what a row tap
 * does. Each header pull or footer pull builds a new GetListTask, and all of them share one
 * refreshInfo whose refresh flag is set just before the task runs. In picker mode, a row tap
 * returns that coupon with RESULT_OK, and the right button returns RESULT_CHOOSE_NONE with no
 * coupon.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.BaseListAsyncTask;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.MiboxCouponBean;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.me.adapter.MiBoxCouponListAdapter;

import java.io.Serializable;
import java.util.List;

public class MyMiBoxCouponActivity extends BaseCommonActivity {
	public static final String INTENT_PRE_SELECTED_COUPON = "selected_coupon";
	public static final String INTENT_FROM = "from";
	public static final String INTENT_TASK = "task";
	/**
	 * Result code for leaving the picker without a coupon; 100 differs from RESULT_OK (-1) and
	 * RESULT_CANCELED (0), so the caller can tell the three outcomes apart.
	 */
	public static final int RESULT_CHOOSE_NONE =100;
	private HeadNavigateView head_view;

	private PullToRefreshListView listView;

	private View nodata_layout;
	private TextView nodataTexView;

	private RefreshInfo refreshInfo = new RefreshInfo();
	private MiBoxCouponListAdapter adapter;
	/**
	 * 1 means picker mode; the default 0 from getIntExtra, used when the extra is missing, means
	 * plain browsing.
	 */
	private int from;
	private TaskBean taskInfo;
	/**
	 * Coupon the caller had already chosen; stays null when the extra is absent, and then no row
	 * is marked.
	 */
	private MiboxCouponBean selectedCoupon;


	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mibox_list);
		from=getIntent().getIntExtra(INTENT_FROM, 0);
		taskInfo=(TaskBean) getIntent().getSerializableExtra(INTENT_TASK);
		selectedCoupon=(MiboxCouponBean) getIntent().getSerializableExtra(INTENT_PRE_SELECTED_COUPON);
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
		if (from==1) {
			head_view.getTv_center().setText("选择米箱券");
			head_view.getBtn_right().setVisibility(View.VISIBLE);
		}else {
			head_view.getTv_center().setText("米箱");
			head_view.getBtn_right().setVisibility(View.GONE);
		}
		head_view.getBtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is GONE outside picker mode, and this check also keeps it from doing
				// anything there.
				if (from==1) {
					Intent intent=new Intent();
					// The intent is empty, so the result code alone tells the caller that no
					// coupon was chosen.
					setResult(RESULT_CHOOSE_NONE, intent);
					finish();
				}
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.list);

		nodata_layout = findViewById(R.id.nodata_layout);
		nodataTexView = (TextView) nodata_layout.findViewById(R.id.tv_nodata);

		adapter = new MiBoxCouponListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (from==1) {
					Intent intent=new Intent();
					// The row is cast to Serializable so it fits in the intent; the caller reads
					// it under "choseMiBoxCoupon", not under the INTENT_PRE_SELECTED_COUPON key
					// used to pass a coupon in.
					intent.putExtra("choseMiBoxCoupon", (Serializable) adapter.getItem(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void refreshData() {
		// The flag lives in the shared refreshInfo that the task also receives, so it must be set
		// before execute; getMoreData clears it for a footer load.
		refreshInfo.refresh=true;
		new GetListTask(this, listView, refreshInfo, adapter).execute();
	}

	private void getMoreData() {
		refreshInfo.refresh=false;
		new GetListTask(this, listView, refreshInfo, adapter).execute();
	}

	@Override
	protected void initData() {
		refreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class GetListTask extends BaseListAsyncTask<MiboxCouponBean> {

		public GetListTask(Context context, PullToRefreshListView listView,
				RefreshInfo listRefresh, BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<MiboxCouponBean> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Only in picker mode with a task does the request carry the task's price, sent as a
			// string (a price of 50 goes as "50"); otherwise the third argument is null.
			if (from==1&& taskInfo!=null) {
				return ((FyApplication) mApplication).getApi().getMyMiBoxCouponList(refreshInfo.page, refreshInfo.getAvgpage(), taskInfo.getPrice()+ "");
			}
			return ((FyApplication) mApplication).getApi().getMyMiBoxCouponList(refreshInfo.page, refreshInfo.getAvgpage(), null);
		}
		@Override
		protected void onAfterRefresh(List<MiboxCouponBean> list) {
			super.onAfterRefresh(list);
			// A null list is treated the same as an empty page: the placeholder text is shown.
			if (list == null || list.isEmpty()) {
				showNodataView();
			}else {
				nodata_layout.setVisibility(View.GONE);
				// The pre-selected coupon is handed to the adapter again after every non-empty
				// load, and the list is redrawn so the mark shows on the new rows.
				if (selectedCoupon != null) {
					adapter.setSelectedCoupon(selectedCoupon);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void showNodataView() {
		nodata_layout.setVisibility(View.VISIBLE);
		nodataTexView.setText(R.string.text_no_my_mili_box_coupon);
	}

	
}
