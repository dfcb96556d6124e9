/*
 * Walks the project manager's work under Robolectric: finding projects and teams by type, area and
 * keyword with paged loading; reading, calling and favouriting posts; publishing and re-editing
 * posts through the review states; and viewing a project's teams and money summaries. Each test
 * resets StandIn, clears SpUtils and signs in as manager01, then seeds or edits records in the
 * server's store for the case it needs. Screens are driven through their views and the static
 * Screens helpers, and results are checked on screen and in the store. Local helpers wrap the
 * repeated steps: copying records to fill extra pages, pulling a list up, handing results back,
 * and opening the refused list.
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
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.activity.CompanyDetailActivity;
import com.pelletec.shixiaobao.activity.EditTextActivity;
import com.pelletec.shixiaobao.activity.GroupTypeChooseActivity;
import com.pelletec.shixiaobao.activity.JobSearchActivity;
import com.pelletec.shixiaobao.activity.RoleChooseProjectActivity;
import com.pelletec.shixiaobao.activity.SearchResultActivity;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.model_manager.receive.GroupCondition;
import com.pelletec.shixiaobao.model.other.ProTypeModel;
import com.pelletec.shixiaobao.role_group.activity.ChooseProTypeActivity;
import com.pelletec.shixiaobao.role_group.activity.DetailTextActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupMaterialActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectTypeChooseActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupProvideShopActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupWorkerActivity;
import com.pelletec.shixiaobao.role_manager.activity.ChooseLicenceActivity;
import com.pelletec.shixiaobao.role_manager.activity.ContractorDetailActivity;
import com.pelletec.shixiaobao.role_manager.activity.FinancialSummaryActivity;
import com.pelletec.shixiaobao.role_manager.activity.GroupConditionActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerCollectionActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerFindGroupActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerFindProjectActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerLookForProjectActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerProjectControlActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerProjectDetailActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerPublishActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerPublishGroupDetailActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerPublishProjectDetailActivity;
import com.pelletec.shixiaobao.role_manager.activity.PriceAdjustActivity;
import com.pelletec.shixiaobao.role_manager.fragment.ManagerCollectionGroupFragment;
import com.pelletec.shixiaobao.role_manager.fragment.ManagerProjectCollectionFragment;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static com.pelletec.shixiaobao.testutil.StandIn.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project manager (manager01) finds, favourites, publishes, manages posts and controls projects. */
@RunWith(RobolectricTestRunner.class)
public class ManagerJobsTest {
    /**
     * The application every screen and SpUtils call uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records tests seed, break on purpose, restore and assert on. Edits to a record are what the
     * next load from a screen works from.
     */
    private final Store store = StandIn.server().store;

    @Before
    public void setUp() {
        // Reset and clear run before the sign-in. Clearing afterwards would wipe the values the
        // sign-in just stored.
        StandIn.reset();
        SpUtils.getInstance(app).clear();
        StandIn.signIn(app, "manager01", null);
    }

    private static void awaitEmpty(Activity a) {
        // Waits until the text 暂无数据 appears anywhere in the screen's window, the empty-list state
        // the area filters lead to.
        StandIn.await(() -> shows(a.getWindow().getDecorView(), "暂无数据"));
    }

    /** Taps 查看更多 once a long text has given it its listener; gives the text DetailTextActivity is started with. */
    private static String more(Activity detail, int hint) {
        View more = detail.findViewById(hint);
        // Method reference to View.hasOnClickListeners; the wait ends as soon as any listener is
        // set on the hint.
        StandIn.await(more::hasOnClickListeners);
        more.performClick();
        // The text handed to DetailTextActivity is returned so callers can compare it with the
        // full stored text.
        return next(detail, DetailTextActivity.class).getStringExtra("text");
    }

    private boolean favourite(String kind, int id) {
        // Asks StandIn.favourite about the managerFavourites collection for user code M3001, e.g.
        // kind project with target 1101.
        return StandIn.favourite("managerFavourites", "M3001", kind, id);
    }

    /** Shows 未通过 of the shown kind, taps its one row and the popup's entry (pop_item1 查看详情, pop_item2 编辑). */
    private static void refused(ManagerPublishActivity manage, int entry) {
        manage.findViewById(R.id.tv_manager_publish_refuse).performClick();
        // The refused list of the current kind must hold one row. Tapping its first row opens the
        // popup whose entry is then pressed.
        tapItem(list(manage, R.id.rv_manager_publish_recycler, 1), 0);
        popup().findViewById(entry).performClick();
    }

    /** Stores n copies of the record, each under a new id. */
    private void copies(String collection, int id, int n) {
        for (int i = 0; i < n; i++) {
            // deepCopy keeps later edits to the seeded record, such as a field broken on purpose,
            // from reaching the copies. Dropping id lets each insert take its own.
            JsonObject copy = record(collection, id).deepCopy();
            copy.remove("id");
            store.insert(collection, copy);
        }
    }

    /** Hands the started screen's result back and shows 待审核: the re-submitted post is there beside the one in review. */
    private static RecyclerView inReview(ManagerPublishActivity manage, Intent started, Activity screen) {
        // The result code and intent come from the screen that was started, and the started intent
        // ties them to its request. The in-review list must then show two posts.
        shadowOf(manage).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        manage.findViewById(R.id.tv_manager_publish_uncheck).performClick();
        return list(manage, R.id.rv_manager_publish_recycler, 2);
    }

