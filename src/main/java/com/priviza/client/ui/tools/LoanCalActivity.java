/*
 * Computes loan repayments on one screen for a BUSINESS loan, a FOUND loan or a MIX of both, under
 * either equal-installment or equal-principal payment. initView binds the widgets and wires the
 * listeners. initData then fills the rate and term tables, sets the defaults and draws the first
 * state; it writes to widgets, so the views must already be bound. Terms, rates and the payment
 * method are chosen in LoanCalSelProActivity, which gets the option keys and the current index and
 * returns the picked index to onActivityResult, where the request code decides which field
 * changes. The FOUND rate is never picked directly: setShowRate derives it from the chosen
 * business rate by matching keys. The calculate button checks the amounts, runs calPayMethodOne or
 * calPayMethodTwo, and hands the result object to a result screen.
 */
package com.priviza.client.ui.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.MathUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners and onActivityResult write the selection fields, and setShowRate and the two
 * calculators read them. A new choice must be stored in a field here before the shown rate or the
 * results reflect it.
 */
public class LoanCalActivity extends BaseCommonActivity {

	/**
	 * 初始化数据
	 */
	private List<LoanYears> allLoanYear = new ArrayList<LoanYears>();
	/**
	 * allBusinessRate and allFoundRate are filled in initData with identical keys in the same
	 * order. getFoundRateByBusinessRate relies on that key match to pair a FOUND rate with each
	 * business rate.
	 */
	private List<BusinessRate>allBusinessRate = new ArrayList<BusinessRate>();
	private List<FoundRate> allFoundRate = new ArrayList<FoundRate>();
	/**
	 * The array index equals payMethod. 0 is equal installment and leads to calPayMethodOne; 1 is
	 * equal principal and leads to calPayMethodTwo. The payment picker returns an index into this
	 * array.
	 */
	private  String[] payMethodStr = {"等额本息","等额本金"};
	
	/**
	 * 用户选择的值
	 */
	private LoanType userLoanType;
	private LoanYears userBusinessLoanYear;
	private LoanYears userFoundLoanYear;
	private BusinessRate userBusinessRate;
	/**
	 * The user never picks this directly. It is assigned only in getFoundRateByBusinessRate, so it
	 * stays null until setShowRate has run with FOUND or MIX selected.
	 */
	private FoundRate userFoundRate;
	private int payMethod=0;
	private double userBusinessMoney;
	private double userFoundMoney;
	/**
	 * UI元素
	 */
	private TextView lableUserBusinessLoanYear;
	private TextView tvUserBusinessLoanYear;
	private TextView tvUserBusinessRate;
	private TextView tvShowUserBusinessRate;
	private TextView lableUserFoundLoanYear;
	private TextView tvUserFoundLoanYear;
	private TextView tvShowUserFoundRate;
	private TextView tvPayMethod;
	private TextView lableUserBusinessMoney;
	private EditText etUserBusinessMoney;
	/**
	 * showView toggles these container layouts. The matching label views are toggled separately,
	 * so the labels appear only in MIX.
	 */
	private ViewGroup userBusinessMoneyLayout;
	private ViewGroup userBusinessLoanYearLayout;
	private  TextView lableUserFoundMoney;
	private  EditText etUserFoundMoney;
	private  ViewGroup userFoundMoneyLayout;
	private  ViewGroup userFoundLoanYearLayout;
	

	private RadioGroup bt_loan_type_group;
	private Button btCal;
	
