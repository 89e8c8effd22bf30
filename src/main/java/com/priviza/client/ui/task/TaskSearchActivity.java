/*
 * A task search screen that swaps between four panels: hot keywords, search history, keyword
 * associations and paged task results. Focus on the input shows the history panel, and losing
 * focus shows the results. While one of the input panels is visible, each text edit starts an
 * association lookup and drops the tracked earlier one. A search stores the trimmed text in
 * keyWord and loads result pages through GetTaskTask, which shares refreshInfo for paging. Search
 * history lives on the application object, so it is read back each time the history panel opens.
 */
package com.priviza.client.ui.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.BaseListAsyncTask;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.HotWords;
import com.priviza.client.model.SearchHistory;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.search.adapter.SearchHistoryAdapter;
import com.priviza.client.ui.task.adapter.HotwordsAdapter;
import com.priviza.client.ui.task.adapter.TaskAdapter;
import com.priviza.client.ui.task.adapter.TaskMindAdatper;

import java.util.List;

public class TaskSearchActivity extends BaseCommonActivity implements OnClickListener {
	/**
	 * Shared paging state: refreshData and getMoreData set the refresh flag, and GetTaskTask reads
	 * page and getAvgpage from it for each request.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	private PullToRefreshListView listView;
	private View noDataView;
	private TaskAdapter adapter;
	private FyApplication mApp;
	/**
	 * Written only by search() and read by GetTaskTask, so footer pulls keep paging the last
	 * submitted keyword.
	 */
	private String keyWord;
	private EditText searchEditText;
	private TextView bt_search;
	private ImageView clearView;
	private View layout_searchhistory;
	private View layout_tasklist;
	private View layout_headview;
	private ImageView bt_left;
	private SearchHistoryAdapter searchHistoryAdapter;
	private ListView list_search_history;
	private View list_search_history_header;
	private View list_search_history_footer;

	private View layout_hot_keywords;
	private ListView list_hot_kewords;
	private HotwordsAdapter hot_kewordsAdapter;

