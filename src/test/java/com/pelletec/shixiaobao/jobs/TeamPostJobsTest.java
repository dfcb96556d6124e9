/*
 * Robolectric tests that drive the team leader's screens against the in-process stub server:
 * finding project and worker posts, searching, favouriting, publishing, managing and editing the
 * leader's own posts, the personal centre, and error paths. Each test opens real activities, taps
 * their views, and checks the visible text, toasts, started intents and the records the stub store
 * holds. Robolectric never launches the activities a screen starts, so tests open each child
 * screen themselves and hand its result back, either through pick or through
 * shadowOf(parent).receiveResult. The store field lets a test seed rows before a screen loads, and
 * read or delete rows afterwards.
 */
package com.pelletec.shixiaobao.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.CompanyDetailActivity;
import com.pelletec.shixiaobao.activity.GroupTypeChooseActivity;
import com.pelletec.shixiaobao.activity.JobSearchActivity;
import com.pelletec.shixiaobao.activity.SearchResultActivity;
import com.pelletec.shixiaobao.activity.WorkDidActivity;
import com.pelletec.shixiaobao.activity.WorkerTypeChooseActivity;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.model_group.receive.GroupWorkerDetailModel;
import com.pelletec.shixiaobao.role_group.activity.ChooseEngCategoryActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupCollectActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupLookForProjectActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupLookForProjectDetailActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupLookForWorkerActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupLookForWorkerDetailActivity;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.activity.EditTextActivity;
import com.pelletec.shixiaobao.role_group.activity.ChooseProTypeActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupAffiliatChooseActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupChooseProjectActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupFindProjectActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupFindWorkerActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupPublishManagerActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupPerCenterActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupPublishProjectDetailActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupPublishWorkerDetailActivity;
import com.pelletec.shixiaobao.role_worker.activity.CertificateDetailActivity;
import com.pelletec.shixiaobao.testutil.Screens;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static com.pelletec.shixiaobao.testutil.StandIn.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team leader (group01) finds, favourites, publishes and manages posts. */
@RunWith(RobolectricTestRunner.class)
public class TeamPostJobsTest {
    /**
     * Robolectric's application context; SpUtils and StandIn.signIn both use it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Handle on the stub server's data. Tests insert favourites, delete posts, and read what a
     * publish or edit wrote here.
     */
    private final Store store = StandIn.server().store;

    @Before
    public void setUp() {
        // Every test starts from the stub's seeded data with empty preferences, so search history
        // begins empty (the first search stores just "滨江,"), and group01 is signed in. The records
        // group01 saves carry userCode G2001.
        StandIn.reset();
        SpUtils.getInstance(app).clear();
        StandIn.signIn(app, "group01", null);
    }

    /** Taps a tab that puts a new adapter on the publication list, and waits for its rows. */
    private static RecyclerView tab(Activity a, int tabId, int count) {
        // The adapter instance is captured before the tap. Waiting only on a row count could pass
        // on the old list when both tabs happen to hold the same number of rows.
        RecyclerView.Adapter<?> before = ((RecyclerView) a.findViewById(R.id.group_publish_recycler)).getAdapter();
        a.findViewById(tabId).performClick();
        // This compares references, so it waits until the tab has installed a new adapter, not for
        // the old one to change its data.
        StandIn.await(() -> ((RecyclerView) a.findViewById(R.id.group_publish_recycler)).getAdapter() != before);
        return list(a, R.id.group_publish_recycler, count);
    }

    /** After an edit the shown tab (未通过) is loaded again: the edited post now waits for review. */
    private static void reloaded(Activity a) {
        // Moves the main looper's clock on by one second so any work the screen has scheduled
        // within that time runs before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refused tab is still the one shown. Once the reload lands, the republished post has
        // left it, so zero rows are expected and the empty-state text must appear.
        list(a, R.id.group_publish_recycler, 0);
        StandIn.await(() -> shows(a.getWindow().getDecorView(), "暂无数据"));
    }

