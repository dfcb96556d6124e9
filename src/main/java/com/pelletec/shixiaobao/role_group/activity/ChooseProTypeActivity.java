/*
 * Lets the user pick up to five project types from a list loaded from the server, and returns the
 * picks as a serializable list under "pro_list". The picks live in selectedTypes, which two views
 * share: the RecyclerView of all types, whose rows turn grey when their bean is flagged selected,
 * and the TagFlowLayout of chosen tags. Tapping a row toggles it in or out of selectedTypes.
 * Tapping a tag removes that pick and un-greys the matching row. A caller can pass earlier picks
 * in "pro_list"; the loaded rows are then matched to them by project type text before they are
 * shown.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.model.other.ProTypeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择工程类别
 */

public class ChooseProTypeActivity extends BaseActivity {

    /**
     * Holds the current picks in tap order. handleIntentExtras may replace this with the caller's
     * list, and the confirm button returns this same list.
     */
    private List<ProTypeModel.DataBean.ListBean> selectedTypes = new ArrayList<>();
    private TagAdapter<ProTypeModel.DataBean.ListBean> selectedAdapter;
    private TagFlowLayout selectedFlowLayout;
    private RecyclerView projectTypeList;
    /**
     * Created in onCreate in the loading state. The load callbacks switch it to content or empty.
     */
    private StatusLayoutHelper stateLayout;
    /**
     * Stays true unless the caller passed earlier picks. When it is false, loaded rows are flagged
     * to match those picks before they are bound.
     */
    private boolean firstLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_pro_type;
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
        titleText.setText("选择工程类别");
        // The right-hand text view serves as the confirm button, so it is made visible and
        // labelled here.
        finishText.setVisibility(View.VISIBLE);
        finishText.setText("确定");

        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty selection still returns RESULT_OK, with an empty list.
                intent.putExtra("pro_list", (Serializable) selectedTypes);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        selectedFlowLayout = (TagFlowLayout) findViewById(R.id.fl_selected);

        projectTypeList = (RecyclerView) findViewById(R.id.rv_project_type);
        projectTypeList.setHasFixedSize(true);
        projectTypeList.addItemDecoration(new DividerItemDecoration(this, 0));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        projectTypeList.setLayoutManager(mLayoutManager);