	/**
	 * Action code definition
	 */
	public int ACTION_CODE_YEAR_BUSINESS = 1;
	/**
	 * Request codes 1 to 4 must stay distinct, because onActivityResult compares the returned
	 * requestCode against them to choose which selection to update.
	 */
	public int ACTION_CODE_YEAR_FOUND = 2;
	public int ACTION_CODE_RATE = 3;
	public int ACTION_CODE_PAYMETHOD = 4;
	
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// Sets the layout that every findViewById call in initView depends on.
		setContentView(R.layout.loan_cal_layout);
	}
	
	/**  
	 * 被调用的Actiivty返回值，更新UI
	 * @param requestCode 调用时传入的值
	 * @param resultCode  返回时设置的值
	 * @param data    返回时设置的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1. 商贷，2.公积金 3.利率
		if(resultCode == RESULT_OK) {
			// Each branch reads result_idx as an index into the same list whose keys were sent as
			// pros, so it maps straight back to a list element. The picker is expected to return a
			// valid index with RESULT_OK, since the -1 default would not fit any list.
			if(requestCode == ACTION_CODE_YEAR_BUSINESS) {
				int idx = data.getIntExtra("result_idx", -1);
				userBusinessLoanYear = allLoanYear.get(idx);
				tvUserBusinessLoanYear.setText(userBusinessLoanYear.getKey());
				// setShowRate runs again because the shown rate depends on the term as well as the
				// rate entry.
				setShowRate();
			} else if(requestCode == ACTION_CODE_YEAR_FOUND) {
				int idx = data.getIntExtra("result_idx", -1);
				userFoundLoanYear = allLoanYear.get(idx);
				tvUserFoundLoanYear.setText(userFoundLoanYear.getKey());
				setShowRate();
			} else if(requestCode == ACTION_CODE_RATE){
				int idx = data.getIntExtra("result_idx", -1);
				// Only the business rate is stored here. The following setShowRate re-derives
				// userFoundRate from this entry's key in FOUND and MIX modes.
				userBusinessRate = allBusinessRate.get(idx);
				tvUserBusinessRate.setText(userBusinessRate.getKey());
				setShowRate();
			}else if(requestCode == ACTION_CODE_PAYMETHOD){
				int idx = data.getIntExtra("result_idx", -1);
				// The payment method does not affect any shown rate, so setShowRate is not needed.
				// This index picks both the label now and the calculator later.
				payMethod = idx;
				tvPayMethod.setText(payMethodStr[payMethod]);
			}
		}
	}

	@Override
	protected void initView() {
		HeadNavigateView head_view = (HeadNavigateView)findViewById(R.id.head_view);
		// The header's left button closes this screen.
		head_view.getBtn_left().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		/**
		 * 初始化各个UI
		 */
		bt_loan_type_group = (RadioGroup) findViewById(R.id.bt_loan_type_group);
		tvPayMethod = (TextView)findViewById(R.id.tvPayMethod);
		
		lableUserBusinessLoanYear = (TextView) findViewById(R.id.lableUserBusinessLoanYear);
		tvUserBusinessLoanYear = (TextView) findViewById(R.id.tvUserBusinessLoanYear);
		tvUserBusinessRate = (TextView) findViewById(R.id.tvUserBusinessRate);
		tvShowUserBusinessRate = (TextView) findViewById(R.id.tvShowUserBusinessRate);
		lableUserBusinessMoney = (TextView)findViewById(R.id.lableUserBusinessMoney);
		etUserBusinessMoney = (EditText)findViewById(R.id.etUserBusinessMoney);
		userBusinessMoneyLayout = (ViewGroup)findViewById(R.id.userBusinessMoneyLayout);
		userBusinessLoanYearLayout = (ViewGroup)findViewById(R.id.userBusinessLoanYearLayout);
		
		
		lableUserFoundLoanYear = (TextView) findViewById(R.id.lableUserFoundLoanYear);
		tvUserFoundLoanYear = (TextView) findViewById(R.id.tvUserFoundLoanYear);
		tvShowUserFoundRate = (TextView) findViewById(R.id.tvShowUserFoundRate);
		lableUserFoundMoney = (TextView)findViewById(R.id.lableUserFoundMoney);
		etUserFoundMoney = (EditText)findViewById(R.id.etUserFoundMoney);
		userFoundMoneyLayout = (ViewGroup)findViewById(R.id.userFoundMoneyLayout);
		userFoundLoanYearLayout = (ViewGroup)findViewById(R.id.userFoundLoanYearLayout);
		
		btCal = (Button)findViewById(R.id.btCal);
		
		// The listener first sets userLoanType, because showView and setShowRate both read it. It
		// then highlights the checked button with the blue style and resets the other two to
		// black. Any checked id other than bt_business or bt_found falls through to MIX.
		bt_loan_type_group.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// 1. 商贷，2.公积金 3.混合
						if (checkedId == R.id.bt_business) {
							userLoanType = LoanType.BUSINESS;
							((RadioButton) findViewById(R.id.bt_business)).setTextAppearance(LoanCalActivity.this, R.style.title_cal_18_blue);
							((RadioButton) findViewById(R.id.bt_found)).setTextAppearance(LoanCalActivity.this, R.style.label_cal_18_black);
							((RadioButton) findViewById(R.id.bt_mix)).setTextAppearance(LoanCalActivity.this, R.style.label_cal_18_black);
						} else if (checkedId == R.id.bt_found) {
							userLoanType = LoanType.FOUND;
							((RadioButton) findViewById(R.id.bt_found)).setTextAppearance(LoanCalActivity.this, R.style.title_cal_18_blue);
							((RadioButton) findViewById(R.id.bt_business)).setTextAppearance(LoanCalActivity.this, R.style.label_cal_18_black);
							((RadioButton) findViewById(R.id.bt_mix)).setTextAppearance(LoanCalActivity.this, R.style.label_cal_18_black);
						} else {
							userLoanType = LoanType.MIX;
							((RadioButton) findViewById(R.id.bt_mix)).setTextAppearance(LoanCalActivity.this, R.style.title_cal_18_blue);
							((RadioButton) findViewById(R.id.bt_business)).setTextAppearance(LoanCalActivity.this, R.style.label_cal_18_black);
							((RadioButton) findViewById(R.id.bt_found)).setTextAppearance(LoanCalActivity.this, R.style.label_cal_18_black);
						}
						// showView runs before setShowRate, so the rows match the new type before
						// the rates are refreshed. In FOUND or MIX, setShowRate also refreshes
						// userFoundRate.
						showView();
						setShowRate();
					}
				});

		tvPayMethod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the two method labels and the current index so the picker can start on the
				// current choice. The chosen index comes back under ACTION_CODE_PAYMETHOD.
				Intent intent = new Intent(LoanCalActivity.this, LoanCalSelProActivity.class);
				intent.putExtra("pros", payMethodStr);
				intent.putExtra("idx", payMethod);
				intent.putExtra("title", "还款方式");
				LoanCalActivity.this.startActivityForResult(intent, ACTION_CODE_PAYMETHOD);
			}
		});
		
		tvUserBusinessLoanYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * param1:String数组
				 * param2:加速定位参数
				 * param3：标题
				 */
				Intent intent = new Intent(LoanCalActivity.this, LoanCalSelProActivity.class);
				// getClaBeanKeys keeps list order, so the index the picker returns is also an
				// index into allLoanYear. Both term pickers share allLoanYear but use different
				// request codes, so each result lands in its own field.
				intent.putExtra("pros", getClaBeanKeys(allLoanYear).toArray(new String[0]));
				// indexOf gives the current position; for the default 20-year term this is 19.
				intent.putExtra("idx", allLoanYear.indexOf(userBusinessLoanYear));
				intent.putExtra("title", "贷款期限");
				LoanCalActivity.this.startActivityForResult(intent, ACTION_CODE_YEAR_BUSINESS);
			}
		});

		tvUserFoundLoanYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * param1:String数组
				 * param2:加速定位参数
				 * param3：标题
				 */
				Intent intent = new Intent(LoanCalActivity.this, LoanCalSelProActivity.class);
				intent.putExtra("pros", getClaBeanKeys(allLoanYear).toArray(new String[0]));
				intent.putExtra("idx", allLoanYear.indexOf(userFoundLoanYear));
				intent.putExtra("title", "贷款期限");
				LoanCalActivity.this.startActivityForResult(intent, ACTION_CODE_YEAR_FOUND);
			}
		});

		tvUserBusinessRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * param1:String数组
				 * param2:加速定位参数
				 * param3：标题
				 */
				Intent intent = new Intent(LoanCalActivity.this, LoanCalSelProActivity.class);
				// Only business rates are listed. No FOUND rate picker exists, because the FOUND
				// rate follows this choice through its key.
				intent.putExtra("pros", getClaBeanKeys(allBusinessRate).toArray(new String[0]));
				intent.putExtra("idx", allBusinessRate.indexOf(userBusinessRate));
				intent.putExtra("title", "按揭利率");
				LoanCalActivity.this.startActivityForResult(intent, ACTION_CODE_RATE);
			}
		});
		
		btCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empty text and a lone "." are rejected before the calculators call
				// Double.parseDouble on the same text. In MIX the business amount is checked
				// first, so when both fields are empty only the business message is shown.
				if(userLoanType == LoanType.BUSINESS) {
					String s = etUserBusinessMoney.getText().toString();
					if(TextUtils.isEmpty(s) || ".".equals(s)) {
						ActivityUtil.showToast(LoanCalActivity.this, R.string.msg_empty_business_money);
						return;
					}
				} else if(userLoanType == LoanType.FOUND) {
					String s = etUserFoundMoney.getText().toString();
					if(TextUtils.isEmpty(s) || ".".equals(s)) {
						ActivityUtil.showToast(LoanCalActivity.this, R.string.msg_empty_found_money);
						return;
					}
				} else {
					String s = etUserBusinessMoney.getText().toString();
					if(TextUtils.isEmpty(s) || ".".equals(s)) {
						ActivityUtil.showToast(LoanCalActivity.this, R.string.msg_empty_business_money);
						return;
					}
					
					s = etUserFoundMoney.getText().toString();
					if(TextUtils.isEmpty(s) || ".".equals(s)) {
						ActivityUtil.showToast(LoanCalActivity.this, R.string.msg_empty_found_money);
						return;
					}
				}
				
				// payMethod 0 selects the equal-installment result screen; any other value selects
				// equal principal.
				if(payMethod == 0){
					
					LoanCalResultMethodOne result = calPayMethodOne();
					
					Intent intent = new Intent(LoanCalActivity.this,LoanCalMethodOneResultActivity.class);
					// The result travels as an Intent extra under its class's INTENT_NAME key, so
					// the result classes must be types that Intent.putExtra accepts.
					intent.putExtra(LoanCalResultMethodOne.INTENT_NAME, result);
					startActivity(intent);
					
				}else{
					
					LoanCalResultMethodTwo result = calPayMethodTwo();
					
					Intent intent = new Intent(LoanCalActivity.this,LoanCalMethodTwoResultActivity.class);
					intent.putExtra(LoanCalResultMethodTwo.INTENT_NAME, result);
					startActivity(intent);
					
				}
				
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		/**
		 * 初始化数据
		 */
		allBusinessRate.add(new BusinessRate("15年8月26日利率上限（1.1倍）", 0.0506, 0.0550,0.0550, 0.05665));
		// Each BusinessRate takes a key plus four rate values and each FoundRate a key plus two;
		// getRateByYear is later called with a term to pick one of them. The 16 business entries
		// form four groups of four.
		allBusinessRate.add(new BusinessRate("15年8月26日利率下限（85折）", 0.0391, 0.0425,0.0425, 0.043775));
		allBusinessRate.add(new BusinessRate("15年8月26日利率下限（7折）", 0.0322, 0.0350, 0.0350, 0.03605));
		allBusinessRate.add(new BusinessRate("15年8月26日基准利率", 0.0460, 0.0500,0.0500, 0.0515));

		allBusinessRate.add(new BusinessRate("15年6月28日利率上限（1.1倍）", 0.05335, 0.05775, 0.05775, 0.05940));
		allBusinessRate.add(new BusinessRate("15年6月28日利率下限（85折）", 0.041225, 0.044625, 0.044625, 0.04590));
		allBusinessRate.add(new BusinessRate("15年6月28日利率下限（7折）", 0.03395, 0.03675, 0.03675, 0.03780));
		allBusinessRate.add(new BusinessRate("15年6月28日基准利率", 0.0485, 0.0525,0.0525, 0.0540));
		
		allBusinessRate.add(new BusinessRate("15年5月11日利率上限（1.1倍）", 0.0561, 0.0605, 0.0605, 0.06215));
		allBusinessRate.add(new BusinessRate("15年5月11日利率下限（85折）", 0.04335, 0.04675, 0.04675, 0.048025));
		allBusinessRate.add(new BusinessRate("15年5月11日利率下限（7折）", 0.0357, 0.0385, 0.0385, 0.03955));
		allBusinessRate.add(new BusinessRate("15年5月11日基准利率", 0.0510, 0.0550,0.0550, 0.0565));
		
		allBusinessRate.add(new BusinessRate("15年3月1日利率上限（1.1倍）", 0.05885, 0.06325, 0.06325, 0.06490));
		allBusinessRate.add(new BusinessRate("15年3月1日利率下限（85折）", 0.045475, 0.048875, 0.048875, 0.05015));
		allBusinessRate.add(new BusinessRate("15年3月1日利率下限（7折）", 0.03745, 0.04025, 0.04025, 0.04130));
		allBusinessRate.add(new BusinessRate("15年3月1日基准利率", 0.0535, 0.0575, 0.0575, 0.05900));
		
		// These FOUND keys repeat the business keys exactly and in the same order, which is what
		// lets getFoundRateByBusinessRate pair them. Renaming a key in one list means renaming it
		// in the other.
		allFoundRate.add(new FoundRate("15年8月26日利率上限（1.1倍）", 0.03025, 0.03575));
		allFoundRate.add(new FoundRate("15年8月26日利率下限（85折）", 0.023375, 0.027625));
		allFoundRate.add(new FoundRate("15年8月26日利率下限（7折）", 0.01925, 0.02275));
		allFoundRate.add(new FoundRate("15年8月26日基准利率", 0.0275, 0.0325));
		
		allFoundRate.add(new FoundRate("15年6月28日利率上限（1.1倍）", 0.0330, 0.0385));
		allFoundRate.add(new FoundRate("15年6月28日利率下限（85折）", 0.0255, 0.02975));
		allFoundRate.add(new FoundRate("15年6月28日利率下限（7折）", 0.0210, 0.02450));
		allFoundRate.add(new FoundRate("15年6月28日基准利率", 0.03000, 0.03500));
		
		allFoundRate.add(new FoundRate("15年5月11日利率上限（1.1倍）", 0.03575, 0.04125));
		allFoundRate.add(new FoundRate("15年5月11日利率下限（85折）", 0.027625, 0.031875));
		allFoundRate.add(new FoundRate("15年5月11日利率下限（7折）", 0.02275, 0.02625));
		allFoundRate.add(new FoundRate("15年5月11日基准利率", 0.0325, 0.0375));
		
		allFoundRate.add(new FoundRate("15年3月1日利率上限（1.1倍）", 0.0385, 0.044));
		allFoundRate.add(new FoundRate("15年3月1日利率下限（85折）", 0.02975, 0.034));
		allFoundRate.add(new FoundRate("15年3月1日利率下限（7折）", 0.0245, 0.028));
		allFoundRate.add(new FoundRate("15年3月1日基准利率", 0.035, 0.040));
		
		for (int i = 1; i <= 30; i++) {
			// For example, i = 20 gives the key "20年(240期)" with 240 monthly payments.
			String key = i + "年("+(i*12)+"期)";
			allLoanYear.add(new LoanYears(key, i*12));
		}
        
		userLoanType = LoanType.BUSINESS;
		// Index 19 is the 20th entry, that is 20 years and 240 payments, for both loan parts.
		userBusinessLoanYear = allLoanYear.get(19);
		userFoundLoanYear = allLoanYear.get(19);
		// Index 4 is the fifth business entry, the first of the second group of four.
		userBusinessRate = allBusinessRate.get(4);
		userBusinessMoney = 0;
		userFoundMoney = 0;
		// These setText calls need the views already bound by initView.
		tvUserBusinessLoanYear.setText(userBusinessLoanYear.getKey());
		tvUserFoundLoanYear.setText(userFoundLoanYear.getKey());
		tvUserBusinessRate.setText(userBusinessRate.getKey());
		tvPayMethod.setText(payMethodStr[payMethod]);
		// Draws the BUSINESS default. In BUSINESS mode setShowRate leaves userFoundRate untouched;
		// it is filled once FOUND or MIX is selected.
		showView();
		setShowRate();
	}
	
	/**
	 * In BUSINESS or FOUND mode the section labels are hidden and only that type's amount and term
	 * rows show. MIX shows both rows and their labels so the two sections can be told apart.
	 */
	private void showView() {
		if(userLoanType == LoanType.BUSINESS) {
			lableUserBusinessMoney.setVisibility(View.GONE);
			userFoundMoneyLayout.setVisibility(View.GONE);
			userBusinessMoneyLayout.setVisibility(View.VISIBLE);
			
			
			lableUserBusinessLoanYear.setVisibility(View.GONE);
			userFoundLoanYearLayout.setVisibility(View.GONE);
			userBusinessLoanYearLayout.setVisibility(View.VISIBLE);
			
			
		} else if(userLoanType == LoanType.FOUND) {
			lableUserFoundMoney.setVisibility(View.GONE);
			userFoundMoneyLayout.setVisibility(View.VISIBLE);
			userBusinessMoneyLayout.setVisibility(View.GONE);
			
			lableUserFoundLoanYear.setVisibility(View.GONE);
			userFoundLoanYearLayout.setVisibility(View.VISIBLE);
			userBusinessLoanYearLayout.setVisibility(View.GONE);
			
		} else {
			lableUserBusinessMoney.setVisibility(View.VISIBLE);
			lableUserFoundMoney.setVisibility(View.VISIBLE);
			userFoundMoneyLayout.setVisibility(View.VISIBLE);
			userBusinessMoneyLayout.setVisibility(View.VISIBLE);
			
			lableUserFoundLoanYear.setVisibility(View.VISIBLE);
			lableUserBusinessLoanYear.setVisibility(View.VISIBLE);
			userFoundLoanYearLayout.setVisibility(View.VISIBLE);
			userBusinessLoanYearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the annual rate for the current term, as a percentage, for each visible loan part. For
	 * FOUND and MIX it first refreshes userFoundRate from the business key. It must therefore run
	 * after any change of type, term or business rate, or the calculators would use a stale FOUND
	 * rate.
	 */
	private void setShowRate() {
		if(userLoanType == LoanType.BUSINESS) {
			tvShowUserBusinessRate.setText(getResources().getString(R.string.business_rate, rateToString(userBusinessRate.getRateByYear(userBusinessLoanYear))));
			tvShowUserBusinessRate.setVisibility(View.VISIBLE);
			tvShowUserFoundRate.setVisibility(View.GONE);
		} else if(userLoanType == LoanType.FOUND) {
			getFoundRateByBusinessRate(userBusinessRate);
			tvShowUserFoundRate.setText(getResources().getString(R.string.found_rate, rateToString(userFoundRate.getRateByYear(userFoundLoanYear))));
			tvShowUserBusinessRate.setVisibility(View.GONE);
			tvShowUserFoundRate.setVisibility(View.VISIBLE);
		} else {
			tvShowUserBusinessRate.setText(getResources().getString(R.string.business_rate, rateToString(userBusinessRate.getRateByYear(userBusinessLoanYear))));
			getFoundRateByBusinessRate(userBusinessRate);
			tvShowUserFoundRate.setText(getResources().getString(R.string.found_rate, rateToString(userFoundRate.getRateByYear(userFoundLoanYear))));
			tvShowUserBusinessRate.setVisibility(View.VISIBLE);
			tvShowUserFoundRate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps beans to their keys in list order, which keeps picker indices equal to list indices.
	 */
	private List<String> getClaBeanKeys(List<? extends CalBean> ls) {
		List<String> keys = new ArrayList<String>();
		for(CalBean bean : ls) {
			keys.add(bean.getKey());
		}
		return keys;
	}
	
	/**
	 * 利率转百分比字符串，如0.05转成5.0%
	 * @param rate
	 * @return
	 */
	private String rateToString(double rate) {
		// Multiplying by 10000 and dividing by 100 scales by 100 overall, so 0.0515 becomes about
		// 5.15 before the "%".
		return String.valueOf(10000.0 * rate / 100.0)+ "%";
	}
	
	/**
	 * This is a linear scan with no early exit, so the last matching key wins. If nothing matches,
	 * userFoundRate keeps its previous value, which may be null.
	 */
	private void getFoundRateByBusinessRate(BusinessRate businessRate) {
		String s = businessRate.getKey();
		for(FoundRate foundRate : allFoundRate) {
			if(foundRate.getKey().equals(s)) {
				userFoundRate = foundRate;
			}
		}
	}
	
	/**
	 * 使用等额本息 计算说明
	 * 需要计算的数据  总利息  还款总额  贷款总额（混合：加总） 每月还款（等额本息）  贷款的月数
	 */
	private LoanCalResultMethodOne calPayMethodOne() {
		
		LoanCalResultMethodOne result = new LoanCalResultMethodOne();
		// The loan type tells the result screen which halves are filled. In MIX both if blocks
		// below run, so both halves are set.
		result.setLoanType(userLoanType);
		
		
		if(userLoanType == LoanType.BUSINESS  || userLoanType == LoanType.MIX) {
			
			// The entered amount is multiplied by 10000; for example, entering 100 gives a
			// principal of 1,000,000.
			double userLoanMoney = Double.parseDouble(etUserBusinessMoney.getText().toString())*10000;
			// getTimes is the number of monthly payments, i×12 from initData; the annual rate is
			// divided by 12 to get the monthly rate.
			int loantimes = userBusinessLoanYear.getTimes();
			//获取月利率
			double userLoanRate = userBusinessRate.getRateByYear(userBusinessLoanYear)/12;
			//贷款总利息 = 贷款总月数×贷款本金×月利率×（1+月利率）^贷款月数÷｛[（1+月利率）^贷款月数]－1｝－贷款本金 
			double totalRate = MathUtil.convertDouble(loantimes*userLoanMoney*userLoanRate*Math.pow(1+userLoanRate, loantimes)/
					(Math.pow(1+userLoanRate, loantimes)-1)    -userLoanMoney,2);
			//还款总额
			double totalRepay = MathUtil.convertDouble(totalRate + userLoanMoney,2);
			//每月还款
			double monthRepay = MathUtil.convertDouble(totalRepay/loantimes,2);
			
			
			// Worked example: principal 10000, 12 payments and a monthly rate of 0.005. Then
			// (1.005)^12 ≈ 1.06168, so total interest ≈ 12×10000×0.005×1.06168/0.06168 − 10000 ≈
			// 327.97. That gives a total repayment of about 10327.97 and a monthRepay of about
			// 860.66. monthRepay is taken from the converted total divided by the count, not from
			// the annuity formula directly.
			result.setLoantimesBusiness(loantimes);
			result.setMonthRepayBusiness(monthRepay);
			result.setTotalRateBusiness(totalRate);
			result.setTotalRepayBusiness(totalRepay);
			result.setUserLoanMoneyBusiness(userLoanMoney);
			
		}
		
		if(userLoanType == LoanType.FOUND  || userLoanType == LoanType.MIX) {
			
			// This repeats the business block with the FOUND amount, term and userFoundRate, which
			// setShowRate must already have set.
			double userLoanMoney = Double.parseDouble(etUserFoundMoney.getText().toString())*10000;
			int loantimes = userFoundLoanYear.getTimes();
			//获取月利率
			double userLoanRate = userFoundRate.getRateByYear(userFoundLoanYear)/12;
			//贷款总利息 = 贷款总月数×贷款本金×月利率×（1+月利率）^贷款月数÷｛[（1+月利率）^贷款月数]－1｝－贷款本金 
			double totalRate = MathUtil.convertDouble(loantimes*userLoanMoney*userLoanRate*Math.pow(1+userLoanRate, loantimes)/
					(Math.pow(1+userLoanRate, loantimes)-1)    -userLoanMoney,2);
			//还款总额
			double totalRepay = MathUtil.convertDouble(totalRate + userLoanMoney,2);
			
			//每月还款
			double monthRepay = MathUtil.convertDouble(totalRepay/loantimes,2);
			
			result.setLoantimesFound(loantimes);
			result.setMonthRepayFound(monthRepay);
			result.setTotalRateFound(totalRate);
			result.setTotalRepayFound(totalRepay);
			result.setUserLoanMoneyFound(userLoanMoney);
		}
		return result;
	} 
	
	
	/**
	 * 使用等额本金 计算说明
	 * 需要计算的数据  总利息  还款总额  贷款总额（混合：加总） 每月还款（等额本金）  贷款的月数
	 */
	private LoanCalResultMethodTwo calPayMethodTwo(){
		
		LoanCalResultMethodTwo result = new LoanCalResultMethodTwo();
		result.setLoanType(userLoanType);
		
		if(userLoanType == LoanType.BUSINESS || userLoanType == LoanType.MIX  ) {
			// monthRepays gets one entry per payment, in order. The totals are computed in closed
			// form instead of summing this list: P×r×(n+1)/2 equals the sum of the monthly
			// interest terms. For example, 12000×0.005×13/2 = 390, which is 5×(12+11+…+1).
			List<Double> monthRepays = new ArrayList<Double>();
			double userLoanMoney = Double.parseDouble(etUserBusinessMoney.getText().toString())*10000;
			int loantimes = userBusinessLoanYear.getTimes();
			//获取月利率
			double userLoanRate = userBusinessRate.getRateByYear(userBusinessLoanYear)/12;
			//贷款总利息= 每月所还利息A+ 每月所还利息B +…… ＋每月所还利息N 
			double totalRate = userLoanMoney*userLoanRate*(loantimes+1)/2; 
			//还款总额
			double totalRepay = totalRate + userLoanMoney;
			
			//每月应还本金=  贷款本金÷还款总月数 ；
			double monthRepayA = userLoanMoney/loantimes;
			//每月应还利息=  剩余本金×月利率=（贷款本金-已归还本金累计额） ×月利率； 
			for(int i=1;i<=loantimes;i++){
				
				// b is month i's interest: the principal still owed before payment i, P×(n−i+1)/n,
				// times the monthly rate.
				double b = userLoanMoney*userLoanRate*(loantimes-i+1)/loantimes;
				
				double repays = b +monthRepayA;
				
				// Worked example with P=12000, n=12 and r=0.005: the principal part is 1000 each
				// month. Month 1 adds interest of 60, giving 1060, and month 12 adds 5, giving
				// 1005, so each entry is 5 lower than the one before.
				monthRepays.add(MathUtil.convertDouble(repays,2));
					
			}
			
			// The totals and principal are passed through MathUtil.convertDouble only here, unlike
			// calPayMethodOne, which converts each intermediate value.
			result.setLoantimesBusiness(loantimes);
			result.setMonthRepayBusinesses(monthRepays);
			result.setTotalRateBusiness(MathUtil.convertDouble(totalRate,2));
			result.setTotalRepayBusiness(MathUtil.convertDouble(totalRepay,2));
			result.setUserLoanMoneyBusiness(MathUtil.convertDouble(userLoanMoney,2));
			
		}
		if(userLoanType == LoanType.FOUND || userLoanType == LoanType.MIX  ) {
			List<Double> monthRepays = new ArrayList<Double>();
			double userLoanMoney = Double.parseDouble(etUserFoundMoney.getText().toString())*10000;
			int loantimes = userFoundLoanYear.getTimes();
			//获取月利率
			double userLoanRate = userFoundRate.getRateByYear(userFoundLoanYear)/12;
			//贷款总利息= 每月所还利息A+ 每月所还利息B +…… ＋每月所还利息N 
			double totalRate = userLoanMoney*userLoanRate*(loantimes+1)/2;
			//还款总额
			double totalRepay = totalRate + userLoanMoney;
			
			//每月应还本金=  贷款本金÷还款总月数 ；
			double monthRepayA = userLoanMoney/loantimes;
			//每月应还利息=  剩余本金×月利率=（贷款本金-已归还本金累计额） ×月利率； 
			for(int i=1;i<=loantimes;i++){
				
				// Same per-month interest as the business block, using the FOUND amount, term and
				// rate.
				double b = userLoanMoney*userLoanRate*(loantimes-i+1)/loantimes;
				
				double repays = b +monthRepayA;
				
				monthRepays.add(MathUtil.convertDouble(repays,2));
					
			}
			
			// In MIX this fills the FOUND half alongside the business half from the block above.
			result.setLoantimesFound(loantimes);
			result.setMonthRepayFounds(monthRepays);
			result.setTotalRateFound(MathUtil.convertDouble(totalRate,2));
			result.setTotalRepayFound(MathUtil.convertDouble(totalRepay,2));
			result.setUserLoanMoneyFound(MathUtil.convertDouble(userLoanMoney,2));
			
		}
		
		return result;
	}
	
	
	/**
	 * 贷款类型：商贷，公积金，混合
	 * 
	 */
	public enum LoanType {
		/**
		 * The value chosen here drives showView, setShowRate and both calculators. BUSINESS and
		 * FOUND fill one half of a result, and MIX fills both.
		 */
		BUSINESS, FOUND, MIX;
	}

	
}
