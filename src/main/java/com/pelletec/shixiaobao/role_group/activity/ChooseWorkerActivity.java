/*
 * Shows the current team's members as a sorted list with a letter side bar and a search box, and
 * returns the tapped member to the caller. handleIntentExtras creates the empty workers list and
 * starts the load. initViews binds the adapter to that same list, so it needs the list to exist
 * already. The response fills workers, sorts it and hands it to the adapter. filteredWorkers is
 * either an alias of workers or the current search result, and the side bar scans whichever one is
 * active.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.library.view.addresslist.SideBar;
import com.pelletec.shixiaobao.model.model_group.receive.GroupWorker;
import com.pelletec.shixiaobao.role_group.adapter.ChooseWorkerAdapter;
import com.pelletec.shixiaobao.role_group.model.ChooseWorkerBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择工人
 */
public class ChooseWorkerActivity extends BaseActivity {
    private ListView workerList;
    private ChooseWorkerAdapter workerAdapter;
    /**
     * Full member list, filled by the load. The adapter and filteredWorkers may both refer to this
     * same object.
     */
    private ArrayList<ChooseWorkerBean> workers;
    /**
     * The list the side bar scans. It is the same object as workers whenever the search box is
     * empty.
     */
    private ArrayList<ChooseWorkerBean> filteredWorkers;
    /**
     * Raw server rows from the last successful response, kept after they are copied into workers.
     */
    private List<GroupWorker.DataBean> groupWorkers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_worker;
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
        return true;
    }
    @Override
    protected void initViews() {
        titleText.setText("选择工人");

        workerList = (ListView) findViewById(R.id.lv);
        SideBar sideBar = (SideBar) findViewById(R.id.sb_worker);
        sideBar.setOnStrSelectCallBack(new SideBar.OnStrSelectCallBack() {
            @Override
            public void onStrSelect(int position, String selectStr) {
                // Scrolls to the first shown worker whose first letter matches the tapped letter,
                // ignoring case. If none match, the list does not move.
                for(int i = 0; i < filteredWorkers.size(); i++ ){
                    if(selectStr.equalsIgnoreCase(filteredWorkers.get(i).getFirstLetter())){
                        workerList.setSelection(i);
                        break;
                    }
                }
            }
        });

        workerAdapter = new ChooseWorkerAdapter(ChooseWorkerActivity.this, workers);
        workerList.setAdapter(workerAdapter);

        workerAdapter.setOnWorkerClickListener(new ChooseWorkerAdapter.OnWorkerClickListener() {
            @Override
            public void onWorkerClick(ChooseWorkerBean bean) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_CHOOSE_WORKER", bean);
                // Result code 211 is used instead of RESULT_OK, so the caller has to check for
                // that value.
                setResult(211, intent);
                finish();
            }
        });

        ImageView arrow = (ImageView) findViewById(R.id.iv_arrow);
        arrow.setVisibility(View.GONE);

        ClearEditText searchText = (ClearEditText) findViewById(R.id.et_search);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A non-empty query keeps, in list order, the workers whose name converted to
                // pinyin contains the typed text. String.contains makes the match case-sensitive;
                // for example, typing "li" keeps a worker only if the converted name contains
                // "li".
                if (!StringUtil.isEmpty(s.toString())) {
                    filteredWorkers = new ArrayList<>();
                    for(int i = 0 ; i < workers.size(); i ++ ){
                        if(StringUtil.toPinyin(workers.get(i).getName()).contains(s.toString())){
                            filteredWorkers.add(workers.get(i));
                        }
                    }
                   workerAdapter.setList(filteredWorkers);

                } else {

                    // Clearing the query restores the full list and points filteredWorkers back at
                    // it, so the side bar scans every worker again.
                    workerAdapter.setList(workers);
                    filteredWorkers = workers;
                }
            }
        });

        LinearLayout allLayout = (LinearLayout) findViewById(R.id.ll_all);
        allLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts GroupWorkerActivity's finish tag on the default EventBus, then opens a new
                // GroupWorkerActivity with the enter animation. This screen stays open.
                EventBus.getDefault().post(GroupWorkerActivity.FINISH_EVENT_TAG);
                Intent intent = new Intent(ChooseWorkerActivity.this, GroupWorkerActivity.class);
                startActivity(intent);
                ActivityNavigator.applyEnterAnimation(ChooseWorkerActivity.this);
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Creates the list before loadWorkers so the callback has a list to fill. filteredWorkers
        // starts as the same object.
        workers = new ArrayList<>();
        filteredWorkers = workers;

        loadWorkers();

    }



    private void loadWorkers() {
        // Without a network no request is sent, and the list stays empty.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }

        // The team id is read from shared preferences under "teamId".
        ShixiaobaoApi2.getTeamMembers(this, SpUtils.getInstance(this).getInt("teamId"), new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleWorkers((GroupWorker) response);
            }

            public void handleWorkers(GroupWorker model) {

                if (model.getStatus() == 200) {
                    groupWorkers = model.getData();
                    // A missing or empty member list leaves the screen empty with no message.
                    if (groupWorkers == null || groupWorkers.size() == 0) {

                        return;
                    }
                    filteredWorkers = workers;
                    for (GroupWorker.DataBean bean : groupWorkers) {
                        // Each member becomes a bean holding the real name, head icon URL and user
                        // code. The list is then sorted by the beans' natural ordering and handed
                        // to the adapter.
                        workers.add(new ChooseWorkerBean(bean.getRealName(), bean.getHeadIconURL(), bean.getUserCode()));
                    }
                    Collections.sort(workers);
                    workerAdapter.setList(workers);
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());

                }
            }

            @Override
            public void onFailure(ApiException e) {
                // A failure reports the code, toasts a network error and logs the message. The
                // list is left as it was.
                handleEvent(e.getCode());
                ToastUtil.showToast("网络异常");
                Logger.e(e.getMessage());

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
