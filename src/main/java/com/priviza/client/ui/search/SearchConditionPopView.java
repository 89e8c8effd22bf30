/*
 * Shows a popup for picking a search condition from one or two ListViews fed by a LinkedHashMap of
 * keys to option lists. In two-level mode the first list shows the map keys, and clicking a key
 * refills the second list with that key's options. In single-level mode the first list shows the
 * first entry's options and the second list is hidden. Each pick is stored in checkDatas, reported
 * through OnCondtionSeclect (onSelect, then afterSelect) and closes the popup; setDefaultSelect
 * marks choices without reporting or closing.
 */
package com.priviza.client.ui.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priviza.client.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SearchConditionPopView {

	private Context context;
	private int width;
	private int height;
	private int contentHeight;
	private MyPopView popWindow;
	private OnCondtionSeclect onCondtionSeclect;
	private FirstGradeListAdapter firstAdatper;
	private SecondGradeListAdapter secondAdapter;
	/**
	 * Key order decides the first list's order and the positions used by setDefaultSelect(int,
	 * int).
	 */
	private LinkedHashMap<String, List<String>> datas;
	/**
	 * Maps each first-level key to its chosen option; in single-level mode every pick is stored
	 * under the first map key, so it holds at most one entry there.
	 */
	private LinkedHashMap<String, String> checkDatas = new LinkedHashMap<String, String>();
	private View archiveView;
	private View contentView;
	private ListView first_list, second_list;
	private int firstPostion = 0;
	private int secondPostion = 0;
	/**
	 * Read on every click, so setCanMultiSelect changes later picks; isSingleLevel is also read in
	 * initPopWindow, so only constructors can set it.
	 */
	private boolean canMultiSelect = false;// 标记是否支持多选
	private boolean isSingleLevel = false;// 是否单层
	private View black_alpha_view, layout_condition;

	public SearchConditionPopView(Context context, View archiveView, int width,
			int height, int contentHeight, OnCondtionSeclect onCondtionSeclect) {
		this.context = context;
		this.width = width;
		this.height = height;
		this.contentHeight = contentHeight;
		this.archiveView = archiveView;
		this.onCondtionSeclect = onCondtionSeclect;
		initPopWindow();
	}

	public SearchConditionPopView(Context context, View archiveView, int width,
			int height, int contentHeight, OnCondtionSeclect onCondtionSeclect,
			boolean isSingleLevel) {
		this.context = context;
		this.width = width;
		this.height = height;
		this.contentHeight = contentHeight;
		this.archiveView = archiveView;
		this.onCondtionSeclect = onCondtionSeclect;
		this.isSingleLevel = isSingleLevel;// 是否单层
		initPopWindow();
	}

	public SearchConditionPopView(Context context, View archiveView, int width,
			int height, int contentHeight, OnCondtionSeclect onCondtionSeclect,
			boolean isSingleLevel, boolean canMultiSelect) {
		this.context = context;
		this.width = width;
		this.height = height;
		this.contentHeight = contentHeight;
		this.archiveView = archiveView;
		this.onCondtionSeclect = onCondtionSeclect;
		this.isSingleLevel = isSingleLevel;
		this.canMultiSelect = canMultiSelect;// 是否是多选
		initPopWindow();
	}

	/**
	 * The window fills its parent, while only layout_condition gets contentHeight; the rest of the
	 * area is black_alpha_view, which closes the popup when tapped.
	 */
	private void initPopWindow() {
		popWindow = new MyPopView(context);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.search_condition_pop, null);
		first_list = (ListView) contentView.findViewById(R.id.first_list);
		second_list = (ListView) contentView.findViewById(R.id.second_list);
		if (isSingleLevel) {
			second_list.setVisibility(View.GONE);
		}
		popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setContentView(contentView);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(false);
		black_alpha_view = contentView.findViewById(R.id.black_alpha_view);
		layout_condition = contentView.findViewById(R.id.layout_condition);
		ViewGroup.LayoutParams layoutParams = layout_condition
				.getLayoutParams();
		// Fallback for a view that carries no layout params yet: full width and contentHeight
		// tall.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					contentHeight);
		} else {
			layoutParams.height = contentHeight;
		}
		layout_condition.setLayoutParams(layoutParams);
		first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				firstPostion = position;
				String firstSelection = firstAdatper.getItem(position);
				firstAdatper.setCurrentSelected(firstSelection);
				firstAdatper.notifyDataSetChanged();
				// A single-level pick ends the selection at once: onSelect gets -1 and null for
				// the missing second level.
				if (isSingleLevel) {
					if (!canMultiSelect) {
						checkDatas.clear();// 清空之前保存的所有的选择项
					}
					checkDatas.put(datas.keySet().iterator().next(),
							firstAdatper.getCurrentSelected());
					onCondtionSeclect.onSelect(firstPostion, -1,
							firstAdatper.getCurrentSelected(), null);
					onCondtionSeclect.afterSelect(checkDatas);
					popWindow.dismiss();
				} else {
					// In two-level mode a first-level click reports nothing; only a second-level
					// pick calls the listener.
					setSecondListData();
				}
			}
		});
		firstAdatper = new FirstGradeListAdapter(context);
		first_list.setAdapter(firstAdatper);
		second_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				secondPostion = position;
				String secondSelection = secondAdapter.getItem(position);
				secondAdapter.setCurrentSelected(secondSelection);
				if (!canMultiSelect) {
					checkDatas.clear();// 清空之前保存的所有的选择项
				}
				// Stored under the current first-level key, so a new pick under the same key
				// replaces the old one. Example: picking A→a1, then B→b2, gives {A=a1, B=b2} with
				// multi-select and {B=b2} without; setSelected then marks every key that has a
				// choice.
				checkDatas.put(firstAdatper.getCurrentSelected(),
						secondSelection);
				firstAdatper.setSelected(new ArrayList<String>(checkDatas
						.keySet()));
				firstAdatper.notifyDataSetChanged();
				secondAdapter.notifyDataSetChanged();

				onCondtionSeclect.onSelect(firstPostion, secondPostion,
						firstAdatper.getCurrentSelected(),
						secondAdapter.getCurrentSelected());

				onCondtionSeclect.afterSelect(checkDatas);
				popWindow.dismiss();
			}
		});
		secondAdapter = new SecondGradeListAdapter(context);
		second_list.setAdapter(secondAdapter);
		black_alpha_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the second list for the current first-level key and re-highlights the option saved
	 * for that key in checkDatas (none if the key has no saved choice).
	 */
	private void setSecondListData() {
		secondAdapter.clear();
		List<String> secondData;
		String firstSelection = firstAdatper.getCurrentSelected();
		if (!TextUtils.isEmpty(firstSelection)) {
			secondData = datas.get(firstSelection);
		} else {
			// With no first-level selection it falls back to the first entry's options, which
			// needs a non-empty map.
			secondData = (List<String>) datas.values().toArray()[0];
		}
		secondAdapter.setCurrentSelected(checkDatas.get(firstAdatper
				.getCurrentSelected()));
		secondAdapter.addAll(secondData);
		secondAdapter.notifyDataSetChanged();
	}

	class MyPopView extends PopupWindow {
		public MyPopView(Context context) {
			super(context);
		}

		@Override
		public void dismiss() {
			super.dismiss();
		}
	}

	/**
	 * In two-level mode the second selection is stored under whatever first-level key is current
	 * after the first step; in single-level mode it only sets the adapter's highlight.
	 */
	public void setDefaultSelect(String firstSelection, String secondSelection) {
		if (!StringUtils.isEmpty(firstSelection)) {
			firstAdatper.setCurrentSelected(firstSelection);
			firstAdatper.notifyDataSetChanged();
			if (!isSingleLevel && datas != null) {
				setSecondListData();
			}
		}
		if (!StringUtils.isEmpty(secondSelection)) {
			secondAdapter.setCurrentSelected(secondSelection);
			if (!isSingleLevel) {
				if (!canMultiSelect) {
					checkDatas.clear();
				}
				checkDatas.put(firstAdatper.getCurrentSelected(), secondSelection);
				firstAdatper.setSelected(new ArrayList<String>(checkDatas.keySet()));
			}
			secondAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Positions index the key order and that key's option list. Example: with {A=[a1], B=[b1,
	 * b2]}, (1, 0) becomes ("B", "b1"). Out-of-range positions throw, and nothing happens before
	 * setDatas.
	 */
	public void setDefaultSelect(int firstPostion, int secondPostion) {
		if (datas != null && datas.size() > 0) {
			List<String> firstDatas = new ArrayList<String>(datas.keySet());
			String key = firstDatas.get(firstPostion);
			setDefaultSelect(key, datas.get(key).get(secondPostion));
		}
	}

	public LinkedHashMap<String, List<String>> getDatas() {
		return datas;
	}

	/**
	 * Clears earlier choices and preselects the first item, so it needs a non-empty map with a
	 * non-empty first list. In single-level mode, entries after the first are ignored.
	 */
	public void setDatas(LinkedHashMap<String, List<String>> datas) {
		this.datas = datas;
		checkDatas.clear();
		firstAdatper.clear();
		if (isSingleLevel) {
			List<String> firstDatas = datas.values().iterator().next();
			firstAdatper.addAll(firstDatas);
			firstAdatper.setCurrentSelected(firstDatas.get(0));
			firstAdatper.notifyDataSetChanged();
		} else {
			List<String> firstDatas = new ArrayList<String>(datas.keySet());
			firstAdatper.addAll(firstDatas);
			firstAdatper.setCurrentSelected(firstDatas.get(0));
			firstAdatper.notifyDataSetChanged();
			setSecondListData();
		}
	}

	public void show() {
		popWindow.showAsDropDown(archiveView, 0, 0);
	}

	public void dismiss() {
		popWindow.dismiss();
	}

	/**
	 * afterSelect receives the checkDatas map object itself, so later picks and cleanCheckDatas
	 * also change what a holder of that reference sees.
	 */
	public interface OnCondtionSeclect {
		public void onSelect(int firstPostion, int secondPostion,
				String firstSelection, String secondSelection);

		public void afterSelect(LinkedHashMap<String, String> checkDatas);
	}

	public boolean isCanMultiSelect() {
		return canMultiSelect;
	}

	/**
	 * Existing entries are kept; it only affects how later picks treat checkDatas.
	 */
	public void setCanMultiSelect(boolean canMultiSelect) {
		this.canMultiSelect = canMultiSelect;
	}

	/**
	 * 清除已经选择的内容
	 */
	public void cleanCheckDatas() {
		checkDatas.clear();
	}
}
