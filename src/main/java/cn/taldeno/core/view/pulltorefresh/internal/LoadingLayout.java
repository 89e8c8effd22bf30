/*
 * Header view that turns pull distance into an arrow rotation and shows pull, release or
 * refreshing text as the drag advances. init inflates the header layout into this view and keeps
 * its text, image and progress children; the state methods then switch their text and visibility.
 * Most state changes apply only in pull-down mode; pull-up mode hides the image and keeps the
 * progress bar showing.
 */
package cn.taldeno.core.view.pulltorefresh.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.taldeno.core.R;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;

public class LoadingLayout extends AbstractLoadingLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	private TextView mHeaderText;
	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;

	private String mPullLabel;
	private String mRefreshingLabel;
	private String mReleaseLabel;
	private int mode;

	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
			String refreshingLabel) {
		super(context, mode, releaseLabel, pullLabel, refreshingLabel);
	}

	@Override
	public void init(Context context, final int mode, String releaseLabel, String pullLabel,
			String refreshingLabel) {
		this.mode = mode;
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this);
		mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		mHeaderImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);

		mReleaseLabel = releaseLabel;
		mPullLabel = pullLabel;
		mRefreshingLabel = refreshingLabel;
		// Pull-up mode hides the arrow image for good, since no later method makes it visible
		// again outside pull-down mode; any other mode shows the refresh icon.
		switch (mode) {
		case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
			mHeaderImage.setVisibility(GONE);
			break;
		default:
			mHeaderImage.setImageResource(R.drawable.ic_refresh);
			break;
		}
	}

	public void reset() {
		// Pull-down restores the arrow and hides the spinner; other modes only show the spinner
		// and leave the image as init set it.
		if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			mHeaderText.setText(mPullLabel);
			mHeaderImage.setVisibility(VISIBLE);
			mHeaderProgress.setVisibility(GONE);
		} else {
			mHeaderProgress.setVisibility(VISIBLE);
			mHeaderText.setText(mPullLabel);
		}
	}

	public void releaseToRefresh() {
		if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			mHeaderText.setText(mReleaseLabel);
		}
	}

	public void refreshing() {
		if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			mHeaderText.setText(mRefreshingLabel);
			mHeaderImage.setVisibility(GONE);
			mHeaderProgress.setVisibility(VISIBLE);
		}
	}

	public void pullToRefresh() {
		if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
			mHeaderText.setText(mPullLabel);
		}
	}

	/**
	 * Does nothing, so no last-update text is ever shown.
	 */
	public void setLastUpdate(CharSequence lastUpdate) {
	}

	@Override
	public void onPull(int scrollY, int height) {
		// Example: scrollY -200 and height 400 give ratio 100/400 = 0.25, so the arrow turns 90
		// degrees; a full turn needs a pull of twice the height.
		int movesroll = Math.abs(scrollY);// 移动的scrollY，向下拉时为负数，所以取绝对值
		float ratio = (movesroll * 0.5f) / height;
		mHeaderImage.setRotation(360f * ratio);
		// 此处刷新箭头旋转度数，为了增加一点旋转的平滑度，移动值*0.5
	}

}
