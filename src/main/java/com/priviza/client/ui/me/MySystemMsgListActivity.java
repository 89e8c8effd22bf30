/*
 * Shows the logged-in user's system messages in a pull-to-refresh list that pages through results
 * from the app API. Pulling down reloads and pulling up appends, and both run the inner
 * GetListTask against one shared RefreshInfo. Tapping a row opens the message detail screen with
 * the message id. A broadcast receiver, registered in initData and unregistered in onDestroy,
 * marks a matching row as read without reloading.
 */
package com.priviza.client.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.priviza.client.model.SystemMsgBean;
import com.priviza.client.ui.me.adapter.SystemMsgListAdapter;

import java.util.List;

public class MySystemMsgListActivity extends BaseCommonActivity{
	private HeadNavigateView head_view;
	private PullToRefreshListView listView;
	private SystemMsgListAdapter adapter;
	/**
	 * Shared by refreshData, getMoreData and GetListTask: the refresh flag and the page number are
	 * read from this one object while the task runs.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	private View nodata_layout;
	private TextView nodataTexView;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_systemmsg_list);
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
		head_view.getTv_center().setText("我的消息");
		listView = (PullToRefreshListView)findViewById(R.id.list);
		
		nodata_layout = findViewById(R.id.nodata_layout);
		nodataTexView = (TextView) nodata_layout.findViewById(R.id.tv_nodata);
		adapter = new SystemMsgListAdapter(MySystemMsgListActivity.this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {// 顶部刷新
				refreshData();
			}

			@Override
			public void onFooterRefresh() {// 底部刷新
				getMoreData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(thisInstance, SysMsgDetailActivity.class);
				// The list position is resolved through the adapter to its SystemMsgBean, and only
				// that bean's id is passed on.
				intent.putExtra(SysMsgDetailActivity.INTENT_MESSAGE_ID, ((SystemMsgBean) adapter.getItem(position)).getId());
				startActivity(intent);
			}
		});
	}
	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Set before the task is created because the task reads this shared flag to decide whether
		// it is loading the first page or the next one.
		refreshInfo.refresh = true;
		new GetListTask(MySystemMsgListActivity.this, listView, refreshInfo,
				adapter).execute();
	}
	/**
	 * 获取更多数据
	 */
	private void getMoreData() {
		refreshInfo.refresh = false;
		new GetListTask(MySystemMsgListActivity.this, listView, refreshInfo,
				adapter).execute();
	}
	
	
	@Override
	protected void initData() {
		// The receiver field is assigned when the activity is constructed, so it is already set
		// here even though it is declared further down.
		registerReceiver(refreshStaus_receiver, new IntentFilter("com.priviza.action.refresh_sys_msg.priviza"));
		refreshData();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(refreshStaus_receiver);
	}
	/**
	 * 刷新状态广播接收器
	 */
	private BroadcastReceiver refreshStaus_receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			SystemMsgBean msg = (SystemMsgBean) intent.getSerializableExtra("systemmsg");	
			// Broadcasts without a "systemmsg" extra, or ones that arrive before any list is
			// loaded, are ignored.
			if(adapter == null || adapter.getList()==null || msg == null)return;
			for(SystemMsgBean item : adapter.getList()){
				// Rows are matched by id; the first match is set to read (isread = 1), redrawn,
				// and the loop stops there.
				if(msg.getId().equals(item.getId())){ //更新状态
					item.setIsread(1);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	};
	
	class GetListTask extends BaseListAsyncTask<SystemMsgBean> {

		public GetListTask(Context context,
				PullToRefreshListView listView, RefreshInfo listRefresh,
				BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<SystemMsgBean> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Page number and page size both come from the shared refreshInfo, so header and
			// footer refreshes differ only by the flag set beforehand.
			return ((FyApplication) mApplication).getApi().getMySystemMsgList(refreshInfo.page, refreshInfo.getAvgpage());
		}

		@Override
		protected void onAfterRefresh(List<SystemMsgBean> v) {
			super.onAfterRefresh(v);
			// The check looks at the batch just returned: a null or empty result shows the no-data
			// panel with its text, anything else hides it.
			if (v == null || v.isEmpty()) {
				showNodataView();
			} else {
				nodata_layout.setVisibility(View.GONE);
			}
		};
	}
	/**
	 * 显示无数据
	 */
	private void showNodataView() {
		nodata_layout.setVisibility(View.VISIBLE);
		nodataTexView.setText("暂无消息记录");
	}
}
