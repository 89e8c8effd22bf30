/*
 * Shows one status-filtered list of the user's tasks inside a pull-to-refresh list. newInstance
 * stores the status, and onCreateView builds the list and starts the first load. Pulling down or
 * up runs GetListTask through the shared RefreshInfo. The API call depends on the login user's
 * type. Tapping a row opens TaskDetailActivity with the task's t_id.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.BaseListAsyncTask;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.TaskBean;
import com.priviza.client.model.User;
import com.priviza.client.ui.task.TaskDetailActivity;
import com.priviza.client.ui.task.adapter.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

/**任务列表
 */
public final class MyTaskFragment extends Fragment{
	private RefreshInfo refreshInfo = new RefreshInfo();
	private String status;	//任务状态，作为查询参数
	private PullToRefreshListView listview;
	private TaskAdapter adapter;
	/**
	 * An empty list with capacity 0 that is copied into each new adapter, so the list starts empty
	 * until the first task returns.
	 */
	private List<TaskBean> signuped_list = new ArrayList<TaskBean>(0);
	private View noDataView;
	private FyApplication mApp;
	
	/**
	 * Status is kept both in the field and in the arguments bundle; onCreate reads it back from
	 * the arguments, so the value survives when the system recreates the fragment from its
	 * arguments alone.
	 */
	public static MyTaskFragment newInstance(String status){
		MyTaskFragment fragment = new MyTaskFragment();
		fragment.status = status;
		fragment.setArguments(new Bundle());
		fragment.getArguments().putString("status", status);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = getArguments().getString("status");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mApp = ((FyApplication) getActivity().getApplicationContext());		
		// Inflated without a parent; the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_inner_list, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.list);
		listview.setFocusable(false);
		adapter = new TaskAdapter(getActivity());
		adapter.addAll(signuped_list);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}
			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
				intent.putExtra("id", ((TaskBean) adapter.getItem(position)).getT_id());
				getActivity().startActivity(intent);
			}
		});
		noDataView = view.findViewById(R.id.no_data);
		TextView tv_no_data = (TextView) noDataView.findViewById(R.id.tv_nodata);
		tv_no_data.setText(R.string.text_no_task);
		// A fresh first-page load starts every time the view is created, for example when the
		// fragment is shown again.
		refreshData();
		return view;
	}
	

	
	/**刷新列表
	 */
	private void refreshData() {
		// Set before the task starts because the task reads this flag from the shared refreshInfo.
		refreshInfo.refresh = true;
		new GetListTask(getActivity(), listview, refreshInfo,
				adapter, status).execute();
	}
	
	/**
	 * 加载更多
	 */
	private void getMoreData() {
		refreshInfo.refresh = false;
		new GetListTask(getActivity(), listview, refreshInfo,
				adapter,status).execute();
	}
	
	/**
	 * 获取任务列表
	 */
	class GetListTask extends BaseListAsyncTask<TaskBean> {
		public GetListTask(Context context,
				PullToRefreshListView listView, RefreshInfo listRefresh,
				BaseListAdapter adapter, String status) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<TaskBean> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// A user type of 1 queries getMyTaskList; any other type queries getGZHMyTaskList.
			// Both get the same page, page size and the fragment's status field.
			User user = mApp.getLoginUser();
			if (user.getU_type() == 1) {
				return ((FyApplication) mApplication).getApi()
						.getMyTaskList(refreshInfo.page, refreshInfo.getAvgpage(),status);
			}
			return ((FyApplication) mApplication).getApi()
					.getGZHMyTaskList(refreshInfo.page, refreshInfo.getAvgpage(),status);
		}

		@Override
		protected void onAfterRefresh(List<TaskBean> v) {
			super.onAfterRefresh(v);
			// Only the batch just returned is checked: null or empty shows the no-data view,
			// otherwise it is hidden.
			if( v==null ||  v.isEmpty()){
				noDataView.setVisibility(View.VISIBLE);
			}else{
				noDataView.setVisibility(View.GONE);
			}
		};
		
		@Override
		protected void onNetworkUnavailable() {
			super.onNetworkUnavailable();
			// After a network failure, rows already loaded stay visible; the no-data view appears
			// only when the adapter holds nothing.
			if(adapter.getCount() > 0){
				noDataView.setVisibility(View.GONE);
			}else{
				noDataView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onHttpRequestError() {
			super.onHttpRequestError();
			// The same rule applies to a request error: the no-data view shows only when the
			// adapter is empty.
			if(adapter.getCount() > 0){
				noDataView.setVisibility(View.GONE);
			}else{
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
