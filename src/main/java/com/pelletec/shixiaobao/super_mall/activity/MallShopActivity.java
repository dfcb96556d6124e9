/*
 * Shows one shop's page: a header with the shop's image, name, item count, partner badge and
 * favourite state, and a two-column grid of its items, with pull-to-refresh and
 * loading/error/empty states. initViews builds a query map from values saved in SpUtils, lets a
 * serializable "Map" intent extra override them, and calls loadShopData. A successful response
 * fills shopData, merchandiseList, isFavourite and contactWay, which the click handlers then read.
 * The favourite button sends an add or remove request depending on isFavourite and flips the
 * header on success. onNewIntent merges new query keys into the same map and reloads.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.adapter.ClassifyDetailAdapter;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.super_mall.bean.HomePageBean;
import com.pelletec.shixiaobao.super_mall.bean.ListMerchandiseBean;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallShopActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ImageView shopImage;
    private TextView shopNameText;
    private TextView merchandiseCountText;
    private RecyclerView recyclerShop;
    private ClassifyDetailAdapter merchandiseAdapter;
    private TextView partnerText;
    private ListMerchandiseBean.DataBean shopData;
    /**
     * Favourite flag from the server: 1 means favourited and 2 means not. It starts at 2, so the
     * button offers "favourite" before the first response. Any other value leaves the header
     * unchanged and makes the button do nothing.
     */
    private int isFavourite = 2;
    private ImageView collectImage;
    private TextView collectText;
    /**
     * Item list from the latest successful load. It stays null until then, so the category button
     * checks it for null as well as for size.
     */
    private List<HomePageBean.DataBean.RecommendVOBean.ListBean> merchandiseList;
    private StatusLayoutHelper stateView;
    private BGARefreshLayout refreshLayout;
    /**
     * Shop phone number shown in the call dialog and used in the dial URI. It is null until a load
     * succeeds.
     */
    private String contactWay;
    /**
     * Query parameters for the item search, kept across reloads so that refresh, retry and
     * onNewIntent all resend the same filters.
     */
    private Map<String, String> map;
    /**
     * Sent as "pageNum" only once, while the map is built. Later loads reuse whatever page value
     * the map holds.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_company;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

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
    protected void initViews() {

        recyclerShop = (RecyclerView) findViewById(R.id.recycler_company_shop);
        ImageView topBack = (ImageView) findViewById(R.id.iv_mall_top_back);
        topBack.setOnClickListener(this);

        ImageView topSearch = (ImageView) findViewById(R.id.iv_mall_classify_detail_search);
        topSearch.setOnClickListener(this);

        shopImage = (ImageView) findViewById(R.id.iv_item_mall_company_shop);
        shopNameText = (TextView) findViewById(R.id.tv_item_mall_company_shop_name);
        merchandiseCountText = (TextView) findViewById(R.id.tv_item_mall_company_shop_sum);
        partnerText = (TextView) findViewById(R.id.tv_partner_mall_shop);

        collectImage = (ImageView) findViewById(R.id.iv_item_mall_company_shop_collect);
        collectImage.setOnClickListener(this);

        TextView callTelephone = (TextView) findViewById(R.id.tv_mall_company_telephone);
        callTelephone.setOnClickListener(this);

        TextView classify = (TextView) findViewById(R.id.tv_mall_company_classify);
        classify.setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.tv_item_mall_company_shop_collect);

        // Users with role_type 4 or 5 get no favourite control: both the icon and its label are
        // hidden.
        if (SpUtils.getInstance(this).getInt("role_type") == 4 || SpUtils.getInstance(this).getInt("role_type") == 5) {

            collectImage.setVisibility(View.GONE);
            collectText.setVisibility(View.GONE);
        }

        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, false));
        refreshLayout.setDelegate(this);

        // The status helper wraps the refresh layout, so the loading, error and empty layouts
        // replace the whole refreshable area.
        stateView = StatusLayoutHelper.create(refreshLayout, new StatusLayoutCallback() {
            @Override
            public int getErrorLayoutId() {
                return R.layout.layout_empty_no_wifi;
            }

            @Override
            public void onErrorViewCreated(View customView) {
                // Retry on the offline layout reruns the same request with the current map.
                customView.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadShopData();
                    }
                });
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_goods;// 自定义的空布局
            }
        });
        // The loading state stays up until the first callback switches to content, empty or error.
        stateView.showLoading();

        // Defaults come from SpUtils: shopId, merchandiseType (saved as "type"), page 1 and a page
        // size of 10. Values are stored as strings because the API takes a string map.
        map = new HashMap<>();
        map.put("shopId", String.valueOf(SpUtils.getInstance(this).getInt("shopId")));
        map.put("merchandiseType", String.valueOf(SpUtils.getInstance(this).getInt("type")));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", "10");
        // Keys in the intent's "Map" extra replace the defaults through putAll. For example, an
        // extra holding merchandiseType=3 overrides the saved type, while shopId keeps its
        // default.
        if (getIntent().getSerializableExtra("Map") != null) {
            map.putAll(((SerializableMap) getIntent().getSerializableExtra("Map")).getMap());
        }

        loadShopData();

    }

    /**
     * Without a network it shows a toast, stops the refresh spinner and shows the error layout
     * with retry, and sends no request. Otherwise it posts the search, and the callback fills the
     * shop header and item grid.
     */
    private void loadShopData() {

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            refreshLayout.endRefreshing();
            stateView.showError();
        } else {
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleMerchandise((ListMerchandiseBean) response);
                }

                public void handleMerchandise(ListMerchandiseBean response) {
                    // Content is shown before the status is checked, so a non-200 reply still
                    // clears the loading state.
                    stateView.showContent();

                    int code = response.getStatus();
                    if (code == 200) {

                        shopData = response.getData();

                        // On success the pull-to-refresh spinner stops 1.5 s after the data
                        // arrives. Every failure branch stops it at once.
                        recyclerShop.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.endRefreshing();
                            }
                        }, 1500);
                        //商品信息数据
                        merchandiseList = response.getData().getMrchandiseVOPage().getList();
                        // The favourite flag and phone number are kept in fields so that onClick
                        // and showDialog can use them later.
                        isFavourite = response.getData().getShopVO().getIsFavourite();
                        contactWay = shopData.getShopVO().getContactWay();
                        //glide加载商家图片
                        Glide.with(MallShopActivity.this).load(shopData.
                                getShopVO().getImgUrl()).placeholder(R.mipmap.default_commodity).into(shopImage);

                        showShopInfo(response.getData().getShopVO());
                        //商家是否已收藏
                        if (isFavourite == 1) {
                            collectImage.setImageResource(R.mipmap.s_yishoucang);
                            collectText.setText("已收藏");
                            collectText.setTextColor(getResources().getColor(R.color.orange));
                        } else if (isFavourite == 2) {
                            collectImage.setImageResource(R.mipmap.s_weishoucang);
                            collectText.setText("收藏");
                            collectText.setTextColor(getResources().getColor(R.color.normal_tv_light_color));
                        }

                        // An empty list shows the empty layout and leaves the RecyclerView's
                        // current adapter alone. A non-empty list gets a fresh 2-column grid and
                        // adapter on every load.
                        if (merchandiseList.size() == 0) {
                            stateView.showEmpty();
                        } else {
                            //将数据加载到RecyclerView上
                            recyclerShop.setLayoutManager(new GridLayoutManager(MallShopActivity.this, 2));
                            merchandiseAdapter = new ClassifyDetailAdapter(MallShopActivity.this,
                                    merchandiseList);
                            recyclerShop.setAdapter(merchandiseAdapter);


                        }
                    } else if (code == 403) {
                        // A 403 status goes to the base class's token-expiry handling instead of
                        // showing the server message.
                        refreshLayout.endRefreshing();
                        onTokenExpired();
                    } else {
                        refreshLayout.endRefreshing();
                        handleEventDone(response.getStatus());
                        ToastUtil.showToast(response.getMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // A transport or parse failure shows the empty layout, not the retry layout,
                    // and passes the error code to handleEvent.
                    stateView.showEmpty();
                    refreshLayout.endRefreshing();
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            // The request carries the query map plus the saved userCode and the role_type
            // converted to a string.
            ShoppingApi.searchWithParams(this, map, SpUtils.getInstance(this)
                    .getString("userCode"), String.valueOf(SpUtils.getInstance(this)
                    .getInt("role_type")), callback);
        }
    }

    /**
     * Fills the header text from the shop record. Counts above 10000 are shown in units of 万 with
     * two decimals, smaller ones as a plain number.
     */
    private void showShopInfo(ListMerchandiseBean.DataBean.ShopVOBean shopVO) {

        shopNameText.setText(shopVO.getShopName());
        // Example: 15678 becomes 15678 / 10000.0 = 1.5678, formatted as "1.57万件". Exactly 10000
        // fails the > test and shows "10000件".
        if (shopVO.getMerchandiseNum() > 10000) {
            DecimalFormat df = new DecimalFormat("#0.00");
            merchandiseCountText.setText(new StringBuilder("商品数量: ").append(df.format(shopVO.getMerchandiseNum() / 10000.0)).append("万件"));
        } else {
            merchandiseCountText.setText(new StringBuilder("商品数量: ").
                    append(shopVO.getMerchandiseNum()).append("件"));
        }

        //商家联系方式
        contactWay = shopVO.getContactWay();

        // The partner label is hidden only when isMerchant is 0. Any other value shows it.
        if (shopVO.getIsMerchant() == 0) {
            partnerText.setVisibility(View.GONE);
        } else {
            partnerText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_mall_top_back:
                finish();
                break;
            case R.id.iv_mall_classify_detail_search:
                startActivity(new Intent(this, MallSearchActivity.class));
                break;
            case R.id.tv_mall_company_classify:
                //跳转到商家类别

                if (merchandiseList != null && merchandiseList.size() != 0) {
                    startActivity(new Intent(this, MallShopClassifyActivity.class));
                } else {
                    ToastUtil.showToast("该商家无商品分类");
                }
                break;
            case R.id.tv_mall_company_telephone:
                //拨打商家联系方式
                showDialog();
                break;
            case R.id.iv_item_mall_company_shop_collect:
                //商家收藏，在进入商家界面对于商家是否收藏进行判断,1,已收藏，显示已收藏，2，未收藏
                if (isFavourite == 1) {
                    //取消收藏
                    cancelCollect();
                } else if (isFavourite == 2) {
                    //收藏
                    collectShop();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The query map is the one built in initViews, so new keys overwrite matching old ones and
        // any other old keys stay. The page then reloads with the merged filters.
        SerializableMap myMap = (SerializableMap) intent.getSerializableExtra("Map");
        if (myMap != null) {

            map.putAll(myMap.getMap());
        }

        loadShopData();

    }

    /**
     * Sends a remove-favourite request for this shop (type "Shop", itemId = shop id). On a 200 it
     * flips the header to not-favourited and sets isFavourite to 2.
     */
    private void cancelCollect() {
        //取消收藏商家，删除收藏信息
        Map<String, String> map = new HashMap<>();
        map.put("type", "Shop");
        map.put("itemId", String.valueOf(shopData.getShopVO().getId()));
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((GroupBaseResponse) response);
            }

            public void handleResponse(GroupBaseResponse response) {
                int code = response.getStatus();
                if (code == 200) {
                    collectImage.setImageResource(R.mipmap.s_weishoucang);
                    collectText.setText("收藏");
                    collectText.setTextColor(getResources().getColor(R.color.normal_tv_light_color));
                    // The flag is updated together with the icon, so the next click sends an add
                    // request.
                    isFavourite = 2;
                    ToastUtil.showToast("取消收藏");
                } else if (code == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(response.getStatus());
                    ToastUtil.showToast(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }
        };
        ShoppingApi.updateFavourite(this, map, SpUtils.getInstance(this).getString("userCode"), callback);
    }

    private void collectShop() {
        //收藏商家
        if (shopData == null) {
            return;
        }
        // The request body has the same shape as the one cancelCollect sends, but it goes through
        // getFavourite. A 200 reply sets isFavourite to 1.
        Map<String, String> map = new HashMap<>();
        map.put("type", "Shop");
        map.put("itemId", String.valueOf(shopData.getShopVO().getId()));
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((PublishModel) response);
            }

            public void handleResponse(PublishModel response) {

                int code = response.getStatus();
                if (code == 200) {
                    collectImage.setImageResource(R.mipmap.s_yishoucang);
                    collectText.setText("已收藏");
                    collectText.setTextColor(getResources().getColor(R.color.orange));
                    isFavourite = 1;
                    ToastUtil.showToast("收藏成功");
                } else if (code == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(response.getStatus());
                    ToastUtil.showToast(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {

                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        ShoppingApi.getFavourite(this, map, SpUtils.getInstance(this).getString("userCode"), callback);
    }

    /**
     * Two-button dialog showing contactWay. The right button opens the dialer with that number.
     */
    private void showDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setTitle("商家电话");
        builder.setLeftText("取消");
        builder.setRightText("拨打");
        builder.setShowContent(true);
        builder.setContent(contactWay);
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only fills the dialer with the number. The user still has to place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactWay));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered with ActivityStack on creation and removed in onDestroy, so the stack holds
        // only live instances of this screen.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        // The query map is emptied and released before the base teardown.
        map.clear();
        map = null;
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means pulling up never starts a load-more; only pull-down refresh is
        // handled.
        return false;
    }

    /**
     * Pull-down refresh reruns the same query with the current map and does not reset the page
     * value.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //下拉刷新,重新加载数据

        loadShopData();

    }
}
