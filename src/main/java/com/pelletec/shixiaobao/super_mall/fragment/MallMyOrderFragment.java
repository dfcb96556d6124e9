/*
 * Shows one tab of the mall order list in a RecyclerView, loaded page by page, and handles the
 * actions on each order. onCreateView reads orderType from the arguments, wires pull-to-refresh
 * and the status layout, and calls loadOrders; the refresh and load-more callbacks set pageNum and
 * call it again. buildItems flattens each server page into header, goods, attribute and footer
 * rows, held in the shared items list that OrderDetailAdapter2 displays. Pay, cancel, delete and
 * call actions arrive as MallOrderEvent posts on the main thread and are matched to this tab by
 * orderType. Cancel and delete remove the order's rows through removeOrderItems once the server
 * accepts them.
 */
package com.pelletec.shixiaobao.super_mall.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.super_mall.adapter.OrderDetailAdapter2;
import com.pelletec.shixiaobao.super_mall.activity.MallNoPayActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallOrderDetailActivity;
import com.pelletec.shixiaobao.super_mall.bean.BizSnBean;
import com.pelletec.shixiaobao.super_mall.bean.BizzsnBean;
import com.pelletec.shixiaobao.super_mall.bean.OrderBottomBean;
import com.pelletec.shixiaobao.super_mall.bean.OrderGoodsBean;
import com.pelletec.shixiaobao.super_mall.bean.OrderListBean;
import com.pelletec.shixiaobao.super_mall.bean.OrderSkuBean;
import com.pelletec.shixiaobao.super_mall.bean.OrderTopBean;
import com.pelletec.shixiaobao.super_mall.event.MallOrderEvent;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Fragment显示其中的订单
 */

