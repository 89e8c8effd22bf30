/*
 * Callback for a wheel's current item changing from oldValue to newValue.
 */
package cn.taldeno.core.view.wheel.widget;

/**
 * 滚轮当前项变化的监听
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
