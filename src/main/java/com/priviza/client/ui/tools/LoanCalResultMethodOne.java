/*
 * Carries the results of one loan calculation as a Serializable intent extra read by
 * LoanCalMethodOneResultActivity. It keeps a loan type plus one set of amount, period count, total
 * repayment, total interest and monthly repayment values for the business part and another for the
 * fund part. The result activity uses the type to choose which set, or both, to show.
 */
package com.priviza.client.ui.tools;

import java.io.Serializable;

/**
 * 贷款计算结果
 */
public class LoanCalResultMethodOne implements Serializable {

    /**
     * Key for the intent extra; the result activity reads it with this same constant, so the
     * sender and the reader must both use it rather than a literal.
     */
    public static final String INTENT_NAME = "LoanCalResultMethodOne";

    /**
     * BUSINESS shows only the business fields and FOUND only the fund fields; any other value,
     * including null, makes the result screen show both sets and their sums. Enum constants
     * serialize by name, so the type survives the trip through the intent.
     */
    private LoanCalActivity.LoanType loanType;//贷款类型

    /**
     * Each double defaults to 0 until set, so in the combined view an unset part adds nothing to
     * the sums.
     */
    private double userLoanMoneyBusiness;//商业贷款金额

    private int loantimesBusiness;//商业贷款还款总期数

    private double totalRepayBusiness;//商业贷款本息总额

    private double totalRateBusiness;//商业贷款利息总额

    private double monthRepayBusiness;//商业贷款月还款额

    private double userLoanMoneyFound;//公积金贷款金额

    private int loantimesFound;//公积金贷款还款总期数

    private double totalRepayFound;//公积金贷款本息总额

    private double totalRateFound;//公积金贷款利息总额

    private double monthRepayFound;//公积金贷款月还款额

    public LoanCalActivity.LoanType getLoanType() {
        return loanType;
    }

    public void setLoanType(LoanCalActivity.LoanType loanType) {
        this.loanType = loanType;
    }

    public double getUserLoanMoneyBusiness() {
        return userLoanMoneyBusiness;
    }

    public void setUserLoanMoneyBusiness(double userLoanMoneyBusiness) {
        this.userLoanMoneyBusiness = userLoanMoneyBusiness;
    }

    public int getLoantimesBusiness() {
        return loantimesBusiness;
    }

    public void setLoantimesBusiness(int loantimesBusiness) {
        this.loantimesBusiness = loantimesBusiness;
    }

    public double getTotalRepayBusiness() {
        return totalRepayBusiness;
    }

    public void setTotalRepayBusiness(double totalRepayBusiness) {
        this.totalRepayBusiness = totalRepayBusiness;
    }

    public double getTotalRateBusiness() {
        return totalRateBusiness;
    }

    public void setTotalRateBusiness(double totalRateBusiness) {
        this.totalRateBusiness = totalRateBusiness;
    }

    public double getMonthRepayBusiness() {
        return monthRepayBusiness;
    }

    public void setMonthRepayBusiness(double monthRepayBusiness) {
        this.monthRepayBusiness = monthRepayBusiness;
    }

    public double getUserLoanMoneyFound() {
        return userLoanMoneyFound;
    }

    public void setUserLoanMoneyFound(double userLoanMoneyFound) {
        this.userLoanMoneyFound = userLoanMoneyFound;
    }

    public int getLoantimesFound() {
        return loantimesFound;
    }

    public void setLoantimesFound(int loantimesFound) {
        this.loantimesFound = loantimesFound;
    }

    public double getTotalRepayFound() {
        return totalRepayFound;
    }

    public void setTotalRepayFound(double totalRepayFound) {
        this.totalRepayFound = totalRepayFound;
    }

    public double getTotalRateFound() {
        return totalRateFound;
    }

    public void setTotalRateFound(double totalRateFound) {
        this.totalRateFound = totalRateFound;
    }

    public double getMonthRepayFound() {
        return monthRepayFound;
    }

    public void setMonthRepayFound(double monthRepayFound) {
        this.monthRepayFound = monthRepayFound;
    }
}
