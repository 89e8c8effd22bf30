/*
 * Abstract serializable base for stored values whose subclasses define sameness through isSame.
 */
package cn.taldeno.app.analyse.store;

import java.io.Serializable;

public abstract class SharedPreferencesDTO<T> implements Serializable {

	private static final long serialVersionUID = -1594330378580200935L;

	public abstract boolean isSame(T t);
}