        loadProjectTypes();
    }

    private void loadProjectTypes() {

        ShixiaobaoApi2.listProjectTypes(this, 1, 100, new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                handleProjectTypes((ProTypeModel) response);
            }

            public void handleProjectTypes(ProTypeModel model) {
                // Status 200 with rows shows the rows. Status 200 with no data, a null list or an
                // empty list shows the empty layout. Status 403 goes to the token-expired path.
                // Any other status is reported and toasted, and also shows the empty layout.
                if (model.getStatus() == 200) {
                    if (model.getData() == null) {
                        stateLayout.showEmpty();
                    } else {
                        List<ProTypeModel.DataBean.ListBean> projectTypes = model.getData().getList();
                        if (projectTypes != null && model.getData().getList().size() > 0) {
                            if (firstLoad) {
                                bindProjectTypes(projectTypes);
                            } else {
                                // With earlier picks, each loaded row is flagged selected when its
                                // project type text equals a pick's text, in a nested loop over
                                // rows and picks. Example: picks [A, C] and rows [A, B, C] flag
                                // rows 0 and 2, which then render grey.
                                int selectsize = selectedTypes.size();
                                if (selectsize == 0) {
                                    bindProjectTypes(projectTypes);
                                } else {
                                    int projectTypeCount = projectTypes.size();
                                    for (int i = 0; i < projectTypeCount; i++) {
                                        for (int j = 0; j < selectsize; j++) {
                                            if (projectTypes.get(i).getProjectType().equals(selectedTypes.get(j).getProjectType())) {
                                                projectTypes.get(i).setSelected(true);
                                            }
                                        }
                                    }
                                    bindProjectTypes(projectTypes);
                                }

                            }
                            stateLayout.showContent();
                        } else {
                            stateLayout.showEmpty();
                        }
                    }

                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                    stateLayout.showEmpty();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // A transport failure ends in the same empty layout as a failed status.
                handleEvent(e.getCode());
                stateLayout.showEmpty();
            }
        });
    }

    /**
     * Builds both adapters over the given rows and the shared selectedTypes. It runs on each
     * successful load and replaces any earlier adapters on the two views.
     */
    private void bindProjectTypes(final List<ProTypeModel.DataBean.ListBean> projectTypes) {

        final BaseRecyclerAdapter<ProTypeModel.DataBean.ListBean> projectTypeAdapter = new BaseRecyclerAdapter<ProTypeModel.DataBean.ListBean>(this, projectTypes, R.layout.item_project_type) {
            @Override
            public void convert(BaseViewHolder holder, final ProTypeModel.DataBean.ListBean bean) {
                TextView projectTypeText = (TextView) holder.getView(R.id.tv);
                projectTypeText.setText(bean.getProjectType());
                // The background follows the bean's flag, so a changed flag only shows after a
                // notify or a direct colour change.
                if (bean.isSelected()) {
                    projectTypeText.setBackgroundColor(getResources().getColor(R.color.light_gray));
                } else {
                    projectTypeText.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        };

        projectTypeList.setAdapter(projectTypeAdapter);

        // Wraps selectedTypes itself, so changes to that list appear after notifyDataChanged.
        selectedAdapter = new TagAdapter<ProTypeModel.DataBean.ListBean>(selectedTypes) {
            @Override
            public View getView(FlowLayout parent, int position, final ProTypeModel.DataBean.ListBean bean) {

                LinearLayout inflate = (LinearLayout) LayoutInflater.from(ChooseProTypeActivity.this)
                        .inflate(R.layout.item_selected_pro_type, selectedFlowLayout, false);

                TextView project_type_tv = (TextView) inflate.findViewById(R.id.project_type_tv);
                project_type_tv.setText(bean.getProjectType());

                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the pick by its position in selectedTypes. It then clears the
                        // flag on the first row with the same project type text and refreshes only
                        // that row.
                        selectedTypes.remove(selectedTypes.indexOf(bean));
                        selectedAdapter.notifyDataChanged();

                        for (int i = 0; i < projectTypes.size(); i++) {
                            if (projectTypes.get(i).getProjectType().equals(bean.getProjectType())) {
                                projectTypes.get(i).setSelected(false);
                                projectTypeAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                });
                return inflate;
            }
        };

        selectedFlowLayout.setAdapter(selectedAdapter);

        projectTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // The tapped row's colour is changed directly on its view rather than through an
                // adapter notify.
                TextView projectTypeText = (TextView) view.findViewById(R.id.tv);


                //如果已选择集合已经存在该项目类型，则从集合中删除
                for (int i = 0; i < selectedTypes.size(); i++) {
                    // Matching is by project type text, so a pick passed in by the caller is found
                    // even when it is a different object from the row bean.
                    if (selectedTypes.get(i).getProjectType().equals(projectTypes.get(position).getProjectType())) {
                        projectTypeText.setBackgroundColor(getResources().getColor(R.color.white));

                        projectTypes.get(position).setSelected(false);
                        selectedTypes.remove(i);
                        selectedAdapter.notifyDataChanged();
                        return;
                    }
                }

                //如果已选择集合数量已达五个，则不让添加
                if (selectedTypes.size() == 5) {
                    // Adds stop once the list holds exactly five. Un-picking still works at the
                    // limit, because that path returns above.
                    ToastUtil.showToast("最多只能选5个");
                    return;
                }

                //将该项目类型添加到已选择集合
                if (projectTypes.get(position).isSelected()) {
                    projectTypeText.setBackgroundColor(getResources().getColor(R.color.white));
                    projectTypes.get(position).setSelected(false);
                } else {
                    projectTypeText.setBackgroundColor(getResources().getColor(R.color.light_gray));
                    projectTypes.get(position).setSelected(true);
                }

                // contains keeps the same bean from being added twice. The bean is added whichever
                // way its flag was flipped above.
                if (!selectedTypes.contains(projectTypes.get(position))) {
                    selectedTypes.add(projectTypes.get(position));
                    selectedAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Only a non-null pro_list replaces the default empty list and turns firstLoad off.
        if (extras.getSerializable("pro_list") != null) {
            selectedTypes = (List<ProTypeModel.DataBean.ListBean>) extras.getSerializable("pro_list");
            firstLoad = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);

        // Wraps the ll_layout view and shows loading until a load callback replaces that state.
        stateLayout = StatusLayoutHelper.create(findViewById(R.id.ll_layout), new StatusLayoutCallback() {

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onRetry(View v) {
            }
        });
        stateLayout.showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
