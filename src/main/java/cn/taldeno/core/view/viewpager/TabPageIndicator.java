/*
 * setViewPager takes over the pager's page-change listener and builds the tabs. From then on, tab
 * clicks and page selections both end in setCurrentItem, which marks one tab selected and scrolls
 * it toward the middle of the strip. Page events are passed on to the listener given to
 * setOnPageChangeListener.
 */
package cn.taldeno.core.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.R;

/**
 * ViewPager的标签指示器：每页一个标签（PagerAdapter.getPageTitle），点击标签翻页，
 * 当前页的标签高亮并带下划线。主题里有vpiTabPageIndicatorStyle时标签使用该样式。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = 0xFFFF6600;
	private static final int NORMAL_COLOR = 0xFF666666;

	/**
	 * Only child of the scroll view; it holds one TabView per page, in page order.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least the indicator's width, so a few weighted tabs share the
		// full width.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager == viewPager) {
			return;
		}
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = viewPager;
		// Replaces any listener already on the pager; outside code must use
		// setOnPageChangeListener instead.
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 按适配器重建标签
	 */
	public void notifyDataSetChanged() {
		// Reads mViewPager, so it may run only after setViewPager. It discards all tabs and
		// rebuilds them from the current adapter count and titles.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TabView tab = new TabView(getContext(), i);
			tab.setText(title == null ? "" : title);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The target page comes from the clicked tab's stored index.
					mViewPager.setCurrentItem(((TabView) v).index);
				}
			});
			// Zero width with weight 1 makes the tabs split the strip's width equally.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	public void setCurrentItem(int item) {
		mSelectedIndex = item;
		// The pager is moved only when it differs, which stops setCurrentItem and onPageSelected
		// from calling each other endlessly.
		if (mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item);
		}
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View child = mTabLayout.getChildAt(i);
			child.setSelected(i == item);
			if (i == item) {
				final View tab = child;
				post(new Runnable() { // 刚重建的标签尚未布局: 布局后再滚动
					@Override
					public void run() {
						// Centres the tab: strip 360 px wide, tab at left 400 and 120 wide gives
						// 400 - 120 = 280. Tabs near the start give negative targets, which are
						// clamped to 0.
						int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
						smoothScrollTo(Math.max(0, target), 0);
					}
				});
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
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

	private static boolean hasThemeStyle(Context context) {
		TypedValue value = new TypedValue();
		// True when the current theme defines vpiTabPageIndicatorStyle; tabs then take that style
		// and skip the built-in padding, text size, colours and underline.
		return context.getTheme().resolveAttribute(R.attr.vpiTabPageIndicatorStyle, value, true);
	}

	/**
	 * 一个标签
	 */
	private static class TabView extends TextView {
		final int index;
		private final boolean styled;
		private final Paint linePaint = new Paint();
		private final int lineHeight;

		TabView(Context context, int index) {
			super(context, null, hasThemeStyle(context) ? R.attr.vpiTabPageIndicatorStyle : 0);
			this.index = index;
			styled = hasThemeStyle(context);
			float density = context.getResources().getDisplayMetrics().density;
			// The underline is 2 dp tall and drawn in the selected colour.
			lineHeight = (int) (2 * density);
			linePaint.setColor(SELECTED_COLOR);
			setGravity(Gravity.CENTER);
			if (!styled) {
				int padding = (int) (10 * density);
				setPadding(padding, padding, padding, padding);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				setTextColor(NORMAL_COLOR);
			}
		}

		@Override
		public void setSelected(boolean selected) {
			super.setSelected(selected);
			if (!styled) {
				setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (!styled && isSelected()) {
				// Only unstyled, selected tabs get the underline, across the full width at the
				// bottom edge.
				canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
			}
		}
	}
}
