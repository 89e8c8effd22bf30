/*
 * Holds adapter items in a list that supplies the count, the items and the ids (each id is the
 * position); subclasses build the views. addAll and clear change the list without notifying
 * observers.
 */
package cn.taldeno.core.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器, 扩展者实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list = new ArrayList<T>();

	public BaseListAdapter(Context context) {
	}

	/**
	 * 追加数据(null 时不变), 需要时由调用者 notifyDataSetChanged
	 */
	public boolean addAll(List<? extends T> items) {
		if (items == null) {
			return false;
		}
		return list.addAll(items);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		// A position outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
