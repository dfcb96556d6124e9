/*
 * Shows the second-level categories in a vertical list and drives a child fragment placed in the
 * same layout. On creation it installs that child, registers on the default EventBus and requests
 * the categories. On success it keeps the list and posts its first entry on the bus. Later
 * MallClassifyEvent messages carry a position that is mapped back to the kept list and reposted,
 * so the receiver gets a category object rather than an index. Registering in onCreateView is
 * paired with unregistering in onDestroy.
 */
package com.pelletec.shixiaobao.super_mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.super_mall.adapter.CategoryTabAdapter;
import com.pelletec.shixiaobao.super_mall.bean.CategoryTypeBean;
import com.pelletec.shixiaobao.super_mall.event.MallClassifyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * description:  超市二级分类界面
 */

@SuppressWarnings("ALL")
public class MallClassifyFragment extends BaseFragment implements View.OnTouchListener {


    private RecyclerView classifyRecycler;
    private CategoryTabAdapter classifyAdapter;
    //为了 recyclerView的 item点击时使用
    private List<CategoryTypeBean.DataBean> categoryData;
    private Context mContext;

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_classify, container, false);
        // The child is added before the request starts; because the bus post below is not sticky,
        // the child gets the first category only if it has registered by the time the reply
        // arrives.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_mall_classify, new MallClassifySonFragment()).commit();
        EventBus.getDefault().register(this);
        // A clickable root consumes touches, so taps do not fall through to views behind this
        // fragment.
        view.setClickable(true);
        mContext = getActivity();
        initRecyclerView(view);
        loadData();
        return view;
    }

    @Override
    public void loadData() {
        // With no network it shows a toast and returns without sending a request, so no adapter is
        // set and the list stays empty.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            return;
        }
        HttpCallback<CategoryTypeBean> callback = new HttpCallback<CategoryTypeBean>() {
            @Override
            public void onSuccess(CategoryTypeBean data) {
                handleResult(data);
            }

            // Status 200 caches the categories and builds a new adapter over them; 403 goes to
            // onTokenExpired; any other status goes to handleEventDone with the code and shows the
            // server's message.
            public void handleResult(CategoryTypeBean bean) {
                if (bean.getStatus() == 200) {
                    categoryData = bean.getData();
                    classifyAdapter = new CategoryTabAdapter(bean.getData(), mContext);
                    // The first-category post after this runs only when the reply has at least one
                    // category.
                    classifyRecycler.setAdapter(classifyAdapter);
                    //首先请求第一次 类子帖下的三级页面
                    if (categoryData != null && !categoryData.isEmpty()) {
                        EventBus.getDefault().post(categoryData.get(0));
                    }
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }


            @Override
            public void onFailure(ApiException error) {
                handleErrorCode(error.getCode());
                Logger.e(error.getMessage());
            }
        };
        // The category type comes from the int stored under "type" in SpUtils and is sent as text,
        // so a stored 2 becomes "2".
        ShoppingApi.getLevel2Category(getActivity(), String.valueOf(SpUtils.getInstance(mContext).getInt("type")), callback);

    }

    private void initRecyclerView(View view) {
        classifyRecycler = (RecyclerView) view.findViewById(R.id.recycler_mall_classify);
        // Fixed size lets the list skip re-measuring itself when its items change; the adapter is
        // attached later, in the request callback.
        classifyRecycler.setHasFixedSize(true);
        classifyRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        classifyRecycler.addItemDecoration(new DividerItemDecoration(mContext, 0));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeSonFragment(MallClassifyEvent event) {
        // Uses the event's position as an index into the list cached on success, so it expects
        // that list to be loaded and the position to be in range.
        EventBus.getDefault().post(categoryData.get(event.getPosition()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 使下面的碎片布局不能点击
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
