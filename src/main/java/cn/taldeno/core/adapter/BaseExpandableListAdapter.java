/*
 * Keeps the group list for an expandable list; subclasses supply the children and the views. Group
 * ids are group positions and child ids are positions within their group. hasStableIds false tells
 * the list not to keep these ids across data changes.
 */
package cn.taldeno.core.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表适配器: 保存分组数据, 扩展者实现子项与视图
 */
public abstract class BaseExpandableListAdapter<G> extends android.widget.BaseExpandableListAdapter {

	protected List<G> list = new ArrayList<G>();

	public boolean addAll(List<? extends G> groups) {
		// null leaves the groups unchanged and returns false. Observers are not notified either
		// way.
		if (groups == null) {
			return false;
		}
		return list.addAll(groups);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
