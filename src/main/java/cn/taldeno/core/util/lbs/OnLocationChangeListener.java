/*
 * Callback interface through which Baidu BDLocation results reach the implementer in two forms.
 */
package cn.taldeno.core.util.lbs;

import com.baidu.location.BDLocation;

public interface OnLocationChangeListener {
	/**
	 * 获取官方回调位置
	 */
	abstract public void onGetLocation(BDLocation location);

	/**
	 * 相对较准确回调位置
	 */
	abstract public void onGetPoi(BDLocation location);

}
