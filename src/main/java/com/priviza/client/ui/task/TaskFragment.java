/*
 * Shows a paged, pull-to-refresh list of tasks, filtered by a two-way type toggle and three
 * drop-down condition pickers for category, price and sort. On each resume a background thread
 * loads the search dictionary into the volatile privizaDicts list if it is not already held, and
 * fills the pickers from the entries whose key is "category", "price" or "sort". A pick is turned
 * back into request keys by getTaskSearchParams, stored in one of three parameter maps, and
 * followed by refreshData. GetTaskListTask reads the type filter, those maps and the shared
 * RefreshInfo paging state when it queries the API, then shows or hides the empty-state view. A
 * refresh broadcast clears the three conditions and reloads the list.
 */
package com.priviza.client.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonFragment;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.task.BaseListAsyncTask;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.PrivizaDict;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.search.SearchConditionPopView;
import com.priviza.client.ui.task.adapter.TaskAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskFragment extends BaseCommonFragment {
    private View noDataView;
    private PullToRefreshListView listView;

    private TaskAdapter adapter;
    /**
     * Per the radio listener, "1" is the valid-task filter and "2" the invalid one; it is sent as
     * the first argument of getTaskList.
     */
    private String filter_task_type = "1";

    private RadioGroup rg_task_type;
    private RadioButton rb_task_type_valid,rb_task_type_invalid;


    private HeadNavigateView headview;

    private TextView tv_con_task_category,tv_con_task_price,tv_con_task_sort;

    /**
     * Each map stays null until its picker is used, is reset to null by refresh_receiver, and is
     * passed unchanged to getTaskList.
     */
    private Map<String, String> searchParamsTaskCategory, searchParamsTaskPrice, searchParamsTaskSort;

    private SearchConditionPopView searchConditionPopViewTaskCategory,searchConditionPopViewTaskPrice,searchConditionPopViewTaskSort;
    /**
     * Volatile because refreshSearchDict writes it on the thread started in onResume, while click
     * handlers and getTaskSearchParams read it on the main thread. Null means the dictionary is
     * not loaded yet or the last load failed.
     */
    private volatile List<PrivizaDict> privizaDicts;

    private FyApplication mApp;


    @Override
    protected int preparedCreate(Bundle savedInstanceState) {
        this.mApp = (FyApplication) this.mApplication;
        // Registered at creation and removed in onDestroy, so broadcasts are handled for the
        // fragment's whole life, not only while it is resumed.
        registerReceiver(refresh_receiver,
                new IntentFilter("com.priviza.action.refresh_user.priviza"));

        return R.layout.activity_task_home;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refresh_receiver);
    }

    @Override
    protected void initView() {

        headview = (HeadNavigateView) findViewById(R.id.head_view);


        headview.getBtn_right().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisInstance, TaskSearchActivity.class);
                startActivity(intent);
            }
        });

        rg_task_type = (RadioGroup) findViewById(R.id.rg_task_type);
        rb_task_type_valid = (RadioButton)findViewById(R.id.rb_task_type_valid);
        rb_task_type_invalid = (RadioButton)findViewById(R.id.rb_task_type_invalid);
        // Any change of the toggle updates the filter and reloads from the first page; ids other
        // than the two buttons leave the filter unchanged.
        rg_task_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){
                    case R.id.rb_task_type_valid:
                        filter_task_type = "1";
                        refreshData();
                        break;
                    case R.id.rb_task_type_invalid:
                        filter_task_type = "2";
                        refreshData();
                        break;
                }

            }
        });


        tv_con_task_category = (TextView) findViewById(R.id.tv_con_task_category);
        tv_con_task_price = (TextView) findViewById(R.id.tv_con_task_price);
        tv_con_task_sort = (TextView) findViewById(R.id.tv_con_task_sort);

        // The popup height is two fifths of the screen height; for example, a 1920 px screen gives
        // (int)(1920 * 2.0 / 5.0) = 768.
        searchConditionPopViewTaskCategory = new SearchConditionPopView(getActivity(), tv_con_task_category,
                mApplication.getScreenWidth(), mApplication.getScreenHeight(), (int) (mApplication.getScreenHeight() * 2.0 / 5.0),
                new SearchConditionPopView.OnCondtionSeclect() {
                    @Override
                    public void onSelect(int firstPosition, int secondPosition, String firstStr,
                                         String secondStr) {
                    }

                    @Override
                    public void afterSelect(LinkedHashMap<String, String> checkDatas) {
                        //动态赋值
                        if (checkDatas != null && checkDatas.values() != null && checkDatas.values().size() > 0) {
                            String value = checkDatas.values().iterator().next();
                            if ("不限".equals(value) || "全城".equals(value) || "全部".equals(value)) {
                                tv_con_task_category.setText("类别");
                            } else {

                                tv_con_task_category.setText(value);
                            }
                        }
                        // The caption and the request parameters are set separately; this map
                        // replaces any earlier category selection as a whole before the list
                        // reloads.
                        searchParamsTaskCategory = getTaskSearchParams(checkDatas);
                        refreshData();
                    }
                }, true, false);

        tv_con_task_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's entries come from refreshSearchDict; while the dictionary is null
                // there is nothing to choose, so the user gets a toast to check the network
                // instead.
                if (privizaDicts == null) {
                    showToast("获取配置信息失败，请检查网络!");
                } else {
                    searchConditionPopViewTaskCategory.show();
                }
            }
        });

        // Built like the category picker, but its result feeds searchParamsTaskPrice and its
        // default caption is "单价".
        searchConditionPopViewTaskPrice = new SearchConditionPopView(getActivity(), tv_con_task_price,
                mApplication.getScreenWidth(), mApplication.getScreenHeight(), (int) (mApplication.getScreenHeight() * 2.0 / 5.0),
                new SearchConditionPopView.OnCondtionSeclect() {
                    @Override
                    public void onSelect(int firstPosition, int secondPosition, String firstStr,
                                         String secondStr) {
                    }

                    @Override
                    public void afterSelect(LinkedHashMap<String, String> checkDatas) {
                        //动态赋值
                        if (checkDatas != null && checkDatas.values() != null && checkDatas.values().size() > 0) {
                            String value = checkDatas.values().iterator().next();
                            if ("不限".equals(value) || "全城".equals(value) || "全部".equals(value)) {
                                tv_con_task_price.setText("单价");
                            } else {
                                tv_con_task_price.setText(value);
                            }
                        }
                        searchParamsTaskPrice = getTaskSearchParams(checkDatas);
                        refreshData();
                    }
                }, true, false);
        tv_con_task_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privizaDicts == null) {
                    showToast("获取配置信息失败，请检查网络!");
                } else {
                    searchConditionPopViewTaskPrice.show();
                }
            }
        });

        // Built like the category picker, but its result feeds searchParamsTaskSort and its
        // default caption is "排序".
        searchConditionPopViewTaskSort = new SearchConditionPopView(getActivity(), tv_con_task_sort,
                mApplication.getScreenWidth(), mApplication.getScreenHeight(), (int) (mApplication.getScreenHeight() * 2.0 / 5.0),
                new SearchConditionPopView.OnCondtionSeclect() {
                    @Override
                    public void onSelect(int firstPosition, int secondPosition, String firstStr,
                                         String secondStr) {
                    }

                    @Override
                    public void afterSelect(LinkedHashMap<String, String> checkDatas) {
                        //动态赋值
                        if (checkDatas != null && checkDatas.values() != null && checkDatas.values().size() > 0) {
                            String value = checkDatas.values().iterator().next();
                            if ("不限".equals(value) || "全城".equals(value) || "全部".equals(value)) {
                                tv_con_task_sort.setText("排序");
                            } else {
                                tv_con_task_sort.setText(value);
                            }
                        }
                        searchParamsTaskSort = getTaskSearchParams(checkDatas);
                        refreshData();
                    }
                }, true, false);
        tv_con_task_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privizaDicts == null) {
                    showToast("获取配置信息失败，请检查网络!");
                } else {
                    searchConditionPopViewTaskSort.show();
                }
            }
        });



        listView = (PullToRefreshListView) findViewById(R.id.list);

        adapter = new TaskAdapter(getActivity());
        adapter.setFromModule(TaskAdapter.FROM_MODULE_ALL_FRONT_PAGE_TASK);
        listView.setAdapter(adapter);
        // 初始化监听器
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(refreshListener);

        noDataView = findViewById(R.id.no_data);
        ((TextView)noDataView.findViewById(R.id.tv_nodata)).setText(R.string.text_no_data);

    }

    @Override
    protected void initData() {
        // Sets the page size to 20; getAvgpage is passed as the page-size argument to getTaskList,
        // with refreshInfo.page as the page.
        refreshInfo.setAvgpage(20);
        refreshData();

    }

    /**
     * Paging state shared by refreshData, getMoreData and every GetTaskListTask; the refresh flag
     * tells a reload (header pull, filter change) apart from loading the next page (footer pull).
     */
    private RefreshInfo refreshInfo = new RefreshInfo();

    private void refreshData() {
        refreshInfo.refresh = true;
        new GetTaskListTask(getActivity(), listView, refreshInfo, adapter).execute();
    }

    private void getMoreData() {
        refreshInfo.refresh = false;
        new GetTaskListTask(getActivity(), listView, refreshInfo, adapter).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs off the main thread because refreshSearchDict may make a network call; once the
        // dictionary is held, that method does nothing, so later resumes hit the network only
        // until a load succeeds.
        new Thread() {
            public void run() {
                refreshSearchDict();
            }
        }.start();
    }

    /**
     * Restores the default captions and the pickers' default selections, clears all three
     * parameter maps, then reloads. The valid/invalid type filter is left as it is.
     */
    private BroadcastReceiver refresh_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tv_con_task_category.setText("类别");
            tv_con_task_price.setText("单价");
            tv_con_task_sort.setText("排序");
            searchConditionPopViewTaskCategory.setDefaultSelect("全部", null);
            searchConditionPopViewTaskPrice.setDefaultSelect("全部", null);
            searchConditionPopViewTaskSort.setDefaultSelect("默认排序", null);

            searchParamsTaskCategory = null;
            searchParamsTaskPrice = null;
            searchParamsTaskSort = null;
            refreshData();
        }
    };

    /**
     * 列表项点击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Intent intent = new Intent(thisInstance, TaskDetailActivity.class);
            // The task id from the adapter row at the clicked position is passed to the detail
            // screen under the extra "id".
            intent.putExtra("id", adapter.getItem(pos).getT_id());
            startActivity(intent);

        }
    };

    /**
     * 刷新监听
     */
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

    /**
     * Turns picker selections (display labels) into request parameters (dictionary keys). Each
     * entry's key is the label of a dictionary group, and its value is the label of one of that
     * group's conditions. For example, key "Type" and value "Design", with group {dkey "category",
     * dvalue "Type"} holding condition {dkey "3", dvalue "Design"}, gives {"category": "3"}.
     * Entries with no matching group or condition are dropped, so the result may be empty. Needs
     * privizaDicts to be non-null.
     */
    public Map<String, String> getTaskSearchParams(LinkedHashMap<String, String> checkDatas) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : checkDatas.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();


            PrivizaDict tTaskDict = null;
            // First search: the key is compared with the labels of the top-level groups, and the
            // group's own dkey becomes the parameter name.
            for (PrivizaDict houseDict : privizaDicts) {

                if (houseDict.getDvalue().equals(key)) {
                    tTaskDict = houseDict;
                    break;
                }
            }
            if (tTaskDict != null) {

                for (PrivizaDict sCondtionDict : tTaskDict.getConds()) {

                    if (sCondtionDict.getDvalue().equals(value)) {
                        params.put(tTaskDict.getDkey(), sCondtionDict.getDkey());
                        break;
                    }
                }
            }
            // Fallback when the key is not a top-level label: the key is sought among each group's
            // children, and the parameter name comes from the parent group's dkey.
            if (tTaskDict == null) {
                String tParentKey = null;
                for (PrivizaDict houseDict : privizaDicts) {

                    // The break leaves only this inner loop, so the outer loop keeps going, and a
                    // match in a later group replaces tTaskDict and tParentKey.
                    for (PrivizaDict subDict : houseDict.getConds()) {
                        if (subDict.getDvalue().equals(key)) {
                            tTaskDict = subDict;
                            tParentKey = houseDict.getDkey();
                            break;
                        }
                    }
                }
                if (tTaskDict != null) {
                    for (PrivizaDict sCondtionDict : tTaskDict.getConds()) {

                        if (sCondtionDict.getDvalue().equals(value)) {
                            params.put(tParentKey, sCondtionDict.getDkey());
                            break;
                        }
                    }
                }
            }

        }
        return params;
    }

    /**
     * Fetches one page with the current filters; its hooks set the empty-state view from the
     * outcome.
     */
    private class GetTaskListTask extends BaseListAsyncTask<TaskBean> {

        public GetTaskListTask(Context context, PullToRefreshListView listView,
                               RefreshInfo listRefresh, BaseListAdapter adapter) {
            super(context, listView, listRefresh, adapter);
        }

        @Override
        public List<TaskBean> onDoInBackgroup() throws NetworkUnavailableException,
                HtppApiException, HttpParseException {
            // The filter fields and paging values are read here, when the background step runs,
            // not when the task is built.
            return mApp.getApi().getTaskList(filter_task_type,"", searchParamsTaskCategory, searchParamsTaskPrice, searchParamsTaskSort, refreshInfo.page, refreshInfo.getAvgpage());
        }


        @Override
        protected void onAfterRefresh(List<TaskBean> data) {
            super.onAfterRefresh(data);
            // After a successful load, the empty-state view is shown only when this response holds
            // no items.
            if ((data == null ||
                    data.isEmpty())) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }


        @Override
        protected void onNetworkUnavailable() {
            super.onNetworkUnavailable();
            // On a network failure, rows already shown stay visible, and the empty-state view
            // appears only if the adapter holds nothing.
            if (adapter.getCount() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onHttpRequestError() {
            super.onHttpRequestError();
            // Same rule as for a network failure: the empty-state view is shown only when the
            // adapter has no rows.
            if (adapter.getCount() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Works only while the dictionary is not held: it fetches it, copies each JSON object into a
     * PrivizaDict by reflection, then builds the data for each of the three pickers. The volatile
     * field is read once into a local so the null check and the build use the same snapshot.
     */
    private void refreshSearchDict() {
        List<PrivizaDict> privizaDicts = this.privizaDicts;

        try {
            if (privizaDicts == null) {

                    JSONArray searchDictInfo = mApp.getApi().getTaskSearchDictInfo();
                    if (searchDictInfo != null) {
                        privizaDicts = new LinkedList<PrivizaDict>();
                        for (int i = 0; i < searchDictInfo.length(); i++) {
                            privizaDicts.add((PrivizaDict) ReflectUtil.copy(PrivizaDict.class, searchDictInfo.getJSONObject(i)));
                        }
                        // Stored only after the list is complete, so readers on the main thread
                        // never see a partly filled list.
                        this.privizaDicts = privizaDicts;
                    }

                // Each picker's data maps a group's label to the labels of its conditions;
                // LinkedHashMap keeps the dictionary's order for display.
                LinkedHashMap<String, List<String>> searchDatas = new LinkedHashMap<String, List<String>>();
                for (PrivizaDict dict : this.privizaDicts) {
                    if (isCategory(dict.getDkey())) {
                        List<String> arrays = new ArrayList<String>();
                        for (PrivizaDict sDict : dict.getConds()) {
                            arrays.add(sDict.getDvalue());
                        }
                        searchDatas.put(dict.getDvalue(), arrays);
                    }
                }
                searchConditionPopViewTaskCategory.setDatas(searchDatas);

                searchDatas = new LinkedHashMap<String, List<String>>();
                for (PrivizaDict dict : this.privizaDicts) {
                    if (isPrice(dict.getDkey())) {
                        List<String> arrays = new ArrayList<String>();
                        for (PrivizaDict sDict : dict.getConds()) {
                            arrays.add(sDict.getDvalue());
                        }
                        searchDatas.put(dict.getDvalue(), arrays);
                    }
                }
                searchConditionPopViewTaskPrice.setDatas(searchDatas);


                searchDatas = new LinkedHashMap<String, List<String>>();
                for (PrivizaDict dict : this.privizaDicts) {
                    if (isSort(dict.getDkey())) {
                        List<String> arrays = new ArrayList<String>();
                        for (PrivizaDict sDict : dict.getConds()) {
                            arrays.add(sDict.getDvalue());
                        }
                        searchDatas.put(dict.getDvalue(), arrays);
                    }
                }
                searchConditionPopViewTaskSort.setDatas(searchDatas);

            }
        } catch (Exception e) {
            // Any failure is logged and the field is cleared, so the next onResume tries again and
            // the picker clicks show the network toast meanwhile.
            CorePreferences.ERROR("获取配置信息失败", e);
            this.privizaDicts = null;
        }

    }

    /**
     * Exact, case-sensitive match against the dictionary key; a null key gives false, because
     * equals is called on the literal.
     */
    private boolean isCategory(String key) {
        return "category".equals(key);
    }

    private boolean isPrice(String key) {
        return "price".equals(key);
    }

    private boolean isSort(String key) {
        return "sort".equals(key);
    }

}
