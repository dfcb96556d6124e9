/*
 * Runs a bank payment page in a WebView and, when the user comes back to it, asks the server for
 * the outcome. initViews loads the "url" extra, and PayWebViewClient keeps http and https pages in
 * the view while handing any other scheme to the system. onRestart reads the intent type: "PAY"
 * queries the order status, "RECHARGE" queries the recharge status, and any other type does
 * nothing. A settled result opens a result screen and finishes this one. The activity is pushed
 * onto ActivityStack in onCreate and removed in onDestroy.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.pay.model.GetPayResultModel;
import com.pelletec.shixiaobao.pay.model.GetRechargeResult;

import org.greenrobot.eventbus.EventBus;

public class BankPayWebViewActivity extends BaseActivity {
    private String payUrl;
    private WebView webView;
    /**
     * Extra key under which the recharge result data is passed to PayRechargeResultActivity.
     */
    public static String payResultExtraKey = "PAY_RESULT";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the remove in onDestroy so that the stack does not keep a finished
        // activity.
        ActivityStack.getInstance().push(this);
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
    protected void handleIntentExtras(Bundle extras) {
    }

    @Override
    protected void initViews() {
        webView = new WebView(this);
        // The view actually used is wv_pay from the layout.
        webView = (WebView) findViewById(R.id.wv_pay);
        // With this client, web links open inside this WebView and app links go to the system.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript is turned on for the payment page.
        webView.getSettings().setJavaScriptEnabled(true);

        // If there are no extras, or the url is missing or empty, nothing is loaded and the view
        // stays blank.
        if (getIntent().getExtras() != null) {
            payUrl = getIntent().getExtras().getString("url", "");
            if (!TextUtils.isEmpty(payUrl))
                webView.loadUrl(payUrl);
        }
    }

    private class PayWebViewClient extends WebViewClient {
        /**
         * Lets web navigations, including redirects, load in this same view. Other schemes, such
         * as bank app links, are handed to the system as a view intent.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.e("shouldOverrideUrlLoading() url : " + url);
            // A URL without a scheme gives null, which matches neither comparison, so it falls
            // through to the intent branch.
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // Returning false lets the WebView load the page itself; for example, a redirect
                // to another https page stays inside this view.
                return false;
            }
            try {
                // A non-web link, such as a bank app link, is opened by whatever app handles it,
                // so this activity is stopped and later reaches onRestart.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Logger.e("no app for url : " + url);
            }
            // Returns true even when no app was found, so the WebView never tries to load a scheme
            // it cannot show.
            return true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs each time the user returns after the activity was stopped, so the status
        // is queried again on every return until a final state closes the screen.
        if ("PAY".equals(getIntent().getType())){
            checkPayStatus();
        }else if ("RECHARGE".equals(getIntent().getType())){
            checkRechargeStatus();
        }
    }

    //检查支付状态
    private void checkPayStatus() {
        // With no network, the query is skipped; the next return tries again.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        //检查支付状态 接口
        PaymentApi.getPayStatus(this, getIntent().getStringExtra("bizzSn"), getIntent().getStringExtra
                ("bizzSys"), new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((GetPayResultModel) obj);
            }

            public void handleResult(GetPayResultModel result) {
                // A null result is ignored, and the page stays open.
                if (result != null) {
                    if (result.getStatus() == 200) {
                        // Only the three listed states are handled; any other value also leaves
                        // the page open.
                        switch (result.getData()){
                            case "CLOSED":
                                ToastUtil.showToast("交易已关闭");

                                break;
                            case "PAID":
                                // As after a pay password, the pay way screen closes, so it does
                                // not query and open a second result screen on its return.
                                EventBus.getDefault().post(SetPayPwdActivity.FINISH_PAY_WAY);
                                // PayResultActivity is started with no extras.
                                Intent intent = new Intent(BankPayWebViewActivity.this, PayResultActivity
                                        .class);
                                startActivity(intent);
                                finish();
                                break;
                            // Still waiting, so the page stays; the next onRestart queries again.
                            case "WAIT_PAY":
                                break;
                        }
                    } else if (result.getStatus() == 403) {
                        // Status 403 goes to the base class token-expiry handling.
                        onTokenExpired();
                    } else {
                        // Any other status goes through handleEventDone, and the server message is
                        // shown.
                        handleEventDone(result.getStatus());
                        ToastUtil.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // A transport failure goes through handleEvent with the error code, and the page
                // stays open.
                handleEvent(e.getCode());
                ToastUtil.showToast("网络异常");
                Logger.e(e.getMessage());
            }
        });
    }

    //检查充值状态
    private void checkRechargeStatus() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        //检查充值状态 接口
        PaymentApi.getRechargeStatus(this, getIntent().getStringExtra("sn"), new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((GetRechargeResult) obj);
            }

            public void handleResult(GetRechargeResult result) {
                if (result != null) {
                    if (result.getStatus() == 200) {
                        //成功跳转到充值结果页
                        Intent intent = new Intent(BankPayWebViewActivity.this, PayRechargeResultActivity
                                .class);
                        // The returned data is passed on under payResultExtraKey for the result
                        // screen to read.
                        intent.putExtra(payResultExtraKey,result.getData());
                        startActivity(intent);
                        finish();
                    } else if (result.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(result.getStatus());
                        ToastUtil.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                handleEvent(e.getCode());
                ToastUtil.showToast("网络异常");
                Logger.e(e.getMessage());
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the push from onCreate.
        ActivityStack.getInstance().remove(this);
    }
}
