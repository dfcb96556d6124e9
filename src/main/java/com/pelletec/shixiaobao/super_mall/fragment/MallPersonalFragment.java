/*
 * Builds the mall's personal-centre screen: order shortcuts, collection, personal and company
 * info, a customer-phone dialog, and a cover-flow carousel of projects. In initView, the role_type
 * saved in SpUtils chooses which ShoppingApi request loads the projects and which entries are
 * hidden. Each project callback sends a 200 status to setupCoverFlow and a 403 to onTokenExpired;
 * other statuses and request failures show the empty layout. setupCoverFlow stores the project
 * code of the first item, and later of the selected item, in SpUtils under MALL_PROJECT_CODE. For
 * role 5, a team list is also loaded, and the team picked from it in MallGroupListActivity reloads
 * the carousel through onActivityResult.
 */
package com.pelletec.shixiaobao.super_mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.view.BottomText;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.super_mall.adapter.PersonalGroupAdapter;
import com.pelletec.shixiaobao.super_mall.activity.MallCollectActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallCompanyInfoActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallGroupListActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallMineOrderActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallMineOrderCompanyActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallPersonInfoActivity;
import com.pelletec.shixiaobao.super_mall.bean.MallGroupListBean;
import com.pelletec.shixiaobao.super_mall.bean.MallPersonGroup;
import com.pelletec.shixiaobao.super_mall.bean.MallPersonGroup2;
import com.dalong.francyconverflow.FancyCoverFlow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * T is the element type of the carousel list, either MallPersonGroup.DataBean or
 * MallPersonGroup2.DataBean depending on the role, so each callback casts its data to List<T>
 * unchecked, and setupCoverFlow casts the elements back.
 */
