/*
 * Maps between section indices and flat list positions, given the section names and the item count
 * of each section, using the start position of each section as a prefix sum.
 */
package cn.taldeno.core.view.pinned;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 按分组名和每组条数建立的索引：分组 <-> 列表位置
 */
public class MySectionIndexer implements SectionIndexer {

	/**
	 * 一个分组在列表中的位置范围（start到end，含两端）
	 */
	public static class IndexerRanger {
		public int start;
		public int end;
	}

	private final String[] mSections;
	private final int[] mCounts;
	private final int[] mPositions;
	private final int mCount;

	public MySectionIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null || sections.length != counts.length) {
			throw new IllegalArgumentException("sections and counts must have the same length");
		}
		mSections = sections;
		mCounts = counts;
		mPositions = new int[counts.length];
		// Prefix sums: counts {2,0,3} give starts {0,2,2} and a total of 5.
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// A miss returns -(insertion point)-1, so -index-2 is the last section starting before the
		// position: position 4 in starts {0,2,2} gives 2. A hit on a repeated start may land on an
		// empty section, which the loop below skips.
		int index = Arrays.binarySearch(mPositions, position);
		if (index < 0) {
			return -index - 2;
		}
		// 跳过条数为0的分组
		while (index < mCounts.length - 1 && mCounts[index] == 0) {
			index++;
		}
		return index;
	}

	public IndexerRanger getIndexerRanger(int section) {
		if (section < 0 || section >= mSections.length) {
			return null;
		}
		IndexerRanger ranger = new IndexerRanger();
		ranger.start = mPositions[section];
		// end is start + count - 1, so an empty section gets end one less than start.
		ranger.end = mPositions[section] + mCounts[section] - 1;
		return ranger;
	}
}
