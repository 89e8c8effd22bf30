/*
 * Stores the two fund loan rates with a CalBean key and chooses between them by a LoanYears period
 * count.
 */
package com.priviza.client.ui.tools;

/**
 * 类描述:公积金贷款利率
 */
class FoundRate extends CalBean {

    //利率
    private double rate60;
    private double rate360;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getRate60() {
        return rate60;
    }

    public void setRate60(double rate60) {
        this.rate60 = rate60;
    }

    public double getRate360() {
        return rate360;
    }

    public void setRate360(double rate360) {
        this.rate360 = rate360;
    }

    public FoundRate(String key, double rate60, double rate360) {
        this.key = key;
        this.rate60 = rate60;
        this.rate360 = rate360;
    }

    /**
     * 60 periods or fewer gives rate60 and anything above gives rate360, so 60 maps to rate60 and
     * 61 to rate360.
     */
    public double getRateByYear(LoanYears loanYears) {
        return loanYears.getTimes() <= 60 ? getRate60() : getRate360();
    }
}
