/*
 * Shows the mall purchase cart as a three-level tree (shop entries, their merchandise, each
 * merchandise's SKUs) loaded from ShoppingApi.getPurchaseOrder with a shared filter map of type,
 * shopType and projectCode. The adapter's row taps arrive as MallCompanyEvent, MallGoodsEvent and
 * MallStandardEvent on the main thread, and the handlers keep checked flags consistent across the
 * three levels. They also keep the count of ticked shops in total, which drives the select-all
 * box, and call refreshSummary to redraw the checkout label and money total. From the ticked SKUs
 * the fragment builds the checkout intent and the favourites, delete and quantity requests, and
 * project moves go through an options picker. The order is: onCreateView registers with EventBus,
 * wires views and fills the map. onResume then sends the first request, and the first reply that
 * carries projects selects the first project and requests the cart again for it.
 */
package com.pelletec.shixiaobao.super_mall.fragment;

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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bigkoo.pickerview.OptionsPickerView;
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
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.super_mall.adapter.CompanyShopAdapter;
import com.pelletec.shixiaobao.super_mall.adapter.ShoppingTextAdapter;
import com.pelletec.shixiaobao.super_mall.activity.MallCheckOrderDetailActivity;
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

import retrofit2.Call;

/**
 * 商城购物车
 */

