/*
 * Binds account records to list rows, caching each row's text views in a holder stored in the
 * row's tag so recycled rows skip the lookups. The type string fixed at construction sets the
 * style of every row's amount. Type "1" shows a red amount with a plus sign, "2" a gray one with a
 * minus sign, and "3" a green bare number with a frozen icon. Any other type, null included,
 * leaves the amount view as the layout or a recycled row left it.
 */
package com.priviza.client.ui.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.model.AccountRecord;

public class AccountRecordListAdapter extends BaseCacheListAdapter<AccountRecord>{
	/**
	 * Compared with equals on string constants in getView, so a null type is allowed and simply
	 * matches no branch.
	 */
	private String type;
	public AccountRecordListAdapter(Context context,String type) {
		super(context);
		this.type=type;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list_mili_account, null);
			holder=new ViewHolder();
			holder.tv_desc=(TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_datetime=(TextView) convertView.findViewById(R.id.tv_datetime);
			holder.tv_amount=(TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		AccountRecord item=list.get(position);
		holder.tv_desc.setText(item.getDes());
		holder.tv_datetime.setText(item.getDatetime());
		
		if ("1".equals(type)) {
			holder.tv_amount.setTextColor(context.getResources().getColor(R.color.red));
			// Removes any compound drawable, so only the type "3" branch ever shows the icon.
			holder.tv_amount.setCompoundDrawables(null, null, null, null);
			holder.tv_amount.setText("+"+item.getAmount()+"米粒");
		}else if ("2".equals(type)) {
			holder.tv_amount.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tv_amount.setCompoundDrawables(null, null, null, null);
			holder.tv_amount.setText("-"+item.getAmount()+"米粒");
		}else if ("3".equals(type)) {
			holder.tv_amount.setTextColor(context.getResources().getColor(R.color.green));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.ico_frozen_mili);
			// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
			// its own minimum width and height first.
			drawable.setBounds(0,0, drawable.getMinimumWidth(),
			drawable.getMinimumHeight());
			holder.tv_amount.setCompoundDrawables(drawable, null, null, null);
			// No sign or unit here; the empty-string prefix turns the amount into text whatever
			// type getAmount returns.
			holder.tv_amount.setText(""+(item.getAmount()));
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView tv_desc,tv_datetime,tv_amount;
	}
}
