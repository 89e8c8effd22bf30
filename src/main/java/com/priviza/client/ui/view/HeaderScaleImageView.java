/*
 * ImageView for a scalable header. It swallows the finger-up event while its controller says a
 * touch-up must not be dispatched, so releasing after a pull on the header does not count as a
 * click.
 */
package com.priviza.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.taldeno.core.view.scaleablescrollview.HeaderScaleController;
import cn.taldeno.core.view.scaleablescrollview.IHeaderScale;

/**
 * 可拉伸头部中的图片：头部被下拉回弹时松手不触发点击
 */
public class HeaderScaleImageView extends ImageView implements IHeaderScale {
	private HeaderScaleController controller;

	public HeaderScaleImageView(Context context) {
		super(context);
	}

	public HeaderScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setHeaderScaleController(HeaderScaleController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a controller, or for any other event, the view behaves like a plain ImageView.
		if (controller != null && event.getAction() == MotionEvent.ACTION_UP
				&& controller.isCannotDispatchTouchUpEvent()) {
			// The consumed up event would normally clear the pressed state, so it is cleared by
			// hand.
			setPressed(false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
