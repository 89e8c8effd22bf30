/*
 * List adapter that fills one row for each HouseTypeInfo with its cached image and four text
 * fields: rooms, area, name and sale status. Recycled rows are reused, but with no holder every
 * call looks up all five child views again.
 */
package com.priviza.client.ui.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.model.HouseTypeInfo;

public class HouseTypeAdapter extends BaseCacheListAdapter<HouseTypeInfo>{
	
	private LayoutInflater inflater;

	public HouseTypeAdapter(Context context) {
		
		super(context);
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup group) {
		
		if(view == null){		
			view = inflater.inflate(R.layout.item_housetype_list, null);
		}		
		
		ImageView image = (ImageView) view.findViewById(R.id.image);		
		TextView tv_house_type_rooms = (TextView) view.findViewById(R.id.tv_house_type_rooms);
		TextView tv_house_type_area = (TextView) view.findViewById(R.id.tv_house_type_area);
		TextView tv_house_type_name = (TextView) view.findViewById(R.id.tv_house_type_name);
		TextView tv_sellstatus = (TextView) view.findViewById(R.id.tv_sellstatus);
		
		HouseTypeInfo info = getItem(pos);
		
		// Uses the small placeholder and passes 4 as the loader's extra argument, the same value
		// HouseTypePicAdapter uses for these images.
		setCacheImage(image, info.getP_url(), R.drawable.img_default_small, 4);
		
		tv_house_type_area.setText(info.getP_area());
		tv_house_type_rooms.setText(info.getP_layout());
		tv_house_type_name.setText(info.getP_name());
		tv_sellstatus.setText(info.getP_ss());
				
		return view;
	}	
}
