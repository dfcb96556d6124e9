/*
 * Lets the user pick team categories from a two-level list loaded by
 * ShixiaobaoApi2.getTeamTypeList, and returns the choice as the activity result. The "from" extra
 * picks the mode. In single mode, a tap on any child returns its id and name at once, and a
 * synthetic "全部" group is placed first. In multiple mode, up to three children can be chosen; they
 * appear as removable chips in a horizontal strip and are returned as joined id and name strings
 * plus the selection map. selectedMap (super id to child id strings), selectedItems and
 * selectedCount are updated together by the add and remove paths. SuperTypeAdapter is given the
 * same selection keyed by list position.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.SuperTypeAdapter;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.ui.FullyLinearLayoutManager;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.GroupTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GroupTypeChooseActivity extends BaseActivity {
    /**
     * These are the values of the "from" intent extra; an absent extra reads as 0, which is
     * SINGLE.
     */
    private static final int SINGLE = 0;
    private static final int MULTIPLE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_type_choose;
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
        return true;
    }

    @Override
    protected void initViews() {

        ((TextView)findViewById(R.id.top_title_tv)).setText("选择班组类别");
        // Only multiple mode gets the finish button and the chip strip. Single mode hides the
        // strip and returns on the first tap instead.
        if(fromType == MULTIPLE){
            TextView finishTv = (TextView) findViewById(R.id.groupType_right_finish_tv);
            finishTv.setVisibility(View.VISIBLE);
            finishTv.setText("完成");
            finishTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.error("bean :" + selectedItems.toString());
                    // Builds comma-joined ids and slash-joined names, appending the 班组 suffix to
                    // names that lack it, then trims the trailing separator. Example: ids 5 and 9
                    // named A and B班组 give "5,9" and "A班组/B班组". With nothing selected, both extras
                    // are empty strings and no map extra is sent.
                    String group_ids = "";
                    String group_names = "";
                    Intent intent = new Intent();
                    if (selectedItems.size() > 0) {
                        for (int j = 0; j < selectedItems.size(); j++) {
                            group_ids += selectedItems.get(j).getId() + ",";
                            group_names += (selectedItems.get(j).getClassName().endsWith("班组") ? selectedItems.get(j).getClassName() : selectedItems.get(j).getClassName() + "班组") + "/";
                        }
                        group_ids = group_ids.substring(0, group_ids.length() - 1);
                        group_names = group_names.substring(0, group_names.length() - 1);
                        intent.putExtra("map",selectedMap);
                    }
                    intent.putExtra("group_ids", group_ids);
                    intent.putExtra("group_names", group_names);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            RecyclerView selectedRecycler = (RecyclerView) findViewById(R.id.groupType_select_recycler);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            selectedRecycler.setLayoutManager(manager);
            selectedRecycler.setHasFixedSize(true);


            // Each chip shows a selected child's class name. Tapping a chip unselects that child
            // in every structure that records it.
            selectAdapter = new BaseRecyclerAdapter<GroupTypeModel.DataBean.ListBean>(this,selectedItems, R.layout.item_selected_city) {

                @Override
                public void convert(BaseViewHolder holder, final GroupTypeModel.DataBean.ListBean item) {
                    holder.setText(R.id.city, item.getClassName());
                    final LinearLayout cityItem = (LinearLayout) holder.getView(R.id.city_item);
                    cityItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // init hands the adapter a super-id-to-position map and a
                            // position-to-child-ids map, and these lookups use the same key
                            // shapes. The position string therefore serves both as a map key and,
                            // parsed, as an index into list.
                            String superIndex = groupTypeAdapter.getSelectedChildIds().get("" + (item.getSuperId()));
                            HashMap<String, List<String>> curSelectItems = groupTypeAdapter.getSelectedItems();
                            List<String> tempStringList = curSelectItems.get(superIndex);
                            List<GroupTypeModel.DataBean.ListBean> childBeanList = GroupTypeChooseActivity.this.list.get( Integer.parseInt( superIndex)).getList();
                            // Finds the child's index in its group, so the id removed from the
                            // adapter's list comes from the group's own bean. If no id matches,
                            // index keeps its previous value.
                            for (int i = 0; i < childBeanList.size(); i++) {
                                if(childBeanList.get(i).getId() == item.getId()){
                                    index = i;
                                    break;
                                }
                            }
                            Logger.error("curSelectItems----set"+ selectedMap.values());
                            // selectedMap and the adapter's per-position list are separate lists
                            // because init copies them. The id is therefore removed from each, and
                            // then the chip list and counter follow.
                            ArrayList<String> stringArrayList = selectedMap.get(""+item.getSuperId())  ;
                            stringArrayList.remove(""+item.getId());
                            selectedMap.put(""+item.getSuperId(),stringArrayList);
                            tempStringList.remove(""+childBeanList.get(index).getId());
                            selectedItems.remove(item);
                            selectAdapter.notifyDataSetChanged();
                            curSelectItems.put(superIndex,tempStringList);
                            groupTypeAdapter.setSelectedItems(curSelectItems);
                            selectedCount--;
                            // After a removal the count is below three, so each attached group row
                            // is reset and given the same setIs(true) that setClickable(true)
                            // applies, but immediately rather than before the next draw.
                            LinearLayoutManager lm = (LinearLayoutManager) typeRecycler.getLayoutManager();
                            for (int i = 0; i < lm.getChildCount(); i++) {
                                SuperTypeAdapter.SuperTypeViewHolder superTypeViewHolder = (SuperTypeAdapter.SuperTypeViewHolder) typeRecycler.getChildViewHolder(lm.getChildAt(i));
                                groupTypeAdapter.resetSuper(superTypeViewHolder);
                                superTypeViewHolder.tagLayout.setIs(true);
                            }
                        }
                    });
                }
            };
            selectedRecycler.setAdapter(selectAdapter);
        } else {
            LinearLayout selectLayout = (LinearLayout) findViewById(R.id.groupType_select_layout);
            selectLayout.setVisibility(View.GONE);
            GroupTypeModel.DataBean dataBean = new GroupTypeModel.DataBean();
            dataBean.setSupername("全部");
            GroupTypeModel.DataBean.ListBean bean = new GroupTypeModel.DataBean.ListBean();
            bean.setClassName("全部");
            List<GroupTypeModel.DataBean.ListBean> children = new ArrayList<>();
            children.add(bean);
            dataBean.setList(children);
            list.add(dataBean);
        }
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // typeRecycler is assigned after the chip adapter is built. The chip listener and
        // setClickable read it only when they run, not when they are created.
        typeRecycler = (RecyclerView) findViewById(R.id.recycler_search);
        typeRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        typeRecycler.setHasFixedSize(true);

        // In single mode the fetched groups are appended after the synthetic entry, so that entry
        // stays at position 0.
        ShixiaobaoApi2.getTeamTypeList(this, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((GroupTypeModel) result);
            }

            public void handleResult(GroupTypeModel result) {
                if (result != null) {
                    if (result.getStatus() == 200) {//成功
                        list.addAll(result.getData());
                        // Once the list is non-empty, the adapter is created. A selection passed
                        // in through the intent is then restored by init, which needs the
                        // adapter's super-index map. selectedMap can be non-empty only in multiple
                        // mode, where selectAdapter exists.
                        if (list != null&&list.size()!=0) {
                            groupTypeAdapter = new SuperTypeAdapter(GroupTypeChooseActivity.this,list);
                            typeRecycler.setAdapter(groupTypeAdapter);
                            if(selectedMap.size()>0){
                                init();
                            }

                            groupTypeAdapter.setListener(new SuperTypeAdapter.SuperTypeListener() {
                                @Override
                                public void onChildClick(GroupTypeModel.DataBean superBean, GroupTypeModel.DataBean.ListBean bean) {
                                    Logger.error(selectedMap.values() + "----TagSelected--------set");

                                    // Single mode ignores the selection structures and returns the
                                    // tapped child immediately.
                                    if(fromType == SINGLE){
                                        selectedClassId = bean.getId();
                                        selectedClassName = bean.getClassName();
                                        setSingleResultAndFinish();
                                    }else
                                    {
                                        Logger.error("isContain : " +isItemSelected(superBean.getSuperid(),bean.getId()));
                                        // A tap on an already selected child unselects it, and if
                                        // the cap had been reached the rows are re-enabled first.
                                        // The id is removed from its group's list, and a group
                                        // left with no ids is removed from selectedMap.
                                        if (isItemSelected(superBean.getSuperid(),bean.getId())) {
                                            if (selectedCount == 3) setClickable(true);
                                            ArrayList<String> childIds = selectedMap.get(""+superBean.getSuperid());
                                            for (int i = 0; i < childIds.size(); i++) {
                                                if(TextUtils.equals(childIds.get(i),""+bean.getId())){
                                                    childIds.remove(i);
                                                    break;
                                                }
                                            }
                                            if(childIds.size()==0){
                                                selectedMap.remove(""+superBean.getSuperid());
                                            } else {
                                                selectedMap.put(String.valueOf(superBean.getSuperid()), childIds);
                                            }
                                            Logger.error("after", selectedMap.toString());

                                            selectedItems.remove(bean);
                                            selectAdapter.notifyDataSetChanged();
                                            selectedCount--;
                                        } else {
                                            // The cap of three is enforced here: at three, a new
                                            // tap only shows a toast. Otherwise the id joins its
                                            // group's list, which is created on first use.
                                            // Example: with two chosen, a third tap makes
                                            // selectedCount 3 and calls setClickable(false).
                                            if (selectedCount == 3) {
                                                ToastUtil.showToast("最多只能选择三个班组");
                                            } else {
                                                if (selectedMap.containsKey("" + superBean.getSuperid())) {
                                                    ArrayList<String> datas = selectedMap.get("" + superBean.getSuperid());
                                                    datas.add("" + bean.getId());
                                                    selectedMap.put("" + superBean.getSuperid(), datas);
                                                } else {
                                                    ArrayList<String> datas = new ArrayList<String>();
                                                    datas.add("" + bean.getId());
                                                    selectedMap.put("" + superBean.getSuperid(), datas);
                                                }
                                                selectedItems.add(bean);
                                                selectAdapter.notifyDataSetChanged();
                                                selectedCount++;
                                                if (selectedCount == 3) setClickable(false);
                                            }
                                            Logger.error(selectedMap.values() + "----notContain--------set");
                                        }
                                    }

                                    Logger.error(selectedMap.values() + "----TagSelected-end-------set");
                                }
                            });
                        } else {
                            ToastUtil.showToast("没有数据");
                        }
                    } else if (result.getStatus() ==403){
                        onTokenExpired();
                    } else {
                        handleEventDone(result.getStatus());
                        ToastUtil.showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                handleEvent(e.getCode());

            }
        });
    }

    /**
     * Applies the flag to each attached group row just before the next draw, so rows laid out
     * after an adapter change are included. The listener removes itself so it fires only once.
     */
    private void setClickable(final boolean clickable) {
        typeRecycler.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                typeRecycler.getViewTreeObserver().removeOnPreDrawListener(this);
                LinearLayoutManager lm = (LinearLayoutManager) typeRecycler.getLayoutManager();
                for (int i = 0; i < lm.getChildCount(); i++) {
                    SuperTypeAdapter.SuperTypeViewHolder superTypeViewHolder = (SuperTypeAdapter.SuperTypeViewHolder) typeRecycler.getChildViewHolder(lm.getChildAt(i));
                    superTypeViewHolder.tagLayout.setIs(clickable);
                }
                // Returning false cancels the current drawing pass after the row flags have been
                // changed.
                return false;
            }
        });
        Logger.error(selectedMap.values() + "----clickable--------set");
    }

    /**
     * Rebuilds adapter-side state from selectedMap. superIndexMap turns each super id into its
     * list position, which gives the super-id-to-position map and a position-keyed copy of the
     * child ids; selectedCount and the chip list are refilled at the same time. Example:
     * selectedMap {"7":["12","15"]} with position "2" gives {"7":"2"}, {"2":["12","15"]}, a count
     * of 2 and two chips in list order.
     */
    private void init() {
        HashMap<String,String> map = new HashMap();
        HashMap<String, String> superIndexMap = groupTypeAdapter.getSuperIndexMap();
        Logger.error("pos map:", superIndexMap.toString());
        Set<String> superIds = selectedMap.keySet();
        HashMap<String,List<String>> pos2map = new HashMap();
        if(superIndexMap.size()>0) {
            for(String s: superIds){
                String superIndex = superIndexMap.get(s);
                map.put(s,superIndex);
                pos2map.put(superIndex,new ArrayList<String>(selectedMap.get(s)));
                List<GroupTypeModel.DataBean.ListBean> beanlist = list.get( Integer.parseInt(superIndex)).getList();
                List<String> childIds = selectedMap.get(s);
                selectedCount+=childIds.size();
                for(int i =0;i<beanlist.size();i++) {
                    for(int j =0;j<childIds.size();j++) {
                        if(childIds.get(j).equals(""+beanlist.get(i).getId())) {
                            selectedItems.add(beanlist.get(i));
                        }
                    }
                }

            }
            selectAdapter.notifyDataSetChanged();
            groupTypeAdapter.setSelectedItems(pos2map);
            groupTypeAdapter.setSelectedChildIds(map);
            // A restored selection already at the cap disables the rows, just as a third tap
            // would.
            if(selectedCount==3) setClickable(false);
        }
    }

    /**
     * Ids are compared as decimal strings because selectedMap stores both its keys and its values
     * as strings.
     */
    private boolean isItemSelected(int id,int childId) {
        return selectedMap.containsKey("" + id) && selectedMap.get("" +id).contains("" + childId);
    }



    @Override
    protected void handleIntentExtras(Bundle extras) {
        // A missing "from" extra yields 0, which is SINGLE. Only multiple mode reads a prior
        // selection map, and any mode without one starts from an empty map and a zero count.
        fromType = getIntent().getIntExtra("from",0);
        if(fromType == MULTIPLE){
            selectedMap = (HashMap<String,ArrayList<String>>) getIntent().getSerializableExtra("map");
        }
        if(selectedMap==null){
            selectedMap = new HashMap<String,ArrayList<String>>();
            selectedCount = 0;

        }
    }

    private void setSingleResultAndFinish() {
        Intent intent = new Intent();
        // Here group_ids is put as an int, whereas multiple mode puts a String under the same key.
        intent.putExtra("group_ids", selectedClassId);
        intent.putExtra("group_names", selectedClassName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the selection state before removing this screen from ActivityStack.
        selectedMap.clear();
        selectedItems.clear();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
    /**
     * Defaults to MULTIPLE until handleIntentExtras overwrites it from the intent.
     */
    private int fromType = MULTIPLE;
    private RecyclerView typeRecycler;
    private SuperTypeAdapter groupTypeAdapter;
    private BaseRecyclerAdapter selectAdapter;
    /**
     * Holds the single-mode result, set by onChildClick just before setSingleResultAndFinish.
     */
    private int selectedClassId = 0;
    private String selectedClassName;
    private List<GroupTypeModel.DataBean.ListBean> selectedItems = new ArrayList<>();
    /**
     * Counts the chosen children. onChildClick keeps it at three or fewer, and init rebuilds it.
     */
    private int selectedCount = 0;
    /**
     * Keyed by super id string; each value lists the selected child id strings for that group.
     */
    private HashMap<String,ArrayList<String>> selectedMap;
    private List<GroupTypeModel.DataBean> list = new ArrayList<>();
    /**
     * Scratch index written by the chip click handler's search and read right after it.
     */
    private int index;
}
