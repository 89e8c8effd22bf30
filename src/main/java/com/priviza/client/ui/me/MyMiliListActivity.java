/*
 * Lists one kind of the user's account records in a pull-to-refresh list loaded page by page. The
 * "type" extra read in preparedCreate is used for the header title, the adapter, the API request
 * and the empty-list text. A header pull reloads and a footer pull fetches more, each through a
 * new GetListTask that shares one refreshInfo, whose refresh flag tells the task which kind of
 * load it is.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.priviza.client.model.AccountRecord;
import com.priviza.client.ui.me.adapter.AccountRecordListAdapter;

import java.util.List;

public class MyMiliListActivity extends BaseCommonActivity {
	private HeadNavigateView head_view;

	private PullToRefreshListView listView;

	private View nodata_layout;
	private TextView nodataTexView;

	private RefreshInfo refreshInfo = new RefreshInfo();
	private AccountRecordListAdapter adapter;
	/**
	 * "1", "2" and "3" pick the title and placeholder text. Any other value, including null when
	 * the extra is missing, sets neither and is still passed unchanged to the adapter and the API.
	 */
	private String type;


	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_miliaccountrecord_list);
		type=getIntent().getStringExtra("type");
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

		// Calling equals on the literal keeps a null type from throwing; with null, no branch
		// matches and the title is left unset.
		if ("1".equals(type)) {
			head_view.getTv_center().setText("米粒收入记录");
		}else if ("2".equals(type)) {
			head_view.getTv_center().setText("米粒消费记录");
		}else if ("3".equals(type)) {
			head_view.getTv_center().setText("米粒冻结记录");
		}

		listView = (PullToRefreshListView) findViewById(R.id.list);

		nodata_layout = findViewById(R.id.nodata_layout);
		nodataTexView = (TextView) nodata_layout.findViewById(R.id.tv_nodata);

		// The adapter gets the same type, so it can render rows according to the record kind.
		adapter=new AccountRecordListAdapter(this,type);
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
		
	}
	/**
	 * The refresh flag lives in refreshInfo, which the new task shares, so it must be set before
	 * execute; getMoreData clears it for a footer load.
	 */
	private void refreshData() {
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

	class GetListTask extends BaseListAsyncTask<AccountRecord> {

		public GetListTask(Context context, PullToRefreshListView listView,
				RefreshInfo listRefresh, BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<AccountRecord> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// The page and page size come from the shared refreshInfo, and type is sent as the
			// record filter.
			return ((FyApplication) mApplication).getApi().getMyMiliAccountDetailList(refreshInfo.page, refreshInfo.getAvgpage(), type);
		}
		@Override
		protected void onAfterRefresh(List<AccountRecord> list) {
			super.onAfterRefresh(list);
			// The placeholder is hidden again on any non-empty result, so it does not stay up
			// after an earlier empty load.
			if (list == null || list.isEmpty()) {
				showNodataView();
			}else {
				nodata_layout.setVisibility(View.GONE);
			}
		}
	}

	private void showNodataView() {
		nodata_layout.setVisibility(View.VISIBLE);
		// For a type outside "1" to "3", the placeholder becomes visible but keeps whatever text
		// it already had.
		if ("1".equals(type)) {
			nodataTexView.setText("暂无收入记录，马上去做任务");
		}else if ("2".equals(type)) {
			nodataTexView.setText("暂无消费记录");
		}else if ("3".equals(type)) {
			nodataTexView.setText("暂无冻结记录");
		}
	}

	
}
