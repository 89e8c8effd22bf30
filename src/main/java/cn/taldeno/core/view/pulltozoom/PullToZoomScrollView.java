/*
 * Scroll view whose first content row is a header image that grows while the user drags down at
 * the top and animates back on release. The zoom works only once init has created the header;
 * before that every touch takes the plain ScrollView path. Header size is driven through its
 * layout params, with headerHeight as the resting height.
 */
package cn.taldeno.core.view.pulltozoom;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 顶部带图片的ScrollView：在顶部继续下拉时图片变高（放大），松手后弹回原高度。
 * init(..)把头部图片放到内容的最上面，getHeaderView()取得它。
 */
public class PullToZoomScrollView extends ScrollView {

	/**
	 * Finger movement is halved: a 40 px drag changes the header by 20 px.
	 */
	private static final float FRICTION = 0.5f;

	private ImageView headerView;
	private int headerWidth;
	private int headerHeight;
	private PullToZoomScrollChanged scrollListener;
	/**
	 * -1 means no reference point yet; up and cancel reset it to this.
	 */
	private float lastY = -1;
	private boolean zooming;

	public PullToZoomScrollView(Context context) {
		super(context);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 建立头部图片，宽高为width和height
	 */
	public void init(Activity activity, int width, int height) {
		headerWidth = width;
		headerHeight = height;
		if (headerView == null) {
			headerView = new ImageView(activity);
			headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// An existing LinearLayout first child is reused as the content column; any other
			// child is moved into a new vertical LinearLayout, because a ScrollView holds a single
			// child.
			ViewGroup content = getChildCount() > 0 && getChildAt(0) instanceof LinearLayout ? (ViewGroup) getChildAt(0)
					: null;
			if (content == null) {
				LinearLayout box = new LinearLayout(activity);
				box.setOrientation(LinearLayout.VERTICAL);
				if (getChildCount() > 0) {
					View old = getChildAt(0);
					// The old child must leave the scroll view before joining the box, since a
					// view can have only one parent.
					removeView(old);
					box.addView(old);
				}
				addView(box);
				content = box;
			}
			content.addView(headerView, 0, new LinearLayout.LayoutParams(width, height));
		} else {
			// A repeat call only resizes the existing header; the new height also becomes the
			// resting height for spring-back.
			setHeaderHeight(height);
		}
	}

	public ImageView getHeaderView() {
		return headerView;
	}

	public void setScrollListener(PullToZoomScrollChanged listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.width = headerWidth;
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getY();
			}
			float dy = (ev.getY() - lastY) * FRICTION;
			lastY = ev.getY();
			int current = headerView.getLayoutParams().height;
			// Zoom only at scroll top: grow on a downward move, or keep following the finger while
			// still taller than rest. E.g. rest 300, current 340, finger up 30 px gives dy -15 and
			// height 325; max never lets it drop below 300. Returning true keeps the ScrollView
			// from scrolling meanwhile.
			if (getScrollY() == 0 && (dy > 0 || current > headerHeight)) {
				zooming = true;
				setHeaderHeight(Math.max(headerHeight, current + (int) dy));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (zooming) {
				zooming = false;
				springBack();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void springBack() {
		// Animates from the current height back to the resting height over 200 ms, resizing the
		// header on each frame.
		ValueAnimator animator = ValueAnimator.ofInt(headerView.getLayoutParams().height, headerHeight);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
