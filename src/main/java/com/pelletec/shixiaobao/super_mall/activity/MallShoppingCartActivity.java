/*
 * Shows the user's cart as a three-level tree of shops, their goods and each goods' SKUs. It is
 * loaded from ShoppingApi with one filter map (shop type, buy or rent type, project code) that
 * every reload reuses. Tick and quantity changes arrive as EventBus events on the main thread. The
 * tick handlers update checked flags down or up the tree, keep the count of fully ticked shops in
 * total in step with the check-all box, then call refreshPriceAndCount to redraw the sum and the
 * settle button. Server edits share one status rule: 200 applies the change or reloads, 403 calls
 * onTokenExpired, any other code goes to handleEventDone with a toast.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.super_mall.adapter.CompanyShopAdapter;
import com.pelletec.shixiaobao.super_mall.adapter.ShoppingTextAdapter;
import com.pelletec.shixiaobao.super_mall.bean.ChangeProject;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.super_mall.bean.DeleteSingleBean;
import com.pelletec.shixiaobao.super_mall.bean.PutStandardBean;
import com.pelletec.shixiaobao.super_mall.bean.SaveFavouritesDTO;
import com.pelletec.shixiaobao.super_mall.bean.ShoppingCartBean;
import com.pelletec.shixiaobao.super_mall.bean.PostOrderBean;
import com.pelletec.shixiaobao.super_mall.event.MallCompanyEvent;
import com.pelletec.shixiaobao.super_mall.event.MallGoodsEvent;
import com.pelletec.shixiaobao.super_mall.event.MallStandardEvent;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */
public class MallShoppingCartActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * The three overrides below all return false; the title view and every action button this
     * screen uses are looked up in its own layout instead.
     */
    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_shopping_cart;
    }

    /**
     * No extras are read; the cart filters come from SpUtils and from the buttons on screen.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {
    }

    /**
     * Looked up once in initViews; settleButton's label, colour and clickability are kept in step
     * with the number of ticked SKUs by refreshPriceAndCount.
     */
    private TextView changeButton, titleView, settleButton, moneyView, companyButton, projectButton, okButton, rentButton, buyButton;
    private CheckBox checkAllBox;//选择全部复选框
    private RecyclerView cartRecycler;//购物车列表
    private CompanyShopAdapter cartAdapter;//购物车列表的adapter
    private LinearLayout moneyLayout, beforeChangeLayout, afterChangeLayout;//价格的整个layout
    private BGARefreshLayout refreshLayout;
    private StatusLayoutHelper statusLayout;//状态机
    /**
     * Last response from loadCart; the project popup and changeProject index its project list by
     * the same position as projectNames, so both must come from the same response.
     */
    private ShoppingCartBean cartBean;
    /**
     * Project names in the order of cartBean's project list; stays null until a response carries a
     * project list, which tv_project checks before opening its popup.
     */
    private ArrayList<String> projectNames;
    /**
     * Number of shops whose own checked flag is set; check-all is ticked when it equals
     * cartList.size(). Handlers move it by one as a shop flips, loadCart resets it to 0 and
     * changeProject recounts it.
     */
    private int total = 0;//设置最上层是否全部选中
    private final Context context = this;
    /**
     * Shop rows of the current cart, each holding goods that each hold SKUs; after a load it is
     * the list passed to CompanyShopAdapter, and handlers change its flags and then call notify
     * methods to redraw.
     */
    private List<ShoppingCartBean.DataBean.ListBean> cartList = new ArrayList<>();
    /**
     * Query filters sent by every loadCart call: shopType, type and, once known, projectCode.
     * Handlers change single keys and reload, so the other filters carry over.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * 1 or 2, sent as the type filter and stored as goodsType; initData picks 1 when the stored
     * user type is 1, and the rent and buy buttons switch it to 2 and 1.
     */
    private int buyType = 2;//购物车参数
    /**
     * Code of the project whose cart is shown; set from the first project on the first load or
     * from the project popup, sent with checkout and used as the source of a project move.
     */
    private String sourceProjectCode;
    /**
     * 1 or 2, the position picked in the company popup plus one; sent as shopType and stored as
     * MALL_COMPANY_TYPE.
     */
    private int shopType = 1;// 合作商家
    /**
     * True until the first response that carries a project list; that response only picks the
     * first project and triggers a second load.
     */
    private boolean firstLoad = true;
    /**
     * Callback of the latest delete request; each deleteItems call replaces it.
     */
    private HttpCallback<GroupBaseResponse> deleteCallback;

    /**
     * Registers for EventBus here and unregisters in onDestroy, so the three setCheckedAll
     * handlers receive events for the whole life of the activity. initData fills map here, before
     * onResume sends the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Looks up the views, wires their listeners and sets the start state: loading view shown,
     * settle button off, price 0.00. When the stored user type is not 1 the rent/buy switch is
     * shown and the screen starts in rent mode, matching buyType 2 from initData.
     */
    @Override
    protected void initViews() {
        changeButton = (TextView) this.findViewById(R.id.tv_shopping_cart_change);
        changeButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);

        settleButton = (TextView) this.findViewById(R.id.tv_mall_shopping_cart_finish);
        settleButton.setOnClickListener(this);
        // Set after setOnClickListener, which makes a view clickable; otherwise the settle button
        // would react before any SKU is ticked. From then on refreshPriceAndCount turns it on and
        // off.
        settleButton.setClickable(false);

        moneyView = (TextView) this.findViewById(R.id.tv_mall_shopping_cart_money);
        moneyView.setOnClickListener(this);
        moneyView.setText("0.00");

        TextView collectView = (TextView) this.findViewById(R.id.tv_shopping_cart_change_collect);
        collectView.setOnClickListener(this);

        moneyLayout = (LinearLayout) findViewById(R.id.ll_money);
        beforeChangeLayout = (LinearLayout) findViewById(R.id.ll_shopping_cart_change_before);
        afterChangeLayout = (LinearLayout) findViewById(R.id.ll_shopping_cart_change_after);

        okButton = (TextView) findViewById(R.id.tv_shopping_cart_ok);
        okButton.setOnClickListener(this);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.recycler_BGA);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(context, true));
        refreshLayout.setDelegate(this);

        // The status helper wraps the refresh layout and swaps between loading, empty-cart,
        // no-network and content views; the retry button on the error view reloads with the
        // current filters.
        statusLayout = StatusLayoutHelper.create(refreshLayout, new StatusLayoutCallback() {

            @Override
            public void onErrorViewCreated(View errorView) {
                errorView.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCart(map);
                    }
                });
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_cart;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.layout_empty_no_wifi;
            }
        });
        // Stays on the loading view until the first loadCart result or failure changes it.
        statusLayout.showLoading();

        cartRecycler = (RecyclerView) this.findViewById(R.id.recycler_shopping_cart_content);

        TextView deleteView = (TextView) this.findViewById(R.id.tv_shopping_cart_change_delete);
        deleteView.setOnClickListener(this);

        rentButton = (TextView) findViewById(R.id.tv_rent);
        rentButton.setOnClickListener(this);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        buyButton.setOnClickListener(this);

        projectButton = (TextView) findViewById(R.id.tv_project);
        projectButton.setOnClickListener(this);
        companyButton = (TextView) findViewById(R.id.tv_company);
        companyButton.setOnClickListener(this);

        LinearLayout buyTypeLayout = (LinearLayout) findViewById(R.id.ll_buy_type);
        // Users with stored type 1 keep buyType 1 from initData and get no rent/buy switch.
        if (SpUtils.getInstance(context).getInt("type") == 1) {
            buyTypeLayout.setVisibility(View.GONE);
        } else {
            buyTypeLayout.setVisibility(View.VISIBLE);
            companyButton.setEnabled(false);
            // In rent mode the price is hidden and the settle button moves to the right edge with
            // 30 px end padding; tv_buy reverses this.
            moneyLayout.setVisibility(View.GONE);
            settleButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            settleButton.setPadding(0, 0, 30, 0);
        }

        checkAllBox = (CheckBox) this.findViewById(R.id.cb_shopping_cart_checkAll);
        // Ticking sets every shop, goods and SKU flag and makes total equal to the shop count;
        // unticking clears them all and sets total to 0. Nothing happens before the first load has
        // built the adapter.
        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartAdapter != null) {
                    if (checkAllBox.isChecked()) {
                        setAllChecked(true);
                        total = cartList.size();
                    } else {
                        setAllChecked(false);
                        total = 0;
                    }
                    refreshPriceAndCount();
                    cartAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Seeds map and SpUtils with shop type 1 and with the buy type derived from the stored user
     * type; must run before the first loadCart, which sends map.
     */
    private void initData() {
        map.put("shopType", String.valueOf(shopType));
        SpUtils.getInstance(context).putInt("MALL_COMPANY_TYPE", shopType);
        if (SpUtils.getInstance(context).getInt("type") == 1) {
            buyType = 1;
        } else {
            buyType = 2;
        }
        map.put("type", String.valueOf(buyType));
        SpUtils.getInstance(context).putInt("goodsType", buyType);
    }

    /**
     * 更新价格和数量
     */
    private void refreshPriceAndCount() {
        double sumMoney = 0;
        int count = 0;
        for (int i = 0; i < cartList.size(); i++) {
            for (int j = 0; j < cartList.get(i).getMerchandiseList().size(); j++) {
                for (int k = 0; k < cartList.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                    ShoppingCartBean.DataBean.ListBean.MerchandiseListBean.SkuListBean standardBean = cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k);
                    if (standardBean.isChecked()) {
                        sumMoney += standardBean.getPrice() * standardBean.getQuantity();
                        count++;
                    }
                }
            }
        }
        StringBuilder builder = new StringBuilder("结算");
        // With no ticked SKU the settle button is greyed and not clickable, so a tap on it does
        // not start checkout.
        if (count != 0) {
            settleButton.setText(builder.append("(").append(count).append(")"));
            settleButton.setBackgroundColor(getResources().getColor(R.color.sky_blue));
            settleButton.setClickable(true);
        } else {
            settleButton.setText(builder);
            settleButton.setBackgroundColor(getResources().getColor(R.color.normal_tv_light_color));
            settleButton.setClickable(false);
        }
        // #0.00 keeps two decimals and at least one integer digit, so 0 gives 0.00 and 1234.5
        // gives 1234.50; that text is also saved as MALL_RECEIVED_PRICE.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        SpUtils.getInstance(context).putString("MALL_RECEIVED_PRICE", decimalFormat.format(sumMoney));
        // Text longer than 8 characters, e.g. 123456.78 with 9, is drawn at size 15 instead of 18.
        if (decimalFormat.format(sumMoney).length() > 8) {
            moneyView.setTextSize(15);
        } else {
            moneyView.setTextSize(18);
        }
        moneyView.setText(decimalFormat.format(sumMoney));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Entering edit mode swaps the two bottom layouts and the edit and ok buttons, and
            // sets state flag 2 on every shop and SKU; ignored before the adapter exists.
            case R.id.tv_shopping_cart_change://编辑按钮
                if (cartAdapter != null) {
                    beforeChangeLayout.setVisibility(View.GONE);
                    afterChangeLayout.setVisibility(View.VISIBLE);
                    changeButton.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    setStateFlagForAll(2);
                }
                break;
            // Leaving edit mode restores the layouts, resets the state flag to 0 and recomputes
            // the price, since deletes made while editing may have changed the list.
            case R.id.tv_shopping_cart_ok://完成按钮
                beforeChangeLayout.setVisibility(View.VISIBLE);
                afterChangeLayout.setVisibility(View.GONE);
                changeButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                // An empty cart after editing leaves check-all unticked.
                if (cartList.size() == 0 || cartList == null) {
                    checkAllBox.setChecked(false);
                }
                setStateFlagForAll(0);
                refreshPriceAndCount();
                break;
            // Rent mode, ignored when already selected: forces shop type 1 with its label,
            // disables the company filter, hides the price, then reloads with type 2.
            case R.id.tv_rent:
                if (buyType == 2) {
                    return;
                }
                moneyLayout.setVisibility(View.GONE);
                settleButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                settleButton.setPadding(0, 0, 30, 0);
                companyButton.setEnabled(false);
                shopType = 1;
                companyButton.setText("合作商家");
                SpUtils.getInstance(context).putInt("MALL_COMPANY_TYPE", shopType);
                map.put("shopType", String.valueOf(shopType));
                buyButton.setBackgroundColor(getResources().getColor(R.color.white));
                buyButton.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                rentButton.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                rentButton.setTextColor(getResources().getColor(R.color.white));
                buyType = 2;
                SpUtils.getInstance(context).putInt("goodsType", buyType);
                map.put("type", String.valueOf(buyType));
                loadCart(map);
                break;
            // Buy mode, ignored when already selected: shows the price, enables the company filter
            // and reloads with type 1, keeping whichever shop type was last chosen.
            case R.id.tv_buy:
                if (buyType == 1) {
                    return;
                }
                moneyLayout.setVisibility(View.VISIBLE);
                settleButton.setGravity(Gravity.CENTER);
                settleButton.setPadding(0, 0, 0, 0);
                companyButton.setEnabled(true);
                rentButton.setBackgroundColor(getResources().getColor(R.color.white));
                rentButton.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                buyButton.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                buyButton.setTextColor(getResources().getColor(R.color.white));
                buyType = 1;
                SpUtils.getInstance(context).putInt("goodsType", buyType);
                map.put("type", String.valueOf(buyType));
                loadCart(map);
                break;
            // The project popup is only offered after a response has carried at least one project.
            case R.id.tv_project:
                if (projectNames != null && projectNames.size() != 0) {
                    showPopupList(projectNames, projectButton);
                } else {
                    ToastUtil.showToast("没有相应的项目");
                }
                break;
            // The two fixed names map to shop types 1 and 2 by their position in this list, see
            // showPopupList.
            case R.id.tv_company: //公司
                List<String> companyNames = new ArrayList<>();
                companyNames.add("合作商家");
                companyNames.add("非合作商家");
                showPopupList(companyNames, companyButton);
                break;
            // Collects every ticked SKU with its shop id, goods id, mpId and quantity into a
            // PostOrderBean, adds the shown project and the buy type, and opens the order check
            // screen with it as the BuyNow extra.
            case R.id.tv_mall_shopping_cart_finish://结算按钮
                if (cartAdapter != null) {
                    Intent checkOrderIntent = new Intent(context, MallCheckOrderDetailActivity.class);
                    PostOrderBean toCheckBean = new PostOrderBean();
                    List<PostOrderBean.ListBean> skuList = new ArrayList<>();
                    toCheckBean.setProjectCode(sourceProjectCode);
                    toCheckBean.setBuyType(String.valueOf(buyType));
                    for (int i = 0; i < cartList.size(); i++) {
                        for (int j = 0; j < cartList.get(i).getMerchandiseList().size(); j++) {
                            for (int k = 0; k < cartList.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                                if (cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).isChecked()) {
                                    PostOrderBean.ListBean sku = new PostOrderBean.ListBean();
                                    sku.setShopId(cartList.get(i).getShopId());
                                    sku.setMerchandiseId(cartList.get(i).getMerchandiseList().get(j).getMerchandiseId());
                                    sku.setMpId(cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).getMpId());
                                    sku.setQuantity(cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).getQuantity());
                                    skuList.add(sku);
                                }
                            }
                        }
                    }
                    toCheckBean.setList(skuList);
                    checkOrderIntent.putExtra("BuyNow", toCheckBean);
                    startActivity(checkOrderIntent);
                }
                break;
            // Builds one favourite entry per ticked SKU with the stored user code as buyer; no
            // request is sent when nothing is ticked.
            case R.id.tv_shopping_cart_change_collect:
                SaveFavouritesDTO dto = new SaveFavouritesDTO();
                String userCode = SpUtils.getInstance(context).getString("userCode");
                dto.setBuyerCode(userCode);
                List<SaveFavouritesDTO.ParamBean> paramBeans = new ArrayList<>();
                for (int i = 0; i < cartList.size(); i++) {
                    for (int j = 0; j < cartList.get(i).getMerchandiseList().size(); j++) {
                        for (int k = 0; k < cartList.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                            if (cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).isChecked()) {
                                SaveFavouritesDTO.ParamBean param = new SaveFavouritesDTO.ParamBean();
                                param.setCartId(cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).getCartId());
                                param.setItemId(cartList.get(i).getMerchandiseList().get(j).getMerchandiseId());
                                // Every favourite is sent with the item type "Merchandise", the
                                // SKU's cart id and its goods' id.
                                param.setType("Merchandise");
                                paramBeans.add(param);
                            }
                        }
                    }
                }
                dto.setParam(paramBeans);
                if (paramBeans.size() != 0) {
                    collectToFavourites(dto);
                }
                break;
            case R.id.tv_shopping_cart_change_delete:
                if (cartAdapter != null) {
                    deleteSelected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 收藏到收藏夹
     *
     * @param dto 收藏列表信息
     */
    private void collectToFavourites(SaveFavouritesDTO dto) {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((GroupBaseResponse) data);
            }

            public void handleResponse(GroupBaseResponse response) {
                if (response.getStatus() == 200) {
                    if (!SpUtils.getInstance(context).getBoolean("MALL_IS_FIRST_COLLECT")) {
                        ToastUtil.showToast("成功移入收藏夹，你可以在个人中心收藏夹中查看此商品");
                    } else {
                        ToastUtil.showToast("收藏成功");
                    }
                    SpUtils.getInstance(context).putBoolean("MALL_IS_FIRST_COLLECT", true);
                    loadCart(map);
                } else if (response.getStatus() == 403) {
                    MallShoppingCartActivity.this.onTokenExpired();
                } else {
                    MallShoppingCartActivity.this.handleEventDone(response.getStatus());
                    ToastUtil.showToast(response.getMessage());
                }

            }

            @Override
            public void onFailure(ApiException e) {
                MallShoppingCartActivity.this.handleEvent(e.getCode());
            }
        };
        ShoppingApi.addPurchaseOrderFavourite(this, new Gson().toJson(dto).getBytes(), SpUtils.getInstance(this).getString("userCode"), httpCallback);
    }

    /**
     * 显示下拉列表
     */
    private void showPopupList(final List<String> names, final TextView view) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.card_recycler_single, null);
        RecyclerView popupRecycler = (RecyclerView) popupView.findViewById(R.id.recycler_card_recycler_single);
        popupRecycler.setLayoutManager(new LinearLayoutManager(context));
        final ShoppingTextAdapter adapter = new ShoppingTextAdapter(context, names);
        popupRecycler.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(popupView);

        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with focusable lets a tap outside or the back key dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Both lists drop down under the project button, whichever button opened them.
        popupWindow.showAsDropDown(projectButton);
        adapter.setListener(new ShoppingTextAdapter.TextItemClickListener() {
            @Override
            public void onItemChildClick(View view1, int position) {
                if (view == projectButton) {
                    // position indexes cartBean's project list directly, which lines up with names
                    // because projectNames was built from that list in order.
                    map.put("projectCode", cartBean.getData().getProjectList().get(position).getProjectCode());
                    SpUtils.getInstance(context).putString("projectId", String.valueOf(cartBean.getData().getProjectList().get(position).getProjectId()));
                    sourceProjectCode = cartBean.getData().getProjectList().get(position).getProjectCode();
                } else {
                    shopType = position + 1;
                    map.put("shopType", String.valueOf(shopType));
                    SpUtils.getInstance(context).putInt("MALL_COMPANY_TYPE", shopType);
                }
                loadCart(map);
                view.setText(names.get(position));
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 删除选中的购物车
     */
    private void deleteSelected() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast("当前网络不可用");
        } else {
            if (checkAllBox.isChecked()) {
                HttpCallback httpCallback = new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((PublishModel) data);
                    }

                    public void handleResponse(PublishModel response) {
                        if (response.getStatus() == 200) {
                            ToastUtil.showToast("购物车已清空");
                            cartList.clear();
                            total = 0;
                            checkAllBox.setChecked(false);
                            refreshPriceAndCount();
                            cartAdapter.notifyDataSetChanged();
                        } else if (response.getStatus() == 403) {
                            MallShoppingCartActivity.this.onTokenExpired();
                        } else {
                            MallShoppingCartActivity.this.handleEventDone(response.getStatus());
                            ToastUtil.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        Logger.e(e.getMessage());
                        MallShoppingCartActivity.this.handleEvent(e.getCode());
                    }
                };
                ShoppingApi.getAllPurchaseOrders(this, SpUtils.getInstance(this).getString("userCode"), httpCallback);
            } else {
                DeleteSingleBean deleteBean = new DeleteSingleBean();
                String userCode = SpUtils.getInstance(context).getString("userCode");
                deleteBean.setBuyerCode(userCode);
                List<DeleteSingleBean.ListBean> list = new ArrayList<>();
                for (int i = 0; i < cartList.size(); i++) {
                    for (int j = 0; j < cartList.get(i).getMerchandiseList().size(); j++) {
                        for (int k = 0; k < cartList.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                            if (cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).isChecked()) {
                                DeleteSingleBean.ListBean listBean = new DeleteSingleBean.ListBean();
                                listBean.setCartId(cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).getCartId());
                                listBean.setMpId(cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).getMpId());
                                list.add(listBean);
                            }
                        }
                    }
                }
                if (list.size() != 0) {
                    deleteBean.setList(list);
                    deleteItems(deleteBean);
                }
            }
        }
    }

    /**
     * Unregisters from EventBus so no cart event reaches this activity after it is gone.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Handles a tick on a shop row, where the event's position indexes cartList. All the shop's
     * goods and SKUs take its new flag, total moves by one, and check-all is ticked only when
     * every shop is. The event's state flag is then copied onto the shop and all its SKUs before
     * only that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCheckedAll(MallCompanyEvent event) {
        cartList.get(event.getPosition()).setChecked(event.isChecked());
        if (event.isChecked()) {
            // The bounds keep total within 0 and the shop count even when the same tick is
            // reported twice.
            if (total < cartList.size()) {
                total++;
            }
            if (total == cartList.size()) {
                checkAllBox.setChecked(true);
            }
            for (int i = 0; i < cartList.get(event.getPosition()).getMerchandiseList().size(); i++) {
                cartList.get(event.getPosition()).getMerchandiseList().get(i).setChecked(true);
                for (int j = 0; j < cartList.get(event.getPosition()).getMerchandiseList().get(i).getSkuList().size(); j++) {
                    cartList.get(event.getPosition()).getMerchandiseList().get(i).getSkuList().get(j).setChecked(true);
                }
            }
        } else {
            if (total > 0) {
                total--;
            }
            for (int i = 0; i < cartList.get(event.getPosition()).getMerchandiseList().size(); i++) {
                cartList.get(event.getPosition()).getMerchandiseList().get(i).setChecked(false);
                for (int j = 0; j < cartList.get(event.getPosition()).getMerchandiseList().get(i).getSkuList().size(); j++) {
                    cartList.get(event.getPosition()).getMerchandiseList().get(i).getSkuList().get(j).setChecked(false);
                }
            }
            checkAllBox.setChecked(false);
        }
        cartList.get(event.getPosition()).setStateFlag(event.getStateFlag());
        for (int i = 0; i < cartList.get(event.getPosition()).getMerchandiseList().size(); i++) {
            for (int j = 0; j < cartList.get(event.getPosition()).getMerchandiseList().get(i).getSkuList().size(); j++) {
                cartList.get(event.getPosition()).getMerchandiseList().get(i).getSkuList().get(j).setStateFlag(event.getStateFlag());
            }
        }
        refreshPriceAndCount();
        cartAdapter.notifyItemChanged(event.getPosition());
    }

    /**
     * Handles either a project-change request or a tick on one goods row, found by company id then
     * goods id as indices.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCheckedAll(MallGoodsEvent event) {
        if (event.isProject()) {
            // Project changes are refused while edit mode is on, shown by the ok button being
            // visible.
            if (okButton.getVisibility() == View.VISIBLE) {
                return;
            }
            final OptionsPickerView pvOptions = new OptionsPickerView<>(context);
            pvOptions.setPicker(projectNames);
            pvOptions.setCyclic(false);
            // The picker opens on the middle project, e.g. index 2 of 5 or index 1 of 2.
            pvOptions.setSelectOptions(projectNames.size() / 2);
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    changeProject(event, options1);
                }
            });
            // The soft keyboard is hidden before the picker is shown.
            ActivityNavigator.hideSoftInput(this);
            pvOptions.show();
        } else {
            // Ticking a goods row ticks all its SKUs and, if that completes the shop, ticks the
            // shop and counts it in total. Unticking clears its SKUs and, when the shop was
            // ticked, unticks it, lowers total and clears check-all.
            cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).setChecked(event.isChecked());
            if (event.isChecked()) {
                for (int i = 0; i < cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().size(); i++) {
                    cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().get(i).setChecked(true);
                }
                if (isCompanyAllChecked(event.getCompanyId())) {
                    cartList.get(event.getCompanyId()).setChecked(true);
                    total++;
                    if (total == cartList.size()) {
                        checkAllBox.setChecked(true);
                    }
                }
            } else {
                for (int i = 0; i < cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().size(); i++) {
                    cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().get(i).setChecked(false);
                }
                if (cartList.get(event.getCompanyId()).isChecked()) {
                    cartList.get(event.getCompanyId()).setChecked(false);
                    total--;
                    checkAllBox.setChecked(false);
                }
            }
            refreshPriceAndCount();
            cartAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCheckedAll(MallStandardEvent event) {
        if (event.isDelete()) {
            DeleteSingleBean deleteBean = new DeleteSingleBean();
            String userCode = SpUtils.getInstance(context).getString("userCode");
            deleteBean.setBuyerCode(userCode);
            DeleteSingleBean.ListBean listBean = new DeleteSingleBean.ListBean();
            // The mpId comes from the local SKU at the event's indices, the cart id from the event
            // itself.
            listBean.setMpId(cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().get(event.getStandardId()).getMpId());
            listBean.setCartId(event.getCartId());
            List<DeleteSingleBean.ListBean> list = new ArrayList<>();
            list.add(listBean);
            deleteBean.setList(list);
            deleteItems(deleteBean);
            // The list is redrawn at once; the deleted row only leaves it when deleteItems reloads
            // after a 200.
            cartAdapter.notifyDataSetChanged();
        } else {
            // The SKU's own checked flag is written before the goods and company flags are
            // updated, because the goods-level checks below read the SKU list.
            cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().get(event.getStandardId()).setChecked(event.isChecked());
            if (event.isChecked()) {
                // A tick climbs only as far as it completes: the goods is ticked when all its SKUs
                // are, and the shop is ticked and counted when all its goods are and it was not
                // ticked already.
                if (isGoodsAllChecked(event.getCompanyId(), event.getGoodsId())) {
                    cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).setChecked(true);
                    if (isCompanyAllChecked(event.getCompanyId()) && !cartList.get(event.getCompanyId()).isChecked()) {
                        cartList.get(event.getCompanyId()).setChecked(true);
                        total++;
                        if (total == cartList.size()) {
                            checkAllBox.setChecked(true);
                        }
                    }
                }
            } else {
                // An untick always unticks the goods and, if the shop was ticked, the shop and
                // check-all as well.
                cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).setChecked(false);
                if (cartList.get(event.getCompanyId()).isChecked()) {
                    cartList.get(event.getCompanyId()).setChecked(false);
                    total--;
                    checkAllBox.setChecked(false);
                }
            }
            // A quantity that differs from the stored one is sent to the server, with 0 raised to
            // 1 first; an unchanged quantity only redraws the price and the list.
            if (event.getStandardSum() != cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().get(event.getStandardId()).getQuantity()) {
                if (event.getStandardSum() == 0) {
                    event.setStandardSum(1);
                }
                putStandard(event);
            } else {
                refreshPriceAndCount();
                cartAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 改变规格
     */
    private void putStandard(final MallStandardEvent event) {
        PutStandardBean putStandardBean = new PutStandardBean();
        String userCode = SpUtils.getInstance(context).getString("userCode");
        putStandardBean.setBuyerCode(userCode);
        PutStandardBean.ListBean listBean = new PutStandardBean.ListBean();
        listBean.setQuantity(event.getStandardSum());
        listBean.setCartId(event.getCartId());
        listBean.setMpId(cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().get(event.getStandardId()).getMpId());
        List<PutStandardBean.ListBean> list = new ArrayList<>();
        list.add(listBean);
        putStandardBean.setList(list);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((GroupBaseResponse) data);
            }

            public void handleResponse(GroupBaseResponse response) {
                if (response.getStatus() == 200) {
                    Logger.e("改变规格请求成功");
                    cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getSkuList().get(event.getStandardId()).setQuantity(event.getStandardSum());
                    refreshPriceAndCount();
                    cartAdapter.notifyDataSetChanged();
                } else if (response.getStatus() == 403) {
                    MallShoppingCartActivity.this.onTokenExpired();
                } else {
                    MallShoppingCartActivity.this.handleEventDone(response.getStatus());
                    ToastUtil.showToast(response.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                MallShoppingCartActivity.this.handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        ShoppingApi.uploadPurchaseOrder(this, new Gson().toJson(putStandardBean).getBytes(), SpUtils.getInstance(this).getString("userCode"), httpCallback);
    }

    /**
     * Moves one goods row to the project picked in the picker. Nothing is sent without a network
     * or when the pick equals the shown project. On 200 the goods leaves the list, or its whole
     * shop when it was that shop's only goods, then total is recounted from the shop flags.
     */
    private void changeProject(final MallGoodsEvent event, int projectPosition) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showNetworkError();
        } else {
            if (!sourceProjectCode.equals(cartBean.getData().getProjectList().get(projectPosition).getProjectCode())) {
                ChangeProject changeProject = new ChangeProject(SpUtils.getInstance(context).getString("userCode"),
                        cartList.get(event.getCompanyId()).getMerchandiseList().get(event.getGoodsId()).getMerchandiseId(),
                        sourceProjectCode, cartBean.getData().getProjectList().get(projectPosition).getProjectCode(),
                        String.valueOf(cartList.get(event.getCompanyId()).getType()));
                HttpCallback httpCallback = new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((GroupBaseResponse) data);
                    }

                    public void handleResponse(GroupBaseResponse response) {
                        if (response.getStatus() == 200) {
                            if (cartList.get(event.getCompanyId()).getMerchandiseList().size() == 1) {
                                cartList.remove(event.getCompanyId());
                            } else {
                                cartList.get(event.getCompanyId()).getMerchandiseList().remove(event.getGoodsId());
                            }
                            total = 0;
                            for (int i = 0; i < cartList.size(); i++) {
                                if (cartList.get(i).isChecked()) {
                                    total++;
                                }
                            }
                            // An empty list leaves check-all unticked, even though a total of 0
                            // equals a size of 0.
                            checkAllBox.setChecked(total != 0 && total == cartList.size());
                            refreshPriceAndCount();
                            cartAdapter.notifyDataSetChanged();
                        } else if (response.getStatus() == 403) {
                            MallShoppingCartActivity.this.onTokenExpired();
                        } else {
                            MallShoppingCartActivity.this.handleEventDone(response.getStatus());
                            ToastUtil.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        MallShoppingCartActivity.this.handleEvent(e.getCode());
                        Logger.e(e.getMessage());
                    }
                };
                ShoppingApi.uploadPurchaseOrderProject(this, new Gson().toJson(changeProject).getBytes(), SpUtils.getInstance(this).getString("userCode"), httpCallback);
            }
        }
    }

    /**
     * Posts the delete list as JSON; on 200 it shows a toast and reloads the cart with the current
     * filters instead of removing rows locally.
     */
    private void deleteItems(DeleteSingleBean deleteBean) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast("网络异常");
        } else {
            deleteCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleResponse((GroupBaseResponse) data);
                }

                public void handleResponse(GroupBaseResponse response) {
                    if (response.getStatus() == 200) {
                        ToastUtil.showToast("删除成功");
                        loadCart(map);
                    } else if (response.getStatus() == 403) {
                        MallShoppingCartActivity.this.onTokenExpired();
                    } else {
                        MallShoppingCartActivity.this.handleEventDone(response.getStatus());
                        ToastUtil.showToast(response.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    MallShoppingCartActivity.this.handleEvent(e.getCode());
                }
            };

            ShoppingApi.deletePurchaseOrder(this, new Gson().toJson(deleteBean).getBytes(),
                    SpUtils.getInstance(this).getString("userCode"), deleteCallback);
        }

    }


    /**
     * Sets one flag on every shop, goods and SKU; callers set total and redraw afterwards.
     */
    private void setAllChecked(boolean isChecked) {
        for (int i = 0; i < cartList.size(); i++) {
            cartList.get(i).setChecked(isChecked);
            for (int j = 0; j < cartList.get(i).getMerchandiseList().size(); j++) {
                cartList.get(i).getMerchandiseList().get(j).setChecked(isChecked);
                for (int k = 0; k < cartList.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                    cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).setChecked(isChecked);
                }
            }
        }
    }

    /**
     * Writes the edit state flag (2 while editing, 0 after) onto every shop and SKU, leaving goods
     * rows untouched, then redraws the whole list.
     */
    private void setStateFlagForAll(int stateFlag) {
        for (int i = 0; i < cartList.size(); i++) {
            cartList.get(i).setStateFlag(stateFlag);
            for (int j = 0; j < cartList.get(i).getMerchandiseList().size(); j++) {
                for (int k = 0; k < cartList.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                    cartList.get(i).getMerchandiseList().get(j).getSkuList().get(k).setStateFlag(stateFlag);
                }
            }
        }
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * 判断单个公司的所有商品是否全部被选中
     */
    private boolean isCompanyAllChecked(int companyPosition) {
        boolean isCompanyChecked = true;
        List<ShoppingCartBean.DataBean.ListBean.MerchandiseListBean> merchandiseList = cartList.get(companyPosition).getMerchandiseList();
        for (int i = 0; i < merchandiseList.size(); i++) {
            if (!merchandiseList.get(i).isChecked()) {
                isCompanyChecked = false;
                break;
            }
        }
        return isCompanyChecked;
    }

    /**
     * 判断每一个商品中的所有规格是否被选中
     */
    private boolean isGoodsAllChecked(int companyPosition, int goodsPosition) {
        List<ShoppingCartBean.DataBean.ListBean.MerchandiseListBean.SkuListBean> skuList = cartList.get(companyPosition).getMerchandiseList().get(goodsPosition).getSkuList();
        boolean isGoodsChecked = true;
        for (int i = 0; i < skuList.size(); i++) {
            if (!skuList.get(i).isChecked()) {
                isGoodsChecked = false;
                break;
            }
        }
        return isGoodsChecked;
    }


    /**
     * Empties the local list and reloads each time the screen comes back, e.g. after returning
     * from checkout, so the list is rebuilt from the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cartList.clear();
        loadCart(map);
    }

    /**
     * 获取购物车数据
     */
    private void loadCart(Map<String, String> map) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showNetworkError();
            refreshLayout.endRefreshing();
            statusLayout.showNetworkError();
        } else {
            HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleResponse((ShoppingCartBean) data);
                }

                public void handleResponse(ShoppingCartBean response) {
                    cartBean = response;
                    if (cartBean.getStatus() == 200) {
                        statusLayout.showContent();
                        // total restarts at 0 on every successful load.
                        total = 0;
                        if (cartBean.getData().getProjectList() == null || cartBean.getData().getProjectList().size() == 0) {
                            cartList = cartBean.getData().getList();
                            refreshPriceAndCount();
                            cartAdapter = new CompanyShopAdapter(context, cartList);
                            cartRecycler.setLayoutManager(new LinearLayoutManager(context));
                            cartRecycler.setAdapter(cartAdapter);
                            refreshLayout.endRefreshing();
                        } else {
                            projectNames = new ArrayList<>();
                            for (int i = 0; i < cartBean.getData().getProjectList().size(); i++) {
                                projectNames.add(cartBean.getData().getProjectList().get(i).getProjectName());
                            }
                            SpUtils.getInstance(context).putInt("goodsType", buyType);
                            checkAllBox.setChecked(false);
                            StringBuilder builder = new StringBuilder("进货单");
                            // A non-zero sum follows the title, e.g. 进货单(3).
                            if (MallShoppingCartActivity.this.cartBean.getData().getSum() != 0) {
                                titleView.setText(builder.append("(").append(MallShoppingCartActivity.this.cartBean.getData().getSum()).append(")"));
                            } else {
                                titleView.setText(builder);
                            }
                            refreshPriceAndCount();
                            if (firstLoad) {
                                firstLoad = false;
                                sourceProjectCode = cartBean.getData().getProjectList().get(0).getProjectCode();
                                if (!StringUtil.isEmpty(projectNames.get(0))) {
                                    // setCompoundDrawables draws nothing for a drawable without
                                    // bounds, so the arrow gets its own minimum size first.
                                    Drawable drawable = getResources().getDrawable(R.mipmap.s_xiangxiajiantou);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    projectButton.setCompoundDrawables(null, null, drawable, null);
                                    projectButton.setText(projectNames.get(0));
                                }
                                // The lines shown are the shown project's: reloaded with its code.
                                map.put("projectCode", sourceProjectCode);
                                loadCart(map);
                                return;
                            }
                            if (cartBean.getData().getList() == null || cartBean.getData().getList().size() == 0) {
                                // With no shops the refresh indicator stops after 2000 ms, while
                                // the empty view shows at once.
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.endRefreshing();
                                    }
                                }, 2000);
                                statusLayout.showEmpty();
                                // Clearing the old list stops the price, count and ticks from
                                // showing the previous filter's lines.
                                cartList.clear();
                                refreshPriceAndCount();
                                return;
                            }
                            cartList = cartBean.getData().getList();
                            refreshPriceAndCount();
                            // A new adapter is built on each load, since cartList now refers to
                            // the response's list.
                            cartAdapter = new CompanyShopAdapter(context, cartList);
                            cartRecycler.setLayoutManager(new LinearLayoutManager(context));
                            cartRecycler.setAdapter(cartAdapter);
                            refreshLayout.endRefreshing();
                        }
                    } else if (cartBean.getStatus() == 403) {
                        MallShoppingCartActivity.this.onTokenExpired();
                    } else {
                        MallShoppingCartActivity.this.handleEventDone(cartBean.getStatus());
                        ToastUtil.showToast(cartBean.getMessage());
                        refreshLayout.endRefreshing();
                        statusLayout.showEmpty();
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    refreshLayout.endRefreshing();
                    statusLayout.showEmpty();
                    MallShoppingCartActivity.this.handleEvent(e.getCode());
                    Logger.e("internet error");
                }
            };
            ShoppingApi.getPurchaseOrder(this, map, SpUtils.getInstance(this).getString("userCode"), String.valueOf(SpUtils.getInstance(this).getInt("role_type")), httpCallback);
        }
    }

    /**
     * Pull-to-refresh is cancelled at once in edit mode, so a reload cannot replace the list being
     * edited; otherwise it reloads with the current filters.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (okButton.getVisibility() == View.VISIBLE) {
            MallShoppingCartActivity.this.refreshLayout.endRefreshing();
        } else {
            loadCart(map);
        }
    }

    /**
     * Returning false turns down every load-more request; the whole cart comes in one response.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
