/*
 * Lists the signed-in user's personal bank cards and lets the user pick or delete one.
 * onCreateView reads userCode from shared preferences, sets up the RecyclerView and the
 * pull-to-refresh layout, shows a loading state and calls loadCards. The loadCards callback fills
 * the cards list, creates the adapter on the first success and switches the status layout between
 * empty and content. A tap either returns the card to the host activity or opens a bottom menu
 * whose delete entry leads through a confirm dialog to deleteCard. Rows, taps, the delete path and
 * refresh all index into the shared cards list.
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
import android.widget.PopupWindow;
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
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.pay.model.BankCardListModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 描述：个人银行卡信息
 */
public class PersonalBankCardFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseRecyclerAdapter.OnItemClickListener {

    private StatusLayoutHelper statusView;
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    /**
     * Replaced as a whole after each non-empty successful load; tap and delete positions index
     * into it.
     */
    private List<BankCardListModel.DataBean> cards = new ArrayList<>();
    private BaseRecyclerAdapter<BankCardListModel.DataBean> adapter;
    /**
     * Sent with both the list and the delete requests; it is read once per onCreateView.
     */
    private String userCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_bank_card, container, false);
        userCode = SpUtils.getInstance(getActivity()).getString("userCode");
        initRecyclerView(view);
        // The status layout wraps the refresh layout itself, so the loading and empty views
        // replace the whole list area.
        statusView = StatusLayoutHelper.create(view.findViewById(R.id.bga_personal_bankcardlist), new StatusLayoutCallback() {
            @Override
            public void onRetry(View view) {

            }
        });
        statusView.showLoading();
        loadCards();
        return view;
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_bankcard);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_personal_bankcardlist);
        // The false argument turns off the load-more footer, which matches
        // onBGARefreshLayoutBeginLoadingMore returning false.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getContext(), false);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        refreshLayout.setDelegate(this);  // 刷新操作回调的设置
    }

    /**
     * 加载银行卡信息
     */
    private void loadCards() {
        // Without a network no request is sent: the list shows empty and any running refresh
        // animation is stopped, so pull-to-refresh can be used again.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showNoNetwork();
            statusView.showEmpty();
            refreshLayout.endRefreshing();
            return;
        }
        PaymentApi.getBankCardList(getActivity(), false, userCode, "false", new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((BankCardListModel) o);
            }

            // Not a callback override; onSuccess casts the response and delegates here. A 200 with
            // no cards shows the empty view and a 200 with cards shows them. A 403 goes to the
            // token-expiry handling, and any other status shows empty and passes the status to
            // handleEventDone.
            public void handleResult(BankCardListModel model) {
                refreshLayout.endRefreshing();
                if (model.getStatus() == 200) {
                    if (model.getData() == null || model.getData().size() == 0) {
                        statusView.showEmpty();
                        return;
                    } else {
                        cards = model.getData();
                        statusView.showContent();
                        // The adapter is built only on the first non-empty result; later loads,
                        // such as a refresh, just give it the new list.
                        if (adapter == null) {
                            setupAdapter(cards);
                        } else {
                            adapter.setList(cards);
                        }
                    }
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    statusView.showEmpty();
                    handleEventDone(model.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException t) {
                // The refresh animation is stopped on failure as well, so a failed pull does not
                // leave the header spinning.
                refreshLayout.endRefreshing();
                handleErrorCode(t.getCode());
                statusView.showEmpty();
                Logger.e(t.getMessage());
            }
        });
    }

    private void setupAdapter(List<BankCardListModel.DataBean> cards) {
        adapter = new BaseRecyclerAdapter<BankCardListModel.DataBean>(getActivity(), cards, R.layout.item_bankcard) {
            @Override
            public void convert(BaseViewHolder holder, BankCardListModel.DataBean model) {
                // Glide shows the placeholder while loading and the same image on error, and it
                // scales the image to 100x100. With RESULT it caches the resized image on disk
                // rather than the source.
                CircleImageView imageView = (CircleImageView) holder.getView(R.id.iv_bank);
                Glide
                        .with(PersonalBankCardFragment.this)
                        .load(model.getLogo())
                        .error(R.mipmap.pay_empty_bank_logo)
                        .placeholder(R.mipmap.pay_empty_bank_logo)
                        .override(100,100)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageView);
                holder.setText(R.id.tv_bank_name, model.getBank());
                // See maskBankCardNo for the masking rule; only the last four digits stay visible.
                holder.setText(R.id.tv_card_id, MyBankCardActivity.maskBankCardNo("" + model.getBankcardNo()));
            }
        };
        statusView.showContent();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // 选择银行卡
        if (getActivity().getIntent().getIntExtra("type", 0) == 1) {
            Intent intent = new Intent();
            intent.putExtra("info", cards.get(position));
            intent.putExtra("ispublish", false);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            // 显示底部弹框
            showItemMenu(position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * 显示popMenu
     */
    private void showItemMenu(final int position) {
        // The first child of the activity's content view, used only as the anchor for
        // showAtLocation.
        View parent = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        final View popView = View.inflate(getActivity(), R.layout.pop_item, null);
        TextView item1 = (TextView) popView.findViewById(R.id.pop_item1);
        TextView item2 = (TextView) popView.findViewById(R.id.pop_item2);
        TextView item3 = (TextView) popView.findViewById(R.id.pop_item3);
        Button cancel = (Button) popView.findViewById(R.id.pop_item_cancelBtn);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Only the third entry, relabelled as delete, and the cancel button are visible in this
        // menu.
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);
        item3.setText("删除");

        // The popup covers the full screen; the half-transparent background set below dims
        // everything outside the menu panel.
        final PopupWindow popupWindow = new PopupWindow(popView, width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 点击弹框内容区域以上时关闭
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All touches are consumed; a finger lifted above the top of pop_layout, that is
                // on the dimmed area, closes the popup.
                int top = popView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) popupWindow.dismiss();
                }
                return true;
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.pop_item3:      // 删除
                        showDeleteConfirm(position);
                        break;
                }
                // Every button, including cancel, closes the menu; the delete entry first opens
                // the confirmation.
                popupWindow.dismiss();
            }
        };
        item1.setOnClickListener(clickListener);
        item2.setOnClickListener(clickListener);
        item3.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 确定删除银行卡
     */
    private void showDeleteConfirm(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getActivity());
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        // The second call wins, so the dialog does show its content text.
        builder.setShowContent(true);
        String bankName = cards.get(position).getBank();
        String bankCardNo = cards.get(position).getBankcardNo();
        // Only the last four digits go into the message. A number shorter than four is shown
        // whole, and a null or empty one as "", e.g. "6222000011112222" gives "2222".
        if (!TextUtils.isEmpty(bankCardNo)) {
            if (bankCardNo.length() >= 4) {
                bankCardNo = bankCardNo.substring(bankCardNo.length() - 4, bankCardNo.length());
            }
        } else {
            bankCardNo = "";
        }
        builder.setContent("确认要删除" + bankName + "尾号为" + bankCardNo + "的信用卡吗");
        // Only the left button triggers deletion; the right one just closes the dialog.
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                deleteCard(position);  //删除银行卡
            }
        });
        builder.create().show();
    }

    /**
     * 删除银行卡
     */
    private void deleteCard(final int position) {
        // Deletes the card by its id, read from cards at the position captured when the menu was
        // opened.
        PaymentApi.deleteBankCard(getActivity(), userCode, cards.get(position).getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((PublishModel) o);
            }

            public void handleResult(PublishModel publishModel) {
                if (publishModel.getStatus() == 200) {
                    // The local list is changed only after the server confirms, and the adapter is
                    // told about the single removal so it can animate it.
                    cards.remove(position);
                    adapter.notifyItemRemoved(position);
                } else if (publishModel.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    ToastUtil.showToast(publishModel.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException t) {
                // A failed request leaves the list unchanged; only the error code is handled and
                // logged.
                handleErrorCode(t.getCode());
                Logger.e(t.getMessage());
            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // After a one-second delay the old rows are cleared and a fresh load starts. loadCards
        // ends the refresh in every outcome, including when there is no network.
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                cards.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadCards();
            }
        }, 1000);
    }

    /**
     * 加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false reports that no load-more was started, so the list only ever holds one
        // page.
        return false;
    }
}
