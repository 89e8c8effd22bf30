/*
 * Holds one item's monthly repayment amounts for the business part, the fund part and the combined
 * total, plus a loan time count, as plain fields read and written through getters and setters.
 */
package com.priviza.client.ui.tools;

/**
 * 适配器数据项
 *
 */
class AdapterDataList {

    private double monthRepayBusiness;
    private double monthRepayFound;
    /**
     * Nothing in this class derives this value from the other two fields; whoever fills the item
     * sets it separately.
     */
    private double monthRepayAll;
    private int loantime;

    public double getMonthRepayBusiness() {
        return monthRepayBusiness;
    }

    public void setMonthRepayBusiness(double monthRepayBusiness) {
        this.monthRepayBusiness = monthRepayBusiness;
    }

    public double getMonthRepayFound() {
        return monthRepayFound;
    }

    public void setMonthRepayFound(double monthRepayFound) {
        this.monthRepayFound = monthRepayFound;
    }

    public double getMonthRepayAll() {
        return monthRepayAll;
    }

    public void setMonthRepayAll(double monthRepayAll) {
        this.monthRepayAll = monthRepayAll;
    }

    public int getLoantime() {
        return loantime;
    }

    public void setLoantime(int loantime) {
        this.loantime = loantime;
    }
}
