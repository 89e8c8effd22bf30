/*
 * A ViewPager that can turn pages on a timer and give those timed turns a fixed animation length.
 * A Runnable on a main-thread Handler moves to the next page, wrapping to the first, and posts
 * itself again every mTimeSpan ms while mAutoFlow is set. Touches pause the timer on down and
 * restart it on up or cancel, and detaching from and reattaching to the window stop and restart
 * it. setScrollDuration swaps ViewPager's internal Scroller by reflection for one that uses
 * mScrollDuration only while mFlowing marks a timed turn.
 */
package cn.taldeno.core.view.viewpager.ex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 可设置翻页动画时长、可定时自动翻页（轮播）的ViewPager。
 * setConsumeTouchEvent(true)时横向拖动不让外层（如ScrollView）抢走事件；手指按下期间暂停自动翻页。
 */
public class ViewPagerCustomDuration extends ViewPager {

	/**
	 * Any value of 0 or less makes timed turns keep the duration ViewPager computes.
	 */
	private int mScrollDuration = -1;
	private int mTimeSpan = 3000;
	private boolean mConsumeTouchEvent;
	private boolean mAutoFlow;
	/**
	 * True only during the timed setCurrentItem call, which starts the scroll synchronously, so
	 * the scroller can tell timed turns from swipes and programmatic page changes.
	 */
	private boolean mFlowing;
	private float mDownX;
	private float mDownY;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mAutoFlow) {
				return;
			}
			// With 5 pages and page 4 showing, (4 + 1) % 5 goes to page 0; with fewer than 2 pages
			// nothing moves, but the timer keeps reposting.
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				mFlowing = true;
				setCurrentItem((getCurrentItem() + 1) % count, true);
				mFlowing = false;
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewPagerCustomDuration(Context context) {
		super(context);
	}

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 自动翻页的动画时长（毫秒）
	 */
	public void setScrollDuration(int duration) {
		mScrollDuration = duration;
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new FixedDurationScroller(getContext(), new DecelerateInterpolator()));
		} catch (Exception e) {
			// ViewPager内部结构不同时保留默认动画
		}
	}

	/**
	 * 自动翻页间隔（毫秒）
	 */
	public void setTimeSpan(int timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setConsumeTouchEvent(boolean consume) {
		mConsumeTouchEvent = consume;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Pausing on touch down keeps the timer from turning the page under the finger.
			mHandler.removeCallbacks(mFlowRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mConsumeTouchEvent && getParent() != null) {
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// Only a mostly horizontal drag past half the touch slop stops the parent from
				// intercepting: with a slop of 16 the limit is 8, so dx 20 and dy 5 qualifies.
				if (dx > dy && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2f) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Rescheduling from the release gives the user a full interval before the next timed
			// turn.
			if (mAutoFlow) {
				mHandler.removeCallbacks(mFlowRunnable);
				mHandler.postDelayed(mFlowRunnable, mTimeSpan);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mFlowRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	/**
	 * 自动翻页时忽略ViewPager计算的时长，使用mScrollDuration
	 */
	private class FixedDurationScroller extends Scroller {

		FixedDurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mFlowing && mScrollDuration > 0 ? mScrollDuration : duration);
		}
	}
}