	private ListView list_house_mind;
	private TaskMindAdatper taskMindAdapter;
	/**
	 * The most recent association lookup, kept so the next edit or hiding the input panels can
	 * cancel it.
	 */
	private GetTaskMindTask taskMindTask;
	private View layout_list_mind;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_task);
		// The application object holds the search history and the API client that every task below
		// uses.
		mApp = (FyApplication) mApplication;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void initView() {
		layout_headview = findViewById(R.id.headview);
		bt_left = (ImageView) findViewById(R.id.bt_left);
		bt_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_tasklist = findViewById(R.id.layout_tasklist);
		layout_searchhistory = findViewById(R.id.layout_searchhistory);
		list_search_history = (ListView) findViewById(R.id.list_search_history);

		listView = (PullToRefreshListView) findViewById(R.id.list);
		adapter = new TaskAdapter(thisInstance);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(refreshListener);
		noDataView = findViewById(R.id.no_data);
		((TextView) noDataView.findViewById(R.id.tv_nodata)).setText("没有符合条件的任务");
		searchEditText = (EditText) findViewById(R.id.search_input);
		clearView = (ImageView) findViewById(R.id.clear);
		clearView.setOnClickListener(this);
		searchEditText.addTextChangedListener(textWatcher);

		// Focus on the input drives the panel switch between input mode (history) and result mode
		// (task list).
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showHistoryListView();
				} else {
					hideHistoryListView();
				}
			}
		});
		bt_search = (TextView) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);

		searchHistoryAdapter = new SearchHistoryAdapter(this);

		// The footer works as the clear-history button, and the header takes list position 0.
		list_search_history_header = LayoutInflater.from(this).inflate(R.layout.search_history_header, null);
		list_search_history_footer = LayoutInflater.from(this).inflate(R.layout.search_history_footer, null);
		list_search_history.addHeaderView(list_search_history_header);
		list_search_history.addFooterView(list_search_history_footer);
		list_search_history.setAdapter(searchHistoryAdapter);

		list_search_history_footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mApp.clearSearchHistory();
				// Re-reading the now-empty history clears the adapter and hides the footer.
				showHistoryListView();
			}
		});

		list_search_history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position > 0) {
					// Adapter indexes skip the header, so list position 1 maps to history item 0.
					SearchHistory searchHistory = searchHistoryAdapter.getItem(position - 1);
					hideHistoryListView();
					// Type 2 entries open the task detail by their stored id; every other type
					// refills the input and reruns the keyword search.
					if (searchHistory.getType() == 2) {
						Intent intent = new Intent(TaskSearchActivity.this, TaskDetailActivity.class);
						intent.putExtra("id", searchHistory.getId());
						startActivity(intent);
					} else {
						searchEditText.setText(searchHistory.getKeyword());
						search();
					}
				}
			}
		});
		layout_list_mind = findViewById(R.id.layout_list_mind);
		list_house_mind = (ListView) findViewById(R.id.list_house_mind);
		taskMindAdapter = new TaskMindAdatper(this);
		list_house_mind.setAdapter(taskMindAdapter);
		list_house_mind.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An association pick is saved to history with its title and task id, then opens
				// the detail screen directly.
				TaskBean task = taskMindAdapter.getItem(position);
				SearchHistory sh = new SearchHistory(task.getTitle(), task.getT_id());
				mApp.addSearchHistory(sh);
				hideHistoryListView();

				Intent intent = new Intent(TaskSearchActivity.this, TaskDetailActivity.class);
				intent.putExtra("id", task.getT_id());
				startActivity(intent);
			}
		});
		layout_hot_keywords = findViewById(R.id.layout_hot_keywords);
		list_hot_kewords = (ListView) findViewById(R.id.list_hot_kewords);
		hot_kewordsAdapter = new HotwordsAdapter(this);
		list_hot_kewords.setAdapter(hot_kewordsAdapter);
		list_hot_kewords.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hiding both input panels before setText makes the text watcher's visibility
				// check fail, so filling the keyword starts no association lookup.
				layout_hot_keywords.setVisibility(View.GONE);
				layout_tasklist.setVisibility(View.VISIBLE);
				layout_searchhistory.setVisibility(View.GONE);
				searchEditText.setText(hot_kewordsAdapter.getItem(position).getName());
				search();
			}
		});
	}

	@Override
	protected void initData() {
		// Starts with results and history hidden; the hot-words task decides whether the hot
		// keyword panel appears.
		layout_tasklist.setVisibility(View.GONE);
		layout_searchhistory.setVisibility(View.GONE);
		new GetHotWordsTask(thisInstance).execute();
	}

	private void refreshData() {
		refreshInfo.refresh = true;
		new GetTaskTask(this, listView, refreshInfo, adapter).execute();
		// Jumps back to the top, because a refresh replaces the list from its first page.
		listView.getActureListView().setSelection(0);
	}

	private void getMoreData() {
		// Same keyWord as the last search, so this only moves on to the next page.
		refreshInfo.refresh = false;
		new GetTaskTask(this, listView, refreshInfo, adapter).execute();
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			TaskBean task = adapter.getItem(pos);
			Intent intent = new Intent(TaskSearchActivity.this, TaskDetailActivity.class);
			intent.putExtra("id", task.getT_id());
			startActivity(intent);

		}
	};

	private OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.clear:
			// The text watcher then hides the clear button and relabels the button, but only while
			// an input panel is visible.
			searchEditText.setText("");

			break;
		case R.id.bt_search:
			// Panels switch even for empty input, which is how the button acts as "cancel" when
			// its label says so; only non-empty text is saved and searched.
			hideHistoryListView();
			String s = searchEditText.getText().toString();
			if (!TextUtils.isEmpty(s)) {
				SearchHistory sh = new SearchHistory(s);
				mApp.addSearchHistory(sh);
				search();
			}
			break;
		default:
			break;
		}
	}

	public void hideHistoryListView() {
		clearView.setVisibility(View.GONE);
		bt_search.setVisibility(View.GONE);
		layout_hot_keywords.setVisibility(View.GONE);
		layout_searchhistory.setVisibility(View.GONE);
		layout_tasklist.setVisibility(View.VISIBLE);
		// Moving focus to the header takes it off the input, which closes input mode and lets the
		// keyboard be hidden.
		layout_headview.requestFocus();
		hideKeyboard();
		layout_list_mind.setVisibility(View.GONE);
		if (taskMindTask != null) {
			// cancel(false) lets an association request that has already started run on without
			// interrupting it.
			taskMindTask.cancel(false);
		}
	}

	public void showHistoryListView() {
		layout_hot_keywords.setVisibility(View.GONE);
		layout_tasklist.setVisibility(View.GONE);
		String s = searchEditText.getText().toString();
		// The clear button only appears when there is text to clear.
		if (!TextUtils.isEmpty(s)) {
			clearView.setVisibility(View.VISIBLE);
		}
		bt_search.setVisibility(View.VISIBLE);
		List<SearchHistory> searchHistory = mApp.getSearchHistory();
		// The history panel is made visible only when there are entries; the adapter is rebuilt
		// from the current history each time.
		if (searchHistory != null && searchHistory.size() > 0) {
			layout_searchhistory.setVisibility(View.VISIBLE);
		}
		searchHistoryAdapter.clear();
		searchHistoryAdapter.addAll(searchHistory);
		searchHistoryAdapter.notifyDataSetChanged();
		if (searchHistory.size() > 0)
			list_search_history_footer.setVisibility(View.VISIBLE);
		else
			list_search_history_footer.setVisibility(View.GONE);

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit drops the tracked lookup before a new one may start, so only the latest is
			// kept for cancelling.
			if (taskMindTask != null) {
				taskMindTask.cancel(false);
			}
			// Lookups only run in input mode, so programmatic setText while results are showing
			// stays quiet.
			if (layout_searchhistory.getVisibility() == View.VISIBLE
					|| layout_hot_keywords.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(searchEditText.getText().toString())) {
					clearView.setVisibility(View.GONE);
					// Empty input turns the button into "取消" (cancel) and hides the association
					// list; non-empty input turns it into "搜索" (search).
					bt_search.setText("取消");
					layout_list_mind.setVisibility(View.GONE);
				} else {
					clearView.setVisibility(View.VISIBLE);
					bt_search.setText("搜索");
					taskMindTask = new GetTaskMindTask(TaskSearchActivity.this);
					taskMindTask.execute();
				}
			}
		}
	};

	private void search() {
		// The query is trimmed, while history stores the untrimmed text, so "  abc " is saved as
		// typed but searched as "abc".
		keyWord = searchEditText.getText().toString().trim();
		refreshData();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is requested only when the input method reports it is active.
		boolean isOpen = imm.isActive();
		if (isOpen)
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void finish() {
		// Leaving also saves any non-empty input to history and fires one last search before the
		// activity closes.
		hideHistoryListView();
		String s = searchEditText.getText().toString();
		if (!TextUtils.isEmpty(s)) {
			SearchHistory sh = new SearchHistory(s);
			mApp.addSearchHistory(sh);
			search();
		}
		super.finish();
	}

	/**
	 * Loads one page of tasks for keyWord into the pull-to-refresh list through the base list
	 * task.
	 */
	private class GetTaskTask extends BaseListAsyncTask<TaskBean> {

		public GetTaskTask(Context context, PullToRefreshListView listView,
				RefreshInfo listRefresh, BaseListAdapter<TaskBean> adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		public List<TaskBean> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Only the keyword filter is set here; the other filter arguments are passed as null.
			return mApp.getApi().getTaskList(null, keyWord, null, null, null, listRefresh.page,
					listRefresh.getAvgpage());
		}

		@Override
		protected void onAfterRefresh(List<TaskBean> result) {
			super.onAfterRefresh(result);
			// After a refresh, the "no matching task" placeholder shows exactly when the returned
			// page is null or empty.
			if (result != null && !result.isEmpty()) {
				noDataView.setVisibility(View.GONE);
			} else {
				noDataView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void commonDealError() {
			super.commonDealError();
			// On error, the placeholder depends on items already loaded, so earlier results stay
			// visible.
			if (adapter.getCount() > 0) {
				noDataView.setVisibility(View.GONE);
			} else {
				noDataView.setVisibility(View.VISIBLE);
			}
		}

	}

	public class GetTaskMindTask extends CommonAsyncTask<List<TaskBean>> {
		/**
		 * The text is read when the task is built on the UI thread, so the background request uses
		 * that snapshot rather than the live field.
		 */
		final String keyword = searchEditText.getText().toString();

		public GetTaskMindTask(Context context) {
			super(context);
		}

		@Override
		public void onAfterDoInBackgroup(List<TaskBean> result) {
			taskMindAdapter.clear();
			// Associations, when present, replace the history panel; an empty reply just hides the
			// association list.
			if (result != null && result.size() > 0) {
				layout_searchhistory.setVisibility(View.GONE);
				taskMindAdapter.addAll(result);
				layout_list_mind.setVisibility(View.VISIBLE);
			} else {
				layout_list_mind.setVisibility(View.GONE);
			}
			taskMindAdapter.notifyDataSetChanged();
		}

		@Override
		public List<TaskBean> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return mApp.getApi().getAssociateTaskList(keyword);
		}
	}

	/**
	 * Run once from initData; the hot keyword panel appears only when the reply is non-empty.
	 */
	public class GetHotWordsTask extends CommonAsyncTask<List<HotWords>> {
		public GetHotWordsTask(Context context) {
			super(context);
		}

		@Override
		public void onAfterDoInBackgroup(List<HotWords> result) {
			hot_kewordsAdapter.clear();
			if (result != null && result.size() > 0) {
				hot_kewordsAdapter.addAll(result);
				layout_hot_keywords.setVisibility(View.VISIBLE);
			} else {
				layout_hot_keywords.setVisibility(View.GONE);
			}
			hot_kewordsAdapter.notifyDataSetChanged();
		}

		@Override
		public List<HotWords> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			return mApp.getApi().getHotWordsList();
		}
	}
}
