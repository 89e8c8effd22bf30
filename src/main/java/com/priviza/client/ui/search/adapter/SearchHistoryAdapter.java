/*
 * Shows each SearchHistory's keyword as a single text row in item_search_history; no click
 * handling happens here.
 */
package com.priviza.client.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.model.SearchHistory;

/**
 * 搜索历史：关键字或任务标题
 */
public class SearchHistoryAdapter extends BaseCacheListAdapter<SearchHistory> {

	public SearchHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and the TextView is looked up on every call
		// because no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
		}
		((TextView) convertView.findViewById(R.id.tv_history)).setText(list.get(position).getKeyword());
		return convertView;
	}
}
