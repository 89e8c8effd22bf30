/*
 * Full-screen picture viewer that pages through a list of image URLs passed in the launch intent,
 * starting at a given index. An optional house-type list in the same intent is matched to the
 * pictures by index and fills three caption views for the current page. A tap into full screen
 * fades out the header and footer bars, and leaving full screen fades them back in. The download
 * button saves the picture on screen in the background. mPosition is shared by the paging
 * listener, the caption code and the download handler, so all three act on the same page.
 */
package com.priviza.client.ui.task;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.adapter.BaseAlbumAdapter;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.view.AlbumView;

import com.priviza.client.R;
import com.priviza.client.model.HouseTypeInfo;
import com.priviza.client.model.Photo;
import com.priviza.client.task.SaveImageAsync;

import java.util.List;

public class PicShowActivity extends BaseCommonActivity {

	public static final String INTENT_PICS = "pic_list";
	public static final String INTENT_POSITION = "position";
	public static final String INTENT_HOUSE_TYPE = "houseType";

	/** 展示的图片 , 户型信息*/
	private List<String> piclist; 
	private List<HouseTypeInfo> typeList;
	private int mPosition;

	private AlbumView albumView;
	private BaseAlbumAdapter adapter;
	private TextView houseTypeView;
	private TextView areaView;
	private TextView house_merit;
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;

	@SuppressWarnings("unchecked")
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_pic);

		// These extras must be read here because initView and initData use piclist, mPosition and
		// typeList. A missing position defaults to the first picture.
		piclist=this.getIntent().getStringArrayListExtra(INTENT_PICS);
		mPosition=this.getIntent().getIntExtra(INTENT_POSITION, 0);
		typeList=(List<HouseTypeInfo>) this.getIntent().getSerializableExtra(INTENT_HOUSE_TYPE);

	}

	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicShowActivity.this.finish();
			}
		});
		findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPosition is kept current by onChange, so this saves the page being viewed.
				String picurl=piclist.get(mPosition);
				long currentTime = System.currentTimeMillis();
				// A millisecond timestamp makes each name unique per click, for example
				// "fgjsell1234567890123.jpg".
				String filename = "fgjsell"+currentTime+".jpg";
				Photo mPhoto = new Photo(filename,picurl);
				if (FileUtil.isSDCARDMounted()) {
					new SaveImageAsync(PicShowActivity.this, filename).execute(mPhoto);
				} else {
					showToast("SD卡不存在或不可用");
				}
			}
		});
		houseTypeView = (TextView) findViewById(R.id.house_type);
		areaView = (TextView) findViewById(R.id.area);
		house_merit = (TextView) findViewById(R.id.house_merit);
		
		showAnimation=new AlphaAnimation(0, 1);
		// fillAfter keeps the final alpha after the 500 ms fade ends, instead of snapping back to
		// the starting value.
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(500L);
		
		hideAnimation=new AlphaAnimation(1, 0);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(500L);

		albumView = (AlbumView) findViewById(R.id.albumView);
		adapter = new BaseAlbumAdapter(this);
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
					findViewById(R.id.bottom_layout).startAnimation(hideAnimation);
					
					// The views are also made INVISIBLE so the hidden bars stop taking touches
					// once they have faded out.
					findViewById(R.id.head_layout).setVisibility(View.INVISIBLE);
					findViewById(R.id.bottom_layout).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.head_layout).startAnimation(showAnimation);
					findViewById(R.id.bottom_layout).startAnimation(showAnimation);
					
					findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onChange(int position) {
				mPosition=position;
				// Pictures beyond the end of the type list leave the previous captions unchanged.
				// For example, with 3 types and 5 pictures, paging to index 4 keeps the captions
				// of the last page that had a type.
				if (typeList!=null&&mPosition<typeList.size()) {
					HouseTypeInfo typeinfo=typeList.get(mPosition);
					houseTypeView.setText(typeinfo.getP_name()+"("+typeinfo.getP_layout()+")");
					areaView.setText(typeinfo.getP_area());
					house_merit.setText(typeinfo.getP_merit());
				}
			}
		});
		
		// The viewer starts in normal mode with the bars showing.
		albumView.setFullScreen(false);
	}

	@Override
	protected void initData() {
		// Fills the captions for the starting picture. The text views it writes to are assigned in
		// initView, so that method must run first.
		if (typeList!=null&&mPosition<typeList.size()) {
			HouseTypeInfo typeinfo=typeList.get(mPosition);
			houseTypeView.setText(typeinfo.getP_name()+"("+typeinfo.getP_layout()+")");
			areaView.setText(typeinfo.getP_area());
			house_merit.setText(typeinfo.getP_merit());
		}
	}

}
