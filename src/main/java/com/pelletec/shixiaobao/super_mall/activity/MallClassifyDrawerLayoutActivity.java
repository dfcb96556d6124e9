/*
 * Filter panel for the mall category page: it lets the user pick one category from a three-column
 * grid, a buy or rent type with an optional price range, a warehouse city and a supply city, and
 * hands the choices back to the caller as a map. initViews finds the views, restores the previous
 * choices from the JSON SelectBean kept in SpUtils under MALL_SELECT_BEAN and, when MALL_PART is
 * 0, starts loadClassifyList. The click handlers and onActivityResult update shared fields (index,
 * buyType, the city codes and their flags). buildFilterMap reads those fields when the finish or
 * back button returns the result, and saves the same choices for the next visit.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.SpacingItemDecoration;
import com.pelletec.shixiaobao.super_mall.adapter.DrawerLayoutAdapter;
import com.pelletec.shixiaobao.super_mall.bean.ModuleAdapterBean;
import com.pelletec.shixiaobao.super_mall.bean.SelectBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类详情页DrawerLayout
 */
public class MallClassifyDrawerLayoutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Whether the category grid is expanded; the more row flips it together with the arrow icon,
     * and reset sets it back to true.
     */
    private boolean isShow = true;
    // 城市选择的flag
    private boolean hasWarehouseCity = false;
    /**
     * Set once a supply city has been picked or restored; buildFilterMap sends supplyCityCodes
     * only when this is true and the supply row is visible.
     */
    private boolean hasSupplyCity;
    /**
     * Chosen trade type: -1 for none, 1 from the buy button, 2 from the rent button; the price
     * range is only sent and saved while this is not -1.
     */
    private int buyType = -1;
    /**
     * Position in moduleList of the last selected category, or -1 before any selection; it can
     * point at an item that is no longer checked, so buildFilterMap also tests isChecked.
     */
    private int index = -1;
    /**
     * 控件
     */
    // 仓库城市
    private TextView warehouseCityView;
    // 仓库城市part
    private LinearLayout warehouseCityLayout;
    // 货源城市
    private TextView supplyCityView;
    // 货源城市part
    private LinearLayout supplyCityLayout;
    // 更多箭头
    private ImageView moreArrow;
    // 分类信息列表
    private RecyclerView recyclerView;
    // 按钮 购买
    private TextView buyTypeButton;
    // 按钮 租赁
    private TextView rentTypeButton;
    // 金额最高值与最低值
    private EditText topPriceInput, bottomPriceInput;
    // 金额元布局
    private LinearLayout priceLayout;
    // 信息集合
    private List<ModuleAdapterBean.DataBean.ListBean> moduleList;
    // 城市代码
    private String warehouseCityCode, supplyCityCodes;
    // Adapter
    private DrawerLayoutAdapter classifyAdapter;
    /**
     * Whether the price inputs are expanded; the type row toggles it, and restoring a saved price
     * sets it to true.
     */
    private boolean priceVisible;
    // 类型
    private TextView typeView;
    /**
     * Label beside the price inputs, shown once a trade type is chosen or a saved price is
     * restored.
     */
    private TextView moneyLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the app-wide ActivityStack here and removed again in onDestroy.
        ActivityStack.getInstance().push(this);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_classify_detail_drawerlayout;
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
        //筛选
        warehouseCityView = (TextView) findViewById(R.id.tv_mall_classify_drawerLayout_from_city);
        // Supply city trigger; onClick opens CityPickActivity for it with request code 1, which
        // onActivityResult uses to tell the two pickers apart.
        TextView supplyCity = (TextView) findViewById(R.id.tv_mall_classify_drawerLayout_provider);
        supplyCity.setOnClickListener(this);
        typeView = (TextView) findViewById(R.id.tv_mall_classify_type);
        typeView.setOnClickListener(this);
        // Warehouse city trigger; its picker is started with request code 2.
        TextView warehouseCityPick = (TextView) findViewById(R.id.tv_mall_classify_drawerLayout_from);
        warehouseCityPick.setOnClickListener(this);
        RelativeLayout moreLayout = (RelativeLayout) findViewById(R.id.rl_mall_classify_more);
        moreLayout.setOnClickListener(this);
        warehouseCityLayout = (LinearLayout) findViewById(R.id.ll_drawerLayout_from_city);
        // Tapping the chosen warehouse city row hides it, and a hidden row is enough to leave that
        // city out of buildFilterMap.
        warehouseCityLayout.setOnClickListener(this);
        supplyCityView = (TextView) findViewById(R.id.tv_mall_classify_drawerLayout_supply1);
        supplyCityLayout = (LinearLayout) findViewById(R.id.ll_drawerLayout_supply1);
        supplyCityLayout.setOnClickListener(this);
        moreArrow = (ImageView) findViewById(R.id.iv_classify_more);
        TextView reset = (TextView) findViewById(R.id.tv_mall_classify_drawerLayout_reset);
        TextView line = (TextView) findViewById(R.id.tv_line);
        reset.setOnClickListener(this);
        priceLayout = (LinearLayout) findViewById(R.id.ll_mall_classify_drawer_price);
        recyclerView = (RecyclerView) findViewById(R.id.rc_more);
        topPriceInput = (EditText) findViewById(R.id.et_mall_classify_drawerLayout_high);
        bottomPriceInput = (EditText) findViewById(R.id.et_mall_classify_drawerLayout_low);
        buyTypeButton = (TextView) findViewById(R.id.tv_classify_type_buy);
        buyTypeButton.setOnClickListener(this);
        rentTypeButton = (TextView) findViewById(R.id.tv_classify_type_rent);
        rentTypeButton.setOnClickListener(this);
        moneyLabel = (TextView) findViewById(R.id.tv_classify_money);
        TextView finish = (TextView) findViewById(R.id.tv_mall_classify_drawerLayout_finish);
        finish.setOnClickListener(this);
        titleText.setText("筛选");
        // MALL_PART 0 shows the category section as a three-column grid with
        // SpacingItemDecoration(9) and fetches its entries; any other value hides the more row,
        // the grid and its divider, so moduleList stays null.
        if (SpUtils.getInstance(this).getInt("MALL_PART") == 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new SpacingItemDecoration(9));
            loadClassifyList();
        } else {
            moreLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // 更新筛选记录
        if (SpUtils.getInstance(this).getString("MALL_SELECT_BEAN") != null) {
            SelectBean selectBean = new Gson().fromJson(SpUtils.getInstance(this).getString("MALL_SELECT_BEAN"), SelectBean.class);
            if (selectBean.getSupplyCity() != null) {
                supplyCityLayout.setVisibility(View.VISIBLE);
                supplyCityView.setText(selectBean.getSupplyCity());
                // Passing false draws the highlighted style.
                setButtonUnselected(false, supplyCityView);
                supplyCityCodes = selectBean.getSupplyCityCodes();
                hasSupplyCity = true;
            }
            if (selectBean.getWarehouseCity() != null) {
                warehouseCityLayout.setVisibility(View.VISIBLE);
                warehouseCityView.setText(selectBean.getWarehouseCity());
                warehouseCityCode = selectBean.getWarehouseCityCode();
                hasWarehouseCity = true;
            }
            // Prices are restored only inside the trade-type branch, matching buildFilterMap,
            // which saves them only when a trade type was set. Example: a saved buyType "2" with
            // bottomPrice "10" highlights rent, expands the price inputs and fills the low one.
            if (selectBean.getBuyType() != null) {
                if (selectBean.getBuyType().equals("1")) {
                    setButtonUnselected(false, buyTypeButton);
                    buyType = 1;
                } else if (selectBean.getBuyType().equals("2")) {
                    setButtonUnselected(false, rentTypeButton);
                    buyType = 2;
                }
                if (selectBean.getBottomPrice() != null || selectBean.getTopPrice() != null) {
                    priceLayout.setVisibility(View.VISIBLE);
                    moneyLabel.setVisibility(View.VISIBLE);
                    priceVisible = true;
                    if (selectBean.getBottomPrice() != null) {
                        bottomPriceInput.setText(selectBean.getBottomPrice());
                    }
                    if (selectBean.getTopPrice() != null) {
                        topPriceInput.setText(selectBean.getTopPrice());
                    }
                }
            }
        }

        // Leaving through the back button returns the same result as the finish button, so the
        // current filters are applied and not discarded.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("Map", new SerializableMap(buildFilterMap()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
    }

    private void loadClassifyList() {
        // Without a network a toast is shown and no request is made; moduleList and
        // classifyAdapter then stay null.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object responseData) {
                handleResponse((ModuleAdapterBean) responseData);
            }

            public void handleResponse(ModuleAdapterBean moduleAdapterBean) {
                // Status 200 builds the grid, 403 goes to onTokenExpired, and any other status is
                // passed to handleEventDone while the server message is shown as a toast.
                switch (moduleAdapterBean.getStatus()) {
                    case 200:
                        moduleList = moduleAdapterBean.getData().getList();
                        // 初始化索引值
                        if (SpUtils.getInstance(MallClassifyDrawerLayoutActivity.this).getString("MALL_SELECT_BEAN") != null) {
                            SelectBean selectBean = new Gson().fromJson(SpUtils.getInstance(MallClassifyDrawerLayoutActivity.this).getString("MALL_SELECT_BEAN"), SelectBean.class);
                            if (selectBean.getCategoryId() != null) {
                                // Marks the saved category by comparing its id string with each
                                // item's id as text, and points index at the match so
                                // buildFilterMap sends it again unless the user changes it.
                                for (int i = 0; i < moduleList.size(); i++) {
                                    if (selectBean.getCategoryId().equals(String.valueOf(moduleList.get(i).getId()))) {
                                        moduleList.get(i).setChecked(true);
                                        index = i;
                                    }
                                }
                            }
                        }
                        classifyAdapter = new DrawerLayoutAdapter(MallClassifyDrawerLayoutActivity.this, moduleList);
                        recyclerView.setAdapter(classifyAdapter);
                        // 设置监听
                        setAdapterListener();
                        break;
                    case 403:
                        onTokenExpired();
                        break;
                    default:
                        handleEventDone(moduleAdapterBean.getStatus());
                        ToastUtil.showToast(moduleAdapterBean.getMessage());
                        break;
                }
            }

            @Override
            public void onError(ApiException exception) {
                handleEvent(exception.getCode());
                Logger.e(exception.getMessage());
            }
        };
        // Requests the list with the categoryId int stored in SpUtils, converted to text, together
        // with the literal arguments "1" and "20".
        ShoppingApi.getFilteredMerchandise(this, String.valueOf(SpUtils.getInstance(this).getInt("categoryId")), String.valueOf(1), String.valueOf(20), callback);

    }

    /**
     * Must run after classifyAdapter is created, which only happens on a successful load.
     */
    private void setAdapterListener() {
        classifyAdapter.setListener(new DrawerLayoutAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Single selection. Tapping the current item toggles its check but leaves index
                // unchanged. With nothing chosen, the tapped item becomes the selection. Otherwise
                // the old item is unchecked before the new one is checked.
                if (index == position) {
                    moduleList.get(position).setChecked(!moduleList.get(position).isChecked());
                } else if (index == -1) {
                    moduleList.get(position).setChecked(true);
                    index = position;
                } else {
                    moduleList.get(index).setChecked(false);
                    moduleList.get(position).setChecked(true);
                    index = position;
                }
                // Redraws the whole grid, since up to two items changed their checked state.
                classifyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from the warehouse picker and 1 from the supply picker; a cancelled
        // pick changes nothing. The shown name is the second slash-separated part of the address
        // extra, e.g. "Province/City" shows "City", while the code extra is kept for the request.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String cityname = data.getStringExtra("address");
            warehouseCityLayout.setVisibility(View.VISIBLE);
            warehouseCityView.setText(cityname.split("/")[1]);
            warehouseCityCode = data.getStringExtra("code");
            hasWarehouseCity = true;
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            String cityname = data.getStringExtra("address");
            supplyCityLayout.setVisibility(View.VISIBLE);
            supplyCityView.setText(cityname.split("/")[1]);
            supplyCityCodes = data.getStringExtra("code");
            hasSupplyCity = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collapses or expands the category grid and swaps the arrow icon to match.
            case R.id.rl_mall_classify_more:
                if (isShow) {
                    recyclerView.setVisibility(View.GONE);
                    moreArrow.setImageDrawable(getResources().getDrawable(R.mipmap.s_xiangxiajiantou));
                    isShow = false;
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    moreArrow.setImageDrawable(getResources().getDrawable(R.mipmap.s_xiangshangjiantou));
                    isShow = true;
                }
                break;
            // Toggles the price inputs and the arrow drawn at the end of the type row; setBounds
            // is needed because setCompoundDrawables does not size the drawable itself.
            case R.id.tv_mall_classify_type:
                if (priceVisible) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.s_xiangxiajiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    typeView.setCompoundDrawables(null, null, drawable, null);
                    priceVisible = !priceVisible;
                    priceLayout.setVisibility(View.GONE);
                } else {
                    priceVisible = !priceVisible;
                    priceLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.s_xiangshangjiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    typeView.setCompoundDrawables(null, null, drawable, null);
                }

                break;
            // Choosing buy or rent shows the price inputs, highlights the chosen button and greys
            // the other one; tapping the already chosen button leaves the type as it is instead of
            // deselecting it.
            case R.id.tv_classify_type_buy:
                moneyLabel.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.VISIBLE);
                if (buyType != 1) {
                    buyType = 1;
                    setButtonUnselected(false, buyTypeButton);
                    setButtonUnselected(true, rentTypeButton);
                }
                break;
            case R.id.tv_classify_type_rent:
                if (buyType != 2) {
                    moneyLabel.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    buyType = 2;
                    setButtonUnselected(false, rentTypeButton);
                    setButtonUnselected(true, buyTypeButton);
                }
                break;
            case R.id.tv_mall_classify_drawerLayout_from:
                Intent intent = new Intent(MallClassifyDrawerLayoutActivity.this, CityPickActivity.class);
                startActivityForResult(intent, 2);
                break;
            // Tapping a chosen city row only hides it; the flag and the code stay, but
            // buildFilterMap skips a hidden row.
            case R.id.ll_drawerLayout_from_city:
                warehouseCityLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_mall_classify_drawerLayout_provider:
                Intent intent1 = new Intent(MallClassifyDrawerLayoutActivity.this, CityPickActivity.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_drawerLayout_supply1:
                supplyCityLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_mall_classify_drawerLayout_reset:
                reset();
                break;
            // Returns the filters under the "Map" extra, wrapped in SerializableMap, and closes
            // the panel.
            case R.id.tv_mall_classify_drawerLayout_finish:
                Intent intent2 = new Intent();
                intent2.putExtra("Map", new SerializableMap(buildFilterMap()));
                setResult(RESULT_OK, intent2);
                finish();
                break;
            default:
        }
    }

    /**
     * Builds the map of request parameters and a matching SelectBean from the current fields. The
     * category is added only when index points at an item that is still checked: tapping item 3
     * twice leaves index at 3 but unchecked, so no categoryId is sent. buyType, topPrice and
     * bottomPrice are added only while a trade type is chosen, and empty price inputs are skipped.
     */
    private Map<String, String> buildFilterMap() {
        Map<String, String> map = new HashMap<>();
        SelectBean selectBean = new SelectBean();
        if (index != -1) {
            if (moduleList.get(index).isChecked()) {
                map.put("categoryId", String.valueOf(moduleList.get(index).getId()));
                selectBean.setCategoryId(String.valueOf(moduleList.get(index).getId()));
            }
        }
        if (buyType != -1) {
            map.put("buyType", String.valueOf(buyType));
            selectBean.setBuyType(String.valueOf(buyType));
            if (topPriceInput.getText().length() != 0) {
                map.put("topPrice", topPriceInput.getText().toString());
                selectBean.setTopPrice(topPriceInput.getText().toString());
            }
            if (bottomPriceInput.getText().length() != 0) {
                map.put("bottomPrice", bottomPriceInput.getText().toString());
                selectBean.setBottomPrice(bottomPriceInput.getText().toString());
            }
        }
        // A city code needs both a visible row and a picked or restored city.
        if (warehouseCityLayout.getVisibility() == View.VISIBLE) {
            if (hasWarehouseCity) {
                map.put("warehouseCityCode", warehouseCityCode);
                selectBean.setWarehouseCityCode(warehouseCityCode);
                selectBean.setWarehouseCity(warehouseCityView.getText().toString());
            }
        }
        if (supplyCityLayout.getVisibility() == View.VISIBLE) {
            if (hasSupplyCity) {
                map.put("supplyCityCodes", supplyCityCodes);
                selectBean.setSupplyCity(supplyCityView.getText().toString());
                selectBean.setSupplyCityCodes(supplyCityCodes);
            }
        }
        if (map.size() == 0) {
            this.finish();
            SpUtils.getInstance(this).putString("MALL_SELECT_BEAN", null);
        }
        // The saved JSON is what initViews and loadClassifyList read back the next time the panel
        // opens.
        SpUtils.getInstance(this).putString("MALL_SELECT_BEAN", new Gson().toJson(selectBean));
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Clears the filters in the UI and the saved JSON. index and the price inputs are not cleared,
     * but the unchecked items and buyType -1 keep buildFilterMap from sending them.
     */
    private void reset() {
        // Only grid mode re-expands the category section; otherwise it stays hidden.
        if (SpUtils.getInstance(MallClassifyDrawerLayoutActivity.this).getInt("MALL_PART") == 0) {
            recyclerView.setVisibility(View.VISIBLE);
            moreArrow.setImageDrawable(getResources().getDrawable(R.mipmap.s_xiangshangjiantou));
            isShow = true;
        }
        hasWarehouseCity = false;
        hasSupplyCity = false;
        priceLayout.setVisibility(View.GONE);
        buyType = -1;
        warehouseCityLayout.setVisibility(View.GONE);
        supplyCityLayout.setVisibility(View.GONE);
        setButtonUnselected(true, rentTypeButton);
        setButtonUnselected(true, buyTypeButton);
        // 分类列表只在加载成功后存在
        if (moduleList != null) {
            for (int i = 0; i < moduleList.size(); i++) {
                moduleList.get(i).setChecked(false);
            }
        }
        SpUtils.getInstance(MallClassifyDrawerLayoutActivity.this).putString("MALL_SELECT_BEAN", null);
        if (classifyAdapter != null) {
            classifyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Styles a filter button: true gives the grey unselected look and returns false, while false
     * gives white text on blue and returns true.
     */
    private boolean setButtonUnselected(boolean unselected, TextView button) {
        if (unselected) {
            button.setTextColor(getResources().getColor(R.color.normal_tv_light_color));
            button.setBackground(getResources().getDrawable(R.drawable.shape_light_gray_radius5_btn));
            return false;
        } else {
            button.setTextColor(getResources().getColor(R.color.white));
            button.setBackground(getResources().getDrawable(R.drawable.shape_light_blue_radius_btn));
            return true;
        }
    }

}
