/*
 * Shows one mall order's details and lets the user delete it, cancel it, pay for it or call the
 * seller. onCreate loads the order either by the "orderId" extra or by the stored MALL_ORDER_ID.
 * Each response is kept in the shared orderDetail field, and on status 200 bindOrder fills the
 * views and picks which actions are visible from the order's finish status. The click handlers
 * later read ids, the phone number and the price from orderDetail, so a load must have finished
 * first. Every request callback follows one pattern: 200 is success, 403 goes to onTokenExpired,
 * any other status goes to handleEventDone plus a toast, and transport failures go to handleEvent
 * and the log.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.MyScrollview;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.super_mall.adapter.OrderDetailAdapter;
import com.pelletec.shixiaobao.super_mall.bean.BizSnBean;
import com.pelletec.shixiaobao.super_mall.bean.BizzsnBean;
import com.pelletec.shixiaobao.super_mall.bean.receive.MallOrderDetailModel;
import com.google.gson.Gson;

import java.text.DecimalFormat;

/**
 * Implements View.OnClickListener so the delete, contact, cancel and pay views share one
 * dispatcher, onClick.
 */
public class MallOrderDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView topStatusText,orderNumText,payNumText,createTimeText;
    private RecyclerView orderDetailRecycler;
    private TextView projectNameText,payText,payTimeText,dealTimeText,cancelText;
    private TextView personNameText,personAddressText,countDownText;
    private TextView deleteText;
    /**
     * Holds the last response from either load method, kept even when its status is not 200; it is
     * null until a response arrives, and every action handler dereferences it.
     */
    private MallOrderDetailModel orderDetail;
    private RelativeLayout deleteLayout;
    private LinearLayout bottomLayout;

    /**
     * Starts true so the delete bar counts as released before the first touch; together with
     * isScrolling it drives updateDeleteVisibility.
     */
    private boolean touchReleased = true;
    private boolean isScrolling = false;
    /**
     * Set once in initViews from the stored role_type; when true the delete bar is hidden there,
     * and updateDeleteVisibility leaves it alone.
     */
    private boolean isShopRole = false;
    /**
     * Only one payment countdown exists at a time: bindOrder cancels the old timer before starting
     * another, and onDestroy cancels it so it cannot tick or call recreate after the activity is
     * gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_order_detail;
    }

    /**
     * Left empty; the order id extra is read straight from getIntent() in onCreate.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {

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
     * View.setOnScrollChangeListener exists only from API 23, hence the TargetApi annotation on
     * the method that registers it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initViews() {
        // titleText comes from the base activity's top bar, which hasTopBar turns on.
        titleText.setText("订单详情");
        topStatusText = (TextView) findViewById(R.id.tv_order_detail_top);

        orderDetailRecycler = (RecyclerView) findViewById(R.id.recycler_order_detail);

        projectNameText = (TextView) findViewById(R.id.tv_project_name);
        personNameText = (TextView) findViewById(R.id.tv_mall_order_detail_person_name);
        personAddressText = (TextView) findViewById(R.id.tv_mall_order_detail_person_address);
        deleteLayout = (RelativeLayout) findViewById(R.id.rl_del);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        payNumText = (TextView) findViewById(R.id.tv_pay_num);
        createTimeText = (TextView) findViewById(R.id.tv_create_time);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        dealTimeText = (TextView) findViewById(R.id.tv_deal_time);
        deleteText = (TextView) findViewById(R.id.tv_del);
        deleteText.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        payText = (TextView) findViewById(R.id.tv_pay);
        payText.setOnClickListener(this);
        countDownText = (TextView) findViewById(R.id.tv_time_count_down);
        TextView connectText = (TextView) findViewById(R.id.tv_connect);
        connectText.setOnClickListener(this);

        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);

        // A role_type of 4 or 5 sets isShopRole; the stored value is read once for each
        // comparison.
        isShopRole = SpUtils.getInstance(this).getInt("role_type") == 4
                || SpUtils.getInstance(this).getInt("role_type") == 5;

        if (isShopRole){
            deleteLayout.setVisibility(View.GONE);
        }else {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        MyScrollview scrollView = (MyScrollview) findViewById(R.id.scroll_order);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A step of more than 20 pixels in either direction counts as scrolling. For
                // example, scrollY going from 100 to 130 (delta 30) sets isScrolling, while 100 to
                // 110 (delta 10) clears it, so the bar comes back once scrolling slows.
                if (scrollY>oldScrollY&&(scrollY-oldScrollY)>20){
                    isScrolling = true;
                }else if (oldScrollY>scrollY&&(oldScrollY-scrollY)>20){
                    isScrolling = true;
                }else {
                    isScrolling = false;
                }
                updateDeleteVisibility();
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN, MOVE and UP are tracked; UP also re-checks visibility, because the
                // scroll listener may have last run while the finger was still down.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchReleased = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchReleased = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchReleased = true;
                        updateDeleteVisibility();
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls as
                // usual.
                return false;
            }
        });
    }

    /**
     * Asks for confirmation before deleting; the confirm button passes the DataBean id of the
     * loaded order to deleteOrder, and the left button only closes the dialog.
     */
    private void confirmDelete(){

        final CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setTitle("确定要删除吗?");
        dialogBuilder.setLeftText("取消");
        dialogBuilder.setRightText("确认");

        final CustomDialog dialog = dialogBuilder.create();
        dialog.show();

        dialogBuilder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View which) {
                dialog.dismiss();

            }
        });

        dialogBuilder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View which) {
                // Needs orderDetail to be loaded; the dialog is not dismissed here, and the
                // activity finishes when the delete succeeds.
                deleteOrder(orderDetail.getData().getId());
            }
        });

    }

    /**
     * Sends the order id as a string, with the stored userCode, through
     * ShoppingApi.getPersonalOrder, and treats a 200 reply as a completed delete by closing the
     * page.
     */
    private void deleteOrder(int orderId){
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showToast("请检查网络");
        }else {
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((GroupBaseResponse) response);
                }

                public void handleResponse(GroupBaseResponse response) {
                    if (response.getStatus() == 200) {
                        ToastUtil.showToast("删除成功");
                        finish();
                    } else if (response.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(response.getStatus());
                        ToastUtil.showToast(response.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());

                    Logger.e(e.getMessage());
                }
            };

            ShoppingApi.getPersonalOrder(this, orderId+"",
                    SpUtils.getInstance(this).getString("userCode"), callback);
        }
    }



    /**
     * The delete bar shows only when the page is neither moving more than 20 pixels per step nor
     * under a finger; shop-role users are skipped because their bar was hidden once in initViews.
     */
    private void updateDeleteVisibility(){
        if (!isScrolling&&touchReleased){
            if (!isShopRole) deleteLayout.setVisibility(View.VISIBLE);
        }else {
            if (!isShopRole) deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in ActivityStack here and removed again in onDestroy, so the stack holds this
        // activity only while it exists.
        ActivityStack.getInstance().push(this);
        Intent intent = getIntent();
        // The default 0 is never used, because the id is taken from this extra only when hasExtra
        // confirms that it is present.
        int mallOrderId = intent.getIntExtra("orderId", 0);
        // When the order lists send the "orderId" extra, the order id comes from it and the load
        // shows a progress dialog. Without it the id is read from the stored MALL_ORDER_ID and
        // the batch lookup is used.
        if (intent.hasExtra("orderId")) {
            loadOrderWithProgress(String.valueOf(mallOrderId));
        } else {
            loadOrder(SpUtils.getInstance(this).getString("MALL_ORDER_ID"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Fetches one order through getOrderDetail while a progress dialog is shown.
     */
    private void loadOrderWithProgress(String orderId){
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
        }else {
            showProgressDialog("加载中...");
            HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((MallOrderDetailModel) response);
                }

                public void handleResponse(MallOrderDetailModel orderDetailModel) {
                    // Stored before the status check, so the click handlers see whatever came
                    // back.
                    orderDetail = orderDetailModel;
                    // A dismiss is also posted 1.5 seconds later. This covers the 403 branch,
                    // which has no dismiss of its own, and repeats the dismiss that bindOrder
                    // already does on success.
                    orderDetailRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    },1500);
                    if (orderDetail.getStatus() == 200) {
                        bindOrder(orderDetail.getData());
                    } else if (orderDetailModel.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        dismissDialog();
                        handleEventDone(orderDetailModel.getStatus());
                        ToastUtil.showToast(orderDetail.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // The dialog is closed at once on a transport failure, since no success path
                    // will run.
                    dismissDialog();

                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                }
            };
            ShoppingApi.getOrderDetail(MallOrderDetailActivity.this, orderId,
                    SpUtils.getInstance(MallOrderDetailActivity.this).getString("userCode"), httpCallback);
        }
    }

    /**
     * Looks the order up with getOrdersByIds, using the stored MALL_ORDER_ID string and no
     * progress dialog; the reply is parsed as the same MallOrderDetailModel as the single-order
     * load.
     */
    private void loadOrder(String orderId){
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showToast("请检查网络");
        }else {
            HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((MallOrderDetailModel) response);
                }

                public void handleResponse(MallOrderDetailModel orderDetailModel) {
                    // the click handlers read the order from this field
                    orderDetail = orderDetailModel;
                    if (orderDetailModel.getStatus() == 200) {
                        bindOrder(orderDetailModel.getData());
                    } else if (orderDetailModel.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(orderDetailModel.getStatus());
                        ToastUtil.showToast(orderDetailModel.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };

            ShoppingApi.getOrdersByIds(MallOrderDetailActivity.this, orderId,
                    SpUtils.getInstance(MallOrderDetailActivity.this).getString("userCode"),
                    httpCallback);
        }
    }

    /**
     * Fills the receiver, project, number, creation time and item list for every order, then sets
     * the header text and the visible actions by finish status 0 to 4; any other status gets only
     * the common fields. It ends by closing the progress dialog, which is why both load paths can
     * send success here.
     */
    private void bindOrder(MallOrderDetailModel.DataBean orderDetailBean){
        personNameText.setText("收货人: "+orderDetailBean.getReceiverName());
        projectNameText.setText("项目名称: " + orderDetailBean.getProjectName());

        personAddressText.setText("收货地址: "+orderDetailBean.getReceiverAddress());
        switch (orderDetailBean.getFinishStatus()) {
            case 0: // 关闭

                topStatusText.setText("交易关闭");

                deleteText.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                countDownText.setVisibility(View.GONE);
                // A missing pay serial shows as an empty value after the label rather than as the
                // text "null".
                payNumText.setText("交易号: "+(orderDetailBean.getPaySn()!=null ? orderDetailBean.getPaySn() : ""));
                dealTimeText.setText("成交时间: "+DateUtils.formatDateTime(orderDetailBean.getDealAt()));
                // Pay type "2" marks an order put on account (挂账), so the account time is shown
                // instead of the payment time, and a null pay type counts as paid. debtsAt and
                // paidAt are strings that Long.parseLong must be able to read, or it throws
                // NumberFormatException.
                if (orderDetailBean.getPayType() != null && orderDetailBean.getPayType().equals("2")) {

                    if (orderDetailBean.getDebtsAt() != null) {
                        payTimeText.setText("挂账时间: "+DateUtils.formatDateTime(Long.parseLong(orderDetailBean.getDebtsAt())));
                    } else {
                        payTimeText.setVisibility(View.GONE);
                    }
                } else {
                    if (orderDetailBean.getPaidAt() != null) {
                        payTimeText.setText("付款时间: "+DateUtils.formatDateTime(Long.parseLong(orderDetailBean.getPaidAt())));
                    } else {
                        payTimeText.setVisibility(View.GONE);
                    }
                }
                break;
            case 1: // 待付款

                // Only status 1 offers payment and a countdown; the pay serial row is hidden in
                // this state.
                topStatusText.setText("等待买家付款");

                countDownText.setVisibility(View.VISIBLE);
                deleteText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                payText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);
                payNumText.setVisibility(View.GONE);

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Time left is 30 minutes from creation, measured against the server's systemAt
                // rather than the phone clock. For example, an order created 600,000 ms (10
                // minutes) before systemAt gets 1,800,000 − 600,000 = 1,200,000 ms, a 20-minute
                // countdown that ticks every second. If the window has already passed, the length
                // is zero or negative and CountDownTimer calls onFinish straight away.
                countDownTimer = new CountDownTimer(30 * 60 * 1000-orderDetailBean.getSystemAt()+
                        orderDetailBean.getCreatedAt(),1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String timeLeftStr = "剩余付款时间:"+DateUtils.formatDuration(millisUntilFinished);
                        SpannableString spanText = SpannableString.valueOf(timeLeftStr);
                        // The span starts at index 7, the length of the prefix "剩余付款时间:", so only
                        // the remaining-time text turns orange.
                        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),7, spanText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        countDownText.setText(spanText);
                    }

                    @Override
                    public void onFinish() {
                        // recreate() rebuilds the activity, which runs onCreate again and reloads
                        // the order so the header shows its new state.
                        recreate();
                    }
                };
                countDownTimer.start();

                break;
            case 2: // 付款成功或者挂账

                // As in statuses 0 and 4, a missing pay type falls back to the paid branch.
                if (orderDetailBean.getPayType() != null && orderDetailBean.getPayType().equals("2")) {
                    // 挂账
                    topStatusText.setText("买家已挂账");
                    if (orderDetailBean.getDebtsAt() != null) {
                        payTimeText.setText("挂账时间: "+DateUtils.formatDateTime(Long.parseLong(orderDetailBean.getDebtsAt())));
                    }

                } else {
                    topStatusText.setText("买家已付款");
                    if (orderDetailBean.getPaidAt() != null) {
                        payTimeText.setText("付款时间: "+DateUtils.formatDateTime(Long.parseLong(orderDetailBean.getPaidAt())));
                    }
                }

                // A paid or on-account order can still be cancelled, but it cannot be paid again
                // or deleted.
                deleteText.setVisibility(View.GONE);
                countDownText.setVisibility(View.GONE);

                bottomLayout.setVisibility(View.VISIBLE);
                payText.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);

                payNumText.setText("交易号: "+(orderDetailBean.getPaySn()!=null ? orderDetailBean.getPaySn() : ""));
                break;
            case 3: // 发货成功

                // Once shipped, neither pay nor cancel is offered, but the bottom bar stays
                // visible.
                topStatusText.setText("卖家已发货");

                deleteText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                payText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                payNumText.setText("交易号: "+(orderDetailBean.getPaySn()!=null ? orderDetailBean.getPaySn() : ""));

                break;
            case 4:

                // Status 4 matches status 0 apart from the header: delete is offered, and the
                // bottom bar and the countdown are hidden.
                topStatusText.setText("交易成功");

                deleteText.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                countDownText.setVisibility(View.GONE);
                payNumText.setText("交易号: "+(orderDetailBean.getPaySn()!=null ? orderDetailBean.getPaySn() : ""));

                dealTimeText.setText("成交时间: "+DateUtils.formatDateTime(orderDetailBean.getDealAt()));

                if (orderDetailBean.getPayType() != null && orderDetailBean.getPayType().equals("2")) {
                    if (orderDetailBean.getDebtsAt() != null) {
                        payTimeText.setText("挂账时间: "+DateUtils.formatDateTime(Long.parseLong(orderDetailBean.getDebtsAt())));
                    } else {
                        payTimeText.setVisibility(View.GONE);
                    }
                } else {
                    if (orderDetailBean.getPaidAt() != null) {
                        payTimeText.setText("付款时间: "+DateUtils.formatDateTime(Long.parseLong(orderDetailBean.getPaidAt())));
                    } else {
                        payTimeText.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // The order serial and the creation time are set whatever the status is.
        orderNumText.setText("订单编号:"+orderDetailBean.getOrderSn());
        createTimeText.setText("创建时间: "+DateUtils.formatDateTime(orderDetailBean.getCreatedAt()));

        // A new layout manager and adapter are set on every bind, so a reload replaces the whole
        // item list.
        orderDetailRecycler.setLayoutManager(new LinearLayoutManager(this));
        orderDetailRecycler.setAdapter(new OrderDetailAdapter(this, orderDetailBean));

        dismissDialog();

    }

    @Override
    public void onClick(View view) {
        // The ids come from the click listeners set in initViews; any other view id is ignored.
        switch(view.getId()){
            case R.id.tv_del:
                confirmDelete();
                break;
            case R.id.tv_connect:
                callShop();
                break;
            case R.id.tv_cancel:
                showCancelDialog();
                break;
            case R.id.tv_pay:
                pay();
                break;
        }
    }

    /**
     * The dialog cannot be closed with back or an outside tap. The confirm button cancels using
     * the id from OrderAppMessageVo, a different object from the DataBean whose id is used for
     * deletion.
     */
    private void showCancelDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setTitle("确定取消该订单吗?");
        builder.setLeftText("取消");
        builder.setRightText("确认");
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View which) {
                cancelOrder(orderDetail.getData().getOrderAppMessageVo().getId());
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void cancelOrder(int orderId){
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showToast("网络异常");
        }else {
            HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((GroupBaseResponse) response);
                }

                public void handleResponse(GroupBaseResponse response) {
                    if (response.getStatus() == 200) {
                        ToastUtil.showToast("取消成功");
                        // After a successful cancel the user is sent to MallMineOrderActivity and
                        // this page closes, rather than being redrawn.
                        Intent intent = new Intent(MallOrderDetailActivity.this,MallMineOrderActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (response.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(response.getStatus());
                        ToastUtil.showToast(response.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            ShoppingApi.cancelOrder(this, String.valueOf(orderId),
                    SpUtils.getInstance(MallOrderDetailActivity.this).getString("userCode"), httpCallback);
        }
    }

    /**
     * Shows the seller's phone number, or a fixed number when the order has none, and on confirm
     * opens the dialer.
     */
    private void callShop(){
        String phoneNumber;
        if (orderDetail.getData().getOrderAppMessageVo().getShopPhone() != null) {
            phoneNumber = orderDetail.getData().getOrderAppMessageVo().getShopPhone();
        } else {
            phoneNumber = "400-000-0000";
        }

        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setTitle("商家电话");
        builder.setLeftText("取消");
        builder.setRightText("拨打");
        builder.setShowContent(true);
        builder.setContent(phoneNumber);
        String phoneToDial = phoneNumber;
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View which) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                Intent intent1= new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneToDial));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        });

        CustomDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Holds the choice made in the pay-way dialog. It is a field because the anonymous listeners
     * cannot assign a local, and pay() resets it to 0 so each dialog starts on 支付.
     */
    private int index;
    /**
     * Builds the payment request from OrderAppMessageVo plus the stored userCode, then picks a
     * path: an isCooperation of "2" pays at once; otherwise a buyType of 2 goes straight to the
     * on-account page; otherwise the user chooses between paying and putting the order on account.
     */
    private void pay(){
        // 调用付款接口
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        BizSnBean bizSnBean = new BizSnBean();
        MallOrderDetailModel.DataBean.OrderAppMessageVoBean data = orderDetail.getData().getOrderAppMessageVo();
        bizSnBean.setActualPrice(data.getActualPrice());
        bizSnBean.setOrderSn(data.getOrderSn());
        bizSnBean.setSellerUserCode(data.getSellerUserCode());
        bizSnBean.setUserCode(SpUtils.getInstance(this).getString("userCode"));

        // getIsCooperation must not be null here, since equals is called on it.
        if (data.getIsCooperation().equals("2")){
            requestPay(bizSnBean);
        }else {
            if (data.getBuyType() == 2) {
                // MallNoPayActivity gets its price and company name through these stored keys, not
                // through intent extras.
                SpUtils.getInstance(this).putString("MALL_RECEIVED_PRICE",
                        decimalFormat.format(data.getActualPrice()));
                SpUtils.getInstance(this).putString("MALL_COMPANY_NAME",
                        data.getPayCompanyName());
                Intent intent1 = new Intent(this,MallNoPayActivity.class);

                startActivity(intent1);
            } else {
                final String[] payWay = new String[] {"支付", "挂账"};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付方式");
                index = 0;
                // The checked item 0 matches the reset index, so pressing 确定 without touching the
                // list takes the pay path.
                builder.setSingleChoiceItems(payWay, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        index = i;
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Choice 1 ("挂账") opens MallNoPayActivity. Choice 0 ("支付") requests the
                        // payment.
                        switch (index) {
                            case 1:
                                // Uses the same formatting and stored keys as the buyType 2 path.
                                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                                SpUtils.getInstance(MallOrderDetailActivity.this).putString("MALL_RECEIVED_PRICE",
                                        decimalFormat.format(data.getActualPrice()));
                                SpUtils.getInstance(MallOrderDetailActivity.this).putString("MALL_COMPANY_NAME",
                                        data.getPayCompanyName());
                                Intent intent = new Intent(MallOrderDetailActivity.this, MallNoPayActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                requestPay(bizSnBean);
                                break;
                        }
                        // The dialog is dismissed after either choice has started its action.
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Posts the request as Gson JSON bytes, taken from getBytes() in the platform default charset,
     * through payOrderByCredit. A 200 reply with a non-empty serial opens ChoosePayWayActivity
     * tagged "SHOP", while an empty one only shows a toast.
     */
    private void requestPay(BizSnBean bizSnBean){
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((BizzsnBean) response);
            }

            public void handleResponse(BizzsnBean bizzsnBean) {
                if (bizzsnBean.getStatus() == 200) {
                    if (bizzsnBean.getData() != null && bizzsnBean.getData().length()!=0) {

                        Intent it = new Intent(MallOrderDetailActivity.this, ChoosePayWayActivity.class);

                        it.putExtra("INTENT_BIZZSN", bizzsnBean.getData());

                        it.putExtra("INTENT_BIZZSYS", "SHOP");
                        // PAY_INTENT_TYPE is stored as well as the intent extra, so the pay flow
                        // can also read the source from SpUtils.
                        SpUtils.getInstance(MallOrderDetailActivity.this).putString("PAY_INTENT_TYPE", "SHOP");

                        startActivity(it);
                    } else {
                        ToastUtil.showToast("付款失败，请稍后重试");
                    }
                    // finish runs for every 200 reply, including the one with an empty serial, so
                    // the user returns to the previous screen either way.
                    finish();
                } else if (bizzsnBean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bizzsnBean.getStatus());
                    ToastUtil.showToast(bizzsnBean.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        ShoppingApi.payOrderByCredit(MallOrderDetailActivity.this,
                new Gson().toJson(bizSnBean).getBytes(),
                SpUtils.getInstance(MallOrderDetailActivity.this).getString("userCode"),
                httpCallback);
    }
}
