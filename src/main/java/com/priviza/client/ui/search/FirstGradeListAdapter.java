/*
 * Draws first-level filter categories on the shared item_condition layout. The row equal to
 * currentSelected gets a white background, rows contained in selected get orange text, and the
 * check icon is always hidden. The setters do not redraw; new values show the next time getView
 * runs.
 */
package com.priviza.client.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;

import java.util.ArrayList;

/**
 * 筛选条件一级列表：当前项为白底，已选过二级条件的项文字为橙色
 */
public class FirstGradeListAdapter extends BaseCacheListAdapter<String> {
	private String currentSelected;
	private ArrayList<String> selected = new ArrayList<String>();

	public FirstGradeListAdapter(Context context) {
		super(context);
	}

	public String getCurrentSelected() {
		return currentSelected;
	}

	public void setCurrentSelected(String currentSelected) {
		this.currentSelected = currentSelected;
	}

	public void setSelected(ArrayList<String> selected) {
		// A null list becomes an empty one, so contains never fails. Otherwise the caller's list
		// is kept by reference, and its later edits show on the next redraw.
		this.selected = selected == null ? new ArrayList<String>() : selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_condition, null);
		}
		String item = list.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(item);
		text.setTextColor(selected.contains(item) ? Color.parseColor("#FF8800") : Color.parseColor("#333333"));
		convertView.setBackgroundColor(item.equals(currentSelected) ? Color.WHITE : Color.parseColor("#F2F2F2"));
		convertView.findViewById(R.id.ico_chose).setVisibility(View.GONE);
		return convertView;
	}
}
