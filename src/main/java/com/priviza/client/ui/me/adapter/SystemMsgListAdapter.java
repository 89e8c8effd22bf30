/*
 * Binds SystemMsgBean items to message rows, with a ViewHolder kept in the view tag. isread 0
 * marks a message unread, so its title is bold and the marker icon shows; any other value shows
 * the message as read.
 */
package com.priviza.client.ui.me.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.model.SystemMsgBean;

import java.util.List;

/**
 * 系统消息列表：标题、内容摘要、时间，未读消息标题加粗并显示未读标记
 */
public class SystemMsgListAdapter extends BaseCacheListAdapter<SystemMsgBean> {

	public SystemMsgListAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the adapter's own list, not a copy, so callers can change items such as read flags
	 * and then refresh the view.
	 */
	public List<SystemMsgBean> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_msg, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_addtime = (TextView) convertView.findViewById(R.id.tv_addtime);
			holder.icon_status = convertView.findViewById(R.id.icon_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SystemMsgBean item = list.get(position);
		boolean unread = item.getIsread() == 0;
		holder.tv_title.setText(item.getTitle());
		// Both states are set on every call, because a recycled row would otherwise keep the
		// previous item's bold title or marker. INVISIBLE keeps the marker's space, so the text
		// does not shift.
		holder.tv_title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
		holder.tv_msg.setText(item.getMsg());
		holder.tv_addtime.setText(item.getAddtime());
		holder.icon_status.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_msg, tv_addtime;
		View icon_status;
	}
}
