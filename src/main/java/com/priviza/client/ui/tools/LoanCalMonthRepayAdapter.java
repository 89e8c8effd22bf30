/*
 * Lists one row per repayment period from AdapterDataList items and formats the three payment
 * amounts with MathUtil.d2StrWith2Dec. Which columns show depends on the loan type read from the
 * LoanCalResultMethodTwo given at construction, so every row follows the same result.
 */
package com.priviza.client.ui.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.util.MathUtil;

import com.priviza.client.R;

/**
 * 等额本金每月还款列表：期数、商贷月供、公积金月供、组合月供合计
 */
class LoanCalMonthRepayAdapter extends BaseListAdapter<AdapterDataList> {
	private Context context;
	private LoanCalResultMethodTwo result;

	public LoanCalMonthRepayAdapter(Context context, LoanCalResultMethodTwo result) {
		super(context);
		this.context = context;
		this.result = result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_loan_cal_method_two_result, null);
			holder = new ViewHolder();
			holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			holder.tvMonthRepayBusiness = (TextView) convertView.findViewById(R.id.tvMonthRepayBusiness);
			holder.tvMonthRepayFound = (TextView) convertView.findViewById(R.id.tvMonthRepayFound);
			holder.tvMonthRepayAll = (TextView) convertView.findViewById(R.id.tvMonthRepayAll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdapterDataList item = list.get(position);
		LoanCalActivity.LoanType type = result.getLoanType();
		holder.tvMonth.setText(item.getLoantime() + "期");
		holder.tvMonthRepayBusiness.setText(MathUtil.d2StrWith2Dec(item.getMonthRepayBusiness()));
		holder.tvMonthRepayFound.setText(MathUtil.d2StrWith2Dec(item.getMonthRepayFound()));
		holder.tvMonthRepayAll.setText(MathUtil.d2StrWith2Dec(item.getMonthRepayAll()));
		// Visibility is set on every row because rows are recycled. BUSINESS shows only the
		// business column, FOUND shows only the found column, and MIX shows both plus the total;
		// BUSINESS, for example, hides tvMonthRepayFound and tvMonthRepayAll.
		holder.tvMonthRepayBusiness.setVisibility(type == LoanCalActivity.LoanType.FOUND ? View.GONE : View.VISIBLE);
		holder.tvMonthRepayFound.setVisibility(type == LoanCalActivity.LoanType.BUSINESS ? View.GONE : View.VISIBLE);
		holder.tvMonthRepayAll.setVisibility(type == LoanCalActivity.LoanType.MIX ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView tvMonth, tvMonthRepayBusiness, tvMonthRepayFound, tvMonthRepayAll;
	}
}
