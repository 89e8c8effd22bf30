/*
 * List adapter base that adds an edit-mode flag, a select-all flag and a map of checkbox state
 * keyed by position. All three are plain fields that subclasses read when drawing rows, and the
 * setters replace them without refreshing the list.
 */
package cn.taldeno.core.adapter;

import android.content.Context;

import java.util.HashMap;

public abstract class BaseCanDelListAdapter<T> extends
BaseCacheListAdapter<T> {
	/**
	 * 是否处于编辑状态
	 */
	protected boolean isShowDel = false;
	protected boolean isCheckAll = false;
	protected HashMap<Integer, String> checkBoxState = new HashMap<Integer, String>();


	public BaseCanDelListAdapter(Context context) {
		super(context);
		
	}
	public boolean isShowDel() {
		return isShowDel;
	}

	public void setShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	public HashMap<Integer, String> getCheckBoxState() {
		return checkBoxState;
	}

	/**
	 * Stores the caller's map itself, so later changes through either reference are shared.
	 */
	public void setCheckBoxState(HashMap<Integer, String> checkBoxState) {
		this.checkBoxState = checkBoxState;
	}

	public boolean isCheckAll() {
		return isCheckAll;
	}

	public void setCheckAll(boolean isCheckAll) {
		this.isCheckAll = isCheckAll;
	}
}