public class MallMyOrderFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    /**
     * Flat row list behind the adapter: each order becomes a run of OrderTopBean, OrderGoodsBean,
     * OrderSkuBean and OrderBottomBean objects that all carry the same order id. Event positions
     * index into this list.
     */
    private List<Object> items;
    /**
     * Selected row of the pay-method dialog, where 0 means pay and 1 means put on account. The
     * dialog's item listener writes it and its confirm button reads it.
     */
    private int index;
    /**
     * Payment request built in showPayChoice and reused by the dialog's confirm button when it
     * calls submitPay.
     */
    private BizSnBean payBizSn;
    /**
     * Query parameters for the order list. The same map is refilled on every loadOrders call, so
     * keys put earlier stay unless they are overwritten.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * The 1-based page being requested. Load-more increments it before the request, and the
     * callbacks decrement it when that page comes back empty or fails, so after such a failure it
     * names the last page that loaded.
     */
    private int pageNum = 1;
    /**
     * Total pages reported by the last successful response; load-more compares it with pageNum to
     * stop.
     */
    private int pageCount;
    private BGARefreshLayout refreshLayout;
    private OrderDetailAdapter2 orderAdapter;
    /**
     * Tab filter from the arguments: 0 leaves finishStatus out of the request, and 1 to 3 are sent
     * as finishStatus. It is also stamped into each OrderBottomBean and compared with incoming
     * MallOrderEvents.
     */
    private int orderType = 0;
    private StatusLayoutHelper statusLayout;

    /**
     * Creates the list here so items is non-null before the first page arrives.
     */
    public MallMyOrderFragment() {
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for MallOrderEvent posts; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.card_recycler_single, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_card_recycler_single);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments or a missing key keep the default 0, the unfiltered tab.
            orderType = bundle.getInt("orderType", 0);
        }
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getHostActivity(), true));
        refreshLayout.setDelegate(this);
        // Wraps the refresh layout so it can switch between loading, no-orders, no-network and
        // content views. The retry button on the error view reloads with the current pageNum.
        statusLayout = StatusLayoutHelper.create(refreshLayout, new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_order;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.layout_empty_no_wifi;
            }

            @Override
            public void bindRetryView(View convertView) {
                convertView.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadOrders();
                    }
                });
            }
        });
        statusLayout.showLoading();
        // The first load starts here rather than in loadData, which is left empty.
        loadOrders();
        return view;
    }

    /**
     * Left empty because loading is driven from onCreateView and the refresh callbacks.
     */
    @Override
    public void loadData() {

    }

    @Override
    protected Call[] getRequests() {
        // Returns an empty array; requests in this fragment go through ShoppingApi callbacks
        // instead.
        return new Call[0];
    }

    /**
     * Fetches page pageNum for this tab and merges it into items. Without a network it shows the
     * error view and sends nothing. Page 1 replaces the list and creates a fresh adapter, while
     * later pages append and notify. The endpoint is chosen by the stored role_type.
     */
    private void loadOrders() {
        if (!NetworkUtil.isNetworkAvailable(getHostActivity())) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            statusLayout.showNetworkError();
            return;
        }

        map.put("projectCode", SpUtils.getInstance(getHostActivity()).getString("MALL_PROJECT_CODE"));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("merchandiseType", String.valueOf(SpUtils.getInstance(getHostActivity()).getInt("type")));
        map.put("pageSize", "5");

        // Tab 0 adds no finishStatus, and neither does any value outside 1 to 3.
        switch (orderType) {
            case 1:
                map.put("finishStatus", "1");
                break;
            case 2:
                map.put("finishStatus", "2");
                break;
            case 3:
                map.put("finishStatus", "3");
                break;
        }

        HttpCallback<OrderListBean> callback = new HttpCallback<OrderListBean>() {
            @Override
            public void onSuccess(OrderListBean bean) {
                // Only status 200 updates the list. 403 goes to onTokenExpired, and any other
                // status is treated as a failed load.
                if (bean.getStatus() == 200) {
                    //加载完成
                    pageCount = bean.getData().getPages();
                    statusLayout.showContent();
                    // An empty page 1 shows the no-orders view. An empty later page undoes the
                    // pageNum increment, so the next load-more asks for the same page again.
                    if (bean.getData().getList() == null || bean.getData().getList().size() == 0) {
                        if (pageNum == 1) {
                            statusLayout.showEmpty();
                        } else {
                            pageNum--;
                            refreshLayout.endLoadingMore();
                        }
                        return;
                    }

                    // Page 1 comes from the initial load, a retry or a pull-to-refresh, so it
                    // rebuilds the whole list.
                    if (pageNum == 1) {
                        //重置列表
                        items.clear();
                        // clear() empties the old list that the previous adapter still holds. Then
                        // items points to a new list, which the new adapter below is given.
                        items = buildItems(bean.getData().getList());
                        orderAdapter = new OrderDetailAdapter2(getHostActivity(), items);
                        recyclerView.setAdapter(orderAdapter);
                        // Ends the refresh animation after 800 ms rather than at once.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.endRefreshing();
                            }
                        }, 800);
                    } else {
                        //加载更多
                        items.addAll(buildItems(bean.getData().getList()));
                        // The existing adapter shares the items list, so a full notify picks up
                        // the appended rows.
                        orderAdapter.notifyDataSetChanged();
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.endLoadingMore();
                            }
                        }, 800);
                    }

                    // Reattached after every successful page. The listener looks items up at click
                    // time, so it sees the current list. Every row type carries its order's id, so
                    // tapping the header, a goods row, an attribute row or the footer opens the
                    // same order detail.
                    orderAdapter.setClickListener(new OrderDetailAdapter2.OrderItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Stays 0 if the row is none of the four bean types.
                            int id = 0;
                            if (items.get(position) instanceof OrderTopBean) {
                                id = ((OrderTopBean) items.get(position)).getId();
                            } else if (items.get(position) instanceof OrderGoodsBean) {
                                id = ((OrderGoodsBean) items.get(position)).getId();
                            } else if (items.get(position) instanceof OrderSkuBean) {
                                id = ((OrderSkuBean) items.get(position)).getId();
                            } else if (items.get(position) instanceof OrderBottomBean) {
                                id = ((OrderBottomBean) items.get(position)).getId();
                            }

                            openOrderDetail(id);
                        }
                    });
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    // For statuses other than 200 and 403, page 1 shows the no-orders view, later
                    // pages roll back pageNum and end load-more, and the server message is
                    // toasted.
                    handleEventDone(bean.getStatus());
                    //加载失败
                    if (pageNum == 1) {
                        //第一次加载,显示空状态
                        statusLayout.showEmpty();
                    } else {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    }
                    ToastUtil.showToast(bean.getMessage());
                }

            }

            @Override
            public void onError(ApiException e) {
                // On a request failure, page 1 falls back to the no-orders view and later pages
                // roll back pageNum. Both the refresh and load-more indicators are stopped at
                // once, without the 800 ms delay.
                statusLayout.showContent();
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
                if (pageNum == 1) {
                    //第一次加载,显示空状态
                    statusLayout.showEmpty();
                } else {
                    pageNum--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        };
        // role_type 2 or 3 reads orders from the project-manager endpoint; any other stored value
        // uses the construction-company endpoint.
        if (SpUtils.getInstance(getHostActivity()).getInt("role_type") == 2 ||
                SpUtils.getInstance(getHostActivity()).getInt("role_type") == 3) {
            ShoppingApi.getProjectManagerOrders(getHostActivity(), map,
                    SpUtils.getInstance(getHostActivity()).getString("userCode"), callback);
        } else {
            ShoppingApi.getConstructionCompanyOrders(getHostActivity(), map,
                    SpUtils.getInstance(getHostActivity()).getString("userCode"), callback);
        }

    }

    /**
     * Flattens server orders into adapter rows. For each order it adds one OrderTopBean, then for
     * every merchandise one OrderGoodsBean followed by one OrderSkuBean per attribute entry, then
     * one OrderBottomBean. An order with two merchandise, the first with three attributes and the
     * second with one, yields 1 + (1+3) + (1+1) + 1 = 8 rows, all with that order's id. The given
     * list is only read.
     */
    private List<Object> buildItems(List<OrderListBean.DataBean.ListBean> list) {
        List<Object> dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OrderTopBean orderTopBean = new OrderTopBean();
            orderTopBean.setId(list.get(i).getId());
            orderTopBean.setFinishStatus(list.get(i).getFinishStatus());
            orderTopBean.setShopName(list.get(i).getShopName());
            orderTopBean.setPayType(list.get(i).getPayType());
            dataList.add(orderTopBean);

            for (int j = 0; j < list.get(i).getMerchandiseMessageList().size(); j++) {
                OrderGoodsBean orderGoodsBean = new OrderGoodsBean();

                //图片和商品名需要显示
                if (j == 0) {
                    //若第一个, 则显示标签
                    orderGoodsBean.setShowTab(true);
                } else {
                    orderGoodsBean.setShowTab(false);
                }
                orderGoodsBean.setId(list.get(i).getId());
                orderGoodsBean.setBuyType(list.get(i).getBuyType());
                orderGoodsBean.setImgUrl(list.get(i).getMerchandiseMessageList().get(j).getImgUrl());
                orderGoodsBean.setMerchandiseName(list.get(i).getMerchandiseMessageList().get(j).getMerchandiseName());
                dataList.add(orderGoodsBean);

                // Each attribute entry becomes its own row with price, attribute text and
                // quantity. A merchandise with an empty attribute list contributes only its goods
                // row.
                for (int k = 0; k < list.get(i).getMerchandiseMessageList().get(j).getAttributeMessageList().size(); k++) {
                    OrderSkuBean orderSkuBean = new OrderSkuBean();
                    orderSkuBean.setId(list.get(i).getId());
                    orderSkuBean.setBuyType(list.get(i).getBuyType());
                    orderSkuBean.setActualPrice(list.get(i).getMerchandiseMessageList().get(j)
                            .getAttributeMessageList().get(k).getActualPrice());
                    orderSkuBean.setAttribute(list.get(i).getMerchandiseMessageList().get(j)
                            .getAttributeMessageList().get(k).getAttribute());
                    orderSkuBean.setQuantity(list.get(i).getMerchandiseMessageList().get(j)
                            .getAttributeMessageList().get(k).getQuantity());
                    dataList.add(orderSkuBean);
                }
            }

            // The footer row carries what the action handlers need: price, cooperation flag, buy
            // type, phone, order number, seller code and payer company name. It is the only row
            // type the event handlers cast to.
            OrderBottomBean orderBottomBean = new OrderBottomBean();
            orderBottomBean.setId(list.get(i).getId());
            orderBottomBean.setBuyType(list.get(i).getBuyType());
            orderBottomBean.setActualPrice(list.get(i).getActualPrice());
            orderBottomBean.setFinishStatus(list.get(i).getFinishStatus());
            orderBottomBean.setIsCooperation(list.get(i).getIsCooperation());
            orderBottomBean.setShopPhone(list.get(i).getShopPhone());
            // Records which tab built the row.
            orderBottomBean.setOrderType(orderType);
            orderBottomBean.setPayCompanyName(list.get(i).getPayCompanyName());
            orderBottomBean.setOrderSn(list.get(i).getOrderSn());
            orderBottomBean.setSellerUserCode(list.get(i).getSellerUserCode());
            dataList.add(orderBottomBean);
        }


        return dataList;
    }

    /**
     * Opens the detail screen with the order id as the orderId extra.
     */
    private void openOrderDetail(int id) {
        Intent intent = new Intent(getHostActivity(), MallOrderDetailActivity.class);
        intent.putExtra("orderId", id);
        startActivity(intent);
    }

    /**
     * Every registered order fragment receives each MallOrderEvent, but only the one whose
     * orderType matches acts. The flags are checked in the order delete, connect, cancel, pay, so
     * only the first set flag is handled. The position must point at an OrderBottomBean row,
     * because each handler casts items.get(position) to that type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeFragment(MallOrderEvent event) {
        if (event.getOrderType() == orderType) {
            if (event.isDelete()) {
                showDeleteConfirm(event.getPosition());
            } else if (event.isConnect()) {
                callShop(event.getPosition());
            } else if (event.isCancel()) {
                showCancelConfirm(event.getPosition());
            } else if (event.isPay()) {
                showPayChoice(event.getPosition());
            }
        }
    }

    /**
     * 选择支付方式
     */
    private void showPayChoice(int position) {
        // Formats the price with two decimals, so 12.5 is stored as "12.50" and 0.5 as "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        final OrderBottomBean orderBean = (OrderBottomBean) items.get(position);
        // Copies the footer row's price, order number and seller code, plus the stored user code,
        // into the request that both pay paths use.
        payBizSn = new BizSnBean();
        payBizSn.setActualPrice(orderBean.getActualPrice());
        payBizSn.setOrderSn(orderBean.getOrderSn());
        payBizSn.setSellerUserCode(orderBean.getSellerUserCode());
        payBizSn.setUserCode(SpUtils.getInstance(getHostActivity()).getString("userCode"));

        // Price and payer company name are saved before branching, so they are stored whichever
        // path follows, including the no-pay screen.
        SpUtils.getInstance(getHostActivity()).putString("MALL_RECEIVED_PRICE", decimalFormat.format(orderBean.getActualPrice()));
        SpUtils.getInstance(getHostActivity()).putString("MALL_COMPANY_NAME", orderBean.getPayCompanyName());

        // isCooperation 2 submits payment at once with no choice shown. Otherwise buyType 2 goes
        // straight to the no-pay screen, and any other buy type gets a two-option dialog.
        if (orderBean.getIsCooperation() == 2) {
            submitPay(payBizSn);
        } else {
            if (orderBean.getBuyType() == 2) {
                startActivity(new Intent(getHostActivity(), MallNoPayActivity.class));
                return;
            }

            String[] payChoices = {"支付", "挂账"};
            // Reset to match the preselected first option, so confirming without touching the list
            // pays.
            index = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setTitle("支付方式");
            builder.setSingleChoiceItems(payChoices, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    index = which;
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Option 1 opens the no-pay screen; any other choice submits payment.
                    if (index == 1) {
                        //挂账到无需付款
                        Intent intent = new Intent(getHostActivity(), MallNoPayActivity.class);
                        startActivity(intent);
                    } else {
                        submitPay(payBizSn);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }



    }

    /**
     * 提交支付
     */
    private void submitPay(BizSnBean bizSnBean) {
        // Sends the request as Gson JSON bytes. A 200 with a non-empty bizzsn string opens
        // ChoosePayWayActivity tagged SHOP, also saved as PAY_INTENT_TYPE, and finishes the host
        // activity. A 200 with null or empty data only toasts a failure.
        HttpCallback<BizzsnBean> callback = new HttpCallback<BizzsnBean>() {
            @Override
            public void onSuccess(BizzsnBean bean) {
                if (bean.getStatus() == 200) {
                    if (bean.getData() == null || bean.getData().length() == 0) {
                        ToastUtil.showToast("付款失败，请稍后重试");
                        return;
                    }
                    Intent intent = new Intent(getHostActivity(), ChoosePayWayActivity.class);
                    intent.putExtra("INTENT_BIZZSN", bean.getData());
                    intent.putExtra("INTENT_BIZZSYS", "SHOP");
                    SpUtils.getInstance(getHostActivity()).putString("PAY_INTENT_TYPE", "SHOP");
                    startActivity(intent);
                    getHostActivity().finish();
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                // Errors are passed to handleEvent and logged; the list is left unchanged.
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        ShoppingApi.payOrderByCredit(getHostActivity(), new Gson().toJson(bizSnBean).getBytes(),
                SpUtils.getInstance(getHostActivity()).getString("userCode"), callback);
    }

    /**
     * 取消订单
     */
    private void showCancelConfirm(int position) {
        // The row is read now, so the confirm button cancels the order whose row was at this
        // position when the dialog opened.
        final OrderBottomBean orderBean = (OrderBottomBean) items.get(position);
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getHostActivity());
        builder.setTitle("确定取消该订单吗?");
        builder.setLeftText("取消");
        builder.setRightText("确认");
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder(orderBean.getId());
            }
        });
        CustomDialog dialog = builder.create();
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final int id) {
        // Without a network nothing is sent and the rows stay.
        if (!NetworkUtil.isNetworkAvailable(getHostActivity())) {
            ToastUtil.showToast("网络异常");
            return;
        }
        HttpCallback<GroupBaseResponse> callback = new HttpCallback<GroupBaseResponse>() {
            @Override
            public void onSuccess(GroupBaseResponse bean) {
                if (bean.getStatus() == 200) {
                    ToastUtil.showToast("取消成功");
                    // On success every row of the cancelled order is dropped from this tab's list.
                    removeOrderItems(id);
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        ShoppingApi.cancelOrder(getHostActivity(), String.valueOf(id),
                SpUtils.getInstance(getHostActivity()).getString("userCode"), callback);
    }

    /**
     * 联系商家
     */
    private void callShop(int position) {
        // A null shop phone falls back to the customer-service number resource; an empty string is
        // shown as it is.
        final OrderBottomBean orderBean = (OrderBottomBean) items.get(position);
        final String phone;
        if (orderBean.getShopPhone() != null) {
            phone = orderBean.getShopPhone();
        } else {
            phone = getString(R.string.custom_service_phone);
        }
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getHostActivity());
        builder.setTitle("商家电话");
        builder.setLeftText("取消");
        builder.setRightText("拨打");
        builder.setShowContent(true);
        builder.setContent(phone);
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL fills the dialer with the number without placing the call; NEW_TASK
                // is set on the intent.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * 删除订单
     */
    private void showDeleteConfirm(int position) {
        // The row is read before the dialog opens, as for cancel.
        final OrderBottomBean orderBean = (OrderBottomBean) items.get(position);
        final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getHostActivity());
        builder.setTitle("确认删除该订单吗?");
        builder.setLeftText("取消");
        builder.setRightText("确认");
        final CustomDialog dialog = builder.create();
        dialog.show();
        // Listeners are attached after create() and show(). The left button dismisses, and the
        // right one starts the delete.
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View view) {
                deleteOrder(orderBean.getId());
            }
        });
    }

    /**
     * 删除动作
     */
    private void deleteOrder(final int id) {
        // Without a network nothing is sent and the rows stay.
        if (!NetworkUtil.isNetworkAvailable(getHostActivity())) {
            ToastUtil.showToast("请检查网络");
            return;
        }

        // The id is sent through ShoppingApi.getPersonalOrder. On 200 all rows of the order are
        // removed. Other statuses go to onTokenExpired or handleEventDone with no toast, and
        // errors go to handleEvent without logging.
        HttpCallback<GroupBaseResponse> callback = new HttpCallback<GroupBaseResponse>() {
            @Override
            public void onSuccess(GroupBaseResponse bean) {
                if (bean.getStatus() == 200) {
                    ToastUtil.showToast("删除成功");
                    removeOrderItems(id);
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                handleEvent(e.getCode());
            }
        };
        ShoppingApi.getPersonalOrder(getHostActivity(), String.valueOf(id),
                SpUtils.getInstance(getHostActivity()).getString("userCode"), callback);
    }

    /**
     * 将已删除或已取消的订单项都删除
     */
    private void removeOrderItems(int id) {
        // Walks the whole list with the iterator so rows can be removed mid-loop without a
        // ConcurrentModificationException. Every row whose id matches is removed, so the header,
        // goods, attribute and footer rows of an order disappear together. An unknown id removes
        // nothing but still notifies the adapter.
        Iterator<Object> itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            Object bean = itemIterator.next();
            if (bean instanceof OrderTopBean) {
                if (((OrderTopBean) bean).getId() == id) {
                    itemIterator.remove();
                }
            } else if (bean instanceof OrderGoodsBean) {
                if (((OrderGoodsBean) bean).getId() == id) {
                    itemIterator.remove();
                }
            } else if (bean instanceof OrderSkuBean) {
                if (((OrderSkuBean) bean).getId() == id) {
                    itemIterator.remove();
                }
            } else if (bean instanceof OrderBottomBean) {
                if (((OrderBottomBean) bean).getId() == id) {
                    itemIterator.remove();
                }
            }
        }
        // The adapter is created with the first loaded page, before any of its rows could raise an
        // event.
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1, which replaces the whole list once the response
        // succeeds.
        pageNum = 1;
        loadOrders();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With pageCount 3, pulls on pages 1 and 2 request pages 2 and 3, while a pull on page 3
        // only toasts that there is no more data. Equality is the only stop condition, and pageNum
        // stays where the rollback in loadOrders left it.
        if (pageCount == pageNum) {
            refreshLayout.endLoadingMore();
            ToastUtil.showToast("没有更多数据了");
        } else {
            pageNum++;
            loadOrders();
        }

        return false;
    }
}
