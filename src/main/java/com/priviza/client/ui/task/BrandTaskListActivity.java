/*
 * Lists the tasks that belong to one brand, passed in the intent, in a pull-to-refresh list that
 * loads page by page. Every onResume reloads the list from the start. Pulling the header reloads
 * it as well, and pulling the footer fetches more. All three paths share one RefreshInfo and one
 * adapter, and differ only in the refresh flag set before GetListTask runs. An empty or null
 * result shows the "no task" placeholder. Tapping a row opens TaskDetailActivity for that task.
 */
package com.priviza.client.ui.task;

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
import cn.taldeno.core.view.ListFooterView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.HomeBrandBean;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.task.adapter.TaskAdapter;

import java.util.List;

/**
 * 品牌下的任务列表
 **/
public class BrandTaskListActivity extends BaseCommonActivity {

    public static final String INTENT_BRAND = "brand";
    private Context context;
    private PullToRefreshListView listview;
    private ListFooterView footerView;
    private RefreshInfo refreshInfo;
    private TaskAdapter adapter;
    private FyApplication app;
    private HomeBrandBean brandInfo;
    private HeadNavigateView head_view;
    private View nodata_layout;
    private TextView nodataTexView;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_common_list);
        context = this;
        app = (FyApplication) getApplication();
        // The intent must carry a HomeBrandBean under INTENT_BRAND. initView reads its title, and
        // every list request sends its bp_id.
        brandInfo = (HomeBrandBean) getIntent().getSerializableExtra(INTENT_BRAND);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the list is fetched again after returning from a task's
        // detail page.
        refreshData();
    }

    @Override
    protected void initView() {
        head_view = (HeadNavigateView) findViewById(R.id.head_view);
        head_view.setTvTitleText(brandInfo.getTitle());
        head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (PullToRefreshListView) findViewById(R.id.list);
        footerView = new ListFooterView(this);

        refreshInfo = new RefreshInfo();
        adapter = new TaskAdapter(this);
        // The adapter is set to the same mode the front page's all-tasks list uses.
        adapter.setFromModule(TaskAdapter.FROM_MODULE_ALL_FRONT_PAGE_TASK);
        listview.setAdapter(adapter);

        nodata_layout = findViewById(R.id.nodata_layout);
        nodataTexView = (TextView) nodata_layout.findViewById(R.id.tv_nodata);
    }

    @Override
    protected void initData() {
        // The header pull and the footer pull both go through the task below; they differ only in
        // refreshInfo.refresh.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(thisInstance, TaskDetailActivity.class);
                // The clicked row's task t_id is sent to the detail page under the key "id".
                intent.putExtra("id", adapter.getItem(position).getT_id());
                startActivity(intent);
            }
        });
    }

    private void refreshData() {
        // The flag is set before execute, so the task built on this same refreshInfo sees this
        // request's mode.
        refreshInfo.refresh = true;
        new GetListTask(thisInstance, listview, refreshInfo, adapter).execute();
    }

    private void getMoreData() {
        refreshInfo.refresh = false;
        new GetListTask(thisInstance, listview, refreshInfo, adapter).execute();

    }

    private void showNodataView() {
        nodata_layout.setVisibility(View.VISIBLE);
        nodataTexView.setText(R.string.text_no_task);
    }

    class GetListTask extends BaseListAsyncTask<TaskBean> {

        public GetListTask(Context context, PullToRefreshListView listView, RefreshInfo listRefresh,
                           BaseListAdapter<?> adapter) {
            super(context, listView, listRefresh, adapter);
        }

        @Override
        public List<TaskBean> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
            // The page number and page size are read from the shared refreshInfo when the request
            // is made, together with the brand's bp_id.
            return ((FyApplication) mApplication).getApi()
                    .getBrandTaskList(refreshInfo.page, refreshInfo.getAvgpage(), brandInfo.getBp_id());
        }

        @Override
        protected void onAfterRefresh(List<TaskBean> data) {
            // The base class's handling of the loaded data runs first; only then does the
            // placeholder's visibility change.
            super.onAfterRefresh(data);
            // A null list and an empty list both count as no data. Any non-empty result hides the
            // placeholder again.
            if (data == null || data.isEmpty()) {
                showNodataView();
            } else {
                nodata_layout.setVisibility(View.GONE);
            }

        }

    }
}
