/*
 * Pager adapter that shows each HouseTypeInfo's image as one page, fitted with its aspect ratio
 * kept. It uses the same URL and loader setting as the HouseTypeAdapter rows but adds no click
 * handling.
 */
package com.priviza.client.ui.task.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.taldeno.core.adapter.BaseCacheListPagerAdapter;

import com.priviza.client.R;
import com.priviza.client.model.HouseTypeInfo;

public class HouseTypePicAdapter extends BaseCacheListPagerAdapter<HouseTypeInfo>{
	
	public HouseTypePicAdapter(Context context) {
		
		super(context);
		
	}
	
	@Override
	public View getAdapterView(PagerAdapter adapter, View container,
			int position) {
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		
		ImageView iv = new ImageView(context);
		
		// The position comes straight from the pager, so it must fall within the base list's size.
		HouseTypeInfo info = this.getItem(position);
		
		setCacheImage(iv, info.getP_url(), R.drawable.img_default_small, 4, ImageView.ScaleType.FIT_CENTER);
		
		return iv;
	}
}
