/*
 * Lets the user pick worker types from a server list grouped by category, in one of two modes read
 * from the intent extra type. In mode 0, a made-up 全部 group is placed first, and tapping any type
 * returns its id and name at once. In mode 1, up to three types can be picked. Each pick is kept
 * in three parallel lists holding category id, type id and name, and shown in a horizontal strip
 * where tapping a chip removes it. The 完成 button returns the ids joined by commas and the names
 * joined by slashes.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.WorkTypeChooseAdapter;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.FullyLinearLayoutManager;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkTypeModel;

import java.util.ArrayList;
import java.util.List;

public class WorkerTypeChooseActivity extends BaseActivity{
    /**
     * Single-choice result: the id is sent as an int extra, while the multi-choice path sends a
     * String under the same type_ids key.
     */
    private int selectedId = 0;
    private String selectedName;
    private List<WorkTypeModel.DataBean> list = new ArrayList<>();
    private WorkTypeChooseAdapter workTypeAdapter;
    private RecyclerView searchRecycler;
    /**
     * Read from the type extra in handleIntentExtras, and initViews branches on it.
     */
    private int mode = 0;//0：单选，1：多选

    //多选需要字段
    public int selectedCount = 0;
    /**
     * Parallel lists: entry i in each describes the same picked type, so items are added and
     * removed at the same index in all three. Ids are kept as strings, so category 4 and type 12
     * are stored as "4" and "12".
     */
    private List<String> selectedSuperIds = new ArrayList<>();
    private List<String> selectedIds = new ArrayList<>();
    private List<String> selectedNames = new ArrayList<>();
    /**
     * Backs the horizontal strip of picked names and reads selectedNames directly, so changes to
     * that list need notifyDataSetChanged to show.
     */
    private BaseRecyclerAdapter selectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees the flag while it creates the screen.
        titleEnabled = false;
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_type_choose;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void initViews() {
        ImageView back_iv = (ImageView) findViewById(R.id.iv_back);
        LinearLayout select_layout = (LinearLayout) findViewById(R.id.select_layout);
        TextView comfirm_tv = (TextView) findViewById(R.id.comfirm_tv);
        comfirm_tv.setText("完成");
        // Mode 0 hides the confirm button and the picked strip. It puts a 全部 group with a single
        // 全部 entry first in list, ahead of the server data appended later.
        if (mode==0){
            comfirm_tv.setVisibility(View.GONE);
            select_layout.setVisibility(View.GONE);
            WorkTypeModel.DataBean.ListBean listBean = new WorkTypeModel.DataBean.ListBean();
            listBean.setName("全部");
            List<WorkTypeModel.DataBean.ListBean> children = new ArrayList<>();
            children.add(listBean);
            WorkTypeModel.DataBean maxBean = new WorkTypeModel.DataBean();
            maxBean.setSupername("全部");
            maxBean.setList(children);
            list.add(maxBean);
        }else {
            comfirm_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When nothing is picked, no result is set, but the screen still closes.
                    String typeIds = "";
                    String typeNames = "";
                    StringBuilder builder = new StringBuilder();
                    if (selectedIds.size()>0 && selectedNames.size()>0){
                        for (int i = 0; i <selectedIds.size() ; i++) {
                            builder.append(selectedIds.get(i)).append(",");
                        }
                        StringBuilder builder1 = new StringBuilder();
                        for (int i = 0; i <selectedNames.size() ; i++) {
                            builder1.append(selectedNames.get(i)).append("/");
                        }
                        // Dropping the last character removes the trailing separator. For example,
                        // ids "3" and "7" build "3,7," and become "3,7"; names become A/B the same
                        // way.
                        typeIds = builder.substring(0, builder.length() - 1);
                        typeNames = builder1.substring(0,builder1.length()-1);
                        Intent intent = new Intent();
                        intent.putExtra("type_ids",typeIds);
                        intent.putExtra("type_names", typeNames);
                        setResult(RESULT_OK,intent);

                    }
                    finish();
                }
            });
        }

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchRecycler = (RecyclerView) findViewById(R.id.recycler_search);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        searchRecycler.setLayoutManager(fullyLinearLayoutManager);
        searchRecycler.setHasFixedSize(true);
        // Without a network, the method returns here, so the picked-types strip below is never set
        // up and selectedAdapter stays null.
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showNoNetwork();
            return;
        }
        showLoadingDialog();
        // The type adapter and its selection listener exist only after a 200 reply with data, so
        // taps reach the selection code only after that.
        ShixiaobaoApi2.getWorkClassAndTypeList(this, new HttpCallback<WorkTypeModel>() {
            @Override
            public void onSuccess(WorkTypeModel model) {
                dismissDialog();
                if (model == null) {
                    return;
                }
                if (model.getStatus() == 200) {
                    List<WorkTypeModel.DataBean> data = model.getData();
                    if (data == null || data.size()==0){
                        ToastUtil.showToast("没有数据");
                        return;
                    }
                    // Server groups are appended after any 全部 group added in mode 0.
                    list.addAll(data);

                    workTypeAdapter = new WorkTypeChooseAdapter(WorkerTypeChooseActivity.this,list);
                    searchRecycler.setAdapter(workTypeAdapter);
                    workTypeAdapter.setOnItemSelectListener(new WorkTypeChooseAdapter.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(WorkTypeModel.DataBean.ListBean dataBean) {
                            if (mode==0){
                                selectedId = dataBean.getId();
                                selectedName = dataBean.getName();
                                returnSelectedResult();
                            }else if (mode==1) {//多选
                                int superId = dataBean.getSuperId();
                                int id = dataBean.getId();
                                // index is the position of this category/type pair in the parallel
                                // lists, or -1 if it is not picked yet. That makes each tap a
                                // toggle.
                                int index = findSelectedIndex(superId,id);
                                Log.e("index----",""+index);
                                if (index==-1){//查找是否已存在
                                    // A fourth pick is refused with a toast, and the lists stay at
                                    // three.
                                    if (selectedCount==3){
                                        ToastUtil.showToast("最多选择三个工种!");
                                    }else {
                                        selectedSuperIds.add(""+superId);
                                        selectedIds.add(""+id);
                                        selectedCount++;
                                        // Reaching three passes setIs(false) to the flow layout of
                                        // each row currently attached to the recycler; the removal
                                        // paths pass true again.
                                        if (selectedCount==3) {
                                            LinearLayoutManager manager = (LinearLayoutManager) searchRecycler.getLayoutManager();
                                            int count = manager.getChildCount();
                                            for (int i = 0; i < count; i++) {
                                                WorkTypeChooseAdapter.TypeViewHolder holder = (WorkTypeChooseAdapter.TypeViewHolder) searchRecycler.getChildViewHolder(manager.getChildAt(i));
                                                holder.flowLayout.setIs(false);
                                            }
                                        }
                                        selectedAdapter.notifyDataSetChanged();
                                        selectedNames.add(dataBean.getName());
                                    }
                                }else {
                                    // Removing at the same index from all three lists keeps them
                                    // aligned.
                                    selectedSuperIds.remove(index);
                                    selectedIds.remove(index);
                                    selectedNames.remove(index);
                                    selectedAdapter.notifyDataSetChanged();
                                    selectedCount--;
                                    LinearLayoutManager manager = (LinearLayoutManager) searchRecycler.getLayoutManager();
                                    int count = manager.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        WorkTypeChooseAdapter.TypeViewHolder holder = (WorkTypeChooseAdapter.TypeViewHolder) searchRecycler.getChildViewHolder(manager.getChildAt(i));
                                        holder.flowLayout.setIs(true);
                                    }
                                }
                            }
                        }
                    });

                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
                Logger.error(e.getMessage());
            }
        });

        //多选工种选择器
        RecyclerView select_recycler = (RecyclerView) findViewById(R.id.select_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        select_recycler.setLayoutManager(manager);
        select_recycler.setHasFixedSize(true);
        selectedAdapter = new BaseRecyclerAdapter<String>(this,selectedNames,R.layout.item_selected_city) {

            @Override
            public void convert(final BaseViewHolder holder, final String item) {
                holder.setText(R.id.city,item);
                LinearLayout city_item = (LinearLayout) holder.getView(R.id.city_item);
                city_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chip's position is found from its name with indexOf, so the first
                        // entry with that name is the one removed.
                        int nameIndex = selectedNames.indexOf(item);
                        Log.e("stringList--index----",""+nameIndex);
                        selectedNames.remove(nameIndex);

                        // Finds the group whose first child has the removed pick's superId, then
                        // the child with the removed id. It drops that child's position j from the
                        // adapter's selected tags for group i, both keyed as strings; for example,
                        // group 2 and child 5 remove "5" under key "2".
                        for (int i = 0; i < list.size(); i++) {
                            WorkTypeModel.DataBean superBean = list.get(i);
                            if (selectedSuperIds.get(nameIndex).equals(""+superBean.getList().get(0).getSuperId())){
                                List<WorkTypeModel.DataBean.ListBean> tempList = superBean.getList();
                                for (int j = 0; j <tempList.size() ; j++) {
                                    if (selectedIds.get(nameIndex).equals(""+tempList.get(j).getId())) {
                                        List<String> strings = workTypeAdapter.getSelectedTags().get("" + i);
                                        strings.remove(strings.indexOf("" + j));
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Category and type ids are removed only after the search above, because
                        // that search still reads them at nameIndex.
                        selectedSuperIds.remove(nameIndex);
                        selectedIds.remove(nameIndex);

                        selectedCount--;
                        selectedAdapter.notifyDataSetChanged();
                        LinearLayoutManager manager = (LinearLayoutManager) searchRecycler.getLayoutManager();
                        int count = manager.getChildCount();
                        for (int i = 0; i < count; i++) {
                            WorkTypeChooseAdapter.TypeViewHolder holder = (WorkTypeChooseAdapter.TypeViewHolder) searchRecycler.getChildViewHolder(manager.getChildAt(i));
                            workTypeAdapter.restoreSelection(holder);
                            // restoreSelection is applied to each attached row, and setIs(true) is
                            // passed since the count is now under three.
                            if (selectedCount<3) {
                                holder.flowLayout.setIs(true);
                            }
                        }
                    }
                });
            }
        };
        select_recycler.setAdapter(selectedAdapter);
    }

    /**
     * Linear search over the first selectedCount entries, comparing string forms. For example,
     * superId 4 with id 12 matches the entry "4","12". Returns the first match or -1.
     */
    private int findSelectedIndex(int superId, int id) {
        int index = -1;
        for (int i = 0; i < selectedCount; i++) {
            if (selectedSuperIds.get(i).equals(""+superId) && selectedIds.get(i).equals(""+id)){
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        // Defaults to mode 0 when the type extra is absent.
        mode = getIntent().getIntExtra("type",0);
    }
    /**
     * Used in mode 0: sends the int id and the name back under type_ids and type_names, then
     * closes.
     */
    private void returnSelectedResult() {
        Intent result = new Intent();
        result.putExtra("type_ids", selectedId);
        result.putExtra("type_names", selectedName);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
