/*
 * Shows a pull-to-refresh list of partner shops for the logged-in user, filtered by project and,
 * for role type 2, also by team. onCreateView sets up the views, puts the stored shop type into
 * the shared query map, then sends the shop, project and (role 2 only) team requests; their
 * callbacks fill shopList, projectList and groupList. A tap on a selector builds a label list
 * whose first entry means "no filter" and shows it in a popup. The chosen entry edits map or
 * teamMap and reloads shops. Because refresh, retry and selection all call loadShops with the same
 * map, the current filters carry through every reload.
 */
package com.pelletec.shixiaobao.super_mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.super_mall.adapter.ShopListAdapter;
import com.pelletec.shixiaobao.super_mall.adapter.ShoppingTextAdapter;
import com.pelletec.shixiaobao.super_mall.activity.MallShopActivity;
import com.pelletec.shixiaobao.super_mall.bean.MallPartnerGroupBean;
import com.pelletec.shixiaobao.super_mall.bean.PartnerProjectListBean;
import com.pelletec.shixiaobao.super_mall.bean.ShopListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MallPartnerFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView groupProjectText;
    private TextView groupText;
    private TextView projectText;
    private LinearLayout topLayout;
    private BGARefreshLayout refreshLayout;
    private RecyclerView mallPartnerRecycler;
    private StatusLayoutHelper stateViewHelper;
    private PopupWindow dropdownPopup;
    /**
     * Shops from the latest successful response; item clicks index into this list, so it must stay
     * in step with the adapter built from it.
     */
    private List<ShopListBean.DataBean> shopList;
    private ShopListAdapter shopAdapter;
    private Context mContext;
    /**
     * Null until the project request succeeds; dropdown position p (p > 0) maps to index p - 1
     * because the popup list has one leading placeholder entry.
     */
    private List<PartnerProjectListBean.DataBean> projectList;
    /**
     * Null until the team request succeeds; indexed the same way as projectList, with position p
     * mapping to index p - 1.
     */
    private List<MallPartnerGroupBean.DataBean> groupList;
    /**
     * Query parameters for the shop list: shopType is always present, while projectCode and teamId
     * appear only while that filter is chosen.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Query parameters for the team list; it holds only projectCode, so teams are narrowed to the
     * chosen project.
     */
    private Map<String, String> teamMap = new HashMap<>();
    /**
     * Records which selector opened the current popup, so the popup's click handler knows whether
     * the position refers to a project or a team.
     */
    private boolean isProject = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_parterner, container, false);
        mContext = getActivity();
        initViews(view);
        // shopType must be in map before the first loadShops, since every later reload reuses this
        // map instead of building a new one.
        map.put("shopType", String.valueOf(SpUtils.getInstance(mContext).getInt("type")));
        loadShops(map);
        loadProjects();
        // Role type 2 gets the top bar with separate project and team selectors and needs the team
        // list; other roles get only the single project text.
        if (SpUtils.getInstance(mContext).getInt("role_type") == 2) {
            topLayout.setVisibility(View.VISIBLE);
            projectText.setVisibility(View.GONE);
            loadPartnerGroups(teamMap);
        } else {
            topLayout.setVisibility(View.GONE);
            projectText.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * The parameter shadows the field map; callers pass teamMap here. On a non-200 response
     * groupList keeps its previous value.
     */
    private void loadPartnerGroups(Map<String, String> map) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                handleGroupResponse((MallPartnerGroupBean) response);
            }

            public void handleGroupResponse(MallPartnerGroupBean partnerGroupBean) {
                // 200 stores the list, 403 goes to the token-expired handling, and any other
                // status is passed to handleEventDone and shown as a toast.
                if (partnerGroupBean.getStatus() == 200) {
                    groupList = partnerGroupBean.getData();
                } else if (partnerGroupBean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(partnerGroupBean.getStatus());
                    ToastUtil.showToast(partnerGroupBean.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleErrorCode(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        // The team list is fetched for the stored userCode and narrowed by whatever projectCode
        // teamMap currently holds.
        ShoppingApi.getCooperateTeams(getActivity(), map, SpUtils.getInstance(mContext).getString("userCode"), callback);
    }

    /**
     * Loaded once on creation. A failure leaves projectList null, so the selectors then show only
     * their placeholder or do not open.
     */
    private void loadProjects() {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                handleProjectResponse((PartnerProjectListBean) response);
            }

            public void handleProjectResponse(PartnerProjectListBean partnerProjectListBean) {
                if (partnerProjectListBean.getStatus() == 200) {
                    projectList = partnerProjectListBean.getData();
                } else if (partnerProjectListBean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(partnerProjectListBean.getStatus());
                    ToastUtil.showToast(partnerProjectListBean.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleErrorCode(e.getCode());
                Logger.e(e.getMessage());

            }
        };
        ShoppingApi.getCooperateProjects(getActivity(), SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), callback);
    }

    /**
     * With no network no request is sent; the error layout is shown instead, and its retry button
     * calls back into this method.
     */
    private void loadShops(Map<String, String> map) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showNoNetwork();
            stateViewHelper.showError();
            refreshLayout.endRefreshing();
        } else {
            HttpCallback callback = new HttpCallback() {

                @Override
                public void onSuccess(Object response) {
                    handleShopResponse((ShopListBean) response);
                }

                public void handleShopResponse(ShopListBean shopListBean) {
                    if (shopListBean.getStatus() == 200) {
                        // Only on success is the refresh indicator ended after an 800 ms delay.
                        // The 403, other-status and error paths end it at once.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.endRefreshing();
                            }
                        }, 800);
                        shopList = shopListBean.getData();
                        // A null or empty list shows the empty layout, so a filter with no
                        // matching shops shows that layout rather than an empty list.
                        if (shopList == null || shopList.size() == 0) {
                            stateViewHelper.showEmpty();
                        } else {
                            stateViewHelper.showContent();
                            // A new adapter and layout manager are set on every successful load,
                            // replacing the previous list contents entirely.
                            shopAdapter = new ShopListAdapter(mContext, shopList);
                            mallPartnerRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                            mallPartnerRecycler.setAdapter(shopAdapter);
                            shopAdapter.setListener(new ShopListAdapter.ShopClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The shop id reaches MallShopActivity through shared
                                    // preferences, not intent extras; getId must be a decimal
                                    // integer string, or parseInt throws NumberFormatException.
                                    SpUtils.getInstance(getActivity()).putInt("shopId", Integer.parseInt(shopList.get(position).getId()));
                                    Intent intent = new Intent(getActivity(), MallShopActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onItemLongClick(int position) {

                                }
                            });
                        }
                    } else if (shopListBean.getStatus() == 403) {
                        refreshLayout.endRefreshing();
                        onTokenExpired();
                    } else {
                        refreshLayout.endRefreshing();
                        handleEventDone(shopListBean.getStatus());
                        stateViewHelper.showEmpty();
                        ToastUtil.showToast(shopListBean.getMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    refreshLayout.endRefreshing();
                    stateViewHelper.showEmpty();
                    handleErrorCode(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            ShoppingApi.getCooperateShops(getActivity(), map, SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), callback);
        }
    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    @Override
    public void loadData() {

    }

    /**
     * Both container layouts ll_group and ll_project, plus tv_project, route to this fragment's
     * onClick.
     */
    private void initViews(View view) {
        mallPartnerRecycler = (RecyclerView) view.findViewById(R.id.recycler_mall_partner);
        projectText = (TextView) view.findViewById(R.id.tv_project);
        projectText.setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_group)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_project)).setOnClickListener(this);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        groupProjectText = (TextView) view.findViewById(R.id.tv_group_project);
        groupText = (TextView) view.findViewById(R.id.tv_group);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_refresh);
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder holder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(mContext, false);
        refreshLayout.setRefreshViewHolder(holder);
        refreshLayout.setDelegate(this);
        // The status helper wraps refreshLayout, so the loading, empty and error layouts replace
        // the list area while the header selectors stay visible.
        stateViewHelper = StatusLayoutHelper.create(refreshLayout, new StatusLayoutCallback() {
            @Override
            public void bindRetryView(View view) {
                view.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reuses map, so whatever project or team filter was chosen is kept
                        // on the retried request.
                        loadShops(map);
                    }
                });
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_partner;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.layout_empty_no_wifi;
            }
        });
        // The loading layout stays until the first shop response or the network check replaces it.
        stateViewHelper.showLoading();
    }

    /**
     * A new PopupWindow and adapter are built on each call; the list's first label is the "no
     * filter" placeholder that callers add.
     */
    private void showDropdown(final List<String> list, final TextView targetView) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_recycler_single, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_card_recycler_single);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        ShoppingTextAdapter adapter = new ShoppingTextAdapter(mContext, list);
        recyclerView.setAdapter(adapter);
        dropdownPopup = new PopupWindow(view);
        dropdownPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dropdownPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownPopup.setFocusable(true);
        // A background drawable is set so that, together with setFocusable, a touch outside the
        // popup closes it.
        dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
        dropdownPopup.showAsDropDown(targetView);
        adapter.setListener(new ShoppingTextAdapter.TextItemClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Example: projectList holds [A, B], so the list shows [placeholder, A, B];
                // tapping position 2 selects projectList.get(1), which is B.
                targetView.setText(list.get(position));
                // Roles other than 2 filter only by project, so only projectCode in map changes
                // before reloading.
                if (SpUtils.getInstance(mContext).getInt("role_type") != 2) {
                    if (position == 0) {
                        map.remove("projectCode");
                    } else {
                        map.put("projectCode", projectList.get(position - 1).getProjectCode());
                    }
                    loadShops(map);
                }else {
                    // When the project changes, the chosen team no longer applies. teamId is
                    // dropped, the team label is reset, and both shops and teams are reloaded for
                    // the new project.
                    if (isProject) {
                        if (position == 0) {
                            map.remove("projectCode");
                            teamMap.remove("projectCode");
                        } else {
                            map.put("projectCode", projectList.get(position - 1).getProjectCode());
                            teamMap.put("projectCode", projectList.get(position - 1).getProjectCode());
                        }
                        map.remove("teamId");
                        groupText.setText("请选择班组名称");
                        loadShops(map);//当项目code发生变化的时候,商品列表需要刷新
                        loadPartnerGroups(teamMap);//班组列表
                    } else {
                        // A team choice leaves projectCode as it is, so shops are filtered by both
                        // project and team.
                        if (position == 0) {
                            map.remove("teamId");
                        } else {
                            map.put("teamId", String.valueOf(groupList.get(position - 1).getTeamId()));
                        }
                        loadShops(map);//当班组code发生变化的时候商品列表需要刷新
                    }
                }
                // The popup is dismissed only after the filter has changed and the reloads have
                // been sent.
                dropdownPopup.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each branch fills the list with a placeholder first, then the names in server order,
        // matching the p - 1 index mapping in showDropdown.
        List<String> list = new ArrayList<>();
        switch (v.getId()) {
            // tv_project opens even when projectList is null or empty, showing only the
            // placeholder. The two top-bar selectors return without a popup in that case.
            case R.id.tv_project:
                list.add("全部项目");
                if (projectList != null) {
                    for (int i = 0; i < projectList.size(); i++) {
                        list.add(projectList.get(i).getProjectName());
                    }
                }
                // Must be set before showDropdown, because the popup's click handler reads it to
                // tell a project choice from a team choice.
                isProject = true;
                showDropdown(list, projectText);
                break;
            case R.id.ll_project:
                list.add("全部项目");
                if (projectList == null || projectList.size() == 0) {
                    return;
                }
                for (int i = 0; i < projectList.size(); i++) {
                    list.add(projectList.get(i).getProjectName());
                }
                isProject = true;
                showDropdown(list, groupProjectText);
                break;
            case R.id.ll_group:
                list.add("请选择班组名称");
                if (groupList == null || groupList.size() == 0) {
                    return;
                }
                for (int i = 0; i < groupList.size(); i++) {
                    list.add(groupList.get(i).getTeamName());
                }
                isProject = false;
                showDropdown(list, groupText);
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh reloads shops with the current filters; the project and team lists are not
     * refetched.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadShops(map);
    }

    /**
     * Returning false means load-more is not handled, so the list is always fetched as a single
     * page.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
