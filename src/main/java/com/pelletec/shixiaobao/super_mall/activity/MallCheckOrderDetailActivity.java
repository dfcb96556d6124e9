/*
 * Confirms a mall order before payment. onCreate reads the PostOrderBean "BuyNow" extra, and
 * requestCheckOrder drops zero-quantity items and posts it to prepareOrderConfirm. The returned
 * CheckOrderBean is kept in checkOrderBean and drives the list, the total price and the default
 * team. Submitting sends checkOrderBean's data to submitOrderConfirm, then routes to payment, the
 * order list, or through confirmOrder to MallNoPayActivity. MallGroupEvent posts from the list
 * rows change the team id or arrival times inside checkOrderBean, so a later submit carries those
 * edits.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.super_mall.adapter.CheckOrderAdapter;
import com.pelletec.shixiaobao.super_mall.bean.CheckOrderBean;
import com.pelletec.shixiaobao.super_mall.bean.PostOrderBean;
import com.pelletec.shixiaobao.super_mall.event.MallGroupEvent;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description： 订单确认
 */
public class MallCheckOrderDetailActivity extends BaseActivity {

    private RecyclerView orderRecyclerView;
    private TextView totalMoneyView;
    /**
     * Null until the first prepare response arrives. Its data object is also the body that
     * submitOrder serializes.
     */
    private CheckOrderBean checkOrderBean;
    /**
     * Refers to the same common-message object held inside checkOrderBean, not a separate copy.
     */
    private CheckOrderBean.DataBean.OrderCommonMessageVoBean orderCommonMessage;
    /**
     * Comes from the intent. requestCheckOrder removes zero-quantity items from its list in place.
     */
    private PostOrderBean postOrderBean;
    private CheckOrderAdapter orderAdapter;
    private LinearLayout totalMoneyLayout;
    /**
     * Selected row of the payment dialog: 0 means pay and 1 means credit (挂账). It is reset to 0
     * each time the dialog is built.
     */
    private int index;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_check_order_single;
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
        titleText.setText("订单确认");
        orderRecyclerView = findViewById(R.id.rc_mall_checkorder);
        totalMoneyView = findViewById(R.id.tv_total_money);
        TextView checkOrderDetailCommitProject = findViewById(R.id.tv_check_order_detail_commit_project);
        totalMoneyLayout = findViewById(R.id.ll_total_money);
        checkOrderDetailCommitProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitOrder();
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Read before super.onCreate. requestCheckOrder dereferences its list, so the "BuyNow"
        // extra must be present.
        postOrderBean = (PostOrderBean) getIntent().getSerializableExtra("BuyNow");
        super.onCreate(savedInstanceState);
        //获取EventBus实例并注册
        EventBus.getDefault().register(this);
        //压入栈
        ActivityStack.getInstance().push(this);
        // The response callback uses orderRecyclerView, totalMoneyLayout and totalMoneyView, which
        // initViews assigns.
        requestCheckOrder();
    }

    /**
     * Scans for the first order group whose buyType equals the goodsType stored in SpUtils, and
     * returns as soon as it finds one.
     */
    private void checkBuyType(List<CheckOrderBean.DataBean.OrderMessageListBean> orderMessageList) {
        for (int i = 0; i < orderMessageList.size(); i++) {
            //判断并获取当前状态
            if (orderMessageList.get(i).getBuyType() == SpUtils.getInstance(this).getInt("goodsType")) {
                for (int j = 0; j < orderMessageList.get(i).getMerchandiseMessageList().size(); j++) {
                    orderMessageList.get(i).getMerchandiseMessageList().get(0).getAttributeMessageList();
                }
                return;
            }
        }
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    private void requestCheckOrder() {
        showProgressDialog("加载中...");
        // Iterator.remove avoids the ConcurrentModificationException that list.remove inside a
        // for-each would throw. For example, quantities [2, 0, 1] become [2, 1], and a later retry
        // sends the already filtered list.
        Iterator<PostOrderBean.ListBean> iterator = postOrderBean.getList().iterator();
        //移除数量为0的商品
        while (iterator.hasNext()) {
            PostOrderBean.ListBean next = iterator.next();
            if (next.getQuantity() == 0) {
                iterator.remove();
            }
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The callback data is cast to CheckOrderBean, so the API must deliver that type.
                handleResult((CheckOrderBean) data);
            }

            public void handleResult(CheckOrderBean bean) {
                checkOrderBean = bean;
                dismissDialog();
                // 200 means success, 403 triggers onTokenExpired, and any other status is passed
                // to handleEventDone with the server message shown as a toast.
                if (checkOrderBean.getStatus() == 200) {
                    orderRecyclerView.setLayoutManager(new LinearLayoutManager(MallCheckOrderDetailActivity.this));
                    // With buyType 2 the total row is hidden. Otherwise "#0.00" formats the price
                    // (12.5 becomes "12.50", 0 becomes "0.00") and the result is both shown and
                    // stored under MALL_RECEIVED_PRICE.
                    if (checkOrderBean.getData().getOrderCommonMessageVo().getBuyType() == 2) {
                        totalMoneyLayout.setVisibility(View.GONE);
                    } else {
                        totalMoneyLayout.setVisibility(View.VISIBLE);
                        DecimalFormat df = new DecimalFormat("#0.00");
                        SpUtils.getInstance(MallCheckOrderDetailActivity.this).putString("MALL_RECEIVED_PRICE", df.format(checkOrderBean.getData().getOrderCommonMessageVo().getTotalPrice()));
                        totalMoneyView.setText(df.format(checkOrderBean.getData().getOrderCommonMessageVo().getTotalPrice()));
                    }
                    //角色类型为2且有团队时，默认选中第一个团队
                    String teamName = null;
                    // The first team's id is written into the order data, so the submit carries a
                    // team even if the picker is never opened. In every other case teamName stays
                    // null when passed to the adapter.
                    if (SpUtils.getInstance(MallCheckOrderDetailActivity.this).getInt("role_type") == 2 && checkOrderBean.getData().getTeamMessageVoList() != null && checkOrderBean.getData().getTeamMessageVoList().size() != 0) {
                        checkOrderBean.getData().getOrderCommonMessageVo().setTeamId(checkOrderBean.getData().getTeamMessageVoList().get(0).getTeamId());
                        teamName = checkOrderBean.getData().getTeamMessageVoList().get(0).getTeamName();
                    }
                    orderCommonMessage = checkOrderBean.getData().getOrderCommonMessageVo();
                    checkBuyType(checkOrderBean.getData().getOrderMessageList());
                    showOrderInfo(orderCommonMessage, teamName);
                } else if (checkOrderBean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }


            @Override
            public void onError(ApiException exception) {
                dismissDialog();
                Logger.e(exception.getMessage());
                handleEvent(exception.getCode());
            }
        };
        // The body is the JSON bytes of the filtered postOrderBean. userCode and role_type are
        // read from SpUtils, with role_type sent as a string.
        ShoppingApi.prepareOrderConfirm(this, new Gson().toJson(postOrderBean).getBytes(), SpUtils.getInstance(this).getString("userCode"), String.valueOf(SpUtils.getInstance(this).getInt("role_type")), callback);
    }

    /**
     * 提交订单
     */
    private void commitOrder() {
        // Without a network the tap only shows a toast and nothing is sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast("请检查网络");
        } else {
            submitOrder();
        }
    }

    private void submitOrder() {
        // If no prepare response has been stored yet, the tap reloads the confirmation instead of
        // submitting, and the user must tap again afterwards.
        if (checkOrderBean == null) {
            requestCheckOrder();
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((CheckOrderBean) data);
            }

            public void handleResult(final CheckOrderBean bean) {
                if (bean.getStatus() == 200) {
                    //缓存订单id
                    SpUtils.getInstance(MallCheckOrderDetailActivity.this).putString("MALL_ORDER_ID", bean.getData().getOrderMessageList().get(0).getId());
                    SpUtils.getInstance(MallCheckOrderDetailActivity.this).putString("MALL_COMPANY_NAME", bean.getData().getOrderCommonMessageVo().getBuyerCompanyName());
                    final String bizzSn = bean.getData().getOrderPayMessageVo().getBizzSn();//拿到支付流水单号
                    //合作方式为"2"时直接去支付
                    if (bean.getData().getOrderCommonMessageVo().getIsCooperation().equals("2")) {
                        if (bizzSn != null) {
                            startPayActivity(bizzSn);
                        } else {
                            //如果流水单号为空则跳转至我的订单页面
                            Intent intent = new Intent(MallCheckOrderDetailActivity.this, MallMineOrderActivity.class);
                            startActivity(intent);
                        }
                    } else if (SpUtils.getInstance(MallCheckOrderDetailActivity.this).getInt("goodsType") == 2) {
                        goToNoPayActivity(bean.getData());
                    } else {
                        //否则弹出支付方式选择框
                        AlertDialog.Builder builder;
                        AlertDialog payMode;

                        // Row order matches index: 0 is pay and 1 is credit. The checked item 0
                        // agrees with index being reset to 0.
                        final String[] choice = new String[]{"支付", "挂账"};
                        index = 0;
                        builder = new AlertDialog.Builder(MallCheckOrderDetailActivity.this);
                        //设置Dialog标题
                        builder.setTitle("支付方式");
                        //设置Dialog的单选列表
                        builder.setSingleChoiceItems(choice, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // index only changes when a row is tapped, so pressing OK without
                                // a tap means pay.
                                index = which;
                            }
                        });
                        //设置Dialog的肯定按钮（右边）
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pay with no serial number falls back to the order list, just as
                                // the cooperation branch does.
                                if (index == 1) {
                                    goToNoPayActivity(bean.getData());
                                } else {
                                    if (bizzSn == null) {
                                        Intent intent = new Intent(MallCheckOrderDetailActivity.this, MallMineOrderActivity.class);
                                        startActivity(intent);
                                    } else {
                                        startPayActivity(bizzSn);
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        //设置Dialog的取消按钮（左边）
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        payMode = builder.create();
                        payMode.show();
                    }
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(ApiException exception) {
                Logger.e(exception.getMessage());
                handleEvent(exception.getCode());
            }
        };
        // Sends checkOrderBean's data, including the team id and arrival times changed through
        // MallGroupEvent.
        ShoppingApi.submitOrderConfirm(this, new Gson().toJson(checkOrderBean.getData()).getBytes(), SpUtils.getInstance(this).getString("userCode"), String.valueOf(SpUtils.getInstance(this).getInt("role_type")), callback);
    }

    /**
     * Passes the serial number and the "SHOP" system to ChoosePayWayActivity, and also stores
     * "SHOP" under PAY_INTENT_TYPE. It then finishes this screen so Back does not return to the
     * confirmation.
     */
    private void startPayActivity(String bizzSn) {
        Logger.e(bizzSn);
        Intent intentPay = new Intent(this, ChoosePayWayActivity.class);
        intentPay.putExtra("INTENT_BIZZSN", bizzSn);
        intentPay.putExtra("INTENT_BIZZSYS", "SHOP");
        SpUtils.getInstance(this).putString("PAY_INTENT_TYPE", "SHOP");
        startActivity(intentPay);
        finish();
    }

    /**
     * 选择挂账方式跳至未支付页面
     */
    private void goToNoPayActivity(CheckOrderBean.DataBean bean) {
        //挂账
        bean.getOrderPayMessageVo().setPayType("2");
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((CheckOrderBean) data);
            }

            public void handleResult(CheckOrderBean bean) {
                // On success the common message from this response goes to MallNoPayActivity, its
                // total is stored formatted as in the prepare step, and this screen finishes.
                if (bean.getStatus() == 200) {
                    //intent 确认订单信息
                    Intent intent = new Intent(MallCheckOrderDetailActivity.this, MallNoPayActivity.class);
                    intent.putExtra("orderMessage", bean.getData().getOrderCommonMessageVo());
                    DecimalFormat df = new DecimalFormat("#0.00");
                    SpUtils.getInstance(MallCheckOrderDetailActivity.this).putString("MALL_RECEIVED_PRICE", df.format(bean.getData().getOrderCommonMessageVo().getTotalPrice()));
                    startActivity(intent);
                    finish();
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                }
            }

            @Override
            public void onError(ApiException exception) {
                handleEvent(exception.getCode());
                Logger.e(exception.getMessage());
            }
        };
        // Sends the credit-marked data with the same userCode and role_type parameters as the
        // other requests.
        ShoppingApi.confirmOrder(this, new Gson().toJson(bean).getBytes(), SpUtils.getInstance(this).getString("userCode"), String.valueOf(SpUtils.getInstance(this).getInt("role_type")), callback);
    }

    /**
     * EventBus 事件，在主线程处理
     *
     * @param event 通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGroupDialog(MallGroupEvent event) {
        // Needs checkOrderBean and its team list to be non-null. Names are added in list order, so
        // a picker index maps straight back to that list.
        if (event.isChangeGroup()) {
            ArrayList<String> teamNameList = new ArrayList<>();
            for (int i = 0; i < checkOrderBean.getData().getTeamMessageVoList().size(); i++) {
                teamNameList.add(checkOrderBean.getData().getTeamMessageVoList().get(i).getTeamName());
            }
            //创建团队选择器
            OptionsPickerView<String> pvOptions = new OptionsPickerView<>(this);
            //设置选项
            pvOptions.setPicker(teamNameList);
            //不支持循环
            pvOptions.setCyclic(false);
            //设置初始位置
            pvOptions.setSelectOptions(teamNameList.size() / 2);
            //选择后设置团队id
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    CheckOrderBean.DataBean.TeamMessageVoListBean chosenTeam = checkOrderBean.getData().getTeamMessageVoList().get(options1);
                    // options1 indexes the same list the names came from. The team id is changed
                    // and the rows are rebound with the chosen name (swapAdapter keeps their views,
                    // so typed arrival times stay); the submit sends the id.
                    checkOrderBean.getData().getOrderCommonMessageVo().setTeamId(checkOrderBean.getData().getTeamMessageVoList().get(options1).getTeamId());
                    orderAdapter = new CheckOrderAdapter(MallCheckOrderDetailActivity.this, checkOrderBean, chosenTeam.getTeamName());
                    orderRecyclerView.swapAdapter(orderAdapter, false);
                }
            });
            //最后刷新
            orderAdapter.notifyDataSetChanged();
            // Hides the soft keyboard before the picker opens.
            ActivityNavigator.hideKeyboard(this);
            pvOptions.show();
        }
        // Checked separately from isChangeGroup, so one event can do both. It writes the edited
        // text as the arrival time of the order at the event's position in checkOrderBean.
        if (event.isChangeEdit()) {
            checkOrderBean.getData().getOrderMessageList().get(event.getPosition()).setArrivalsTime(event.getEditText());
        }
    }


    /**
     * Builds the adapter from the whole checkOrderBean plus the team name to show, replacing any
     * earlier adapter.
     */
    private void showOrderInfo(CheckOrderBean.DataBean.OrderCommonMessageVoBean bean, String teamName) {
        orderCommonMessage = bean;
        orderAdapter = new CheckOrderAdapter(this, checkOrderBean, teamName);
        orderRecyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void onDestroy() {
        //解除注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        orderAdapter = null;
        // Removes this specific instance from ActivityStack, balancing the push in onCreate.
        ActivityStack.getInstance().remove(this);
    }
}
