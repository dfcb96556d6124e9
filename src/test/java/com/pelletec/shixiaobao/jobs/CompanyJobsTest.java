/*
 * Covers the flows of company01 and unit01, each signed in through StandIn.signIn instead of the
 * login screen. The company side pays a subcontract team up to the payment hand-off; finds,
 * searches, favourites and calls contractors; publishes and manages recruitment posts; and views
 * project control. The unit side covers its homepage, teams, team search and one team's finance.
 * Tests open screens directly, assert on view text and on records in the server Store, and where a
 * screen waits for another's result they pass that result in with pick or receiveResult. setUp
 * resets the server and SpUtils before each test.
 */
package com.pelletec.shixiaobao.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.activity.EditTextActivity;
import com.pelletec.shixiaobao.activity.IndexActivity;
import com.pelletec.shixiaobao.activity.JobSearchActivity;
import com.pelletec.shixiaobao.activity.RoleChooseProjectActivity;
import com.pelletec.shixiaobao.activity.SearchResultActivity;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyPublishList;
import com.pelletec.shixiaobao.model.model_manager.receive.GroupCondition;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.role_affcompany.activity.AffCompanyPerCenterActivity;
import com.pelletec.shixiaobao.role_affcompany.activity.AffcompanySearchActivity;
import com.pelletec.shixiaobao.role_affcompany.activity.PersonalDetailActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyCollectActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyContractorDetailActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyFindManagerActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyLookForContractorActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyProjectControlActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyPublishDetailActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyPublishManagerActivity;
import com.pelletec.shixiaobao.role_company.activity.SubContractMoneyActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupMaterialActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupMoneyMgrActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectControlActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectTypeChooseActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupWorkerActivity;
import com.pelletec.shixiaobao.role_manager.activity.FinancialSummaryActivity;
import com.pelletec.shixiaobao.role_manager.activity.GroupConditionActivity;
import com.pelletec.shixiaobao.role_worker.activity.TextActivity;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The construction company (company01) and the affiliated unit (unit01). */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
    /**
     * sp and store are fetched once per test instance; the app's requests see what the test
     * inserts into or edits in store, as the favourites test shows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SpUtils sp = SpUtils.getInstance(app);
    private final Store store = StandIn.server().store;

    @Before
    public void setUp() {
        // Restores the server data and clears saved preferences, so each test starts signed out
        // with the same records.
        StandIn.reset();
        sp.clear();
    }

    /**
     * Ids are stored as strings, so the int is converted; the result is null once the post is
     * removed, which the delete checks rely on.
     */
    private JsonObject post(int id) {
        return store.find("companyPosts", "id", String.valueOf(id));
    }

    private void company() {
        StandIn.signIn(app, "company01", null);
    }

    private void unit() {
        StandIn.signIn(app, "unit01", null);
    }

    /** After the 1 s refresh delay and its answer, shows 待审核 and checks it has count rows, the edited 1106 first. */
    private static void inReview(Activity manage, int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.await(() -> true);
        manage.findViewById(R.id.tv_company_publish_unCheck).performClick();
        // Row 0 of the pending tab must be the resubmitted post, so the list has to be read only
        // after the refresh this method waits for.
        assertEquals("滨湖学校新建项目", text(row(list(manage, R.id.rv_fragment_company_uncheck, count), 0), R.id.tv_item_company_publishManager_projectName));
    }

    @Test
    public void payASubcontractTeamUpToThePayStep() {
        company();
        // The extras are the project and company codes that the project-control screen passes when
        // opening this list.
        GroupConditionActivity teams = open(GroupConditionActivity.class, new Intent(app, GroupConditionActivity.class)
                .putExtra("projectCode", "PJ503").putExtra("constructUserCode", "C4001").setType("ProjectControl"));
        row(list(teams, R.id.rv_group_condition_recycler, 2), 0).performClick();
        // pop_item4 in the row popup is the pay-subcontract action.
        TextView pay = popup().findViewById(R.id.pop_item4);
        assertEquals("打分包款", pay.getText().toString());
        pay.performClick();
        SubContractMoneyActivity money = open(SubContractMoneyActivity.class, next(teams, SubContractMoneyActivity.class));
        assertEquals("李志强,钢筋班组", text(money, R.id.tv_subcontract_money_groupName));
        // Total 300000.00 minus paid 120000.00 leaves 180000.00, so 180000.01 is one cent over and
        // is refused at once with no wait, while 50000 passes.
        assertEquals("300000.00", text(money, R.id.tv_subcontract_money_total));
        assertEquals("120000.00", text(money, R.id.tv_subcontract_money_paid));
        assertEquals("安达劳务", text(money, R.id.tv_subcontract_money_receiverName));
        type(money, R.id.et_subcontract_money_count, "180000.01");
        money.findViewById(R.id.btn_subcontract_money_btn).performClick();
        assertEquals("您输入的金额已超出应付金额!", ShadowToast.getTextOfLatestToast());
        type(money, R.id.et_subcontract_money_count, "50000");
        money.findViewById(R.id.btn_subcontract_money_btn).performClick();
        // Paying creates an UNPAID order on the server and passes its bizzSn to
        // ChoosePayWayActivity, which is how the order is found here.
        Intent checkout = next(money, ChoosePayWayActivity.class);
        assertEquals("LABOR", checkout.getStringExtra(ChoosePayWayActivity.EXTRA_BIZZ_SYS));
        JsonObject order = store.find("payOrders", "bizzSn", checkout.getStringExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN));
        assertEquals("UNPAID", Store.text(order, "status"));
        assertEquals(50000, order.get("amount").getAsDouble(), 0.001);
        assertEquals("SUBPACKAGE", Store.text(order, "tradeType"));
        // The first team shows a receiving party, and its order targets A5001; the second team's
        // order, below, targets G2002 instead.
        assertEquals("A5001", Store.text(order, "targetUserCode"));
        assertEquals("PJ503", Store.text(order, "projectCode"));
        assertTrue(money.isFinishing());
        // The rows are taken from the same teams screen, still open after the payment screen
        // finished.
        row(list(teams, R.id.rv_group_condition_recycler, 2), 1).performClick();
        popup().findViewById(R.id.pop_item4).performClick();
        SubContractMoneyActivity noUnit = open(SubContractMoneyActivity.class, next(teams, SubContractMoneyActivity.class));
        type(noUnit, R.id.et_subcontract_money_count, "1000");
        noUnit.findViewById(R.id.btn_subcontract_money_btn).performClick();
        Intent noUnitCheckout = next(noUnit, ChoosePayWayActivity.class);
        assertEquals("G2002", Store.text(store.find("payOrders", "bizzSn", noUnitCheckout.getStringExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN)), "targetUserCode"));
    }

    @Test
    public void findContractorsByProjectTypeAndArea() {
        company();
        CompanyLookForContractorActivity find = open(CompanyLookForContractorActivity.class);
        // Three contractors before filtering; choosing project type 3 narrows the list to two.
        RecyclerView rv = list(find, R.id.rv_company_find_contractor, 3);
        assertEquals("赵海", text(row(rv, 0), R.id.tv_item_company_find_contractor_name));
        assertEquals("陈明", text(row(rv, 2), R.id.tv_item_company_find_contractor_name));
        Intent type = new Intent().putExtra("ProType", 3).putExtra("ProName", "装饰装修工程");
        // The chooser is started with from set to 1, and the given intent is delivered back as its
        // result.
        assertEquals(1, pick(find, R.id.tv_company_find_contractor_select, GroupProjectTypeChooseActivity.class, type).getIntExtra("from", 0));
        rv = list(find, R.id.rv_company_find_contractor, 2);
        row(rv, 1).performClick();
        assertEquals(1201, next(find, CompanyContractorDetailActivity.class).getIntExtra("id", 0));
        // An area with no contractors gives the no-data toast, yet the area label still shows the
        // chosen area.
        pick(find, R.id.tv_company_find_contractor_area, CityPickActivity.class, new Intent().putExtra("address", "浙江省/杭州市").putExtra("code", "330000,330100"));
        awaitToast("没有数据");
        assertEquals("浙江省/杭州市", text(find, R.id.tv_company_find_contractor_area));
    }

    @Test
    public void searchContractorsByKeyword() {
        company();
        CompanyLookForContractorActivity find = open(CompanyLookForContractorActivity.class);
        find.findViewById(R.id.top_search_img).performClick();
        JobSearchActivity search = open(JobSearchActivity.class, next(find, JobSearchActivity.class));
        type(search, R.id.et_search, "赵海");
        search.findViewById(R.id.tv_search).performClick();
        SearchResultActivity results = open(SearchResultActivity.class, next(search, SearchResultActivity.class));
        RecyclerView rv = list(results, R.id.search_recycler, 2);
        // Row 1 of the two results is contractor 1205, and its type and area labels are checked.
        assertEquals("市政公用工程", text(row(rv, 1), R.id.tv_item_company_find_contractor_type1));
        assertEquals("杭州市", text(row(rv, 1), R.id.tv_item_company_find_contractor_area1));
        row(rv, 1).performClick();
        assertEquals(1205, next(results, CompanyContractorDetailActivity.class).getIntExtra("id", 0));
        // Each keyword is saved to the history with a comma after it.
        assertEquals("赵海,", sp.getString("company_search"));
    }

    @Test
    public void readAContractorFavouriteAndCall() {
        company();
        CompanyContractorDetailActivity detail = open(CompanyContractorDetailActivity.class, new Intent(app, CompanyContractorDetailActivity.class).putExtra("id", 1206));
        // The detail loads after a server reply, so the name is awaited before other fields are
        // read.
        awaitText(detail, R.id.tv_work_did_people_top_name, "赵海");
        assertEquals("装饰装修工程/机电安装工程", text(detail, R.id.tv_contractor_detail_type));
        // The show-more link stays GONE for this record.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_contractor_detail_showMore).getVisibility());
        assertEquals("收藏", text(detail, R.id.tv_contractor_detail_collect));
        // Favouriting flips the label and writes one companyFavourites record whose targetId, read
        // as text, is 1206.
        detail.findViewById(R.id.tv_contractor_detail_collect).performClick();
        awaitText(detail, R.id.tv_contractor_detail_collect, "取消收藏");
        assertEquals(1, store.filter("companyFavourites", f -> "1206".equals(Store.text(f, "targetId"))).size());
        detail.findViewById(R.id.btn_contractor_detail_contact).performClick();
        // With two phones a popup offers them and ph2 dials the second; contractor 1205, with one
        // phone, dials at once with no popup.
        popup().findViewById(R.id.item_phone_contact_ph2).performClick();
        // null accepts whatever activity was started, here the dialer intent.
        assertEquals("tel:13900000006", next(detail, null).getDataString());
        CompanyContractorDetailActivity single = open(CompanyContractorDetailActivity.class, new Intent(app, CompanyContractorDetailActivity.class).putExtra("id", 1205));
        awaitText(single, R.id.tv_contractor_detail_type, "市政公用工程");
        single.findViewById(R.id.btn_contractor_detail_contact).performClick();
        assertEquals("tel:13800000006", next(single, null).getDataString());
    }

    @Test
    public void reviewFavouriteContractors() {
        company();
        CompanyCollectActivity collect = open(CompanyCollectActivity.class);
        RecyclerView rv = list(collect, R.id.rv_company_collect, 1);
        assertEquals("陈明", text(row(rv, 0), R.id.tv_item_company_find_contractor_name));
        row(rv, 0).performClick();
        // In this popup ph1 opens the detail with isFromCollection set, while ph2 asks to cancel
        // the favourite and needs confirm.
        popup().findViewById(R.id.item_phone_contact_ph1).performClick();
        Intent open = next(collect, CompanyContractorDetailActivity.class);
        assertEquals(1201, open.getIntExtra("id", 0));
        assertTrue(open.getBooleanExtra("isFromCollection", false));
        row(rv, 0).performClick();
        popup().findViewById(R.id.item_phone_contact_ph2).performClick();
        confirm();
        awaitToast("取消收藏成功");
        // Only one favourite existed, so cancelling it empties the table.
        assertTrue(store.list("companyFavourites").size() == 0);
        for (int i = 0; i < 10; i++) {  // 10 favourites: 8 on page 1, 2 on page 2
            JsonObject fav = new JsonObject();
            fav.addProperty("userCode", "C4001");
            fav.addProperty("kind", "manager");
            // targetId cycles through 1201 to 1206 by i % 6, for example i = 7 gives 1202, so
            // several favourites share a target.
            fav.addProperty("targetId", 1201 + i % 6);
            store.insert("companyFavourites", fav);
        }
        CompanyCollectActivity more = open(CompanyCollectActivity.class);
        row(list(more, R.id.rv_company_collect, 8), 0).performClick();  // one cancelled: the later ones move up a place
        popup().findViewById(R.id.item_phone_contact_ph2).performClick();
        confirm();
        awaitToast("取消收藏成功");
        // After cancelling one of ten, the refreshed first page still has eight rows and loading
        // more adds only one, nine in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list(more, R.id.rv_company_collect, 8);
        loadMore(more, R.id.bga_company_collect_refresh);
        list(more, R.id.rv_company_collect, 9);
    }

    @Test
    public void publishAProjectContractorRecruitment() {
        company();
        CompanyFindManagerActivity publish = open(CompanyFindManagerActivity.class);
        publish.findViewById(R.id.iv_publish).performClick();
        // Publishing with no project chosen is refused at once, so the toast is read without
        // waiting.
        assertEquals("项目名称必填", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.rl_project_name).performClick();
        Intent request = next(publish, RoleChooseProjectActivity.class);
        RoleChooseProjectActivity choose = open(RoleChooseProjectActivity.class, request);
        // Four projects are listed before the search narrows them.
        list(choose, R.id.rv_project, 4);
        type(choose, R.id.et_search, "江东商务中心");
        choose.findViewById(R.id.tv_search).performClick();
        // The chooser's result is handed to the publish screen through receiveResult, and that
        // fills the standard and construction unit from the chosen project.
        shadowOf(publish).receiveResult(request, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("创杯", text(publish, R.id.tv_project_standard));
        assertEquals("南京城建开发有限公司", text(publish, R.id.tv_constructUnit));
        pick(publish, R.id.rl_describe, EditTextActivity.class, new Intent().putExtra("Content", "江东商务中心招项目承包人。"));
        type(publish, R.id.et_phone2, "13911112222");
        publish.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        assertTrue(publish.isFinishing());
        // The new post is found by its description; city, address and standard come from the
        // chosen project, and verifyStatus starts at 0.
        JsonObject post = store.filter("companyPosts", p -> "江东商务中心招项目承包人。".equals(Store.text(p, "publishExplain"))).get(0);
        assertEquals("江东商务中心", Store.text(post, "projectName"));
        assertEquals("C4001", Store.text(post, "userCode"));
        assertEquals("320000,320100", Store.text(post, "cityCode"));
        assertEquals("江苏省南京市", Store.text(post, "cityName"));
        assertEquals("建邺区江东路9号", Store.text(post, "projectAddress"));
        assertEquals("创杯", Store.text(post, "projectStandard"));
        assertEquals("0", Store.text(post, "verifyStatus"));
    }

    @Test
    public void managePublicationsByStatusPauseDeleteEdit() {
        company();
        JsonObject other = post(1106).deepCopy();  // a second refused post, newer, so listed above 1106
        // id is removed so the copy is not stored as a second record under 1106.
        other.remove("id");
        other.addProperty("projectName", "滨湖学校二期");
        other.addProperty("publishTime", 1531872000000L);
        store.insert("companyPosts", other);
        CompanyPublishManagerActivity manage = open(CompanyPublishManagerActivity.class);
        // The pending tab shows one post at first.
        assertEquals("仙林学校扩建项目", text(row(list(manage, R.id.rv_fragment_company_uncheck, 1), 0), R.id.tv_item_company_publishManager_projectName));
        manage.findViewById(R.id.tv_company_publish_check_allow).performClick();
        RecyclerView agreed = list(manage, R.id.rv_fragment_company_agree, 4);
        // Row 0 of the four approved posts is 1101, and its pop_item2 stops recruiting, setting
        // publishStatus to 0.
        row(agreed, 0).performClick();
        TextView pause = popup().findViewById(R.id.pop_item2);
        assertEquals("停止招聘", pause.getText().toString());
        pause.performClick();
        awaitToast("修改状态成功!");
        assertEquals("0", Store.text(post(1101), "publishStatus"));
        // Row 3 is 1104; pop_item3 withdraws it after confirm and the record is removed.
        row(list(manage, R.id.rv_fragment_company_agree, 4), 3).performClick();
        popup().findViewById(R.id.pop_item3).performClick();
        confirm();
        awaitToast("取消发布成功");
        assertNull(post(1104));
        manage.findViewById(R.id.tv_company_publish_check_refuse).performClick();
        // The refused tab holds the newer copy at row 0, so row 1 is 1106.
        row(list(manage, R.id.rv_fragment_company_refuse, 2), 1).performClick();
        popup().findViewById(R.id.pop_item2).performClick();
        Intent editing = next(manage, CompanyFindManagerActivity.class);
        CompanyFindManagerActivity edit = open(CompanyFindManagerActivity.class, editing);
        // The edit form opens filled from the refused post.
        assertEquals("普通", text(edit, R.id.tv_project_standard));
        assertEquals("苏州市", text(edit, R.id.tv_area));
        // For the area, the form asks the city chooser for two levels through the number extra.
        assertEquals(2, pick(edit, R.id.tv_area, CityPickActivity.class, new Intent().putExtra("address", "浙江省/杭州市").putExtra("code", "330000,330100")).getIntExtra("number", 0));
        pick(edit, R.id.tv_constructUnit, EditTextActivity.class, new Intent().putExtra("Content", "合肥滨湖教育发展有限公司"));
        edit.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        // Passing the form's result back refreshes the manage screen: the refused tab keeps only
        // the copy, and 1106 moves to pending beside the post already there.
        shadowOf(manage).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("滨湖学校二期项目", text(row(list(manage, R.id.rv_fragment_company_refuse, 1), 0), R.id.tv_item_company_publishManager_projectName));
        inReview(manage, 2);
        // The resubmitted post keeps its publishTime, takes the new city and unit, returns to
        // verifyStatus 0 and has no refusal reason left.
        JsonObject post = post(1106);
        assertEquals("合肥滨湖教育发展有限公司", Store.text(post, "constructUnit"));
        assertEquals("1531785600000", Store.text(post, "publishTime"));
        assertEquals("330000,330100", Store.text(post, "cityCode"));
        assertEquals("杭州市", Store.text(post, "cityName"));
        assertEquals("0", Store.text(post, "verifyStatus"));
        assertNull(Store.text(post, "reason"));
    }

    @Test
    public void viewEditOrWithdrawOnePublication() {
        company();
        post(1106).addProperty("timeLimitStart", 0);  // published with no time limit
        post(1106).addProperty("timeLimitEnd", 0);
        CompanyPublishManagerActivity manage = open(CompanyPublishManagerActivity.class);
        // Waits for the pending tab to load before switching tabs.
        list(manage, R.id.rv_fragment_company_uncheck, 1);
        manage.findViewById(R.id.tv_company_publish_check_refuse).performClick();
        row(list(manage, R.id.rv_fragment_company_refuse, 1), 0).performClick();
        // pop_item1 in the refused tab opens the read-only detail.
        popup().findViewById(R.id.pop_item1).performClick();
        Intent viewing = next(manage, CompanyPublishDetailActivity.class);
        CompanyPublishDetailActivity detail = open(CompanyPublishDetailActivity.class, viewing);
        awaitText(detail, R.id.company_publish_detail_reason, "开工日期填写有误");
        assertEquals("审核状态:未通过", text(detail, R.id.tv_company_publish_detail_status));
        assertEquals("滨湖学校新建", text(detail, R.id.tv_company_publish_detail_projectName));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_company_publish_detail_showMore).getVisibility());
        // For a refused post the top-right action opens the edit form, passing the post as a
        // serialized model.
        detail.findViewById(R.id.top_right_finish_tv).performClick();
        Intent edit = next(detail, CompanyFindManagerActivity.class);
        assertEquals(1106, ((CompanyPublishList.Bean.DataBean) edit.getSerializableExtra("model")).getId());
        CompanyFindManagerActivity form = open(CompanyFindManagerActivity.class, edit);
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        // Results are passed back by hand along the chain: the form's result to the detail, then
        // the detail's own code and intent to the manage screen.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        shadowOf(manage).receiveResult(viewing, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        inReview(manage, 2);
        // Opened by id alone, the now pending post can be deleted from its detail; confirming sets
        // RESULT_OK and removes the record.
        CompanyPublishDetailActivity pending = open(CompanyPublishDetailActivity.class, new Intent(app, CompanyPublishDetailActivity.class).putExtra("id", 1106));
        awaitText(pending, R.id.tv_company_publish_detail_projectName, "滨湖学校新建");
        pending.findViewById(R.id.btn_company_publish_detail_delete).performClick();
        confirm();
        awaitToast("取消发布成功");
        assertEquals(Activity.RESULT_OK, shadowOf(pending).getResultCode());
        assertNull(post(1106));
    }

    @Test
    public void controlCompanyProjects() {
        company();
        CompanyProjectControlActivity control = open(CompanyProjectControlActivity.class);
        // For the first project the total is 200.00, with 80.00 paid and 120.00 unpaid.
        awaitText(control, R.id.tv_money_total, "200.00");
        assertEquals("80.00", text(control, R.id.tv_already_pay));
        assertEquals("120.00", text(control, R.id.tv_no_pay));
        // centerText is read by reflection; 40 matches 80 paid out of 200 as a percentage.
        assertEquals("40", ReflectionHelpers.getField(control.findViewById(R.id.pc_pay_condtion), "centerText"));
        AdapterView<?> flow = control.findViewById(R.id.ff_project_control);
        // Moving the flow two places selects a project whose total is 515.00.
        flow.setSelection(flow.getSelectedItemPosition() + 2);
        awaitText(control, R.id.tv_money_total, "515.00");
        control.findViewById(R.id.fl_work).performClick();
        Intent work = next(control, GroupConditionActivity.class);
        // The work entry passes the company's code, and the current project code PJ503 is saved to
        // SpUtils.
        assertEquals("C4001", work.getStringExtra("constructUserCode"));
        assertEquals("PJ503", sp.getString("projectCode"));
        control.findViewById(R.id.fl_money).performClick();
        assertTrue(next(control, FinancialSummaryActivity.class).getBooleanExtra("fromProjectControl", false));
        control.findViewById(R.id.fl_material).performClick();
        GroupMaterialActivity materials = follow(control, GroupMaterialActivity.class);
        // The first material row shows the value 2 among three rows.
        assertEquals("2", text(row(list(materials, R.id.rv_material_list, 3), 0), R.id.tv_value1));
    }

    @Test
    public void companyHomepage() {
        unit();
        AffCompanyPerCenterActivity home = open(AffCompanyPerCenterActivity.class);
        awaitText(home, R.id.tv_company_name, "杭州安达劳务分包有限公司");
        assertEquals("安达劳务", text(home, R.id.tv_company_simplename));
        home.findViewById(R.id.ll_licence).performClick();
        PersonalDetailActivity licence = open(PersonalDetailActivity.class, next(home, PersonalDetailActivity.class));
        // The licence screen shows the registration number.
        assertEquals("000000000000002", text(licence, R.id.tv_registrationNum));
        home.findViewById(R.id.rl_contactName).performClick();
        // The contact extra is masked, keeping only its first and last characters.
        assertEquals("0************2", next(home, PersonalDetailActivity.class).getStringExtra("param2"));
        home.findViewById(R.id.rl_company_simply).performClick();
        // The company introduction is passed to TextActivity as the data extra.
        assertEquals("提供木工、钢筋、混凝土等劳务分包。", next(home, TextActivity.class).getStringExtra("data"));
    }

    @Test
    public void myAffiliatedTeams() {
        unit();
        IndexActivity index = open(IndexActivity.class);
        // unit01's home lists two teams, and the first one shows three projects with 395000.00
        // unpaid and 515000.00 in loans.
        RecyclerView rv = list(index, R.id.rv_group, 2);
        View first = row(rv, 0);
        assertEquals("李志强", text(first, R.id.tv_group_name));
        assertEquals("3", text(first, R.id.tv_project_num));
        assertEquals("395000.00", text(first, R.id.tv_unpay));
        assertEquals("515000.00", text(first, R.id.tv_loan));
        // Opening a team passes its user code and name to the team's project control.
        first.performClick();
        Intent control = next(index, GroupProjectControlActivity.class);
        assertEquals("G2001", control.getStringExtra("teamUserCode"));
        assertEquals("李志强", control.getStringExtra("name"));
    }

    @Test
    public void searchMyTeamsByName() {
        unit();
        AffcompanySearchActivity search = open(AffcompanySearchActivity.class);
        search.findViewById(R.id.tv_aff_tv_search).performClick();
        // An empty search is refused at once with a toast.
        assertEquals("请先输入信息", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_aff_search, "赵");
        search.findViewById(R.id.tv_aff_tv_search).performClick();
        RecyclerView rv = list(search, R.id.rv_aff_search, 1);
        assertEquals("赵海", text(row(rv, 0), R.id.tv_group_name));
        row(rv, 0).performClick();
        assertEquals("G2002", next(search, GroupProjectControlActivity.class).getStringExtra("teamUserCode"));
        // History separates terms with '/' and appends each search in order, even when one term
        // contains another: after a, bc and b it reads a/bc/b/.
        assertEquals("赵/", sp.getString("affcompany_search"));
        type(search, R.id.et_aff_search, "李志强");
        search.findViewById(R.id.tv_aff_tv_search).performClick();
        type(search, R.id.et_aff_search, "李");
        search.findViewById(R.id.tv_aff_tv_search).performClick();
        assertEquals("赵/李志强/李/", sp.getString("affcompany_search"));
    }

    @Test
    public void oneTeamsProjectsWagesFinanceAndMaterials() {
        unit();
        GroupProjectControlActivity control = open(GroupProjectControlActivity.class, new Intent(app, GroupProjectControlActivity.class)
                .putExtra("teamUserCode", "G2001").putExtra("name", "李志强"));
        assertEquals("李志强", text(control, R.id.toolbar_top_title_tv));
        // The screen saves the team's project code and teamId after its reply, so the test waits
        // for the code before reading teamId.
        StandIn.await(() -> "PJ503".equals(sp.getString("projectCode")));
        assertEquals(1, sp.getInt("teamId"));
        control.findViewById(R.id.rl_work).performClick();
        next(control, GroupWorkerActivity.class);
        control.findViewById(R.id.fl_material).performClick();
        next(control, GroupMaterialActivity.class);
        control.findViewById(R.id.fl_money).performClick();
        GroupMoneyMgrActivity money = open(GroupMoneyMgrActivity.class, next(control, GroupMoneyMgrActivity.class));
        // The finance screen loads its totals after a reply, so the paid total is awaited.
        awaitText(money, R.id.tv_all_pay, "315000.00");
    }

    @Test
    public void errors_emptyAmountAndGonePost() {
        company();
        // A team model with no fields set is enough to reach the amount checks.
        GroupCondition.GroupConditionModel team = new GroupCondition.GroupConditionModel();
        SubContractMoneyActivity money = open(SubContractMoneyActivity.class, new Intent(app, SubContractMoneyActivity.class).putExtra("model", team));
        money.findViewById(R.id.btn_subcontract_money_btn).performClick();
        assertEquals("请先输入金额", ShadowToast.getTextOfLatestToast());
        // The tap with "1,000" must show one more toast, two in total after the empty-amount one.
        type(money, R.id.et_subcontract_money_count, "1,000");
        money.findViewById(R.id.btn_subcontract_money_btn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        CompanyPublishDetailActivity detail = open(CompanyPublishDetailActivity.class, new Intent(app, CompanyPublishDetailActivity.class).putExtra("id", 1106).putExtra("verifyStatus", 2));
        awaitText(detail, R.id.tv_company_publish_detail_projectName, "滨湖学校新建");
        detail.findViewById(R.id.top_right_finish_tv).performClick();
        CompanyFindManagerActivity edit = open(CompanyFindManagerActivity.class, next(detail, CompanyFindManagerActivity.class));
        // The record is removed after the edit form opened, so publishing gets the not-found
        // toast.
        store.remove("companyPosts", "id", "1106");
        edit.findViewById(R.id.iv_publish).performClick();
        awaitToast("该信息不存在或已删除");
        // 1299 has no record; after the reply settles, tapping contact starts no activity.
        CompanyContractorDetailActivity goneSeek = open(CompanyContractorDetailActivity.class, new Intent(app, CompanyContractorDetailActivity.class).putExtra("id", 1299));
        StandIn.await(() -> true);
        goneSeek.findViewById(R.id.btn_contractor_detail_contact).performClick();
        assertNull(shadowOf(goneSeek).getNextStartedActivity());
    }
}
