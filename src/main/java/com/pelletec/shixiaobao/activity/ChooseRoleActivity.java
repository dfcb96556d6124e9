/*
 * Lets a user who holds several roles pick one from a cover-flow carousel, then logs in as that
 * role and opens IndexActivity. handleIntentExtras turns the serialized role list from the intent
 * into carousel items and skips the three supplier roles. initViews builds one indicator dot per
 * item, plus the carousel and its listeners. Confirming with the button or a card click runs
 * saveRoleAndEnter, which stores the role type in SpUtils and calls requestToken. A successful
 * token response calls dispatchByRole, which reads the stored role type back and loads either
 * personal or company info before opening IndexActivity.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.ChooseRoleAdapter;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.application.App;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyBaseInfo;
import com.pelletec.shixiaobao.model.model_net.LoginBean;
import com.pelletec.shixiaobao.model.other.TokenModel;
import com.pelletec.shixiaobao.model.other.UserBaseInfo;
import com.pelletec.shixiaobao.role_group.model.Item;
import com.dalong.francyconverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择角色页面
 */

public class ChooseRoleActivity extends BaseActivity {
    /**
     * Carousel items built from roleList without the supplier roles. Each item keeps its index
     * into roleList, so positions in this list do not line up with roleList.
     */
    private List<Item> list = new ArrayList<>();
    private FancyCoverFlow coverFlow;
    private LinearLayout pointGroup;
    /**
     * Index of the dot currently marked selected. It starts at 0 to match the first dot, which
     * initViews selects.
     */
    private int lastDotIndex = 0;
    /**
     * Index into roleList, not into list, of the selected role. It stays 0 until the first
     * selection callback sets it from the item's pos.
     */
    private int pos;
    /**
     * Counts onItemSelected calls, starting from 1. Dots are switched only once it exceeds 2, so
     * the first two callbacks just record the dot index.
     */
    private int selectCount = 1;
    /**
     * Full role list as passed in the intent. saveRoleAndEnter reads names, codes and ids from it
     * by pos.
     */
    private List<LoginBean.DataBean.ListBean> roleList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_role;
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
        titleText.setText("请选择您登录的角色");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btn_ensure = (Button) findViewById(R.id.btn_ensure);
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRoleAndEnter();
            }
        });
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        // Builds one dot per carousel item, so list must already be filled when initViews runs; an
        // empty list adds no dots. Each dot is three dot-dimensions wide and one high. Every dot
        // after the first gets a left margin of two dot-dimensions, and only the first starts
        // selected.
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.selector_vp_dot);
            int size = getResources().getDimensionPixelSize(R.dimen.dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size * 3, size);
            if (i > 0) {
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dot) * 2;
                imageView.setSelected(false);
            } else {
                imageView.setSelected(true);
            }
            imageView.setLayoutParams(params);
            pointGroup.addView(imageView);
        }
        coverFlow = (FancyCoverFlow) findViewById(R.id.ff_role);
        final ChooseRoleAdapter adapter = new ChooseRoleAdapter(this, list);
        coverFlow.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Unselected cards are drawn at half opacity and half saturation and at 80% scale, with no
        // spacing or rotation between cards.
        coverFlow.setUnselectedAlpha(0.5f);
        coverFlow.setUnselectedSaturation(0.5f);
        coverFlow.setUnselectedScale(0.8f);
        coverFlow.setSpacing(0);
        coverFlow.setMaxRotation(0);
        coverFlow.setScaleDownGravity(0.2f);
        coverFlow.setActionDistance(Integer.MAX_VALUE);
        // Starting near the middle of a very large position range, rounded down to a multiple of
        // list.size(), makes position % size equal 0. That selects the first item, matching the
        // first dot. For example, with 4 items: 1073741823 % 4 = 3, so the position is 1073741820.
        // An empty list starts at position 0.
        int position = list.isEmpty() ? 0 : 1073741823 - 1073741823 % list.size();
        coverFlow.setSelection(position);
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item's own pos is used rather than the callback position, because list skips
                // supplier roles and the carousel position runs far past list's size.
                Item item = (Item) coverFlow.getSelectedItem();
                if (item != null) {
                    pos = item.getPos();
                }
                // Maps the carousel position back to a dot. With 4 items and position 1073741821,
                // the dot index is 1.
                int dotIndex = position % list.size();
                // From the third call on, the new dot is selected and the previous one cleared.
                // The first two calls only update lastDotIndex, so until then the first dot,
                // selected in initViews, stays lit.
                if (selectCount > 2) {
                    pointGroup.getChildAt(dotIndex).setSelected(true);
                    pointGroup.getChildAt(lastDotIndex).setSelected(false);
                    lastDotIndex = dotIndex;
                }
                lastDotIndex = dotIndex;
                selectCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A card click confirms the role already held in pos, the same as the button; the
                // clicked position itself is not used.
                saveRoleAndEnter();
            }
        });
    }

    /**
     * 保存并进入主界面
     */
    private void saveRoleAndEnter() {
        // Maps the role name to role_type 1 to 5 and writes it before calling requestToken,
        // because the token callback reads role_type back from SpUtils to choose the next request.
        // A name matching none of these cases requests no token.
        switch (roleList.get(pos).getRoleName()) {
            case "工人":
                SpUtils.getInstance(getApplicationContext()).putInt("role_type", 1);
                requestToken(roleList.get(pos).getUserCode());
                break;
            case "班组承包人":
                SpUtils.getInstance(getApplicationContext()).putInt("role_type", 2);
                requestToken(roleList.get(pos).getUserCode());
                break;
            case "项目经理":
                SpUtils.getInstance(getApplicationContext()).putInt("role_type", 3);
                requestToken(roleList.get(pos).getUserCode());
                break;
            case "建筑公司":
                SpUtils.getInstance(getApplicationContext()).putInt("role_type", 4);
                requestToken(roleList.get(pos).getUserCode());
                break;
            case "分包班组单位":
                SpUtils.getInstance(getApplicationContext()).putInt("role_type", 5);
                requestToken(roleList.get(pos).getUserCode());
                break;
        }
        // These writes happen for every role name, including names that match no case above. Null
        // names and codes are passed through StringUtil.safeString before they are stored.
        SpUtils.getInstance(this).putBoolean("isFirstCollect", true);
        SpUtils.getInstance(this).putString("rolename", StringUtil.safeString(roleList.get(pos).getRoleName()));
        SpUtils.getInstance(this).putString("userCode", StringUtil.safeString(roleList.get(pos).getUserCode()));
        SpUtils.getInstance(this).putInt("role_id", roleList.get(pos).getRoleId());
    }

    /**
     * 请求个人主页信息
     */
    private void loadUserInfo(String userCode) {
        // Without a network, the loading dialog opened by requestToken is closed, a no-network
        // toast is shown, and no request is made.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            dismissDialog();
            ToastUtil.showNoNetwork();
        } else {
            ShixiaobaoApi2.getPersonalHomepage(this, userCode, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleUserInfo((UserBaseInfo) data);
                }

                public void handleUserInfo(UserBaseInfo data) {
                    dismissDialog();
                    if (data != null) {
                        // Status 200 saves the personal details through LoginActivity and replaces
                        // this screen with IndexActivity, and 403 goes to onTokenExpired. Any
                        // other status is passed to handleEventDone and the server message is
                        // shown. A null response only closes the dialog.
                        if (data.getStatus() == 200) {
                            LoginActivity.saveUserDetails(data.getData(), ChooseRoleActivity.this);
                            Intent intent = new Intent(ChooseRoleActivity.this, IndexActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (data.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(data.getStatus());
                            ToastUtil.showToast(data.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // A request failure closes the dialog, logs the message and passes the error
                    // code to handleEvent.
                    dismissDialog();
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                }
            });
        }
    }

    /**
     * 请求企业主页信息
     */
    private void loadCompanyInfo(String userCode) {
        // Same flow as loadUserInfo, used for the company role types.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            dismissDialog();
            ToastUtil.showNoNetwork();
        } else {
            ShixiaobaoApi2.getCompanyUserInfo(this, userCode, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleCompanyInfo((CompanyBaseInfo) data);
                }

                public void handleCompanyInfo(CompanyBaseInfo data) {
                    dismissDialog();
                    if (data != null) {
                        // On status 200 the company info is saved through
                        // LoginActivity.saveCompanyInfo before IndexActivity opens; 403 and the
                        // other statuses are handled as in loadUserInfo.
                        if (data.getStatus() == 200) {
                            LoginActivity.saveCompanyInfo(data.getData(), ChooseRoleActivity.this);
                            Intent intent = new Intent(ChooseRoleActivity.this, IndexActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (data.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(data.getStatus());
                            ToastUtil.showToast(data.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    dismissDialog();
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                }
            });
        }
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        // The intent must carry the role list under the key roleList, since the loop below reads
        // its size directly.
        roleList = (List<LoginBean.DataBean.ListBean>) getIntent().getSerializableExtra("roleList");
        for (int i = 0; i < roleList.size(); i++) {
            // The three supplier roles are left out of the carousel, and each remaining item keeps
            // i as pos. For example, roleList [工人, 材料供应商, 项目经理] gives two items with pos 0 and 2,
            // so choosing the second card sets pos to 2.
            if (roleList.get(i).getRoleName().equals("材料供应商") ||
                    roleList.get(i).getRoleName().equals("设备供应商") ||
                    roleList.get(i).getRoleName().equals("设施供应商")) {
                continue;
            }
            Item item = new Item();
            item.setPos(i);
            item.setSelected(false);
            item.setName(roleList.get(i).getRoleName());
            list.add(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in ActivityStack; onDestroy removes it again.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the carousel items and unregisters the screen from ActivityStack after the base
        // class has handled destruction.
        list.clear();
        list = null;
        ActivityStack.getInstance().remove(this);
    }

    /**
     * 请求Token
     *
     * @param userCode 用户个人信息唯一标识
     */
    private void requestToken(final String userCode) {
        // Without a network only a toast is shown. No loading dialog has been opened yet, so
        // nothing needs dismissing.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            // The dialog opened here stays up through the token request and the info request that
            // follows. It is closed by the info request's callbacks or by a failed token response.
            showLoadingDialog();
            ShixiaobaoApi2.loginByUserCode(ChooseRoleActivity.this, userCode, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleToken((TokenModel) data);
                }

                public void handleToken(TokenModel data) {
                    // On status 200 the token and clientId are stored. role_type, written by
                    // saveRoleAndEnter before this request, then picks the next request. Any other
                    // status closes the dialog and shows the server message.
                    if (data.getStatus() == 200) {
                        SpUtils.getInstance(App.getInstance()).putString("token", data.getToken());
                        SpUtils.getInstance(App.getInstance()).putString("clientId", data.getData().getClientId());
                        //根据roleType来分发到相应的登录接口
                        int roleType = SpUtils.getInstance(getApplicationContext()).getInt("role_type");
                        dispatchByRole(roleType, userCode);
                    } else {
                        dismissDialog();
                        ToastUtil.showToast(data.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // A failure closes the dialog, passes the error code to handleEvent and logs
                    // the message.
                    dismissDialog();
                    handleEvent(e.getCode());
                    Logger.e("get token fail", e.getMessage());
                }
            });
        }
    }

    /**
     * 根据角色分发
     */
    private void dispatchByRole(int roleType, String userCode) {
        // Types 1 to 3 (工人, 班组承包人, 项目经理) load personal info, and types 4 and 5 (建筑公司, 分包班组单位) load
        // company info. Any other value starts no request.
        switch (roleType) {
            case 1:
                loadUserInfo(userCode);
                break;
            case 2:
                loadUserInfo(userCode);
                break;
            case 3:
                loadUserInfo(userCode);
                break;
            case 4:
                loadCompanyInfo(userCode);
                break;
            case 5:
                loadCompanyInfo(userCode);
                break;
        }
    }
}
