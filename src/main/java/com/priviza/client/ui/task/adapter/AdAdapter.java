/*
 * Builds one full-size image page per Ad for a view pager, loading the ad picture through the base
 * class's cached image loader with a large default placeholder. Tapping a page routes by ad type:
 * type 1 opens WXEntryActivity on the ad URL with no toolbar, type 2 opens TaskDetailActivity for
 * the related item, and any other type ignores the tap.
 */
package com.priviza.client.ui.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.taldeno.core.adapter.BaseCacheListPagerAdapter;

import com.priviza.client.R;
import com.priviza.client.model.Ad;
import com.priviza.client.ui.task.TaskDetailActivity;
import com.priviza.client.wxapi.WXEntryActivity;

public class AdAdapter extends BaseCacheListPagerAdapter<Ad> {

	public AdAdapter(Context context) {
		super(context);
	}

	@Override
	public View getAdapterView(PagerAdapter adapter, View container,
			final int position) {

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(mParams);
		
		// Declared final so the click listener below keeps acting on this page's ad, whatever page
		// the pager shows later.
		final Ad ad = this.getItem(position);
		
		setCacheImage(iv, ad.getPic(),R.drawable.img_default_big, 1);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (ad.getAd_type() == 1) {					
					Intent intent = new Intent(context, WXEntryActivity.class);
					intent.putExtra(WXEntryActivity.INTENT_URL, ad.getAd_url());
					intent.putExtra(WXEntryActivity.INTENT_NO_TOOLBAR, true);
					context.startActivity(intent);
				}else if (ad.getAd_type() == 2) {					
					Intent intent = new Intent(context, TaskDetailActivity.class);
					intent.putExtra("id", ad.getRelated());
					context.startActivity(intent);
				}
				
			}
		});
		
		return iv;
	}
}
