/*
 * Shows a mall product page: a WebView loads the store page built from values held in SpUtils, and
 * native views handle the cart, favourites and ordering. onCreate registers the activity with
 * ActivityStack and requests the merchandise detail. A status-200 reply fills goodsDetail and
 * collectStatus and then starts the project-list request, whose names feed the picker opened by
 * the cart and buy buttons. Picking a project opens MallGoodsStandardActivity. Page JavaScript
 * calls back through the JsInterface object named "Android", and the lifecycle methods pause,
 * resume and finally destroy the WebView.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.HostConfig;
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
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.super_mall.bean.DeleteCollectBean;
import com.pelletec.shixiaobao.super_mall.bean.GoodsDetailBean;
import com.pelletec.shixiaobao.super_mall.bean.ProjectList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private RelativeLayout rootLayout;
    /**
     * Null until the detail reply has status 200; the picker callback and JsInterface methods
     * check it for null, while the favourite methods rely on collectStatus being 1 or 2, which is
     * only set together with it.
     */
    private GoodsDetailBean.DataBean goodsDetail;
    /**
     * Project list from the server; projectNames holds its names in the same order, so a picker
     * index selects the matching entry here.
     */
    private List<ProjectList.DataBean> projectList;
    /**
     * Starts empty and only grows in the project-list reply; while empty, both order buttons show
     * a toast instead of the picker.
     */
    private ArrayList<String> projectNames = new ArrayList<>();
    private ImageView collectImage;
    // 1：已收藏，2：未收藏
    private int collectStatus;
    /**
     * Message of the detail reply, saved only on status 200 and toasted when the picker finds no
     * merchandise.
     */
    private String message;


    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_goods;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    /**
     * Wires the five clickable views to onClick, labels the buy button by goods type, configures
     * the WebView, loads the store page and then exposes JsInterface to it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        ImageView billImage = (ImageView) findViewById(R.id.iv_goods_bill);
        ImageView backImage = (ImageView) findViewById(R.id.iv_mall_goods_back);
        TextView addCartText = (TextView) findViewById(R.id.tv_mall_goods_detail_into_cart);
        TextView buyNowText = (TextView) findViewById(R.id.tv_mall_goods_detail_buy_now);
        collectImage = (ImageView) findViewById(R.id.iv_mall_goods_detail_collect);
        LinearLayout collectLayout = (LinearLayout) findViewById(R.id.ll_mall_goods_collect);

        webView = (WebView) findViewById(R.id.web_goods_detail);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);

        billImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        addCartText.setOnClickListener(this);
        buyNowText.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        // goodsType also sets the URL priceType, the detail and project requests and the buyType
        // sent by addCollect.
        int goodsType = SpUtils.getInstance(this).getInt("goodsType");
        // goodsType 为 2 时是租赁商品
        if (goodsType == 2) {
            buyNowText.setText("立即租赁");
        } else {
            buyNowText.setText("立即下单");
        }

        // Only forwards JavaScript alerts to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 4.4及以上直接加载图片，低版本等页面加载完成后再加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //移除可能存在的安全隐患
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Turns off file-scheme access, so the page cannot read local files and file URLs cannot
        // reach other origins.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //缓存模式：不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //关闭 database storage API 功能
        webSettings.setDatabaseEnabled(false);
        //关闭 Application Caches 功能
        webSettings.setAppCacheEnabled(false);

        webView.setWebViewClient(new WebViewClient() {

            // This overload exists only from API 24; it loads every link in this same WebView and
            // returns true so no outside browser is opened.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Finishes the pre-KitKat path: images held back during loading are switched on
                // once the page has finished.
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        webSettings.setJavaScriptEnabled(true);
        // The merchandise id is appended right after the store URL with no separator, then
        // userCode, roleId (from role_type) and priceType (goodsType); for example, id 15, user
        // u1, role 3 and type 2 give store URL + "15&userCode=u1&roleId=3&priceType=2".
        String url = HostConfig.getStoreUrl() + SpUtils.getInstance(this).getInt("merchandiseId") + "&userCode="
                + SpUtils.getInstance(this).getString("userCode") + "&roleId=" + SpUtils.getInstance(this).getInt("role_type") +
                "&priceType=" + SpUtils.getInstance(this).getInt("goodsType");
        Logger.e(url);
        webView.loadUrl(url);
        // Registers JsInterface under the name Android; only its methods marked with
        // JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JsInterface(), "Android");

    }


    @Override
    protected void handleIntentExtras(Bundle bundle) {

    }


    /**
     * Requests the detail with merchandiseId, goodsType, userCode and role_type from SpUtils, each
     * sent as a string.
     */
    private void loadGoodsDetail() {
        Logger.e("进入商品详情页");
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleDetail((GoodsDetailBean) o);
            }

            public void handleDetail(GoodsDetailBean goodsDetailBean) {
                // Status 200 stores the detail, chains the project request with the shop id, saves
                // shopId and sets the favourite icon; 403 goes to onTokenExpired; any other status
                // goes to handleEventDone and its message is toasted.
                if (goodsDetailBean.getStatus() == 200) {
                    message = goodsDetailBean.getMessage();
                    goodsDetail = goodsDetailBean.getData();
                    loadProjectList(String.valueOf(goodsDetail.getShop().getId()));
                    SpUtils.getInstance(MallGoodsDetailActivity.this).putInt("shopId", goodsDetail.getShop().getId());
                    collectStatus = goodsDetail.getMerchandise().getIsFavourite();
                    // A value other than 1 or 2 leaves the icon as laid out, and onClick then
                    // ignores the favourite button.
                    if (collectStatus == 1) {
                        collectImage.setImageResource(R.mipmap.s_yishoucang);
                    } else if (collectStatus == 2) {
                        collectImage.setImageResource(R.mipmap.s_weishoucang);
                    }
                } else if (goodsDetailBean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(goodsDetailBean.getStatus());
                    ToastUtil.showToast(goodsDetailBean.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // On a transport failure goodsDetail stays null, so the JsInterface methods that
                // need it and the favourite button do nothing.
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        ShoppingApi.getMerchandiseDetail(this, String.valueOf(SpUtils.getInstance(this).getInt("merchandiseId")),
                String.valueOf(SpUtils.getInstance(this).getInt("goodsType")), SpUtils.getInstance(this).getString("userCode"),
                String.valueOf(SpUtils.getInstance(this).getInt("role_type")), callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so ActivityStack holds the activity only while it
        // lives.
        ActivityStack.getInstance().push(this);
        // This is the only place the detail request starts; the project list is requested from its
        // success path, so it never loads without a detail reply.
        loadGoodsDetail();
    }


    private void loadProjectList(String shopId) {
        // Without a network only a toast is shown and projectNames stays empty.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
        } else {
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleProjects((ProjectList) o);
                }

                public void handleProjects(ProjectList projectList) {
                    if (projectList.getStatus() == 200) {
                        MallGoodsDetailActivity.this.projectList = projectList.getData();
                        // Names are appended in list order, so index i in projectNames matches
                        // index i in projectList; a null or empty list adds nothing.
                        if (MallGoodsDetailActivity.this.projectList != null && MallGoodsDetailActivity.this.projectList
                                .size() != 0) {
                            for (int i = 0; i < MallGoodsDetailActivity.this.projectList.size(); i++) {
                                projectNames.add(MallGoodsDetailActivity.this.projectList.get(i).getProjectName());
                            }
                        }
                    } else if (projectList.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        // Unlike the other handlers, other statuses here are only toasted and skip
                        // handleEventDone.
                        ToastUtil.showToast(projectList.getMessage());
                    }
                }


                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };

            // For goodsType 1 the shop id argument is sent as null; for any other type the
            // detail's shop id is passed.
            ShoppingApi.getShopFriendProjectCondition(this, SpUtils.getInstance(this).getInt("goodsType") == 1 ?
                    null : shopId, SpUtils.getInstance(this).getString("userCode"),
                    String.valueOf(SpUtils.getInstance(this).getInt("role_type")), callback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mall_goods_back:
                finish();
                break;
            case R.id.iv_goods_bill:
                startActivity(new Intent(this, MallShoppingCartActivity.class));
                break;
            case R.id.ll_mall_goods_collect:
                // collectStatus starts at 0 and only becomes 1 or 2 once the detail arrives, so
                // taps before that do nothing and cancelCollect and addCollect can read
                // goodsDetail.
                if (collectStatus == 1) {
                    cancelCollect();
                } else if (collectStatus == 2) {
                    addCollect();
                }
                break;
            case R.id.tv_mall_goods_detail_into_cart:
                // The argument is the isBuy flag passed on to MallGoodsStandardActivity: 2 for the
                // cart button, 1 for buy now.
                showProjectPicker(2);
                break;
            case R.id.tv_mall_goods_detail_buy_now:
                showProjectPicker(1);
                break;
            default:
                break;
        }
    }

    // isBuy：1 立即购买，2 加入购物车
    private void showProjectPicker(final int isBuy) {
        // Opens a single-column picker over projectNames; with no names it shows a toast instead.
        if (projectNames == null || projectNames.size() == 0) {
            ToastUtil.showToast("暂无项目");
        } else {
            final OptionsPickerView picker = new OptionsPickerView<String>(this);
            picker.setPicker(projectNames);
            picker.setCyclic(false);
            // Preselects the middle entry by integer division: 5 names give index 2 (the third), 4
            // give 2, and 1 gives 0.
            picker.setSelectOptions(projectNames.size() / 2);
            picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes projectNames, which matches projectList in order, so the
                    // chosen project's code is saved under projectId before the spec screen opens.
                    if (goodsDetail != null && goodsDetail.getMerchandise() != null) {
                        SpUtils.getInstance(MallGoodsDetailActivity.this).putString("projectId", projectList.get
                                (options1).getProjectCode());
                        Intent goodsStandard = new Intent(MallGoodsDetailActivity.this, MallGoodsStandardActivity.class);
                        goodsStandard.putExtra("goods", goodsDetail.getMerchandise());
                        goodsStandard.putExtra("isBuy", isBuy);
                        startActivity(goodsStandard);
                    } else {
                        ToastUtil.showToast(message);
                    }
                }
            });
            // Hides the soft keyboard so it does not cover the picker.
            ActivityNavigator.hideSoftInput(this);
            picker.show();
        }
    }


    //删除收藏
    private void cancelCollect() {
        // Sends type Merchandise, the merchandise id and its buyType through updateFavourite; on
        // 200 the icon and collectStatus switch to not collected (2), so the next tap adds again.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
        } else {
            new DeleteCollectBean(goodsDetail.getMerchandise().getId(), "Merchandise",
                    SpUtils.getInstance(this).getString("userCode"));
            Map<String, String> map = new HashMap<>();
            map.put("type", "Merchandise");
            map.put("itemId", String.valueOf(goodsDetail.getMerchandise().getId()));
            // buyType here comes from the merchandise, while addCollect uses the stored goodsType.
            map.put("buyType", String.valueOf(goodsDetail.getMerchandise().getBuyType()));

            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleCancelResult((GroupBaseResponse) o);
                }

                public void handleCancelResult(GroupBaseResponse groupBaseResponse) {
                    if (groupBaseResponse.getStatus() == 200) {
                        collectImage.setImageResource(R.mipmap.s_weishoucang);
                        collectStatus = 2;
                        ToastUtil.showToast("取消收藏");
                    } else if (groupBaseResponse.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(groupBaseResponse.getStatus());
                        ToastUtil.showToast(groupBaseResponse.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                }
            };
            ShoppingApi.updateFavourite(this, map, SpUtils.getInstance(this).getString("userCode"), callback);
        }
    }

    /**
     * Counterpart of cancelCollect through getFavourite; on 200 collectStatus becomes 1, so the
     * next tap on the favourite button removes it.
     */
    private void addCollect() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("type", "Merchandise");
            map.put("itemId", String.valueOf(goodsDetail.getMerchandise().getId()));
            map.put("buyType", String.valueOf(SpUtils.getInstance(this).getInt("goodsType")));
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleCollectResult((PublishModel) o);
                }

                public void handleCollectResult(PublishModel collectBean) {
                    if (collectBean.getStatus() == 200) {
                        collectImage.setImageResource(R.mipmap.s_yishoucang);
                        collectStatus = 1;
                        ToastUtil.showToast("收藏成功");
                    } else if (collectBean.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(collectBean.getStatus());
                        ToastUtil.showToast(collectBean.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            ShoppingApi.getFavourite(this, map, SpUtils.getInstance(this).getString("userCode"), callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is null after onDestroy, so the lifecycle calls are guarded.
        if (webView != null) {
            webView.onResume();
            // resumeTimers and pauseTimers act on every WebView in the process, not just this one,
            // so each pause here is matched by a resume.
            webView.resumeTimers();
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            // JavaScript is switched off while paused and back on in onResume, so the page runs no
            // scripts in the background.
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before teardown so ActivityStack no longer lists this activity.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearAnimation();
            webView.removeAllViews();
            // The WebView is detached from rootLayout before destroy, and the field is then nulled
            // so the guards in onResume and onPause skip it.
            rootLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }

    }

    /**
     * Exposed to the page as Android; each method is called from page JavaScript and opens native
     * UI.
     */
    public class JsInterface {
        /**
         * JavascriptInterface methods run on a WebView background thread, not the UI thread, so the
         * dialog is shown from the UI thread. Before the detail request has succeeded, goodsDetail
         * is null and the call does nothing.
         */
        @JavascriptInterface
        public void showDialog() {
            if (goodsDetail == null) {
                return;
            }
            final String phone;
            // Uses the shop's contact number, or a fixed fallback number when the shop gives none.
            if (goodsDetail.getShop().getContactWay() != null) {
                phone = goodsDetail.getShop().getContactWay();
            } else {
                phone = "400-000-0000";
            }
            final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(MallGoodsDetailActivity.this);
            builder.setTitle("客户电话");
            builder.setLeftText("取消");
            builder.setRightText("拨打");
            builder.setShowContent(true);
            builder.setContent(phone);
            builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    // NEW_TASK starts the dialer as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.create().show();
                }
            });
        }

        /**
         * Uses no detail data, so it works before the detail reply; this page is finished once the
         * shop screen is started.
         */
        @JavascriptInterface
        public void gotoShop() {
            Intent shopIntent = new Intent(MallGoodsDetailActivity.this, MallShopActivity.class);
            startActivity(shopIntent);
            finish();
        }

        /**
         * Needs goodsDetail, which stays null until the detail response with status 200 arrives;
         * until then the call does nothing.
         */
        @JavascriptInterface
        public void checkStandard() {
            if (goodsDetail == null) {
                return;
            }
            Intent goodsStandard = new Intent(MallGoodsDetailActivity.this, MallGoodsStandardActivity.class);
            // Unlike the picker path, no isBuy extra is sent, so the spec screen gets only the
            // merchandise.
            goodsStandard.putExtra("goods", goodsDetail.getMerchandise());
            startActivity(goodsStandard);
        }

        /**
         * Needs goodsDetail, which stays null until the detail response with status 200 arrives;
         * until then the call does nothing.
         */
        @JavascriptInterface
        public void showAddress() {
            if (goodsDetail == null) {
                return;
            }
            Intent intent = new Intent(MallGoodsDetailActivity.this, MallAddressDialogActivity.class);
            // Passes the merchandise's supply areas to the address screen under the key dataBean.
            intent.putExtra("dataBean", goodsDetail.getMerchandise().getSupplyAreas());
            startActivity(intent);
        }
    }
}
