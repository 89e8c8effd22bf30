/*
 * Lists the option strings from the "pros" extra, marks the row at "idx" with a check icon and
 * scrolls to it. Tapping a row returns its index as "result_idx" with RESULT_OK, and the back
 * button returns RESULT_CANCELED with no data. initData needs pros from preparedCreate and
 * listView from initView, so both must run first.
 */
package com.priviza.client.ui.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;

/**
 * 计算器选项选择页：extra "pros" 选项数组, "idx" 当前选中, "title" 标题；选中后返回 "result_idx"
 */
public class LoanCalSelProActivity extends BaseCommonActivity {
	private String[] pros;
	private int idx;
	private ListView listView;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.loan_cal_sel_pro_layout);
		pros = getIntent().getStringArrayExtra("pros");
		// A missing extra becomes an empty array, so the list shows no rows instead of failing in
		// getCount.
		if (pros == null) {
			pros = new String[0];
		}
		// The default -1 matches no row, so no check shows and no scrolling happens.
		idx = getIntent().getIntExtra("idx", -1);
	}

	@Override
	protected void initView() {
		HeadNavigateView head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setText("返回");
		head_view.getBtn_left().setVisibility(View.VISIBLE);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			head_view.getTv_center().setText(title);
		}
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes pros directly, because the adapter maps rows one-to-one onto
				// the array.
				data.putExtra("result_idx", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return pros.length;
			}

			@Override
			public Object getItem(int position) {
				return pros[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(LoanCalSelProActivity.this).inflate(R.layout.item_list_loan_pro, null);
				}
				((TextView) convertView.findViewById(R.id.tvPro)).setText(pros[position]);
				// INVISIBLE keeps the icon's space so labels stay aligned; the state is set on
				// every call because rows are recycled.
				convertView.findViewById(R.id.ico_chose).setVisibility(position == idx ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		});
		// The bounds check keeps an out-of-range idx away from setSelection. For example, idx 2
		// with five options scrolls the third row into view.
		if (idx >= 0 && idx < pros.length) {
			listView.setSelection(idx);
		}
	}
}
