/*
 * Holds the outcome of a loan calculation for a business part and a "Found" part: the amount,
 * term, total repayment and total rate for each, plus a list of monthly repayments for each.
 * Callers fill it through the setters, then call getAdapterDataList to turn the monthly lists into
 * numbered rows. Which list or lists are read depends on loanType. The class is Serializable and
 * carries the string constant INTENT_NAME.
 */
package com.priviza.client.ui.tools;

import cn.taldeno.core.util.MathUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoanCalResultMethodTwo implements Serializable {
  public static final String INTENT_NAME="LoanCalResultMethodTwo";
  /**
   * Chooses the branch in getAdapterDataList. BUSINESS and FOUND each read one list. Null and any
   * other value fall through to the combined branch, which reads both lists.
   */
  private LoanCalActivity.LoanType loanType;

  /**
   *  --------------------------------------------以下是商业贷款计算共用的部分信息--------------------------------------------------
   */
  private double userLoanMoneyBusiness;
  
  private int loantimesBusiness;
  
  private double totalRepayBusiness;
  
  private double totalRateBusiness;

  /**
   *  --------------------------------------------以下是公积金贷款计算共用的部分信息--------------------------------------------------
   */
  private double userLoanMoneyFound;
  
  private int loantimesFound;
  
  private double totalRepayFound;
  
  private double totalRateFound;
  
  
  /**
   * Monthly business repayments, with index 0 as month 1. The setter stores the caller's list
   * itself, not a copy.
   */
  private List<Double> monthRepayBusinesses;
  
  /**
   * Monthly Found repayments, with the same indexing and reference handling as
   * monthRepayBusinesses.
   */
  private List<Double> monthRepayFounds;
  
  
  
  
  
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

  public List<Double> getMonthRepayBusinesses() {
    return monthRepayBusinesses;
  }

  public void setMonthRepayBusinesses(List<Double> monthRepayBusinesses) {
    this.monthRepayBusinesses = monthRepayBusinesses;
  }

  public List<Double> getMonthRepayFounds() {
    return monthRepayFounds;
  }

  public void setMonthRepayFounds(List<Double> monthRepayFounds) {
    this.monthRepayFounds = monthRepayFounds;
  }

  /**
   * Builds one row per month, with loantime numbered from 1. The list for the chosen branch must
   * be non-null or the size() call throws. An empty list gives an empty result.
   */
  public List<AdapterDataList> getAdapterDataList(){
    List<AdapterDataList> ls=new ArrayList<AdapterDataList>();
    if(loanType==LoanCalActivity.LoanType.BUSINESS){
      for(int i=0;i<getMonthRepayBusinesses().size();i++){
        AdapterDataList item=new AdapterDataList();
        item.setLoantime(i+1);
        item.setMonthRepayBusiness(getMonthRepayBusinesses().get(i));
        ls.add(item);
      }
      return ls;
    }else if(loanType==LoanCalActivity.LoanType.FOUND){
      for(int i=0;i<getMonthRepayFounds().size();i++){
        AdapterDataList item=new AdapterDataList();
        item.setLoantime(i+1);
        item.setMonthRepayFound(getMonthRepayFounds().get(i));
        ls.add(item);
      }
      return ls;
    }else{
      // The combined case runs to the longer list. For example, 240 business months and 120 Found
      // months give 240 rows. Rows 121 to 240 get no Found amount set, so their total uses
      // whatever Found value a fresh AdapterDataList holds.
      int bSize=getMonthRepayBusinesses().size();
      int fSize=getMonthRepayFounds().size();
      int maxSize=bSize>fSize?bSize:fSize;
      
      for(int i=0;i<maxSize;i++){
        AdapterDataList item=new AdapterDataList();
        item.setLoantime(i+1);
        if(i<bSize){
          item.setMonthRepayBusiness(getMonthRepayBusinesses().get(i));
        }
        if(i<fSize){
          item.setMonthRepayFound(getMonthRepayFounds().get(i));
        }
        // The stored total adds both sides of the row and passes the sum through
        // MathUtil.convertDouble with 2 before storing it.
        item.setMonthRepayAll(MathUtil.convertDouble(item.getMonthRepayBusiness()+item.getMonthRepayFound(), 2));
        ls.add(item);
      }
      return ls;
    }
  }
}
