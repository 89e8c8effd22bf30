/*
 * setController and setHeaderScaleController store the same controller; with none set, every
 * scroll and touch goes through the plain ScrollView path.
 */
package cn.taldeno.core.view.scaleablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 配合HeaderScaleController使用的ScrollView：把滚动变化交给控制器移动Header，
 * 控制器正在回弹内容时不再处理抬起事件。
 */
public class HeaderScaleScrollView extends ScrollView implements IHeaderScale {

	private HeaderScaleController controller;

	public HeaderScaleScrollView(Context context) {
		super(context);
	}

	public HeaderScaleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderScaleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setController(HeaderScaleController controller) {
		this.controller = controller;
	}

	@Override
	public void setHeaderScaleController(HeaderScaleController controller) {
		setController(controller);
	}

	/**
	 * ScrollView中唯一的内容视图
	 */
	public View getmContentView() {
		// Null until a child has been added.
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (controller != null) {
			controller.onScrollViewScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (controller != null && ev.getAction() == MotionEvent.ACTION_UP
				&& controller.isCannotDispatchTouchUpEvent()) {
			// Consuming the release here skips super.onTouchEvent, so ScrollView's own up
			// handling, such as a fling, does not run.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
