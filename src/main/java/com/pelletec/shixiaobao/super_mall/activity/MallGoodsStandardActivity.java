/*
 * Shows a product's specification sheet, where the user sets a quantity for each specification and
 * then adds the selection to the purchase list or starts an order. onCreate requests the user's
 * projects, and initViews requests the specifications; a successful response builds two request
 * bodies, addToOrderBody (whose list is standardList) and postOrder, both indexed like the adapter
 * rows. Quantity edits arrive as MallEditTextEvent on the EventBus and are written into both
 * bodies by row position. The buy button opens a project picker that calls submitOrder, and the
 * add button calls addToCart; addToCart posts addToOrderBody, while submitOrder posts postOrder
 * and on success opens the order-check screen. In every callback, status 200 is success, 403 calls
 * onTokenExpired, and other codes are shown as a toast.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.super_mall.adapter.StandardAdapter;
import com.pelletec.shixiaobao.super_mall.bean.AddToOrderBody;
import com.pelletec.shixiaobao.super_mall.bean.CheckOrderBean;
import com.pelletec.shixiaobao.super_mall.bean.GoodsDetailBean;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.super_mall.bean.PostOrderBean;
import com.pelletec.shixiaobao.super_mall.bean.ProjectList;
import com.pelletec.shixiaobao.super_mall.bean.StandardBean;
import com.pelletec.shixiaobao.super_mall.event.MallEditTextEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 产品规格选择
 */
