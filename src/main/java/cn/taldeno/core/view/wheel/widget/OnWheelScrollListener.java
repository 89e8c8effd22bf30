/*
 * Callbacks for a wheel starting and finishing a scroll.
 */
package cn.taldeno.core.view.wheel.widget;

/**
 * 滚轮开始、停止滚动的监听
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
