package com.priviza.client.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.priviza.client.R;
import com.priviza.client.model.AccountRecord;

/**
 * 充值记录：金额、时间、充值方式（pay_type 1 支付宝，2 微信）及状态
 */
public class RechargeRecordListAdapter extends BaseCacheListAdapter<AccountRecord> {

	public RechargeRecordListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
		String way = getPayWay(item.getPay_type());
		if (!TextUtils.isEmpty(item.getStatu_str())) {
			way = way + "(" + item.getStatu_str() + ")";
		}
		holder.tv_status.setText(way);
		return convertView;
	}

	private String getPayWay(String payType) {
		if ("1".equals(payType)) {
			return "支付宝";
		} else if ("2".equals(payType)) {
			return "微信";
		}
		return payType == null ? "" : payType;
	}

	private class ViewHolder {
		TextView tv_amount, tv_datetime, tv_status;
	}
}
