/*
 * Shows the outcome of a loan calculation passed in through the launching intent. preparedCreate
 * sets the layout, initView looks up the header back button, the three result sections and their
 * text fields, and initData reads a LoanCalResultMethodOne extra and fills the sections that match
 * its loan type. Business and fund figures go to their own sections, and the combined section
 * shows the sums of the two. Money values are formatted through MathUtil and the cal_result_money
 * string, period counts through cal_result_times.
 */
package com.priviza.client.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.util.MathUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;

/**
 * 贷款计算结果页面
 */
public class LoanCalMethodOneResultActivity extends BaseCommonActivity {

    /**
     * Combined section fields, filled only in the combined branch of initData with business plus
     * fund sums.
     */
    private TextView tvUserLoanMoneyAll, tvTotalRepayAll, tvTotalRateAll;

    /**
     * Business section fields; their text is set in both the business and the combined branches.
     */
    private TextView tvUserLoanMoneyBusiness, tvTotalRepayBusiness, tvTotalRateBusiness, tvLoanTimesBusiness, tvMonthRepayBusiness;

    /**
     * Container of the combined totals; visible only when the loan type is neither business nor
     * fund.
     */
    private LinearLayout userLoanResultLayout;

    private LinearLayout userLoanBusinessResultLayout;

    private LinearLayout userLoanFoundResultLayout;

    /**
     * Fund section fields; their text is set in both the fund and the combined branches.
     */
    private TextView tvUserLoanMoneyFound, tvTotalRepayFound, tvTotalRateFound, tvLoanTimesFound, tvMonthRepayFound;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        // The layout must be set before initView runs, since every findViewById there resolves
        // against it.
        setContentView(R.layout.loan_cal_method_one_result_layout);
    }

    @Override
    protected void initView() {
        HeadNavigateView head_view = (HeadNavigateView) findViewById(R.id.head_view);
        // The header's left button ends the activity; no result is handed back to the caller.
        head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userLoanResultLayout = (LinearLayout) findViewById(R.id.userLoanResultLayout);
        tvUserLoanMoneyAll = (TextView) findViewById(R.id.tvUserLoanMoneyAll);
        tvTotalRepayAll = (TextView) findViewById(R.id.tvTotalRepayAll);
        tvTotalRateAll = (TextView) findViewById(R.id.tvTotalRateAll);
        userLoanBusinessResultLayout = (LinearLayout) findViewById(R.id.userLoanBusinessResultLayout);
        tvUserLoanMoneyBusiness = (TextView) findViewById(R.id.tvUserLoanMoneyBusiness);
        tvTotalRepayBusiness = (TextView) findViewById(R.id.tvTotalRepayBusiness);
        tvTotalRateBusiness = (TextView) findViewById(R.id.tvTotalRateBusiness);
        tvLoanTimesBusiness = (TextView) findViewById(R.id.tvLoanTimesBusiness);
        tvMonthRepayBusiness = (TextView) findViewById(R.id.tvMonthRepayBusiness);
        userLoanFoundResultLayout = (LinearLayout) findViewById(R.id.userLoanFoundResultLayout);
        tvUserLoanMoneyFound = (TextView) findViewById(R.id.tvUserLoanMoneyFound);
        tvTotalRepayFound = (TextView) findViewById(R.id.tvTotalRepayFound);
        tvTotalRateFound = (TextView) findViewById(R.id.tvTotalRateFound);
        tvLoanTimesFound = (TextView) findViewById(R.id.tvLoanTimesFound);
        tvMonthRepayFound = (TextView) findViewById(R.id.tvMonthRepayFound);
    }

    @Override
    protected void initData() {
        // The extra must be present under INTENT_NAME; if it is missing the cast gives null and
        // the getLoanType call below throws. initData also writes to fields assigned in initView,
        // so it depends on initView having run first.
        LoanCalResultMethodOne loanCalResult = (LoanCalResultMethodOne) getIntent().getSerializableExtra(LoanCalResultMethodOne.INTENT_NAME);
        // Exactly one branch runs, and each one sets all three section visibilities, so no section
        // keeps a state from the layout defaults.
        if (loanCalResult.getLoanType() == LoanCalActivity.LoanType.BUSINESS) {//商业
            userLoanResultLayout.setVisibility(View.GONE);
            userLoanBusinessResultLayout.setVisibility(View.VISIBLE);
            userLoanFoundResultLayout.setVisibility(View.GONE);
            tvUserLoanMoneyBusiness.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getUserLoanMoneyBusiness())));
            tvTotalRepayBusiness.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRepayBusiness())));
            tvTotalRateBusiness.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRateBusiness())));
            // The period count is an int passed straight into cal_result_times, with no decimal
            // formatting.
            tvLoanTimesBusiness.setText(getResources().getString(R.string.cal_result_times, loanCalResult.getLoantimesBusiness()));
            tvMonthRepayBusiness.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getMonthRepayBusiness())));

        } else if (loanCalResult.getLoanType() == LoanCalActivity.LoanType.FOUND) {//公积金
            userLoanResultLayout.setVisibility(View.GONE);
            userLoanBusinessResultLayout.setVisibility(View.GONE);
            userLoanFoundResultLayout.setVisibility(View.VISIBLE);
            tvUserLoanMoneyFound.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getUserLoanMoneyFound())));
            tvTotalRepayFound.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRepayFound())));
            tvTotalRateFound.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRateFound())));
            tvLoanTimesFound.setText(getResources().getString(R.string.cal_result_times, loanCalResult.getLoantimesFound()));
            tvMonthRepayFound.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getMonthRepayFound())));
        } else {//组合贷款
            // This branch handles every loan type other than BUSINESS and FOUND, including a null
            // type, and shows all three sections.
            userLoanResultLayout.setVisibility(View.VISIBLE);
            userLoanBusinessResultLayout.setVisibility(View.VISIBLE);
            userLoanFoundResultLayout.setVisibility(View.VISIBLE);
            // Combined totals are summed first and passed through MathUtil.convertDouble with 2
            // before formatting; for example a business amount of 300000 and a fund amount of
            // 200000 show here as the formatted 500000.
            tvUserLoanMoneyAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(MathUtil.convertDouble(loanCalResult.getUserLoanMoneyBusiness() + loanCalResult.getUserLoanMoneyFound(), 2))));
            tvTotalRepayAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(MathUtil.convertDouble(loanCalResult.getTotalRepayBusiness() + loanCalResult.getTotalRepayFound(), 2))));
            tvTotalRateAll.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(MathUtil.convertDouble(loanCalResult.getTotalRateBusiness() + loanCalResult.getTotalRateFound(), 2))));
            // The per-part figures below repeat the business and fund branches, so each section
            // shows its own share next to the combined totals.
            tvUserLoanMoneyBusiness.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getUserLoanMoneyBusiness())));
            tvTotalRepayBusiness.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRepayBusiness())));
            tvTotalRateBusiness.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRateBusiness())));
            tvLoanTimesBusiness.setText(getResources().getString(R.string.cal_result_times, loanCalResult.getLoantimesBusiness()));
            tvMonthRepayBusiness.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getMonthRepayBusiness())));

            tvUserLoanMoneyFound.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getUserLoanMoneyFound())));
            tvTotalRepayFound.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRepayFound())));
            tvTotalRateFound.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getTotalRateFound())));
            tvLoanTimesFound.setText(getResources().getString(R.string.cal_result_times, loanCalResult.getLoantimesFound()));
            tvMonthRepayFound.setText(getResources().getString(R.string.cal_result_money, MathUtil.d2StrWith2Dec(loanCalResult.getMonthRepayFound())));

        }
    }


}
