/*
 * Dots for a ViewPager, laid out along the width or, with vertical orientation, along the height.
 * The page count is read from the pager's adapter on each measure and draw, so after the adapter
 * changes notifyDataSetChanged must run to remeasure and redraw. setViewPager must be given a
 * pager that already has an adapter.
 */
package cn.taldeno.core.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.taldeno.core.R;

/**
 * ViewPager的圆点指示器：每页一个圆点，当前页为实心圆点（snap为false时跟随滑动移动）。
 * 它接管ViewPager的OnPageChangeListener，需要监听翻页时用setOnPageChangeListener。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * mPaintPageFill fills every page dot, mPaintStroke outlines them, and mPaintFill draws the
	 * current-page dot.
	 */
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private int mOrientation;
	private boolean mCentered;
	private boolean mSnap;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * Fraction of the way from mCurrentPage toward the next page, as reported by onPageScrolled.
	 */
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
		mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, LinearLayout.HORIZONTAL);
		mPaintPageFill.setStyle(Paint.Style.FILL);
		// Defaults: half-transparent white dots, a fully transparent stroke of width 0 so outlines
		// are skipped in onDraw, an opaque white current dot and a 3 dp radius.
		mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x80FFFFFF));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0x00000000));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, 0));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, false);
		Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (background != null) {
			setBackground(background);
		}
		a.recycle();
	}

	public void setViewPager(ViewPager viewPager) {
		// Passing the same pager again does nothing.
		if (mViewPager == viewPager) {
			return;
		}
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = viewPager;
		// This replaces whatever listener the pager had, which is why outside code must register
		// through setOnPageChangeListener to keep receiving page events.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 页数变化后重画
	 */
	public void notifyDataSetChanged() {
		if (mViewPager != null) {
			mCurrentPage = mViewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Keeps the current dot inside the range when the page count has shrunk.
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		int length = horizontal ? getWidth() : getHeight();
		int startPadding = horizontal ? getPaddingLeft() : getPaddingTop();
		int endPadding = horizontal ? getPaddingRight() : getPaddingBottom();
		int crossStart = horizontal ? getPaddingTop() : getPaddingLeft();
		int crossEnd = horizontal ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
		// Dot centres are three radii apart, leaving one radius of gap between neighbouring dots.
		float spacing = mRadius * 3;
		float crossCenter = (crossStart + crossEnd) / 2f;
		float start = startPadding + mRadius;
		if (mCentered) {
			// Centring example: width 100 with no padding, radius 4 and 3 pages give spacing 12
			// and start = 4 + (100 - 36) / 2 + 2 = 38, so dots sit at 38, 50 and 62, centred on
			// 50. The extra mRadius / 2 makes up for count * spacing being one radius longer than
			// the span the dots cover.
			start += ((length - startPadding - endPadding) - count * spacing) / 2f + mRadius / 2f;
		}
		// Page fill and stroke both use a radius reduced by half the stroke width, so the stroke,
		// centred on the circle edge, stays inside mRadius.
		float strokeRadius = mRadius - mPaintStroke.getStrokeWidth() / 2f;
		for (int i = 0; i < count; i++) {
			float along = start + i * spacing;
			float x = horizontal ? along : crossCenter;
			float y = horizontal ? crossCenter : along;
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(x, y, strokeRadius, mPaintPageFill);
			}
			if (mPaintStroke.getStrokeWidth() > 0) {
				canvas.drawCircle(x, y, strokeRadius, mPaintStroke);
			}
		}
		// Without snap the dot slides with the scroll: page 1 at offset 0.5 sits 1.5 spacings from
		// start. With snap it stays on mCurrentPage.
		float along = start + (mCurrentPage + (mSnap ? 0 : mPageOffset)) * spacing;
		canvas.drawCircle(horizontal ? along : crossCenter, horizontal ? crossCenter : along, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		int count = getPageCount();
		// Length covers count diameters plus count - 1 one-radius gaps plus 1 px; radius 4 and 3
		// pages give 24 + 8 + 1 = 33, and zero pages give 1.
		int along = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mRadius + 1);
		int across = (int) (2 * mRadius + 1);
		int width = horizontal ? along + getPaddingLeft() + getPaddingRight() : across + getPaddingLeft() + getPaddingRight();
		int height = horizontal ? across + getPaddingTop() + getPaddingBottom() : along + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!mSnap) { // snap时圆点只在选中页时移动
			mCurrentPage = position;
		}
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Without snap the position is tracked by onPageScrolled during a scroll, so here the page
		// is taken only when no partial offset is pending.
		if (mSnap || mPageOffset == 0) {
			mCurrentPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
