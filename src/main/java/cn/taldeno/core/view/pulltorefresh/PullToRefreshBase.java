/*
 * Vertical LinearLayout with a header whose height follows the finger and, below it, the
 * refreshable view T built by the subclass. A downward drag beyond the touch slop is taken over
 * only when isReadyForPull reports the top; the header opens to half the drag distance, and
 * crossing the header's content height switches between the pull and release states. Releasing
 * past that height enters STATE_REFRESHING and calls onHeaderRefresh; otherwise the header
 * animates back to zero. onRefreshComplete returns to idle, collapses the header and lets
 * subclasses react through onRefreshFinished, and every state change passes through setState,
 * which informs the pull listener.
 */
package cn.taldeno.core.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.R;
import cn.taldeno.core.view.pulltorefresh.internal.AbstractLoadingLayout;
import cn.taldeno.core.view.pulltorefresh.internal.LoadingLayout;

/**
 * 下拉刷新基类：竖向LinearLayout，上面是刷新头部（高度随手指拉动变化），下面是可刷新的视图T。
 * 在T到达顶部时向下拉，拉过头部高度后松开即进入刷新状态并回调OnRefreshListener.onHeaderRefresh()，
 * 数据加载完后调用onRefreshComplete()收回头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Bit flags; MODE_BOTH combines the two, and modes are tested with &.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;

	/**
	 * States: idle, pulled short of the threshold, pulled past it, refreshing from the header, and
	 * loading more at the footer.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PULL_TO_REFRESH = 1;
	public static final int STATE_RELEASE_TO_REFRESH = 2;
	public static final int STATE_REFRESHING = 3;
	public static final int STATE_LOADING_MORE = 4;

	/**
	 * Drag distance is divided by this, so a 200 px drag opens the header 100 px.
	 */
	private static final float FRICTION = 2.0f;
	private static final int ANIMATION_DURATION = 250;

	/**
	 * 刷新监听：头部下拉刷新、底部加载更多
	 */
	public static interface OnRefreshListener {

		void onHeaderRefresh();

		void onFooterRefresh();
	}

	protected T mRefreshableView;
	private AbstractLoadingLayout mHeaderLayout;
	private int mMode;
	private int mState;
	private int mTouchSlop;
	private float mDownY;
	/**
	 * True while a downward pull owns the current gesture; it stops onRefreshComplete from
	 * collapsing the header during a drag.
	 */
	private boolean mPulling;
	private ValueAnimator mHeaderAnimator;
	private OnRefreshListener mOnRefreshListener;
	private IPullToRefreshBaseListener mOnPullListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMode = getDefaultMode();

		mHeaderLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH,
				context.getString(R.string.pull_to_refresh_release_label),
				context.getString(R.string.pull_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
		mHeaderLayout.reset();
		// The header starts at height 0, hidden, and grows only by pulling or animation.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		// 可刷新视图会拿到同一组xml属性，id、内边距和背景只留在外层
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		mRefreshableView.setPadding(0, 0, 0, 0);
		mRefreshableView.setBackground(null);
		// Height 0 with weight 1 gives the refreshable view all the space left below the header.
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			// The XML pullmode overrides the subclass default.
			mMode = a.getInt(R.styleable.PullToRefresh_pullmode, mMode);
			if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
				TextView text = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_text);
				if (text != null) {
					text.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_headerTextColor));
				}
			}
			Drawable headerBackground = a.getDrawable(R.styleable.PullToRefresh_headerBackground);
			if (headerBackground != null) {
				mHeaderLayout.setBackground(headerBackground);
			}
			Drawable viewBackground = a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground);
			if (viewBackground != null) {
				mRefreshableView.setBackground(viewBackground);
			}
			a.recycle();
		}
		setPadding(0, 0, 0, 0);
	}

	/**
	 * 创建可刷新的视图，attrs为本控件的xml属性（可能为null）
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新视图是否已滚动到顶部，可以开始下拉
	 */
	protected abstract boolean isReadyForPull();

	protected int getDefaultMode() {
		return MODE_PULL_DOWN_TO_REFRESH;
	}

	/**
	 * 一次刷新或加载更多结束后调用
	 */
	protected void onRefreshFinished(boolean loadingMore) {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	protected OnRefreshListener getOnRefreshListener() {
		return mOnRefreshListener;
	}

	public void setOnPullListener(IPullToRefreshBaseListener listener) {
		mOnPullListener = listener;
	}

	public int getMode() {
		return mMode;
	}

	protected int getState() {
		return mState;
	}

	protected void setState(int state) {
		// Repeated states are ignored, so the listener hears each change once.
		if (mState == state) {
			return;
		}
		mState = state;
		if (mOnPullListener != null) {
			// The listener gets the pull-up mode only for load-more; every other state is reported
			// as pull-down.
			mOnPullListener.onPull(state, state == STATE_LOADING_MORE ? MODE_PULL_UP_TO_REFRESH : MODE_PULL_DOWN_TO_REFRESH);
		}
	}

	public boolean isRefreshing() {
		return mState == STATE_REFRESHING || mState == STATE_LOADING_MORE;
	}

	/**
	 * 显示头部的刷新状态（不回调监听），例如首次进入时自动加载
	 */
	public void setRefreshing() {
		// Does nothing when already refreshing, and calls no refresh listener because notify is
		// false.
		if (mState != STATE_REFRESHING) {
			startHeaderRefresh(false);
		}
	}

	/**
	 * 刷新完成，收回头部
	 */
	public void onRefreshComplete() {
		boolean loadingMore = mState == STATE_LOADING_MORE;
		// While the user is dragging, state and header are left to the drag; the release sets
		// them.
		if (!mPulling) {
			setState(STATE_IDLE);
			mHeaderLayout.reset();
			animateHeaderTo(0);
		}
		// Subclasses learn whether a load-more or a header refresh ended, even when the header was
		// left alone.
		onRefreshFinished(loadingMore);
	}

	/**
	 * 刷新完成，并显示最后更新时间
	 */
	public void onRefreshComplete(String lastUpdate) {
		mHeaderLayout.setLastUpdate(lastUpdate);
		onRefreshComplete();
	}

	private boolean isPullEnabled() {
		// No pulling while a header refresh runs or when pull-down is not in the mode.
		return isEnabled() && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && mState != STATE_REFRESHING;
	}

	private void startHeaderRefresh(boolean notify) {
		setState(STATE_REFRESHING);
		mHeaderLayout.refreshing();
		// The header opens to its full content height and stays there until onRefreshComplete.
		animateHeaderTo(getHeaderContentHeight());
		if (notify && mOnRefreshListener != null) {
			mOnRefreshListener.onHeaderRefresh();
		}
	}

	private int getHeaderContentHeight() {
		int height = mHeaderLayout.getContentHeight();
		if (height <= 0) {
			// Falls back to 60 dp when the header reports no content height, for example 180 px at
			// density 3.
			height = (int) (60 * getResources().getDisplayMetrics().density);
		}
		return height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
		// Skips setLayoutParams, and the relayout it triggers, when the height is unchanged.
		if (lp.height != height) {
			lp.height = height;
			mHeaderLayout.setLayoutParams(lp);
		}
	}

	private void animateHeaderTo(int height) {
		if (mHeaderAnimator != null) {
			// Cancels a running animation, so two animators never fight over the height.
			mHeaderAnimator.cancel();
		}
		// Starts from the current layout height, so an interrupted drag or animation continues
		// without a jump.
		mHeaderAnimator = ValueAnimator.ofInt(mHeaderLayout.getLayoutParams().height, height);
		mHeaderAnimator.setDuration(ANIMATION_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private void onPullMove(float distance) {
		// Upward movement gives a negative distance, clamped to zero height.
		int height = (int) Math.max(0, distance / FRICTION);
		setHeaderHeight(height);
		int full = getHeaderContentHeight();
		mHeaderLayout.onPull(-height, full);
		// Example: with a full height of 180, a 400 px drag gives 200, past the threshold, so
		// release-to-refresh; a 300 px drag gives 150, pull-to-refresh.
		if (height >= full) {
			if (mState != STATE_RELEASE_TO_REFRESH) {
				setState(STATE_RELEASE_TO_REFRESH);
				mHeaderLayout.releaseToRefresh();
			}
		} else if (mState != STATE_PULL_TO_REFRESH) {
			setState(STATE_PULL_TO_REFRESH);
			mHeaderLayout.pullToRefresh();
		}
	}

	private void onPullRelease() {
		if (mState == STATE_RELEASE_TO_REFRESH) {
			startHeaderRefresh(true);
		} else {
			setState(STATE_IDLE);
			mHeaderLayout.reset();
			animateHeaderTo(0);
		}
	}

	private boolean startPullIfNeeded(MotionEvent ev) {
		// Starts a pull only once the finger has moved down more than the touch slop and the view
		// is at its top.
		if (!mPulling && ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
			mPulling = true;
			// Rebases the start point, so the header grows from zero rather than jumping by the
			// slop distance.
			mDownY = ev.getY();
			if (mHeaderAnimator != null) {
				// Stops a collapsing animation, so the finger takes over the height.
				mHeaderAnimator.cancel();
			}
		}
		return mPulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When pulling is disabled, every touch goes to the refreshable view.
		if (!isPullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startPullIfNeeded(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			break;
		default:
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			// Claims the gesture only when a pull could start, so other touches fall through.
			return isPullEnabled() && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// Also handles moves when this view received the touch directly rather than through
			// interception.
			if (mPulling || (isPullEnabled() && startPullIfNeeded(ev))) {
				onPullMove(ev.getY() - mDownY);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				onPullRelease();
				return true;
			}
			return false;
		default:
			return mPulling;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mHeaderAnimator != null) {
			// end() jumps the animator to its final height, so the header is not left halfway.
			mHeaderAnimator.end();
		}
		super.onDetachedFromWindow();
	}
}
