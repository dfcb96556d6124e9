/*
 * Shows the mall home page for the mall type stored in SpUtils under "type": a search bar, the
 * categories and a paged list of recommendations, ten per request. Page 1 builds a new
 * HomePageAdapter from the whole response. Later pages append their recommendations to
 * recommendList, set that list into the newest response, and redraw adapter position 2. For role
 * types 2 and 3 the categories are cut to five until a CategoryVOBean event on EventBus restores
 * the full list. Role types 4 and 5 never load more pages, and endFailedLoad rolls back pageNum
 * when a later page fails.
 */
package com.pelletec.shixiaobao.super_mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.super_mall.adapter.HomePageAdapter;
import com.pelletec.shixiaobao.super_mall.activity.MallSearchActivity;
import com.pelletec.shixiaobao.super_mall.bean.HomePageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * home页面
 */

public class MallHomePageFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyclerView;
    private HomePageAdapter adapter;
    private List<HomePageBean.DataBean.CategoryVOBean> categoryList;
    /**
     * Recommendations gathered across pages. It is reset from each page-1 load and extended by
     * later pages.
     */
    private List<HomePageBean.DataBean.RecommendVOBean.ListBean> recommendList;
    /**
     * The latest response. Later pages set the merged recommendations into it, and showAll
     * rebuilds the adapter from it.
     */
    private HomePageBean homePageBean;
    private Context mContext;
    private BGARefreshLayout refreshLayout;
    private int pageNum = 1;
    /**
     * The page count from page 1's recommendation section, or 1 when page 1 has no such section.
     */
    private int pageCount = 1;
    /**
     * Reused on each page-1 load: it is cleared and then refilled with at most five categories.
     */
    private List<HomePageBean.DataBean.CategoryVOBean> shortCategoryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unregistered in onDestroy; the registration lets showAll receive CategoryVOBean events.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_mall_facility_down, container, false);
        mContext = getHostActivity();
        LinearLayout homePageSearchLayout = (LinearLayout) view.findViewById(R.id.ll_mall_homePage_search);

        homePageSearchLayout.setVisibility(View.VISIBLE);
        initView(view);
        loadData();
        // A clickable root consumes touches that land on its empty areas, so they do not pass to
        // views behind this fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    @Override
    public void loadData() {
        loadHomeData(pageNum);

    }

    private void initView(View view) {

        TextView editView = (TextView) view.findViewById(R.id.et_mall_homePage_search);
        // Chooses the search hint by the stored mall type: 1 is materials, 2 is facilities and 3
        // is equipment. Any other value keeps the layout's own text.
        switch (SpUtils.getInstance(mContext).getInt("type")) {
            case 1:
                editView.setText("请输入您需要的材料名称");
                break;
            case 2:
                editView.setText("请输入您需要的设施名称");
                break;
            case 3:
                editView.setText("请输入您需要的设备名称");
                break;
        }
        editView.setOnClickListener(this);
        ImageView backView = (ImageView) view.findViewById(R.id.iv_mall_homePage_back);
        backView.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_mall_classify_down);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(mContext, true));
        refreshLayout.setDelegate(this);

    }

    /**
     * Ends both indicators after a load that failed or was not sent. A failed later page steps
     * the page number back, so the next load-more asks for it again.
     */
    private void endFailedLoad(int failedPage) {
        // For example, if page 3 fails, pageNum becomes 2, so the next load-more asks for page 3
        // again. A failed page 1 leaves pageNum at 1.
        if (failedPage > 1) {
            pageNum = failedPage - 1;
        }
        refreshLayout.endLoadingMore();
        refreshLayout.endRefreshing();
    }

    /**
     * The parameter hides the field, so the callback tests the page this request was sent for,
     * even if the field changes before the response arrives.
     */
    private void loadHomeData(final int pageNum) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            endFailedLoad(pageNum);
        } else {

            HttpCallback<HomePageBean> homeCallBack = new HttpCallback<HomePageBean>() {
                @Override
                public void onSuccess(HomePageBean model) {
                    homePageBean = model;
                    if (homePageBean.getStatus() == 200) {
                        if (pageNum == 1) {
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.endRefreshing();
                                }
                            }, 800);

                            // recommendList and pageCount are replaced from page 1 on every load,
                            // and reset when page 1 carries no recommendation section.
                            if (homePageBean.getData().getRecommendVO() != null) {
                                recommendList = homePageBean.getData().getRecommendVO().getList();
                                pageCount = homePageBean.getData().getRecommendVO().getPages();
                            } else {
                                recommendList = new ArrayList<>();
                                pageCount = 1;
                            }
                            shortCategoryList.clear();

                            // categoryList keeps the full list even when the bean receives the
                            // shortened one, so showAll can put it back.
                            categoryList = homePageBean.getData().getCategoryVO();
                            // Role types 2 and 3 show only the first five categories, or fewer
                            // when fewer are returned.
                            if (SpUtils.getInstance(mContext).getInt("role_type") == 2 || SpUtils.getInstance(mContext).getInt("role_type") == 3) {
                                for (int i = 0; i < Math.min(5, categoryList.size()); i++) {
                                    shortCategoryList.add(categoryList.get(i));
                                }
                                homePageBean.getData().setCategoryVO(shortCategoryList);
                            }

                            adapter = new HomePageAdapter(mContext, homePageBean);
                            recyclerView.setAdapter(adapter);
                        } else {
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.endLoadingMore();
                                }
                            }, 800);
                            // A later page expects a recommendation section. Its items are
                            // appended to recommendList, which was taken from the page-1 response,
                            // and that list is then set into this response.
                            List<HomePageBean.DataBean.RecommendVOBean.ListBean> pageRecommends = homePageBean.getData().getRecommendVO().getList();
                            recommendList.addAll(pageRecommends);
                            homePageBean.getData().getRecommendVO().setList(recommendList);
                            adapter.notifyItemChanged(2);

                        }
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        // Any status other than 200 or 403 toasts the server message and ends the
                        // indicators, stepping pageNum back for a later page.
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(homePageBean.getMessage());
                        endFailedLoad(pageNum);
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                    endFailedLoad(pageNum);
                }
            };
            // Sends the stored mall type, the page number, page size 10, and the userCode and
            // role_type from SpUtils.
            ShoppingApi.getHomepage(getHostActivity(), String.valueOf(SpUtils.getInstance(mContext).getInt("type")), String.valueOf(pageNum), "10", SpUtils.getInstance(mContext).getString("userCode"), String.valueOf(SpUtils.getInstance(mContext).getInt("role_type")), homeCallBack);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mall_homePage_back:
                getHostActivity().finish();
                break;
            case R.id.et_mall_homePage_search:
                startActivity(new Intent(getHostActivity(), MallSearchActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAll(HomePageBean.DataBean.CategoryVOBean bean) {
        homePageBean.getData().setCategoryVO(categoryList);
        recyclerView.setAdapter(new HomePageAdapter(mContext, homePageBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNum = 1;
        loadHomeData(pageNum);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Role types 4 and 5 never page. Otherwise, with pageCount 2, a load-more at pageNum 2
        // shows that there is no more data, while at pageNum 1 it requests page 2. It returns
        // false in every case, and a sent request ends the indicator from its callback after 800
        // ms or through endFailedLoad.
        if (SpUtils.getInstance(mContext).getInt("role_type") == 4 || SpUtils.getInstance(mContext).getInt("role_type") == 5) {
            refreshLayout.endLoadingMore();
        } else {
            if (pageCount == pageNum || pageCount < pageNum) {
                refreshLayout.endLoadingMore();
                ToastUtil.showToast("没有更多数据了");
            } else {
                this.pageNum++;
                loadHomeData(pageNum);
            }
        }
        return false;
    }
}
