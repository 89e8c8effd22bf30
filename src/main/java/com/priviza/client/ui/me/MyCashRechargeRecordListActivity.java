/*
 * Pull-to-refresh list of account records. The "type" extra picks the mode: "1" uses
 * CashRecordListAdapter and getWithdrawCashList, and "2" uses RechargeRecordListAdapter and
 * getUserPayLogListByUid. Header and footer pulls both run GetListTask with one shared
 * RefreshInfo; only its refresh flag differs between them. An empty or null result shows the
 * no-data layout.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.priviza.client.ui.me.adapter.CashRecordListAdapter;
import com.priviza.client.ui.me.adapter.RechargeRecordListAdapter;

import java.util.List;

public class MyCashRechargeRecordListActivity extends BaseCommonActivity{
	private HeadNavigateView head_view;
	private TextView tv_record_way;
    private String type;//1,提现记录；2,充值记录
	private PullToRefreshListView listView;
	private View nodata_layout;
	/**
	 * Shared by every GetListTask; its page and getAvgpage() values are sent to the API, and its
	 * refresh flag is set just before each task starts.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	private TextView nodataTexView;
	private CashRecordListAdapter adapter;
	private RechargeRecordListAdapter rAdapter;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cash_recharge_record_list);
		type=getIntent().getStringExtra("type");
	}

	@Override
	protected void initView() {
		head_view=(HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_record_way=(TextView) findViewById(R.id.tv_record_way);
		listView=(PullToRefreshListView) findViewById(R.id.list);
		nodata_layout=(View) findViewById(R.id.nodata_layout);
		nodataTexView=(TextView) nodata_layout.findViewById(R.id.tv_nodata);
		// Both adapters are always created, but only the one matching type is attached to the list
		// and passed to tasks.
		adapter=new CashRecordListAdapter(MyCashRechargeRecordListActivity.this);
		rAdapter=new RechargeRecordListAdapter(MyCashRechargeRecordListActivity.this);
		// For a type other than "1" or "2", no adapter is attached, the header keeps its layout
		// text, and refreshData and getMoreData start no task.
		if ("1".equals(type)) {
			head_view.getTv_center().setText("提现记录");
			listView.setAdapter(adapter);
			tv_record_way.setText("提现状态");
		} else if ("2".equals(type)) {
			head_view.getTv_center().setText("充值记录");
			listView.setAdapter(rAdapter);
			tv_record_way.setText("充值方式");
		}
		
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
	private void refreshData() {
		// Header pull: refresh is set to true before the task starts, so the base task treats this
		// load as a refresh rather than an append.
		refreshInfo.refresh=true;
		if ("1".equals(type)) {
			new GetListTask(MyCashRechargeRecordListActivity.this, listView, refreshInfo, adapter).execute();
		} else if ("2".equals(type)) {
			new GetListTask(MyCashRechargeRecordListActivity.this, listView, refreshInfo, rAdapter).execute();
		}
	}

	private void getMoreData() {
		// Footer pull: refresh is false, so the shared page info is used for a further page with
		// the same adapter.
		refreshInfo.refresh=false;
		if ("1".equals(type)) {
			new GetListTask(MyCashRechargeRecordListActivity.this, listView, refreshInfo, adapter).execute();
		} else if ("2".equals(type)) {
			new GetListTask(MyCashRechargeRecordListActivity.this, listView, refreshInfo, rAdapter).execute();
		}
	}
	/**加载任务*/
	class GetListTask extends BaseListAsyncTask<AccountRecord> {

		public GetListTask(Context context,
				PullToRefreshListView listView, RefreshInfo listRefresh,
				BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<AccountRecord> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Any type other than "1" falls to the pay-log call, though tasks are only ever
			// created for "1" and "2".
			return "1".equals(type)? 
					((FyApplication)mApplication).getApi().getWithdrawCashList(refreshInfo.page, refreshInfo.getAvgpage()) :
						((FyApplication)mApplication).getApi().getUserPayLogListByUid(refreshInfo.page, refreshInfo.getAvgpage());
		}

		@Override
		protected void onAfterRefresh(List<AccountRecord> v) {
			super.onAfterRefresh(v);
			// A null or empty refresh result shows the no-data layout with its message; any rows
			// hide it again.
			if (v==null||v.isEmpty()) {
				showNodataView();
			} else {
				nodata_layout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void initData() {
		// The first load reuses the header-refresh path, so it needs the adapters that initView
		// created; without them the tasks would receive null adapters.
		refreshData();
	}
	
	private void showNodataView() {
		nodata_layout.setVisibility(View.VISIBLE);
		nodataTexView.setText(R.string.text_no_my_mili_record);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
