/*
 * Grid adapter that shows each HomeBrandBean as one cached image sized to a third of the screen
 * width and stretched to fit it. Rows are inflated once and reused, with a ViewHolder kept in the
 * view tag so later calls skip the view lookup.
 */
package com.priviza.client.ui.task.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;
import cn.taldeno.core.util.ViewUtil;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.HomeBrandBean;

public class HomeBrandAdapter extends BaseCacheListAdapter<HomeBrandBean>{
	
	private LayoutInflater inflater;
	private FyApplication app;
	
	public HomeBrandAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		app = (FyApplication) context.getApplicationContext();
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup group) {
		
		ViewHolder holder;
		
		// A null view means there is nothing to recycle, so a new row is inflated and its holder
		// is attached as the tag.
		if(view == null){
			
			view = inflater.inflate(R.layout.item_home_brand, null);
			
			holder = new ViewHolder();
			
			holder.imageView = (ImageView) view.findViewById(R.id.image);
			
			view.setTag(holder);

		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		HomeBrandBean bean = getItem(pos);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int padding = 10;
		
		// three items per row, with side paddings subtracted; height keeps the 158:126 ratio
		int itemWidth = (dm.widthPixels - ViewUtil.dip2pix(dm, padding)*2 - ViewUtil.dip2pix(dm, 10)*2)/3;
		// Integer maths truncates both sizes. For example, if each 10 dp step is 30 px on a 1080
		// px screen, the width is (1080-60-60)/3 = 320 and the height is 320*126/158, about 255.
		int itemHeight = (int) (itemWidth*126.0/158.0);
		
		ViewGroup.LayoutParams par = holder.imageView.getLayoutParams();
		par.height = itemHeight;
		par.width = itemWidth;
		holder.imageView.setLayoutParams(par);
		
		setCacheImage(holder.imageView, bean.getPic(),R.drawable.img_default_small,1, ImageView.ScaleType.FIT_XY);
				
		return view;
	}
	
	private class ViewHolder {
		ImageView imageView;
	}
	
	
}
