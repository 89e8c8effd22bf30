/*
 * Drives the mortgage calculator and its two result screens. Amounts are typed in units of ten
 * thousand, so 100 becomes 1,000,000 on the result screen. Options are chosen through the picker
 * activity, whose result is handed back by hand. Expected figures are recomputed here with the
 * same MathUtil rounding and formatting, so equal text means equal values.
 */
package com.priviza.client.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priviza.client.AppTestBase;
import com.priviza.client.R;

import cn.taldeno.core.util.MathUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 51: the mortgage calculator and its two result screens. */
public class LoanCalTest extends AppTestBase {

	/** Default rate row "15年6月28日利率上限（1.1倍）": commercial over 5 years 5.94 %, provident fund 3.85 % (1.1 × 3.5 %). */
	private static final double BUSINESS = 0.0594 / 12, FOUND = 0.0385 / 12;

	/**
	 * Rounds to two decimals, prints with exactly two decimals and appends the currency suffix, as
	 * the result screens do.
	 */
	private static String money(double d) {
		return MathUtil.d2StrWith2Dec(MathUtil.convertDouble(d, 2)) + "元";
	}

	/**
	 * Equal-instalment total interest is n payments of p·r·(1+r)^n/((1+r)^n−1) minus the
	 * principal. For 1,000,000 at 0.00495 a month over 240 months the payment is about 7,129.71
	 * and the interest about 711,000.
	 */
	private static double interestOne(double p, double r, int n) {
		return MathUtil.convertDouble(n * p * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1) - p, 2);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static LoanCalActivity open() {
		// Opens the calculator on its defaults: commercial loan, 240 months, and the default rate
		// row.
		return launch(LoanCalActivity.class, null);
	}

	/** Picks the given row in the picker that a click on the view opens, as a user would. */
	private static void pick(LoanCalActivity cal, int viewId, int row) {
		cal.findViewById(viewId).performClick();
		// The request is peeked before following the picker so it can be paired with the picker's
		// result below.
		Intent request = shadowOf(cal).peekNextStartedActivityForResult().intent;
		Activity picker = follow(cal);
		assertEquals(LoanCalSelProActivity.class, picker.getClass());
		ListView list = (ListView) picker.findViewById(R.id.listView);
		// A real row view is passed to the click, and choosing a row must finish the picker.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent back as onActivityResult would, then runs the
		// looper so the calculator updates its labels.
		shadowOf(cal).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		run(0);
	}

	@Test
	public void equalInstalmentsShowTheFormulasInterestAndMonthlyPayment() {
		LoanCalActivity cal = open();
		assertTrue(texts(cal).contains("商贷利率：5.94%"));
		((EditText) cal.findViewById(R.id.etUserBusinessMoney)).setText("100");
		cal.findViewById(R.id.btCal).performClick();
		Activity result = follow(cal);
		assertEquals(LoanCalMethodOneResultActivity.class, result.getClass());
		// The default term is 240 months, which the "240月" label below confirms.
		double interest = interestOne(1000000, BUSINESS, 240);
		assertEquals(money(1000000), text(result, R.id.tvUserLoanMoneyBusiness));
		assertEquals(money(interest), text(result, R.id.tvTotalRateBusiness));
		// The monthly payment is principal plus interest spread evenly over the 240 months.
		assertEquals(money((interest + 1000000) / 240), text(result, R.id.tvMonthRepayBusiness));
		assertEquals("240月", text(result, R.id.tvLoanTimesBusiness));
	}

