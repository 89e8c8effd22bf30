/*
 * Shows a list of picture URLs in a swipeable full-screen album, starting at the index passed in
 * the intent, under a header bar with back and download buttons. initView reads piclist and
 * mPosition, so preparedCreate must have filled them from the intent first. The album's change
 * callback keeps mPosition on the shown picture, which the download button uses to choose the URL
 * to save. Switching full-screen mode fades the header out or in.
 */
package com.priviza.client.ui.task;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.adapter.BaseAlbumAdapter;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.view.AlbumView;

import com.priviza.client.R;
import com.priviza.client.model.Photo;
import com.priviza.client.task.SaveImageAsync;

import java.util.List;

/**
 * 图片详情
 * 
 */
public class AblumFullScreenActivity extends BaseCommonActivity {

	public static final String INTENT_POSITION = "position";
	public static final String INTENT_PICS = "pic_list";
	private AlbumView albumView;
	private BaseAlbumAdapter adapter;
	private int mPosition = 0;
	private List<String> piclist;
	private AlphaAnimation showAnimation, hideAnimation;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ablum_fullscreen);
		piclist = getIntent().getStringArrayListExtra(INTENT_PICS);
		mPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
	}

	protected void initView() {
		// 头部--返回
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 下载
		findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String picurl = piclist.get(mPosition);
				long date = System.currentTimeMillis();
				// The millisecond clock makes each name distinct per click, e.g. a time of 1234
				// gives "priviza1234.jpg".
				String filename = "priviza"+date+".jpg";
				Photo photoItem = new Photo(filename, picurl);
				// Saving only starts when external storage is mounted; otherwise the user just
				// sees a toast.
				if (FileUtil.isSDCARDMounted()) {
					new SaveImageAsync(AblumFullScreenActivity.this, filename).execute(photoItem);
				} else {
					AblumFullScreenActivity.this.showToast("SD卡不存在或不可用");
				}
			}
		});
		// 显示的动画效果
				showAnimation = new AlphaAnimation(0, 1);
				// Fill-after keeps the final alpha once the 500 ms fade ends, so the header stays
				// hidden or shown.
				showAnimation.setFillAfter(true);
				showAnimation.setDuration(500);
				// 隐藏的动画效果
				hideAnimation = new AlphaAnimation(1, 0);
				hideAnimation.setFillAfter(true);
				hideAnimation.setDuration(500);

		albumView = (AlbumView) findViewById(R.id.albumView);

		adapter = new BaseAlbumAdapter(AblumFullScreenActivity.this);
		adapter.setResBg(R.drawable.img_default_big);
		adapter.addAll(piclist);
		adapter.notifyDataSetChanged();
		albumView.setAdapter(adapter);
		albumView.setCurrentPosition(mPosition);
		albumView.setAlbumViewListener(new AlbumView.AlumViewListener() {

			@Override
			public void onFullScreen(boolean fullScreen, int position) {
				CorePreferences.DEBUG("onFullScreen: " + fullScreen);
				if (fullScreen) {
					findViewById(R.id.head_layout).startAnimation(hideAnimation);
					// The visibility is set as well as the fade so that an invisible header no
					// longer takes touches.
					findViewById(R.id.head_layout).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.head_layout).startAnimation(showAnimation);
					findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onChange(int position) {
				// Tracking the shown index here is what lets the download button save the current
				// picture rather than the starting one.
				mPosition = position;
			}
		});
		albumView.setFullScreen(false);
	}

	protected void initData() {
	}

}
