/*
 * Stores four business loan rates, one per term bracket, and picks one for a given LoanYears by
 * its period count; the key field comes from the CalBean supertype and is set in the constructor.
 */
package com.priviza.client.ui.tools;

/**
 * 类描述:商业贷款利率
 */
class BusinessRate extends CalBean {
    //利率
    private double rate12;
    private double rate36;
    private double rate60;
    private double rate360;

    public BusinessRate(String key, double rate12, double rate36, double rate60, double rate360) {
        this.key = key;
        this.rate12 = rate12;
        this.rate36 = rate36;
        this.rate60 = rate60;
        this.rate360 = rate360;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getRate12() {
        return rate12;
    }

    public void setRate12(double rate12) {
        this.rate12 = rate12;
    }

    public double getRate36() {
        return rate36;
    }

    public void setRate36(double rate36) {
        this.rate36 = rate36;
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

    /**
     * Brackets are inclusive upper bounds checked in order: 12 or fewer periods gives rate12, 13
     * to 36 gives rate36, 37 to 60 gives rate60, and anything above 60, not just 360, gives
     * rate360; for example 24 gives rate36 and 120 gives rate360.
     */
    public double getRateByYear(LoanYears loanYears) {
        return loanYears.getTimes() <= 12 ? getRate12() : loanYears.getTimes() <= 36 ? getRate36() : loanYears.getTimes() <= 60 ? getRate60() : getRate360();
    }

}