public class MallGoodsStandardActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Comes from the "goods" intent extra; its id keys the specification request, and its name and
     * image fill the header.
     */
    private GoodsDetailBean.DataBean.MerchandiseBean merchandise;
    /**
     * One entry per specification row. It is the same list object as addToOrderBody's list until
     * addToCart replaces that list with a filtered copy.
     */
    private List<AddToOrderBody.ListBean> standardList;
    private AddToOrderBody addToOrderBody;
    /**
     * 0 shows the buy and add buttons; any other value shows only the confirm button, and a value
     * of exactly 1 makes that button submit an order.
     */
    private int isBuy;
    /**
     * Null until the specification request succeeds, so submitOrder and changeList depend on that
     * response having arrived.
     */
    private PostOrderBean postOrder;
    /**
     * Filled by loadProjects. projectNames is built in the same order, so a picker index matches
     * an index into this list.
     */
    private List<ProjectList.DataBean> projectList;
    private ArrayList<String> projectNames = new ArrayList<String>();
    private RelativeLayout parentLayout;
    private ImageView endImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_shop_standard;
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
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before super.onCreate runs.
        searchEnabled = false;
        skipStatusBar = true;
        super.onCreate(savedInstanceState);
        // The request is asynchronous. Until it succeeds, projectList stays null and the buy
        // button shows the no-project toast.
        loadProjects();
        // Registration lets changeList receive quantity edits. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void initViews() {
        RelativeLayout emptyLayout = (RelativeLayout) findViewById(R.id.rl_mall_shop_standard_empty);
        ImageView closeView = (ImageView) findViewById(R.id.iv_mall_shop_standard_close);
        TextView btnBuy = (TextView) findViewById(R.id.tv_mall_shop_standard_click);
        ImageView productImage = (ImageView) findViewById(R.id.iv_mall_shop_standard_icon);
        endImage = (ImageView) findViewById(R.id.iv_end);
        TextView btnAddCart = (TextView) findViewById(R.id.tv_mall_shop_standard_add);
        TextView productName = (TextView) findViewById(R.id.tv_mall_shop_standard_name);
        TextView ok = (TextView) findViewById(R.id.tv_mall_shop_standard_ok);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        btnBuy.setOnClickListener(this);
        closeView.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        ok.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_mall_shop_standard);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, Color.parseColor("#cccccc")));
        // Only starts the request; the adapter and the order bodies are filled later in the
        // callback.
        loadStandards();
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);

        //商品名
        productName.setText(merchandise.getName() != null ? merchandise.getName() : "");
        Glide.with(this).load(merchandise.getImgUrl()).placeholder(R.mipmap.default_commodity).error(R.mipmap.default_commodity).into(productImage);
        // Any nonzero isBuy hides the buy and add buttons and shows the single confirm button.
        if (isBuy != 0) {
            bottomLayout.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
        } else {
            // A stored goodsType of 2 labels the buy button for leasing; every other value uses
            // the ordering label.
            if (SpUtils.getInstance(this).getInt("goodsType") == 2) {
                btnBuy.setText("立即租赁");
            } else {
                btnBuy.setText("立即下单");
            }
        }
    }

    /**
     * 按商品编号加载规格列表
     */
    private void loadStandards() {
        HttpCallback<StandardBean> standardCallback = new HttpCallback<StandardBean>() {
            @Override
            public void onSuccess(StandardBean standardBean) {
                // An empty or null data list ends the callback early. In that case standardList
                // and postOrder stay null, and every quantity check keeps reporting that nothing
                // is selected.
                if (standardBean.getStatus() == 200) {
                    if (standardBean.getData() == null || standardBean.getData().size() == 0) {
                        ToastUtil.showToast("没有相应的规格");
                        return;
                    }
                    recyclerView.setAdapter(new StandardAdapter(MallGoodsStandardActivity.this, standardBean.getData()));
                    // Must run before postOrder is built, because the loop below reads
                    // addToOrderBody's list.
                    buildOrderBody(standardBean);

                    postOrder = new PostOrderBean();
                    // The buy type is taken from the first specification only. The list is
                    // non-empty here because of the earlier size check.
                    postOrder.setBuyType(String.valueOf(addToOrderBody.getList().get(0).getType()));
                    postOrder.setUserCode(SpUtils.getInstance(MallGoodsStandardActivity.this).getString("userCode"));
                    postOrder.setProjectCode(addToOrderBody.getProjectCode());
                    List<PostOrderBean.ListBean> list = new ArrayList<>();
                    // Copies each specification row into a separate order entry at the same index,
                    // so position i matches in both bodies.
                    for (int i = 0; i < addToOrderBody.getList().size(); i++) {
                        PostOrderBean.ListBean listBean = new PostOrderBean.ListBean();
                        listBean.setMerchandiseId(addToOrderBody.getMerchandiseId());
                        listBean.setShopId(addToOrderBody.getShopId());
                        listBean.setMpId(addToOrderBody.getList().get(i).getMpId());
                        listBean.setQuantity(addToOrderBody.getList().get(i).getQuantity());
                        list.add(listBean);
                    }
                    postOrder.setList(list);
                } else if (standardBean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(standardBean.getStatus());
                    ToastUtil.showToast(standardBean.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        // The id comes from the merchandise extra; goodsType is read from SpUtils and sent as a
        // string.
        ShoppingApi.getMerchandisePrice(this, String.valueOf(merchandise.getId()), String.valueOf(SpUtils.getInstance(this).getInt("goodsType")),
                standardCallback);
    }

    /**
     * 获取跳转的数据
     */
    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Reads from getIntent() rather than from the bundle parameter. If "isBuy" is missing, it
        // defaults to 0.
        Intent intent = getIntent();
        merchandise = (GoodsDetailBean.DataBean.MerchandiseBean) intent.getSerializableExtra("goods");
        isBuy = intent.getIntExtra("isBuy", 0);
    }

    /**
     * 点击事件
     *
     * @param v 点击控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mall_shop_standard_empty:
                // A tap on the empty area outside the sheet closes it in the same way as the close
                // button.
                finish();
                //移除默认的窗口切换动画
                overridePendingTransition(0, 0);
                break;
            //关闭按钮
            case R.id.iv_mall_shop_standard_close:
                finish();
                overridePendingTransition(0, 0);
                break;
            /** 添加购物车按钮 */
            case R.id.tv_mall_shop_standard_add:
                // Even when addToCart returns early with no network, finish still closes the
                // screen. On success, addToCart's callback calls finish again.
                if (hasNoQuantity()) {
                    ToastUtil.showToast("请选择规格");
                } else {
                    addToCart();
                    finish();
                }
                break;
            case R.id.tv_mall_shop_standard_click:
                if (hasNoQuantity()) {
                    ToastUtil.showToast("请选择规格");
                    return;
                }

                // Checked only after the quantity test, so the quantity toast has priority.
                if (projectList == null || projectList.size() == 0) {
                    ToastUtil.showToast("暂无项目");
                    return;
                }

                OptionsPickerView pickerView = new OptionsPickerView<String>(this);

                pickerView.setPicker(projectNames);
                pickerView.setCyclic(false);
                // Starts the wheel at the middle item, for example index 2 of 5 names or index 0
                // of 1.
                pickerView.setSelectOptions(projectNames.size() / 2);
                //确定按钮
                pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3) {
                        // Both branches call submitOrder. The selected option indexes are not read
                        // here.
                        if (SpUtils.getInstance(MallGoodsStandardActivity.this).getInt("goodsType") == 1) {
                            submitOrder();
                        } else {
                            submitOrder();
                        }
                    }
                });
                ActivityNavigator.hideKeyboard(this);
                //展示
                pickerView.show();
                break;
            /** 确定按钮 */
            case R.id.tv_mall_shop_standard_ok:
                if (hasNoQuantity()) {
                    ToastUtil.showToast("请选择规格");
                } else if (isBuy == 1) {
                    if (SpUtils.getInstance(MallGoodsStandardActivity.this).getInt("goodsType") == 1) {
                        submitOrder();
                    } else {
                        submitOrder();
                    }
                } else {
                    addToCart();
                }
                break;
        }
    }

    /**
     * Drops zero-quantity entries from postOrder in place, then posts it for order confirmation
     * with the user code and role type. On status 200 it passes postOrder to
     * MallCheckOrderDetailActivity as "BuyNow" and closes this screen.
     */
    private void submitOrder() {
        List<PostOrderBean.ListBean> list = postOrder.getList();
        Map<String, String> map = new HashMap<>();
        // Removal goes through the iterator, so the list can be changed while it is traversed
        // without a ConcurrentModificationException.
        Iterator<PostOrderBean.ListBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            PostOrderBean.ListBean listBean = iterator.next();
            int amount = listBean.getQuantity();
            if (amount == 0) {
                iterator.remove();
            }
        }
        postOrder.setList(list);
        HttpCallback<CheckOrderBean> callback = new HttpCallback<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean checkOrderBean) {
                if (checkOrderBean.getStatus() == 200) {
                    Intent intent = new Intent(MallGoodsStandardActivity.this, MallCheckOrderDetailActivity.class);
                    intent.putExtra("BuyNow", postOrder);
                    startActivity(intent);
                    finish();
                } else if (checkOrderBean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(checkOrderBean.getStatus());
                    ToastUtil.showToast(checkOrderBean.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        // The body is postOrder serialized with Gson and encoded with the platform default
        // charset.
        ShoppingApi.prepareOrderConfirm(this, new Gson().toJson(postOrder).getBytes(), SpUtils.getInstance(this).getString("userCode")
                , String.valueOf(SpUtils.getInstance(this).getInt("role_type")), callback);
    }

    /**
     * 根据条件查询项目
     */
    private void loadProjects() {
        HttpCallback<ProjectList> callback = new HttpCallback<ProjectList>() {
            @Override
            public void onSuccess(ProjectList project) {
                // Names are appended in projectList order, so the picker's option index lines up
                // with projectList.
                if (project.getStatus() == 200) {
                    projectList = project.getData();
                    for (int i = 0; i < projectList.size(); i++) {
                        projectNames.add(projectList.get(i).getProjectName());
                    }
                } else if (project.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    ToastUtil.showToast(project.getMessage());
                    handleEventDone(project.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        // The shop id is sent only when goodsType is 2; for other types that argument is null.
        ShoppingApi.getShopFriendProjectCondition(this, SpUtils.getInstance(this).getInt("goodsType") == 2 ?
                        String.valueOf(SpUtils.getInstance(this).getInt("shopId")) : null,
                SpUtils.getInstance(this).getString("userCode"),
                String.valueOf(SpUtils.getInstance(this).getInt("role_type")), callback);
    }

    /**
     * 判断是否选择产品及数量
     */
    private boolean hasNoQuantity() {
        // 规格尚未加载时视为未选择
        if (standardList == null) {
            // Returns true when the total of all row quantities is zero. For example, rows 0, 2
            // and 0 sum to 2, so the result is false.
            return true;
        }
        int number = 0;
        for (int i = 0; i < standardList.size(); i++) {
            number += standardList.get(i).getQuantity();
        }
        return number == 0 ? true : false;
    }

    /**
     * 添加到购物车
     */
    private void addToCart() {
        // With no network it shows a toast and returns before the body is changed or sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            return;
        } else {
            addToOrderBody.setRole(String.valueOf(SpUtils.getInstance(this).getInt("role_type")));
            // Keeps only rows with a nonzero quantity and puts them into a new list. standardList
            // still refers to the full, unfiltered list.
            List<AddToOrderBody.ListBean> list = new ArrayList<>();
            for (int i = 0; i < addToOrderBody.getList().size(); i++) {
                int amount = addToOrderBody.getList().get(i).getQuantity();
                if (amount != 0) {
                    list.add(addToOrderBody.getList().get(i));
                }
            }
            addToOrderBody.setList(list);
            HttpCallback<PublishModel> cartCallback = new HttpCallback<PublishModel>() {
                @Override
                public void onSuccess(PublishModel moveToOrder) {
                    // dismissDialog runs first in both outcomes, before the status is handled.
                    dismissDialog();
                    if (moveToOrder.getStatus() == 200) {
                        ToastUtil.showToast("已成功添加到进货单");
                        // On success this screen closes after the toast.
                        finish();
                    } else if (moveToOrder.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        ToastUtil.showToast(moveToOrder.getMessage());
                        handleEventDone(moveToOrder.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissDialog();
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            // The body is the filtered addToOrderBody serialized with Gson, sent together with the
            // user code and role type.
            ShoppingApi.createPurchaseOrder(this, new Gson().toJson(addToOrderBody).getBytes(), SpUtils.getInstance(this).getString("userCode"),
                    String.valueOf(SpUtils.getInstance(this).getInt("role_type")), cartCallback);
        }
    }

    /**
     * 数量变化，改变list改list的内容
     *
     * @param event MallEditTextEvent的内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeList(MallEditTextEvent event) {
        // The event position indexes the specification rows. postOrder must already exist, and the
        // content must be a decimal integer, or Integer.parseInt throws NumberFormatException.
        postOrder.getList().get(event.getPosition()).setQuantity(Integer.parseInt(event.getContent()));
        standardList.get(event.getPosition()).setQuantity(Integer.parseInt(event.getContent()));
        postOrder.getList().get(event.getPosition()).setQuantity(Integer.parseInt(event.getContent()));
    }

    /**
     * Starts a new add-to-cart body whose ids and project code come from SpUtils, not from the
     * merchandise extra. Each specification becomes a row holding its attribute, id (as mpId) and
     * type. Quantities are not set here.
     */
    private void buildOrderBody(StandardBean standardBean) {
        addToOrderBody = new AddToOrderBody();
        addToOrderBody.setBuyerCode(SpUtils.getInstance(this).getString("userCode"));
        addToOrderBody.setMerchandiseType(SpUtils.getInstance(this).getInt("type"));
        addToOrderBody.setMerchandiseId(SpUtils.getInstance(this).getInt("merchandiseId"));
        addToOrderBody.setShopId(SpUtils.getInstance(this).getInt("shopId"));
        addToOrderBody.setProjectCode(SpUtils.getInstance(this).getString("projectId"));
        standardList = new ArrayList<>();
        for (int i = 0; i < standardBean.getData().size(); i++) {
            AddToOrderBody.ListBean listBean = new AddToOrderBody.ListBean();
            listBean.setAttribute(standardBean.getData().get(i).getAttribute());
            listBean.setMpId(standardBean.getData().get(i).getId());
            listBean.setType(standardBean.getData().get(i).getType());
            standardList.add(listBean);
        }
        // standardList itself becomes the body's list, so quantity changes made through
        // standardList also reach addToOrderBody.
        addToOrderBody.setList(standardList);
    }
}
