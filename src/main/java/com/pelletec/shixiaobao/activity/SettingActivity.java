/*
 * Settings screen under a titled top bar. It shows the phone number saved in preferences and sends
 * each row to its own screen. Changing the phone number opens a dialog that offers to dial
 * customer service. Logout checks the network, shows a progress dialog and calls the logout API
 * with the stored username, the token and the platform "android". On status 200 it clears all
 * preferences, opens login, posts "finish" on EventBus and closes itself.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.other.PublishModel;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {


    /**
     * Only the password row assigns this field. The other rows build local intents.
     */
    private Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void initViews() {
        titleText.setText("设置");
        ((TextView) findViewById(R.id.tv_phone_num)).setText(SpUtils.getInstance(SettingActivity.this).getString("user_phone"));
        ((TextView) findViewById(R.id.tv_change_phone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number cannot be changed here; the dialog only shows the customer
                // service number and offers to call it.
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(SettingActivity.this);
                builder.setTitle("温馨提示");
                builder.setLeftText("拨打电话");
                builder.setRightText("取消");
                builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.e("拨打电话---");
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed.
                        intent.setAction(Intent.ACTION_DIAL);
                        // The same customer_service string resource feeds both the dial URI and
                        // the dialog text, so the two always match.
                        intent.setData(Uri.parse("tel:" + SettingActivity.this.getString(R.string.customer_service)));
                        startActivity(intent);
                    }
                });
                builder.setShowContent(true);
                builder.setContent("若想更换手机号，\n请联系客服：" + SettingActivity.this.getString(R.string.customer_service));
                builder.create().show();
            }
        });
        ((TextView) findViewById(R.id.tv_feedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
            }
        });
        ((TextView) findViewById(R.id.tv_about_us)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
            }
        });
        ((TextView) findViewById(R.id.tv_pwd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.tv_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, UpdateAppActivity.class));
            }
        });
        ((TextView) findViewById(R.id.tv_change_server)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ((Button) findViewById(R.id.btn_login_out)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked before the progress dialog appears, so an offline tap
                // never leaves a dialog showing.
                if (!NetworkUtil.isNetworkAvailable(SettingActivity.this)) {
                    ToastUtil.showNoNetwork();
                } else {
                    showProgressDialog("正在退出登录...");
                    // The username preference is read from the application context, and the token
                    // comes from NetworkUtil.
                    ShixiaobaoApi2.logOut(SettingActivity.this, SpUtils.getInstance(SettingActivity.this
                                    .getApplicationContext()).getString("username"),
                            NetworkUtil.getToken(SettingActivity.this.getApplicationContext())
                            , "android", new HttpCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    handleResponse((PublishModel) data);
                                }

                                public void handleResponse(PublishModel logoutModel) {
                                    // The progress dialog is dismissed before the status is
                                    // examined, so it closes on every response path.
                                    dismissDialog();
                                    if (logoutModel.getStatus() == 200) {
                                        ToastUtil.showToast("成功退出登录");
                                        // Clearing wipes every stored preference, including the
                                        // saved phone and username, before the login screen
                                        // starts.
                                        SpUtils.getInstance(SettingActivity.this).clear();
                                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                        // Posts the plain string "finish" on the default EventBus
                                        // for any subscribers. It is sent after login has been
                                        // started and before this screen closes.
                                        EventBus.getDefault().post("finish");
                                        finish();
                                    } else if (logoutModel.getStatus() == 403) {
                                        // Status 403 goes to the base class's token-expiry
                                        // handling.
                                        onTokenExpired();
                                    } else {
                                        handleEvent(logoutModel.getStatus());
                                        ToastUtil.showToast(logoutModel.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(ApiException e) {
                                    // On failure the dialog is closed, the exception code goes to
                                    // the base handler, and a generic network-error toast is shown
                                    // whatever the cause.
                                    dismissDialog();
                                    handleEventDone(e.getCode());
                                    ToastUtil.showToast("网络异常");
                                    Logger.e(e.getMessage());
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
    }

}
