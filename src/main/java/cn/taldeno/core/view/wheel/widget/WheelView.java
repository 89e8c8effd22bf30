/*
 * Renders the adapter's texts as rows around a centre line, with no child views. State is
 * currentItem plus offset in pixels. Dragging feeds scrollBy, which moves offset and changes the
 * item each time offset passes half a row. On release, a Scroller fling is stepped frame by frame
 * by scrollRunnable, and a short scroll then pulls offset back to 0. Change listeners fire on each
 * item change; scroll listeners get one start and one finish per gesture.
 */
package cn.taldeno.core.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import cn.taldeno.core.view.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：中间一行为当前项，上下拖动或甩动选择，停下时对齐到整行。
 */
public class WheelView extends View {

	private static final int TEXT_SIZE_SP = 18;
	private static final int ITEM_PADDING_DP = 8;
	private static final int SNAP_DURATION = 200;
	private static final int CENTER_COLOR = 0xFF333333;
	private static final int OTHER_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private int offset;// 当前项相对中心的偏移，向下为正
	private final int itemHeight;
	private final int itemPadding;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	/**
	 * Last Scroller position already applied, so each frame moves the wheel by only the
	 * difference.
	 */
	private int scrollerLastY;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	/**
	 * True between startScrolling and finishScrolling, so each scroll listener callback fires once
	 * per gesture.
	 */
	private boolean scrolling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Each frame applies the Scroller's step and reposts. Once the Scroller stops, a
			// nonzero offset such as 12 starts a 200 ms scroll of -12 that runs this same
			// runnable; finishScrolling runs only at offset 0.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				scrollBy(y - scrollerLastY);
				scrollerLastY = y;
				postOnAnimation(this);
			} else if (offset != 0) {
				startScroll(-offset, SNAP_DURATION);
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, density));
		itemPadding = (int) (ITEM_PADDING_DP * density);
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		// Row height is the font's full height plus padding above and below, and is at least 1.
		itemHeight = Math.max(1, fm.bottom - fm.top + itemPadding * 2);
		scroller = new Scroller(context);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Stops motion, resets offset and clamps currentItem without notifying listeners; an empty
		// adapter leaves item 0.
		scroller.forceFinished(true);
		offset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps negative indexes too: index -1 with 5 items gives ((-1 % 5) + 5) % 5 = 4.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		scroller.forceFinished(true);
		offset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * 内容移动dy像素，越过半行就换当前项
	 */
	private void scrollBy(int dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Example with 40 px rows: offset 0 plus dy 25 gives 25, which is past 20, so the previous
		// item becomes current and offset becomes -15. A large dy loops over several rows in one
		// call, leaving offset within half a row.
		offset += dy;
		int item = currentItem;
		while (offset > itemHeight / 2) {
			if (!cyclic && item == 0) {
				break;
			}
			item = cyclic ? (item - 1 + count) % count : item - 1;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2) {
			if (!cyclic && item == count - 1) {
				break;
			}
			item = cyclic ? (item + 1) % count : item + 1;
			offset += itemHeight;
		}
		if (!cyclic) {
			// At the first or last item of a non-cyclic wheel, movement past the end is dropped
			// and any fling is stopped, so the wheel never over-scrolls.
			if ((item == 0 && offset > 0) || (item == count - 1 && offset < 0)) {
				offset = 0;
				scroller.forceFinished(true);
			}
		}
		changeCurrentItem(item);
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private void startScroll(int distance, int duration) {
		scrollerLastY = 0;
		scroller.startScroll(0, 0, 0, distance, duration);
		postOnAnimation(scrollRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any pending frame and fling, so a tap catches a spinning wheel.
			removeCallbacks(scrollRunnable);
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps parent scroll containers from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastTouchY);
			if (dy != 0) {
				startScrolling();
				scrollBy(dy);
				// lastTouchY advances only when a whole pixel was applied, so sub-pixel motion
				// accumulates instead of being lost.
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A release with no movement still starts scrolling and a fling, so scrollRunnable
			// later delivers the matching finish to the scroll listeners.
			startScrolling();
			scrollerLastY = 0;
			// Velocity is in px per second; positive means downward, which raises offset and moves
			// toward earlier items. The huge bounds leave the fling effectively unbounded, since
			// scrollBy enforces the ends.
			scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			postOnAnimation(scrollRunnable);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			width = Math.max(width, (int) textPaint.measureText(adapter.getItemText(i).toString()));
		}
		// Width is the widest item text plus two paddings per side and the view's padding; height
		// is visibleItems rows.
		width += itemPadding * 4 + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// One extra row is drawn on each side so rows sliding in while offset is nonzero appear; 5
		// visible rows give rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			textPaint.setColor(i == 0 ? CENTER_COLOR : OTHER_COLOR);
			float distance = Math.min(1f, Math.abs(y - centerY) / (half * itemHeight));
			// Alpha fades with distance from the centre, from 255 at the centre down to 76 at half
			// rows away: 255 * (1 - 0.7) = 76.5.
			textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
			canvas.drawText(adapter.getItemText(index).toString(), centerX, y + baselineShift, textPaint);
		}
	}
}
