/*
 * A vertical LinearLayout whose content is inflated from the pull_to_item_footer layout. Both
 * constructors go through init, so views built in code and from XML look the same.
 */
package cn.taldeno.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.taldeno.core.R;

/**
 * 列表底部的"更多"视图（布局pull_to_item_footer：文字more、进度more_progress）
 */
public class ListFooterView extends LinearLayout {

	public ListFooterView(Context context) {
		super(context);
		init(context);
	}

	public ListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.pull_to_item_footer, this);
	}
}
