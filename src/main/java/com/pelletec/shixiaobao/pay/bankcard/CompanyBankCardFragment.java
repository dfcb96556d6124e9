/*
 * Lists the current user's company bank cards in a pull-to-refresh list and lets each card be
 * picked, verified or deleted. onCreateView reads userCode, wires the views and the status layout,
 * then calls loadData, whose callback fills bankCards and either builds the adapter or hands it
 * the new list. A tap either returns the card to the hosting activity, when its intent carries
 * type 1, or opens a bottom popup. The popup's verify entry starts ConfirmPaymentActivity, and its
 * delete entry goes through showDeleteDialog to deleteBankCard. bankCards is shared by the load
 * callback, the click handlers and the refresh handler, and every tap position indexes into it.
 */
package com.pelletec.shixiaobao.pay.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.CustomDialog.DialogBuilder;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.pay.model.BankCardListModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CompanyBankCardFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Built only on the first non-empty load and null until then, which is why the refresh handler
     * checks it before use.
     */
    private BaseRecyclerAdapter<BankCardListModel.DataBean> adapter;
    /**
     * Read once in onCreateView and sent with both the list request and the delete request.
     */
    private String userCode;
    private RecyclerView recyclerView;
    /**
     * Replaced by the server's list on each non-empty load, so tap positions always index the
     * latest loaded data.
     */
    private List<BankCardListModel.DataBean> bankCards = new ArrayList<>();
    private StatusLayoutHelper statusLayout;
    private BGARefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_bank_card, container, false);
        // Must be set before loadData runs below, because the request sends it.
        userCode = SpUtils.getInstance(getAttachedActivity()).getString("userCode");
        initView(view);
        // Wraps the same view that initView binds as refreshLayout. It must exist before loadData,
        // which switches its states; the error-view callback does no setup.
        statusLayout = StatusLayoutHelper.create(view.findViewById(R.id.bga_company_bankcardlist), new StatusLayoutCallback() {
            @Override

            public void onErrorViewCreated(View errorView) {
            }
        });
        // The loading state stays until the first response, or the no-network branch, replaces it.
        statusLayout.showLoading();
        loadData();
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_bankcard);
        // Lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_company_bankcardlist);
        // The second argument, false, turns off the load-more footer, so only pull-down refresh is
        // offered.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getContext(), false);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Routes pull-down gestures to onBGARefreshLayoutBeginRefreshing below.
        refreshLayout.setDelegate(this);
    }

    /**
     * Called once from onCreateView and again after each pull-down refresh. Every branch ends
     * refreshing, so the refresh header never stays open.
     */
    public void loadData() {
        // Without a network no request is sent, and the list falls straight to the empty state.
        if (!NetworkUtil.isNetworkAvailable(getAttachedActivity())) {
            ToastUtil.showNoNetwork();
            statusLayout.showEmpty();
            refreshLayout.endRefreshing();
        } else {
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((BankCardListModel) o);
                }

                public void handleResult(BankCardListModel model) {
                    refreshLayout.endRefreshing();
                    // 200 with a non-empty list shows content, and 200 with a null or empty list
                    // shows empty. 403 goes to onTokenExpired. Any other code shows empty and
                    // passes the status to handleEventDone.
                    if (model.getStatus() == 200) {
                        if (model.getData() != null && model.getData().size() != 0) {
                            // The adapter is given this same list reference, so later clear or
                            // remove calls on bankCards act on what it shows.
                            bankCards = model.getData();
                            statusLayout.showContent();
                            // The first non-empty load creates the adapter; later loads only pass
                            // it the new list.
                            if (adapter == null) {
                                setupAdapter(bankCards);
                            } else {
                                adapter.setList(bankCards);
                            }
                        } else {
                            statusLayout.showEmpty();
                        }
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        statusLayout.showEmpty();
                        handleEventDone(model.getStatus());
                    }
                }

                @Override
                public void onError(ApiException error) {
                    // Transport or API failures stop the refresh, let the base class react to the
                    // error code, show the empty state and log the message.
                    refreshLayout.endRefreshing();
                    handleEvent(error.getCode());
                    statusLayout.showEmpty();
                    Logger.e(error.getMessage());
                }
            };
            // The reply reaches handleResult through onSuccess, or onError on failure.
            PaymentApi.getBankCardList(getAttachedActivity(), false, userCode, "true", callback);
        }
    }

    private void setupAdapter(List<BankCardListModel.DataBean> bankCards) {
        // convert binds one card row and is called for each visible item.
        adapter = new BaseRecyclerAdapter<BankCardListModel.DataBean>(getAttachedActivity(), bankCards, R.layout.item_bankcard) {
            @Override
            public void convert(BaseViewHolder holder, BankCardListModel.DataBean item) {
                CircleImageView imageView = (CircleImageView) holder.getView(R.id.iv_bank);
                // Loads the bank logo resized to 100 by 100 and shows the default bank logo while
                // loading and on failure. RESULT caches the resized image on disk, and binding to
                // the fragment ties the request to its lifecycle.
                Glide.with(CompanyBankCardFragment.this).load(item.getLogo()).error(R.mipmap.pay_empty_bank_logo).placeholder(R.mipmap.pay_empty_bank_logo).override(100, 100).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                holder.setText(R.id.tv_bank_name, item.getBank());
                holder.setText(R.id.tv_card_id, MyBankCardActivity.maskBankCardNo(item.getBankcardNo() + ""));
                TextView statusText = (TextView) holder.getView(R.id.tv_status);
                // Rows are recycled, so both branches are needed. validStatus 0, an unverified
                // card, shows the tv_status label, and any other value hides it.
                if (item.getValidStatus() == 0) {
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.GONE);
                }
            }
        };
        statusLayout.showContent();
        recyclerView.setAdapter(adapter);
        // Registered after the adapter exists, so taps reach onItemClick.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    /**
     * Intentionally empty: data is loaded in onCreateView instead.
     */
    public void lazyLoad() {
    }

    @Override

    public void onItemClick(View view, final int position) {
        // Read from the hosting activity's intent, defaulting to 0. Only 1 puts the list in picker
        // mode.
        int type = getAttachedActivity().getIntent().getIntExtra("type", 0);
        if (type == 1) {
            Intent data = new Intent();
            // In picker mode the tapped card goes back as the info extra with ispublish true, then
            // the activity finishes with RESULT_OK.
            data.putExtra("info", bankCards.get(position));
            data.putExtra("ispublish", true);
            getAttachedActivity().setResult(Activity.RESULT_OK, data);
            getAttachedActivity().finish();
        } else {
            showPopupMenu(position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    private void showPopupMenu(final int position) {
        // 当前页面的根布局
        final View parent = ((ViewGroup) getAttachedActivity().findViewById(android.R.id.content)).getChildAt(0);
        // 一个自定义的布局，作为显示的内容
        final View contentView = View.inflate(getAttachedActivity(), R.layout.pop_item,
                null);
        TextView textView1 = (TextView) contentView.findViewById(R.id.pop_item1);
        TextView textView2 = (TextView) contentView.findViewById(R.id.pop_item2);
        TextView textView3 = (TextView) contentView.findViewById(R.id.pop_item3);
        Button cancelButton = (Button) contentView.findViewById(R.id.pop_item_cancelBtn);
        // The popup is sized to the whole screen, so its dimmed background covers everything and
        // the touch listener can detect taps above the menu.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The first entry is hidden, and the other two are relabelled as verify and delete.
        textView1.setVisibility(View.GONE);
        textView2.setText("验证");
        textView3.setText("删除");
        final android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(
                contentView, width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Lets the full-screen window extend past the screen bounds instead of being clipped.
        popupWindow.setClippingEnabled(false);
        // A focusable popup takes key events, so the back key can dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 当点击菜单以外的位置关闭对话框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View menulayout = contentView
                        .findViewById(R.id.pop_layout);
                // top is the menu's top edge inside the full-screen content. With a top of 1500
                // px, a release at y=800 dismisses the popup, while a release at y=1600 does not.
                // Returning true consumes the touches that reach the content view.
                int top = menulayout.getTop();
                int tempY = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (tempY < top) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button has no case here; it only reaches the dismiss call after the
                // switch.
                switch (v.getId()) {
                    // This entry is hidden above, so this case does nothing.
                    case R.id.pop_item1:
                        break;
                    case R.id.pop_item2:
                        // A verified card (validStatus 1) opens ConfirmPaymentActivity on its
                        // confirm-ok layout, an unverified one (0) on the input form.
                        Intent intent = new Intent(getAttachedActivity(), ConfirmPaymentActivity.class);
                        // These extras come from the tapped card; ConfirmPaymentActivity reads
                        // bank_name, bank_num, isConfirm and card_id.
                        intent.putExtra("bank_name", bankCards.get(position).getBank());
                        intent.putExtra("bank_num", bankCards.get(position).getBankcardNo());
                        intent.putExtra("isConfirm", bankCards.get(position).getValidStatus());
                        intent.putExtra("card_id", bankCards.get(position).getId());
                        startActivity(intent);
                        break;
                    case R.id.pop_item3:
                        // Deletion is never sent directly; it waits for confirmation in the
                        // dialog.
                        showDeleteDialog(position);
                        break;
                }
                // Every click, including cancel, closes the popup after its action.
                popupWindow.dismiss();
            }
        };
        textView1.setOnClickListener(clickListener);
        textView2.setOnClickListener(clickListener);
        textView3.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // 设置一个半透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // 设置好参数之后再show
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void showDeleteDialog(final int position) {
        DialogBuilder dialogBuilder = new DialogBuilder(getAttachedActivity());
        // The later setShowContent(true) call overrides this one, so the content line is shown.
        dialogBuilder.setShowContent(false);
        dialogBuilder.setTitle("温馨提示");
        // The left button confirms the deletion and the right one cancels; only the left button
        // gets a listener.
        dialogBuilder.setLeftText("确认删除");
        dialogBuilder.setRightText("取消");
        dialogBuilder.setShowContent(true);
        String bankName = bankCards.get(position).getBank();
        String cardNo = bankCards.get(position).getBankcardNo();
        // Keeps the last four digits, so "6222020200112233" becomes "2233". A number shorter than
        // four digits is shown whole, and a null or empty number becomes "".
        if (!TextUtils.isEmpty(cardNo)) {
            if (cardNo.length() >= 4) {
                cardNo = cardNo.substring(cardNo.length() - 4, cardNo.length());
            }
        } else {
            cardNo = "";
        }
        dialogBuilder.setContent("确认要删除" + bankName + "尾号为" + cardNo + "的信用卡吗");
        dialogBuilder.setLeftListener(new DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only path that starts a deletion.
                deleteBankCard(position);
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * The card is sent to the server by getId, not by card number. It leaves the local list only
     * after a 200 reply. 403 goes to onTokenExpired, and other codes just toast the message.
     */
    private void deleteBankCard(final int position) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((PublishModel) o);
            }

            public void handleResult(PublishModel model) {
                if (model.getStatus() == 200) {
                    // The list must shrink before notifyItemRemoved, so the adapter's count
                    // matches when the row animates out. No reload follows.
                    bankCards.remove(position);
                    adapter.notifyItemRemoved(position);
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    ToastUtil.showToast(model.getMessage());
                }
            }

            @Override
            public void onError(ApiException error) {
                // On failure the list and the rows stay unchanged.
                handleEvent(error.getCode());
                Logger.e(error.getMessage());
            }
        };
        PaymentApi.deleteBankCard(getAttachedActivity(), userCode, bankCards.get(position).getId(), callback);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Waits 1000 ms, then runs on the UI thread through the view's handler.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the list and pushes the empty list to the adapter, so old rows vanish
                // while the reload runs. If the reload fails, the empty state remains.
                bankCards.clear();
                if (adapter != null) {
                    adapter.setList(bankCards);
                }
                loadData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // Returning false tells BGARefreshLayout that there is nothing more to load, so paging
        // never starts.
        return false;
    }
}
