/*
 * Exercises the worker-role screens under Robolectric, signed in as worker01 whose server user
 * code is W1001, against the server object that StandIn.server() returns; its Store is seeded or
 * edited before a screen opens and read back after an action. Each test opens a screen with the
 * Screens helpers, clicks views, and asserts the rendered text, started intents and stored rows.
 * When a child activity finishes, back() feeds its result to the parent by hand, and only then
 * does the parent refresh. The private helpers locate views by their visible text and read adapter
 * data, so the assertions compare strings, for example "project type area;" per row.
 */
package com.pelletec.shixiaobao.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.CompanyDetailActivity;
import com.pelletec.shixiaobao.activity.IndexActivity;
import com.pelletec.shixiaobao.activity.JobSearchActivity;
import com.pelletec.shixiaobao.activity.LoginActivity;
import com.pelletec.shixiaobao.activity.SearchResultActivity;
import com.pelletec.shixiaobao.activity.WorkDidActivity;
import com.pelletec.shixiaobao.activity.WorkerTypeChooseActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.model_worker.receive.PublishDetail;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerRecruitmentListModel;
import com.pelletec.shixiaobao.model.other.UserBaseInfo;
import com.pelletec.shixiaobao.role_worker.activity.CertificateDetailActivity;
import com.pelletec.shixiaobao.role_worker.activity.IdNumberActivity;
import com.pelletec.shixiaobao.role_worker.activity.JobDetailActivity;
import com.pelletec.shixiaobao.role_worker.activity.TextActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerCollectionActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerFindJobActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerLookForJobActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerMyWorkActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerPersonalCenterActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerPublishDetailActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerPublishManagerActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerSalaryDetailActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerWorkDetailActivity;
import com.pelletec.shixiaobao.role_worker.fragment.AgreeFragment;
import com.pelletec.shixiaobao.role_worker.fragment.RefuseFragment;
import com.pelletec.shixiaobao.role_worker.fragment.UnCheckFragment;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The worker (worker01) from the home and 我的 tabs. */
@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp after the reset so it refers to the current server's data. Tests write
     * rows into it before opening screens and read rows back after taps.
     */
    private Store store;

    @Before
    public void setUp() {
        // Order matters: the reset and the preference clear run before sign-in, so no session,
        // saved search history or user details carry over from an earlier test.
        StandIn.reset();
        SpUtils.getInstance(app).clear();
        StandIn.signIn(app, "worker01", null);
        // The callback is anonymous and can only write to an effectively final local, so the
        // response is passed out through an AtomicReference.
        AtomicReference<UserBaseInfo> info = new AtomicReference<>();
        ShixiaobaoApi2.getPersonalHomepage(null, "W1001", new HttpCallback<UserBaseInfo>() {
            @Override
            public void onSuccess(UserBaseInfo response) {
                info.set(response);
            }
        });
        // The profile is saved into preferences before any screen opens. The publish form reads
        // the contact name 王建国 and phone 13800000001 from there, and the personal centre reads the
        // masked ID from there.
        LoginActivity.saveUserDetails(StandIn.await(info).getData(), app);
        store = StandIn.server().store;
    }

    /** Hands the finished child's result back to the parent that started it. */
    private static void back(Activity parent, Intent started, Activity child) {
        // This fails fast if the child never called finish, which would mean the tapped confirm or
        // publish action had not completed.
        assertTrue(child.isFinishing());
        // receiveResult calls the parent's onActivityResult with the child's result code and data.
        // Without this call the parent would keep its old type, area or list.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Depth-first, pre-order search for the first TextView whose whole text equals the argument.
     * Matching is exact, so "木工" does not match "木工班". The parent is tested before its children
     * and earlier children before later ones. The result is null if nothing matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so a leaf that is
        // not a match returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        // This waits until the text has been rendered, because chooser items and popup entries
        // appear only after their data has loaded.
        StandIn.await(() -> find(root, text) != null);
        // find is called again instead of reusing the awaited result, so the view clicked is
        // whatever matches at click time.
        find(root, text).performClick();
        // The await runs again after the click with a condition that already holds, so the click's
        // follow-up work can be processed before the caller asserts on it.
        StandIn.await(() -> true);
    }

    private JsonObject post(int id) {
        // Ids are matched as strings. deletePostUnderReview expects null once a post has been
        // removed.
        return store.find("workerPosts", "id", String.valueOf(id));
    }

    private IndexActivity index() {
        // The home activity is opened fresh on each call, so tab fragments reflect the Store as it
        // is at that moment.
        return open(IndexActivity.class, new Intent(app, IndexActivity.class));
    }

    private static View page(WorkerPublishManagerActivity manager, Class<? extends Fragment> type) {
        // The publish manager hosts three pages (UnCheckFragment, RefuseFragment, AgreeFragment).
        // Waiting for all three keeps the loop below from missing one that is not yet attached.
        StandIn.await(() -> manager.getSupportFragmentManager().getFragments().size() == 3);
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // The thrown message is the fragment's simple name, so a failure shows which page was
        // missing.
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * The unchecked cast reads the adapter's backing data list, not the bound views, so off-screen
     * rows count too. Each row adds "project type area;", giving for example "张江科创园二期 木工 上海市;". An
     * empty list gives "", which the city test relies on.
     */
    @SuppressWarnings("unchecked")
    private static String projects(RecyclerView rv) {
        StringBuilder names = new StringBuilder();
        for (WorkerRecruitmentListModel recruitment : ((BaseRecyclerAdapter<WorkerRecruitmentListModel>) rv.getAdapter()).data) {
            names.append(recruitment.getProjectName()).append(' ').append(recruitment.getWorkTypeName()).append(' ').append(recruitment.getAreaName()).append(';');
        }
        return names.toString();
    }

    /**
     * Filters the job list by work type and city through the two chooser screens and checks that
     * paging restarts when the filter changes.
     */
    @Test
    public void findJobsByWorkTypeAndCity() {
        IndexActivity index = index();
        tab(index, "首页").getView().findViewById(R.id.tv_find_job).performClick();
        WorkerLookForJobActivity look = follow(index, WorkerLookForJobActivity.class);
        View screen = look.getWindow().getDecorView();
        RecyclerView list = rows(screen, R.id.find_job_recycler, R.id.find_job_materialRefreshlayout);
        // The unfiltered list must hold both of these projects and must leave out 星湖街厂房.
        assertTrue(projects(list).contains("江东商务中心") && projects(list).contains("文一路安置房"));
        assertTrue(!projects(list).contains("星湖街厂房"));
        assertEquals("上海宏建建筑工程有限公司-江东商务中心", text(row(list, 0), R.id.tv_group_lookFor_worker_projName));

        look.findViewById(R.id.worker_findjob_type).performClick();
        Intent typeIntent = next(look, WorkerTypeChooseActivity.class);
        // Choosing a type here starts the chooser with extra "type" set to 0. The default -1 makes
        // a missing extra fail the check.
        assertEquals(0, typeIntent.getIntExtra("type", -1));
        WorkerTypeChooseActivity types = open(WorkerTypeChooseActivity.class, typeIntent);
        click(types.getWindow().getDecorView(), "木工");
        back(look, typeIntent, types);
        assertEquals("木工", text(screen, R.id.worker_findjob_type));
        // Calling rows again waits for the reload that the new type triggers before the list
        // contents are read.
        rows(screen, R.id.find_job_recycler, R.id.find_job_materialRefreshlayout);
        assertEquals("张江科创园二期 木工 上海市;", projects(list));
        // A row with a single work type hides the second type label.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_group_lookFor_worker_workType2).getVisibility());

        look.findViewById(R.id.worker_findjob_area).performClick();
        Intent cityIntent = next(look, CityChooseActivity.class);
        // The city chooser is started with "from" set to 2. The default 0 makes a missing extra
        // fail the check.
        assertEquals(2, cityIntent.getIntExtra("from", 0));
        CityChooseActivity city = open(CityChooseActivity.class, cityIntent);
        // These two tab clicks select the city shown as 南京 below. Combined with 木工, nothing
        // matches, so the list is "".
        city.onTabClick(2, 1);
        city.onTabClick(0, 2);
        back(look, cityIntent, city);
        assertEquals("南京", text(screen, R.id.worker_findjob_area));
        rows(screen, R.id.find_job_recycler, R.id.find_job_materialRefreshlayout);
        assertEquals("", projects(list));

        look.findViewById(R.id.worker_findjob_type).performClick();
        typeIntent = next(look, WorkerTypeChooseActivity.class);
        WorkerTypeChooseActivity all = open(WorkerTypeChooseActivity.class, typeIntent);
        StandIn.await(() -> all.findViewById(R.id.flowlayout) != null);
        // 全部 clears the type filter while 南京 stays, which leaves only 江东商务中心 with 钢筋工/架子工.
        click(all.findViewById(R.id.flowlayout), "全部");
        back(look, typeIntent, all);
        rows(screen, R.id.find_job_recycler, R.id.find_job_materialRefreshlayout);
        assertEquals("江东商务中心 钢筋工/架子工 江苏省,南京市;", projects(list));

        // With this list at its end, a type matching more than a page (8) still pages on.
        for (int i = 0; i < 9; i++) {
            // Each copy of post 101 keeps its project, types and area, so it matches the current
            // 南京 filter and the 钢筋工 filter. That makes 1 + 9 = 10 matches, which is more than one
            // page of 8.
            JsonObject more = store.find("teamRecruitments", "id", "101").deepCopy();
            more.addProperty("id", 900 + i);
            // The copies differ only in id and in publishTime 0 to 8.
            more.addProperty("publishTime", i);
            store.list("teamRecruitments").add(more);
        }
        // The list already on screen was shorter than a page, so loading more reports the
        // end-of-list toast and the copies are not fetched.
        loadMore(look, R.id.find_job_materialRefreshlayout);
        awaitToast("已经加载了所有数据!");
        look.findViewById(R.id.worker_findjob_type).performClick();
        typeIntent = next(look, WorkerTypeChooseActivity.class);
        WorkerTypeChooseActivity steel = open(WorkerTypeChooseActivity.class, typeIntent);
        click(steel.getWindow().getDecorView(), "钢筋工");
        back(look, typeIntent, steel);
        // After the type changes, the first page holds 8 of the 10 matches. Loading more must then
        // give all 10, so the end-of-list state reached under the previous filter must not carry
        // over to the new one.
        list(screen, R.id.find_job_recycler, 8);
        loadMore(look, R.id.find_job_materialRefreshlayout);
        list(screen, R.id.find_job_recycler, 10);
    }

    @Test
    public void searchJobsByKeyword() {
        // Searches by keyword and checks the saved history, the extra passed to the results
        // screen, and the id passed from the tapped row.
        WorkerLookForJobActivity look = open(WorkerLookForJobActivity.class, new Intent(app, WorkerLookForJobActivity.class));
        look.findViewById(R.id.top_search_img).performClick();
        JobSearchActivity search = follow(look, JobSearchActivity.class);
        type(search, R.id.et_search, "文一");
        search.findViewById(R.id.tv_search).performClick();
        // Search history is kept in preferences under "worker_search" as comma-terminated entries.
        // One search therefore stores "文一,".
        assertEquals("文一,", SpUtils.getInstance(app).getString("worker_search"));
        Intent resultIntent = next(search, SearchResultActivity.class);
        assertEquals("文一", resultIntent.getStringExtra("search_key"));
        SearchResultActivity result = open(SearchResultActivity.class, resultIntent);
        RecyclerView list = rows(result.getWindow().getDecorView(), R.id.search_recycler, R.id.find_job_materialRefreshlayout);
        assertEquals("文一路安置房 瓦工/油漆工 浙江省,杭州市;", projects(list));
        assertEquals("文一路安置房", text(row(list, 0), R.id.worker_findjob_projName));
        row(list, 0).performClick();
        // The row for 文一路安置房 opens the detail screen with the post id 103.
        assertEquals(103, next(result, JobDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void readJobWithCompanyAndContractorHistory() {
        // Opens the first job, then the company, contractor and subcontractor screens reached from
        // it, and finally the dial intent.
        WorkerLookForJobActivity look = open(WorkerLookForJobActivity.class, new Intent(app, WorkerLookForJobActivity.class));
        row(rows(look.getWindow().getDecorView(), R.id.find_job_recycler, R.id.find_job_materialRefreshlayout), 0).performClick();
        Intent detailIntent = next(look, JobDetailActivity.class);
        // The first row's post is handed to the detail screen with the company code A5001.
        assertEquals("A5001", detailIntent.getStringExtra("AffCompanyUserCode"));
        JobDetailActivity job = open(JobDetailActivity.class, detailIntent);
        // The salary text is the signal that the detail request has finished. Later assertions on
        // the same screen read fields filled by that response.
        StandIn.await(() -> "350.00元/工".equals(text(job.getWindow().getDecorView(), R.id.tv_job_detail_salary)));
        assertEquals("上海宏建建筑工程有限公司", text(job.getWindow().getDecorView(), R.id.tv_job_detail_company));
        assertEquals(View.GONE, job.findViewById(R.id.tv_job_detail_showMore).getVisibility());

        job.findViewById(R.id.tv_job_detail_company).performClick();
        CompanyDetailActivity company = follow(job, CompanyDetailActivity.class);
        StandIn.await(() -> "5000万元".equals(text(company.getWindow().getDecorView(), R.id.company_detail_money)));
        assertEquals("浦东新区世纪大道100号", text(company.getWindow().getDecorView(), R.id.company_detail_address));
        company.findViewById(R.id.company_detail_range).performClick();
        // Tapping the business scope opens a plain text screen with the full scope passed in the
        // "data" extra.
        assertEquals("房屋建筑工程施工；市政工程施工。", next(company, TextActivity.class).getStringExtra("data"));

        job.findViewById(R.id.tv_job_detail_projContractor).performClick();
        WorkDidActivity contractor = follow(job, WorkDidActivity.class);
        // The contractor profile screen reuses WorkDidActivity with the title 基本信息. The age, name
        // and sex come from the contractor's record.
        assertEquals("基本信息", text(contractor.getWindow().getDecorView(), R.id.toolbar_top_title_tv));
        StandIn.await(() -> "45岁".equals(text(contractor.getWindow().getDecorView(), R.id.tv_work_did_people_top_age)));
        assertEquals("陈明", text(contractor.getWindow().getDecorView(), R.id.tv_work_did_people_top_name));
        assertEquals("男", text(contractor.getWindow().getDecorView(), R.id.tv_work_did_people_top_sex));

        job.findViewById(R.id.tv_job_detail_groupUnit).performClick();
        CompanyDetailActivity unit = follow(job, CompanyDetailActivity.class);
        // The subcontractor link opens the same company screen with a different company, which has
        // 800万元 registered capital.
        StandIn.await(() -> "800万元".equals(text(unit.getWindow().getDecorView(), R.id.company_detail_money)));

        // A post with no 分包单位 (102), or one whose code the server holds no company for, opens
        // an unverified company with no links to tap.
        for (String code : new String[]{"", "A5999"}) {
            // The Store row is changed before the detail screen opens, so each pass reads the new
            // code. Both the empty code and the code with no company lead to the same unverified
            // layout.
            store.find("teamRecruitments", "id", "102").addProperty("affcompanyCode", code);
            JobDetailActivity plain = open(JobDetailActivity.class, new Intent(app, JobDetailActivity.class).putExtra("id", 102));
            StandIn.await(() -> "400.00元/工".equals(text(plain.getWindow().getDecorView(), R.id.tv_job_detail_salary)));
            plain.findViewById(R.id.tv_job_detail_groupUnit).performClick();
            CompanyDetailActivity none = follow(plain, CompanyDetailActivity.class);
            // Hiding the capital row is the signal that the company response has been applied. The
            // remaining checks then see the final layout.
            StandIn.await(() -> none.findViewById(R.id.company_detail_money_linear).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, none.findViewById(R.id.company_detail_unIdentify).getVisibility());
            assertEquals(View.GONE, none.findViewById(R.id.company_detail_introduce).getVisibility());
            assertEquals(View.GONE, none.findViewById(R.id.company_detail_range).getVisibility());
        }

        job.findViewById(R.id.btn_job_detail_contact).performClick();
        // The contact button starts ACTION_DIAL with the phone number in a tel: URI and does not
        // place a call itself.
        Intent dial = shadowOf(job).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void favouriteAndUnfavouriteJob() {
        Intent intent = new Intent(app, JobDetailActivity.class).putExtra("id", 101);
        JobDetailActivity job = open(JobDetailActivity.class, intent);
        TextView collect = (TextView) job.findViewById(R.id.tv_job_detail_collect);
        StandIn.await(() -> "350.00元/工".equals(text(job.getWindow().getDecorView(), R.id.tv_job_detail_salary)));
        collect.performClick();
        // The label flips to 取消收藏 only after the server call succeeds, and a dialog then points to
        // the favourites list.
        StandIn.await(() -> "取消收藏".equals(collect.getText().toString()));
        assertEquals("可到个人中心我的收藏查看", text(dialog(), R.id.tv_dialog_content));
        assertEquals(2, store.filter("recruitmentFavorites", f -> "W1001".equals(Store.text(f, "userCode"))).size());
        collect.performClick();
        awaitToast("取消收藏成功");
        assertEquals("收藏", collect.getText().toString());
        assertEquals(1, store.filter("recruitmentFavorites", f -> "W1001".equals(Store.text(f, "userCode"))).size());

        job.findViewById(R.id.tv_job_detail_groupUnit).performClick();
        CompanyDetailActivity unit = follow(job, CompanyDetailActivity.class);
        StandIn.await(() -> "800万元".equals(text(unit.getWindow().getDecorView(), R.id.company_detail_money)));
        unit.findViewById(R.id.company_detail_range).performClick();
        // The subcontractor's business scope differs from the main company's scope checked in the
        // previous test.
        assertEquals("建筑劳务分包；木工、钢筋作业。", next(unit, TextActivity.class).getStringExtra("data"));
    }

    @Test
    public void reviewFavourites() {
        // These 8 favourites of post 101, with ctime 0 to 7, join W1001's existing favourite of
        // post 102. That gives 9 in total: a first page of 8 and 1 more after loading.
        for (int i = 0; i < 8; i++) {
            JsonObject older = new JsonObject();
            older.addProperty("userCode", "W1001");
            older.addProperty("recruitmentId", 101);
            older.addProperty("ctime", i);
            store.list("recruitmentFavorites").add(older);
        }
        IndexActivity index = index();
        tab(index, "我的").getView().findViewById(R.id.tv_my_collection).performClick();
        WorkerCollectionActivity favourites = follow(index, WorkerCollectionActivity.class);
        RecyclerView list = list(favourites, R.id.rv_worker_collection_recycler_view, 8);
        loadMore(favourites, R.id.bga_worker_collection_refreshLayout);
        list(favourites, R.id.rv_worker_collection_recycler_view, 9);
        // Row 0 is post 102 (张江科创园二期), which has a single work type, so the second type label is
        // hidden.
        assertEquals("上海宏建建筑工程有限公司-张江科创园二期", text(row(list, 0), R.id.tv_group_lookFor_worker_projName));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_group_lookFor_worker_workType2).getVisibility());
        row(list, 0).performClick();
        click(popup(), "查看详情");
        Intent detail = next(favourites, JobDetailActivity.class);
        assertEquals(102, detail.getIntExtra("id", 0));
        // The detail screen is told that it was opened from the favourites list.
        assertTrue(detail.getBooleanExtra("isFromCollection", false));
        JobDetailActivity job = open(JobDetailActivity.class, detail);
        StandIn.await(() -> "400.00元/工".equals(text(job.getWindow().getDecorView(), R.id.tv_job_detail_salary)));
        job.findViewById(R.id.btn_job_detail_contact).performClick();
        // This post lists a second phone number, chosen from the popup, and the dial URI carries
        // it.
        popup().findViewById(R.id.item_phone_contact_ph2).performClick();
        assertEquals("tel:13900000002", next(job, null).getDataString());
        row(list, 0).performClick();
        click(popup(), "取消收藏");
        awaitToast("取消收藏成功");
        // The cancelled row is removed locally, leaving the 8 loaded rows and not a reload of the
        // first page.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(store.filter("recruitmentFavorites", f -> "102".equals(Store.text(f, "recruitmentId"))).isEmpty());
        // two more, 10 in all: one cancelled, the later ones move up a place
        for (int i = 0; i < 2; i++) {
            // ctime -1 and -2 are lower than every earlier row. With these two added, W1001 again
            // has 10 favourites.
            JsonObject older = new JsonObject();
            older.addProperty("userCode", "W1001");
            older.addProperty("recruitmentId", 101);
            older.addProperty("ctime", -1 - i);
            store.list("recruitmentFavorites").add(older);
        }
        WorkerCollectionActivity more = open(WorkerCollectionActivity.class);
        // The fresh screen loads a first page of 8, and its top row is cancelled, leaving 9 on the
        // server.
        tapItem(list(more, R.id.rv_worker_collection_recycler_view, 8), 0);
        // Clears the earlier toast so the wait below can only be satisfied by this second cancel.
        ShadowToast.reset();
        click(popup(), "取消收藏");
        awaitToast("取消收藏成功");
        // Advances the main looper by one second so any delayed work queued after the cancel runs
        // before the list is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list(more, R.id.rv_worker_collection_recycler_view, 8);
        // After one row is removed from page one, the next page must still bring in the row that
        // moved up: 8 + 1 = 9, with none skipped or duplicated.
        loadMore(more, R.id.bga_worker_collection_refreshLayout);
        list(more, R.id.rv_worker_collection_recycler_view, 9);
    }

    /** Picks work types in the multi-choice chooser and areas in the city chooser, as the form starts them. */
    private void fillForm(WorkerFindJobActivity form) {
        // The work-type chooser here allows several picks and returns only after comfirm_tv is
        // clicked. The city chooser likewise returns only after top_right_finish_tv is clicked.
        form.findViewById(R.id.rl_group_type).performClick();
        Intent typeIntent = next(form, WorkerTypeChooseActivity.class);
        WorkerTypeChooseActivity types = open(WorkerTypeChooseActivity.class, typeIntent);
        click(types.getWindow().getDecorView(), "钢筋工");
        click(types.getWindow().getDecorView(), "瓦工");
        types.findViewById(R.id.comfirm_tv).performClick();
        back(form, typeIntent, types);
        form.findViewById(R.id.rl_city_choose).performClick();
        Intent cityIntent = next(form, CityChooseActivity.class);
        CityChooseActivity city = open(CityChooseActivity.class, cityIntent);
        // These tab clicks select the city shown as 上海.
        city.onTabClick(1, 1);
        city.onTabClick(0, 2);
        city.findViewById(R.id.top_right_finish_tv).performClick();
        back(form, cityIntent, city);
    }

    @Test
    public void publishJobSeekingPost() {
        IndexActivity index = index();
        tab(index, "首页").getView().findViewById(R.id.tv_publish_job).performClick();
        WorkerFindJobActivity form = follow(index, WorkerFindJobActivity.class);
        assertEquals("王建国", text(form.getWindow().getDecorView(), R.id.tv_contact));
        assertEquals("13800000001", text(form.getWindow().getDecorView(), R.id.tv_phone1));
        // Publishing an empty form is refused with 工种必填 and leaves the form open, so it can be
        // filled below.
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("工种必填");
        fillForm(form);
        assertEquals("钢筋工/瓦工", text(form.getWindow().getDecorView(), R.id.tv_work_type));
        assertEquals("上海", text(form.getWindow().getDecorView(), R.id.tv_area));
        type(form, R.id.et_money, "350");
        form.findViewById(R.id.rb_day_pay).performClick();
        // Certificates are picked from a flow layout on the form by their visible text.
        click(form.findViewById(R.id.flayout_certificate), "架子工");
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        assertTrue(form.isFinishing());
        // The new row is located by its joined type names because its id is assigned by the
        // server.
        JsonObject post = store.filter("workerPosts", p -> "钢筋工/瓦工".equals(Store.text(p, "workTypeName"))).get(0);
        assertEquals("W1001", Store.text(post, "userCode"));
        // Type ids and city codes are stored as comma-joined lists, in the order the choices were
        // made.
        assertEquals("1,11", Store.text(post, "workTypeId"));
        assertEquals("310000,310100", Store.text(post, "cityCode"));
        assertEquals("架子工", Store.text(post, "skillCertificateName"));
        assertEquals(350, post.get("expectSalary").getAsInt());
        assertEquals("0", Store.text(post, "settleType"));
        // A new post is stored with verifyStatus "0". editRefusedPost shows that a post with this
        // status appears on the under-review page.
        assertEquals("0", Store.text(post, "verifyStatus"));
    }

    private WorkerPublishManagerActivity publishManager() {
        IndexActivity index = index();
        tab(index, "我的").getView().findViewById(R.id.tv_publish_manager).performClick();
        return follow(index, WorkerPublishManagerActivity.class);
    }

    private static RecyclerView publishList(View page) {
        // Only the approved page has the agree recycler. Every other page is read through the
        // refuse ids, and the under-review page in these tests is read the same way.
        int list = page.findViewById(R.id.rv_worker_publish_agree_recycler) != null ? R.id.rv_worker_publish_agree_recycler : R.id.rv_worker_publish_refuse_recycle;
        int content = list == R.id.rv_worker_publish_agree_recycler ? R.id.bga_worker_publish_agree_material : R.id.bga_worker_publish_refuse_material;
        return rows(page, list, content);
    }

    @Test
    public void myPostsByReviewStatus() {
        WorkerPublishManagerActivity manager = publishManager();
        // Seeded data gives one post under review (木工), one refused (架子工) and two approved.
        RecyclerView unchecked = publishList(page(manager, UnCheckFragment.class));
        assertEquals("木工", text(row(unchecked, 0), R.id.tv_item_worker_publish_workType1));
        assertEquals(1, unchecked.getAdapter().getItemCount());
        RecyclerView refused = publishList(page(manager, RefuseFragment.class));
        assertEquals("架子工", text(row(refused, 0), R.id.tv_item_worker_publish_workType1));
        RecyclerView passed = publishList(page(manager, AgreeFragment.class));
        assertEquals(2, passed.getAdapter().getItemCount());
        manager.findViewById(R.id.tv_worker_publish_check_allow).performClick();
        // The check_allow tab moves the pager to index 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) manager.findViewById(R.id.vp_worker_publish_pager)).getCurrentItem());
        // Row 0 of the approved list shows a favourite count of 3. Row 1 is a day-paid post, so it
        // shows 日结.
        assertEquals("3", text(row(passed, 0), R.id.tv_item_worker_publish_collect_count));
        list(page(manager, AgreeFragment.class), R.id.rv_worker_publish_agree_recycler, 2);
        assertEquals("日结", text(row(passed, 1), R.id.tv_item_worker_publish_payWay));
    }

    @Test
    public void viewMyPost() {
        WorkerPublishManagerActivity manager = publishManager();
        // Refused rows open a popup instead of going straight to the detail screen.
        row(publishList(page(manager, RefuseFragment.class)), 0).performClick();
        click(popup(), "查看详情");
        Intent intent = next(manager, WorkerPublishDetailActivity.class);
        assertEquals(203, intent.getIntExtra("id", 0));
        WorkerPublishDetailActivity detail = open(WorkerPublishDetailActivity.class, intent);
        View screen = detail.getWindow().getDecorView();
        // The refused detail screen shows the status, the rejection reason, a second phone number,
        // and 不限 as the salary type.
        StandIn.await(() -> "420.00元/工".equals(text(screen, R.id.tv_publish_detail_salary)));
        assertEquals("审核状态：未通过", text(screen, R.id.tv_publish_detail_status));
        assertEquals("联系电话无法接通，请核实后重新提交", text(screen, R.id.tv_publish_detail_reason));
        assertEquals("13900000001", text(screen, R.id.tv_publish_detail_linkPhone2));
        assertEquals("不限", text(screen, R.id.tv_publish_detail_salaryType));
    }

    @Test
    public void editRefusedPost() {
        // The copy keeps post 203's refused status and city but has a new id, type and
        // publishTime.
        JsonObject newer = post(203).deepCopy();  // a second refused post, listed above 203
        newer.addProperty("id", 209);
        newer.addProperty("workTypeName", "油漆工");
        newer.addProperty("publishTime", 1718467200000L);
        store.list("workerPosts").add(newer);
        WorkerPublishManagerActivity manager = publishManager();
        RecyclerView unchecked = publishList(page(manager, UnCheckFragment.class));
        // The refused list must now show 2 rows, with 209 first, so row 1 is post 203.
        RecyclerView refused = list(page(manager, RefuseFragment.class), R.id.rv_worker_publish_refuse_recycle, 2);
        row(refused, 1).performClick();
        click(popup(), "编辑");
        // The edit form starts only after the popup action completes, so the test waits for a
        // started activity before reading it.
        StandIn.await(() -> shadowOf(manager).peekNextStartedActivity() != null);
        Intent intent = next(manager, WorkerFindJobActivity.class);
        WorkerFindJobActivity form = open(WorkerFindJobActivity.class, intent);
        assertEquals("架子工", text(form.getWindow().getDecorView(), R.id.tv_work_type));
        // The form fills the salary from a floating-point value, so 420 appears as "420.0".
        assertEquals("420.0", text(form.getWindow().getDecorView(), R.id.et_money));
        type(form, R.id.et_money, "450");
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布成功");
        back(manager, intent, form);
        assertEquals(450, post(203).get("expectSalary").getAsInt());
        assertEquals("0", Store.text(post(203), "verifyStatus"));
        // Editing only the salary keeps the city from the original post. The post goes back to
        // verifyStatus "0".
        assertEquals("苏州", Store.text(post(203), "cityName"));
        assertEquals(1, refused.getAdapter().getItemCount());
        assertEquals("油漆工", text(row(refused, 0), R.id.tv_item_worker_publish_workType1));
        // Post 202 is already under review, so moving 203 there makes 2. Meanwhile 209 alone
        // remains in the refused list.
        StandIn.await(() -> unchecked.getAdapter().getItemCount() == 2);  // 203 back in review
    }

    @Test
    public void pauseAndResumePost() {
        WorkerPublishManagerActivity manager = publishManager();
        RecyclerView passed = publishList(page(manager, AgreeFragment.class));
        row(passed, 0).performClick();
        // 停止求职 stores publishStatus "1" on post 201, the top approved row.
        click(popup(), "停止求职");
        awaitToast("修改状态成功");
        assertEquals("1", Store.text(post(201), "publishStatus"));
        // Both actions show the same toast text, so the first toast is cleared before the second
        // wait.
        ShadowToast.reset();
        row(passed, 0).performClick();
        click(popup(), "开始求职");
        awaitToast("修改状态成功");
        assertEquals("0", Store.text(post(201), "publishStatus"));
    }

    @Test
    public void deletePostUnderReview() {
        WorkerPublishManagerActivity manager = publishManager();
        RecyclerView unchecked = publishList(page(manager, UnCheckFragment.class));
        // A row on the under-review page opens the detail screen directly, passing verifyStatus 0,
        // without a popup.
        row(unchecked, 0).performClick();
        Intent intent = next(manager, WorkerPublishDetailActivity.class);
        assertEquals(0, intent.getIntExtra("verifyStatus", -1));
        WorkerPublishDetailActivity detail = open(WorkerPublishDetailActivity.class, intent);
        StandIn.await(() -> "360.00元/工".equals(text(detail.getWindow().getDecorView(), R.id.tv_publish_detail_salary)));
        detail.findViewById(R.id.btn_publish_detail_delete).performClick();
        click(dialog(), "确认删除");
        awaitToast("删除成功!");
        assertNull(post(202));
        // The result is handed back only after the deletion, and the parent reloads the list down
        // to 0 rows.
        back(manager, intent, detail);
        StandIn.await(() -> unchecked.getAdapter().getItemCount() == 0);
    }

    @Test
    public void homepageCertificatesAndId() {
        IndexActivity index = index();
        View my = tab(index, "我的").getView();
        // The 我的 tab shows the name saved in setUp.
        assertEquals("王建国", text(my, R.id.tv_name));
        my.findViewById(R.id.tv_personal_center).performClick();
        WorkerPersonalCenterActivity center = follow(index, WorkerPersonalCenterActivity.class);
        View screen = center.getWindow().getDecorView();
        // The ID number is shown masked, with only its first and last characters visible.
        assertEquals("0****************1", text(screen, R.id.tv_idcard));
        assertEquals("1年", text(screen, R.id.tv_stay_years));
        // Skills are summarised as the first skill followed by the total count.
        assertEquals("钢筋工等2个", text(screen, R.id.tv_skill));
        assertEquals("建筑工人", text(screen, R.id.tv_role_type));
        center.findViewById(R.id.rl_skill).performClick();
        CertificateDetailActivity skills = follow(center, CertificateDetailActivity.class);
        RecyclerView list = (RecyclerView) skills.findViewById(R.id.certificate_recyclerview);
        assertEquals("架子工", text(row(list, 1), R.id.certificate_name_tv));
        // rl_idcard has no listener in the first commit: the ID screen opens with the extras it reads.
        IdNumberActivity id = open(IdNumberActivity.class, new Intent(app, IdNumberActivity.class)
                .putExtra("ID_NUMBER", SpUtils.getInstance(app).getString("idcard")));
        // The ID screen shows the same masked number that was saved in preferences.
        assertEquals("0****************1", text(id.getWindow().getDecorView(), R.id.tv_id_number));
    }

    @Test
    public void myCurrentProjects() {
        // Post 301's month 401 already shows 1575.00 payable in oneJobsMonthlyWages, so this
        // change leaves 1575.00 − 700.50 = 874.50 unpaid on row 0.
        StandIn.record("salaryMonths", 401).addProperty("receivedMoney", 700.5);  // a received amount with cents
        IndexActivity index = index();
        tab(index, "首页").getView().findViewById(R.id.tv_my_work).performClick();
        WorkerMyWorkActivity work = follow(index, WorkerMyWorkActivity.class);
        RecyclerView list = rows(work.getWindow().getDecorView(), R.id.rv, R.id.bga_refresh);
        assertEquals("未收874.50元", text(row(list, 0), R.id.item_my_work_nopay));
        // The second project has nothing outstanding, so it shows 已结清 instead of an amount.
        assertEquals("已结清", text(row(list, 1), R.id.item_my_work_nopay));
        row(list, 0).performClick();
        // Tapping the first project passes its relation id 301 to the project detail screen.
        assertEquals(301, next(work, WorkerWorkDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void oneJobsMonthlyWages() {
        WorkerWorkDetailActivity detail = open(WorkerWorkDetailActivity.class, new Intent(app, WorkerWorkDetailActivity.class).putExtra("id", 301));
        View screen = detail.getWindow().getDecorView();
        // With the seeded data, 1575.00 payable minus 700.00 received gives 875.00 unpaid. The
        // only listed month, 401, carries that whole amount.
        StandIn.await(() -> "合计未收:875.00元".equals(text(screen, R.id.tv_total_no_receive_pay)));
        assertEquals("1575.00", text(screen, R.id.tv_allow_pay));
        RecyclerView months = (RecyclerView) screen.findViewById(R.id.rv);
        assertEquals("875.00", text(row(months, 0), R.id.item_worker_work_detail_salary));
        row(months, 0).performClick();
        Intent intent = next(detail, WorkerSalaryDetailActivity.class);
        // The monthly wage screen needs both the month id and the project relation id.
        assertEquals(401, intent.getIntExtra("workerSalaryMonthId", 0));
        assertEquals(301, intent.getIntExtra("workerItemsRelationId", 0));
    }

    @Test
    public void dailyWagesOfAMonth() {
        // The monthly wage screen is opened directly with the four extras it reads. The timestamp
        // is passed as a long.
        Intent intent = new Intent(app, WorkerSalaryDetailActivity.class).putExtra("userCode", "W1001")
                .putExtra("workerItemsRelationId", 301).putExtra("workerSalaryMonthId", 401).putExtra("realDate", 1714492800000L);
        WorkerSalaryDetailActivity salary = open(WorkerSalaryDetailActivity.class, intent);
        View screen = salary.getWindow().getDecorView();
        StandIn.await(() -> "875.00".equals(text(screen, R.id.tv_bottom_total_salary)));
        // The daily rows for the month add up to 2.5 units of work time and 875.00 in wages,
        // spread over 3 rows.
        assertEquals("2.5", text(screen, R.id.tv_bottom_total_work_time));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_salary_detail_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void checksAndServerErrorsShow() {
        // A search with no keyword entered is refused with a toast before any request is made.
        JobSearchActivity search = open(JobSearchActivity.class, new Intent(app, JobSearchActivity.class).putExtra("type", 1));
        search.findViewById(R.id.tv_search).performClick();
        awaitToast("请输入搜索条件");
        PublishDetail.Bean model = new PublishDetail.Bean();
        model.setId(203);
        // A model that has only its id set puts the form in edit mode for post 203 without
        // prefilled fields, so fillForm supplies the required type and area.
        WorkerFindJobActivity form = open(WorkerFindJobActivity.class, new Intent(app, WorkerFindJobActivity.class).putExtra("model", model));
        fillForm(form);
        type(form, R.id.et_money, "12.345");
        form.findViewById(R.id.iv_publish).performClick();
        // More than two decimal places is rejected on the client before publishing.
        awaitToast("小数点后最多两位");
        type(form, R.id.et_money, "300");
        // The post is removed from the Store just before submitting, so the server rejects the
        // edit and the form stays open.
        store.remove("workerPosts", "id", "203");
        form.findViewById(R.id.iv_publish).performClick();
        awaitToast("发布信息不存在");
        assertTrue(!form.isFinishing());
    }
}
