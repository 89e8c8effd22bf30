/*
 * Drives the wallet screens end to end as different logged-in users and checks what each screen
 * shows against that user's data on the test backend. Each test logs in first, because balances
 * and records belong to a user, then launches a screen, taps views and reads texts and toasts back
 * through inherited helpers. The withdraw and account tests also change state. They submit a form,
 * expect its activity to finish, then launch the listing screen again to check that the change was
 * stored. Logging in again partway through a test switches to a user with no data, which covers
 * the empty paths.
 */
package com.priviza.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.priviza.client.R;
import com.priviza.client.ui.me.CashDoActivity;
import com.priviza.client.ui.me.EditAlipayAccountActivity;
import com.priviza.client.ui.me.EditBankCardActivity;
import com.priviza.client.ui.me.GetAlipayAccountActivity;
import com.priviza.client.ui.me.GetBankCardActivity;
import com.priviza.client.ui.me.MyCashAccountManageActivity;
import com.priviza.client.ui.me.MyCashHomeActivity;
import com.priviza.client.ui.me.MyMiliHomeActivity;
import com.priviza.client.ui.me.MyRechargeHomeActivity;

import org.junit.Test;

/** Jobs 29–34: points, withdrawing, its records, withdrawal accounts, recharging. */
public class MoneyTest extends MeBase {

	@Test
	public void miliAccountShowsTheBalancesAndTheIncomeConsumptionAndFrozenRecords() throws Exception {
		login("13800000002");
		Activity home = launch(MyMiliHomeActivity.class, null);
		// The available balance comes back with one decimal, while the frozen amount and the
		// accumulated income are whole numbers.
		assertEquals("1200.0", text(home, R.id.tv_available_money));
		assertEquals("25", text(home, R.id.tv_frozen));
		assertEquals("2300", text(home, R.id.tv_acc_income));
		// click returns the activity the button opened, and texts gathers its visible strings.
		// containsAll therefore checks the title, a row label and its signed amount together, in
		// any order.
		assertTrue(texts(click(home, R.id.tv_btn_income)).containsAll(java.util.Arrays.asList("米粒收入记录", "注册奖励", "+100米粒")));
		assertTrue(texts(click(home, R.id.tv_btn_consume)).containsAll(java.util.Arrays.asList("米粒消费记录", "提现到支付宝", "-100米粒")));
		assertTrue(texts(click(home, R.id.tv_btn_frozen)).containsAll(java.util.Arrays.asList("米粒冻结记录", "提现冻结", "200")));
		// A second user with no income rows must see the empty-list prompt.
		login("13800000003");
		assertTrue(texts(click(launch(MyMiliHomeActivity.class, null), R.id.tv_btn_income)).contains("暂无收入记录，马上去做任务"));
	}

	@Test
	public void withdrawToTheAccountChosenInTheWheelWithTheSmsCode() throws Exception {
		login("13800000003");
		// This user has no bound withdrawal account, so the withdraw button answers with a toast.
		click(launch(MyCashHomeActivity.class, null), R.id.btn_doCash);
		assertEquals("请先绑定提现账户后进行提现！", toast());
		login("13800000001");
		Activity home = launch(MyCashHomeActivity.class, null);
		assertEquals("500", text(home, R.id.tv_available_money));
		Activity cash = click(home, R.id.btn_doCash);
		assertEquals(CashDoActivity.class, cash.getClass());
		// The amount is also empty here, yet the toast names the account, so the account check
		// comes first.
		click(cash, R.id.bt_submit);
		assertEquals("请选择提现账户", toast());
		click(cash, R.id.tv_account);
		// wheel(1) picks the second entry of the account wheel. For this user that is the Alipay
		// account, shown with its number masked.
		wheel(1);
		assertEquals("支付宝1380*******0001", text(cash, R.id.tv_account));
		type(cash, R.id.et_amount, "10");
		// Fills the SMS code field that the submit needs.
		code(cash);
		click(cash, R.id.bt_submit);
		assertEquals("提现申请已提交，请等待审核", toast());
		// On success the withdraw form closes itself.
		assertTrue(cash.isFinishing());

		home = launch(MyCashHomeActivity.class, null);
		// Worked number: 500 available minus the 10 just requested gives 490. The amount is held
		// back as soon as the request is submitted, while it is still under review.
		assertEquals("490", text(home, R.id.tv_available_money));
		// The new request shows as under review, next to an older paid record of 100.
		assertTrue(texts(click(home, R.id.tv_cash_record)).containsAll(java.util.Arrays.asList("提现记录", "10", "审核中", "100", "已打款")));
	}