    @Test
    public void findProjectsByProjectTypeAndArea() {
        // flag 1 lists company project posts, and flag 2 in the next test lists team posts. Three
        // seeded posts show at first.
        ManagerLookForProjectActivity find = open(ManagerLookForProjectActivity.class, "flag", 1);
        RecyclerView rv = list(find, R.id.manager_look_for_proj_recycler, 3);
        assertEquals("江北新城综合体项目-上海宏建建筑工程有限公司", text(rv.getChildAt(0), R.id.tv_item_manager_find_project_name));
        // Choosing type 2 narrows the three posts to one. The assertion also checks that the type
        // chooser was started with from set to 1.
        Intent type = new Intent().putExtra("ProType", 2).putExtra("ProName", "市政公用工程");
        assertEquals(1, pick(find, R.id.manager_look_for_proj_type, GroupProjectTypeChooseActivity.class, type).getIntExtra("from", 0));
        tapItem(list(find, R.id.manager_look_for_proj_recycler, 1), 0);
        // The detail opened from the started intent is for post 1102, and its show-more hint stays
        // GONE.
        ManagerProjectDetailActivity detail = open(ManagerProjectDetailActivity.class, next(find, ManagerProjectDetailActivity.class));
        assertEquals(1102, detail.getIntent().getIntExtra("publishId", 0));
        awaitText(detail, R.id.tv_manager_project_detail_projectName, "城西道路改造");
        assertEquals(View.GONE, detail.findViewById(R.id.manager_project_detail_showMore_hint).getVisibility());
        // Choosing the area by province and city codes leaves no matching post, so the empty text
        // appears and the label shows the chosen name.
        pick(find, R.id.manager_look_for_proj_area, CityPickActivity.class, new Intent().putExtra("address", "上海市").putExtra("code", "310000,310100"));
        awaitEmpty(find);
        assertEquals("上海市", text(find, R.id.manager_look_for_proj_area));
        // Eight copies of 1102 make 11 posts. The first page holds 8, which leaves 3 for page 2.
        copies("companyPosts", 1102, 8);
        ManagerLookForProjectActivity paged = open(ManagerLookForProjectActivity.class, "flag", 1);
        list(paged, R.id.manager_look_for_proj_recycler, 8);
        String name = Store.text(record("companyPosts", 1103), "projectName");
        record("companyPosts", 1103).add("projectName", new JsonObject());  // page 2 can't be read: that load-more fails
        // pullUp starts the load-more that fails. After the name is restored, loadMore must fetch
        // page 2 again rather than skip it, giving 8 + 3 = 11 rows.
        pullUp(paged, R.id.manager_look_for_proj_refresh);
        record("companyPosts", 1103).addProperty("projectName", name);
        loadMore(paged, R.id.manager_look_for_proj_refresh);
        list(paged, R.id.manager_look_for_proj_recycler, 11);
        // A further load finds nothing left and only shows the all-loaded toast.
        loadMore(paged, R.id.manager_look_for_proj_refresh);
        assertEquals("已经加载了所有信息!", ShadowToast.getTextOfLatestToast());
        // Choosing the type again restarts paging. Post 1102 and its 8 copies make 9 rows: 8 on
        // the first page, then 9.
        pick(paged, R.id.manager_look_for_proj_type, GroupProjectTypeChooseActivity.class, type);
        list(paged, R.id.manager_look_for_proj_recycler, 8);
        loadMore(paged, R.id.manager_look_for_proj_refresh);
        list(paged, R.id.manager_look_for_proj_recycler, 9);
        // 全国 with an empty code drops the area filter but keeps the type, so the counts are again
        // 8 and then 9.
        pick(paged, R.id.manager_look_for_proj_area, CityPickActivity.class, new Intent().putExtra("address", "全国").putExtra("code", ""));
        list(paged, R.id.manager_look_for_proj_recycler, 8);
        loadMore(paged, R.id.manager_look_for_proj_refresh);
        list(paged, R.id.manager_look_for_proj_recycler, 9);
    }

    @Test
    public void findSubcontractTeamsByTeamTypeAndArea() {
        record("teamSeekPosts", 404).addProperty("engCategoryId", 1);  // one category label
        ManagerLookForProjectActivity find = open(ManagerLookForProjectActivity.class, "flag", 2);
        list(find, R.id.manager_look_for_proj_recycler, 2);
        Intent type = new Intent().putExtra("group_ids", 4).putExtra("group_names", "瓦工");
        // The team-type chooser must be started with type 3. The chosen type leaves one of the two
        // teams.
        assertEquals(3, pick(find, R.id.manager_look_for_proj_type, GroupTypeChooseActivity.class, type).getIntExtra("type", 0));
        RecyclerView rv = list(find, R.id.manager_look_for_proj_recycler, 1);
        assertEquals("赵海班组", text(rv.getChildAt(0), R.id.tv_item_manager_find_team_name));
        // With one category, the row's second type label stays GONE.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tv_item_manager_find_team_projectType2).getVisibility());
        tapItem(rv, 0);
        ContractorDetailActivity contractor = open(ContractorDetailActivity.class, next(find, ContractorDetailActivity.class));
        assertEquals(404, contractor.getIntent().getIntExtra("publishId", 0));
        awaitText(contractor, R.id.tv_contractor_detail_name, "赵海");
        assertEquals(View.GONE, contractor.findViewById(R.id.tv_contractor_detail_showMore_hint).getVisibility());
        // No team matches the chosen province and city, so the empty text shows.
        pick(find, R.id.manager_look_for_proj_area, CityPickActivity.class, new Intent().putExtra("address", "浙江省/杭州市").putExtra("code", "330000,330100"));
        awaitEmpty(find);
        // Two seeded teams plus 8 copies of 404 give 10 rows: a first page of 8, then 10 after
        // load more once the area is back to 全国.
        copies("teamSeekPosts", 404, 8);
        ManagerLookForProjectActivity paged = open(ManagerLookForProjectActivity.class, "flag", 2);
        list(paged, R.id.manager_look_for_proj_recycler, 8);
        pick(paged, R.id.manager_look_for_proj_area, CityPickActivity.class, new Intent().putExtra("address", "全国").putExtra("code", ""));
        list(paged, R.id.manager_look_for_proj_recycler, 8);
        loadMore(paged, R.id.manager_look_for_proj_refresh);
        list(paged, R.id.manager_look_for_proj_recycler, 10);
        // With the type filter on, 404 and its copies make 9 rows: 8, then 9.
        pick(paged, R.id.manager_look_for_proj_type, GroupTypeChooseActivity.class, type);
        list(paged, R.id.manager_look_for_proj_recycler, 8);
        loadMore(paged, R.id.manager_look_for_proj_refresh);
        list(paged, R.id.manager_look_for_proj_recycler, 9);
    }

