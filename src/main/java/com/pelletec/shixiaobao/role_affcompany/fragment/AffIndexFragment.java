/*
 * Shows the affiliated company's home list of contact persons, fetched eight per page through
 * getSpecialUnitInfo with the stored userCode, plus buttons that open search or the mall. The
 * callbacks share three fields: pageNum is the next page to request, hasMore stops requests after
 * the last page, and contactors is the one list the adapter reads. The first load starts in
 * onCreateView. Pull-to-refresh resets the three fields and reloads page 1, and load-more asks for
 * the next page, both after a delay. StatusLayoutHelper switches the refresh area between loading,
 * content and empty states as results arrive.
 */
package com.pelletec.shixiaobao.role_affcompany.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DynamicWave;
import com.pelletec.shixiaobao.model.model_affcompany.receive.GroupContactor;
import com.pelletec.shixiaobao.model.model_affcompany.receive.GroupContactorModel;
import com.pelletec.shixiaobao.role_affcompany.activity.AffcompanySearchActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectControlActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallCompanyIndexActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AffIndexFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StatusLayoutHelper statusLayoutHelper;
    private BaseRecyclerAdapter<GroupContactorModel> adapter;
    /**
     * pageNum is incremented only after a page is added, so a failed or empty response asks for
     * the same page again next time.
     */
    private int pageNum = 1;
    private int totalPages;
    /**
     * Set false once the page just loaded is the last one; only the refresh runnable sets it back
     * to true.
     */
    private boolean hasMore = true;
    /**
     * Never reassigned: the adapter holds this same list, so rows change by appending to or
     * clearing it and then notifying the adapter.
     */
    private List<GroupContactorModel> contactors;
    /**
     * Formats money with at least one integer digit and exactly two decimals, e.g. 5 becomes 5.00
     * and 0.5 becomes 0.50.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    public AffIndexFragment() {
        contactors = new ArrayList<>();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_affcompany_index, container, false);
        refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.bga_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_group);

        TextView findMaterial = (TextView) rootView.findViewById(R.id.tv_find_material);
        TextView findEquipment = (TextView) rootView.findViewById(R.id.tv_find_equipment);
        TextView findFacilities = (TextView) rootView.findViewById(R.id.tv_find_facilities);
        TextView search = (TextView) rootView.findViewById(R.id.tv_search);
        DynamicWave dynamicWave = (DynamicWave) rootView.findViewById(R.id.aff_dynamicWave);
        dynamicWave.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        findMaterial.setOnClickListener(this);
        findEquipment.setOnClickListener(this);
        findFacilities.setOnClickListener(this);
        search.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The true argument turns on the load-more footer, which is what makes
        // onBGARefreshLayoutBeginLoadingMore fire.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        // The helper wraps the refresh layout, so the loading and empty states replace the list
        // area; the empty view needs no binding.
        statusLayoutHelper = StatusLayoutHelper.create(
                rootView.findViewById(R.id.bga_refresh),
                new StatusLayoutCallback() {
                    @Override
                    public int getEmptyLayoutId() {
                        return R.layout.layout_empty_no_data;
                    }

                    @Override
                    public void bindEmptyView(View view) {

                    }
                });
        // Loading stays visible until the first callback switches to content or empty.
        statusLayoutHelper.showLoading();
        loadContactors();

        return rootView;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    /**
     * Requests page pageNum. On success, page 1 builds the adapter and later pages append and
     * notify. Both early returns leave pageNum and hasMore untouched.
     */
    private void loadContactors() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showNoNetwork();
            // With no network the empty layout replaces the list even if rows were already shown.
            statusLayoutHelper.showEmpty();
            return;
        }
        if (!hasMore) {
            ToastUtil.showToast("已经加载完所有数据!");
            refreshLayout.endLoadingMore();
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onFailure(ApiException e) {
                // Only the indicator that is running gets ended, judged by whether load-more is
                // active.
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
                statusLayoutHelper.showEmpty();
                handleEvent(e.getCode());
            }

            @Override
            public void onSuccess(Object data) {
                handleResponse((GroupContactor) data);
            }

            public void handleResponse(GroupContactor response) {
                // A 200 status carries data, 403 goes to onTokenExpired, and any other status goes
                // to handleEventDone.
                if (response.getStatus() == 200) {
                    if (response.getData() == null) {
                        statusLayoutHelper.showEmpty();
                    } else {
                        totalPages = response.getData().getPages();
                        // A page count of 0 counts as no data and returns before anything is
                        // appended.
                        if (response.getData() == null || totalPages == 0) {
                            statusLayoutHelper.showEmpty();
                            return;
                        }
                        // Example: with 3 pages, loading page 1 or 2 keeps hasMore true, and
                        // loading page 3 sets it false, so the next load-more only shows a toast.
                        if (totalPages <= pageNum) {
                            hasMore = false;
                        }

                        statusLayoutHelper.showContent();
                        // Rows are appended before the adapter is built or notified, so the new
                        // page shows in the same pass.
                        contactors.addAll(response.getData().getList());
                        // Page 1 builds a new adapter over contactors, which is how a refresh
                        // replaces the old one; later pages only notify.
                        if (pageNum == 1) {
                            setupAdapter();
                            refreshLayout.endRefreshing();
                        } else {
                            refreshLayout.endLoadingMore();
                            adapter.notifyDataSetChanged();
                        }
                        pageNum++;
                    }
                } else if (response.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(response.getStatus());
                }
            }
        };
        String userCode = SpUtils.getInstance(getContext()).getString("userCode");
        // The trailing 8 is the page size, and the second argument goes as an empty string.
        ShixiaobaoApi.getSpecialUnitInfo(getHostContext(), "", userCode, pageNum, 8, callback);
    }

    /**
     * convert fills one row: the name through toDisplayText, the project count as text, and the
     * two money fields through priceFormat.
     */
    private void setupAdapter() {
        adapter = new BaseRecyclerAdapter<GroupContactorModel>(getContext(), contactors, R.layout.item_affcompany_index) {
            @Override
            public void convert(BaseViewHolder holder, GroupContactorModel bean) {
                holder.setText(R.id.tv_group_name, StringUtil.toDisplayText(bean.getRealName()));
                holder.setText(R.id.tv_project_num, bean.getNum() + "");
                holder.setText(R.id.tv_unpay, priceFormat.format(bean.getUnPayMoney()));
                holder.setText(R.id.tv_loan, priceFormat.format(bean.getNeedPayMoney()));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), GroupProjectControlActivity.class);
                // position indexes contactors directly, which matches the adapter because both use
                // the same list.
                intent.putExtra("teamUserCode", contactors.get(position).getTeamUserCode());
                intent.putExtra("name", contactors.get(position).getRealName());
                getContext().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showNoNetwork();
            return false;
        }
        // The request starts 1000 ms later. Returning true keeps the load-more state; false is
        // returned only when there is no network. loadContactors checks hasMore again on its own.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    loadContactors();
                } else {
                    ToastUtil.showToast("已经加载了所有数据!");
                }
                // endLoadingMore is called as soon as loadContactors returns, whether a request
                // was sent or an early return happened.
                AffIndexFragment.this.refreshLayout.endLoadingMore();
            }
        }, 1000);
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The reset of pageNum, hasMore and the list happens inside the delayed runnable, right
        // before loadContactors. The list therefore keeps showing the old rows during the 2000 ms
        // delay, and page 1 then builds a fresh adapter.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                contactors.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadContactors();
                // As with load-more, the refresh header closes as soon as loadContactors returns,
                // not when the response comes back.
                AffIndexFragment.this.refreshLayout.endRefreshing();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // No extras go into these intents. The three find buttons differ only in the int stored
        // under type: material 1, facilities 2, equipment 3.
        switch (v.getId()) {
            case R.id.tv_search:
                Intent intent = new Intent(getContext(), AffcompanySearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_find_material:
                SpUtils.getInstance(getHostContext()).putInt("type", 1);
                startActivity(new Intent(getHostContext(), MallCompanyIndexActivity.class));
                break;
            case R.id.tv_find_equipment:
                SpUtils.getInstance(getHostContext()).putInt("type", 3);
                startActivity(new Intent(getHostContext(), MallCompanyIndexActivity.class));
                break;
            case R.id.tv_find_facilities:
                SpUtils.getInstance(getHostContext()).putInt("type", 2);
                startActivity(new Intent(getHostContext(), MallCompanyIndexActivity.class));
                break;
        }
    }
}
