/*
 * Login screen: it enables the login button only when the typed account and password are within
 * their length ranges, sends them to the login endpoint and stores the returned token, user fields
 * and role data in SpUtils. With exactly one role in the reply, it maps the role name to a
 * role_type from 1 to 5 and trades the role's userCode for a new token through fetchToken. It then
 * loads either the personal or the company profile and opens IndexActivity. With several roles it
 * hands the list to ChooseRoleActivity instead. The progress dialog opened in doLogin stays up
 * across this chain of requests until a failure, an unmatched role or the final profile reply
 * dismisses it.
 */
package com.pelletec.shixiaobao.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.application.App;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.PermissionHelper;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyBaseInfo;
import com.pelletec.shixiaobao.model.model_net.LoginBean;
import com.pelletec.shixiaobao.model.other.TokenModel;
import com.pelletec.shixiaobao.model.other.UserBaseInfo;

import java.io.Serializable;

/**
 * Acts as the TextWatcher for both input fields and as the click listener for the find-password
 * link; the login button gets its own anonymous listener in initViews.
 */
public class LoginActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener {
    /**
     * Enabled or disabled by afterTextChanged according to the lengths of both inputs.
     */
    private Button loginButton;
    private ClearEditText accountInput;
    private ClearEditText passwordInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void initViews() {
        loginButton = (Button) findViewById(R.id.btn_login);
        ((TextView) findViewById(R.id.tv_find_pwd)).setOnClickListener(this);
        accountInput = (ClearEditText) findViewById(R.id.et_account);
        // Prefills the account that the last successful login saved under "account" in
        // handleLoginResult.
        String recentAccount = SpUtils.getInstance(this).getString(
                "account");
        if (!TextUtils.isEmpty(recentAccount)) {
            accountInput.setText(recentAccount);
        }
        // Puts the cursor after any prefilled text; an empty field gives position 0.
        accountInput.setSelection(accountInput.getText().toString().length());
        // The listeners are attached after the prefill, so the setText above does not run
        // afterTextChanged.
        accountInput.addTextChangedListener(LoginActivity.this);
        passwordInput = (ClearEditText) findViewById(R.id.et_pwd);
        passwordInput.addTextChangedListener(LoginActivity.this);
        // Sets the normal typeface on the field while the transformation method below masks the
        // typed characters.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    /**
     * Sends the current text of both fields to the login endpoint. Without a network it only shows
     * a toast and opens no progress dialog.
     */
    private void doLogin() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast("网络异常");
        } else {
            // This dialog is closed later by whichever branch of the login chain ends it.
            showProgressDialog("正在登录...");
            ShixiaobaoApi2.login(this, accountInput.getText().toString(),
                    passwordInput.getText().toString(), "2",
                    new HttpCallback<LoginBean>() {
                        @Override
                        public void onSuccess(LoginBean response) {
                            handleLoginResult(response);
                        }

                        @Override
                        public void onFail(ApiException exception) {
                            // Closes the dialog first, then lets the base class react to the error
                            // code before the fixed toast and the log entry.
                            dismissDialog();
                            handleEvent(exception.getCode());
                            ToastUtil.showToast("网络异常");
                            Logger.error(exception.getMessage());
                        }

                        // A successful login needs status 200 and a non-null data block. Any other
                        // reply reports its status through handleEventDone, closes the dialog and
                        // shows the server message.
                        public void handleLoginResult(LoginBean response) {
                            if (response != null) {
                                if (response.getStatus() == 200
                                        && response.getData() != null) {
                                    // Saves the typed account and password, which lets initViews
                                    // prefill the account next time.
                                    SpUtils.getInstance(LoginActivity.this).putString(
                                            "account", accountInput.getText().toString());
                                    SpUtils.getInstance(LoginActivity.this).putString(
                                            "password",
                                            passwordInput.getText().toString());
                                    // For a routed single role, fetchToken later replaces this
                                    // token with the role's own token.
                                    SpUtils.getInstance(LoginActivity.this).putString(
                                            "token", response.getToken());
                                    // Runs after the typed password is stored, so a non-null user
                                    // bean overwrites "password" and also writes "userCode".
                                    saveUserInfo(response.getData().getUser());
                                    SpUtils.getInstance(LoginActivity.this).putBoolean(
                                            "isFirstCollect", true);
                                    // With a null or empty role list, the dialog closes and the
                                    // user stays on this screen.
                                    if (response.getData().getList() != null
                                            && response.getData().getList().size() > 0) {
                                        // Exactly one role: its userCode and role_id overwrite the
                                        // stored values, and routing continues without a choice
                                        // screen.
                                        if (response.getData().getList().size() == 1) {
                                            SpUtils.getInstance(LoginActivity.this).putString(
                                                    "userCode",
                                                    StringUtil.nullToEmpty(response.getData()
                                                            .getList().get(0).getUserCode()));
                                            SpUtils.getInstance(LoginActivity.this).putInt(
                                                    "role_id",
                                                    response.getData().getList().get(0)
                                                            .getRoleId());
                                            routeByRole(response);
                                        } else {
                                            // Several roles: the list goes to ChooseRoleActivity
                                            // and this screen finishes, so the role choice
                                            // continues there.
                                            dismissDialog();
                                            Intent intent = new Intent(LoginActivity.this,
                                                    ChooseRoleActivity.class);
                                            // The cast lets putExtra accept the list as a
                                            // Serializable extra.
                                            intent.putExtra("roleList",
                                                    (Serializable) response.getData()
                                                            .getList());
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        dismissDialog();
                                    }
                                } else {
                                    handleEventDone(response.getStatus());
                                    dismissDialog();
                                    ToastUtil.showToast(response.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Reads the first and only role, matches its name against five fixed role names to store
     * role_type 1 to 5, then requests a role token. An unknown name only closes the dialog and
     * leaves the user here. Example: the third name stores role_type 3, which dispatchByRoleType
     * later sends to fetchUserInfo.
     */
    private void routeByRole(LoginBean response) {
        String userCode = response.getData().getList().get(0).getUserCode();
        // A switch on a String throws on null, so the role name passes through nullToEmpty first.
        switch (StringUtil.nullToEmpty(response.getData().getList()
                .get(0).getRoleName())) {
            case "工人":
                SpUtils.getInstance(getApplicationContext()).putInt(
                        "role_type", 1);
                // role_type has to be stored before fetchToken, because its callback reads it back
                // to choose the profile request.
                fetchToken(StringUtil.nullToEmpty(userCode));
                break;
            case "班组承包人":
                SpUtils.getInstance(getApplicationContext()).putInt(
                        "role_type", 2);
                fetchToken(StringUtil.nullToEmpty(userCode));
                break;
            case "项目经理":
                SpUtils.getInstance(getApplicationContext()).putInt(
                        "role_type", 3);
                fetchToken(StringUtil.nullToEmpty(userCode));
                break;
            case "建筑公司":
                SpUtils.getInstance(getApplicationContext()).putInt(
                        "role_type", 4);
                fetchToken(StringUtil.nullToEmpty(userCode));
                break;
            case "分包班组单位":
                SpUtils.getInstance(getApplicationContext()).putInt(
                        "role_type", 5);
                fetchToken(StringUtil.nullToEmpty(userCode));
                break;
            default:
                dismissDialog();
                break;
        }
    }

    /**
     * Asks for read access to external storage with request code 101. It is called from onCreate
     * each time the screen is created.
     */
    void requestPermission() {
        PermissionHelper.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                101);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in ActivityStack; onDestroy removes it again.
        ActivityStack.getInstance().push(this);
        requestPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View v) {
        // Only the find-password link is routed here, because the login button has its own
        // listener.
        switch (v.getId()) {
            case R.id.tv_find_pwd:
                Intent intent = new Intent(LoginActivity.this,
                        FindPwdActivity.class);
                ActivityNavigator.startActivity(this, intent);
                break;
        }
    }

    /**
     * Writes the login user's fields to SpUtils; a null bean writes nothing and leaves earlier
     * values in place. Some values go through nullToEmpty and others are stored as returned.
     */
    private void saveUserInfo(LoginBean.DataBean.UserBean userBean) {
        if (userBean != null) {
            SpUtils.getInstance(LoginActivity.this).putString(
                    "user_phone",
                    StringUtil.nullToEmpty(userBean.getPhone()));
            // Overwrites the typed password that handleLoginResult saved just before this call.
            SpUtils.getInstance(LoginActivity.this).putString(
                    "password",
                    StringUtil.nullToEmpty(userBean.getPassword()));
            SpUtils.getInstance(LoginActivity.this).putString(
                    "type", userBean.getType());
            SpUtils.getInstance(LoginActivity.this).putString(
                    "uuid", StringUtil.nullToEmpty(userBean.getUuid()));
            // For a single-role login, handleLoginResult overwrites this userCode afterwards with
            // the role's own userCode.
            SpUtils.getInstance(LoginActivity.this).putString(
                    "userCode",
                    StringUtil.nullToEmpty(userBean.getUserCode()));
            SpUtils.getInstance(LoginActivity.this).putString(
                    "userId", userBean.getId());
            SpUtils.getInstance(LoginActivity.this).putString(
                    "status", userBean.getStatus());
            SpUtils.getInstance(LoginActivity.this).putString("platfromType",
                    userBean.getPlatfromType());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for edits in either field and re-checks both. The button is enabled only for a
     * non-empty account of 4 to 20 characters and a non-empty password of 6 to 20. Example:
     * account "abc" (3) with password "secret" (6) disables it, and account "abcd" with the same
     * password enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!StringUtil.isEmpty(accountInput.getText()
                .toString())
                && !StringUtil.isEmpty(passwordInput.getText()
                .toString())) {
            if (passwordInput.getText().toString().length() >= 6
                    && passwordInput.getText().toString().length() <= 20
                    && accountInput.length() >= 4 && accountInput.length() <= 20)
                loginButton.setEnabled(true);
            else
                loginButton.setEnabled(false);
        } else
            loginButton.setEnabled(false);

    }

    /**
     * Back is consumed by returning true, so it never closes this screen. Every other key returns
     * false without reaching super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

    /**
     * For request code 1 with RESULT_OK, it resolves the returned content URI to a file path
     * through the "_data" column and passes the path to handleImagePath. The path stays null when
     * the query gives no cursor or no rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = null;
                    Cursor cursor = getContentResolver().query(uri, null,
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow("_data");
                        path = cursor.getString(columnIndex);
                    }
                    // Closes the cursor whether or not a row was read.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    Logger.debug("path = " + path);
                    handleImagePath(path);
                }
                break;
        }
    }

    private void handleImagePath(String path) {
    }

    /**
     * Loads the personal profile for the role's userCode. Status 200 saves it with saveUserDetails
     * and opens IndexActivity, 403 calls onTokenExpired, and any other status is reported and its
     * message shown.
     */
    private void fetchUserInfo(String code) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            dismissDialog();
            ToastUtil.showNetworkError();
        } else {
            ShixiaobaoApi2.getPersonalHomepage(this, code,
                    new HttpCallback<UserBaseInfo>() {
                        @Override
                        public void onSuccess(UserBaseInfo response) {
                            handleUserInfo(response);
                        }

                        @Override
                        public void onFail(ApiException exception) {
                            dismissDialog();
                            Logger.error(exception.getMessage());
                            handleEvent(exception.getCode());
                        }

                        public void handleUserInfo(UserBaseInfo response) {
                            // As the last request of the chain, this closes the dialog from
                            // doLogin before any branch runs.
                            dismissDialog();
                            if (response != null) {
                                if (response.getStatus() == 200) {
                                    saveUserDetails(response.getData(),
                                            LoginActivity.this);
                                    Intent intent = new Intent(
                                            LoginActivity.this,
                                            IndexActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (response.getStatus() == 403) {
                                    onTokenExpired();
                                } else {
                                    handleEventDone(response.getStatus());
                                    ToastUtil.showToast(response.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Follows the same flow as fetchUserInfo, but for the company profile, which is saved with
     * saveCompanyInfo.
     */
    private void fetchCompanyInfo(String code) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            dismissDialog();
            ToastUtil.showNetworkError();
        } else {
            ShixiaobaoApi2.getCompanyUserInfo(this, code,
                    new HttpCallback<CompanyBaseInfo>() {
                        @Override
                        public void onSuccess(CompanyBaseInfo response) {
                            handleCompanyInfo(response);
                        }

                        @Override
                        public void onFail(ApiException exception) {
                            dismissDialog();
                            Logger.error(exception.getMessage());
                            handleEvent(exception.getCode());
                        }

                        public void handleCompanyInfo(CompanyBaseInfo response) {
                            dismissDialog();
                            if (response != null) {
                                if (response.getStatus() == 200) {
                                    saveCompanyInfo(response.getData(),
                                            LoginActivity.this);
                                    Intent intent = new Intent(
                                            LoginActivity.this,
                                            IndexActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (response.getStatus() == 403) {
                                    onTokenExpired();
                                } else {
                                    handleEventDone(response.getStatus());
                                    ToastUtil.showToast(response.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Static, so other screens can store a profile reply without this activity. Null data writes
     * nothing. Each field overwrites its key except skillsCcie, which is written only for a
     * non-empty list.
     */
    public static void saveUserDetails(UserBaseInfo.DataBean data,
                                       Context context) {
        if (data != null) {
            SpUtils.getInstance(context).putString("ctime",
                    data.getCtime());
            SpUtils.getInstance(context).putString("edu",
                    StringUtil.nullToEmpty(data.getEducation()));
            SpUtils.getInstance(context).putString("username",
                    StringUtil.nullToEmpty(data.getUserName()));
            SpUtils.getInstance(context).putString("sex", data.getSex());
            SpUtils.getInstance(context).putString("age", data.getUserAge());
            SpUtils.getInstance(context).putString("settle_time",
                    data.getStayYear());
            SpUtils.getInstance(context).putString(
                    "height",
                    data.getHeight());
            SpUtils.getInstance(context).putString("isValid",
                    data.getIsValid());
            SpUtils.getInstance(context).putString(
                    "phone",
                    StringUtil.nullToEmpty(data.getPhoneNumber()));
            SpUtils.getInstance(context).putString(
                    "national",
                    StringUtil.nullToEmpty(data.getNational()));
            SpUtils.getInstance(context).putString(
                    "idcard",
                    StringUtil.nullToEmpty(data.getIdcardNum()));
            SpUtils.getInstance(context).putString(
                    "idcardZurl",
                    StringUtil.nullToEmpty(data.getIdcardZurl()));
            SpUtils.getInstance(context).putString(
                    "idcardFurl",
                    StringUtil.nullToEmpty(data.getIdcardFurl()));
            SpUtils.getInstance(context).putString(
                    "headUrl",
                    StringUtil.nullToEmpty(data.getHeadIconUrl()));
            SpUtils.getInstance(context).putString("birthday",
                    data.getBirthday());
            SpUtils.getInstance(context).putString(
                    "regist_add",
                    StringUtil.nullToEmpty(data.getRegistAddress()));
            // Joins province, city and address with "-"; for example, "P", "C" and "A" are stored
            // as "P-C-A".
            SpUtils.getInstance(context).putString(
                    "registence_add",
                    StringUtil.nullToEmpty(data.getRegistProvinceName()) + "-"
                            + StringUtil.nullToEmpty(data.getRegistCityName()) + "-"
                            + StringUtil.nullToEmpty(data.getRegistAddress()));
            SpUtils.getInstance(context).putString(
                    "add",
                    StringUtil.nullToEmpty(data.getContactProvinceName()) + "-"
                            + StringUtil.nullToEmpty(data.getContactCityName()) + "-"
                            + StringUtil.nullToEmpty(data.getContactAddress()));
            SpUtils.getInstance(context).putString("realname",
                    StringUtil.nullToEmpty(data.getRealName()));
            SpUtils.getInstance(context).putString(
                    "nativePlace",
                    StringUtil.nullToEmpty(data.getNativePlace()));
            // Each skill name is followed by "/", and the last character is then cut off: names
            // "a" and "b" build "a/b/" and store "a/b". The size check keeps substring from
            // receiving an end of -1 when the builder is empty.
            if (data.getSkillsCcie() != null
                    && data.getSkillsCcie().size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < data.getSkillsCcie().size(); i++) {
                    sb.append(data.getSkillsCcie().get(i).getSkillName()).append("/");
                }
                SpUtils.getInstance(context).putString("skillsCcie",
                        sb.toString().substring(0, sb.length() - 1));
            }
        }
    }

    /**
     * Stores the company name and picture URL; null data writes nothing.
     */
    public static void saveCompanyInfo(CompanyBaseInfo.DataBean data,
                                       Context context) {
        if (data != null) {
            SpUtils.getInstance(context).putString("companyName",
                    StringUtil.nullToEmpty(data.getCompanyName()));
            SpUtils.getInstance(context).putString("companyPicurl",
                    StringUtil.nullToEmpty(data.getCompanyPicurl()));
        }
    }

    /**
     * Exchanges the routed role's userCode for a new token. userCode is final because the callback
     * passes it on to dispatchByRoleType.
     */
    private void fetchToken(final String userCode) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            dismissDialog();
            ToastUtil.showNetworkError();
        } else {
            ShixiaobaoApi2.loginByUserCode(this, userCode,
                    new HttpCallback<TokenModel>() {
                        @Override
                        public void onSuccess(TokenModel response) {
                            handleTokenResult(response);
                        }

                        @Override
                        public void onFail(ApiException exception) {
                            dismissDialog();
                            handleEvent(exception.getCode());
                            Logger.error("get token fail", exception.getMessage());
                        }

                        public void handleTokenResult(TokenModel response) {
                            if (response.getStatus() == 200) {
                                // Replaces the token saved from the login reply and stores the
                                // clientId from the data block.
                                SpUtils.getInstance(App.getInstance())
                                        .putString("token",
                                                response.getToken());
                                SpUtils.getInstance(App.getInstance())
                                        .putString("clientId",
                                                response.getData().getClientId());
                                // routeByRole stored role_type before this request, so the profile
                                // request matches the routed role.
                                int roleType = SpUtils.getInstance(
                                        getApplicationContext()).getInt(
                                        "role_type");
                                dispatchByRoleType(roleType, userCode);
                            } else {
                                handleEventDone(response.getStatus());
                                dismissDialog();
                                ToastUtil.showToast(response.getMessage());
                            }
                        }
                    });
        }
    }

    // Role types 1-3 load the personal profile, 4-5 the company profile
    private void dispatchByRoleType(int type, String userCode) {
        switch (type) {
            case 1:
                fetchUserInfo(userCode);
                break;
            case 2:
                fetchUserInfo(userCode);
                break;
            case 3:
                fetchUserInfo(userCode);
                break;
            case 4:
                fetchCompanyInfo(userCode);
                break;
            case 5:
                fetchCompanyInfo(userCode);
                break;
            default:
                break;
        }
    }

}
