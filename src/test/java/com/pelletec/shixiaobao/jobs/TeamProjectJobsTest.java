/*
 * Drives the team-leader and affiliated-unit project-control screens end to end under Robolectric,
 * against the Store held by StandIn.server(). Each test signs in and opens
 * GroupProjectControlActivity through control() or unitControl(). Both wait in selected() until
 * SpUtils holds the PJ503 project code. The test then clicks through wages, finance, materials or
 * suppliers, following each started intent into the next screen. setUp must run first: it resets
 * StandIn and clears SpUtils, so the projectCode and teamId that later screens read come only from
 * the current test. Payment tests end by finding the order the app created in Store by its bizzSn.
 */
package com.pelletec.shixiaobao.jobs;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalong.francyconverflow.FancyCoverFlow;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.model_group.receive.SalaryListModel;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.pay.activity.PayResultActivity;
import com.pelletec.shixiaobao.role_company.activity.PayActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerPlatformDetailActivity;
import com.pelletec.shixiaobao.role_manager.activity.PriceAdjustActivity;
import com.pelletec.shixiaobao.role_group.activity.ChooseWorkerActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupFinaFlowActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupMaterialActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupMaterialListActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupMoneyMgrActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupMoneyMgrChangeLogActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupOutMaterialDetailActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupPlatformMaterialDetailActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectControlActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupProvideShopActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupWorkerActivity;
import com.pelletec.shixiaobao.role_group.activity.SalaryListActivity;
import com.pelletec.shixiaobao.role_group.activity.SalaryPayListActivity;
import com.pelletec.shixiaobao.role_group.activity.SearchProviderShopActivity;
import com.pelletec.shixiaobao.role_group.activity.SingleWorkerIncomeActivity;
import com.pelletec.shixiaobao.role_group.activity.SingleWorkerMonthIncomeActivity;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A team's projects, wages, finance, materials and suppliers (group01, unit01). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TeamProjectJobsTest {
    /**
     * JUnit builds a new instance for each test, so app and sp are looked up afresh per test. The
     * assertions use sp to read the projectCode and teamId that the screens write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SpUtils sp = SpUtils.getInstance(app);
    /**
     * Assigned in setUp after StandIn.reset, so it refers to the current test's server state.
     * Tests query it for orders and delete rows from it.
     */
    private Store store;

    @Before
    public void setUp() {
        // The reset comes before server().store is read, so store is taken from the reset state.
        StandIn.reset();
        // Without this, a PJ503 projectCode left by an earlier test would let selected() return
        // before the new screen has chosen its project.
        sp.clear();
        store = StandIn.server().store;
    }

    /** group01's project control as 工程管控 opens it, with PJ503 (team 1) selected */
    private GroupProjectControlActivity control() {
        // Signs in with null as the third argument, then opens the screen with an empty intent, as
        // the leader's own entry does.
        StandIn.signIn(app, "group01", null);
        return selected(new Intent());
    }

    /** unit01's view of group01's projects, as its team list opens it */
    private GroupProjectControlActivity unitControl() {
        // As unit01, the screen learns which team to show through teamUserCode and name; the name
        // becomes the toolbar title, as supplierDeliveriesAndPayingThem checks.
        StandIn.signIn(app, "unit01", null);
        return selected(new Intent().putExtra("teamUserCode", "G2001").putExtra("name", "李志强"));
    }

    /**
     * Shared tail of both openers. The screen writes the selected project's code to SpUtils once
     * it has loaded, so waiting for PJ503 there makes later clicks see a chosen project and its
     * teamId.
     */
    private GroupProjectControlActivity selected(Intent intent) {
        GroupProjectControlActivity control = open(GroupProjectControlActivity.class, intent);
        StandIn.await(() -> "PJ503".equals(sp.getString("projectCode")));
        return control;
    }

    /**
     * The tap goes through dispatchTouchEvent rather than performClick, so FancyCoverFlow's own
     * touch handling decides that the selected item's image was hit.
     */
    @Test
    public void pickOneOfMyProjects() {
        GroupProjectControlActivity control = control();
        assertEquals("我的分包工程", text(control.getWindow().getDecorView(), R.id.toolbar_top_title_tv));
        assertEquals(1, sp.getInt("teamId"));
        FancyCoverFlow flow = control.findViewById(R.id.fcf_project);
        // a tap on the project's image opens its details
        int[] at = new int[2];
        flow.getSelectedView().findViewById(R.id.iv_project).getLocationOnScreen(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            control.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("陈明", text(dialog(), R.id.tv_person));
        dialog().findViewById(R.id.tv_close).performClick();
        // Moving the selection one item on changes the stored project to PJ501 and teamId from 1
        // to 3, so both keys follow the cover flow.
        flow.setSelection(flow.getSelectedItemPosition() + 1);
        StandIn.await(() -> "PJ501".equals(sp.getString("projectCode")));
        assertEquals(3, sp.getInt("teamId"));
        control.findViewById(R.id.rl_work).performClick();
        // getBooleanExtra defaults to true here, so the check fails unless the intent sets
        // isRightShown to false explicitly.
        assertFalse(next(control, GroupWorkerActivity.class).getBooleanExtra("isRightShown", true));
    }

    /**
     * Wages start as totals over all months for three workers. Picking a month changes the
     * figures, and choosing one worker narrows the list to a single row.
     */
    @Test
    public void wageStatisticsByMonthAndWorker() {
        GroupProjectControlActivity control = control();
        control.findViewById(R.id.rl_work).performClick();
        GroupWorkerActivity wages = follow(control, GroupWorkerActivity.class);
        RecyclerView list = list(wages, R.id.rv_material_list, 3);
        assertEquals("刘大勇", text(row(list, 1), R.id.tv_month));
        // 3805.00 owed in all for team 1, 1945.00 of it still unpaid.
        assertEquals("3805.00", text(wages.getWindow().getDecorView(), R.id.tv_total_need_pay));
        assertEquals("1945.00", text(wages.getWindow().getDecorView(), R.id.tv_total_no_pay));
        wages.findViewById(R.id.tv_single_month).performClick();
        // pick(12) answers the month dialog and the label then reads 2024年12月. The row is awaited
        // because it changes only once the new figures arrive.
        pick(12);
        assertEquals("2024年12月", text(wages.getWindow().getDecorView(), R.id.tv_single_month));
        StandIn.await(() -> "750.00".equals(text(row(list, 1), R.id.tv_worker_need_pay)));
        assertEquals("0.00", text(row(list, 0), R.id.tv_worker_need_pay));

        wages.findViewById(R.id.tv_choose_worker).performClick();
        // The chooser is opened by hand from the intent that wages started. Its result is handed
        // back later with receiveResult, since Robolectric does not pass results between
        // activities on its own.
        Intent chooseIntent = next(wages, ChooseWorkerActivity.class);
        ChooseWorkerActivity choose = open(ChooseWorkerActivity.class, chooseIntent);
        ListView workers = choose.findViewById(R.id.lv);
        StandIn.await(() -> workers.getAdapter().getCount() == 3);
        View first = workers.getAdapter().getView(0, null, workers);
        assertEquals("刘大勇", text(first, R.id.tv_name));
        first.findViewById(R.id.ll_worker).performClick();
        // Passing the same intent that started the chooser lets wages match the result to its
        // request. The one remaining row then shows 750.00, the figure that worker had in the
        // December view.
        shadowOf(wages).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        list(wages, R.id.rv_material_list, 1);
        assertEquals("刘大勇", text(wages.getWindow().getDecorView(), R.id.tv_choose_worker));
        assertEquals("750.00", text(row(list, 0), R.id.tv_worker_need_pay));
    }

    /**
     * A worker's income opens grouped by year, with a cell per month. Tapping the first month of
     * the 2025 group carries that month's id to the month screen.
     */
    @Test
    public void oneWorkersIncomeByYearMonthAndDay() {
        GroupProjectControlActivity control = control();
        control.findViewById(R.id.rl_work).performClick();
        GroupWorkerActivity wages = follow(control, GroupWorkerActivity.class);
        row(list(wages, R.id.rv_material_list, 3), 1).findViewById(R.id.ll_item).performClick();
        SingleWorkerIncomeActivity worker = follow(wages, SingleWorkerIncomeActivity.class);
        // Two year groups, the first being 2025.
        RecyclerView years = list(worker, R.id.rv_single_worker_income_recyclerview, 2);
        assertEquals("刘大勇月工资单", text(worker.getWindow().getDecorView(), R.id.toolbar_top_title_tv));
        assertEquals("1670.00", text(worker.getWindow().getDecorView(), R.id.tv_single_worker_income_summary));
        assertEquals("2025", text(row(years, 0), R.id.year_tv));
        // row is applied twice: first to the year list, then to the nested month list inside that
        // year's row.
        row(row(years, 0).findViewById(R.id.item_recyclerview), 0).performClick();
        Intent monthIntent = next(worker, SingleWorkerMonthIncomeActivity.class);
        // monthId travels as an int extra with 0 as the default, so a missing extra would fail
        // here.
        assertEquals(413, monthIntent.getIntExtra("monthId", 0));
        SingleWorkerMonthIncomeActivity month = open(SingleWorkerMonthIncomeActivity.class, monthIntent);
        list(month, R.id.rv_single_worker_income_recyclerview, 1);
        // 320.00 for this month, out of the 1670.00 total shown on the year screen.
        assertEquals("320.00", text(month.getWindow().getDecorView(), R.id.tv_single_worker_income_summary));
        assertEquals("刘大勇-2025年01月", text(month.getWindow().getDecorView(), R.id.toolbar_top_title_tv));
    }

    /**
     * Paying wages needs at least one selected worker and builds an order only for those selected.
     * It leaves an UNPAID SALARY order in Store before the pay-way screen opens.
     */
    @Test
    public void payWorkersWages() {
        GroupProjectControlActivity control = control();
        control.findViewById(R.id.rl_work).performClick();
        GroupWorkerActivity wages = follow(control, GroupWorkerActivity.class);
        wages.findViewById(R.id.top_right_select_tv).performClick();
        SalaryListActivity salaries = follow(wages, SalaryListActivity.class);
        RecyclerView list = list(salaries, R.id.rv_material_list, 3);
        assertEquals("1070.00", text(row(list, 1), R.id.tv_salary));
        salaries.findViewById(R.id.tv_pay).performClick();
        assertEquals("请先选择工人", ShadowToast.getTextOfLatestToast());
        // Select-all followed by pay produces the two-entry list checked below.
        salaries.findViewById(R.id.cb_all).performClick();
        salaries.findViewById(R.id.tv_pay).performClick();
        // select-all leaves out the worker owed nothing
        assertEquals(2, ((ArrayList<?>) next(salaries, SalaryPayListActivity.class).getSerializableExtra("INTENT_SALARY_LIST")).size());
        // A second tap on select-all clears the selection, so only the row ticked next is paid.
        salaries.findViewById(R.id.cb_all).performClick();
        row(list, 1).findViewById(R.id.cb_collect_product).performClick();
        salaries.findViewById(R.id.tv_pay).performClick();
        // Only the worker in row 1 is sent on, so the total is their 1070.00.
        SalaryPayListActivity pay = follow(salaries, SalaryPayListActivity.class);
        ((RadioButton) pay.findViewById(R.id.sele3)).setChecked(true);
        assertEquals("1070.00", text(pay.getWindow().getDecorView(), R.id.tv_total));
        pay.findViewById(R.id.tv_next).performClick();
        // Pressing next creates the order on the server first, and the next activity starts only
        // after that reply, hence the wait.
        StandIn.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent checkout = next(pay, ChoosePayWayActivity.class);
        assertEquals("LABOR", checkout.getStringExtra(ChoosePayWayActivity.EXTRA_BIZZ_SYS));
        // The checkout intent names the order by its bizzSn, and the same value finds the stored
        // record.
        JsonObject order = store.find("payOrders", "bizzSn", checkout.getStringExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN));
        assertEquals("UNPAID", Store.text(order, "status"));
        assertEquals(1070, order.get("amount").getAsDouble(), 0.001);
        assertEquals("SALARY", Store.text(order, "tradeType"));
        assertEquals("1", Store.text(order, "teamId"));
        // items holds one entry with the worker's code and the amount as the string 1070.0, while
        // the order's own amount is numeric.
        assertEquals("[{\"userCode\":\"W1002\",\"amount\":\"1070.0\"}]", order.get("items").toString());
    }

    /**
     * Team finance shows totals per tab and opens the matching screen from each cost row. Its
     * change log lists the team's price adjustments, while the manager's adjust screen lists a
     * different one.
     */
    @Test
    public void teamFinanceAndPriceAdjustLog() {
        GroupProjectControlActivity control = control();
        control.findViewById(R.id.fl_money).performClick();
        GroupMoneyMgrActivity money = follow(control, GroupMoneyMgrActivity.class);
        View root = money.getWindow().getDecorView();
        // The totals arrive after the list loads, hence the wait: 315000.00 in all on the first
        // tab, with 195000.00 still unpaid.
        StandIn.await(() -> "315000.00".equals(text(root, R.id.tv_all_pay)));
        assertEquals("195000.00", text(root, R.id.tv_no_pay));
        RecyclerView costs = list(money, R.id.rv_material_list, 4);
        ((RadioButton) money.findViewById(R.id.sele2)).setChecked(true);
        // The second tab switches the same two fields to 58805.00 and 31545.00 without a wait.
        assertEquals("58805.00", text(root, R.id.tv_all_pay));
        assertEquals("31545.00", text(root, R.id.tv_no_pay));
        assertEquals("3人", text(row(costs, 0), R.id.tv_pay4));
        assertEquals("17600.00元", text(row(costs, 1), R.id.tv_pay3));
        // Row 0 is labour (3人) and opens wages. Row 1 is materials (17600.00元) and opens suppliers
        // with 材料供应商 as the intent type.
        row(costs, 0).performClick();
        next(money, GroupWorkerActivity.class);
        row(costs, 1).performClick();
        assertEquals("材料供应商", next(money, GroupProvideShopActivity.class).getType());

        ((RadioButton) money.findViewById(R.id.sele1)).setChecked(true);
        // The change log is opened with the first tab selected.
        money.findViewById(R.id.tv_look_change_log).performClick();
        GroupMoneyMgrChangeLogActivity log = follow(money, GroupMoneyMgrChangeLogActivity.class);
        RecyclerView logs = list(log, R.id.rv_material_list, 2);
        assertEquals("调整原因：取消部分楼梯钢筋作业", text(row(logs, 0), R.id.tv_reason));
        // A price cut shows as a negative amount with one decimal, -5000.0元, unlike the
        // two-decimal totals above.
        assertEquals("-5000.0元", text(row(logs, 0), R.id.tv_price));

        // Signed in as manager01, PriceAdjustActivity for objectId 503 with type 1 lists one
        // adjustment whose reason differs from the team log's first row.
        StandIn.signIn(app, "manager01", null);
        PriceAdjustActivity project = open(PriceAdjustActivity.class, new Intent().putExtra("objectId", 503).putExtra("type", 1));
        assertEquals("调整原因:追加裙楼工程", text(row(list(project, R.id.adjust_recycler, 1), 0), R.id.item_price_adjust_resaon));
    }

    /**
     * Covers the materials summary per type, the platform-purchased list with search, one
     * category's monthly receipts, and the outgoing variant of the same path.
     */
    @Test
    public void materialsAndACategorysReceipts() {
        GroupProjectControlActivity control = control();
        control.findViewById(R.id.fl_material).performClick();
        GroupMaterialActivity materials = follow(control, GroupMaterialActivity.class);
        RecyclerView types = list(materials, R.id.rv_material_list, 3);
        assertEquals("材料", text(row(types, 0), R.id.tv_type));
        assertEquals("2", text(row(types, 0), R.id.tv_value1));
        assertEquals("3", text(row(types, 0), R.id.tv_value3));
        row(types, 0).performClick();
        GroupMaterialListActivity list = follow(materials, GroupMaterialListActivity.class);
        assertEquals("平台采购材料", text(list.getWindow().getDecorView(), R.id.toolbar_top_title_tv));
        // categories keeps pointing at the same RecyclerView through the filtering, so after the
        // search is cleared its row 0 is read from the full three-row list.
        RecyclerView categories = list(list, R.id.rv_material_list, 3);
        // Typing 螺纹 narrows three categories to one, and an empty string restores all three.
        type(list, R.id.et_search, "螺纹");
        list(list, R.id.rv_material_list, 1);
        type(list, R.id.et_search, "");
        list(list, R.id.rv_material_list, 3);
        assertEquals("品种：水泥", text(row(categories, 0), R.id.tv_title));
        row(categories, 0).performClick();
        GroupPlatformMaterialDetailActivity detail = follow(list, GroupPlatformMaterialDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        list(detail, R.id.rv_group_platForm_material_detail_recycler, 1);
        // The detail opens on 2025年04月 with 4500.00 received.
        assertEquals("2025年04月", text(root, R.id.tv_group_platForm_material_detail_month));
        assertEquals("4500.00", text(root, R.id.tv_group_platForm_material_detail_totalMoney));
        // The finish control opens a month dialog, which must be showing before pick can answer
        // it.
        detail.findViewById(R.id.tv_group_platform_material_finish).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Picker positions (1, 2) select 2025年03月 with 9000.00. Below, (0, 8) select 2024年12月,
        // where nothing was received, so 0.00.
        pick(1, 2);
        StandIn.await(() -> "9000.00".equals(text(root, R.id.tv_group_platForm_material_detail_totalMoney)));
        assertEquals("2025年03月", text(root, R.id.tv_group_platForm_material_detail_month));
        detail.findViewById(R.id.tv_group_platform_material_finish).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pick(0, 8);
        StandIn.await(() -> "0.00".equals(text(root, R.id.tv_group_platForm_material_detail_totalMoney)));
        assertEquals("2024年12月", text(root, R.id.tv_group_platForm_material_detail_month));

        ((RadioButton) materials.findViewById(R.id.rb_out)).setChecked(true);
        // Switching to outgoing rebinds the type rows. The 种类: label in tv2 shows that the
        // outgoing layout is in place before row 0 is tapped.
        StandIn.await(() -> "种类:".equals(text(row(types, 0), R.id.tv2)));
        row(types, 0).performClick();
        GroupMaterialListActivity outList = follow(materials, GroupMaterialListActivity.class);
        row(list(outList, R.id.rv_material_list, 1), 0).performClick();
        GroupOutMaterialDetailActivity out = follow(outList, GroupOutMaterialDetailActivity.class);
        list(out, R.id.rv_group_out_material_detail_recycler, 1);
        // 3000 has no decimals, unlike the platform detail's two-decimal totals.
        assertEquals("3000", text(out.getWindow().getDecorView(), R.id.tv_group_out_material_detail_summary));
        // 2024年12月, the last month of a year with later ones, ends at 2025-01: none of the 2025 receipts
        out.findViewById(R.id.top_right_finish_tv).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pick(0, 8);
        // A count of zero, as the December 2024 range holds no outgoing receipts.
        list(out, R.id.rv_group_out_material_detail_recycler, 0);
        assertEquals("2024年12月", text(out.getWindow().getDecorView(), R.id.tv_group_out_material_detail_month));
    }

    /**
     * The same materials path, as the affiliated unit sees it, ends on
     * ManagerPlatformDetailActivity instead of the team's platform detail, still opening on
     * 2025年04月.
     */
    @Test
    public void materialsAndReceiptsForTheAffiliatedUnit() {
        GroupProjectControlActivity control = unitControl();
        control.findViewById(R.id.fl_material).performClick();
        GroupMaterialActivity materials = follow(control, GroupMaterialActivity.class);
        row(list(materials, R.id.rv_material_list, 3), 0).performClick();
        GroupMaterialListActivity list = follow(materials, GroupMaterialListActivity.class);
        row(list(list, R.id.rv_material_list, 3), 0).performClick();
        ManagerPlatformDetailActivity detail = follow(list, ManagerPlatformDetailActivity.class);
        list(detail, R.id.rv_manager_platform_recycler, 1);
        assertEquals("2025年04月", text(detail.getWindow().getDecorView(), R.id.tv_manager_platform_month));
    }

    /**
     * control() is called only for its sign-in and for the projectCode and teamId it leaves in
     * SpUtils. The supplier screen is opened directly, with its category as the intent type.
     */
    @Test
    public void suppliersAndSupplierSearch() {
        control();
        GroupProvideShopActivity shops = open(GroupProvideShopActivity.class, new Intent().setType("材料供应商"));
        RecyclerView list = list(shops, R.id.rv_material_list, 2);
        assertEquals("南京建材商行", text(row(list, 0), R.id.tv_company_name));
        // Two material suppliers, the first still owed 8100.00.
        assertEquals("8100.00", text(row(list, 0), R.id.tv_no_pay));
        // A click on the search field opens a separate search screen rather than filtering in
        // place.
        shops.findViewById(R.id.et_search).performClick();
        SearchProviderShopActivity search = follow(shops, SearchProviderShopActivity.class);
        RecyclerView found = list(search, R.id.rv, 2);
        type(search, R.id.et_search, "江宁");
        // Typing alone leaves two results, and the search button narrows them to one.
        search.findViewById(R.id.tv_search).performClick();
        list(search, R.id.rv, 1);
        // Tapping a result finishes the search screen and leaves the supplier list showing only
        // that supplier.
        row(found, 0).performClick();
        assertTrue(search.isFinishing());
        list(shops, R.id.rv_material_list, 1);
        assertEquals("江宁钢材经营部", text(row(list, 0), R.id.tv_company_name));
        // With 设备供应商 as the type, the screen lists one equipment supplier.
        GroupProvideShopActivity machines = open(GroupProvideShopActivity.class, new Intent().setType("设备供应商"));
        View machine = row(list(machines, R.id.rv_material_list, 1), 0);
        assertEquals("华东机械租赁", text(machine, R.id.tv_company_name));
        // For the team leader: a 设备 supplier's flow, with no 支付
        machine.findViewById(R.id.tv_detail).performClick();
        GroupFinaFlowActivity flow = follow(machines, GroupFinaFlowActivity.class);
        assertEquals("设备收货流水", text(flow, R.id.toolbar_top_title_tv));
        assertEquals(View.GONE, flow.findViewById(R.id.tv_finaflow_pay).getVisibility());
    }

    /**
     * For the affiliated unit, the supplier's flow offers payment. A ratio of the unpaid rest
     * becomes a PAY_AGENT order, which is then paid from the account balance.
     */
    @Test
    public void supplierDeliveriesAndPayingThem() {
        GroupProjectControlActivity control = unitControl();
        // The toolbar shows the team name passed by unitControl.
        assertEquals("李志强", text(control.getWindow().getDecorView(), R.id.toolbar_top_title_tv));
        control.findViewById(R.id.fl_money).performClick();
        GroupMoneyMgrActivity money = follow(control, GroupMoneyMgrActivity.class);
        row(list(money, R.id.rv_material_list, 4), 1).performClick();
        GroupProvideShopActivity shops = follow(money, GroupProvideShopActivity.class);
        // The detail link of the second supplier in the list.
        row(list(shops, R.id.rv_material_list, 2), 1).findViewById(R.id.tv_detail).performClick();
        GroupFinaFlowActivity flow = follow(shops, GroupFinaFlowActivity.class);
        list(flow, R.id.rv_group_fina_detail, 1);
        assertEquals("2025年04月", text(flow.getWindow().getDecorView(), R.id.tv_group_fina_detail_month));
        assertEquals("19500.00", text(flow.getWindow().getDecorView(), R.id.tv_group_fina_detail_summary));
        assertEquals(View.VISIBLE, flow.findViewById(R.id.tv_finaflow_pay).getVisibility());
        flow.findViewById(R.id.tv_finaflow_pay).performClick();
        PayActivity pay = follow(flow, PayActivity.class);
        View root = pay.getWindow().getDecorView();
        // 19500.00 delivered, 9500.00 of it unpaid.
        assertEquals("19500.00", text(root, R.id.pay_total));
        assertEquals("9500.00", text(root, R.id.pay_unPay));
        pay.findViewById(R.id.pay_nextStep).performClick();
        // Next without a ratio is refused with a toast.
        assertEquals("请先输入付款比例", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.tv_pay_tv3).performClick();  // the whole rest, then a refused ratio
        assertEquals("9500.00", text(root, R.id.tv_pay_count));
        // tv_pay_tv1, then a typed ratio: 150 yields 0.00, while 50 gives 9500.00 × 0.5 = 4750.00.
        pay.findViewById(R.id.tv_pay_tv1).performClick();
        type(pay, R.id.et_pay_proportion, "150");
        assertEquals("0.00", text(root, R.id.tv_pay_count));
        type(pay, R.id.et_pay_proportion, "50");
        assertEquals("4750.00", text(root, R.id.tv_pay_count));
        pay.findViewById(R.id.pay_nextStep).performClick();
        // The order is created before the pay-way screen starts, and waiting on the next started
        // activity covers that round trip.
        StandIn.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent checkout = next(pay, ChoosePayWayActivity.class);
        assertEquals("LABOR", checkout.getStringExtra(ChoosePayWayActivity.EXTRA_BIZZ_SYS));
        JsonObject order = store.find("payOrders", "bizzSn", checkout.getStringExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN));
        assertEquals(4750, order.get("amount").getAsDouble(), 0.001);
        // An UNPAID PAY_AGENT order from payer A5001 to target S6102 on PJ503 with role 6. The
        // fields are joined into one string so a single assertion shows all of them.
        assertEquals("UNPAID PAY_AGENT A5001 S6102 PJ503 6", Store.text(order, "status") + " " + Store.text(order, "tradeType") + " "
                + Store.text(order, "payerUserCode") + " " + Store.text(order, "targetUserCode") + " " + Store.text(order, "projectCode")
                + " " + Store.text(order, "roleId"));
        ChoosePayWayActivity way = open(ChoosePayWayActivity.class, checkout);
        awaitText(way, R.id.tv_need_pay, "4750");
        // Choosing the account balance and pressing next brings up a password dialog. The wait
        // checks for its input field, not just any dialog.
        way.findViewById(R.id.cb_sxb_account).performClick();
        way.findViewById(R.id.btn_next).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ppet_pay) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ppet_pay)).setText("147258");
        // Entering the full password completes payment without a further click; the screen then
        // finishes and starts the result screen.
        StandIn.await(way::isFinishing);
        next(way, PayResultActivity.class);
        // The order now records BALANCE as the way it was paid.
        assertEquals("BALANCE", Store.text(order, "payType"));
    }

    /**
     * Covers two edge cases. A team with no wage data shows a toast and zero totals. Paying wages
     * for a team whose project rows were removed is refused without creating any order.
     */
    @Test
    public void emptyTeamAndRefusedPayment() {
        GroupProjectControlActivity control = control();
        FancyCoverFlow flow = control.findViewById(R.id.fcf_project);
        flow.setSelection(flow.getSelectedItemPosition() + 1);
        // The second project belongs to team 3, which has no wage records.
        StandIn.await(() -> sp.getInt("teamId") == 3);
        GroupWorkerActivity empty = open(GroupWorkerActivity.class, new Intent());
        StandIn.await(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.00", text(empty.getWindow().getDecorView(), R.id.tv_total_need_pay));

        // Team 1 is set back by hand, then its teamProjects rows are deleted so the server no
        // longer links it to a project.
        sp.putInt("teamId", 1);
        store.remove("teamProjects", "teamId", "1");
        // The salary list is built from JSON rather than through SalaryListActivity, with one
        // worker owed 1070, the same row that payWorkersWages pays.
        ArrayList<SalaryListModel.DataBean> owed = new Gson().fromJson("[{\"userCode\":\"W1002\",\"realName\":\"刘大勇\",\"payable\":1070}]",
                new TypeToken<ArrayList<SalaryListModel.DataBean>>() { }.getType());
        SalaryPayListActivity pay = open(SalaryPayListActivity.class, new Intent().putExtra("INTENT_SALARY_LIST", owed));
        ((RadioButton) pay.findViewById(R.id.sele3)).setChecked(true);
        pay.findViewById(R.id.tv_next).performClick();
        StandIn.await(() -> "班组不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Store is reset in setUp, so any SALARY order here could only have come from this refused
        // attempt, and none was stored.
        assertNull(store.find("payOrders", "tradeType", "SALARY"));
    }
}
