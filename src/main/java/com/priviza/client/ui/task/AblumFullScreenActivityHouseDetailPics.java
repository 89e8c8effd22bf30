/*
 * Shows a house's photos from the intent in a swipeable album, opening at the given position, with
 * a scrollable strip of category tabs. initData builds one tab for each non-empty photo group of
 * the House, in a fixed order. Each tab covers an index range taken from cumulative group sizes,
 * so the tabs line up with the album only when the photo list holds the groups in that same order.
 * The album's change callback updates the name, the counter, the highlighted tab and mPosition,
 * which the download button reads. initData uses views that initView looks up, so initView must
 * run first.
 */
package com.priviza.client.ui.task;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.adapter.BaseAlbumAdapter;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.AlbumView;

import com.priviza.client.R;
import com.priviza.client.model.House;
import com.priviza.client.model.HousePhotoInfo;
import com.priviza.client.model.Photo;
import com.priviza.client.task.SaveImageAsync;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼盘详情图片一览
 */
public class AblumFullScreenActivityHouseDetailPics extends BaseCommonActivity {

	/**
	 * INTENT_PICS must hold an ArrayList of HousePhotoInfo and INTENT_HOUSE a House, to match the
	 * casts in preparedCreate.
	 */
	public static final String INTENT_POSITION = "position";
	public static final String INTENT_PICS = "pic_list";
	public static final String INTENT_HOUSE = "house";
	private AlbumView albumView;// 照片滑动显示框
	private BaseAlbumAdapter adapter;
	private int mPosition = 0;
	private List<HousePhotoInfo> piclist;// 图片信息
	private List<String> picStrList;// 图片信息--全部照片
	private House house;
	private TextView tv_nums;
	private TextView tv_name;
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	private LinearLayout layout_photo_type;// 图片类型布局
	private LinkedHashMap<String, List<HousePhotoInfo>> picTypes = new LinkedHashMap<String, List<HousePhotoInfo>>();
	private HorizontalScrollView scrollview;// 图片类型布局--可滚动
	/**
	 * One entry per tab, in tab order, with inclusive photo index ranges; setViewRefStyle relies
	 * on this order to add up tab widths.
	 */
	private List<ViewRef> viewRefList = new ArrayList<ViewRef>();// 图片类型列表--保存与照片位置相关的范围

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ablum_fullscreen_house_detail);
		piclist = (ArrayList<HousePhotoInfo>) getIntent().getSerializableExtra(INTENT_PICS);
		// The intent position is a 0-based index into the photo list.
		mPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
		house = (House) getIntent().getSerializableExtra(INTENT_HOUSE);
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
				// Saves the photo at mPosition under a name built from the current time, e.g. "fy"
				// followed by the milliseconds and ".jpg"; without mounted storage it only shows a
				// toast.
				String picurl = piclist.get(mPosition).getPath();
				long date = System.currentTimeMillis();
				String filename = "fy" + date + ".jpg";
				Photo photoItem = new Photo(filename, picurl);
				if (FileUtil.isSDCARDMounted()) {
					new SaveImageAsync(AblumFullScreenActivityHouseDetailPics.this, filename).execute(photoItem);
				} else {
					AblumFullScreenActivityHouseDetailPics.this.showToast("SD卡不存在或不可用");
				}
			}
		});
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		layout_photo_type = (LinearLayout) findViewById(R.id.layout_photo_type);
		picStrList = new ArrayList<String>();

		for (HousePhotoInfo info : piclist) {
			picStrList.add(info.getPath());
		}
		// 显示的动画效果
		showAnimation = new AlphaAnimation(0, 1);
		// fillAfter keeps the header at its final opacity after the animation ends.
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(500);
		// 隐藏的动画效果
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(500);

		albumView = (AlbumView) findViewById(R.id.albumView);
		adapter = new BaseAlbumAdapter(AblumFullScreenActivityHouseDetailPics.this);
		adapter.setResBg(R.drawable.img_default_big);
		adapter.addAll(picStrList);
		adapter.notifyDataSetChanged();
		albumView.setFullScreen(false);
		albumView.setAdapter(adapter);
		albumView.setCurrentPosition(mPosition);
		albumView.setAlbumViewListener(new AlbumView.AlumViewListener() {

			@Override
			public void onFullScreen(boolean fullScreen, int position) {
				CorePreferences.DEBUG("onFullScreen: " + fullScreen);
				if (fullScreen) {// 隐藏头部
					findViewById(R.id.head_layout).setVisibility(View.INVISIBLE);
					findViewById(R.id.head_layout).startAnimation(hideAnimation);
				} else {// 显示头部
					findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.head_layout).startAnimation(showAnimation);
				}
			}

			@Override
			public void onChange(int position) {
				// position is 0-based and the counter is 1-based: position 2 of 10 photos shows
				// "3/10".
				tv_name.setText(piclist.get(position).getPicname());
				tv_nums.setText(position + 1 + "/" + piclist.size());
				setViewRefStyle(position);
				mPosition = position;
			}
		});
		albumView.setFullScreen(false);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_nums = (TextView) findViewById(R.id.tv_nums);
	}

	@Override
	protected void initData() {
		// 设置--图片信息
		tv_name.setText(piclist.get(mPosition).getPicname());
		// 设置--图片序号
		tv_nums.setText(mPosition + 1 + "/" + piclist.size());
		// Only non-empty groups get a tab, so tab order and index ranges skip missing groups.
		if (house.getPhotoimpression() != null && house.getPhotoimpression().size() > 0) {
			picTypes.put("效果图", house.getPhotoimpression());
		}
		if (house.getPhotoreality() != null && house.getPhotoreality().size() > 0) {
			picTypes.put("实景图", house.getPhotoreality());
		}
		if (house.getPhotoHomeSimple() != null && house.getPhotoHomeSimple().size() > 0) {
			picTypes.put("户型图", house.getPhotoHomeSimple());
		}
		if (house.getPhotosupport() != null && house.getPhotosupport().size() > 0) {
			picTypes.put("配套图", house.getPhotosupport());
		}
		if (house.getPhototemplate() != null && house.getPhototemplate().size() > 0) {
			picTypes.put("样板间", house.getPhototemplate());
		}
		if (house.getPhototraffic() != null && house.getPhototraffic().size() > 0) {
			picTypes.put("交通图", house.getPhototraffic());
		}

		int idx = 0;
		// 20 dp converted to pixels for the device's display metrics.
		int padding = ViewUtil.dip2pix(mApplication.getMetrics(), 20);
		for (Map.Entry<String, List<HousePhotoInfo>> entry : picTypes.entrySet()) {
			TextView tv = new TextView(this);
			tv.setText(entry.getKey());

			// The first photo index of this group, so tapping a tab jumps to the group's first
			// photo.
			final int tPosition = idx;
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					albumView.setCurrentPosition(tPosition);
				}
			});
			tv.setPadding(padding, padding, padding, padding);
			// Example: 3 impression photos, then 2 reality photos, give ranges [0,2] and [3,4],
			// and idx moves to 5.
			viewRefList.add(new ViewRef(idx, idx + entry.getValue().size() - 1, tv));
			idx += entry.getValue().size();
			layout_photo_type.addView(tv);
		}
		// Posted so the tabs have been laid out and report real widths before setViewRefStyle
		// reads them.
		scrollview.post(new Runnable() {

			@Override
			public void run() {
				setViewRefStyle(mPosition);
			}
		});
	}

	class ViewRef {
		int start;
		int end;
		TextView tv;

		public ViewRef(int start, int end, TextView tv) {
			this.start = start;
			this.end = end;
			this.tv = tv;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public TextView getTv() {
			return tv;
		}

		public void setTv(TextView tv) {
			this.tv = tv;
		}

		public boolean isInRange(int idx) {
			return idx >= start && idx <= end;
		}
	}

	/**
	 * Highlights the tab whose range holds currPosition and scrolls to centre it: target = tab's
	 * left edge − screenWidth/2 + tabWidth/2. Example: 100 px tabs on a 720 px screen, third tab:
	 * 200 − 360 + 50 = −110.
	 */
	public void setViewRefStyle(int currPosition) {
		int w = 0;
		for (ViewRef viewRef : viewRefList) {
			if (viewRef.isInRange(currPosition)) {
				viewRef.getTv().setTextAppearance(this, R.style.font16_title_select);
				scrollview.smoothScrollTo(w - mApplication.getScreenWidth() / 2 + viewRef.getTv().getWidth() / 2, 0);
			} else {
				viewRef.getTv().setTextAppearance(this, R.style.font16_white);
			}
			// Added after the check, so w is the left edge of the next tab (tabs sit side by side
			// with no margins).
			w += viewRef.getTv().getWidth();
		}
	}
}
