/*
 * Binds AccountRecord rows from the base adapter's list to a three-column item, reusing recycled
 * rows through a ViewHolder kept in the view tag. The status column comes from getStatus, which
 * RechargeRecordListAdapter overrides.
 */
package com.priviza.client.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.model.AccountRecord;

/**
 * 提现记录：金额、时间、提现状态
 */
public class CashRecordListAdapter extends BaseCacheListAdapter<AccountRecord> {

	public CashRecordListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its three TextViews are looked up once; recycled rows reuse
		// the holder and skip repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_cash_recharge_record, null);
			holder = new ViewHolder();
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountRecord item = list.get(position);
		holder.tv_amount.setText(item.getAmount());
		holder.tv_datetime.setText(item.getDatetime());
		holder.tv_status.setText(getStatus(item));
		return convertView;
	}

	/**
	 * Subclass hook; by default the server's status text is shown unchanged.
	 */
	protected String getStatus(AccountRecord item) {
		return item.getStatu_str();
	}

	private class ViewHolder {
		TextView tv_amount, tv_datetime, tv_status;
	}
}
