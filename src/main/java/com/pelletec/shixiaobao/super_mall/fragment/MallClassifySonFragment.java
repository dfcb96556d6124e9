/*
 * Shows the third-level categories for one second-level category in a three-column grid. It does
 * no work in its own loadData; instead it listens on the default EventBus for a category object,
 * puts that category's name in the title and requests its children by id. The reply chooses
 * between the grid, an empty state from StatusLayoutHelper, or the base fragment's token and error
 * handlers, and the title is hidden on empty, error and failure results.
 */
package com.pelletec.shixiaobao.super_mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.super_mall.adapter.ClassifySonAdapter;
import com.pelletec.shixiaobao.super_mall.bean.CategoryTypeBean;
import com.pelletec.shixiaobao.super_mall.bean.ClassifySonBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * description:超市三级界面
 */
public class MallClassifySonFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView tv_title;
    private Context mContext;
    private StatusLayoutHelper refreshHelper;

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers before inflating, so events can arrive from this point on; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_mall_facility_down2, container, false);
        mContext = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_mall_classify_down);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The empty view uses its own layout and needs nothing done once it is created, which is
        // why onEmptyViewCreated is blank.
        refreshHelper = new StatusLayoutHelper(view.findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public void onEmptyViewCreated(View statusLayout) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_classify;
            }
        });
        // Starts in the loading state and stays there until a reply calls showContent or
        // showEmpty.
        refreshHelper.showLoading();
        view.setClickable(true);
        return view;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveData(CategoryTypeBean.DataBean data) {
        // Without a network it shows a toast, hides the title and returns, leaving the status
        // layout as it was.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            tv_title.setVisibility(View.GONE);
            return;
        }

        // The title is set before the request goes out; the failure paths below hide it again.
        tv_title.setText(data.getName());
        //一旦有数据进来，就连接口获取三级分类的接口
        HttpCallback<ClassifySonBean> callback = new HttpCallback<ClassifySonBean>() {
            // Inside this callback the parameter data is the reply, and it shadows the category
            // argument of the outer method.
            @Override
            public void onSuccess(ClassifySonBean data) {
                handleResult(data);
            }

            public void handleResult(ClassifySonBean bean) {
                // showContent runs first on every reply, before the status is checked; the empty
                // and error branches then switch to showEmpty.
                refreshHelper.showContent();
                if (bean.getStatus() == 200) {
                    if (bean.getData() != null && bean.getData().size() != 0) {
                        tv_title.setVisibility(View.VISIBLE);
                        // A new three-column layout manager and adapter are set on each successful
                        // reply, replacing those from the previous category.
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                        ClassifySonAdapter adapter = new ClassifySonAdapter(mContext, bean.getData());
                        recyclerView.setAdapter(adapter);
                    } else {
                        refreshHelper.showEmpty();
                        tv_title.setVisibility(View.GONE);
                    }
                } else if (bean.getStatus() == 403) {
                    // A 403 leaves the title visible and the content state shown, and hands off to
                    // onTokenExpired.
                    onTokenExpired();
                } else {
                    refreshHelper.showEmpty();
                    handleEventDone(bean.getStatus());
                    tv_title.setVisibility(View.GONE);
                    ToastUtil.showToast(bean.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException error) {
                // A failed call looks the same as an empty result, with the empty view and a
                // hidden title, plus the error code passed to handleErrorCode.
                refreshHelper.showEmpty();
                handleErrorCode(error.getCode());
                tv_title.setVisibility(View.GONE);
                Logger.e(error.getMessage());
            }
        };
        // The category id is an int sent as text, so 15 becomes "15".
        ShoppingApi.getLeafCategory(getActivity(), String.valueOf(data.getId()), callback);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