	@Test
	public void bindEditAndDeleteABankCardWithTheBankFromTheDictionary() throws Exception {
		login("13800000004");
		Activity manage = launch(MyCashAccountManageActivity.class, null);
		Activity edit = click(manage, R.id.tv_add_acccount_bank);
		assertEquals(EditBankCardActivity.class, edit.getClass());
		// An empty form is refused on the bank field first.
		click(edit, R.id.bt_add);
		assertEquals("请选择开户行", toast());
		click(edit, R.id.tv_bank);
		// Index 4 of the bank wheel, which is filled from the dictionary, is the bank asserted
		// below.
		wheel(4);
		assertEquals("招商银行", text(edit, R.id.tv_bank));
		type(edit, R.id.et_subbank_name, "深圳南山支行");
		type(edit, R.id.et_cardno, "6225880011223344");
		type(edit, R.id.et_name, "赵四");
		code(edit);
		click(edit, R.id.bt_add);
		assertTrue(edit.isFinishing());

		// A fresh instance is launched to read the stored list after the edit screen finished.
		manage = launch(MyCashAccountManageActivity.class, null);
		assertTrue(texts(manage).contains("招商银行"));
		Activity view = click(manage, R.id.layout_acccount_bank_info);
		assertEquals(GetBankCardActivity.class, view.getClass());
		assertTrue(texts(view).containsAll(java.util.Arrays.asList("深圳南山支行", "6225880011223344", "赵四")));
		edit = click(view, R.id.bt_edit);
		// The edit screen opened from the card view is prefilled with the saved card number.
		assertEquals("6225880011223344", text(edit, R.id.et_cardno));
		type(edit, R.id.et_subbank_name, "深圳福田支行");
		// The update needs an SMS code as well.
		code(edit);
		click(edit, R.id.bt_add);
		assertTrue(edit.isFinishing());

		view = click(launch(MyCashAccountManageActivity.class, null), R.id.layout_acccount_bank_info);
		assertTrue(texts(view).contains("深圳福田支行"));
		click(view, R.id.bt_del);
		// confirm accepts the deletion dialog. The card view then closes and the list shows its
		// add prompt again.
		confirm();
		assertTrue(view.isFinishing());
		manage = launch(MyCashAccountManageActivity.class, null);
		assertTrue(texts(manage).contains("+ 添加银行卡"));
	}

	@Test
	public void bindAndDeleteAnAlipayAccount() throws Exception {
		login("13800000004");
		Activity edit = click(launch(MyCashAccountManageActivity.class, null), R.id.tv_add_acccount_alipay);
		assertEquals(EditAlipayAccountActivity.class, edit.getClass());
		click(edit, R.id.bt_add);
		assertEquals("请输入银行卡号", toast());
		type(edit, R.id.et_alipay_no, "zhaosi@mail.example");
		type(edit, R.id.et_name, "赵四");
		code(edit);
		click(edit, R.id.bt_add);
		assertTrue(edit.isFinishing());

		Activity manage = launch(MyCashAccountManageActivity.class, null);
		// The account list shows the holder name. The account id is checked on the detail view.
		assertTrue(texts(manage).contains("赵四"));
		Activity view = click(manage, R.id.layout_acccount_alipay_info);
		assertEquals(GetAlipayAccountActivity.class, view.getClass());
		assertTrue(texts(view).contains("zhaosi@mail.example"));
		click(view, R.id.bt_del);
		confirm();
		assertTrue(view.isFinishing());
		assertTrue(texts(launch(MyCashAccountManageActivity.class, null)).contains("+ 添加支付宝账号"));
	}

	@Test
	public void rechargeByAlipayOrWechatEndsUnpaidAndTheOrdersAreListed() throws Exception {
		login("13800000002");
		Activity home = launch(MyRechargeHomeActivity.class, null);
		assertEquals("1200.0", text(home, R.id.tv_available_money));
		Activity pay = click(home, R.id.btn_doRecharge);
		// The first submit has no amount and must be refused with a toast.
		click(pay, R.id.bt_submit);
		assertEquals("请输入充值金额", toast());
		type(pay, R.id.et_amount, "50");
		click(pay, R.id.bt_submit);
		// The Alipay attempt ends unpaid. The toast text doubles as the failure message, and the
		// pay screen stays open so another way can be tried.
		assertTrue(toast(), toast().contains("未支付"));
		assertFalse(pay.isFinishing());
		// Switches to the WeChat option with a new amount. With no WeChat installed, the payment
		// stops at the toast.
		click(pay, R.id.layout_radio_way_wx);
		type(pay, R.id.et_amount, "30");
		click(pay, R.id.bt_submit);
		assertEquals("您还没有安装微信，无法使用微信支付", toast());

		// Neither unpaid order changes the balance, which is still 1200.0.
		assertEquals("1200.0", text(home, R.id.tv_available_money));
		java.util.List<String> records = texts(click(home, R.id.tv_recharge_record));
		// Both attempts were still recorded as orders, each tagged with its payment way and unpaid
		// state.
		assertTrue(records.containsAll(java.util.Arrays.asList("50", "支付宝(未支付)", "30", "微信(未支付)")));
	}
}
