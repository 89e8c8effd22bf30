/*
 * Declares the base type for beans stored as SharedPreferences, whose subclasses must define how
 * two stored values compare.
 */
package cn.taldeno.core.util.store;

import cn.taldeno.core.bean.BaseBean;

/**
 * 所有存储为SharedPreferences形式的POJO都应该extend这个类，
 * 此类额外包含一个判断和另一个SharedPreferences是否相同的方法；
 */
public abstract class SharedPreferencesDTO<T> extends BaseBean {
	private static final long serialVersionUID = -1594330378580200935L;

	/**
	 * @param t
	 * @return 是否相同
	 */
	public abstract boolean isSame(T t);
}
