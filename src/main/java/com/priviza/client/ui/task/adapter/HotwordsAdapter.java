/*
 * Shows each HotWords item's name as a single text row in item_search_hotwords; no click handling
 * happens here.
 */
package com.priviza.client.ui.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.model.HotWords;

/**
 * 热门搜索词
 */
public class HotwordsAdapter extends BaseCacheListAdapter<HotWords> {

	public HotwordsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and the TextView is looked up on every call
		// because no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_hotwords, null);
		}
		((TextView) convertView.findViewById(R.id.tv_word)).setText(list.get(position).getName());
		return convertView;
	}
}
