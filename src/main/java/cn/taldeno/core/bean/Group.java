/*
 * Pairs one header value with its child list for an expandable list; a null child list keeps the
 * empty default, so getChildren never returns null.
 */
package cn.taldeno.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开列表的一组数据: 组头 K 与其子项 V
 */
public class Group<K, V> {

	private K group;

	private List<V> children = new ArrayList<V>();

	public Group(K group, List<V> children) {
		this.group = group;
		if (children != null) {
			this.children = children;
		}
	}

	public K getGroup() {
		return group;
	}

	public List<V> getChildren() {
		return children;
	}
}
