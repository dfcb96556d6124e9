/*
 * Lets the user pick up to three technical licences from a list stored in shared preferences under
 * "skillsCcie", and returns the picks to the caller. The RecyclerView shows every stored licence,
 * and the TagFlowLayout above it shows the current picks as removable tags. Both views share the
 * same LicenceItem objects and selectedList, so each click handler updates both the item's
 * selected flag and the list, then refreshes the other view. A selection passed in under
 * "pro_list" is restored by matching names, and the same key carries the result back.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择技术证书
 */
public class ChooseLicenceActivity extends BaseActivity {
    TagFlowLayout selectedFlowLayout;
    RecyclerView projectTypeList;
    /**
     * Current picks, shown as tags, capped at three by the item click handler; replaced wholesale
     * by the list from the incoming "pro_list" extra.
     */
    private List<LicenceItem> selectedList = new ArrayList<>();
    /**
     * Every licence parsed from preferences, in stored order; its selected flags drive the row
     * backgrounds in convert.
     */
    private List<LicenceItem> licenceList = new ArrayList<>();
    private TagAdapter<LicenceItem> selectedAdapter;
    /**
     * Set to false only by handleIntentExtras when a prior selection arrives; initViews takes the
     * restore branch only if that has already happened.
     */
    private boolean isFreshStart = true;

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
    public int getLayoutId() {
        return R.layout.activity_choose_pro_type;
    }


    @Override
    protected void initViews() {
        titleText.setText("选择技术证书");
        finishText.setVisibility(View.VISIBLE);
        finishText.setText("确定");
        selectedFlowLayout = (TagFlowLayout) findViewById(R.id.fl_selected);
        projectTypeList = (RecyclerView) findViewById(R.id.rv_project_type);
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                // Sends the selection back under the same "pro_list" key that handleIntentExtras
                // reads, so a caller can pass it in again to reopen with the same picks.
                it.putExtra("pro_list", (Serializable) selectedList);
                setResult(RESULT_OK, it);
                finish();
            }
        });
        projectTypeList.setHasFixedSize(true);
        projectTypeList.addItemDecoration(new DividerItemDecoration(this, 0));
        projectTypeList.setLayoutManager(new LinearLayoutManager(this));

        // stored licences are separated by "/"
        String storedLicences = SpUtils.getInstance(this).getString("skillsCcie");
        if (!TextUtils.isEmpty(storedLicences)) {
            // A value with no separator is one licence; "A/B" splits into two items, each starting
            // unselected.
            if (storedLicences.contains("/")) {
                String[] titles = storedLicences.split("/");
                for (String title : titles) {
                    licenceList.add(new LicenceItem(title, false));
                }
            } else {
                licenceList.add(new LicenceItem(storedLicences, false));
            }

            // Without a prior selection every row starts white. Otherwise rows are matched to
            // restored picks by name, because the restored items are separate deserialized
            // objects. For example, stored "A/B/C" with restored [C] highlights only C.
            if (isFreshStart) {
                setupAdapters(licenceList);
            } else {
                for (int i = 0; i < licenceList.size(); i++) {
                    for (int j = 0; j < selectedList.size(); j++) {
                        if (licenceList.get(i).getName().equals(selectedList.get(j).getName())) {
                            licenceList.get(i).setSelected(true);
                        }
                    }
                }
                setupAdapters(licenceList);
            }
        } else {
            // With nothing stored, no adapters are attached and the "already chosen" label is
            // hidden.
            TextView tv = (TextView) findViewById(R.id.tv_already_choose);
            tv.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the list and tag views to shared state. list is the licenceList, and both adapters are
     * captured by the click handlers so each can refresh the other view.
     */
    private void setupAdapters(final List<LicenceItem> list) {
        final BaseRecyclerAdapter<LicenceItem> adapter = new BaseRecyclerAdapter<LicenceItem>(this, list, R.layout.item_project_type) {
            @Override
            public void convert(BaseViewHolder viewHolder, LicenceItem item) {
                TextView tv = (TextView) viewHolder.getView(R.id.tv);
                tv.setText(item.getName());
                // Selection is shown only by background colour: light gray when picked, white
                // otherwise.
                if (item.isSelected()) {
                    tv.setBackgroundColor(getResources().getColor(R.color.light_gray));
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        };
        projectTypeList.setAdapter(adapter);
        // The tag adapter wraps selectedList itself, so changes to that list appear after
        // notifyDataChanged.
        selectedAdapter = new TagAdapter<LicenceItem>(selectedList) {
            @Override
            public View getView(FlowLayout parent, int position, final LicenceItem licenceItem) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(ChooseLicenceActivity.this).inflate(R.layout.item_selected_pro_type, selectedFlowLayout, false);
                TextView textView = (TextView) linearLayout.findViewById(R.id.project_type_tv);
                textView.setText(licenceItem.getName());
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tag removes that exact object from the picks. It then clears
                        // the flag on the first list row with the same name and rebinds only that
                        // row.
                        selectedList.remove(selectedList.indexOf(licenceItem));
                        selectedAdapter.notifyDataChanged();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().equals(licenceItem.getName())) {
                                list.get(i).setSelected(false);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                });
                return linearLayout;
            }
        };
        selectedFlowLayout.setAdapter(selectedAdapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked row's colour is changed directly on its view instead of through a
                // rebind.
                TextView tv = (TextView) view.findViewById(R.id.tv);
                boolean canAdd = true;
                // A name already among the picks means this click deselects it, so the row is
                // cleared, the pick removed and adding skipped.
                for (int i = 0; i < selectedList.size(); i++) {
                    if (selectedList.get(i).getName().equals(list.get(position).getName())) {
                        tv.setBackgroundColor(getResources().getColor(R.color.white));
                        list.get(position).setSelected(false);
                        selectedList.remove(i);
                        selectedAdapter.notifyDataChanged();
                        canAdd = false;
                        break;
                    }
                }
                if (canAdd) {
                    // With three picks already held, a fourth is refused with a toast and nothing
                    // changes.
                    if (selectedList.size() == 3) {
                        ToastUtil.showToast("最多只能选3个");
                    } else {
                        if (list.get(position).isSelected()) {
                            tv.setBackgroundColor(getResources().getColor(R.color.white));
                            list.get(position).setSelected(false);
                        } else {
                            tv.setBackgroundColor(getResources().getColor(R.color.light_gray));
                            list.get(position).setSelected(true);
                        }
                        // Identity check, so the same object is never added twice to the tags.
                        if (!selectedList.contains(list.get(position))) {
                            selectedList.add(list.get(position));
                            selectedAdapter.notifyDataChanged();
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        if (extras.getSerializable("pro_list") != null) {
            selectedList = (List<LicenceItem>) extras.getSerializable("pro_list");
            isFreshStart = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Serializable so a list of these can travel in Intent extras between this screen and its
     * caller.
     */
    static class LicenceItem implements Serializable {

        private String name;
        private boolean isSelected;

        LicenceItem(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }

        public String getName() {
            return name;
        }

        boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public String toString() {
            return "LicenceBean{" +
                    "name='" + name + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

}
