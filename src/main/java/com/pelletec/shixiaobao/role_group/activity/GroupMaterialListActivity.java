/*
 * Shows a paged, searchable list of categories for one sub-type (1, 2 or 3, from the
 * INTENT_SON_TYPE extra) and one source, where the intent type "1" means platform purchase and "2"
 * means outsourced. loadMaterials requests one page of ten with the role-based team id, keyword
 * and sub-type; page 1 replaces the shared list and later pages append to it. Pull-to-refresh and
 * every search edit reset pageNum to 1, load-more advances it up to totalPages, and a failed later
 * page rolls it back. statusView switches between the loading, content and error views, and
 * tapping a row opens a detail screen chosen by role.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.model.model_group.receive.GroupMaterialListModel;
import com.pelletec.shixiaobao.role_manager.activity.ManagerOutDetailActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerPlatformDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 组长角色--材料界面--点击各项类型(材料、设备、设施)-列表
 */
public class GroupMaterialListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView materialRecyclerView;
    private ClearEditText searchEditText;
    private BaseRecyclerAdapter materialAdapter;
    /**
     * Shared by the adapter, by the click handler, which reads the tapped row's category by
     * position, and by the load callback, which clears it on page 1.
     */
    private List<GroupMaterialListModel.DataBean.ListBean> materialList;
    /**
     * loadMaterials shadows this field with its own final parameter, and the callback compares the
     * two to decide whether to roll the field back.
     */
    private int pageNum = 1;//请求页数
    private int subType;//二级分类(材料、设备、设施)
    private RelativeLayout searchLayout;
    private BGARefreshLayout refreshLayout;
    /**
     * Pages reported by the last successful response; it stays 0 until then, so load-more is
     * refused before any data arrives.
     */
    private int totalPages;
    /**
     * Null until the first search edit and sent as is; after that it holds the full search text,
     * which may be empty.
     */
    private String keyword;
    private LinearLayout bottomLayout;
    /**
     * Label prefix chosen from the intent type; it stays null when the type is neither "1" nor
     * "2".
     */
    private String titlePrefix;
    private StatusLayoutHelper statusView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Wraps the refresh layout so that loading, content and error views can take its place.
        statusView = StatusLayoutHelper.create(findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public void onRetryClick(View view) {

            }

            @Override
            public View getErrorView() {
                return super.getErrorView();
            }

            @Override
            public View getLoadingView() {
                return super.getLoadingView();
            }
        });
        // The loading view stays until the first response calls showContent or showError.
        statusView.showLoading();
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_and_rv;
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true));
        // The first page is requested explicitly below, before this activity is registered as the
        // refresh delegate.
        refreshLayout.beginRefreshing();
        if ("1".equals(getIntent().getType())) {
            titlePrefix = "平台采购";
        } else if ("2".equals(getIntent().getType())) {
            titlePrefix = "外部";
        }
        loadMaterials(pageNum);
        refreshLayout.setDelegate(this);
        // subType was set by handleIntentExtras; 1, 2 and 3 give the material, facility and
        // equipment titles, and any other value leaves the title unset.
        switch (subType) {
            case 1:
                titleText.setText(titlePrefix + "材料");
                break;
            case 2:
                titleText.setText(titlePrefix + "设施");
                break;
            case 3:
                titleText.setText(titlePrefix + "设备");
                break;
            default:
                break;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setHint("请输入品种名称进行查询");

        materialRecyclerView = findViewById(R.id.rv_material_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        materialRecyclerView.setLayoutManager(manager);
        searchLayout = findViewById(R.id.rl_search);
        bottomLayout = findViewById(R.id.ll_bottom);
        bottomLayout.setVisibility(View.GONE);
        materialAdapter = new BaseRecyclerAdapter<GroupMaterialListModel.DataBean.ListBean>(this, materialList, R.layout.item_material_list) {
            @Override
            public void convert(BaseViewHolder holder, GroupMaterialListModel.DataBean.ListBean item) {
                // Platform rows show quantity and price, outsourced rows show quantity only; with
                // any other type the row's texts are not set.
                if ("1".equals(getIntent().getType())) {
                    holder.setText(R.id.tv_title, "品种：" + StringUtil.nullToEmpty(item.getCategoryName()));
                    holder.setText(R.id.tv_content, "数量(" + StringUtil.nullToEmpty(item.getMerchandiseUnit()) + ")：" + StringUtil.formatNumber(item.getQuantity()) + "    货款（元）：" + StringUtil.formatNumber(item.getTotalPrice()));
                } else if ("2".equals(getIntent().getType())) {
                    holder.setText(R.id.tv_title, "品种：" + StringUtil.nullToEmpty(item.getCategoryName()));
                    holder.setText(R.id.tv_content, "数量(" + StringUtil.nullToEmpty(item.getMerchandiseUnit()) + ")：" + StringUtil.formatNumber(item.getQuantity()));
                }
            }

        };
        materialAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                Intent intent;
                // Role 2 opens the group detail screens and every other role opens the shared
                // manager screens; both branches pass the category name, its id and subType as the
                // type extra.
                if ("1".equals(getIntent().getType())) {
                    if (SpUtils.getInstance(GroupMaterialListActivity.this).getInt("role_type") == 2) {
                        intent = new Intent(GroupMaterialListActivity.this, GroupPlatformMaterialDetailActivity.class);//进组长-平台采购详情界面
                    } else {//经理共用-平台采购详情界面
                        intent = new Intent(GroupMaterialListActivity.this, ManagerPlatformDetailActivity.class);
                    }
                    intent.putExtra("title", materialList.get(i).getCategoryName());
                    intent.putExtra("categoryId", materialList.get(i).getCategoryId());
                    intent.putExtra("type", subType);
                    startActivity(intent);
                } else if ("2".equals(getIntent().getType())) {
                    if (SpUtils.getInstance(GroupMaterialListActivity.this).getInt("role_type") == 2) {
                        intent = new Intent(GroupMaterialListActivity.this, GroupOutMaterialDetailActivity.class);//进组长-外部详情界面
                    } else {//经理共用-外部详情界面
                        intent = new Intent(GroupMaterialListActivity.this, ManagerOutDetailActivity.class);
                    }
                    intent.putExtra("title", materialList.get(i).getCategoryName());
                    intent.putExtra("type", subType);
                    intent.putExtra("categoryId", materialList.get(i).getCategoryId());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        });
        materialRecyclerView.setAdapter(materialAdapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the box, starts a new page-1 request with the
                // current text, so typing a word sends one request per character.
                keyword = searchEditText.getText().toString();
                pageNum = 1;
                loadMaterials(pageNum);
            }
        });

    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        materialList = new ArrayList<>();
        // Defaults to 0 when the extra is missing; 0 matches no title case and is sent to the API
        // as is.
        subType = getIntent().getIntExtra("INTENT_SON_TYPE", subType);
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
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Pull-to-refresh restarts at page 1 with the current keyword; the prefix is recomputed
        // but the title text is not.
        pageNum = 1;
        if ("1".equals(getIntent().getType())) {
            titlePrefix = "平台采购";
        } else if ("2".equals(getIntent().getType())) {
            titlePrefix = "外部";
        }
        loadMaterials(pageNum);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Example: with totalPages 3, pages 1 and 2 each allow another request, and at pageNum 3
        // this shows a toast and returns false.
        if (pageNum >= totalPages) {
            ToastUtil.showToast("没有更多数据");
            return false;
        }
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            refreshLayout.endLoadingMore();
            // pageNum is advanced before the request; the callback steps it back if that page
            // fails.
            pageNum++;
            loadMaterials(pageNum);
            return true;
        } else {
            ToastUtil.showNoNetwork();
        }
        return false;
    }

    /**
     * 加载材料，设施，设备数据
     *
     * @param pageNum 请求页数
     */
    private void loadMaterials(final int pageNum) {
        // Only roles 2 and 5 send a team id; every other role sends null, and no teamId intent
        // extra is read here.
        Integer teamId = null;
        if (!NetworkUtil.isNetworkAvailable(GroupMaterialListActivity.this)) {
            ToastUtil.showNoNetwork();
            // When offline, shows the error view and returns without calling the API.
            statusView.showError();
            return;
        }
        //根据不同的角色获取班组id
        switch (SpUtils.getInstance(GroupMaterialListActivity.this).getInt("role_type")) {
            case 2:
                teamId = SpUtils.getInstance(GroupMaterialListActivity.this).getInt("teamId");
                break;
            case 5:
                teamId = SpUtils.getInstance(GroupMaterialListActivity.this).getInt("teamId");
                break;
            default:
                break;
        }
        String projectCode = SpUtils.getInstance(GroupMaterialListActivity.this).getString("projectCode");
        final HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleMaterialList((GroupMaterialListModel) o);
            }

            public void handleMaterialList(GroupMaterialListModel model) {
                // pageNum here is the requested page, not the field. Page 1 ends the refresh; a
                // later page ends load-more and, if it failed while the field still points to it,
                // steps the field back, e.g. a failed page 3 resets it to 2 so the next load-more
                // asks for page 3 again.
                if (pageNum == 1) {
                    refreshLayout.endRefreshing();
                } else {
                    refreshLayout.endLoadingMore();
                    if (model.getStatus() != 200 && GroupMaterialListActivity.this.pageNum == pageNum) {
                        GroupMaterialListActivity.this.pageNum = pageNum - 1;
                    }
                }
                if (model.getStatus() == 200) {
                    // A response with null data or zero pages counts as empty: it shows a toast
                    // and the error view and leaves the list unchanged.
                    if (model.getData() != null&&model.getData().getPages()!=0) {
                        statusView.showContent();
                        totalPages = model.getData().getPages();
                        // Page 1 replaces the list; later pages append to it.
                        if (pageNum == 1) {
                            materialList.clear();
                        }
                        materialList.addAll(model.getData().getList());
                        materialAdapter.setList(materialList);
                    } else {
                        ToastUtil.showToast("没有数据");
                        statusView.showError();
                    }
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    statusView.showError();
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Applies the same page bookkeeping as a failed non-200 response, then shows the
                // error view and runs the shared error handling.
                if (pageNum == 1) {
                    refreshLayout.endRefreshing();
                } else {
                    refreshLayout.endLoadingMore();
                    if (GroupMaterialListActivity.this.pageNum == pageNum) {
                        GroupMaterialListActivity.this.pageNum = pageNum - 1;
                    }
                }
                statusView.showError();
                handleEvent(e.getCode());
                ToastUtil.showToast("网络异常");
                Logger.error(e.getMessage());
            }
        };
        // Page size is fixed at 10; the intent type string and subType are sent along with the
        // team id, project code and keyword.
        ShixiaobaoApi2.listMaterialBuyers(GroupMaterialListActivity.this, teamId, projectCode, getIntent().getType(), subType, keyword, pageNum, 10, httpCallback);
    }

}