    @Test
    public void searchProjectsOrTeamsByKeyword() {
        // Each flag is paired with a keyword and the publishId it must reach: project 1102 for
        // flag 1 and team 404 for flag 2.
        int[] expected = {1102, 404};
        String[] keys = {"市政", "赵海"};
        record("teamSeekPosts", 404).addProperty("engCategoryId", 1);  // one category label
        for (int flag = 1; flag <= 2; flag++) {
            ManagerLookForProjectActivity find = open(ManagerLookForProjectActivity.class, "flag", flag);
            find.findViewById(R.id.top_search_img).performClick();
            // The search icon starts JobSearchActivity, and the results screen is opened from the
            // intent the search button starts.
            JobSearchActivity search = open(JobSearchActivity.class, next(find, JobSearchActivity.class));
            type(search, R.id.et_search, keys[flag - 1]);
            search.findViewById(R.id.tv_search).performClick();
            SearchResultActivity results = open(SearchResultActivity.class, next(search, SearchResultActivity.class));
            RecyclerView found = list(results, R.id.search_recycler, 1);
            // Only team rows have the second type label, and it stays GONE with one category.
            if (flag == 2) {
                assertEquals(View.GONE, found.getChildAt(0).findViewById(R.id.tv_item_manager_find_team_projectType2).getVisibility());
            }
            tapItem(found, 0);
            // The first result starts the project detail for flag 1 and the contractor detail for
            // flag 2, each with the expected publishId.
            assertEquals(expected[flag - 1], next(results, flag == 1 ? ManagerProjectDetailActivity.class : ContractorDetailActivity.class).getIntExtra("publishId", 0));
        }
        // Each keyword is saved as search history under its own key per kind, followed by a comma:
        // 市政 is stored as 市政,.
        assertEquals("市政,", SpUtils.getInstance(app).getString("manager_project_search"));
        assertEquals("赵海,", SpUtils.getInstance(app).getString("manager_group_search"));
        copies("teamSeekPosts", 404, 8);  // 9 posts: the last alone on page 2, which can't be read once
        // The last record in the collection is the final copy. Replacing its cityName with an
        // object makes the reply for page 2 unreadable.
        JsonObject last = store.list("teamSeekPosts").get(store.list("teamSeekPosts").size() - 1).getAsJsonObject();
        last.add("cityName", new JsonObject());
        // The results screen is opened straight from an intent carrying type 4, flag 2 and the
        // keyword as search_key.
        SearchResultActivity teams = open(SearchResultActivity.class, new Intent(app, SearchResultActivity.class).putExtra("type", 4).putExtra("flag", 2).putExtra("search_key", "赵海"));
        list(teams, R.id.search_recycler, 8);
        pullUp(teams, R.id.find_job_materialRefreshlayout);
        // The city is restored between the failed pull and the retry.
        last.addProperty("cityName", "南京");
        loadMore(teams, R.id.find_job_materialRefreshlayout);
        list(teams, R.id.search_recycler, 1);  // page 2 again, not the empty page 3
    }

    @Test
    public void readAProjectSeeTheCompanyCallAndFavourite() {
        // Six joined lines make the explanation long enough for the show-more hint to get its
        // listener. more() must return the same full text.
        String explain = String.join("\n", Collections.nCopies(6, "负责主体及装饰施工管理。"));
        record("companyPosts", 1101).addProperty("publishExplain", explain);
        ManagerProjectDetailActivity detail = open(ManagerProjectDetailActivity.class, "publishId", 1101);
        awaitText(detail, R.id.tv_manager_project_detail_projectName, "江北新城综合体");
        assertEquals(explain, more(detail, R.id.manager_project_detail_showMore_hint));
        assertEquals("优良", text(detail, R.id.tv_manager_project_detail_standard));
        // Before the tap the collect button reads 收藏. After it the button reads 取消收藏, and the
        // store holds the favourite.
        assertEquals("收藏", text(detail, R.id.tv_manager_project_detail_collect));
        detail.findViewById(R.id.tv_manager_project_detail_collect).performClick();
        awaitText(detail, R.id.tv_manager_project_detail_collect, "取消收藏");
        assertTrue(favourite("project", 1101));
        // Tapping the build company starts its detail with userCode C4001, and that screen then
        // loads the company's address.
        detail.findViewById(R.id.tv_project_detail_buildCompany).performClick();
        Intent company = next(detail, CompanyDetailActivity.class);
        assertEquals("C4001", company.getStringExtra("userCode"));
        awaitText(open(CompanyDetailActivity.class, company), R.id.company_detail_address, "浦东新区世纪大道100号");
        detail.findViewById(R.id.btn_manager_project_detail_contact).performClick();
        // The contact button opens a phone popup. Its second number starts an intent whose data is
        // a tel: URI.
        popup().findViewById(R.id.item_phone_contact_ph2).performClick();
        assertEquals("tel:13900000004", next(detail, null).getDataString());
    }