public class MallShoppingCartFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Switches the area around refreshLayout between the loading, content, empty and no-network
     * layouts; its error layout's retry button reloads with the current map.
     */
    private StatusLayoutHelper statusView;
    private Context mContext;
    private BGARefreshLayout refreshLayout;
    private TextView changeButton;
    private TextView titleView;
    private TextView checkoutButton;
    private TextView moneyView;
    private LinearLayout moneyLayout;
    private CompanyShopAdapter cartAdapter;
    private LinearLayout changeBeforeLayout;
    private LinearLayout changeAfterLayout;
    private TextView changeOkButton;
    private RecyclerView cartRecyclerView;
    /**
     * Project names from the latest reply that had a non-empty project list, in the same order as
     * cartBean's project list, so a position chosen from these names is used directly as an index
     * into getProjectList().
     */
    private ArrayList<String> projectNames;
    private TextView rentButton;
    private TextView buyButton;
    private TextView projectButton;
    private TextView companyButton;
    private CheckBox checkAllBox;
    /**
     * Number of shop entries whose own checked flag is set; when it equals cartItems.size() the
     * select-all box is ticked. The checkbox and event handlers raise or lower it, and each new
     * cart reply resets it to 0.
     */
    private int total = 0;
    /**
     * Top-level shop list shown by cartAdapter; a non-empty reply replaces it with the reply's own
     * list, and the adapter is rebuilt around that same list object.
     */
    private List<ShoppingCartBean.DataBean.ListBean> cartItems = new ArrayList<>();
    /**
     * Query parameters reused for every getPurchaseOrder call (keys type, shopType and
     * projectCode), so a filter chosen once stays in force through later reloads, refreshes and
     * retries.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Code of the project whose lines are shown; set from the first project on the first load and
     * from the popup choice, then sent as the order's project and as the source project when a
     * merchandise is moved.
     */
    private String sourceProjectCode;
    /**
     * Latest cart reply, kept so a position picked in the project popup or picker can be turned
     * into a project code and id.
     */
    private ShoppingCartBean cartBean;
    /**
     * 1 in buy mode and 2 in rent mode; sent as the map's type, stored as goodsType and copied
     * into the checkout order as its buy type.
     */
    private int buyType = 2;
    /**
     * Shop filter sent as shopType; the company popup sets it to position + 1 (first option 1,
     * second option 2), and switching to rent mode resets it to 1.
     */
    private int shopType = 1;

    /**
     * Hands the base class an empty array, so no Retrofit calls are registered through this hook.
     */
    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    /**
     * Inflates the cart layout, wires the views and fills the filter map; no cart request is sent
     * here, the first one comes from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_shopping_cart, container, false);
        // Must be registered before the adapter posts row events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        mContext = getHostActivity();
        initViews(view);
        loadData();
        return view;
    }

    /**
     * True until a reply with a non-empty project list arrives; that reply chooses the default
     * project and triggers one more request with its code.
     */
    private boolean firstLoad = true;

    /**
     * Only prepares the filter map. A stored "type" of 1 selects buy mode (buyType 1), and any
     * other value selects rent mode (2). Both filters are mirrored into SpUtils under
     * MALL_COMPANY_TYPE and goodsType. Example: stored type 0 gives map {shopType: "1", type:
     * "2"}.
     */
    @Override
    public void loadData() {
        map.put("shopType", String.valueOf(shopType));
        SpUtils.getInstance(mContext).putInt("MALL_COMPANY_TYPE", shopType);
        if (SpUtils.getInstance(mContext).getInt("type") == 1) {
            buyType = 1;
        } else {
            buyType = 2;
        }
        map.put("type", String.valueOf(buyType));
        SpUtils.getInstance(mContext).putInt("goodsType", buyType);


    }

    /**
     * Finds and wires every control and sets the starting look of the bottom bar to match the buy
     * or rent mode chosen in loadData.
     */
    private void initViews(View view) {
        changeButton = (TextView) view.findViewById(R.id.tv_shopping_cart_change);
        changeButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        checkoutButton = (TextView) view.findViewById(R.id.tv_mall_shopping_cart_finish);

        checkoutButton.setOnClickListener(this);
        // Checkout starts unclickable; refreshSummary makes it clickable only once at least one
        // SKU is ticked.
        checkoutButton.setClickable(false);

        moneyView = (TextView) view.findViewById(R.id.tv_mall_shopping_cart_money);
        moneyView.setOnClickListener(this);
        moneyView.setText("0.00");
        moneyLayout = (LinearLayout) view.findViewById(R.id.ll_money);

        changeBeforeLayout = (LinearLayout) view.findViewById(R.id.ll_shopping_cart_change_before);
        changeAfterLayout = (LinearLayout) view.findViewById(R.id.ll_shopping_cart_change_after);
        changeOkButton = (TextView) view.findViewById(R.id.tv_shopping_cart_ok);
        changeOkButton.setOnClickListener(this);


        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.recycler_BGA);
        // Installs the library's normal pull header; the delegate below receives the pull gesture
        // and reloads unless edit mode is on.
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(mContext, true));
        refreshLayout.beginRefreshing();
        refreshLayout.setDelegate(this);

        statusView = StatusLayoutHelper.create(refreshLayout, new StatusLayoutCallback() {

            @Override
            public int getErrorLayoutId() {
                return R.layout.layout_empty_no_wifi;
            }

            @Override
            public void bindRetryView(View view) {
                view.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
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
        });
        // The loading view stays until the first loadCart reply or failure swaps it for content,
        // empty or no-network.
        statusView.showLoading();
        cartRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_shopping_cart_content);
        TextView deleteButton = (TextView) view.findViewById(R.id.tv_shopping_cart_change_delete);
        deleteButton.setOnClickListener(this);

        rentButton = (TextView) view.findViewById(R.id.tv_rent);
        rentButton.setOnClickListener(this);
        buyButton = (TextView) view.findViewById(R.id.tv_buy);
        buyButton.setOnClickListener(this);
        projectButton = (TextView) view.findViewById(R.id.tv_project);
        projectButton.setOnClickListener(this);
        companyButton = (TextView) view.findViewById(R.id.tv_company);
        companyButton.setOnClickListener(this);
        TextView collectButton = (TextView) view.findViewById(R.id.tv_shopping_cart_change_collect);
        collectButton.setOnClickListener(this);

        // With stored type 1 the rent/buy switch is hidden. Otherwise the switch is shown in its
        // rent state, matching buyType 2 from loadData: company choice disabled, money row hidden
        // and the checkout text pushed to the right edge.
        LinearLayout typeLayout = (LinearLayout) view.findViewById(R.id.ll_buy_type);
        if (SpUtils.getInstance(mContext).getInt("type") == 1) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
            companyButton.setEnabled(false);
            moneyLayout.setVisibility(View.GONE);
            checkoutButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            checkoutButton.setPadding(0, 0, 30, 0);
        }


        checkAllBox = (CheckBox) view.findViewById(R.id.cb_shopping_cart_checkAll);
        // Select-all ticks or clears every shop, merchandise and SKU. total is set to the shop
        // count or 0 so it keeps matching the shop flags, then the summary and all rows are
        // redrawn. Nothing happens to the data before an adapter exists.
        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cartAdapter) {
                    if (checkAllBox.isChecked()) {
                        setAllChecked(true);
                        total = cartItems.size();
                    } else {
                        setAllChecked(false);
                        total = 0;
                    }
                    refreshSummary();
                    cartAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 刷新下方总计
     */
    private void refreshSummary() {
        // Walks all three levels and, for each ticked SKU, adds price × quantity and counts the
        // line, so number counts SKU lines, not units. Example: ticked SKUs 12.5 × 2 and 3 × 1
        // give price 28.0 and number 2, a label ending "(2)" and money "28.00". With nothing
        // ticked the checkout turns grey and unclickable.
        int number = 0;
        double price = 0;

        for (int i = 0; i < cartItems.size(); i++) {
            for (int j = 0; j < cartItems.get(i).getMerchandiseList().size(); j++) {
                for (int k = 0; k < cartItems.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                    ShoppingCartBean.DataBean.ListBean.MerchandiseListBean.SkuListBean skuListBean = cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k);
                    if (skuListBean.isChecked()) {
                        price = price + skuListBean.getPrice() * skuListBean.getQuantity();
                        number++;
                    }
                }
            }
        }

        // The checkout label is rebuilt from its fixed text on each call, so the count in brackets
        // never accumulates.
        StringBuilder builder = new StringBuilder("结算");
        if (number != 0) {
            checkoutButton.setText(builder.append("(").append(number).append(")"));
            checkoutButton.setBackgroundColor(getResources().getColor(R.color.sky_blue));
            checkoutButton.setClickable(true);
        } else {
            checkoutButton.setText(builder);
            checkoutButton.setBackgroundColor(getResources().getColor(R.color.normal_tv_light_color));
            checkoutButton.setClickable(false);
        }

        // "#0.00" always prints two decimals and at least one integer digit, for example 0 becomes
        // "0.00"; DecimalFormat rounds half-even by default. The result is also stored under
        // MALL_RECEIVED_PRICE.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        SpUtils.getInstance(mContext).putString("MALL_RECEIVED_PRICE", decimalFormat.format(price));
        // Totals longer than 8 characters, such as "123456.78" with 9, drop to 15sp so the figure
        // fits the money row.
        if (decimalFormat.format(price).length() > 8) {
            moneyView.setTextSize(15.0f);
        } else {
            moneyView.setTextSize(18.0f);
        }
        moneyView.setText(decimalFormat.format(price));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Enters edit mode by swapping the bottom bars and header buttons and giving shops and
            // SKUs state flag 2 for the adapter. It only runs once a cart has been loaded into an
            // adapter.
            case R.id.tv_shopping_cart_change://编辑
                if (null != cartAdapter) {
                    changeBeforeLayout.setVisibility(View.GONE);
                    changeAfterLayout.setVisibility(View.VISIBLE);
                    changeButton.setVisibility(View.GONE);
                    changeOkButton.setVisibility(View.VISIBLE);
                    setAllStateFlag(2);
                }
                break;
            // Leaves edit mode, restores state flag 0 and recomputes the summary, since deletions
            // or quantity edits made in edit mode may have changed the ticked lines.
            case R.id.tv_shopping_cart_ok://编辑完成
                changeBeforeLayout.setVisibility(View.VISIBLE);
                changeAfterLayout.setVisibility(View.GONE);
                changeButton.setVisibility(View.VISIBLE);
                changeOkButton.setVisibility(View.GONE);
                if (cartItems.size() == 0 || null == cartItems) {
                    checkAllBox.setChecked(false);
                }
                setAllStateFlag(0);
                refreshSummary();
                break;
            // Only acts when not already in rent mode. It resets the shop filter to 1 with its
            // label, locks the company choice, hides the money row, stores goodsType 2 and reloads
            // with the changed map.
            case R.id.tv_rent://租
                if (buyType != 2) {
                    moneyLayout.setVisibility(View.GONE);
                    checkoutButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                    checkoutButton.setPadding(0, 0, 30, 0);
                    companyButton.setEnabled(false);
                    shopType = 1;
                    companyButton.setText("合作商家");
                    SpUtils.getInstance(mContext).putInt("MALL_COMPANY_TYPE", shopType);
                    map.put("shopType", String.valueOf(shopType));

                    buyButton.setBackgroundColor(getResources().getColor(R.color.white));
                    buyButton.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                    rentButton.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                    rentButton.setTextColor(getResources().getColor(R.color.white));
                    buyType = 2;
                    SpUtils.getInstance(mContext).putInt("goodsType", 2);
                    map.put("type", String.valueOf(buyType));
                    loadCart(map);

                }
                break;
            // Only acts when not already in buy mode. It shows the money row, re-enables the
            // company choice, keeps the current shopType, stores goodsType 1 and reloads.
            case R.id.tv_buy://购
                if (buyType != 1) {
                    moneyLayout.setVisibility(View.VISIBLE);
                    checkoutButton.setGravity(Gravity.CENTER);
                    checkoutButton.setPadding(0, 0, 0, 0);
                    companyButton.setEnabled(true);

                    rentButton.setBackgroundColor(getResources().getColor(R.color.white));
                    rentButton.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                    buyButton.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                    buyButton.setTextColor(getResources().getColor(R.color.white));
                    buyType = 1;
                    SpUtils.getInstance(mContext).putInt("goodsType", 1);
                    map.put("type", String.valueOf(buyType));
                    loadCart(map);
                }
                break;
            case R.id.tv_project://项目名

                // The popup needs names from a loaded reply; before any reply with projects only a
                // toast is shown.
                if (projectNames != null && projectNames.size() != 0) {
                    showPopupSelector(projectNames, projectButton);
                } else {
                    ToastUtil.showToast("没有相应的项目");
                }
                break;
            case R.id.tv_company://公司类型
                // The list order fixes the mapping used in showPopupSelector: position 0 gives
                // shopType 1 and position 1 gives shopType 2.
                List<String> companyTypes = new ArrayList<>();
                companyTypes.add("合作商家");
                companyTypes.add("非合作商家");


                showPopupSelector(companyTypes, companyButton);
                break;
            case R.id.tv_mall_shopping_cart_finish: //点击跳转到确认订单

                // Builds the order from ticked SKUs only, one entry each with shop id, merchandise
                // id, mpId and quantity, plus the current project code and buy type. The order
                // goes to MallCheckOrderDetailActivity as the "BuyNow" extra.
                if (cartAdapter != null) {
                    Intent intent = new Intent(mContext, MallCheckOrderDetailActivity.class);
                    PostOrderBean toCheckOrderBean = new PostOrderBean();
                    List<PostOrderBean.ListBean> skuList = new ArrayList<>();
                    toCheckOrderBean.setProjectCode(sourceProjectCode);
                    toCheckOrderBean.setBuyType(String.valueOf(buyType));

                    for (int i = 0; i < cartItems.size(); i++) {
                        for (int j = 0; j < cartItems.get(i).getMerchandiseList().size(); j++) {
                            for (int k = 0; k < cartItems.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                                if (cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).isChecked()) {
                                    PostOrderBean.ListBean sku = new PostOrderBean.ListBean();
                                    sku.setShopId(cartItems.get(i).getShopId());
                                    sku.setMerchandiseId(cartItems.get(i).getMerchandiseList().get(j).getMerchandiseId());
                                    sku.setMpId(cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).getMpId());
                                    sku.setQuantity(cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).getQuantity());
                                    skuList.add(sku);
                                }
                            }
                        }
                    }
                    toCheckOrderBean.setList(skuList);
                    intent.putExtra("BuyNow", toCheckOrderBean);
                    startActivity(intent);
                }
                break;
            case R.id.tv_shopping_cart_change_collect://移入收藏夹
                // One favourites entry per ticked SKU, keyed by its cart id, with the merchandise
                // id as item id and the shop entry's type as buy type. Two ticked SKUs of one
                // merchandise therefore send two entries with the same item id. No request is sent
                // when nothing is ticked.
                SaveFavouritesDTO saveFavouritesDTO = new SaveFavouritesDTO();
                saveFavouritesDTO.setBuyerCode(SpUtils.getInstance(mContext).getString("userCode"));
                List<SaveFavouritesDTO.ParamBean> param = new ArrayList<>();
                for (int i = 0; i < cartItems.size(); i++) {
                    for (int j = 0; j < cartItems.get(i).getMerchandiseList().size(); j++) {
                        for (int k = 0; k < cartItems.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                            if (cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).isChecked()) {
                                SaveFavouritesDTO.ParamBean paramBean = new SaveFavouritesDTO.ParamBean();
                                paramBean.setCartId(cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).getCartId());
                                paramBean.setItemId(cartItems.get(i).getMerchandiseList().get(j).getMerchandiseId());
                                paramBean.setType("Merchandise");
                                paramBean.setBuyType(cartItems.get(i).getType());
                                param.add(paramBean);
                            }
                        }
                    }
                }

                saveFavouritesDTO.setParam(param);
                if (param.size() != 0) {
                    addToFavourites(saveFavouritesDTO);
                }
                break;
            case R.id.tv_shopping_cart_change_delete://移除

                // Deletion only starts after a cart has been loaded into an adapter;
                // deleteSelected decides between clearing everything and removing the ticked SKUs.
                if (cartAdapter != null) {
                    deleteSelected();
                }
                break;
        }
    }

    /**
     * Sends the favourites list as Gson JSON bytes with the user code. On status 200 the cart is
     * reloaded so the moved lines drop out, 403 goes to onTokenExpired, any other status goes
     * through handleEventDone with the server message, and transport errors go to
     * handleRequestError.
     */
    private void addToFavourites(SaveFavouritesDTO saveFavouritesDTO) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object tData) {
                handleResponse((GroupBaseResponse) tData);
            }


            public void handleResponse(GroupBaseResponse response) {
                if (response.getStatus() == 200) {
                    // After every success the flag is stored as true, so the longer hint appears
                    // only until a first success has set it.
                    if (!SpUtils.getInstance(mContext).getBoolean("MALL_IS_FIRST_COLLECT")) {
                        ToastUtil.showToast("成功移入收藏夹，你可以在个人中心收藏夹中查看此商品");
                    } else {
                        ToastUtil.showToast("转移至收藏夹");
                    }
                    SpUtils.getInstance(mContext).putBoolean("MALL_IS_FIRST_COLLECT", true);
                    loadCart(map);
                } else if (response.getStatus() == 403) {
                    onTokenExpired();
                } else {

                    handleEventDone(response.getStatus());
                    ToastUtil.showToast(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleRequestError(e.getCode());
            }
        };

        ShoppingApi.addPurchaseOrderFavourite(getHostActivity(), new Gson().toJson(saveFavouritesDTO).getBytes(), SpUtils.getInstance(mContext).getString("userCode"), callback);
    }


    /**
     * 显示下拉菜单
     *
     * @param strings    选项
     * @param targetView 点击的textView
     */
    private void showPopupSelector(final List<String> strings, final TextView targetView) {
        // The popup lists the given strings in a full-width, content-high window; the clicked
        // position drives the filter change in the listener below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_recycler_single, null);
        RecyclerView popupRecycler = (RecyclerView) view.findViewById(R.id.recycler_card_recycler_single);
        popupRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        final ShoppingTextAdapter adapter = new ShoppingTextAdapter(mContext, strings);
        popupRecycler.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a background drawable lets the popup close on an outside touch or the
        // back key.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 始终显示在项目按钮下方
        popupWindow.showAsDropDown(projectButton);
        adapter.setListener(new ShoppingTextAdapter.TextItemClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Reference comparison tells which button opened the popup, since both buttons
                // share this method.
                if (targetView == projectButton) {
                    // The project code goes into the map so every later reload keeps this project,
                    // and projectId is stored for use elsewhere. The position is used directly in
                    // cartBean's project list, which works because projectNames was built in that
                    // list's order.
                    map.put("projectCode", cartBean.getData().getProjectList().get(position).getProjectCode());
                    SpUtils.getInstance(mContext).putString("projectId", String.valueOf(cartBean.getData().getProjectList().get(position).getProjectId()));
                    sourceProjectCode = cartBean.getData().getProjectList().get(position).getProjectCode();
                } else {
                    shopType = position + 1;
                    map.put("shopType", String.valueOf(shopType));
                    SpUtils.getInstance(mContext).putInt("MALL_COMPANY_TYPE", shopType);
                }
                // Reloads first, then updates the button text and closes the popup; the new lines
                // replace the old ones when the reply arrives.
                loadCart(map);
                targetView.setText(strings.get(position));
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 删除选中的项
     */
    private void deleteSelected() {
        // When offline only a toast is shown and nothing is changed.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showToast("当前网络不可用");
        } else {
            // With select-all ticked, a single request carrying only the user code goes through
            // ShoppingApi.getAllPurchaseOrders. On status 200 the local list is emptied, total and
            // the box are reset and the summary drops to zero, with no reload.
            if (checkAllBox.isChecked()) {
                //删除购物车全部项
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onSuccess(Object tData) {
                        handleDeleteAllResponse((PublishModel) tData);
                    }


                    public void handleDeleteAllResponse(PublishModel deleteAllBean) {
                        if (deleteAllBean.getStatus() == 200) {

                            ToastUtil.showToast("购物车已清空");
                            cartItems.clear();
                            total = 0;
                            checkAllBox.setChecked(false);
                            refreshSummary();
                            cartAdapter.notifyDataSetChanged();
                        } else if (deleteAllBean.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(deleteAllBean.getStatus());
                            ToastUtil.showToast(deleteAllBean.getMessage());
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        handleRequestError(e.getCode());
                        Logger.e(e.getMessage());
                    }


                };
                ShoppingApi.getAllPurchaseOrders(getHostActivity(), SpUtils.getInstance(mContext).getString("userCode"), callback);
            } else {
                //删除购物车部分项
                DeleteSingleBean deleteSingleBean = new DeleteSingleBean();
                deleteSingleBean.setBuyerCode(SpUtils.getInstance(mContext).getString("userCode"));
                List<DeleteSingleBean.ListBean> deleteList = new ArrayList<>();
                for (int i = 0; i < cartItems.size(); i++) {
                    for (int j = 0; j < cartItems.get(i).getMerchandiseList().size(); j++) {
                        for (int k = 0; k < cartItems.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                            if (cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).isChecked()) {
                                DeleteSingleBean.ListBean listBean = new DeleteSingleBean.ListBean();
                                listBean.setCartId(cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).getCartId());
                                listBean.setMpId(cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).getMpId());
                                deleteList.add(listBean);
                            }
                        }
                    }
                }
                if (deleteList.size() != 0) {
                    deleteSingleBean.setList(deleteList);
                    deleteItems(deleteSingleBean);
                }
            }
        }
    }


    /**
     * Unregisters the subscriber registered in onCreateView so EventBus stops delivering cart
     * events to this destroyed fragment.
     */
    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shop-level tick from the adapter. The shop's flag cascades down to every merchandise and SKU
     * under it, and total moves by one within 0 and cartItems.size(). Example: 3 shops with total
     * 2, ticking the third gives total 3 and ticks select-all; any untick clears select-all. The
     * event's state flag is then copied to the shop and its SKUs, and only that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCheckedAll(MallCompanyEvent companyEvent) {

        cartItems.get(companyEvent.getPosition()).setChecked(companyEvent.isChecked());
        if (companyEvent.isChecked()) {
            // The bounds keep total from exceeding the shop count or dropping below zero when
            // events repeat.
            if (total < cartItems.size()) {
                total++;
            }
            if (total == cartItems.size()) {
                checkAllBox.setChecked(true);
            }
            for (int i = 0; i < cartItems.get(companyEvent.getPosition()).getMerchandiseList().size(); i++) {
                cartItems.get(companyEvent.getPosition()).getMerchandiseList().get(i).setChecked(true);

                for (int j = 0; j < cartItems.get(companyEvent.getPosition()).getMerchandiseList().get(i).getSkuList().size(); j++) {
                    cartItems.get(companyEvent.getPosition()).getMerchandiseList().get(i).getSkuList().get(j).setChecked(true);
                }
            }
        } else {

            if (total > 0) {
                total--;
            }
            for (int i = 0; i < cartItems.get(companyEvent.getPosition()).getMerchandiseList().size(); i++) {
                cartItems.get(companyEvent.getPosition()).getMerchandiseList().get(i).setChecked(false);

                for (int j = 0; j < cartItems.get(companyEvent.getPosition()).getMerchandiseList().get(i).getSkuList().size(); j++) {
                    cartItems.get(companyEvent.getPosition()).getMerchandiseList().get(i).getSkuList().get(j).setChecked(false);
                }
            }
            checkAllBox.setChecked(false);
        }

        //操作对应的stateFlag状态
        cartItems.get(companyEvent.getPosition()).setStateFlag(companyEvent.getStateFlag());
        for (int i = 0; i < cartItems.get(companyEvent.getPosition()).getMerchandiseList().size(); i++) {
            for (int j = 0; j < cartItems.get(companyEvent.getPosition()).getMerchandiseList().get(i).getSkuList().size(); j++) {
                cartItems.get(companyEvent.getPosition()).getMerchandiseList().get(i).getSkuList().get(j).setStateFlag(companyEvent.getStateFlag());
            }
        }
        refreshSummary();
        cartAdapter.notifyItemChanged(companyEvent.getPosition());
    }

    /**
     * Merchandise-level event. With the project flag set it opens a picker that moves the
     * merchandise to another project, but only outside edit mode. Otherwise the tick cascades down
     * to its SKUs and may tick or untick the owning shop. getCompanyId and getGoodsId are used as
     * positions in cartItems and in that shop's merchandise list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCheckedAll(final MallGoodsEvent goodsEvent) {
        if (goodsEvent.isProject()) {
            if (changeOkButton.getVisibility() != View.VISIBLE) {

                OptionsPickerView<String> pvOptions = new OptionsPickerView<>(mContext);
                // Offers the names from the latest reply, and the picker opens on the middle
                // entry; for example 5 names start at index 2.
                pvOptions.setPicker(projectNames);
                pvOptions.setCyclic(false);
                pvOptions.setSelectOptions(projectNames.size()/2);

                //监听确定选择按钮
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        changeProject(goodsEvent,options1);


                    }
                });

                // Hides the soft keyboard first so the picker is not drawn under it.
                ActivityNavigator.hideKeyboard(getHostActivity());
                //弹出选择器
                pvOptions.show();
            }


        } else {

            cartItems.get(goodsEvent.getCompanyId()).getMerchandiseList().get(goodsEvent.getGoodsId()).setChecked(goodsEvent.isChecked());
            if (goodsEvent.isChecked()) {
                for (int i = 0; i < cartItems.get(goodsEvent.getCompanyId()).getMerchandiseList().get(goodsEvent.getGoodsId()).getSkuList().size(); i++) {
                    cartItems.get(goodsEvent.getCompanyId()).getMerchandiseList().get(goodsEvent.getGoodsId()).getSkuList().get(i).setChecked(true);
                }
                // Ticking the last unticked merchandise completes the shop, so the shop is ticked
                // and counted once in total; select-all follows when every shop is ticked.
                if (isCompanyAllChecked(goodsEvent.getCompanyId())) {
                    cartItems.get(goodsEvent.getCompanyId()).setChecked(true);
                    total++;
                    if (total == cartItems.size()) {
                        checkAllBox.setChecked(true);
                    }
                }
            } else {
                for (int i = 0; i < cartItems.get(goodsEvent.getCompanyId()).getMerchandiseList().get(goodsEvent.getGoodsId()).getSkuList().size(); i++) {
                    cartItems.get(goodsEvent.getCompanyId()).getMerchandiseList().get(goodsEvent.getGoodsId()).getSkuList().get(i).setChecked(false);
                }

                // The shop is unticked and uncounted only if it was ticked, which keeps total
                // equal to the number of ticked shops.
                if (cartItems.get(goodsEvent.getCompanyId()).isChecked()) {
                    cartItems.get(goodsEvent.getCompanyId()).setChecked(false);
                    total--;
                    checkAllBox.setChecked(false);
                }
            }
            refreshSummary();
            cartAdapter.notifyDataSetChanged();
        }

    }

    /**
     * SKU-level event. With the delete flag set it asks the server to remove that one SKU, using
     * the mpId from the local list and the cart id from the event; the cart then reloads after
     * success. Otherwise it updates the tick upward through merchandise and shop, and then handles
     * any quantity change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCheckedAll(MallStandardEvent standardEvent) {

        if (standardEvent.isDelete()) {
            DeleteSingleBean deleteSingleBean = new DeleteSingleBean();
            deleteSingleBean.setBuyerCode(SpUtils.getInstance(mContext).getString("userCode"));
            DeleteSingleBean.ListBean listBean = new DeleteSingleBean.ListBean();
            listBean.setMpId(cartItems.get(standardEvent.getCompanyId()).getMerchandiseList().get(standardEvent.getGoodsId()).getSkuList().get(standardEvent.getStandardId()).getMpId());
            listBean.setCartId(standardEvent.getCartId());
            List<DeleteSingleBean.ListBean> listBeanList = new ArrayList<>();
            listBeanList.add(listBean);
            deleteSingleBean.setList(listBeanList);
            deleteItems(deleteSingleBean);
            cartAdapter.notifyDataSetChanged();

        } else {
            //修改选择状态
            cartItems.get(standardEvent.getCompanyId()).getMerchandiseList().get(standardEvent.getGoodsId()).getSkuList().get(standardEvent.getStandardId()).setChecked(standardEvent.isChecked());
            if (standardEvent.isChecked()) {
                //选择一个规格，要判断外辈的选中情况
                if (isGoodsAllChecked(standardEvent.getCompanyId(), standardEvent.getGoodsId())) {
                    cartItems.get(standardEvent.getCompanyId()).getMerchandiseList().get(standardEvent.getGoodsId()).setChecked(true);
                    if (isCompanyAllChecked(standardEvent.getCompanyId())) {
                        if (!cartItems.get(standardEvent.getCompanyId()).isChecked()) {
                            cartItems.get(standardEvent.getCompanyId()).setChecked(true);
                            total++;
                            if (total == cartItems.size()) {
                                checkAllBox.setChecked(true);
                            }
                        }

                    }
                }
            } else {
                // Unticking any SKU clears the merchandise at once, and clears and uncounts the
                // shop only when it was ticked.
                cartItems.get(standardEvent.getCompanyId()).getMerchandiseList().get(standardEvent.getGoodsId()).setChecked(false);
                if (cartItems.get(standardEvent.getCompanyId()).isChecked()) {
                    cartItems.get(standardEvent.getCompanyId()).setChecked(false);
                    total--;
                    checkAllBox.setChecked(false);
                }
            }
            //判断规格数量是否改变
            if (standardEvent.getStandardSum() != cartItems.get(standardEvent.getCompanyId()).getMerchandiseList().get(standardEvent.getGoodsId()).getSkuList().get(standardEvent.getStandardId()).getQuantity()) {
                //更新新规格
                if(standardEvent.getStandardSum()==0){
                    standardEvent.setStandardSum(1);
                }
                updateStandard(standardEvent);
            } else {
                refreshSummary();
                cartAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Sends one PutStandardBean entry with the new quantity, the event's cart id and the SKU's
     * mpId. On status 200 the local SKU quantity is overwritten and the summary recomputed with
     * it; on any failure the old quantity stays in the list.
     */
    private void updateStandard(final MallStandardEvent standardEvent) {
        PutStandardBean putStandardBean = new PutStandardBean();
        putStandardBean.setBuyerCode(SpUtils.getInstance(mContext).getString("userCode"));
        PutStandardBean.ListBean newStandard = new PutStandardBean.ListBean();
        newStandard.setQuantity(standardEvent.getStandardSum());
        newStandard.setCartId(standardEvent.getCartId());
        newStandard.setMpId(cartItems.get(standardEvent.getCompanyId()).getMerchandiseList().get(standardEvent.getGoodsId()).getSkuList().get(standardEvent.getStandardId()).getMpId());
        List<PutStandardBean.ListBean> listBeanList = new ArrayList<>();
        listBeanList.add(newStandard);
        putStandardBean.setList(listBeanList);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object tData) {
                handleResponse((GroupBaseResponse) tData);
            }


            public void handleResponse(GroupBaseResponse response) {
                if (response.getStatus() == 200) {
                    Logger.e("改变规格请求成功");
                    cartItems.get(standardEvent.getCompanyId()).getMerchandiseList().get(standardEvent.getGoodsId()).getSkuList().get(standardEvent.getStandardId()).setQuantity(standardEvent.getStandardSum());
                    refreshSummary();
                    cartAdapter.notifyDataSetChanged();
                } else if (response.getStatus() == 403) {
                    onTokenExpired();
                } else {

                    handleEventDone(response.getStatus());
                    ToastUtil.showToast(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleRequestError(e.getCode());
                Logger.e(e.getMessage());
            }
        };

        ShoppingApi.uploadPurchaseOrder(getHostActivity(), new Gson().toJson(putStandardBean).getBytes(), SpUtils.getInstance(mContext).getString("userCode"), callback);
    }

    /**
     * Moves one merchandise from the current project to the project at the picked position,
     * sending the user code, merchandise id, source and target codes and the shop entry's type as
     * text. Nothing is sent when offline or when the target code equals the current one.
     */
    private void changeProject(final MallGoodsEvent goodsEvent,int position) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showNoNetwork();
        }else {
            // 所选项目与当前项目相同时不提交
            if (!sourceProjectCode.equals(cartBean.getData().getProjectList().get(position).getProjectCode())) {
                ChangeProject changeProject = new ChangeProject(SpUtils.getInstance(mContext).getString("userCode"), cartItems.get(goodsEvent.getCompanyId()).getMerchandiseList().get(goodsEvent.getGoodsId()).getMerchandiseId(), sourceProjectCode, cartBean.getData().getProjectList().get(position).getProjectCode(), String.valueOf(cartItems.get(goodsEvent.getCompanyId()).getType()));

                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onSuccess(Object tData) {
                        handleResponse((GroupBaseResponse) tData);
                    }


                    public void handleResponse(GroupBaseResponse response) {
                        if (response.getStatus() == 200) {

                            //删除数据
                            if (cartItems.get(goodsEvent.getCompanyId()).getMerchandiseList().size() == 1) {
                                cartItems.remove(goodsEvent.getCompanyId());
                            } else {
                                cartItems.get(goodsEvent.getCompanyId()).getMerchandiseList().remove(goodsEvent.getGoodsId());
                            }
                            // total is recounted from the remaining shop flags, and select-all is
                            // ticked only when that count is non-zero and equals the shop count.
                            // Example: two ticked shops, one removed, leaves total 1 of 1, so the
                            // box is ticked.
                            total = 0;
                            for (int i = 0; i < cartItems.size(); i++) {
                                if (cartItems.get(i).isChecked()) {
                                    total++;
                                }
                            }
                            checkAllBox.setChecked(total != 0 && total == cartItems.size());
                            refreshSummary();
                            cartAdapter.notifyDataSetChanged();

                        } else if (response.getStatus() == 403) {
                            onTokenExpired();
                        } else {

                            handleEventDone(response.getStatus());
                            ToastUtil.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        handleRequestError(e.getCode());
                        Logger.e(e.getMessage());
                    }
                };

                ShoppingApi.uploadPurchaseOrderProject(getHostActivity(), new Gson().toJson(changeProject).getBytes(), SpUtils.getInstance(mContext).getString("userCode"), callback);
            }
        }

        }


    /**
     * Reloads on every resume with the stored filters, so changes made while the fragment was not
     * visible are picked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCart(map);
    }

    /**
     * Sends the delete list as Gson JSON bytes with the user code; on status 200 the whole cart is
     * reloaded instead of removing lines locally. Offline, only a toast is shown.
     */
    private void deleteItems(DeleteSingleBean deleteSingleBean) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showToast("网络异常");
        } else {
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object tData) {
                    handleResponse((GroupBaseResponse) tData);
                }


                public void handleResponse(GroupBaseResponse response) {
                    if (response.getStatus() == 200) {

                        ToastUtil.showToast("删除成功");
                        loadCart(map);
                    } else if (response.getStatus() == 403) {
                        onTokenExpired();
                    } else {

                        handleEventDone(response.getStatus());
                        ToastUtil.showToast(response.getMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    handleRequestError(e.getCode());
                    Logger.e(e.getMessage());
                }
            };

            ShoppingApi.deletePurchaseOrder(getHostActivity(), new Gson().toJson(deleteSingleBean).getBytes(), SpUtils.getInstance(mContext).getString("userCode"), callback);
        }
    }

    /**
     * 全选
     */
    private void setAllChecked(boolean isChecked) {
        // Sets the checked flag on every level but leaves total, the summary and the adapter to
        // the caller.
        for (int i = 0; i < cartItems.size(); i++) {
            cartItems.get(i).setChecked(isChecked);
            for (int j = 0; j < cartItems.get(i).getMerchandiseList().size(); j++) {
                cartItems.get(i).getMerchandiseList().get(j).setChecked(isChecked);
                for (int k = 0; k < cartItems.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                    cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).setChecked(isChecked);
                }
            }
        }
    }

    /**
     * Applies the edit-state flag to shops and SKUs only (merchandise entries are left as they
     * are), then redraws every row through cartAdapter.
     */
    private void setAllStateFlag(int stateFlag) {
        for (int i = 0; i < cartItems.size(); i++) {
            cartItems.get(i).setStateFlag(stateFlag);
            for (int j = 0; j < cartItems.get(i).getMerchandiseList().size(); j++) {

                for (int k = 0; k < cartItems.get(i).getMerchandiseList().get(j).getSkuList().size(); k++) {
                    cartItems.get(i).getMerchandiseList().get(j).getSkuList().get(k).setStateFlag(stateFlag);
                }
            }
        }
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * 判断该商家下的商品是否都是选中的
     */
    private boolean isCompanyAllChecked(int companyPosition) {
        // companyPosition is a position in cartItems. A shop with no merchandise counts as all
        // checked.
        boolean result = false;
        // Stops at the first unticked merchandise; for example, flags true, false, true return
        // false at index 1 without reading the third.
        List<ShoppingCartBean.DataBean.ListBean.MerchandiseListBean> merchandiseList = cartItems.get(companyPosition).getMerchandiseList();
        for (int i = 0; i < merchandiseList.size(); i++) {
            if (!merchandiseList.get(i).isChecked()) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * 判断该商品下的所有规格是否都是选中的
     */
    private boolean isGoodsAllChecked(int companyPosition, int goodsPosition) {
        // Same scan over one merchandise's SKUs: false at the first unticked SKU, true when all
        // are ticked or the SKU list is empty.
        boolean result = false;
        List<ShoppingCartBean.DataBean.ListBean.MerchandiseListBean.SkuListBean> skuList = cartItems.get(companyPosition).getMerchandiseList().get(goodsPosition).getSkuList();
        for (int i = 0; i < skuList.size(); i++) {
            if (!skuList.get(i).isChecked()) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * 获取购物车数据
     * map中包含type,shopType,projectCode
     */
    private void loadCart(Map<String, String> map) {
        // Offline, the spinner stops and the no-network layout replaces the list; the old
        // cartItems stay in memory.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endRefreshing();
            statusView.showNoNetwork();
        } else {

            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object tData) {
                    handleCartResponse((ShoppingCartBean) tData);
                }

                public void handleCartResponse(ShoppingCartBean shoppingCartBean) {
                    cartBean = shoppingCartBean;
                    if (cartBean.getStatus() == 200) {
                        statusView.showContent();
                        // Project names are rebuilt only from a non-empty project list; a reply
                        // without projects keeps the previous names.
                        if (cartBean.getData().getProjectList() != null && cartBean.getData().getProjectList().size() != 0) {
                            projectNames = new ArrayList<>();
                            for (int i = 0; i < cartBean.getData().getProjectList().size(); i++) {
                                projectNames.add(cartBean.getData().getProjectList().get(i).getProjectName());
                            }
                        }

                        SpUtils.getInstance(mContext).putInt("goodsType", buyType);
                        // A fresh reply arrives unticked, so select-all is cleared to match.
                        checkAllBox.setChecked(false);
                        StringBuilder stringBuilder = new StringBuilder("进货单");
                        // The title shows the reply's sum in brackets when it is non-zero; for
                        // example, sum 4 appends "(4)".
                        if (cartBean.getData().getSum() != 0) {
                            titleView.setText(stringBuilder.append("(").append(cartBean.getData().getSum()).append(")"));
                        } else {
                            titleView.setText(stringBuilder);
                        }
                        // Runs once, on the first reply whose project list is non-empty. Because
                        // it returns before the list is applied, that reply's lines are not shown,
                        // and the follow-up request for the chosen project fills the screen.
                        if (firstLoad && cartBean.getData().getProjectList() != null && cartBean.getData().getProjectList().size() != 0) {
                            firstLoad = false;
                            sourceProjectCode = cartBean.getData().getProjectList().get(0).getProjectCode();
                            // The arrow icon and label are set only when the first project name is
                            // non-empty; the project code is chosen either way.
                            if (!StringUtil.isEmpty(projectNames.get(0))) {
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
                        // The fresh beans come unchecked, so no shop is counted as checked.
                        total = 0;
                        if (cartBean.getData().getList() != null && cartBean.getData().getList().size() != 0) {


                            // The reply's list becomes the shared list, and a new adapter is built
                            // on that same object, so the handlers' changes to cartItems are what
                            // the adapter draws.
                            cartItems = shoppingCartBean.getData().getList();

                            refreshSummary();
                            cartAdapter = new CompanyShopAdapter(mContext, cartItems);
                            cartRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            cartRecyclerView.setAdapter(cartAdapter);

                            refreshLayout.endRefreshing();
                        } else {
                            // With no lines, the spinner stops after 2000 ms, the empty layout is
                            // shown and the local list is cleared so old ticks and totals vanish;
                            // the summary then shows zero.
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.endRefreshing();
                                }
                            },2000);

                            statusView.showEmpty();
                            cartItems.clear();
                            if (cartAdapter != null) {
                                cartAdapter.notifyDataSetChanged();
                            }
                            refreshSummary();
                        }
                    } else if (cartBean.getStatus() == 403) {
                        onTokenExpired();
                    } else {

                        // Other statuses go through handleEventDone, show the server message and
                        // fall back to the empty layout with the spinner stopped.
                        handleEventDone(cartBean.getStatus());
                        ToastUtil.showToast(cartBean.getMessage());
                        refreshLayout.endRefreshing();
                        statusView.showEmpty();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Transport failures stop the spinner, show the empty layout and pass the
                    // error code to handleRequestError.
                    refreshLayout.endRefreshing();
                    statusView.showEmpty();
                    handleRequestError(e.getCode());
                    Logger.e("internet error");
                }
            };

            // The request carries the filter map, the user code and the stored role_type as text.
            ShoppingApi.getPurchaseOrder(getHostActivity(), map, SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), callback);
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh is ignored in edit mode, so edit flags and ticks survive. Otherwise the
        // cart is reloaded, and the local list is replaced only when the reply arrives.
        if (changeOkButton.getVisibility() == View.VISIBLE) {
            this.refreshLayout.endRefreshing();
        } else {
            loadCart(map);
        }

    }

    /**
     * Returns false so no load-more starts; the whole cart for the current filters arrives in one
     * reply.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
