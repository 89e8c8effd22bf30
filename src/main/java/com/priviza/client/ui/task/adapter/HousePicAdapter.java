/*
 * Pages through a house's photos, each shown in a HeaderScaleImageView. Every page shares the one
 * HeaderScaleController passed in by the owner. Tapping any photo opens
 * AblumFullScreenActivityHouseDetailPics with the tapped index, the full photo list and the house,
 * so the full-screen view starts at the same picture.
 */
package com.priviza.client.ui.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.taldeno.core.adapter.BaseCacheListPagerAdapter;
import cn.taldeno.core.view.scaleablescrollview.HeaderScaleController;

import com.priviza.client.R;
import com.priviza.client.model.House;
import com.priviza.client.model.HousePhotoInfo;
import com.priviza.client.ui.task.AblumFullScreenActivityHouseDetailPics;
import com.priviza.client.ui.view.HeaderScaleImageView;

import java.io.Serializable;

public class HousePicAdapter extends BaseCacheListPagerAdapter<HousePhotoInfo> {

	/**
	 * Kept only to pass on to the full-screen activity when a photo is tapped.
	 */
	private House house;
	
	HeaderScaleController controller;
	
	public HousePicAdapter(Context context,House house,HeaderScaleController controller) {
		super(context);
		this.house = house;
		this.controller = controller;
	}

	@Override
	public View getAdapterView(PagerAdapter adapter, View container,
			final int position) {
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		
		HeaderScaleImageView iv = new HeaderScaleImageView(context);
		iv.setHeaderScaleController(controller);
		
		HousePhotoInfo info = this.getItem(position);
		
		setCacheImage(iv, info.getPath(), R.drawable.img_default_big, 1, ImageView.ScaleType.FIT_CENTER);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,AblumFullScreenActivityHouseDetailPics.class);
				intent.putExtra("position", position);
				// The cast succeeds only if the list held by the base adapter is itself
				// Serializable; otherwise the tap throws ClassCastException.
				intent.putExtra("pic_list", (Serializable)getList());
				intent.putExtra("house", house);
				context.startActivity(intent);
			}
		});
		
		return iv;
	}
	
}