    @Test
    public void readATeamContractorCallAndFavourite() {
        String describe = String.join("\n", Collections.nCopies(6, "承接重包装修工程。"));
        record("teamSeekPosts", 404).addProperty("describe", describe);
        ContractorDetailActivity detail = open(ContractorDetailActivity.class, "publishId", 404);
        awaitText(detail, R.id.tv_contractor_detail_name, "赵海");
        assertEquals(describe, more(detail, R.id.tv_contractor_detail_showMore_hint));
        // A team's types are joined with / in one label.
        assertEquals("瓦工班组/油漆班组", text(detail, R.id.tv_contractor_detail_teamType));
        detail.findViewById(R.id.tv_manager_contractor_detail_collect).performClick();
        awaitText(detail, R.id.tv_manager_contractor_detail_collect, "取消收藏");
        assertTrue(favourite("team", 404));
        // The contractor's contact button dials straight away, with no popup.
        detail.findViewById(R.id.btn_contractor_detail_contact).performClick();
        assertEquals("tel:13800000006", next(detail, null).getDataString());
    }

    @Test
    public void reviewFavouriteProjectsAndTeams() {
        record("teamSeekPosts", 402).addProperty("engCategoryId", 1);  // one category label
        ManagerCollectionActivity collect = open(ManagerCollectionActivity.class, new Intent(app, ManagerCollectionActivity.class));
        // Tapping a favourite project row opens a popup whose third item cancels the favourite
        // after confirmation.
        tapItem(list(collect, R.id.rv_manager_collection_project_recycler, 1), 0);
        popup().findViewById(R.id.pop_item3).performClick();
        confirm();
        awaitToast("取消收藏成功");
        assertTrue(!favourite("project", 1102));
        collect.findViewById(R.id.tv_manager_collection_findGroup).performClick();
        // The team tab shows one favourite team, whose second type label stays GONE.
        RecyclerView groups = list(collect, R.id.rv_manager_collection_group, 1);
        assertEquals(View.GONE, groups.getChildAt(0).findViewById(R.id.tv_item_manager_find_team_projectType2).getVisibility());
        tapItem(groups, 0);
        popup().findViewById(R.id.pop_item1).performClick();
        Intent open = next(collect, ContractorDetailActivity.class);
        // The popup's first item opens the team's detail with publishId 402 and isFromCollection
        // set to true.
        assertEquals(402, open.getIntExtra("publishId", 0));
        assertTrue(open.getBooleanExtra("isFromCollection", false));
        JsonObject fav = new JsonObject();  // ten favourite projects: two pages
        fav.addProperty("userCode", "M3001");
        fav.addProperty("kind", "project");
        fav.addProperty("targetId", 1101);
        // The same record is inserted ten times, since a deep copy is taken for each insert.
        for (int i = 0; i < 10; i++) {
            store.insert("managerFavourites", fav.deepCopy());
        }
        fav.addProperty("kind", "team");  // and nine more teams beside the seed's one: two pages
        fav.addProperty("targetId", 402);
        for (int i = 0; i < 9; i++) {
            store.insert("managerFavourites", fav.deepCopy());
        }
        ManagerCollectionActivity paged = open(ManagerCollectionActivity.class, new Intent(app, ManagerCollectionActivity.class));
        // Both tabs then go through cancelFirstThenLoadMore, each with its own list, refresh
        // layout and fragment type.
        cancelFirstThenLoadMore(paged, R.id.rv_manager_collection_project_recycler, R.id.bga_manager_collection_project_refresh, ManagerProjectCollectionFragment.class);
        paged.findViewById(R.id.tv_manager_collection_findGroup).performClick();  // the same for a team
        cancelFirstThenLoadMore(paged, R.id.rv_manager_collection_group, R.id.bga_manager_collection_group, ManagerCollectionGroupFragment.class);
    }

