/*
 * Shows the signed-in user's profile. initViews finds the views, then reads role_type from SpUtils
 * to choose both the name label and which of two loaders runs. Each loader checks the network,
 * shows a progress dialog and calls a ShoppingApi endpoint with the stored userCode and role_type.
 * Its callback closes the dialog and, on status 200, passes the data to showPersonInfo, which
 * fills the views, shows empty text for null strings and masks the ID number. The activity is
 * pushed onto ActivityStack on create and popped on destroy.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.super_mall.bean.PersonInfoBean;

public class MallPersonInfoActivity extends BaseActivity {

    /**
     * These views are filled only by showPersonInfo after a successful load; until then they keep
     * whatever the layout gives them.
     */
    private CircleImageView iconView;
    private TextView nameView;
    private TextView roleView;
    private TextView stayYearView;
    private TextView mobileView;
    private TextView idNumberView;
    private TextView sexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_person_info;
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
    protected void handleIntentExtras(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        titleText.setText("个人资料");
        iconView = (CircleImageView) findViewById(R.id.iv_person_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        roleView = (TextView) findViewById(R.id.tv_role_type);
        stayYearView = (TextView) findViewById(R.id.tv_stay_year);
        mobileView = (TextView) findViewById(R.id.tv_mobile_number);
        idNumberView = (TextView) findViewById(R.id.tv_id_number);
        sexView = (TextView) findViewById(R.id.tv_sex);
        TextView nameType = (TextView) findViewById(R.id.tv_name_type);
        // A role_type of 2 loads through the team endpoint and 3 through the manager endpoint; any
        // other value leaves the label unset and sends no request.
        switch (SpUtils.getInstance(this).getInt("role_type")) {
            case 2:
                nameType.setText("班组承包人");
                loadTeamLeaderInfo();
                break;
            case 3:
                nameType.setText("项目经理");
                loadProjectManagerInfo();
                break;
        }
    }

    private void loadProjectManagerInfo() {
        // Without a network the method stops after a toast, before the progress dialog opens, so
        // there is nothing to dismiss.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            return;
        }
        showProgressDialog("加载中...");
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                PersonInfoBean info = (PersonInfoBean) result;
                handlePersonInfo(info);
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }

            // Both outcomes dismiss the dialog first; status 200 shows the data, 403 goes to
            // onTokenExpired, and any other status goes to handleEventDone and toasts the server
            // message.
            public void handlePersonInfo(PersonInfoBean bean) {
                dismissDialog();
                if (bean.getStatus() == 200) {
                    showPersonInfo(bean.getData());
                    return;
                }
                if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }
        };
        // role_type is sent as a string, so a stored 3 becomes "3".
        ShoppingApi.getUserCenterManager(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getInt("role_type") + "", callback);
    }

    /**
     * Follows the same steps as loadProjectManagerInfo; only the endpoint differs,
     * getUserCenterTeam instead of getUserCenterManager.
     */
    private void loadTeamLeaderInfo() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            return;
        }
        showProgressDialog("加载中...");
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                PersonInfoBean info = (PersonInfoBean) result;
                handlePersonInfo(info);
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }

            public void handlePersonInfo(PersonInfoBean bean) {
                dismissDialog();
                if (bean.getStatus() == 200) {
                    showPersonInfo(bean.getData());
                    return;
                }
                if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }
        };
        ShoppingApi.getUserCenterTeam(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getInt("role_type") + "", callback);
    }

    private void showPersonInfo(PersonInfoBean.DataBean data) {
        // The portrait drawable shows while the URL loads and again if loading fails; dontAnimate
        // skips Glide's fade-in.
        Glide.with(this).load(data.getHeadIconUrl()).dontAnimate().placeholder(R.mipmap.img_portrait)
                .error(R.mipmap.img_portrait).into(iconView);
        nameView.setText(data.getRealName() == null ? "" : data.getRealName());
        roleView.setText(data.getUserRole() == null ? "" : data.getUserRole());
        stayYearView.setText(DateUtils.formatDaysOrYears(data.getStayYear()));
        mobileView.setText(data.getPhoneNumber() == null ? "" : data.getPhoneNumber());
        // A null ID number leaves this view unchanged. For example, a six-character value abc123
        // becomes a****3. A one-character value keeps its only character because index 0 is also
        // len - 1, and an empty value gives empty text.
        if (data.getIdcardNum() != null) {
            // Mask every character of the ID number except the first and the last
            char[] idChars = data.getIdcardNum().toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = idChars.length; i < len; i++) {
                if (i == 0 || i == len - 1) {
                    sb.append(String.valueOf(idChars[i]));
                } else {
                    sb.append("*");
                }
            }
            idNumberView.setText(sb);
        }
        // A sex of 0 shows the female label; every other value shows the male label.
        sexView.setText(data.getSex() == 0 ? "女" : "男");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop();
    }
}
