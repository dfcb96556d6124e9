/*
 * Drives the fund-account screens end to end under Robolectric: each test signs a user in through
 * StandIn, clicks through the screens with the static Screens helpers (open, next, list, row,
 * type, pick, awaitText, awaitToast), and then checks both the shown text and the records in the
 * shared Store. setUp resets StandIn and clears the SpUtils preferences before every test, so no
 * sign-in, team id or project code carries from one test into the next. Orders, recharges and
 * withdrawals stay UNPAID until a test calls PayRoutes.markPaid, and the balance checks come after
 * that call. backFromBank replays the lifecycle so that screens waiting on a bank payment run
 * their onRestart status check.
 */
package com.pelletec.shixiaobao.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.pay.activity.BankPayWebViewActivity;
import com.pelletec.shixiaobao.pay.activity.CCBBankPayReturnActivity;
import com.pelletec.shixiaobao.pay.activity.ChooseBankActivity;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.pay.activity.ForgetPayPwd;
import com.pelletec.shixiaobao.pay.activity.NewPayPwdActivity;
import com.pelletec.shixiaobao.pay.activity.PayPhoneConfirmActivity;
import com.pelletec.shixiaobao.pay.activity.PayPwdActivity;
import com.pelletec.shixiaobao.pay.activity.PayRechargeActivity;
import com.pelletec.shixiaobao.pay.activity.PayRechargeResultActivity;
import com.pelletec.shixiaobao.pay.activity.PayResultActivity;
import com.pelletec.shixiaobao.pay.activity.PayWithDrawResultActivity;
import com.pelletec.shixiaobao.pay.activity.PayWithdrawCashActivity;
import com.pelletec.shixiaobao.pay.activity.PayWithdrawInfoActivity;
import com.pelletec.shixiaobao.pay.activity.PayWorkerSalaryActivity;
import com.pelletec.shixiaobao.pay.activity.ProjectIncomeActivity;
import com.pelletec.shixiaobao.pay.activity.ProjectSalaryDetailActivity;
import com.pelletec.shixiaobao.pay.activity.SXBAccountActivity;
import com.pelletec.shixiaobao.pay.activity.SetPayPwdActivity;
import com.pelletec.shixiaobao.pay.bankcard.AddBankCardActivity;
import com.pelletec.shixiaobao.pay.bankcard.CompanyBankCardFragment;
import com.pelletec.shixiaobao.pay.bankcard.BankAreaChooseActivity;
import com.pelletec.shixiaobao.pay.bankcard.CompanyChooseBankActivity;
import com.pelletec.shixiaobao.pay.bankcard.ConfirmPaymentActivity;
import com.pelletec.shixiaobao.pay.bankcard.MyBankCardActivity;
import com.pelletec.shixiaobao.pay.bankcard.SubBranchChooseActivity;
import com.pelletec.shixiaobao.role_company.activity.OrderListActivity;
import com.pelletec.shixiaobao.role_company.activity.OrderSearchActivity;
import com.pelletec.shixiaobao.role_company.activity.SubContractMoneyActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupWorkerActivity;
import com.pelletec.shixiaobao.role_manager.activity.GroupConditionActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallNoPaySuccessfulActivity;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.PayRoutes;
import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fund account, its cards, bills and payments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PayJobsTest {
    /**
     * Application context used to sign users in and to build the Intents the tests open screens
     * with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences the screens write to: the worker-salary test reads teamId and projectCode
     * from it after navigation, and the mall tests put PAY_INTENT_TYPE into it before opening pay
     * screens.
     */
    private final SpUtils sp = SpUtils.getInstance(app);
    /**
     * Taken again in setUp after the reset; tests read records from it and also pass it to
     * PayRoutes.markPaid to settle orders by serial number.
     */
    private Store store;

    @Before
    public void setUp() {
        // Reset comes first and the store is fetched only afterwards, so the field refers to the
        // store in use for this test and not the one from the previous test.
        StandIn.reset();
        // Clears the previous test's preferences so that values such as teamId cannot make an
        // assertion pass on old data.
        sp.clear();
        store = StandIn.server().store;
    }

    /** lets answers still on their way arrive */
    private static void settle() {
        // Fixed deadline half a second of wall-clock time from now; the condition below only turns
        // true once it has passed.
        long end = System.currentTimeMillis() + 500;
        // Used where a test asserts that no screen was started: without the wait, a status answer
        // still in flight could arrive after the null check, and that check would pass without
        // proving anything.
        StandIn.await(() -> System.currentTimeMillis() > end);
    }

    /** types the six digits into the pay password box of the latest dialog */
    private static void dialogPassword(String pwd) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ppet_pay)).setText(pwd);
    }

    /** the user leaves for the bank's app and comes back: onRestart */
    private static void backFromBank(ActivityController<?> controller) {
        // The full pause, stop, restart, start, resume sequence is what makes Android call
        // onRestart, which is where the recharge and pay screens check the payment status. A bare
        // resume would not trigger it.
        controller.pause().stop().restart().start().resume();
    }

    /**
     * Signs the user in, opens the account screen and returns it once the account data has loaded.
     */
    private SXBAccountActivity account(String user) {
        StandIn.signIn(app, user, null);
        SXBAccountActivity account = open(SXBAccountActivity.class);
        // The card-count label ends with 张 only after the account answer has been bound, so
        // waiting for it means the balance and pay-password labels are also filled in before
        // callers read them.
        StandIn.await(() -> !text(account, R.id.tv_bank_num).isEmpty() && text(account, R.id.tv_bank_num).endsWith("张"));
        return account;
    }

    private double balance(String userCode) {
        // Reads the stored balance of the account with this userCode. store.find returns null for
        // an unknown record (the card-deletion test relies on that), so an unknown userCode fails
        // here with a NullPointerException.
        return store.find("accounts", "userCode", userCode).get("balance").getAsDouble();
    }

    @Test
    public void payWorkersPickingCompanyAndProject() {
        SXBAccountActivity account = account("group01");
        account.findViewById(R.id.tv_worker_salary).performClick();
        PayWorkerSalaryActivity pay = open(PayWorkerSalaryActivity.class, next(account, PayWorkerSalaryActivity.class));
        // Before any filter is applied, the team's list shows three salary rows.
        list(pay, R.id.rv_worker_salary_list, 3);
        pay.findViewById(R.id.rl_project).performClick();
        // The project picker refuses to open until a company has been chosen, because projects are
        // loaded per company.
        assertEquals("请先选择建设公司", ShadowToast.getTextOfLatestToast());
        // Waits for the company names to arrive in the screen's private list; opening the picker
        // earlier would show it empty and pick(0) would have nothing to choose.
        StandIn.await(() -> ((List<?>) ReflectionHelpers.getField(pay, "companyNames")).size() == 1);
        pay.findViewById(R.id.rl_company).performClick();
        pick(0);
        assertEquals("上海宏建建筑工程有限公司", text(pay, R.id.tv_company));
        // Choosing the company starts loading its projects; the picker is opened only once all
        // three are there.
        StandIn.await(() -> ((List<?>) ReflectionHelpers.getField(pay, "projectNames")).size() == 3);
        pay.findViewById(R.id.rl_project).performClick();
        pick(2);
        pay.findViewById(R.id.btn_search).performClick();
        // The search uses the chosen company and project, which narrows the three rows to one.
        RecyclerView rows = list(pay, R.id.rv_worker_salary_list, 1);
        assertTrue(text(row(rows, 0), R.id.tv_content).contains("李志强,钢筋班组"));
        row(rows, 0).performClick();
        next(pay, GroupWorkerActivity.class);
        // Tapping the row stores the team id and project code in preferences for the worker
        // screen; the code PJ503 comes from the third project picked above.
        assertEquals(1, sp.getInt("teamId"));
        assertEquals("PJ503", sp.getString("projectCode"));
    }

    @Test
    public void teamReceivablesAndIncomeDetails() {
        SXBAccountActivity account = account("group01");
        account.findViewById(R.id.tv_project_get_money).performClick();
        ProjectIncomeActivity income = open(ProjectIncomeActivity.class, next(account, ProjectIncomeActivity.class));
        // Three receivable rows are listed before the search.
        list(income, R.id.rv_material_list, 3);
        type(income, R.id.et_search, "江东");
        income.findViewById(R.id.btn_search).performClick();
        RecyclerView rows = list(income, R.id.rv_material_list, 1);
        // List amounts are shown with two decimals, while the detail screen below shows one
        // decimal followed by 元.
        assertEquals("315000.00", text(row(rows, 0), R.id.tv_total_money));
        assertEquals("120000.00", text(row(rows, 0), R.id.tv_has_pay));
        assertEquals("杭州安达劳务分包有限公司", text(row(rows, 0), R.id.tv_pay_account));
        row(rows, 0).findViewById(R.id.rl_detail).performClick();
        Intent detail = next(income, ProjectSalaryDetailActivity.class);
        // The detail screen is opened for the paying party's userCode, here A5001.
        assertEquals("A5001", detail.getStringExtra("mainUserCode"));
        ProjectSalaryDetailActivity salaryDetail = open(ProjectSalaryDetailActivity.class, detail);
        // The detail list for that payer has two entries, the first of 40000.
        RecyclerView entries = list(salaryDetail, R.id.rv_material_list, 2);
        assertEquals("40000.0元", text(row(entries, 0), R.id.tv_price));
    }

    @Test
    public void unitReceivablesAndPayingATeam() {
        SXBAccountActivity account = account("unit01");
        // A unit account does not get the worker-salary entry at all, while a team account does.
        assertEquals(View.GONE, account.findViewById(R.id.tv_worker_salary).getVisibility());
        account.findViewById(R.id.tv_project_get_money).performClick();
        ProjectIncomeActivity income = open(ProjectIncomeActivity.class, next(account, ProjectIncomeActivity.class));
        list(income, R.id.rv_material_list, 4);
        type(income, R.id.et_search, "钢筋");
        income.findViewById(R.id.btn_search).performClick();
        RecyclerView rows = list(income, R.id.rv_material_list, 1);
        assertEquals("150000.00", text(row(rows, 0), R.id.tv_has_pay));
        // tv_has_pay and tv_has_pay_money carry different figures in the unit's view: 150000 and
        // 120000.
        assertEquals("120000.00", text(row(rows, 0), R.id.tv_has_pay_money));
        row(rows, 0).findViewById(R.id.rl_detail).performClick();
        ProjectSalaryDetailActivity salaryDetail = open(ProjectSalaryDetailActivity.class, next(income, ProjectSalaryDetailActivity.class));
        // The detail for this row holds one entry whose price equals the tv_has_pay figure.
        assertEquals("150000.0元", text(row(list(salaryDetail, R.id.rv_material_list, 1), 0), R.id.tv_price));
        // The same list row also starts a payment to the team; the paid-so-far figure 120000 is
        // carried over to the payment screen.
        row(rows, 0).findViewById(R.id.tv_pay_for_group).performClick();
        SubContractMoneyActivity money = open(SubContractMoneyActivity.class, next(income, SubContractMoneyActivity.class));
        assertEquals("120000.00", text(money, R.id.tv_subcontract_money_paid));
        type(money, R.id.et_subcontract_money_count, "195000");
        money.findViewById(R.id.btn_subcontract_money_btn).performClick();
        // Submitting the amount creates a pay order and passes its bizzSn on to the pay-way
        // screen; the order is looked up by that serial number.
        Intent checkout = next(money, ChoosePayWayActivity.class);
        JsonObject order = store.find("payOrders", "bizzSn", checkout.getStringExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN));
        assertEquals("UNPAID", Store.text(order, "status"));
        assertEquals(195000, order.get("amount").getAsDouble(), 0.001);
        PayRoutes.markPaid(store, Store.text(order, "bizzSn"));
        // Settling the order credits the team account G2001: 52000 + 195000 = 247000.
        assertEquals(247000, balance("G2001"), 0.001);
        ProjectIncomeActivity again = open(ProjectIncomeActivity.class);
        list(again, R.id.rv_material_list, 4);
        type(again, R.id.et_search, "钢筋");
        again.findViewById(R.id.btn_search).performClick();
        // After a reopen the paid column has grown by the settled amount: 120000 + 195000 =
        // 315000.
        assertEquals("315000.00", text(row(list(again, R.id.rv_material_list, 1), 0), R.id.tv_has_pay_money));
    }

    /** Paying from the balance: the company pays its affiliated unit from the account */
    @Test
    public void companyPaysAUnitFromTheBalance() {
        SXBAccountActivity account = account("company01");
        // For a company the tv_project_money entry opens the same ProjectIncomeActivity, listing
        // four projects.
        account.findViewById(R.id.tv_project_money).performClick();
        ProjectIncomeActivity income = open(ProjectIncomeActivity.class, next(account, ProjectIncomeActivity.class));
        RecyclerView rows = list(income, R.id.rv_material_list, 4);
        assertEquals("江东商务中心", text(row(rows, 2), R.id.tv_title));
        // The unpaid amount in this list is shown as a raw double, not formatted to two decimals.
        assertEquals("3000000.0", text(row(rows, 2), R.id.tv_no_pay_money));
        row(rows, 2).findViewById(R.id.tv_pay_for_aff).performClick();
        Intent teamsIntent = next(income, GroupConditionActivity.class);
        // The team-condition screen is opened with this type string, which puts it on the account
        // payment path so that a row tap leads to SubContractMoneyActivity.
        assertEquals("ShixiaobaoAccount", teamsIntent.getType());
        GroupConditionActivity teams = open(GroupConditionActivity.class, teamsIntent);
        row(list(teams, R.id.rv_group_condition_recycler, 2), 0).performClick();
        SubContractMoneyActivity money = open(SubContractMoneyActivity.class, next(teams, SubContractMoneyActivity.class));
        type(money, R.id.et_subcontract_money_count, "50000");
        money.findViewById(R.id.btn_subcontract_money_btn).performClick();
        ChoosePayWayActivity way = open(ChoosePayWayActivity.class, next(money, ChoosePayWayActivity.class));
        awaitText(way, R.id.tv_need_pay, "50000");
        // Pay-way screen shows the company balance of 880000 next to the 50000 needed.
        assertEquals("880000", text(way, R.id.tv_sxb_account));
        way.findViewById(R.id.btn_next).performClick();
        // Pressing next with no pay method ticked only shows a toast and opens no dialog.
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        way.findViewById(R.id.cb_sxb_account).performClick();
        way.findViewById(R.id.btn_next).performClick();
        // Ticking the balance method and pressing next brings up the pay-password dialog; the wait
        // holds until its password field exists.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ppet_pay) != null);
        dialogPassword("111111");
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        // A wrong password opens a second dialog with a message; text is read from that dialog's
        // root view.
        assertEquals("支付密码输入不正确", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content).getRootView(), R.id.dialog_content));
        // The right button closes the error dialog, and the user must press next again to get a
        // fresh password dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        way.findViewById(R.id.btn_next).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ppet_pay) != null);
        dialogPassword("147258");
        // The correct password finishes the pay-way screen and starts PayResultActivity.
        StandIn.await(way::isFinishing);
        next(way, PayResultActivity.class);
        JsonObject order = store.filter("payOrders", o -> "A5001".equals(Store.text(o, "targetUserCode"))).get(0);
        assertEquals("BALANCE", Store.text(order, "payType"));
        assertEquals("UNPAID", Store.text(order, "status"));
        // Paying by balance leaves the order UNPAID and the balance at 880000 until the order is
        // settled.
        assertEquals(880000, balance("C4001"), 0.001);
        PayRoutes.markPaid(store, Store.text(order, "bizzSn"));
        // Settling moves 50000 from C4001 to A5001: 880000 − 50000 = 830000 for the company, and
        // the unit ends at 200000.
        assertEquals(830000, balance("C4001"), 0.001);
        assertEquals(200000, balance("A5001"), 0.001);
    }

    @Test
    public void balanceAndBillsBySearchAndTag() {
        SXBAccountActivity account = account("group01");
        // The team user has 52000, two cards and already has a pay password, which is why the
        // label offers to change it.
        assertEquals("52000.00", text(account, R.id.tv_money));
        assertEquals("2张", text(account, R.id.tv_bank_num));
        assertEquals("修改支付密码", text(account, R.id.tv_set_pay_pwd));
        account.findViewById(R.id.tv_bill).performClick();
        OrderListActivity bills = open(OrderListActivity.class, next(account, OrderListActivity.class));
        // The bill list is queried only once its adapter has been set, i.e. after the first
        // answer.
        StandIn.await(() -> ((RecyclerView) bills.findViewById(R.id.rv_order_list)).getAdapter() != null);
        bills.findViewById(R.id.top_right_select_tv).performClick();
        Intent search = next(bills, OrderSearchActivity.class);
        OrderSearchActivity tags = open(OrderSearchActivity.class, search);
        assertTrue(allText(tags.getWindow().getDecorView()).contains("工资发放"));
        // The search screen's result is delivered to the bill list directly. With accurate set to
        // true, the exact type code WITHDRAW leaves only withdrawal entries.
        shadowOf(bills).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("result", "WITHDRAW").putExtra("accurate", true));
        StandIn.await(() -> allText(bills.findViewById(R.id.rv_order_list)).contains("提现"));
        assertFalse(allText(bills.findViewById(R.id.rv_order_list)).contains("充值"));
        // With accurate set to false a keyword is sent instead; the list then shows subcontract
        // payments and no withdrawals.
        shadowOf(bills).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("result", "分包").putExtra("accurate", false));
        StandIn.await(() -> allText(bills.findViewById(R.id.rv_order_list)).contains("打分包款"));
        assertFalse(allText(bills.findViewById(R.id.rv_order_list)).contains("提现"));
    }

    /**
     * Collects the text of every TextView under the view, depth first, each followed by a bar; for
     * a group holding the texts A and B the result is A|B|.
     */
    private static String allText(View v) {
        // Measuring and laying out at a fixed 1080×4000 makes a RecyclerView bind its rows; an
        // unlaid-out list has no children to walk.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        // The instanceof check in the loop condition stops the walk at leaf views, which then add
        // only their own text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void rechargeThroughTheBankStaysUnpaidUntilPaid() {
        SXBAccountActivity account = account("group01");
        account.findViewById(R.id.tv_recharge).performClick();
        // Built with a controller rather than open() because backFromBank later has to drive this
        // screen's lifecycle.
        ActivityController<PayRechargeActivity> rechargeController = Robolectric.buildActivity(PayRechargeActivity.class, next(account, PayRechargeActivity.class)).setup();
        PayRechargeActivity recharge = rechargeController.get();
        // The default bank appears once the card answer has arrived; the recharge button stays
        // disabled until an amount is typed.
        awaitText(recharge, R.id.tv_bank, "中国建设银行");
        assertFalse(recharge.findViewById(R.id.btn_recharge).isEnabled());
        recharge.findViewById(R.id.rl_choose_bank).performClick();
        Intent choose = next(recharge, ChooseBankActivity.class);
        ChooseBankActivity banks = open(ChooseBankActivity.class, choose);
        list(banks, R.id.rv_material_list, 2);
        row((RecyclerView) banks.findViewById(R.id.rv_material_list), 1).performClick();
        // The picked bank's result code and Intent are passed back to the recharge screen by hand,
        // since the test opened the chooser itself.
        shadowOf(recharge).receiveResult(choose, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国工商银行", text(recharge, R.id.tv_bank));
        type(recharge, R.id.et_recharge_money, "500");
        recharge.findViewById(R.id.btn_recharge).performClick();
        // 500 is below the minimum of 1000, so no bank page is started.
        assertEquals("充值最少不低于1000.0元", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_recharge_money, "2000");
        recharge.findViewById(R.id.btn_recharge).performClick();
        Intent web = next(recharge, BankPayWebViewActivity.class);
        assertEquals("RECHARGE", web.getType());
        String sn = web.getStringExtra("sn");
        // Starting the bank page creates a recharge record with the serial number from the Intent,
        // still UNPAID.
        assertEquals("UNPAID", Store.text(store.find("recharges", "sn", sn), "status"));
        ActivityController<BankPayWebViewActivity> bank = Robolectric.buildActivity(BankPayWebViewActivity.class, web).setup();
        // Returning from the bank while the recharge is still unpaid leads to the failure result
        // screen.
        backFromBank(bank);
        PayRechargeResultActivity failed = open(PayRechargeResultActivity.class, next(bank.get(), PayRechargeResultActivity.class));
        assertEquals("充值失败", text(failed, R.id.tv_pay_result));
        PayRoutes.markPaid(store, sn);
        // Settling credits the recharge: 52000 + 2000 = 54000.
        assertEquals(54000, balance("G2001"), 0.001);
        // The recharge screen itself runs the same check on return and, now that the recharge is
        // paid, opens the success result with the amount.
        backFromBank(rechargeController);
        PayRechargeResultActivity done = open(PayRechargeResultActivity.class, next(recharge, PayRechargeResultActivity.class));
        assertEquals("充值成功", text(done, R.id.tv_pay_result));
        assertEquals("2000.00", text(done, R.id.tv_money));
    }

    /** Withdraw to a card picked from my cards */
    @Test
    public void withdrawToAPickedCard() {
        SXBAccountActivity account = account("group01");
        account.findViewById(R.id.tv_withdraw_cash).performClick();
        PayWithdrawCashActivity cash = open(PayWithdrawCashActivity.class, next(account, PayWithdrawCashActivity.class));
        // The default card is shown once the cards have loaded, but next stays disabled until an
        // amount is entered.
        awaitText(cash, R.id.tv_bank, "中国建设银行");
        assertFalse(cash.findViewById(R.id.btn_next).isEnabled());
        cash.findViewById(R.id.rl_choose_bank_card).performClick();
        Intent pickCard = next(cash, MyBankCardActivity.class);
        // Type 1 opens the card list in pick mode, where a row tap finishes the list with the card
        // as its result instead of opening card actions.
        assertEquals(1, pickCard.getIntExtra("type", 0));
        MyBankCardActivity cards = open(MyBankCardActivity.class, pickCard);
        row(list(cards, R.id.rv_bankcard, 2), 1).performClick();
        assertTrue(cards.isFinishing());
        shadowOf(cash).receiveResult(pickCard, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        assertEquals("尾号5678 储蓄卡", text(cash, R.id.tv_bank_info));
        type(cash, R.id.et_money, "60000");
        cash.findViewById(R.id.btn_next).performClick();
        // 60000 exceeds the 52000 balance, so only a toast follows.
        assertEquals("您的余额只有52000.00元", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.et_money, "51000");
        cash.findViewById(R.id.btn_next).performClick();
        Intent infoIntent = next(cash, PayWithdrawInfoActivity.class);
        // With 51000 the info screen is opened with a withdraw-info extra of 2.
        assertEquals(2, infoIntent.getIntExtra(PayWithdrawCashActivity.EXTRA_WITHDRAW_INFO, 0));
        PayWithdrawInfoActivity info = open(PayWithdrawInfoActivity.class, infoIntent);
        assertEquals("中国工商银行", text(info, R.id.tv_bank_card_info1));
        // Withdraw stays disabled until both the branch city and the branch have been picked
        // below.
        assertFalse(info.findViewById(R.id.btn_withdraw).isEnabled());
        pick(info, R.id.rl_first_bank_address, BankAreaChooseActivity.class, new Intent().putExtra("city_name", "上海市").putExtra("city_code", "310100"));
        assertEquals("上海市", text(info, R.id.tv_first_bank_address));
        Intent branch = pick(info, R.id.rl_first_bank_name, SubBranchChooseActivity.class, new Intent().putExtra("bankUnionCode", "102290000018").putExtra("bankUnionName", "中国工商银行上海分行营业部"));
        // The branch chooser is started with the city code returned by the area pick.
        assertEquals("310100", branch.getStringExtra("cityCode"));
        assertEquals("中国工商银行上海分行营业部", text(info, R.id.tv_bank_name));
        assertTrue(info.findViewById(R.id.btn_withdraw).isEnabled());
        info.findViewById(R.id.btn_withdraw).performClick();
        dialogPassword("111111");
        // On this screen a wrong password is reported as a toast, not as the error dialog the
        // pay-way screen uses.
        awaitToast("支付密码输入不正确");
        dialogPassword("147258");
        StandIn.await(info::isFinishing);
        next(info, PayWithDrawResultActivity.class);
        JsonObject withdrawal = store.find("withdrawals", "userCode", "G2001");
        assertEquals("UNPAID", Store.text(withdrawal, "status"));
        assertEquals("8002", Store.text(withdrawal, "bankCardId"));
        // Withdrawing also saved the picked branch code onto card 8002.
        assertEquals("102290000018", Store.text(store.find("bankCards", "id", "8002"), "bankUnionCode"));  // the picked branch went with it
        PayRoutes.markPaid(store, Store.text(withdrawal, "sn"));
        // Settling the withdrawal takes the money out: 52000 − 51000 = 1000.
        assertEquals(1000, balance("G2001"), 0.001);
        SXBAccountActivity unit = account("unit01");  // no card yet: the withdrawal waits for one
        unit.findViewById(R.id.tv_withdraw_cash).performClick();
        PayWithdrawCashActivity noCard = open(PayWithdrawCashActivity.class, next(unit, PayWithdrawCashActivity.class));
        type(noCard, R.id.et_money, "100");
        StandIn.await(() -> true);
        noCard.findViewById(R.id.btn_next).performClick();
        // With no card chosen, next stops at a toast and starts no screen.
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noCard).getNextStartedActivity());
    }

    @Test
    public void setThePayPasswordFirstTime() {
        SXBAccountActivity account = account("worker01");
        // worker01 has no pay password yet, so the label offers to set one.
        assertEquals("设置支付密码", text(account, R.id.tv_set_pay_pwd));
        // The account screen starts the setter on its own, without a click, when no pay password
        // exists.
        Intent set = next(account, SetPayPwdActivity.class);
        assertEquals(SetPayPwdActivity.NO_OPERATE, set.getStringExtra(SetPayPwdActivity.INTENT_TYPE));
        // onRestart is called directly to imitate coming back from the setter without saving; the
        // account screen must not launch the setter a second time.
        ReflectionHelpers.callInstanceMethod(account, "onRestart");  // back from the setter, nothing saved
        StandIn.await(() -> true);
        assertNull(shadowOf(account).getNextStartedActivity());
        SetPayPwdActivity pwd = open(SetPayPwdActivity.class, set);
        type(pwd, R.id.ppet_pay, "12345");
        pwd.findViewById(R.id.tv_ensure).performClick();
        // Five digits are rejected; the password must be exactly six digits.
        awaitToast("支付密码须为6位数字");
        type(pwd, R.id.ppet_pay, "123456");
        pwd.findViewById(R.id.tv_ensure).performClick();
        awaitToast("设置完成");
        assertTrue(pwd.isFinishing());
        // The six-digit password is stored on account W1001.
        assertEquals("123456", Store.text(store.find("accounts", "userCode", "W1001"), "payPass"));
    }

    @Test
    public void changeThePayPasswordOrCallForHelp() {
        SXBAccountActivity account = account("group01");
        account.findViewById(R.id.tv_set_pay_pwd).performClick();
        // Tapping the label opens a password dialog; it is kept in a variable because a second
        // dialog replaces it as the latest one.
        android.app.Dialog pwd = ShadowDialog.getLatestDialog();
        ((TextView) pwd.findViewById(R.id.ppet_pay)).setText("000000");
        // A wrong old password makes another dialog the latest one.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != pwd);
        android.app.Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("支付密码输入不正确!", ((TextView) error.findViewById(R.id.dialog_content)).getText().toString());
        error.findViewById(R.id.btn_right).performClick();
        // The right button of the error dialog only closes it.
        assertFalse(error.isShowing());
        ((TextView) pwd.findViewById(R.id.ppet_pay)).setText("147258");
        Intent change = next(account, NewPayPwdActivity.class);
        // The verified old password travels to the next screen as the Intent type.
        assertEquals("147258", change.getType());
        NewPayPwdActivity edit = open(NewPayPwdActivity.class, change);
        // The new password goes into the et_phone field, and btn_get_code submits it.
        type(edit, R.id.et_phone, "258369");
        edit.findViewById(R.id.btn_get_code).performClick();
        awaitToast("修改成功");
        assertEquals("258369", Store.text(store.find("accounts", "userCode", "G2001"), "payPass"));
        // The left button of the earlier error dialog leads to the forgotten-password screen.
        error.findViewById(R.id.btn_left).performClick();
        ForgetPayPwd forget = open(ForgetPayPwd.class, next(account, ForgetPayPwd.class));
        assertEquals("请拨打400-000-0000客服电话寻求帮助!", text(forget, R.id.tv_content));
        forget.findViewById(R.id.btn_phone).performClick();
        Intent dial = shadowOf(forget).getNextStartedActivity();
        // The call button opens the dialer with the help number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** My personal cards, adding one and deleting one */
    @Test
    public void personalCardsAddAndDelete() {
        SXBAccountActivity account = account("group01");
        account.findViewById(R.id.tv_bank_card).performClick();
        MyBankCardActivity cards = open(MyBankCardActivity.class, next(account, MyBankCardActivity.class));
        RecyclerView personal = list(cards, R.id.rv_bankcard, 2);
        // Card numbers are shown masked, with only the last four digits visible.
        assertEquals("************1234", text(row(personal, 0), R.id.tv_card_id));
        cards.findViewById(R.id.top_right_finish_tv).performClick();
        // The top-right action opens a popup choosing between a personal and a company card.
        popup().findViewById(R.id.tv_bankCard_pop_personal).performClick();
        AddBankCardActivity add = open(AddBankCardActivity.class, next(cards, AddBankCardActivity.class));
        add.findViewById(R.id.btn_add).performClick();
        // Submitting with no account name stops at the first required-field toast.
        assertEquals("开户名必填", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_account, "李志强");
        type(add, R.id.et_bank_num, "6228480000001111");
        add.findViewById(R.id.btn_add).performClick();
        awaitToast("成功添加银行卡");
        JsonObject card = store.find("bankCards", "bankcardNo", "6228480000001111");
        // Only the name and the number were typed, yet the stored card has its bank filled in;
        // isPublic is 0 for a personal card.
        assertEquals("中国农业银行", Store.text(card, "bank"));
        assertEquals("0", Store.text(card, "isPublic"));
        row(personal, 0).performClick();
        // Tapping a card opens its action popup; the third item deletes after the confirmation
        // below.
        popup().findViewById(R.id.pop_item3).performClick();
        confirm();
        StandIn.await(() -> personal.getAdapter().getItemCount() == 1);
        // Card 8001 is removed from the store as well as from the list.
        assertNull(store.find("bankCards", "id", "8001"));
    }

    /**
     * Returns the view of the company-cards fragment, or null while that fragment has not been
     * added yet; the company-card test polls on this.
     */
    private static View companyTab(MyBankCardActivity cards) {
        for (android.support.v4.app.Fragment f : cards.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompanyBankCardFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** A company card, its test deposit confirmed now or later */
    @Test
    public void companyCardAndItsTestDeposit() {
        SXBAccountActivity account = account("company01");
        account.findViewById(R.id.tv_bank_card).performClick();
        MyBankCardActivity cards = open(MyBankCardActivity.class, next(account, MyBankCardActivity.class));
        cards.findViewById(R.id.tv_company_bankcard).performClick();
        StandIn.await(() -> companyTab(cards) != null);
        RecyclerView company = list(companyTab(cards), R.id.rv_bankcard, 2);
        // The second company card shows its status tag, so it is still awaiting confirmation.
        assertEquals(View.VISIBLE, row(company, 1).findViewById(R.id.tv_status).getVisibility());
        row(company, 1).performClick();
        popup().findViewById(R.id.pop_item2).performClick();
        Intent later = next(cards, ConfirmPaymentActivity.class);
        // The second item on an unconfirmed card opens the confirmation with isConfirm 0, and on
        // the confirmed first card with 1.
        assertEquals(0, later.getIntExtra("isConfirm", 1));
        row(company, 0).performClick();
        popup().findViewById(R.id.pop_item2).performClick();
        assertEquals(1, next(cards, ConfirmPaymentActivity.class).getIntExtra("isConfirm", 0));
        cards.findViewById(R.id.top_right_finish_tv).performClick();
        popup().findViewById(R.id.tv_bankCard_pop_enterPrice).performClick();
        CompanyChooseBankActivity banks = open(CompanyChooseBankActivity.class, next(cards, CompanyChooseBankActivity.class));
        // The first of the three banks passes its code CCB to the add-card form.
        row(list(banks, R.id.rv_bank, 3), 0).performClick();
        Intent addIntent = next(banks, AddBankCardActivity.class);
        assertEquals("CCB", addIntent.getStringExtra("bankCode"));
        AddBankCardActivity add = open(AddBankCardActivity.class, addIntent);
        type(add, R.id.et_account, "上海宏建建筑工程有限公司");
        type(add, R.id.et_bank_num, "31001234567890099");
        add.findViewById(R.id.rl_bank_add).performClick();
        Intent areaIntent = next(add, BankAreaChooseActivity.class);
        BankAreaChooseActivity area = open(BankAreaChooseActivity.class, areaIntent);
        list(area, R.id.rv_province, 2);
        // The area screen's tab callback is called directly: the first call loads the cities (two
        // of them), the second completes the pick.
        area.onTabClick(1, 1);
        list(area, R.id.rv_city, 2);
        area.onTabClick(0, 2);
        shadowOf(add).receiveResult(areaIntent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertEquals("南京市", text(add, R.id.tv_bank_address));
        add.findViewById(R.id.rl_bank_name).performClick();
        Intent branchIntent = next(add, SubBranchChooseActivity.class);
        // The branch chooser receives the city code 320100 of the city picked above.
        assertEquals("320100", branchIntent.getStringExtra("cityCode"));
        SubBranchChooseActivity branch = open(SubBranchChooseActivity.class, branchIntent);
        row(list(branch, R.id.rv_ubank, 1), 0).performClick();
        shadowOf(add).receiveResult(branchIntent, Activity.RESULT_OK, shadowOf(branch).getResultIntent());
        assertEquals("中国建设银行南京江东支行", text(add, R.id.tv_bank_name));
        add.findViewById(R.id.btn_add).performClick();
        StandIn.await(add::isFinishing);
        // Adding a company card leads straight to the deposit confirmation, with the card number
        // passed along.
        Intent confirmIntent = next(add, ConfirmPaymentActivity.class);
        assertEquals("31001234567890099", confirmIntent.getStringExtra("bank_num"));
        JsonObject card = store.find("bankCards", "bankcardNo", "31001234567890099");
        // The new card is stored unverified (validStatus 0) with its branch code and a validAmount
        // to confirm.
        assertEquals("0", Store.text(card, "validStatus"));
        assertEquals("中国建设银行", Store.text(card, "bank"));
        assertEquals("105301000019", Store.text(card, "bankUnionCode"));
        ConfirmPaymentActivity confirm = open(ConfirmPaymentActivity.class, confirmIntent);
        confirm.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证金额必填", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.et_pay_money, "1.00");
        confirm.findViewById(R.id.btn_submit).performClick();
        awaitToast("验证金额不正确");
        // A wrong amount keeps the confirmation screen open so the user can try again.
        assertTrue(confirm.findViewById(R.id.btn_submit).isShown());
        // Typing the stored validAmount confirms the card; validStatus turns to 1.
        type(confirm, R.id.et_pay_money, Store.text(card, "validAmount"));
        confirm.findViewById(R.id.btn_submit).performClick();
        StandIn.await(() -> "1".equals(Store.text(card, "validStatus")));
        // The Intent saved at the start for the unconfirmed card 8004 is opened now, confirming it
        // later with 0.37.
        ConfirmPaymentActivity confirmLater = open(ConfirmPaymentActivity.class, later);
        type(confirmLater, R.id.et_pay_money, "0.37");
        confirmLater.findViewById(R.id.btn_submit).performClick();
        StandIn.await(() -> "1".equals(Store.text(store.find("bankCards", "id", "8004"), "validStatus")));
    }

    /** Pay a mall order after an SMS code, then the pay password; PayPwdActivity alone */
    @Test
    public void payAfterAnSmsCode() {
        StandIn.signIn(app, "company01", null);
        // The pay screens read PAY_INTENT_TYPE from preferences; SHOP makes the success path open
        // the mall screen.
        sp.putString("PAY_INTENT_TYPE", "SHOP");
        PayPhoneConfirmActivity phone = open(PayPhoneConfirmActivity.class, new Intent(app, PayPhoneConfirmActivity.class)
                .putExtra(PayPwdActivity.intentBizzSys, "SHOP").putExtra(PayPwdActivity.intentBizzSn, "SH9001"));
        // The phone number of the signed-in user is shown masked.
        assertEquals("138****0004", text(phone, R.id.tv_phone));
        type(phone, R.id.et_code, "000000");
        phone.findViewById(R.id.btn_next).performClick();
        // Entering a code before asking for one is refused.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        phone.findViewById(R.id.tv_get_code).performClick();
        awaitToast("验证码已发送");
        // The code sent is read back from the smsCodes records for this phone.
        type(phone, R.id.et_code, Store.text(store.find("smsCodes", "phone", "13800000004"), "code"));
        phone.findViewById(R.id.btn_next).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ppet_pay) != null);
        dialogPassword("147258");
        StandIn.await(phone::isFinishing);
        // After the SMS code and the correct pay password, the mall screen is opened with the
        // PayType extra Pay.
        assertEquals("Pay", next(phone, MallNoPaySuccessfulActivity.class).getStringExtra("PayType"));
        // The order SH9001 is now recorded as paid from the balance.
        assertEquals("BALANCE", Store.text(store.find("payOrders", "bizzSn", "SH9001"), "payType"));
        // PayPwdActivity on its own takes the password in its own field and finishes when it is
        // accepted.
        PayPwdActivity pwd = open(PayPwdActivity.class, new Intent(app, PayPwdActivity.class)
                .putExtra(PayPwdActivity.intentBizzSys, "SHOP").putExtra(PayPwdActivity.intentBizzSn, "SH9001"));
        type(pwd, R.id.ppet_pay, "147258");
        StandIn.await(pwd::isFinishing);
        StandIn.signIn(app, "unit01", null);
        // Signing in as another user changes the masked phone, even when the screen is opened
        // without extras.
        assertEquals("138****0005", text(open(PayPhoneConfirmActivity.class, new Intent(app, PayPhoneConfirmActivity.class)), R.id.tv_phone));
    }

    /** A mall order paid through the bank is followed to its status and the bank's return */
    @Test
    public void payAMallOrderThroughTheBank() {
        StandIn.signIn(app, "company01", null);
        sp.putString("PAY_INTENT_TYPE", "SHOP");
        ActivityController<ChoosePayWayActivity> wayController = Robolectric.buildActivity(ChoosePayWayActivity.class, new Intent(app, ChoosePayWayActivity.class)
                .putExtra("INTENT_BIZZSN", "SH9001").putExtra("INTENT_BIZZSYS", "SHOP")).setup();
        ChoosePayWayActivity way = wayController.get();
        // The order SH9001 needs 3600, and the default card is shown as a company card.
        awaitText(way, R.id.tv_need_pay, "3600");
        assertEquals("中国建设银行", text(way, R.id.tv_bank));
        assertEquals("公司", text(way, R.id.tv_is_public));
        way.findViewById(R.id.cb_choose_bank).performClick();
        way.findViewById(R.id.btn_next).performClick();
        Intent web = next(way, BankPayWebViewActivity.class);
        assertEquals("PAY", web.getType());
        // The bank page Intent carries the PAY type and a URL ending in the order's bank-page
        // path.
        assertTrue(web.getStringExtra("url").endsWith("/paycenter/bank/page/SH9001"));
        ActivityController<BankPayWebViewActivity> bank = Robolectric.buildActivity(BankPayWebViewActivity.class, web).setup();
        backFromBank(bank);
        backFromBank(wayController);
        // Both screens returned while the order was unpaid; after the wait neither of them has
        // started anything.
        settle();
        assertNull(shadowOf(bank.get()).getNextStartedActivity());
        assertNull(shadowOf(way).getNextStartedActivity());
        PayRoutes.markPaid(store, "SH9001");
        // The pay-way screen sees the payment first and opens a result screen itself.
        backFromBank(wayController);  // back from the bank page before it saw the payment
        next(way, PayResultActivity.class);
        backFromBank(bank);
        // The bank page then sees the payment on its return as well and shows success, which leads
        // on to the mall screen.
        PayResultActivity result = open(PayResultActivity.class, next(bank.get(), PayResultActivity.class));
        assertEquals("支付成功", text(result, R.id.tv_payment_result));
        next(result, MallNoPaySuccessfulActivity.class);
        // the pay way screen closes too, so no return to it queries and opens a second result screen
        StandIn.await(way::isFinishing);
        CCBBankPayReturnActivity back = open(CCBBankPayReturnActivity.class, new Intent(app, CCBBankPayReturnActivity.class).putExtra("CCBPARAM", "SUCCESS=Y"));
        // The bank-return screen shows the CCBPARAM value it received, prefixed with a label.
        assertEquals("接收到的CCBPARAM的值:SUCCESS=Y", text(back, R.id.tv_payment_result));
    }

    /** what the pay screens rest on: no pay password yet, too little balance, an unknown order */
    @Test
    public void payErrors() {
        StandIn.signIn(app, "worker01", null);
        ChoosePayWayActivity way = open(ChoosePayWayActivity.class, new Intent(app, ChoosePayWayActivity.class)
                .putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN, "SH9001").putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SYS, "SHOP"));
        // worker01 has 3200 against the 3600 that order SH9001 costs, so the balance cannot cover
        // it.
        awaitText(way, R.id.tv_sxb_account, "3200");
        way.findViewById(R.id.cb_sxb_account).performClick();
        // Ticking the balance with no pay password set starts the setter at once.
        assertEquals(SetPayPwdActivity.NO_OPERATE, next(way, SetPayPwdActivity.class).getStringExtra(SetPayPwdActivity.INTENT_TYPE));
        way.findViewById(R.id.btn_next).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        // Pressing next with the balance ticked shows the insufficient-balance dialog, because
        // 3200 < 3600.
        assertEquals("所选支付方式余额不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        open(ChoosePayWayActivity.class, new Intent(app, ChoosePayWayActivity.class)
                .putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN, "SH0000").putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SYS, "SHOP"));
        // An unknown order serial number SH0000 ends in an order-not-found toast.
        awaitToast("订单不存在");
    }
}