public class MallPersonalFragment<T> extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private FancyCoverFlow fancyCoverFlow;
    private LinearLayout emptyLayout;
    /**
     * The host activity, captured in onCreateView and used for SpUtils access, the adapter and the
     * later requests.
     */
    private Context mContext;
    /**
     * Counts onItemSelected calls for the whole life of the fragment and is never reset, so after
     * the carousel is rebuilt from onActivityResult the count is already past 2.
     */
    private int selectCount = 1;
    private TextView groupNameText;
    /**
     * Replaced, not appended to, by a successful team-list response. It is handed to
     * MallGroupListActivity and indexed by the position that activity returns.
     */
    private List<MallGroupListBean.DataBean> groupList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_material_personal, container, false);
        mContext = getHostActivity();
        initView(view);
        // A clickable root consumes taps on its empty areas, so they are not delivered to views
        // lying behind this fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    protected Call[] getRequests() {
        // Returns an empty array, because the requests here are started from initView rather than
        // registered through this hook.
        return new Call[0];
    }

    /**
     * Left empty; the content is fetched each time the view is created, through initView.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finds the views and attaches this fragment as click listener, then lets the saved role
     * decide which project request runs and which entries disappear.
     */
    private void initView(View view) {
        RelativeLayout RlCollect = (RelativeLayout) view.findViewById(R.id.rl_mall_personal_collect);
        RelativeLayout RlInfo = (RelativeLayout) view.findViewById(R.id.rl_mall_personal_info);
        RlInfo.setOnClickListener(this);
        RelativeLayout RlCompanyInfo = (RelativeLayout) view.findViewById(R.id.rl_mall_company_info);
        RlCompanyInfo.setOnClickListener(this);
        RelativeLayout RlTel = (RelativeLayout) view.findViewById(R.id.rl_mall_personal_tel);
        TextView title = (TextView) view.findViewById(R.id.toolbar_top_title_tv);
        groupNameText = (TextView) view.findViewById(R.id.mall_group);
        groupNameText.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        title.setText("个人中心");
        title.setTextColor(getResources().getColor(R.color.white));
        BottomText allOrdersBt = (BottomText) view.findViewById(R.id.bt_all_orders);
        allOrdersBt.setOnClickListener(this);
        BottomText notPayBt = (BottomText) view.findViewById(R.id.bt_not_pay);
        notPayBt.setOnClickListener(this);
        BottomText unFilledBt = (BottomText) view.findViewById(R.id.bt_unfilled_orders);
        unFilledBt.setOnClickListener(this);
        BottomText unReceviedBt = (BottomText) view.findViewById(R.id.bt_unrecevied_orders);
        unReceviedBt.setOnClickListener(this);
        fancyCoverFlow = (FancyCoverFlow) view.findViewById(R.id.fancy_mall_personal);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        RlCollect.setOnClickListener(this);
        RlTel.setOnClickListener(this);
        // getInt("role_type") is read on every check in this class rather than cached, so the
        // branches here, in setupCoverFlow and in onClick all follow whatever value SpUtils holds
        // at that moment.
        switch (SpUtils.getInstance(getHostActivity()).getInt("role_type")) {
            case 2:
                loadRoleTwoGroups();
                RlCompanyInfo.setVisibility(View.GONE);
                break;
            case 3:
                loadRoleThreeGroups();
                RlCompanyInfo.setVisibility(View.GONE);
                break;
            // Role 4 hides the unpaid-orders button, personal info and collection but keeps
            // company info, and loads company projects as MallPersonGroup2 beans.
            case 4:
                loadRoleFourGroups();
                notPayBt.setVisibility(View.GONE);
                RlInfo.setVisibility(View.GONE);
                RlCollect.setVisibility(View.GONE);
                break;
            // Role 5 hides the same entries as role 4 and shows the team name as a picker. It
            // starts two independent requests: the team list for that picker, and the projects for
            // the user's own code.
            case 5:
                notPayBt.setVisibility(View.GONE);
                RlInfo.setVisibility(View.GONE);
                RlCollect.setVisibility(View.GONE);
                groupNameText.setVisibility(View.VISIBLE);
                loadGroupList();
                loadRoleFiveGroups();
                break;
            // Any other role starts no request, so the carousel and empty layout keep the
            // visibility the layout file gives them.
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of the result Intent is checked; a missing position extra selects
        // index 0. The team name is updated at once, before the new project list arrives.
        if (data != null) {
            int position = data.getIntExtra("position", 0);
            groupNameText.setText(groupList.get(position).getTeamUserName());
            // The chosen team's projects fill the cover flow, which saves MALL_PROJECT_CODE.
            ShoppingApi.getProjectInfoByUnitCodeOrTeamUserCode(getHostActivity(), groupList.get(position).getTeamUserCode(), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), new LoadRoleFiveCallback());
        }
    }

    /**
     * Fills the role-5 team picker. A failure is logged and passed to handleErrorCode but leaves
     * the carousel views untouched.
     */
    private class LoadGroupListCallback extends HttpCallback {

        @Override
        public void onSuccess(Object o) {
            handleTeamGroups((MallGroupListBean) o);
        }

        @Override
        public void onFailure(ApiException e) {
            handleErrorCode(e.getCode());
            Logger.error(e.getMessage());
        }

        public void handleTeamGroups(MallGroupListBean teamGroups) {
            if (teamGroups.getStatus() == 200) {
                // A null or empty team list leaves both the displayed name and groupList as they
                // were, so the picker then opens with whatever list was held before.
                if (teamGroups.getData() != null && teamGroups.getData().size() != 0) {
                    groupNameText.setText(teamGroups.getData().get(0).getTeamUserName());
                    // The first team's name is shown as the default label, matching index 0, which
                    // onActivityResult also uses when no position comes back.
                    groupList = teamGroups.getData();
                }
            } else if (teamGroups.getStatus() == 403) {
                // On 403 the visibility of the carousel and empty layout is left unchanged; only
                // onTokenExpired runs.
                onTokenExpired();
            } else {
                handleEventDone(teamGroups.getStatus());
            }
        }
    }

    private void loadGroupList() {
        LoadGroupListCallback callback = new LoadGroupListCallback();
        ShoppingApi.getTeamInfoByUnitCode(getHostActivity(), SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), callback);
    }

    /**
     * Handles MallPersonGroup responses both for the user's own projects and for a team chosen in
     * onActivityResult, which reuses this class for the reload.
     */
    private class LoadRoleFiveCallback extends HttpCallback {

        @Override
        public void onSuccess(Object o) {
            handlePersonGroups((MallPersonGroup) o);
        }

        @Override
        public void onFailure(ApiException e) {
            handleErrorCode(e.getCode());
            Logger.error(e.getMessage());
            emptyLayout.setVisibility(View.VISIBLE);
            fancyCoverFlow.setVisibility(View.GONE);
        }

        public void handlePersonGroups(MallPersonGroup personGroups) {
            if (personGroups.getStatus() == 200) {
                setupCoverFlow((List<T>) personGroups.getData());
            } else if (personGroups.getStatus() == 403) {
                onTokenExpired();
            } else {
                handleEventDone(personGroups.getStatus());
                emptyLayout.setVisibility(View.VISIBLE);
                fancyCoverFlow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the user's own code, while onActivityResult sends a team user code to the same
     * endpoint with the same role.
     */
    private void loadRoleFiveGroups() {
        LoadRoleFiveCallback callback = new LoadRoleFiveCallback();
        ShoppingApi.getProjectInfoByUnitCodeOrTeamUserCode(getHostActivity(), SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), callback);
    }

    private class LoadRoleFourCallback extends HttpCallback {

        @Override
        public void onSuccess(Object o) {
            handleCompanyGroups((MallPersonGroup2) o);
        }

        @Override
        public void onFailure(ApiException e) {
            Logger.error(e.getMessage());
            emptyLayout.setVisibility(View.VISIBLE);
            fancyCoverFlow.setVisibility(View.GONE);
        }

        public void handleCompanyGroups(MallPersonGroup2 companyGroups) {
            if (companyGroups.getStatus() == 200) {
                // setupCoverFlow decides visibility, for an empty list and for data.
                setupCoverFlow((List<T>) companyGroups.getData());
            } else if (companyGroups.getStatus() == 403) {
                onTokenExpired();
            } else {
                handleEventDone(companyGroups.getStatus());
                emptyLayout.setVisibility(View.VISIBLE);
                fancyCoverFlow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The company request's callback yields MallPersonGroup2 beans, which matches the non-2/5
     * branch of the casts in setupCoverFlow.
     */
    private void loadRoleFourGroups() {
        LoadRoleFourCallback callback = new LoadRoleFourCallback();
        ShoppingApi.getCompanyProjectInfo(getHostActivity(), SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), callback);
    }

    private class LoadRoleThreeCallback extends HttpCallback {

        @Override
        public void onSuccess(Object o) {
            handleStaffGroups((MallPersonGroup2) o);
        }

        @Override
        public void onFailure(ApiException e) {
            handleErrorCode(e.getCode());
            Logger.error(e.getMessage());
            emptyLayout.setVisibility(View.VISIBLE);
            fancyCoverFlow.setVisibility(View.GONE);
        }

        public void handleStaffGroups(MallPersonGroup2 staffGroups) {
            if (staffGroups.getStatus() == 200) {
                setupCoverFlow((List<T>) staffGroups.getData());
            } else if (staffGroups.getStatus() == 403) {
                onTokenExpired();
            } else {
                handleEventDone(staffGroups.getStatus());
                emptyLayout.setVisibility(View.VISIBLE);
                fancyCoverFlow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Role 3 uses the manager endpoint, and its MallPersonGroup2 beans also fall into the non-2/5
     * cast branch in setupCoverFlow.
     */
    private void loadRoleThreeGroups() {
        LoadRoleThreeCallback callback = new LoadRoleThreeCallback();
        ShoppingApi.getManagerProjectInfo(getHostActivity(), SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), callback);
    }


    private class LoadRoleTwoCallback extends HttpCallback {

        @Override
        public void onSuccess(Object o) {
            handleRoleTwoGroups((MallPersonGroup) o);
        }

        @Override
        public void onFailure(ApiException e) {
            handleErrorCode(e.getCode());
            Logger.error(e.getMessage());
            emptyLayout.setVisibility(View.VISIBLE);
            fancyCoverFlow.setVisibility(View.GONE);
        }

        public void handleRoleTwoGroups(MallPersonGroup roleTwoGroups) {
            if (roleTwoGroups.getStatus() == 200) {
                setupCoverFlow((List<T>) roleTwoGroups.getData());
            } else if (roleTwoGroups.getStatus() == 403) {
                onTokenExpired();
            } else {
                handleEventDone(roleTwoGroups.getStatus());
                emptyLayout.setVisibility(View.VISIBLE);
                fancyCoverFlow.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Role 2 yields MallPersonGroup beans, matching the role 2/5 cast branch in setupCoverFlow; a
     * role mapped to the wrong bean type would fail with a ClassCastException there.
     */
    private void loadRoleTwoGroups() {
        LoadRoleTwoCallback callback = new LoadRoleTwoCallback();
        ShoppingApi.getTeamProjectInfo(getHostActivity(), SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), callback);
    }

    /**
     * Shared by all four project callbacks. It toggles the empty layout against the carousel,
     * saves a default project code, configures the carousel, and installs the listener that keeps
     * MALL_PROJECT_CODE in step with the selection.
     */
    private void setupCoverFlow(final List<T> list) {

        // Null and an empty list are treated alike, which also keeps the later modulo by
        // list.size() from dividing by zero.
        if (list == null || list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            fancyCoverFlow.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            fancyCoverFlow.setVisibility(View.VISIBLE);
            // The bean class must be chosen by role because the two response types have separate
            // DataBean classes. The first item's code is saved immediately, so a value exists even
            // before any selection is made.
            if (SpUtils.getInstance(getHostActivity()).getInt("role_type") == 2 || SpUtils.getInstance(getHostActivity()).getInt("role_type") == 5) {
                SpUtils.getInstance(mContext).putString("MALL_PROJECT_CODE", ((MallPersonGroup.DataBean) list.get(0)).getProjectCode());
            } else {
                SpUtils.getInstance(mContext).putString("MALL_PROJECT_CODE", ((MallPersonGroup2.DataBean) list.get(0)).getProjectCode());
            }
            PersonalGroupAdapter personalGroupAdapter = new PersonalGroupAdapter<>(mContext, list);
            fancyCoverFlow.setAdapter(personalGroupAdapter);
            personalGroupAdapter.notifyDataSetChanged();
            // Items off the centre are drawn at half alpha, half saturation and 0.6 scale.
            fancyCoverFlow.setUnselectedAlpha(0.5f);
            fancyCoverFlow.setUnselectedSaturation(0.5f);
            fancyCoverFlow.setUnselectedScale(0.6f);
            // FancyCoverFlow is a Gallery, where negative spacing makes neighbouring items
            // overlap.
            fancyCoverFlow.setSpacing(-50);
            fancyCoverFlow.setMaxRotation(0);
            fancyCoverFlow.setScaleDownGravity(0.6f);
            fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
            // Start near the middle, aligned to the first item, so the flow can scroll both ways
            int position = Integer.MAX_VALUE / 2;
            // For example, MAX_VALUE / 2 is 1073741823. With 4 items the remainder is 3, giving
            // 1073741820, which maps back to item 0 through the modulo in onItemSelected.
            int newPosition = position - position % list.size();
            fancyCoverFlow.setSelection(newPosition);

            fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter position grows without bound, so it is folded into the list.
                    // With 4 items, position 1073741821 gives pos 1, the second project.
                    int pos = position % list.size();
                    if (list.size() > 1) {
                        // With one item nothing is ever written here, and the code saved above
                        // stands. With more items, the first two selection callbacks write nothing
                        // and each one after them overwrites MALL_PROJECT_CODE.
                        if (selectCount > 2) {
                            if (SpUtils.getInstance(getHostActivity()).getInt("role_type") == 2 || SpUtils.getInstance(getHostActivity()).getInt("role_type") == 5) {
                                SpUtils.getInstance(mContext).putString("MALL_PROJECT_CODE", ((MallPersonGroup.DataBean) list.get(pos)).getProjectCode());
                            } else {
                                SpUtils.getInstance(mContext).putString("MALL_PROJECT_CODE", ((MallPersonGroup2.DataBean) list.get(pos)).getProjectCode());
                            }
                        }
                    }
                    selectCount++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_all_orders:
                // Roles 4 and 5 open the company order screen, where tabs 0, 1 and 2 are all,
                // unfilled and unreceived. Other roles open the personal order screen, where tab 1
                // is unpaid and the same three sit at 0, 2 and 3.
                if (SpUtils.getInstance(mContext).getInt("role_type") == 5 || SpUtils.getInstance(mContext).getInt("role_type") == 4) {
                    Intent intent = new Intent(getHostActivity(), MallMineOrderCompanyActivity.class);
                    intent.putExtra("fragmentIndex", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getHostActivity(), MallMineOrderActivity.class);
                    intent.putExtra("fragmentIndex", 0);
                    startActivity(intent);
                }
                break;
            // Always opens the personal order screen at tab 1, since roles 4 and 5 hide this
            // button.
            case R.id.bt_not_pay:
                Intent intent = new Intent(getHostActivity(), MallMineOrderActivity.class);
                intent.putExtra("fragmentIndex", 1);
                startActivity(intent);
                break;
            case R.id.bt_unfilled_orders:
                if (SpUtils.getInstance(mContext).getInt("role_type") == 5 || SpUtils.getInstance(mContext).getInt("role_type") == 4) {
                    Intent intent2 = new Intent(getHostActivity(), MallMineOrderCompanyActivity.class);
                    intent2.putExtra("fragmentIndex", 1);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getHostActivity(), MallMineOrderActivity.class);
                    intent2.putExtra("fragmentIndex", 2);
                    startActivity(intent2);
                }
                break;
            case R.id.bt_unrecevied_orders:
                if (SpUtils.getInstance(mContext).getInt("role_type") == 5 || SpUtils.getInstance(mContext).getInt("role_type") == 4) {
                    Intent intent2 = new Intent(getHostActivity(), MallMineOrderCompanyActivity.class);
                    intent2.putExtra("fragmentIndex", 2);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getHostActivity(), MallMineOrderActivity.class);
                    intent2.putExtra("fragmentIndex", 3);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_mall_personal_collect:
                startActivity(new Intent(getHostActivity(), MallCollectActivity.class));
                break;
            case R.id.rl_mall_personal_info:
                startActivity(new Intent(getHostActivity(), MallPersonInfoActivity.class));
                break;
            case R.id.rl_mall_company_info:
                startActivity(new Intent(getHostActivity(), MallCompanyInfoActivity.class));
                break;
            case R.id.rl_mall_personal_tel:
                showDialog();
                break;
            case R.id.mall_group:
                Intent groupIntent = new Intent(getHostActivity(), MallGroupListActivity.class);
                // The list goes through the Intent as Serializable, so its runtime list type and
                // its beans must be serializable for the extra to be written.
                groupIntent.putExtra("GroupList", (Serializable) groupList);
                // Request code 1; onActivityResult reads the returned position without comparing
                // this code.
                startActivityForResult(groupIntent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a two-button dialog with the customer phone number as its content; only the right
     * button gets a listener here.
     */
    private void showDialog(){
        final CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(getContext());
        dialogBuilder.setTitle("客户电话");
        dialogBuilder.setLeftText("关闭");
        dialogBuilder.setRightText("拨打");
        dialogBuilder.setShowContent(true);
        dialogBuilder.setContent("400-123-4567");
        dialogBuilder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user. The new-task flag starts it as a separate task.
                Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-123-4567"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event on any view this listener is attached to.
        return true;
    }
}
