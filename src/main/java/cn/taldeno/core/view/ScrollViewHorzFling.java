/*
 * A ScrollView that takes over a touch gesture only when its own intercept logic agrees and a
 * gesture detector has judged the gesture to be mostly vertical, so horizontal drags stay with the
 * child views. It also passes each scroll position change to an optional listener.
 */
package cn.taldeno.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.taldeno.core.constant.CorePreferences;

/**
 * 自定义ScrollView,重写onInterceptTouchEvent方法，横向滑动时不拦截事件，交给子控件处理
 */
public class ScrollViewHorzFling extends ScrollView  {
	View.OnTouchListener mGestureListener;
	/**
	 * A latch for the current gesture: it is reset to true on DOWN or UP, and once a step is
	 * judged horizontal it stays false until that reset.
	 */
	private boolean canScroll=true;

	private OnScrollListener onScrollListener;
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  
		@Override  
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
				float distanceY) {  
			if(canScroll){
				// For example, distanceX 10 and distanceY 4 give false, and later steps of the
				// same gesture are not re-checked.
				canScroll= Math.abs(distanceY) > Math.abs(distanceX);
				CorePreferences.ERROR(Math.abs(distanceY)+","+Math.abs(distanceX));
			}
			CorePreferences.ERROR(canScroll+":canScroll");
			return canScroll;
		} 
		
		
	}  

	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector()); 

	public ScrollViewHorzFling(Context context, AttributeSet attrs ) {
		super(context, attrs); 
	}  
	
	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
		if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_DOWN){
			canScroll=true;
		}
		boolean verticalScroll =mGestureDetector.onTouchEvent(ev);
		CorePreferences.DEBUG("" + verticalScroll);
	    // super.onInterceptTouchEvent is still called on every event, so ScrollView keeps tracking
	    // the gesture even when the result is false.
	    return super.onInterceptTouchEvent(ev)&& verticalScroll ;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}


	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public interface OnScrollListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	
	

}
