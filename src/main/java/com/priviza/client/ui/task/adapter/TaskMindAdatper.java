/*
 * Shows each TaskBean's title as a single text row in item_pop_task_mind; no click handling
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
import com.priviza.client.model.TaskBean;

/**
 * 搜索联想的任务标题
 */
public class TaskMindAdatper extends BaseCacheListAdapter<TaskBean> {

	public TaskMindAdatper(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and the TextView is looked up on every call
		// because no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_task_mind, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(position).getTitle());
		return convertView;
	}
}
