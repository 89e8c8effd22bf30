/*
 * Draws second-level filter options on item_condition, all on white. Rows equal to currentSelected
 * get orange text and the check icon. setCurrentSelected does not redraw by itself.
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

/**
 * 筛选条件二级列表：当前选中项文字为橙色并打勾
 */
public class SecondGradeListAdapter extends BaseCacheListAdapter<String> {
	private String currentSelected;

	public SecondGradeListAdapter(Context context) {
		super(context);
	}

	public String getCurrentSelected() {
		return currentSelected;
	}

	public void setCurrentSelected(String currentSelected) {
		this.currentSelected = currentSelected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_condition, null);
		}
		String item = list.get(position);
		// Matching is by string equality, so duplicate labels are all checked and a null
		// currentSelected checks none. Colors and icon are reset on each call because rows are
		// recycled.
		boolean checked = item.equals(currentSelected);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(item);
		text.setTextColor(checked ? Color.parseColor("#FF8800") : Color.parseColor("#333333"));
		convertView.setBackgroundColor(Color.WHITE);
		convertView.findViewById(R.id.ico_chose).setVisibility(checked ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