    /** Pulls the list up as the user does, so BGARefreshLayout's loading-more flag is set, and lets the delay, the reply and the footer's hiding pass. */
    private static void pullUp(Activity screen, int refreshId) {
        ((BGARefreshLayout) screen.findViewById(refreshId)).beginLoadingMore();
        // The order is idle, then wait, then idle. The last idle covers work posted once the reply
        // is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.await(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Cancels the first of 8 favourites shown: the list reloads with 8, and load-more brings the one that moved up a place. */
    private static void cancelFirstThenLoadMore(ManagerCollectionActivity paged, int listId, int refreshId, Class<?> tab) {
        // With 9 favourites the first page shows 8. After the cancel, 8 show again on reload, and
        // page 2 must hold the one left over, giving 9 rows.
        tapItem(list(paged, listId, 8), 0);
        popup().findViewById(R.id.pop_item3).performClick();
        confirm();
        awaitToast("取消收藏成功");
        // A one-second idle of the main looper runs between the toast and the count check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list(paged, listId, 8);
        ((BGARefreshLayout.BGARefreshLayoutDelegate) paged.getSupportFragmentManager().getFragments().stream()
                .filter(tab::isInstance).findFirst().get())
                .onBGARefreshLayoutBeginLoadingMore(paged.findViewById(refreshId));
        // Load more is started here by calling the tab fragment's delegate method directly with
        // the refresh layout, not through pullUp. A one-second idle follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list(paged, listId, 9);
    }

    @Test
    public void publishASubcontractTeamRecruitment() {
        ManagerFindGroupActivity publish = open(ManagerFindGroupActivity.class, new Intent(app, ManagerFindGroupActivity.class));
        publish.findViewById(R.id.iv_publish).performClick();
        // With nothing filled in, publishing stops at the project-name toast.
        assertEquals("项目名称必填", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.rl_project_name).performClick();
        Intent request = next(publish, RoleChooseProjectActivity.class);
        RoleChooseProjectActivity choose = open(RoleChooseProjectActivity.class, request);
        // The project chooser lists 3 projects. After the search, its result is handed back, which
        // fills the standard and the construction unit.
        list(choose, R.id.rv_project, 3);
        type(choose, R.id.et_search, "江东商务中心");
        choose.findViewById(R.id.tv_search).performClick();
        shadowOf(publish).receiveResult(request, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("创杯", text(publish, R.id.tv_project_standard));
        assertEquals("南京城建开发有限公司", text(publish, R.id.tv_constructUnit));
        Intent types = new Intent().putExtra("group_ids", "2,3").putExtra("group_names", "钢筋班组/混凝土班组");
        // The team-type chooser must be started with from set to 1, and two types are passed back
        // joined by a comma and by /.
        assertEquals(1, pick(publish, R.id.tv_group_type, GroupTypeChooseActivity.class, types).getIntExtra("from", 0));
        publish.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        // A successful publish finishes the form.
        assertTrue(publish.isFinishing());
        // The new post is found by its team-type name. It belongs to M3001, waits for review with
        // verifyStatus 0, and carries city code 320100.
        JsonObject post = store.filter("projectPosts", p -> "钢筋班组/混凝土班组".equals(Store.text(p, "teamTypeName"))).get(0);
        assertEquals("江东商务中心", Store.text(post, "projectName"));
        assertEquals("M3001", Store.text(post, "userCode"));
        assertEquals("0", Store.text(post, "verifyStatus"));
        assertEquals("320100", Store.text(post, "cityCode"));
    }

    @Test
    public void publishAProjectSeekingPost() {
        ManagerFindProjectActivity publish = open(ManagerFindProjectActivity.class, new Intent(app, ManagerFindProjectActivity.class));
        // A fresh form shows an empty area, date and description; the joined text is empty only if
        // all three are.
        assertEquals("", text(publish, R.id.tv_area) + text(publish, R.id.tv_date) + text(publish, R.id.tv_describe));
        publish.findViewById(R.id.iv_publish).performClick();
        assertEquals("工程类别必填", ShadowToast.getTextOfLatestToast());
        // One project type, id 2, is passed back as a one-item list under pro_list.
        ArrayList<ProTypeModel.DataBean.ListBean> types = new ArrayList<>(Collections.singletonList(new ProTypeModel.DataBean.ListBean(2, "市政公用工程", true)));
        pick(publish, R.id.rl_project_type, ChooseProTypeActivity.class, new Intent().putExtra("pro_list", types));
        // Two cities are passed back, with names split by / and code pairs split by |. cityCode
        // must hold the codes exactly as given.
        Intent area = new Intent().putExtra("city_list", "南京/杭州").putExtra("city_codes", "320000,320100|330000,330100");
        assertEquals(1, pick(publish, R.id.rl_area_choose, CityChooseActivity.class, area).getIntExtra("from", 0));
        pick(publish, R.id.rl_describe, EditTextActivity.class, new Intent().putExtra("Content", "承接市政道路工程。"));
        // A three-digit phone is refused with the format toast before anything is sent.
        type(publish, R.id.et_phone2, "123");
        publish.findViewById(R.id.iv_publish).performClick();
        assertEquals("手机号格式非法,请重新输入", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_phone2, "13911112222");
        publish.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        // The post is found by its description, and expectProjectTypeId holds the chosen id 2.
        JsonObject post = store.filter("managerSeekPosts", p -> "承接市政道路工程。".equals(Store.text(p, "describe"))).get(0);
        assertEquals("2", Store.text(post, "expectProjectTypeId"));
        assertEquals("320000,320100|330000,330100", Store.text(post, "cityCode"));
        assertEquals("0", Store.text(post, "verifyStatus"));
    }

    @Test
    public void manageMyPublicationsByKindAndStatus() {
        ManagerPublishActivity manage = open(ManagerPublishActivity.class, new Intent(app, ManagerPublishActivity.class));
        // The first list shows one post, whose second type label is GONE.
        assertEquals(View.GONE, row(list(manage, R.id.rv_manager_publish_recycler, 1), 0).findViewById(R.id.tv_item_manager_publish_project_type2).getVisibility());
        manage.findViewById(R.id.tv_manager_publish_agree).performClick();
        // The approved list holds two posts. The first row's popup offers the pause action, which
        // sets publishStatus of post 1201 to 0.
        tapItem(list(manage, R.id.rv_manager_publish_recycler, 2), 0);
        TextView pause = popup().findViewById(R.id.pop_item2);
        assertEquals("暂停求职", pause.getText().toString());
        pause.performClick();
        awaitToast("修改状态成功!");
        assertEquals("0", Store.text(record("managerSeekPosts", 1201), "publishStatus"));
        manage.findViewById(R.id.ll_manager_publish_group_linear).performClick();
        // In the team kind the one row hides its divider and its second type label.
        RecyclerView teams = list(manage, R.id.rv_manager_publish_recycler, 1);
        assertEquals(View.GONE, row(teams, 0).findViewById(R.id.tv_item_manager_publish_group_dv1).getVisibility());
        assertEquals(View.GONE, row(teams, 0).findViewById(R.id.tv_item_manager_publish_group_projectType2).getVisibility());
        manage.findViewById(R.id.tv_manager_publish_agree).performClick();
        // In the approved team list of 4, the second row's third popup item deletes it after
        // confirmation. That leaves 3 rows and removes record 102.
        tapItem(list(manage, R.id.rv_manager_publish_recycler, 4), 1);
        popup().findViewById(R.id.pop_item3).performClick();
        confirm();
        View both = row(list(manage, R.id.rv_manager_publish_recycler, 3), 1);
        // The row now in second place shows its first type label.
        assertEquals(View.VISIBLE, both.findViewById(R.id.tv_item_manager_publish_group_projectType1).getVisibility());
        assertNull(record("projectPosts", 102));
        record("projectPosts", 106).addProperty("timeLimitStart", 0);  // published with no time limit
        record("projectPosts", 106).addProperty("timeLimitEnd", 0);
        // Editing the refused team post opens the team form filled from the post, with its
        // standard shown.
        refused(manage, R.id.pop_item2);
        Intent editing = next(manage, ManagerFindGroupActivity.class);
        ManagerFindGroupActivity edit = open(ManagerFindGroupActivity.class, editing);
        assertEquals("优良", text(edit, R.id.tv_project_standard));
        // The phone and both unit names are changed before publishing again.
        type(edit, R.id.et_phone2, "13922223333");
        pick(edit, R.id.tv_constructUnit, EditTextActivity.class, new Intent().putExtra("Content", "合肥滨湖建设开发有限公司"));
        pick(edit, R.id.tv_constructionUnit, EditTextActivity.class, new Intent().putExtra("Content", "合肥城建工程有限公司"));
        edit.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        // The re-published post keeps the edits, is back to publishStatus 1 and verifyStatus 0,
        // and has no reason left.
        JsonObject post = record("projectPosts", 106);
        assertEquals("13922223333", Store.text(post, "phone2"));
        assertEquals("合肥滨湖建设开发有限公司", Store.text(post, "constructUnit"));
        assertEquals("合肥城建工程有限公司", Store.text(post, "constructionUnit"));
        assertEquals("1532217600000", Store.text(post, "publishTime"));
        assertEquals("1", Store.text(post, "publishStatus"));
        assertEquals("0", Store.text(post, "verifyStatus"));
        assertNull(Store.text(post, "reason"));
        tapItem(inReview(manage, editing, edit), 1);  // 106 back in review above 105
        // The third popup item on the second in-review row deletes post 105 after confirmation.
        popup().findViewById(R.id.pop_item3).performClick();
        confirm();
        awaitToast("删除成功!");
        assertNull(record("projectPosts", 105));
        // The same round is then made for the project kind: the refused post is edited and
        // published unchanged.
        manage.findViewById(R.id.ll_manager_publish_project_linear).performClick();
        refused(manage, R.id.pop_item2);
        editing = next(manage, ManagerFindProjectActivity.class);
        ManagerFindProjectActivity project = open(ManagerFindProjectActivity.class, editing);
        project.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        inReview(manage, editing, project);  // 1203 back in review with 1202

        // A list pulled to its end pages on again after a pull-down refresh.
        copies("managerSeekPosts", 1201, 8);
        manage.findViewById(R.id.tv_manager_publish_agree).performClick();
        // With post 1201 and its copies approved, a pull-down refresh started through the
        // activity's delegate method shows a first page of 8. Load more then reaches 10.
        manage.onBGARefreshLayoutBeginRefreshing((BGARefreshLayout) manage.findViewById(R.id.bga_manager_publish_refreshLayout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list(manage, R.id.rv_manager_publish_recycler, 8);
        loadMore(manage, R.id.bga_manager_publish_refreshLayout);
        list(manage, R.id.rv_manager_publish_recycler, 10);
    }

    @Test
    public void viewEditOrDeleteOnePublication() {
        ManagerPublishActivity manage = open(ManagerPublishActivity.class, new Intent(app, ManagerPublishActivity.class));
        list(manage, R.id.rv_manager_publish_recycler, 1);
        manage.findViewById(R.id.tv_manager_publish_agree).performClick();  // 未通过 tapped before 已通过 is answered
        // The first popup item opens the refused project post's detail. It shows the refusal
        // status and reason, and its show-more link stays GONE.
        refused(manage, R.id.pop_item1);
        Intent viewing = next(manage, ManagerPublishProjectDetailActivity.class);
        ManagerPublishProjectDetailActivity project = open(ManagerPublishProjectDetailActivity.class, viewing);
        awaitText(project, R.id.tv_manager_publish_project_detail_status, "审核状态:未通过");
        assertEquals("期望时间填写有误", text(project, R.id.tv_manager_publish_project_detail_reason));
        assertEquals(View.GONE, project.findViewById(R.id.tv_manager_publish_project_detail_showMore).getVisibility());
        // The detail's top-right button starts the edit form filled with the post's area.
        // Publishing resets verifyStatus of post 1203 to 0.
        project.findViewById(R.id.top_right_finish_tv).performClick();
        Intent editing = next(project, ManagerFindProjectActivity.class);
        ManagerFindProjectActivity edit = open(ManagerFindProjectActivity.class, editing);
        assertEquals("苏州市", text(edit, R.id.tv_area));
        edit.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        assertEquals("0", Store.text(record("managerSeekPosts", 1203), "verifyStatus"));
        // The form's result goes back to the detail screen, and the detail's own result then goes
        // back to the list.
        shadowOf(project).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        inReview(manage, viewing, project);  // 1203 back in review with 1202
        manage.findViewById(R.id.ll_manager_publish_group_linear).performClick();
        list(manage, R.id.rv_manager_publish_recycler, 1);
        refused(manage, R.id.pop_item1);
        viewing = next(manage, ManagerPublishGroupDetailActivity.class);
        ManagerPublishGroupDetailActivity group = open(ManagerPublishGroupDetailActivity.class, viewing);
        // The team post's detail is awaited until its top-right button reads 编辑 before that button
        // is tapped.
        awaitText(group, R.id.top_right_finish_tv, "编辑");
        group.findViewById(R.id.top_right_finish_tv).performClick();
        editing = next(group, ManagerFindGroupActivity.class);
        ManagerFindGroupActivity form = open(ManagerFindGroupActivity.class, editing);
        form.findViewById(R.id.iv_publish).performClick();
        // The form is awaited until it finishes, because its result intent is read straight after.
        StandIn.await(form::isFinishing);
        shadowOf(group).receiveResult(editing, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        inReview(manage, viewing, group);  // 106 back in review with 105
        // Team post 101 is opened directly by its id extra. Deleting asks for confirmation, sets
        // RESULT_OK on the screen and removes the record.
        ManagerPublishGroupDetailActivity team = open(ManagerPublishGroupDetailActivity.class, "id", 101);
        awaitText(team, R.id.tv_manager_publish_group_detail_projectName, "滨江花园二期");
        assertEquals(View.GONE, team.findViewById(R.id.manager_publish_group_detail_showMore).getVisibility());
        team.findViewById(R.id.btn_manager_publish_group_detail_delete).performClick();
        confirm();
        awaitToast("删除成功!");
        assertEquals(Activity.RESULT_OK, shadowOf(team).getResultCode());
        assertNull(record("projectPosts", 101));
    }

    private ManagerProjectControlActivity control(int index) {
        ManagerProjectControlActivity control = open(ManagerProjectControlActivity.class, new Intent(app, ManagerProjectControlActivity.class));
        // Waits until the project flow has an adapter, then moves the selection index places past
        // the current one. The wait on the address ends once the chosen project's data is on
        // screen, e.g. control(2) lands on the project checked by that address.
        AdapterView<?> flow = control.findViewById(R.id.ff_project_control);
        StandIn.await(() -> flow.getAdapter() != null);
        flow.setSelection(flow.getSelectedItemPosition() + index);
        awaitText(control, R.id.tv_address_detial, "江苏省-南京市-建邺区江东路9号");
        return control;
    }

    @Test
    public void chooseAProjectAndSeeItsTeams() {
        ManagerProjectControlActivity control = control(2);
        // rl_material opens GroupMaterialActivity, whose first of 3 rows shows 2 in tv_value1.
        control.findViewById(R.id.rl_material).performClick();
        GroupMaterialActivity materials = follow(control, GroupMaterialActivity.class);
        assertEquals("2", text(row(list(materials, R.id.rv_material_list, 3), 0), R.id.tv_value1));
        control.findViewById(R.id.fl_work).performClick();
        // fl_work starts the team list with the project's code PJ503.
        Intent work = next(control, GroupConditionActivity.class);
        assertEquals("PJ503", work.getStringExtra("projectCode"));
        GroupConditionActivity teams = open(GroupConditionActivity.class, work);
        list(teams, R.id.rv_group_condition_recycler, 2);
        // The count label reads the number of teams followed by 个, here 2个.
        assertEquals("2个", text(teams, R.id.tv_group_condition_num));
        type(teams, R.id.et_group_condition_search, "赵海");
        teams.findViewById(R.id.btn_group_condition_search).performClick();
        RecyclerView rv = list(teams, R.id.rv_group_condition_recycler, 1);
        assertEquals("赵海,装修班组的班组", text(rv.getChildAt(0), R.id.tv_item_group_condition_groupName));
        tapItem(rv, 0);
        // In this team's popup the fourth item is GONE. The first item starts the financial
        // summary with the team's model, whose teamId is 5.
        assertEquals(View.GONE, popup().findViewById(R.id.pop_item4).getVisibility());
        popup().findViewById(R.id.pop_item1).performClick();
        assertEquals(5, ((GroupCondition.GroupConditionModel) next(teams, FinancialSummaryActivity.class).getSerializableExtra("model")).getTeamId());
    }

    private void awaitLoaded(Activity a) {
        // Waits until the latest dialog is gone or no longer showing.
        StandIn.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void financialSummaryOfAProjectAndATeamWithDrillDowns() {
        ManagerProjectControlActivity control = control(2);
        // fl_money opens the project summary. Its name, price and unpaid amount are checked as
        // soon as it opens, before awaitLoaded.
        control.findViewById(R.id.fl_money).performClick();
        FinancialSummaryActivity project = open(FinancialSummaryActivity.class, next(control, FinancialSummaryActivity.class));
        assertEquals("江东商务中心项目", text(project, R.id.tv_financial_summary_projectName));
        assertEquals("515.00", text(project, R.id.tv_financial_summary_projectPrice));
        assertEquals("315.00", text(project, R.id.tv_from_manager_financial_summary_unpaid));
        awaitLoaded(project);
        // Tapping the team section shows its count and total, and its detail row starts the team
        // list for PJ503.
        project.findViewById(R.id.ll_financial_summary_group_linear).performClick();
        assertEquals("2", text(project, R.id.tv_financial_summary_group_detail_num));
        assertEquals("49.50", text(project, R.id.tv_financial_summary_group_detail_total));
        project.findViewById(R.id.ll_financial_summary_group_detail).performClick();
        assertEquals("PJ503", next(project, GroupConditionActivity.class).getStringExtra("projectCode"));
        project.findViewById(R.id.ll_financial_summary_material_linear).performClick();
        assertEquals("2", text(project, R.id.tv_financial_summary_material_detail_num));
        // The material detail row starts GroupProvideShopActivity with the intent's type set to
        // 材料供应商.
        project.findViewById(R.id.ll_financial_summary_material_detail).performClick();
        assertEquals("材料供应商", next(project, GroupProvideShopActivity.class).getType());
        // The price section starts PriceAdjustActivity with objectId 503, and that screen lists
        // one adjustment.
        project.findViewById(R.id.ll_financial_summary_projectPrice_linear).performClick();
        Intent adjust = next(project, PriceAdjustActivity.class);
        assertEquals(503, adjust.getIntExtra("objectId", 0));
        list(open(PriceAdjustActivity.class, adjust), R.id.adjust_recycler, 1);
        // A team summary is reached from the team list opened with the ProjectControl type,
        // through the first row's first popup item.
        GroupConditionActivity teams = open(GroupConditionActivity.class, new Intent(app, GroupConditionActivity.class)
                .putExtra("projectCode", "PJ503").putExtra("constructUserCode", "C4001").setType("ProjectControl"));
        tapItem(list(teams, R.id.rv_group_condition_recycler, 2), 0);
        popup().findViewById(R.id.pop_item1).performClick();
        FinancialSummaryActivity team = open(FinancialSummaryActivity.class, next(teams, FinancialSummaryActivity.class));
        assertEquals("315000.00", text(team, R.id.financial_summary_totalPrice));
        awaitLoaded(team);
        team.findViewById(R.id.ll_financial_summary_manpower_linear).performClick();
        team.findViewById(R.id.ll_financial_summary_manpower_detail).performClick();
        next(team, GroupWorkerActivity.class);
        // Opening the worker list from the team summary stores teamId 1 in SpUtils.
        assertEquals(1, SpUtils.getInstance(app).getInt("teamId"));
        team.findViewById(R.id.ll_financial_summary_totalPrice_linear).performClick();
        // The team's price section starts PriceAdjustActivity with type 2.
        assertEquals(2, next(team, PriceAdjustActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void chooseLicenceStillPicksWhenStartedWithItsExtras() {
        // Four licences joined by / in skillsCcie give the four rows.
        SpUtils.getInstance(app).putString("skillsCcie", "二级建造师/安全员/造价员/施工员");
        // pro_list is passed as an empty list, the start extras this case is about.
        ChooseLicenceActivity choose = open(ChooseLicenceActivity.class, new Intent(app, ChooseLicenceActivity.class).putExtra("pro_list", new ArrayList<>()));
        RecyclerView rv = list(choose, R.id.rv_project_type, 4);
        // Tapping all four rows hits the limit, and the last tap shows the max-3 toast.
        for (int i = 0; i < 4; i++) {
            tapItem(rv, i);
        }
        assertEquals("最多只能选3个", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.top_right_finish_tv).performClick();
        // The finish button returns the three chosen licences under pro_list.
        assertEquals(3, ((List<?>) shadowOf(choose).getResultIntent().getSerializableExtra("pro_list")).size());
    }

    @Test
    public void errors_unknownTeamAndPost() {
        GroupConditionActivity teams = open(GroupConditionActivity.class, new Intent(app, GroupConditionActivity.class).putExtra("projectCode", "PJ503").setType("ProjectControl"));
        list(teams, R.id.rv_group_condition_recycler, 2);
        type(teams, R.id.et_group_condition_search, "无此班组");
        // A search with no matching team shows the no-data toast and a count of 0个.
        teams.findViewById(R.id.btn_group_condition_search).performClick();
        awaitToast("暂时没有数据");
        assertEquals("0个", text(teams, R.id.tv_group_condition_num));
        // Post 9999 is not in the store. The last taps on the contact buttons have no assertion,
        // so they pass as long as no exception is thrown.
        ManagerProjectDetailActivity gone = open(ManagerProjectDetailActivity.class, "publishId", 9999);
        awaitToast("该信息不存在或已删除");
        gone.findViewById(R.id.btn_manager_project_detail_contact).performClick();
        ContractorDetailActivity team = open(ContractorDetailActivity.class, "publishId", 9999);
        StandIn.await(() -> true);
        team.findViewById(R.id.btn_contractor_detail_contact).performClick();
    }
}
