/*
 * Base type whose subclasses supply one no-argument action, doCallBack.
 */
package cn.taldeno.core.util;

public abstract class AbstractCallBack {

   public abstract void doCallBack();
	
}
