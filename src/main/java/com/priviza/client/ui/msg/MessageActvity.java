/*
 * Shows a pull-to-refresh list of messages fetched from the app's API, with a page size of 20.
 * initView wires up the back button, the list with its adapter and listeners, and the empty-state
 * view. initData sets the page size and starts the first load. Header and footer pulls share one
 * RefreshInfo: each sets its refresh flag and then launches a new GetMessageTask, whose background
 * call reads the page and page size from that same object.
 */
package com.priviza.client.ui.msg;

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
import com.priviza.client.model.Message;
import com.priviza.client.ui.msg.adapter.MyMessageAdapter;
import com.priviza.client.wxapi.WXEntryActivity;

import java.util.List;

public class MessageActvity extends BaseCommonActivity {
	private HeadNavigateView head_view;
	private PullToRefreshListView listView;
	private MyMessageAdapter adapter;
	private FyApplication mApp;
	/**
	 * Shared paging state. The refresh flag marks a reload or an append, and page and avgpage
	 * become the arguments of getMessageList.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	private View noDataView;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		// Cast once here so that the background task can reach getApi().
		mApp = (FyApplication) mApplication;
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
		
		listView = (PullToRefreshListView) findViewById(R.id.list);
		adapter = new MyMessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(refreshListener);
		
		noDataView = findViewById(R.id.nodata_layout);
		((TextView)noDataView.findViewById(R.id.tv_nodata)).setText(R.string.text_no_message);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			Message message = (Message) adapter.getItem(pos);
			String type = message.getT();
			String object = message.getO();
			// Types are compared ignoring case. Only "link" does anything, opening the message's
			// object value as a URL; "task" and any other type are ignored on tap.
			if ("link".equalsIgnoreCase(type)) {
				Intent intent=new Intent(MessageActvity.this, WXEntryActivity.class);
				intent.putExtra(WXEntryActivity.INTENT_URL, object);
				startActivity(intent);
			}else if ("task".equalsIgnoreCase(type)) {
				
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onHeaderRefresh() {
			refreshData();
		}

		@Override
		public void onFooterRefresh() {
			getMoreData();
		}
	};
	
	@Override
	protected void initData() {
		// Must run before refreshData so that the first request already asks for 20 items.
		refreshInfo.setAvgpage(20);
		refreshData();
	}
	
	private void refreshData() {
		// True means a header reload; getMoreData sets false for footer paging before building its
		// own task.
		refreshInfo.refresh = true;
		new GetMessageTask(this, listView, refreshInfo, adapter).execute();
	}

	private void getMoreData() {
		refreshInfo.refresh = false;
		new GetMessageTask(this, listView, refreshInfo, adapter).execute();
	}
	
	private class GetMessageTask extends BaseListAsyncTask<Message> {

		public GetMessageTask(Context context, PullToRefreshListView mListView,
				RefreshInfo listRefresh, BaseListAdapter baseListAdapter) {
			super(context, mListView, listRefresh, baseListAdapter);
		}

		@Override
		public List<Message> onDoInBackgroup() throws NetworkUnavailableException,
				HtppApiException, HttpParseException {
			// Reads the outer refreshInfo, the same object that was handed to the constructor, so
			// the request uses the state the caller just set.
			return mApp.getApi().getMessageList(refreshInfo.page,
					refreshInfo.getAvgpage());
		}
		
		@Override
		protected void onAfterRefresh(List<Message> dataSource) {
			super.onAfterRefresh(dataSource);
			// Checked after the base class has handled the result: a null or empty list shows the
			// no-data view, and any other list hides it.
			if (dataSource == null || dataSource.isEmpty()) {
				noDataView.setVisibility(View.VISIBLE);
			}else {
				noDataView.setVisibility(View.GONE);
			}
		}
	}
}
