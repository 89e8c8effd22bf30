/*
 * Lets a Gallery inside a vertical scroller take horizontal swipes. Each intercepted touch event
 * goes to a gesture detector first, and only when it reports no horizontal scroll does Gallery's
 * default interception decide.
 */
package cn.taldeno.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 将gallery放在scrollview中时，横向滑动由gallery拦截处理
 */
public class GalleryInScrollView extends Gallery  {
	View.OnTouchListener mGestureListener;
	float startX;

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  
		@Override  
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
				float distanceY) {  
			// Distances are the deltas since the previous scroll event, so distanceX 10 and
			// distanceY 3 counts as horizontal. Equal distances return false.
			if (Math.abs(distanceY) < Math.abs(distanceX)) {
				return true;  
			}
			return false;
		}
	}  

	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());

	public GalleryInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public GalleryInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	} 

	public GalleryInScrollView(Context context) {
		super(context);

	}

	@Override  
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
		// Returning true intercepts the event from the Gallery's child views.
		return mGestureDetector.onTouchEvent(ev)?true:super.onInterceptTouchEvent(ev);
	}  
}
