/*
 * Horizontal paging AdapterView that keeps child views only for the current adapter position and
 * up to mSideBuffer positions on each side, laid out side by side one view-width apart. A drag
 * scrolls the content; on release, a fling or the nearest page picks the target, Scroller animates
 * to it, and computeScroll then rebuilds the window around the new position and notifies the
 * switch listener and the indicator. mFirstAdapterIndex maps child indices to adapter positions,
 * so every change of position ends in resetViews followed by notifySwitched.
 */
package cn.taldeno.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import cn.taldeno.core.R;

/**
 * 横向逐屏滑动的AdapterView：只为当前位置左右sidebuffer个位置建立视图，
 * 滑动结束后通知ViewSwitchListener和FlowIndicator。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * 切换到新位置时回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed in pixels per second above which a release moves one page regardless of the
	 * scroll offset.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;
	private DataSetObserver mDataSetObserver;
	private int mSideBuffer = 2;
	/**
	 * Adapter position of the page on screen.
	 */
	private int mCurrentAdapterIndex;
	/**
	 * Adapter position shown by child 0; child i shows position mFirstAdapterIndex + i.
	 */
	private int mFirstAdapterIndex;
	/**
	 * Child index of the current page, equal to mCurrentAdapterIndex - mFirstAdapterIndex after
	 * resetViews.
	 */
	private int mCurrentScreen;
	/**
	 * Target child index of a running snap, or INVALID_SCREEN when none is pending.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		// Keeps the default of 2 when the sidebuffer attribute is absent.
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, mSideBuffer);
		a.recycle();
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Any data change rebuilds the children around the current position.
		mDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				resetViews();
			}

			@Override
			public void onInvalidated() {
				resetViews();
			}
		};
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Moves the observer from the old adapter to the new one, so only the current adapter
		// triggers rebuilds.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts at position 0 and reports that switch.
		mCurrentAdapterIndex = 0;
		resetViews();
		notifySwitched();
	}

	@Override
	public View getSelectedView() {
		// Null when there are no children, for example with an empty adapter.
		return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Stops any snap and clears its pending target, so computeScroll cannot later overwrite
		// the position chosen here.
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		// Clamps into range: with 5 items, setSelection(9) selects 4 and setSelection(-1) selects
		// 0.
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		resetViews();
		notifySwitched();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	/**
	 * 重新为当前位置及其两侧建立子视图
	 */
	private void resetViews() {
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			mCurrentAdapterIndex = 0;
			mFirstAdapterIndex = 0;
			mCurrentScreen = 0;
			requestLayout();
			return;
		}
		// Keeps the position valid after the data has shrunk.
		mCurrentAdapterIndex = Math.min(mCurrentAdapterIndex, count - 1);
		// Window example: with count 10 and side buffer 2, position 1 builds positions 0..3 with
		// mCurrentScreen 1, and position 5 builds 3..7 with mCurrentScreen 2.
		mFirstAdapterIndex = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int last = Math.min(count - 1, mCurrentAdapterIndex + mSideBuffer);
		for (int i = mFirstAdapterIndex; i <= last; i++) {
			// Views are never recycled, because convertView is always null.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout avoids a layout request per child; a single requestLayout follows
			// the loop.
			addViewInLayout(child, -1, lp, true);
		}
		mCurrentScreen = mCurrentAdapterIndex - mFirstAdapterIndex;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly the ViewFlow's own size, so each page fills one
		// screen.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width, so scrolling by width moves exactly one page.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Outside a snap animation, jumps straight to the current page; this also re-centres after
		// resetViews changed which child is current.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch during an unfinished snap is taken at once, so the user can catch the moving
			// page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Horizontal movement beyond the touch slop starts a drag and takes the rest of the
			// gesture away from the children.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and scrolls toward later pages.
			int dx = (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			// Clamps so a drag never goes past the first or the last built child.
			int target = Math.max(0, Math.min(getScrollX() + dx, (getChildCount() - 1) * width));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second; a positive value means the finger moved right,
			// which brings the previous page.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getXVelocity();
			if (velocity > SNAP_VELOCITY && mCurrentScreen > 0) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocity < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				// Otherwise rounds to the nearest page: width 400 and scrollX 650 give
				// (650+200)/400 = 2. Math.max(1, width) avoids dividing by zero before layout.
				snapToScreen((getScrollX() + width / 2) / Math.max(1, width));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mNextScreen = screen;
		int delta = screen * getWidth() - getScrollX();
		// Duration is two milliseconds per pixel plus one, capped at 600: a 100 px snap takes 201
		// ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(600, Math.abs(delta) * 2 + 1));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			int next = mNextScreen;
			mNextScreen = INVALID_SCREEN;
			// Snapping back to the same page changes nothing and sends no notification.
			if (next != mCurrentScreen) {
				// Converts the child index to an adapter position, then rebuilds the window so the
				// new page sits in its middle.
				mCurrentAdapterIndex = mFirstAdapterIndex + next;
				resetViews();
				notifySwitched();
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Adds the offset of child 0, so the indicator sees scroll positions measured from
			// adapter position 0.
			int offset = mFirstAdapterIndex * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	private void notifySwitched() {
		// The view passed on is null when there are no children.
		View view = getSelectedView();
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(view, mCurrentAdapterIndex);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
		}
	}
}
