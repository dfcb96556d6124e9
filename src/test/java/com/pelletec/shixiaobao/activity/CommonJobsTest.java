/*
 * Exercises the account-level flows under Robolectric against the server reached through StandIn:
 * signing in as each of five roles, choosing one role for a multi-role account, resetting and
 * changing the password, logging out, the settings screen with its sub-screens, and the refusal
 * toasts. Each test starts from StandIn.reset and a cleared SpUtils, so none relies on another
 * having run. Screens are driven with the Screens helpers, and results are checked both on the
 * views and directly in the server's Store records, such as the stored password or session after
 * the flow.
 */
package com.pelletec.shixiaobao.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalong.francyconverflow.FancyCoverFlow;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.other.CityModel;
import com.pelletec.shixiaobao.role_group.model.Item;
import com.pelletec.shixiaobao.role_group.model.ProjectNameListBean;
import com.pelletec.shixiaobao.service.InitializeService;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, roles, password reset and change, logout, dialogs, static screens. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {
    /**
     * JUnit builds a new instance for each test and Robolectric sets up a new application for it,
     * so this field is never shared between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears server data and the app's saved preferences, so a token, role or changed password
        // left by another test cannot change where login leads.
        StandIn.reset();
        SpUtils.getInstance(app).clear();
    }

    /**
     * Reads the toolbar title from the whole window, so it works for any activity whose layout
     * uses that title id.
     */
    private static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.toolbar_top_title_tv);
    }

    /**
     * Types both fields and taps login without waiting; callers decide what the screen should lead
     * to, or, in the wrong-password test, that it stays open.
     */
    private LoginActivity loginScreen(String account, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Relies on the account still holding StandIn.PASSWORD; a test that changes it affects only
     * itself because setUp resets the server.
     */
    private IndexActivity signIn(String account) {
        return follow(loginScreen(account, StandIn.PASSWORD), IndexActivity.class);
    }

    /** The customer-service dialog: its text, then 拨打 opens the dialer on that number. */
    private static void dialsFromDialog(Activity activity, String number) {
        // getRootView climbs from the content view to the dialog's top view, so the dial button
        // beside it can be found.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content).getRootView();
        assertTrue(text(dialog, R.id.tv_dialog_content).contains(number));
        dialog.findViewById(R.id.tv_dialog_left).performClick();
        // getNextStartedActivity takes the queued intent off the queue, so a later check on the
        // same activity sees the one after it.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void loginLandsOnTheRolesHomeAndTabs() {
        // The service is already queued before the test does anything, so it comes from
        // application start-up and must be read before the loop queues more.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(InitializeService.class.getName(), service.getComponent().getClassName());
        // Each row lists the account, home fragment, my-tab fragment, shown name and, for the
        // first three rows only, an age label; row i belongs to role id i + 1.
        String[][] roles = {
                {"worker01", "WorkerIndexFragment", "WorkerMyFragment", "王建国", "(34岁)"},
                {"group01", "GroupIndexFragment", "MyFragment", "李志强", "(41岁)"},
                {"manager01", "ManagerIndexFragment", "MyFragment", "陈明", "(45岁)"},
                {"company01", "CompanyIndexFragment", "CompanyMyFragment", "上海宏建建筑工程有限公司"},
                {"unit01", "AffIndexFragment", "AffCompanyMyFragment", "杭州安达劳务分包有限公司"}};
        String phone = app.getString(R.string.custom_service_phone);
        // role runs 1 to 5 and picks roles[role - 1]; for example, role 4 expects company01 with
        // role_type and role_id both 4, and it skips the sex and age checks since only roles up to
        // 3 have them.
        for (int role = 1; role <= 5; role++) {
            String[] expected = roles[role - 1];
            // Each pass opens a fresh LoginActivity without logging out, and the saved role and
            // account must then match the account of this pass.
            IndexActivity index = signIn(expected[0]);
            SpUtils sp = SpUtils.getInstance(app);
            assertEquals(role, sp.getInt("role_type"));
            assertEquals(role, sp.getInt("role_id"));
            assertEquals(expected[0], sp.getString("account"));
            assertEquals(expected[1], index.getSupportFragmentManager().findFragmentById(R.id.fl_container).getClass().getSimpleName());
            assertTrue(shows(tab(index, "消息").getView(), "暂无消息"));
            Fragment my = tab(index, "我的");
            assertEquals(expected[2], my.getClass().getSimpleName());
            assertEquals(expected[3], text(my.getView(), R.id.tv_name));
            if (role <= 3) {
                assertEquals("男", text(my.getView(), R.id.tv_sex));
                assertEquals(expected[4], text(my.getView(), R.id.tv_age));
            }
            my.getView().findViewById(R.id.ll_contact).performClick();
            dialsFromDialog(index, phone);
            // Only roles 2 and 3 are checked for the comment and project-record entries, and the
            // CommentReceivedActivity type extra equals the role number.
            if (role == 2 || role == 3) {
                my.getView().findViewById(R.id.tv_comment_manager).performClick();
                assertEquals(role, next(index, CommentReceivedActivity.class).getIntExtra("type", 0));
                // Clearing earlier toasts leaves only the one this tap shows for awaitToast to
                // match.
                ShadowToast.reset();
                my.getView().findViewById(R.id.tv_project_did).performClick();
                awaitToast("该模块暂未开放");
            }
        }
    }

    @Test
    public void chooseRoleEntersTheChosenRole() {
        // multi01 holds more than one role, so login leads to ChooseRoleActivity instead of
        // IndexActivity.
        ChooseRoleActivity choose = follow(loginScreen("multi01", StandIn.PASSWORD), ChooseRoleActivity.class);
        FancyCoverFlow flow = choose.findViewById(R.id.ff_role);
        // One indicator dot per role: two dots, with the flow starting on the first role.
        assertEquals(2, ((ViewGroup) choose.findViewById(R.id.ll_point_group)).getChildCount());
        assertEquals("班组承包人", ((Item) flow.getSelectedItem()).getName());
        flow.setSelection(flow.getSelectedItemPosition() + 1);
        // Idling runs whatever setSelection queued on the main looper before the selection is read
        // again.
        shadowOf(choose.getMainLooper()).idle();
        assertEquals("项目经理", ((Item) flow.getSelectedItem()).getName());
        choose.findViewById(R.id.btn_ensure).performClick();
        IndexActivity index = follow(choose, IndexActivity.class);
        SpUtils sp = SpUtils.getInstance(app);
        // The chosen second role is role 3, and the saved userCode is that role's own code, which
        // also decides the home fragment and the shown name.
        assertEquals(3, sp.getInt("role_type"));
        assertEquals(3, sp.getInt("role_id"));
        assertEquals("M3002", sp.getString("userCode"));
        assertEquals("ManagerIndexFragment", index.getSupportFragmentManager().findFragmentById(R.id.fl_container).getClass().getSimpleName());
        assertEquals("赵海", text(tab(index, "我的").getView(), R.id.tv_name));
    }

    @Test
    public void resetForgottenPasswordBySms() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.tv_find_pwd).performClick();
        FindPwdActivity find = follow(login, FindPwdActivity.class);
        type(find, R.id.et_phone, "13800000002");
        find.findViewById(R.id.btn_get_code).performClick();
        IdentfyCodeActivity code = follow(find, IdentfyCodeActivity.class);
        // The phone is shown masked, keeping the first three and last four digits.
        assertEquals("138****0002", text(code.getWindow().getDecorView(), R.id.phone_tv));
        code.findViewById(R.id.get_identify_code_tv).performClick();
        awaitToast("验证码已发送");
        // The code is read from the server's smsCodes record for this phone, so the test never
        // needs to know how codes are made; the record exists only after the send toast.
        type(code, R.id.code_et, Store.text(StandIn.server().store.find("smsCodes", "phone", "13800000002"), "code"));
        code.findViewById(R.id.btn_complete).performClick();
        ReviseNewPwdActivity revise = follow(code, ReviseNewPwdActivity.class);
        type(revise, R.id.et_new_pwd, "abc12345");
        revise.findViewById(R.id.iv_look_pwd).performClick();  // the first tap shows the password
        // HideReturnsTransformationMethod is the method that shows plain text, so this confirms
        // the first tap revealed the password.
        assertTrue(((EditText) revise.findViewById(R.id.et_new_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        revise.findViewById(R.id.btn_complete).performClick();
        next(revise, LoginActivity.class);
        awaitToast("密码重置成功");
        // The reset phone belongs to group01, so the new password is looked up on that user's
        // record.
        assertEquals("abc12345", Store.text(StandIn.server().store.find("users", "userName", "group01"), "password"));
    }

    /**
     * Works for any role whose my fragment has the tv_setting entry.
     */
    private SettingActivity settings(IndexActivity index) {
        tab(index, "我的").getView().findViewById(R.id.tv_setting).performClick();
        return follow(index, SettingActivity.class);
    }

    @Test
    public void changePassword() {
        SettingActivity setting = settings(signIn("worker01"));
        setting.findViewById(R.id.tv_pwd).performClick();
        ChangePwdActivity change = follow(setting, ChangePwdActivity.class);
        // Both fields are filled before the enabled check, so the button is asserted enabled only
        // with both old and new text present.
        type(change, R.id.et_new_pwd, "654321");
        type(change, R.id.et_old_pwd, StandIn.PASSWORD);
        assertTrue(change.findViewById(R.id.btn_complete).isEnabled());
        change.findViewById(R.id.btn_complete).performClick();
        next(change, LoginActivity.class);
        awaitToast("修改成功，请重新登录");
        assertEquals("654321", Store.text(StandIn.server().store.find("users", "userName", "worker01"), "password"));
    }

    @Test
    public void logout() {
        IndexActivity index = signIn("company01");
        // The token is read before logout so that the server session for it can be checked as
        // removed afterwards.
        String token = SpUtils.getInstance(app).getString("token");
        SettingActivity setting = settings(index);
        setting.findViewById(R.id.btn_login_out).performClick();
        next(setting, LoginActivity.class);
        awaitToast("成功退出登录");
        assertNull(SpUtils.getInstance(app).getString("token"));
        assertNull(StandIn.server().store.session(token));
        // Logging out also finishes the home activity behind settings, not just the settings
        // screen.
        assertTrue(index.isFinishing());
    }

    @Test
    public void settingsDialogAndStaticScreens() {
        SettingActivity setting = settings(signIn("manager01"));
        // The settings screen shows the signed-in account's phone number.
        assertEquals("13800000003", text(setting.getWindow().getDecorView(), R.id.tv_phone_num));
        setting.findViewById(R.id.tv_change_phone).performClick();
        // For changing the phone, the dialog text and the dialed number come from the
        // customer_service string, not custom_service_phone.
        dialsFromDialog(setting, app.getString(R.string.customer_service));
        // The three arrays line up by index: item i opens screens i with title i. Index 2 is
        // feedback, which gets text typed and closes through top_right_finish_tv instead of
        // iv_back.
        int[] items = {R.id.tv_about_us, R.id.tv_update, R.id.tv_feedback};
        List<Class<? extends Activity>> screens = Arrays.asList(AboutUsActivity.class, UpdateAppActivity.class, FeedbackActivity.class);
        String[] titles = {"关于我们", "检查更新", "意见反馈"};
        for (int i = 0; i < items.length; i++) {
            setting.findViewById(items[i]).performClick();
            Activity screen = follow(setting, screens.get(i));
            assertEquals(titles[i], title(screen));
            if (i == 2) {
                type(screen, R.id.et_feedback, "建议增加夜间模式");
            }
            screen.findViewById(i == 2 ? R.id.top_right_finish_tv : R.id.iv_back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void receivedComments() {
        IndexActivity index = signIn("unit01");
        tab(index, "我的").getView().findViewById(R.id.tv_comment_manager).performClick();
        CommentReceivedActivity comments = follow(index, CommentReceivedActivity.class);
        assertEquals("收到的评价", title(comments));
        // For unit01 the comment list never gets an adapter.
        assertNull(((RecyclerView) comments.findViewById(R.id.comment_recycler)).getAdapter());
    }

    /**
     * Reads the code the server stored for this phone; it needs a send to have happened first.
     */
    private static String smsCode(String phone) {
        return Store.text(StandIn.server().store.find("smsCodes", "phone", phone), "code");
    }

    @Test
    public void wrongInputAndRefusalsShowTheirMessages() {
        // 654321 is not worker01's password after a reset, so login is refused and the screen
        // stays open.
        LoginActivity login = loginScreen("worker01", "654321");
        awaitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        FindPwdActivity find = open(FindPwdActivity.class, new Intent(app, FindPwdActivity.class));
        type(find, R.id.et_phone, "12345");
        find.findViewById(R.id.btn_get_code).performClick();
        awaitToast("请输入正确的手机号码");
        // Opened directly with the phone extra and INTENT_FIND_PWD type, so submitting before any
        // code was sent gives the get-code-first toast.
        IdentfyCodeActivity code = open(IdentfyCodeActivity.class, new Intent(app, IdentfyCodeActivity.class)
                .putExtra("phone", "13800000001").setType("INTENT_FIND_PWD"));
        type(code, R.id.code_et, "000000");
        code.findViewById(R.id.btn_complete).performClick();
        awaitToast("请先获取验证码");
        code.findViewById(R.id.get_identify_code_tv).performClick();
        awaitToast("验证码已发送");
        // Types a code sure to differ from the stored one: if the stored code is 000000, 111111 is
        // typed, otherwise 000000.
        type(code, R.id.code_et, smsCode("13800000001").equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.btn_complete).performClick();
        awaitToast("验证码错误");
        // A phone is saved under username, but no code was verified, so ReviseNewPwdActivity
        // refuses with the verify-first toast.
        SpUtils.getInstance(app).putString("username", "13800000001");
        ReviseNewPwdActivity revise = open(ReviseNewPwdActivity.class, new Intent(app, ReviseNewPwdActivity.class));
        type(revise, R.id.et_new_pwd, "abcdef");
        revise.findViewById(R.id.btn_complete).performClick();
        awaitToast("请先验证手机号");
        // Signs worker01 in without driving the login screen, so ChangePwdActivity can be opened
        // directly.
        StandIn.signIn(app, "worker01", null);
        ChangePwdActivity change = open(ChangePwdActivity.class, new Intent(app, ChangePwdActivity.class));
        // Each row is old password, new password and expected toast: identical passwords, a wrong
        // old one, a 5-character new one, and finally a valid change sent with a bad token.
        String[][] tries = {{"123456", "123456", "原密码与新密码不能相同，请重新输入"}, {"111111", "222222", "原密码错误"},
                {"123456", "12345", "请输入6-20位密码"}, {"123456", "654321", "token过期,请重新登录"}};
        for (String[] attempt : tries) {
            // Only the last row swaps in the token "expired", so an otherwise valid change is
            // refused; this is why worker01 still has StandIn.PASSWORD at the end.
            if (attempt[2].startsWith("token")) {
                SpUtils.getInstance(app).putString("token", "expired");
            }
            type(change, R.id.et_old_pwd, attempt[0]);
            type(change, R.id.et_new_pwd, attempt[1]);
            change.findViewById(R.id.btn_complete).performClick();
            awaitToast(attempt[2]);
        }
        assertEquals(StandIn.PASSWORD, Store.text(StandIn.server().store.find("users", "userName", "worker01"), "password"));
    }

    @Test
    public void screensNothingStartsDoTheirJob() {
        StandIn.signIn(app, "manager01", null);
        ChangePhoneActivity phone = open(ChangePhoneActivity.class, new Intent(app, ChangePhoneActivity.class));
        type(phone, R.id.et_phone, "13900000009");
        phone.findViewById(R.id.btn_complete).performClick();
        // The change-phone flow reuses IdentfyCodeActivity, told apart by the intent type.
        Intent toCode = next(phone, IdentfyCodeActivity.class);
        assertEquals("INTENT_CHANGE_PHONE", toCode.getType());
        IdentfyCodeActivity code = open(IdentfyCodeActivity.class, toCode);
        code.findViewById(R.id.get_identify_code_tv).performClick();
        awaitToast("验证码已发送");
        // The code went to the new number, so it is read from that phone's record.
        type(code, R.id.code_et, smsCode("13900000009"));
        code.findViewById(R.id.btn_complete).performClick();
        awaitToast("验证成功");
        assertTrue(code.isFinishing());

        ChooseProjectActivity project = open(ChooseProjectActivity.class, new Intent(app, ChooseProjectActivity.class));
        RecyclerView list = project.findViewById(R.id.rv_project);
        // Rows appear only after the server replies, so the test waits for a first row before
        // touching it.
        StandIn.await(() -> list.getChildCount() > 0);
        TextView row = list.getChildAt(0).findViewById(R.id.tv_project_name);
        // Tapping a row copies its name into the editable field; the finish result then carries it
        // as a ProjectNameListBean.DataBean.
        row.performClick();
        String name = row.getText().toString();
        assertEquals(name, text(project.getWindow().getDecorView(), R.id.cet_project_name));
        project.findViewById(R.id.top_right_finish_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(project).getResultCode());
        assertEquals(name, ((ProjectNameListBean.DataBean) shadowOf(project).getResultIntent().getSerializableExtra("project_bean")).getProjectName());

        CityPickActivity city = open(CityPickActivity.class, new Intent(app, CityPickActivity.class).putExtra("number", 3));  // three levels
        // A pick in the second column alone must not close the screen, because three levels also
        // need a district.
        row(city.findViewById(R.id.recycle2), 0).findViewById(R.id.item_text1).performClick();
        assertFalse(city.isFinishing());
        // Row 1 of the third column is the district checked in the result below.
        row(city.findViewById(R.id.recycle3), 1).findViewById(R.id.item_text1).performClick();
        city.findViewById(R.id.top_right_finish_tv).performClick();
        assertEquals("西城区", ((CityModel) shadowOf(city).getResultIntent().getSerializableExtra("cityModel")).getDistrictName());

        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        welcome.findViewById(R.id.btn_login).performClick();
        next(welcome, LoginActivity.class);
        ChooseRole2Activity role2 = open(ChooseRole2Activity.class, new Intent(app, ChooseRole2Activity.class));
        ViewGroup dots = role2.findViewById(R.id.ll_point_group);
        // shown ends as the index of the first selected dot; it relies on one dot being selected.
        int shown = 0;
        while (!dots.getChildAt(shown).isSelected()) {
            shown++;
        }
        role2.findViewById(R.id.btn_ensure).performClick();
        next(role2, IndexActivity.class);
        // The saved role is that index plus one, for example dot 1 selected gives role_type 2.
        assertEquals(shown + 1, SpUtils.getInstance(app).getInt("role_type"));
        // The image URL points at the local server's port so the load stays inside the test.
        ShowBigImageActivity image = open(ShowBigImageActivity.class, new Intent(app, ShowBigImageActivity.class)
                .putExtra("imageUrl", "http://localhost:" + StandIn.server().port() + "/head.png"));
        image.findViewById(R.id.civ_avatar).performClick();
        assertTrue(image.isFinishing());
    }
}