    /**
     * Reads a text view inside the row at position. Screens.row has to be qualified because this
     * private row hides the statically imported method of the same name.
     */
    private static String row(RecyclerView rv, int position, int id) {
        return text(Screens.row(rv, position), id);
    }

    /**
     * Builds a result intent from alternating keys and values, all held as String extras. An odd
     * count throws at keysAndValues[i + 1]. For example, result("Content", "x") carries one extra.
     * Where a screen reads int extras, the tests build the Intent by hand instead.
     */
    private static Intent result(String... keysAndValues) {
        Intent data = new Intent();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private boolean favourite(String kind, int id) {
        // Asks the stub whether teamFavourites holds a G2001 row of this kind and target id. The
        // tests assert it true after favouriting and false after cancelling.
        return StandIn.favourite("teamFavourites", "G2001", kind, id);
    }

    @Test
    public void findProjectPostsByCategoryTeamTypeAndArea() {
        GroupLookForProjectActivity find = open(GroupLookForProjectActivity.class);
        list(find, R.id.rv_look_for_proj_recycler, 3);
        // The category screen is run on its own, and its real result intent is fed to the finder
        // through pick.
        ChooseEngCategoryActivity category = open(ChooseEngCategoryActivity.class, new Intent(app, ChooseEngCategoryActivity.class));
        category.findViewById(R.id.tv_engcategory_choose_zhongbao).performClick();
        pick(find, R.id.ll_look_for_proj_linear1, ChooseEngCategoryActivity.class, shadowOf(category).getResultIntent());
        assertEquals("重包", text(find, R.id.look_for_proj_all));
        list(find, R.id.rv_look_for_proj_recycler, 2);
        Intent teamType = new Intent().putExtra("group_ids", 6).putExtra("group_names", "水电");
        // pick returns the intent the finder started. Because getIntExtra defaults to 0 here, this
        // also passes when "from" is absent.
        assertEquals(0, pick(find, R.id.ll_look_for_proj_linear2, GroupTypeChooseActivity.class, teamType).getIntExtra("from", 0));
        list(find, R.id.rv_look_for_proj_recycler, 1);
        pick(find, R.id.ll_look_for_proj_linear3, CityChooseActivity.class, result("city_list", "杭州", "city_codes", "330000,330100"));
        // With all three filters applied nothing matches, and the screen reports it with a toast
        // instead of rows.
        awaitToast("没有数据!");
    }

    @Test
    public void searchProjectPostsByKeyword() {
        // "type" 2 makes the search screen keep its history under "group_search", as the
        // assertions below read it.
        JobSearchActivity search = open(JobSearchActivity.class, "type", 2);
        type(search, R.id.et_search, "滨江");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // History is stored as comma-terminated entries with the newest first. A second search for
        // "江" gives "江,滨江,", so a keyword that is a substring of an earlier one is still kept as
        // its own entry.
        assertEquals("滨江,", SpUtils.getInstance(app).getString("group_search"));
        Intent found = next(search, SearchResultActivity.class);
        assertEquals("滨江", found.getStringExtra("search_key"));
        SearchResultActivity results = open(SearchResultActivity.class, found);
        // The one result row opens the detail screen for post 101, passed as the int extra "id".
        tapItem(list(results, R.id.search_recycler, 1), 0);
        assertEquals(101, next(results, GroupLookForProjectDetailActivity.class).getIntExtra("id", 0));
        JobSearchActivity again = open(JobSearchActivity.class, "type", 2);
        type(again, R.id.et_search, "江");
        // Tapping the search button stores history the same way as the keyboard's search action.
        again.findViewById(R.id.tv_search).performClick();
        assertEquals("江,滨江,", SpUtils.getInstance(app).getString("group_search"));
    }

    @Test
    public void readAProjectPostItsLeaderAndCompanyAndCall() {
        GroupLookForProjectDetailActivity detail = open(GroupLookForProjectDetailActivity.class, "id", 101);
        awaitText(detail, R.id.tv_project_detail_buildUnit, "上海宏建建筑工程有限公司");
        assertEquals("清包", text(detail, R.id.tv_project_detail_dividerType));
        assertEquals("木工/钢筋", text(detail, R.id.tv_project_detail_groupType));
        // Post 101's content is short enough that the "show more" hint stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_project_detail_showMore_hint).getVisibility());
        detail.findViewById(R.id.tv_project_detail_projLeader).performClick();
        // Tapping the leader's name opens the leader's profile by user code, not by post id.
        Intent leader = next(detail, WorkDidActivity.class);
        assertEquals("M3001", leader.getStringExtra("userCode"));
        WorkDidActivity did = open(WorkDidActivity.class, leader);
        assertEquals("基本信息", text(did, R.id.toolbar_top_title_tv));
        awaitText(did, R.id.tv_work_did_people_top_name, "陈明");
        detail.findViewById(R.id.tv_project_detail_buildUnit).performClick();
        CompanyDetailActivity company = open(CompanyDetailActivity.class, next(detail, CompanyDetailActivity.class));
        awaitText(company, R.id.company_detail_address, "浦东新区世纪大道100号");
        GroupLookForProjectDetailActivity other = open(GroupLookForProjectDetailActivity.class, "id", 102);
        awaitText(other, R.id.tv_project_detail_projectBelong, "未来科技城安置房");
        other.findViewById(R.id.btn_project_detail_contact).performClick();
        // The contact button starts a dial intent built from the post's phone number. next is
        // given null here because there is no activity class to match.
        assertEquals("tel:13800000003", next(other, null).getDataString());
    }

    @Test
    public void favouriteAndUnfavouriteAProjectPost() {
        GroupLookForProjectDetailActivity detail = open(GroupLookForProjectDetailActivity.class, "id", 102);
        // Waits for the label to show the not-favourited state first, so the tap toggles from a
        // known state.
        awaitText(detail, R.id.tv_project_detail_collect, "收藏");
        detail.findViewById(R.id.tv_project_detail_collect).performClick();
        awaitText(detail, R.id.tv_project_detail_collect, "取消收藏");
        assertTrue(favourite("project", 102));
        detail.findViewById(R.id.tv_project_detail_collect).performClick();
        // Cancelling is confirmed by its toast, after which the label is read directly without
        // waiting.
        awaitToast("取消收藏成功");
        assertEquals("收藏", text(detail, R.id.tv_project_detail_collect));
        assertFalse(favourite("project", 102));
    }

    /** Pulls up for more after a filter pick: its one page is all there is. */
    private static void noMorePages(GroupLookForWorkerActivity find) {
        // Clears earlier toasts so the assertion sees only the one from this load-more call.
        ShadowToast.reset();
        // Calls the refresh layout's load-more callback directly, as a pull-up would.
        find.onBGARefreshLayoutBeginLoadingMore((BGARefreshLayout) find.findViewById(R.id.bga_group_lookfor_buildermaterialRefreshlayout));
        assertEquals("已经加载了所有数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findWorkersByWorkTypeAndArea() {
        GroupLookForWorkerActivity find = open(GroupLookForWorkerActivity.class);
        // 3 workers unfiltered, 2 in the picked area, 1 after adding the work type. After each
        // filter, load-more reports that every row is already loaded.
        list(find, R.id.tv_group_lookfor_builder_recycler, 3);
        pick(find, R.id.tv_group_lookfor_builder_area, CityChooseActivity.class, result("city_list", "南京", "city_codes", "320000,320100"));
        list(find, R.id.tv_group_lookfor_builder_recycler, 2);
        noMorePages(find);
        Intent type = new Intent().putExtra("type_ids", 11).putExtra("type_names", "瓦工");
        // The default is -1 here, so the "type" extra must really be present and equal 0, unlike
        // the "from" check in the project finder.
        assertEquals(0, pick(find, R.id.tv_group_lookfor_builder_workerType, WorkerTypeChooseActivity.class, type).getIntExtra("type", -1));
        RecyclerView workers = list(find, R.id.tv_group_lookfor_builder_recycler, 1);
        noMorePages(find);
        tapItem(workers, 0);
        // The worker detail screen is handed the whole worker model as a Serializable extra, not
        // just an id.
        assertEquals("张春生", ((GroupWorkerDetailModel) next(find, GroupLookForWorkerDetailActivity.class).getSerializableExtra("model")).getUserName());
    }

    @Test
    public void viewAWorkerCallAndFavourite() {
        GroupLookForWorkerDetailActivity detail = open(GroupLookForWorkerDetailActivity.class, "id", 201);
        awaitText(detail, R.id.tv_worker_detail_workerName, "王建国");
        assertEquals("月结", text(detail, R.id.tv_worker_detail_settleMethod));
        assertEquals("收藏", text(detail, R.id.tv_worker_detail_collect));
        detail.findViewById(R.id.btn_worker_detail_contact).performClick();
        assertEquals("tel:13800000001", next(detail, null).getDataString());
        detail.findViewById(R.id.tv_worker_detail_collect).performClick();
        awaitText(detail, R.id.tv_worker_detail_collect, "取消收藏");
        assertTrue(favourite("worker", 201));
    }

    @Test
    public void reviewFavouritesAndUnfavourite() {
        // The seeded favourites give group01 one worker (205) on the worker tab and project 101 on
        // the project tab.
        GroupCollectActivity collect = open(GroupCollectActivity.class);
        tapItem(list(collect, R.id.group_collect_recycler, 1), 0);
        // In the row popup, item 3 is cancel and item 1 is open. The confirm dialog must be
        // accepted before the stub is called.
        TextView cancel = popup().findViewById(R.id.pop_item3);
        assertEquals("取消收藏", cancel.getText().toString());
        cancel.performClick();
        confirm();
        awaitToast("取消成功");
        assertFalse(favourite("worker", 205));
        collect.findViewById(R.id.group_collect_project).performClick();
        tapItem(list(collect, R.id.group_collect_recycler, 1), 0);
        popup().findViewById(R.id.pop_item1).performClick();
        Intent open = next(collect, GroupLookForProjectDetailActivity.class);
        assertEquals(101, open.getIntExtra("id", 0));
        // The detail screen is told it was opened from the favourites list.
        assertTrue(open.getBooleanExtra("isFromCollection", false));
        // after the worker tab's last page, the project tab still pages on: 1 worker, 10 projects
        for (int i = 0; i < 10; i++) {
            JsonObject fav = new JsonObject();
            fav.addProperty("userCode", "G2001");
            fav.addProperty("kind", i == 0 ? "worker" : "project");
            fav.addProperty("targetId", i == 0 ? 205 : 102);
            store.insert("teamFavourites", fav);
        }
        GroupCollectActivity more = open(GroupCollectActivity.class);
        // A fresh screen is opened so it loads the newly inserted rows.
        list(more, R.id.group_collect_recycler, 1);
        more.findViewById(R.id.group_collect_project).performClick();
        // The first project page shows 8 of the 10 rows. Cancelling one leaves 9.
        tapItem(list(more, R.id.group_collect_recycler, 8), 0);  // one cancelled: the later ones move up a place
        popup().findViewById(R.id.pop_item3).performClick();
        confirm();
        // Project cancellation answers with a different toast from the worker tab's.
        awaitToast("删除成功!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the reload the first page is full again at 8 rows. Loading more brings in the 1
        // remaining row, for 9 in all.
        list(more, R.id.group_collect_recycler, 8);
        loadMore(more, R.id.group_collect_bgaRefresh);
        list(more, R.id.group_collect_recycler, 9);
    }

    @Test
    public void publishAWorkerRecruitmentPost() {
        GroupFindWorkerActivity form = open(GroupFindWorkerActivity.class);
        // Work-type ids come back as a String ("2"), while the team-type picker's ids are ints.
        // This mirrors what each picker is fed.
        pick(form, R.id.rl_worker_type, WorkerTypeChooseActivity.class, result("type_names", "木工", "type_ids", "2"));
        pick(form, R.id.rl_group_type, GroupTypeChooseActivity.class, new Intent().putExtra("group_ids", 1).putExtra("group_names", "木工"));
        // The area comes back slash-joined. It is saved as "浙江省 杭州市", so the slash becomes a
        // space.
        pick(form, R.id.tv_area, CityPickActivity.class, result("address", "浙江省/杭州市", "code", "330000,330100"));
        pick(form, R.id.tv_address_detial, EditTextActivity.class, result("Content", "西湖区曙光路15号"));
        pick(form, R.id.tv_worker_stage, EditTextActivity.class, result("Content", "三年以上木工经验"));
        // The project chooser lists 3 projects. Searching narrows it to the one whose result
        // intent is picked; its contractor is saved as projectContractor.
        GroupChooseProjectActivity project = open(GroupChooseProjectActivity.class);
        list(project, R.id.rv_project, 3);
        type(project, R.id.et_search, "滨江花园二期");
        project.findViewById(R.id.tv_search).performClick();
        pick(form, R.id.rl_project_name, GroupChooseProjectActivity.class, shadowOf(project).getResultIntent());
        form.findViewById(R.id.tv_affiliated).performClick();
        // The form starts the unit chooser itself. The test opens that intent and returns the
        // chooser's result against the same request so the form accepts it.
        Intent unitsRequest = next(form, GroupAffiliatChooseActivity.class);
        GroupAffiliatChooseActivity units = open(GroupAffiliatChooseActivity.class, unitsRequest);
        // The second unit row is chosen. Its name shows on the form, and its code A5002 is saved.
        tapItem(list(units, R.id.rv_single_choose, 2), 1);
        shadowOf(form).receiveResult(unitsRequest, Activity.RESULT_OK, shadowOf(units).getResultIntent());
        assertEquals("上海申力劳务有限公司", text(form, R.id.tv_affiliated));
        type(form, R.id.et_need_num, "5");
        type(form, R.id.et_money, "360");
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        // A successful publish finishes the form.
        assertTrue(form.isFinishing());
        JsonObject saved = store.find("teamRecruitments", "describe", "三年以上木工经验");
        assertEquals("G2001", Store.text(saved, "userCode"));
        // A new post is saved with verifyStatus 0, which is the state the management tabs show as
        // in review.
        assertEquals("0", Store.text(saved, "verifyStatus"));
        // No settlement method is picked in this form, and the saved value is "-1".
        assertEquals("-1", Store.text(saved, "settleType"));
        assertEquals("陈明", Store.text(saved, "projectContractor"));
        assertEquals("浙江省 杭州市", Store.text(saved, "cityName"));
        assertEquals("A5002", Store.text(saved, "affcompanyCode"));
        assertEquals("1", Store.text(saved, "projectTypeId"));
    }

    @Test
    public void publishAProjectSeekingPost() {
        GroupFindProjectActivity form = open(GroupFindProjectActivity.class);
        // The picker is first opened with "1,2" preset. Its own result, after the two tag taps, is
        // what the form receives.
        Intent teams = pick(form, R.id.rl_group_type, GroupTypeChooseActivity.class, result("group_ids", "1,2", "group_names", "木工班组/钢筋班组"));
        GroupTypeChooseActivity picker = open(GroupTypeChooseActivity.class, teams);
        ViewGroup tags = Screens.row(list(picker, R.id.recycler_search, 3), 0).findViewById(R.id.flowlayout);
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        picker.findViewById(R.id.groupType_right_finish_tv).performClick();
        shadowOf(form).receiveResult(teams, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        form.findViewById(R.id.rl_group_type).performClick();
        // Reopening the team-type picker from the form shows 2 selected entries. The form passes
        // the earlier choice back in, and "1,2" is what gets saved.
        list(open(GroupTypeChooseActivity.class, next(form, GroupTypeChooseActivity.class)), R.id.groupType_select_recycler, 2);
        // Multiple areas are slash-joined in the names and "|"-joined in the codes.
        pick(form, R.id.rl_except_area, CityChooseActivity.class, result("city_list", "杭州/上海", "city_codes", "330000,330100|310000,310100"));
        form.findViewById(R.id.rl_project_type).performClick();
        Intent typesRequest = next(form, ChooseProTypeActivity.class);
        ChooseProTypeActivity types = open(ChooseProTypeActivity.class, typesRequest);
        // The third project type is picked and saved as projectTypeName "装饰装修工程".
        tapItem(list(types, R.id.rv_project_type, 4), 2);
        types.findViewById(R.id.top_right_finish_tv).performClick();
        shadowOf(form).receiveResult(typesRequest, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        form.onTimeSelect(new Date(1541001600000L));
        ((RadioButton) form.findViewById(R.id.rb_heavy)).setChecked(true);
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        JsonObject saved = store.find("teamSeekPosts", "expectedStartDate", "1541001600000");
        assertEquals("1,2", Store.text(saved, "teamTypeId"));
        assertEquals("装饰装修工程", Store.text(saved, "projectTypeName"));
        assertEquals("2", Store.text(saved, "engCategoryId"));
        assertEquals("0", Store.text(saved, "verifyStatus"));
    }

    @Test
    public void managePostsByTypeAndStatusPauseAndResume() {
        GroupPublishManagerActivity manage = open(GroupPublishManagerActivity.class);
        // The default view shows 1 recruitment, with the affiliated company prefixed by a label.
        assertEquals("分包单位:  杭州安达劳务分包有限公司", row(list(manage, R.id.group_publish_recycler, 1), 0, R.id.item_group_worker_affcompanyName));
        RecyclerView allowed = tab(manage, R.id.tv_group_publish_check_allow, 4);
        // The fourth row of the approved tab is record 302. The popup's item 2 toggles its
        // publishing status and is labelled for the current state.
        tapItem(allowed, 3);
        TextView status = popup().findViewById(R.id.pop_item2);
        assertEquals("暂停招聘", status.getText().toString());
        status.performClick();
        awaitToast("修改状态成功");
        assertEquals("0", Store.text(record("teamRecruitments", 302), "publishStatus"));
        // Pausing keeps the post in the approved tab, still at row 3, so the popup now offers to
        // resume.
        tapItem(list(manage, R.id.group_publish_recycler, 4), 3);
        status = popup().findViewById(R.id.pop_item2);
        assertEquals("开始招聘", status.getText().toString());
        status.performClick();
        // No toast is awaited for resuming. The test polls the store until publishStatus is back
        // to "1".
        StandIn.await(() -> "1".equals(Store.text(record("teamRecruitments", 302), "publishStatus")));
        // Type and status tabs combine. The project type with the current status tab shows 1 post.
        // A post with one project type hides the first divider.
        View oneType = Screens.row(tab(manage, R.id.tv_group_publish_project, 1), 0);
        assertEquals("杭州", text(oneType, R.id.item_group_project_area));
        assertEquals(View.GONE, oneType.findViewById(R.id.item_group_project_divider1).getVisibility());
        View twoTypes = Screens.row(tab(manage, R.id.tv_group_publish_check_allow, 1), 0);
        // Switching the status tab keeps the project type. This post has two areas joined by "/"
        // and two project types, so the second type label shows and the third stays hidden.
        assertEquals("杭州/上海", text(twoTypes, R.id.item_group_project_area));
        assertEquals(View.VISIBLE, twoTypes.findViewById(R.id.item_group_project_typeName2).getVisibility());
        assertEquals(View.GONE, twoTypes.findViewById(R.id.item_group_project_typeName3).getVisibility());
        // In the refused tab, popup item 2 opens the form in edit mode. The form's result is
        // returned to the manager, which reloads the shown tab.
        tapItem(tab(manage, R.id.tv_group_publish_check_refuse, 1), 0);
        popup().findViewById(R.id.pop_item2).performClick();
        Intent editing = next(manage, GroupFindProjectActivity.class);
        GroupFindProjectActivity form = open(GroupFindProjectActivity.class, editing);
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        shadowOf(manage).receiveResult(editing, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        reloaded(manage);
    }

    @Test
    public void viewEditAndDeleteARecruitmentPost() {
        GroupPublishManagerActivity manage = open(GroupPublishManagerActivity.class);
        // Item 1 of the refused row opens the detail screen, which shows the review reason.
        tapItem(tab(manage, R.id.tv_group_publish_check_refuse, 1), 0);
        popup().findViewById(R.id.pop_item1).performClick();
        Intent viewing = next(manage, GroupPublishWorkerDetailActivity.class);
        GroupPublishWorkerDetailActivity detail = open(GroupPublishWorkerDetailActivity.class, viewing);
        awaitText(detail, R.id.tv_group_publish_worker_reason, "工价填写有误，请修改后重新提交");
        assertEquals("审核状态: 未通过", text(detail, R.id.tv_group_publish_worker_status));
        detail.findViewById(R.id.top_right_finish_tv).performClick();
        Intent editing = next(detail, GroupFindWorkerActivity.class);
        GroupFindWorkerActivity form = open(GroupFindWorkerActivity.class, editing);
        // Opened for editing, the form shows an edit title instead of the new-post one.
        assertEquals("编辑详情", text(form, R.id.toolbar_top_title_tv));
        type(form, R.id.et_money, "360");
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        shadowOf(detail).receiveResult(editing, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The detail screen passes the edit on with result code 100, and the manager reloads on
        // receiving that code.
        assertEquals(100, shadowOf(detail).getResultCode());
        shadowOf(manage).receiveResult(viewing, 100, shadowOf(detail).getResultIntent());
        reloaded(manage);
        // The unchecked tab now holds 2 posts: 301 and the edited 303.
        tab(manage, R.id.tv_group_publish_unCheck, 2);  // the edited post is in review
        JsonObject edited = record("teamRecruitments", 303);
        // Besides the new wage, the edit resets the review fields: verifyStatus 0, reason cleared,
        // publishing on.
        assertEquals(360.0, edited.get("wages").getAsDouble(), 0);
        assertEquals("1530835200000", Store.text(edited, "publishTime"));
        assertEquals("1", Store.text(edited, "publishStatus"));
        assertEquals("0", Store.text(edited, "verifyStatus"));
        assertNull(Store.text(edited, "reason"));
        // Also passes the row's list position along with the post id.
        GroupPublishWorkerDetailActivity pending = open(GroupPublishWorkerDetailActivity.class, new Intent(app, GroupPublishWorkerDetailActivity.class).putExtra("id", 301).putExtra("position", 0));
        awaitText(pending, R.id.tv_group_publish_worker_status, "审核状态: 审核中");
        pending.findViewById(R.id.btn_group_publish_worker_delete).performClick();
        confirm();
        awaitToast("删除成功");
        assertNull(record("teamRecruitments", 301));
        // After the delete, the detail screen returns RESULT_OK to whichever screen opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(pending).getResultCode());
    }

    @Test
    public void viewEditAndDeleteAProjectSeekingPost() {
        // The review state comes in as the "verifystatus" extra. The value 2 goes with the refused
        // post that shows a reason.
        Intent open = new Intent(app, GroupPublishProjectDetailActivity.class).putExtra("id", 403).putExtra("verifystatus", 2);
        GroupPublishProjectDetailActivity detail = open(GroupPublishProjectDetailActivity.class, open);
        awaitText(detail, R.id.tv_group_publish_project_reason, "联系方式有误");
        assertEquals("重包", text(detail, R.id.tv_group_publish_project_class));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_group_publish_project_showMore).getVisibility());
        detail.findViewById(R.id.top_right_finish_tv).performClick();
        GroupFindProjectActivity form = open(GroupFindProjectActivity.class, next(detail, GroupFindProjectActivity.class));
        ((RadioButton) form.findViewById(R.id.rb_light)).setChecked(true);
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        JsonObject edited = record("teamSeekPosts", 403);
        assertEquals("1", Store.text(edited, "engCategoryId"));
        assertEquals("0", Store.text(edited, "verifyStatus"));
        assertEquals("市政公用工程", Store.text(edited, "projectTypeName"));
        assertEquals("1530921600000", Store.text(edited, "publishTime"));
        // Post 401 is still in review. Deleting it removes the record from the store.
        GroupPublishProjectDetailActivity pending = open(GroupPublishProjectDetailActivity.class, "id", 401);
        awaitText(pending, R.id.tv_group_publish_project_status, "审核状态: 审核中");
        pending.findViewById(R.id.btn_group_publish_project_delete).performClick();
        confirm();
        awaitToast("删除成功");
        assertNull(record("teamSeekPosts", 401));
    }

    @Test
    public void personalCentreAndCertificatesOfTeamLeaderAndManager() {
        GroupPerCenterActivity centre = open(GroupPerCenterActivity.class);
        // The centre shows group01's name and role, and lists 2 affiliated companies. The second
        // is checked.
        awaitText(centre, R.id.tv_name, "李志强");
        assertEquals("班组承包人", text(centre, R.id.tv));
        assertEquals("男", text(centre, R.id.tv_sex));
        assertEquals("上海申力劳务有限公司", row(list(centre, R.id.rv_affiliate, 2), 1, R.id.tv_company));
        centre.findViewById(R.id.rl_skill).performClick();
        // The skills row opens the certificate screen for the leader's single certificate.
        CertificateDetailActivity skills = open(CertificateDetailActivity.class, next(centre, CertificateDetailActivity.class));
        assertEquals("木工", row(list(skills, R.id.certificate_recyclerview, 1), 0, R.id.certificate_name_tv));
        // Switches account in the same test. Preferences are cleared before signing manager01 in,
        // and a new centre is opened so it loads the manager's profile and role.
        SpUtils.getInstance(app).clear();
        StandIn.signIn(app, "manager01", null);
        GroupPerCenterActivity manager = open(GroupPerCenterActivity.class);
        awaitText(manager, R.id.tv_name, "陈明");
        assertEquals("项目经理", text(manager, R.id.tv));
        assertEquals("南京宁建市政工程有限公司", row(list(manager, R.id.rv_affiliate, 2), 1, R.id.tv_company));
    }

    @Test
    public void errors_requiredFieldsAndGonePosts() {
        // The empty forms' required-field toasts are read straight after the tap with no wait, so
        // validation runs before any request.
        open(GroupFindWorkerActivity.class).findViewById(R.id.iv_publish).performClick();
        assertEquals("工种必填", ShadowToast.getTextOfLatestToast());
        open(GroupFindProjectActivity.class).findViewById(R.id.iv_publish).performClick();
        assertEquals("班组类别必填", ShadowToast.getTextOfLatestToast());
        GroupPublishWorkerDetailActivity detail = open(GroupPublishWorkerDetailActivity.class, "id", 303);
        awaitText(detail, R.id.tv_group_publish_worker_status, "审核状态: 未通过");
        detail.findViewById(R.id.top_right_finish_tv).performClick();
        Intent editing = next(detail, GroupFindWorkerActivity.class);
        // The post is deleted after the edit intent was built, so the republish reaches the stub
        // for a missing record and gets the not-found toast.
        store.remove("teamRecruitments", "id", "303");
        open(GroupFindWorkerActivity.class, editing).findViewById(R.id.iv_publish).performClick();
        awaitToast("该信息不存在或已删除");
        // Both posts are removed before their detail screens open, so neither screen gets any
        // data.
        store.remove("projectPosts", "id", "104");
        store.remove("workerPosts", "id", "202");
        GroupLookForProjectDetailActivity goneProject = open(GroupLookForProjectDetailActivity.class, "id", 104);
        GroupLookForWorkerDetailActivity goneWorker = open(GroupLookForWorkerDetailActivity.class, "id", 202);
        StandIn.await(() -> true);
        goneProject.findViewById(R.id.tv_project_detail_collect).performClick();  // nothing loaded: nothing to favourite
        goneWorker.findViewById(R.id.btn_worker_detail_contact).performClick();  // nor to dial
        // Without loaded data the contact tap starts nothing. The favourite tap on the missing
        // project is only required not to throw.
        assertNull(shadowOf(goneWorker).getNextStartedActivity());
    }
}
