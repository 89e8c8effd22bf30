/*
 * Binds push messages to list rows, reusing row views through a holder kept in the view tag. Each
 * row shows the message content and its push time formatted as a date with TimeUtil and a
 * year-month-day pattern. Every row gets the same status icon, whatever the message data.
 */
package com.priviza.client.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;
import cn.taldeno.core.util.TimeUtil;

import com.priviza.client.R;
import com.priviza.client.model.Message;

public class MyMessageAdapter extends BaseCacheListAdapter<Message>{

	private LayoutInflater inflater;

	public MyMessageAdapter(Context context) {
		super(context);
		inflater=LayoutInflater.from(context);
		
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup group) {
		ViewHolder viewholder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_my_message, null);
			viewholder=new ViewHolder();
			viewholder.tv_content=((TextView) convertView.findViewById(R.id.tv_content));
			viewholder.tv_addtime=((TextView) convertView.findViewById(R.id.tv_addtime));
			viewholder.icon_status=(ImageView)convertView.findViewById(R.id.icon_status);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder)convertView.getTag();
		}
		Message data=getItem(pos);
		
		viewholder.icon_status.setImageResource(R.drawable.icon_alarm_status_unreach);
		// The pattern keeps only year, month and day, so two messages pushed on the same day show
		// the same date text.
		viewholder.tv_addtime.setText(TimeUtil.toDateWithFormat(data.getPushtime(),"yyyy年MM月dd日"));
		viewholder.tv_content.setText(data.getContent());
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_content,tv_addtime;
		ImageView icon_status;
	}

}
