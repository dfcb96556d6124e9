/*
 * Base for the app's fragments that loads data lazily and cancels HTTP calls on destroy.
 * onCreateView, setUserVisibleHint and onHiddenChanged all lead into tryLoadData. It calls
 * loadData only when the view exists, the fragment is visible and the first resume has not yet
 * happened. Calls returned by getRequests are gathered when the view is created and cancelled in
 * onDestroy, together with the progress dialog.
 */
package com.pelletec.shixiaobao.library.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelletec.shixiaobao.library.util.ui.DialogUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;

/**
 * 功能描述：Fragment基类
 */
public abstract class BaseFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation, so a recreated view can load again until the next onResume
        // clears it.
        firstLoad = true;

        viewCreated = true;
        // Loads here only if visibility was already reported; otherwise a later onVisible call
        // triggers loadData.
        tryLoadData();
        // Calls are gathered on every view creation, and the set drops repeats of the same Call
        // object.
        collectRequests();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Set in onAttach, so it is null before the fragment is first attached.
     */
    private Context attachedContext;

    public Context getAttachedContext() {
        return attachedContext;
    }

    /**
     * All three accessors return getActivity(), which is null while the fragment is not attached.
     */
    public FragmentActivity getHostContext() {
        return getHostActivity();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public FragmentActivity getAttachedActivity() {
        return getHostActivity();
    }

    protected ProgressDialog progressDialog;

    /**
     * Created lazily with the host activity and reused. When the dialog is already showing, the
     * new message is not applied.
     */
    public ProgressDialog showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog(getActivity(), message);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissDialog() {
        // Drops the reference after dismissing, so the next show creates a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Both visibility callbacks map onto onVisible and onInvisible: setUserVisibleHint for pager
     * hosts, and onHiddenChanged for show and hide transactions.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    private boolean visibleToUser;

    protected void onVisible() {
        visibleToUser = true;
        tryLoadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    protected void onInvisible() {
        visibleToUser = false;
    }


    private boolean viewCreated;
    private boolean firstLoad = true;

    private void tryLoadData() {
        // Example: if visibility is reported before onCreateView, viewCreated is false and nothing
        // loads. onCreateView then finds all three flags true and loads once. After onResume,
        // firstLoad is false and later visibility changes do not reload.
        if (viewCreated && visibleToUser && firstLoad) {
            loadData();
        }
    }

    public abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        // Closing the first-load window here means loadData only runs from callbacks that arrive
        // before the first resume after view creation.
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so a visibility callback after destroy does not call loadData.
        viewCreated = false;
        cancelRequests();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    protected abstract Call[] getRequests();

    protected Set<Call> requests = new HashSet<>(1);

    private void collectRequests() {
        Call[] calls = getRequests();
        if (calls == null || calls.length == 0) {
            return;
        }
        for (Call call : calls) {
            if (call != null) {
                requests.add(call);
            }
        }
    }

    /**
     * 取消所有已发出的Http请求.
     */
    private void cancelRequests() {
        if (requests.size() == 0) {
            return;
        }
        for (Call call : requests) {
            // Calls already cancelled are skipped; calls that have completed stay in the set and
            // still receive cancel().
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    protected void handleEvent(int event) {
        switch (event) {
        }
    }

    protected void handleEventDone(int event) {

    }

    protected void handleErrorCode(int code) {
        handleEvent(code);
    }

    protected void handleRequestError(int code) {
        handleErrorCode(code);
    }

    protected void onTokenExpired() {
        ToastUtil.showToast("token过期,请重新登录");
        // Finishes the host activity. getActivity() must be non-null here, so this must be called
        // only while attached.
        getActivity().finish();
    }
}
