/*
 * Shows the result of a loan calculation that arrives in the launching Intent as a serialized
 * LoanCalResultMethodTwo. initView caches the header, totals and label views, and initData must
 * run after it, because it writes into those fields. initData chooses the commercial, housing-fund
 * or combined figures by loan type, shows the matching column labels, and fills the list with one
 * row per month through LoanCalMonthRepayAdapter.
 */
package com.priviza.client.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.MathUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;

import java.util.List;

/**
 * 贷款计算结果页面,按月列出还款额
 */
public class LoanCalMethodTwoResultActivity extends BaseCommonActivity {

    /**
     * Summary fields: the loan amount, the total repayment and the total interest. The figures
     * they show depend on the loan type.
     */
    private TextView tvUserLoanMoneyAll, tvTotalRepayAll, tvTotalRateAll;

    /**
     * List of monthly repayment rows. Its adapter is created in initData.
     */
    private ListView mothRepays;
    /**
     * Column headers for the commercial, fund and combined monthly amounts. initData shows only
     * those that apply to the loan type.
     */
    private TextView labelMonthRepayBusiness, labelMonthRepayFound, labelMonthRepayAll;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.loan_cal_method_two_result_layout);
    }

    @Override
    protected void initView() {
        HeadNavigateView head_view = (HeadNavigateView) findViewById(R.id.head_view);
        // The header's left button closes the page and returns to the previous screen.
        head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvUserLoanMoneyAll = (TextView) findViewById(R.id.tvUserLoanMoneyAll);
        tvTotalRepayAll = (TextView) findViewById(R.id.tvTotalRepayAll);
        tvTotalRateAll = (TextView) findViewById(R.id.tvTotalRateAll);
        mothRepays = (ListView) findViewById(R.id.mothRepays);
        labelMonthRepayBusiness = (TextView) findViewById(R.id.labelMonthRepayBusiness);
        labelMonthRepayFound = (TextView) findViewById(R.id.labelMonthRepayFound);
        labelMonthRepayAll = (TextView) findViewById(R.id.labelMonthRepayAll);
    }

    @Override
    protected void initData() {
        // The Intent must carry this extra under INTENT_NAME. If it is missing, loanCalResult is
        // null and the getLoanType call below throws.
        LoanCalResultMethodTwo loanCalResult = (LoanCalResultMethodTwo) getIntent().getSerializableExtra(LoanCalResultMethodTwo.INTENT_NAME);
        // Commercial only: the summaries use the Business getters, and only the commercial column
        // header stays visible.
        if (loanCalResult.getLoanType() == LoanCalActivity.LoanType.BUSINESS) {//商业
            tvUserLoanMoneyAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getUserLoanMoneyBusiness())));
            tvTotalRepayAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRepayBusiness())));
            tvTotalRateAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRateBusiness())));
            labelMonthRepayBusiness.setVisibility(View.VISIBLE);
            labelMonthRepayFound.setVisibility(View.GONE);
            labelMonthRepayAll.setVisibility(View.GONE);
        } else if (loanCalResult.getLoanType() == LoanCalActivity.LoanType.FOUND) {//公积金
            tvUserLoanMoneyAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getUserLoanMoneyFound())));
            tvTotalRepayAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRepayFound())));
            tvTotalRateAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRateFound())));
            labelMonthRepayBusiness.setVisibility(View.GONE);
            labelMonthRepayFound.setVisibility(View.VISIBLE);
            labelMonthRepayAll.setVisibility(View.GONE);
        } else {//组合贷款
            tvUserLoanMoneyAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(MathUtil.convertDouble(loanCalResult.getUserLoanMoneyBusiness() + loanCalResult.getUserLoanMoneyFound(), 2))));
            tvTotalRepayAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(MathUtil.convertDouble(loanCalResult.getTotalRepayBusiness() + loanCalResult.getTotalRepayFound(), 2))));
            tvTotalRateAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(MathUtil.convertDouble(loanCalResult.getTotalRateBusiness() + loanCalResult.getTotalRateFound(), 2))));
            labelMonthRepayBusiness.setVisibility(View.VISIBLE);
            labelMonthRepayFound.setVisibility(View.VISIBLE);
            labelMonthRepayAll.setVisibility(View.VISIBLE);
        }
        // The adapter also receives the whole result, not only the row list.
        LoanCalMonthRepayAdapter adapter = new LoanCalMonthRepayAdapter(this, loanCalResult);
        mothRepays.setAdapter(adapter);

        // Precomputed monthly rows from the result object. ls.size() assumes the list is not null.
        List<AdapterDataList> ls = loanCalResult.getAdapterDataList();
        CorePreferences.DEBUG("ls.size:" + ls.size());
        // The rows are added after setAdapter. notifyDataSetChanged then makes the ListView redraw
        // with the new data.
        adapter.addAll(ls);
        adapter.notifyDataSetChanged();
    }


}
