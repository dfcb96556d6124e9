/*
 * Shows a summary of goods per merchandise type, either for platform purchases or for outsourced
 * materials, chosen by two radio buttons, and opens a per-type list when a row is tapped.
 * handleIntentExtras creates the shared list, sets materialType to "1" and starts the platform
 * load. Switching buttons sets materialType and calls one of two loaders. Each loader resolves
 * teamId from the stored role, calls its endpoint, swaps the second and third entries and hands
 * the list to the adapter. Row binding reads which button is checked to pick its labels, and the
 * click handler passes a sub-type by position plus materialType as the intent type.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.antoview.AutoRadioGroup;
import com.pelletec.shixiaobao.model.model_group.MaterialCommonModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 组长角色-材料管理界面
 */

public class GroupMaterialActivity extends BaseActivity {
    private AutoRadioGroup materialTypeGroup;
    private RadioButton platformRadioButton,
            outsourceRadioButton;
    private RecyclerView materialRecyclerView;
    private BaseRecyclerAdapter materialAdapter;
    /**
     * Shared by both loaders: each successful non-empty response clears it, refills it, then
     * passes it to the adapter through setList.
     */
    private List<MaterialCommonModel.DataBean> materialList;
    /**
     * Holds "1" for platform purchase or "2" for outsourced; it travels to the list screen as the
     * intent type, where those two strings choose the title, row text and detail screen.
     */
    private String materialType;//获取材料的类型参数
    /**
     * An Integer rather than an int so that null can be sent to the API for the whole project.
     */
    private Integer teamId;//班组id


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered with the app-wide ActivityStack here and removed again in onDestroy, so the
        // two calls must stay paired.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_material;
    }

    @Override
    protected void initViews() {
        titleText.setText("物料管理");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        materialTypeGroup = findViewById(R.id.rg_select);
        platformRadioButton = findViewById(R.id.rb_plat);
        outsourceRadioButton = findViewById(R.id.rb_out);
        // Checked before the listener is attached, so this does not fire a load; the first
        // platform request comes from handleIntentExtras instead.
        platformRadioButton.setChecked(true);
        materialTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The id of the newly checked button decides the tab; materialType is set before
                // loading so that a later row tap passes the matching type.
                if (i == platformRadioButton.getId()) {
                    materialType = "1";
                    loadPlatformMaterials();
                } else if (i == outsourceRadioButton.getId()) {
                    materialType = "2";
                    loadOutsourceMaterials();
                }
            }
        });

        materialRecyclerView = findViewById(R.id.rv_material_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Rows are bound from the current radio state rather than from the data, so the same item
        // renders differently depending on which tab is checked when it is bound.
        materialAdapter = new BaseRecyclerAdapter<MaterialCommonModel.DataBean>(this, materialList, R.layout.item_material) {
            @Override
            public void convert(final BaseViewHolder holder, MaterialCommonModel.DataBean item) {
                final ImageView materialIv = holder.getView(R.id.iv_collect_product);
                final TextView typeTv = holder.getView(R.id.tv_type);
                final RelativeLayout supplierNumRl = holder.getView(R.id.rl1);
                final RelativeLayout categoryNumRl = holder.getView(R.id.rl3);
                final TextView titleTv1 = holder.getView(R.id.tv1);
                final TextView titleTv2 = holder.getView(R.id.tv2);
                final TextView titleTv3 = holder.getView(R.id.tv3);
                final TextView contentTv1 = holder.getView(R.id.tv_value1);
                final TextView contentTv2 = holder.getView(R.id.tv_value2);
                final TextView contentTv3 = holder.getView(R.id.tv_value3);
                // Types 1, 2 and 3 pick the icon and label; any other value leaves whatever the
                // reused row view showed before.
                switch (item.getMerchandiseType()) {
                    case 1:
                        materialIv.setImageResource(R.mipmap.ic_material);
                        typeTv.setText("材料");
                        break;
                    case 2:
                        materialIv.setImageResource(R.mipmap.ic_facilities);
                        typeTv.setText("设施");
                        break;
                    case 3:
                        materialIv.setImageResource(R.mipmap.ic_equipment);
                        typeTv.setText("设备");
                        break;
                    default:
                        break;
                }

                // The US locale without grouping makes the formatted text parseable by
                // Double.parseDouble, e.g. 12345.6 becomes "12345.6" rather than "12,345.6"; the
                // default three fraction digits also round 1.23456 to 1.235 before
                // StringUtil.formatNumber sees it.
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                numberFormat.setGroupingUsed(false);
                if (platformRadioButton.isChecked()) {//平台采购-由供应商数量,货款,种类
                    titleTv1.setText("供应商数量:");
                    // A count of zero is shown as "无" instead of 0; the category count below
                    // follows the same rule.
                    if (item.getSupplierNum() != 0) {
                        contentTv1.setText(item.getSupplierNum() + "");
                    } else {
                        contentTv1.setText("无");
                    }
                    titleTv2.setText("货款:");
                    contentTv2.setText(StringUtil.formatNumber(Double.parseDouble(numberFormat.format(item.getTotalPrice()))) + "");
                    titleTv3.setText("种类:");
                    if (item.getCategoryNum() != 0) {
                        contentTv3.setText(item.getCategoryNum() + "");
                    } else {
                        contentTv3.setText("无");
                    }
                    // Made visible again because a recycled row may have been hidden while the
                    // outsourced tab was bound.
                    supplierNumRl.setVisibility(View.VISIBLE);
                    categoryNumRl.setVisibility(View.VISIBLE);
                } else if (outsourceRadioButton.isChecked()) {//外部料-种类
                    titleTv2.setText("种类:");
                    if (item.getCategoryNum() != 0) {
                        contentTv2.setText(item.getCategoryNum() + "");
                    } else {
                        contentTv2.setText("无");
                    }
                    supplierNumRl.setVisibility(View.GONE);
                    categoryNumRl.setVisibility(View.GONE);
                }
            }
        };

        materialRecyclerView.setLayoutManager(manager);
        materialRecyclerView.setAdapter(materialAdapter);

        materialAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(GroupMaterialActivity.this, GroupMaterialListActivity.class);
                // Positions outside 0 to 2 add no sub-type extra, so the list screen keeps its
                // default sub-type of 0.
                switch (i) {
                    case 0:
                        intent.putExtra("INTENT_SON_TYPE", 1);
                        break;
                    case 1:
                        intent.putExtra("INTENT_SON_TYPE", 3);
                        break;
                    case 2:
                        intent.putExtra("INTENT_SON_TYPE", 2);
                        break;
                    default:
                        break;
                }
                // The type field carries "1" or "2" rather than a MIME type; the list screen reads
                // it back with getIntent().getType().
                intent.setType(materialType);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        });

    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // The list is created here, and materialType starts as "1" to match the platform button
        // checked in initViews.
        materialList = new ArrayList<>();
        materialType = "1";
        loadPlatformMaterials();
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

    /**
     * 加载平台采购各项类型物料
     */
    private void loadPlatformMaterials() {
        // Returns before the loading dialog is shown, so no dismiss is needed on this path.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        showLoadingDialog();
        //根据不同角色获取班组id
        switch (SpUtils.getInstance(this).getInt("role_type")) {
            // Roles 2 and 5 take the team id from preferences. Roles 3 and 4 take it from the
            // launching intent; when the extra is absent, both ask for the whole
            // project (null). Any other role keeps the teamId the previous load left, which is
            // null on the first call.
            case 2:
                teamId = SpUtils.getInstance(this).getInt("teamId");
                break;
            case 3:
                if (getIntent().hasExtra("teamId")) {
                    teamId = getIntent().getIntExtra("teamId", 0);
                } else {
                    teamId = null;
                }
                break;
            case 4:
                if (getIntent().hasExtra("teamId")) {
                    teamId = getIntent().getIntExtra("teamId", 0);
                } else {
                    teamId = null;
                }
                break;
            case 5:
                teamId = SpUtils.getInstance(this).getInt("teamId");
                break;
            default:
                break;
        }
        String projectCode = SpUtils.getInstance(this).getString("projectCode");//项目code
        // The callback casts the response to MaterialCommonModel; both the success path and the
        // failure path dismiss the dialog shown above.
        ShixiaobaoApi2.listOrderGathers(this, teamId, projectCode, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleMaterials((MaterialCommonModel) o);
            }

            public void handleMaterials(MaterialCommonModel model) {
                dismissDialog();
                // A 200 with null or empty data leaves the list and adapter untouched, so the rows
                // already shown stay as they are.
                if (model.getStatus() == 200) {
                    if (model.getData() != null && model.getData().size() != 0) {
                        materialList.clear();
                        materialList.addAll(model.getData());
                        // Moves the third entry of the response to position 1 and the second to
                        // position 2. The click handler picks the sub-type by row position alone
                        // (0→1, 1→3, 2→2), so this reorder and that switch must change together.
                        // It is skipped when there are fewer than three entries.
                        if (materialList.size() >= 3) {
                            MaterialCommonModel.DataBean bean = materialList.get(1);
                            materialList.set(1, materialList.get(2));
                            materialList.set(2, bean);
                        }
                        materialAdapter.setList(materialList);
                    }
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Transport failures dismiss the dialog, pass the error code to handleEvent and
                // log the message.
                dismissDialog();
                handleEvent(e.getCode());
                ToastUtil.showToast("网络异常");
                Logger.error(e.getMessage());
            }
        });
    }

    /**
     * 加载外部辅料各项类型物料
     */
    private void loadOutsourceMaterials() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        showLoadingDialog();
        //根据不同角色获取班组id
        switch (SpUtils.getInstance(this).getInt("role_type")) {
            case 2:
                teamId = SpUtils.getInstance(this).getInt("teamId");
                break;
            case 3:
                teamId = null;
                break;
            case 4:
                teamId = null;
                break;
            case 5:
                teamId = SpUtils.getInstance(this).getInt("teamId");
                break;
            default:
                break;
        }
        String projectCode = SpUtils.getInstance(this).getString("projectCode");//项目code
        // Same handling as the platform load, but against the outsourced endpoint; the response is
        // also cast to MaterialCommonModel.
        ShixiaobaoApi2.listMaterialTypeStore(this, teamId, projectCode, new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleMaterials((MaterialCommonModel) o);
            }

            public void handleMaterials(MaterialCommonModel model) {
                dismissDialog();
                if (model.getStatus() == 200) {
                    if (model.getData() != null && model.getData().size() != 0) {
                        materialList.clear();
                        materialList.addAll(model.getData());
                        // This is the same reorder as in the platform load, and it is kept in step
                        // with the position-to-sub-type switch in the click handler. It also needs
                        // at least three entries, so it is skipped with fewer.
                        if (materialList.size() >= 3) {
                            MaterialCommonModel.DataBean bean = materialList.get(1);
                            materialList.set(1, materialList.get(2));
                            materialList.set(2, bean);
                        }
                        materialAdapter.setList(materialList);
                    }
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                }

            }

            @Override
            public void onFailure(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
                ToastUtil.showToast("网络异常");
                Logger.error(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate.
        ActivityStack.getInstance().remove(this);
    }
}
