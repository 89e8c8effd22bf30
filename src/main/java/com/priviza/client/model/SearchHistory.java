/*
 * One search history entry, either a plain keyword or a task with an id. Equality covers type,
 * keyword and id, so duplicates can be found in collections.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 搜索历史：type 1 为关键字，type 2 为任务（id 为任务id，keyword 为任务标题）
 */
public class SearchHistory extends BaseBean {

	private static final long serialVersionUID = 1L;
	private static final int TYPE_KEYWORD = 1;
	private static final int TYPE_TASK = 2;
	private String id;
	private String keyword;
	/**
	 * Defaults to keyword, which the no-arg and one-argument constructors keep.
	 */
	private int type = TYPE_KEYWORD;

	public SearchHistory() {
	}

	public SearchHistory(String keyword) {
		this.keyword = keyword;
	}

	public SearchHistory(String keyword, String id) {
		this.keyword = keyword;
		this.id = id;
		// The two-argument form always marks the entry as a task.
		this.type = TYPE_TASK;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SearchHistory)) {
			return false;
		}
		SearchHistory other = (SearchHistory) o;
		// Nulls are equal to each other. A keyword and a task with the same text differ by type.
		return type == other.type && same(keyword, other.keyword) && same(id, other.id);
	}

	@Override
	public int hashCode() {
		// Example: type 1 and keyword null give 31. Leaving id out still agrees with equals, since
		// equal objects share type and keyword.
		return type * 31 + (keyword == null ? 0 : keyword.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

}
