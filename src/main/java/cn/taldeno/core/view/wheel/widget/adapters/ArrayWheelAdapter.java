/*
 * Array-backed item source for WheelView. getItem returns null for an out-of-range index or a null
 * array, and getItemText turns that into empty text.
 */
package cn.taldeno.core.view.wheel.widget.adapters;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器，每项显示toString()
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public T getItem(int index) {
		return index >= 0 && index < getItemsCount() ? items[index] : null;
	}

	public CharSequence getItemText(int index) {
		T item = getItem(index);
		if (item == null) {
			return "";
		}
		// CharSequence items are returned as they are, keeping any styling.
		return item instanceof CharSequence ? (CharSequence) item : item.toString();
	}
}