	@Test
	public void equalPrincipalListsTwoHundredFortyDecreasingMonths() {
		LoanCalActivity cal = open();
		// Row 1 of the payment-method picker selects equal principal, which opens the second
		// result screen.
		pick(cal, R.id.tvPayMethod, 1);
		assertEquals("等额本金", text(cal, R.id.tvPayMethod));
		((EditText) cal.findViewById(R.id.etUserBusinessMoney)).setText("100");
		cal.findViewById(R.id.btCal).performClick();
		Activity result = follow(cal);
		assertEquals(LoanCalMethodTwoResultActivity.class, result.getClass());
		// Each month pays interest on what is left, P·(240−k)/240 for k = 0 to 239, which sums to
		// P·r·241/2: 1,000,000 × 0.00495 × 120.5 = 596,475.
		assertEquals(money(1000000 * BUSINESS * 241 / 2), text(result, R.id.tvTotalRateAll));
		ListView months = (ListView) result.findViewById(R.id.mothRepays);
		assertEquals(240, months.getAdapter().getCount());
		// The first month repays P/240 plus interest on the whole sum: 4,166.67 + 4,950 =
		// 9,116.67.
		assertEquals(MathUtil.d2StrWith2Dec(MathUtil.convertDouble(1000000 / 240.0 + 1000000 * BUSINESS, 2)), row(months, 0));
		// The last month's interest is on one 240th of the principal: 4,166.67 + 20.625 =
		// 4,187.29.
		assertEquals(MathUtil.d2StrWith2Dec(MathUtil.convertDouble(1000000 / 240.0 + 1000000 * BUSINESS / 240, 2)), row(months, 239));
	}

	private static String row(ListView list, int i) {
		// Builds month i's row view afresh and reads its amount.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvMonthRepayBusiness)).getText().toString();
	}

	@Test
	public void aCombinedLoanSumsBothParts() {
		LoanCalActivity cal = open();
		// Switching to a combined loan brings in the provident fund rate field.
		cal.findViewById(R.id.bt_mix).performClick();
		assertTrue(texts(cal).contains("公积金利率：3.85%"));
		((EditText) cal.findViewById(R.id.etUserBusinessMoney)).setText("60");
		((EditText) cal.findViewById(R.id.etUserFoundMoney)).setText("40");
		cal.findViewById(R.id.btCal).performClick();
		Activity result = follow(cal);
		// Each part is computed on its own at its own rate over 240 months; 60 and 40 add up to
		// the 1,000,000 total.
		double business = interestOne(600000, BUSINESS, 240), found = interestOne(400000, FOUND, 240);
		assertEquals(money(business), text(result, R.id.tvTotalRateBusiness));
		assertEquals(money(found), text(result, R.id.tvTotalRateFound));
		assertEquals(money(business + found), text(result, R.id.tvTotalRateAll));
		assertEquals(money(1000000), text(result, R.id.tvUserLoanMoneyAll));
	}

	@Test
	public void anEmptyAmountToastsItsMessage() {
		LoanCalActivity cal = open();
		// With the provident fund loan only, an empty amount must toast the empty-amount message.
		cal.findViewById(R.id.bt_found).performClick();
		cal.findViewById(R.id.btCal).performClick();
		assertEquals(cal.getString(R.string.msg_empty_found_money), ShadowToast.getTextOfLatestToast());
		((EditText) cal.findViewById(R.id.etUserFoundMoney)).setText(".");
		// A lone "." also counts as empty; exactly one more toast appears, with the same message,
		// and no result screen starts.
		int toasts = ShadowToast.shownToastCount();
		cal.findViewById(R.id.btCal).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(cal.getString(R.string.msg_empty_found_money), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	/** Each discounted or raised provident fund rate is that day's base rate (≤5 years, >5 years) times its factor. */
	@Test
	public void providentFundRatesFollowTheirDaysBaseRate() {
		LoanCalActivity cal = open();
		cal.findViewById(R.id.bt_found).performClick();
		// Each rate row sets the provident fund rate from that row's day, not just the commercial
		// one.
		pick(cal, R.id.tvUserBusinessRate, 1);
		assertTrue(texts(cal).contains("公积金利率：2.7625%"));
		pick(cal, R.id.tvUserBusinessRate, 8);
		assertTrue(texts(cal).contains("公积金利率：4.125%"));
		pick(cal, R.id.tvUserBusinessRate, 10);
		// A loan-year pick alone changes the shown rate, because the term decides which of the
		// day's base rates applies.
		pick(cal, R.id.tvUserFoundLoanYear, 4);
		assertTrue(texts(cal).contains("公积金利率：2.275%"));
	}
}
