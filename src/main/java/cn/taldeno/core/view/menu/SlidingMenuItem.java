/*
 * Declares two boolean touch checks, the second also given a horizontal difference.
 */
package cn.taldeno.core.view.menu;

import android.view.MotionEvent;

public interface SlidingMenuItem {
	
	public boolean isCanSlidingItem(MotionEvent event);
	
	public boolean isCanSlidingNow(MotionEvent ev, float horizDiff);
	
}
