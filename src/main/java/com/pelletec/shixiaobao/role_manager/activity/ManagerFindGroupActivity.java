/*
 * Provides a form for publishing a new subcontracting team entry or editing an existing one, then
 * sends it to the server. handleIntentExtras reads an optional existing entry from the "model"
 * extra and builds the pickers and the parallel standard label/value lists. initViews wires the
 * views and calls fillForm, which prefills from that entry or from stored preferences. Fields are
 * then filled through child screens keyed by request codes in onActivityResult, through the date
 * pickers and through a popup. Publishing runs validateForm and then submitGroup, which serializes
 * the form and updates the entry when one was passed in, or creates a new one otherwise. Both back
 * paths ask for confirmation while hasUnsavedInput reports content.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.activity.EditTextActivity;
import com.pelletec.shixiaobao.activity.GroupTypeChooseActivity;
import com.pelletec.shixiaobao.activity.RoleChooseProjectActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog.DialogBuilder;
import com.pelletec.shixiaobao.library.view.picker.DatePickerDialog;
import com.pelletec.shixiaobao.library.view.picker.OptionsPickerDialog;
import com.pelletec.shixiaobao.library.view.antoview.AutoRadioGroup;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerPublishGroupList;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectTypeChooseActivity;
import com.pelletec.shixiaobao.role_group.model.ProjectNameListBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ManagerFindGroupActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Full-date picker for the project start date; its listener writes startTime and
     * startProTimeView.
     */
    private DatePickerDialog dayPicker;
    /**
     * Year-month picker shared by the time-limit start and end fields; pickerType decides which
     * one a selection fills.
     */
    private DatePickerDialog monthPicker;
    /**
     * Chosen time-limit bounds, null while unset; they drive the ordering checks and decide
     * whether the matching millis are sent.
     */
    private Date startDate;
    private Date endDate;
    private TextView projectNameView;
    private TextView addressView;

    private TextView standardView;
    /**
     * 1 means the time-limit start, 2 means the time-limit end; onClick sets it just before
     * showing monthPicker.
     */
    private int pickerType;
    private TextView areaView, startTimeView, startProTimeView, endTimeView, groupTypeView, contactView, phone1View, describeView;
    private EditText phone2Edit;
    private RadioButton lightRadio, heavyRadio, allRadio;
    private TextView projectTypeView;
    private TextView constructUnitView;
    private TextView constructionUnitView;
    /**
     * Millis of the time-limit bounds; submitGroup copies each one only when its Date field is
     * non-null.
     */
    private long startTimeMillis;
    private long endTimeMillis;
    /**
     * Area code from the city picker's "code" extra, from the edited entry, or built as
     * "provinceCode,cityCode" from a picked project.
     */
    private String areaCode;
    /**
     * Selection returned by the team-type chooser; it is passed back to that chooser so the
     * previous choice can be shown again.
     */
    private HashMap<String, List<String>> groupMap;
    /**
     * One of the three ENG_CATEGORY_ strings; it is kept in step with the checked radio button.
     */
    private String engCategoryEnum;
    /**
     * GOOD, BETTER or BEST, taken from stateValues at the index of the shown standard label.
     */
    private String projectStateEnum;
    private OptionsPickerDialog pickerDialog;
    /**
     * Project start in millis; it comes from the day picker, the edited entry or a picked project.
     */
    private long startTime;
    private String projectTypeName;
    /**
     * Project type id from the edited entry, the type chooser (-1 when its extra is missing) or a
     * picked project.
     */
    private int projectTypeId;
    /**
     * Parallel to stateLabels: index i of each list refers to the same standard, so both must keep
     * the same order and size.
     */
    private ArrayList<String> stateValues;
    /**
     * Project returned by the project chooser; while it is set, applyProjectSelection copies its
     * fields and locks the dependent views.
     */
    private ProjectNameListBean.DataBean selectedProject;
    private String constructUnitName;
    private String constructUnitCode;
    private String constructionUnitName;
    private String constructionUnitCode;
    private ArrayList<String> stateLabels;
    /**
     * Entry being edited, or null for a new publish; it selects update versus create and whether a
     * result is returned.
     */
    private ManagerPublishGroupList.Bean.DataBean groupBean;
    /**
     * Comma-free id string returned by the team-type chooser as "group_ids", or taken from the
     * edited entry.
     */
    private String teamTypeIds;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_find_group;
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
        return false;
    }

    @Override
    protected void initViews() {
        // The top-bar back button follows the same rule as the hardware back key: confirm while
        // input exists, otherwise close.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasUnsavedInput()) {
                    showLeaveConfirm();
                } else {
                    finish();
                }
            }
        });
        pickerDialog = new OptionsPickerDialog<>(this);
        pickerDialog.setCancelable(true);
        RelativeLayout rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
        rl_project_name.setOnClickListener(this);
        groupTypeView = (TextView) findViewById(R.id.tv_group_type);
        groupTypeView.setOnClickListener(this);
        AutoRadioGroup autoRadioGroup = (AutoRadioGroup) findViewById(R.id.rg_engCategory);
        autoRadioGroup.setOnCheckedChangeListener(this);
        lightRadio = (RadioButton) findViewById(R.id.rb_light);
        heavyRadio = (RadioButton) findViewById(R.id.rb_heavy);
        allRadio = (RadioButton) findViewById(R.id.rb_all);
        // Checking the all option and setting ENG_CATEGORY_0 keeps the radio group and
        // engCategoryEnum matched for a new entry; hasUnsavedInput treats any other checked option
        // as user input.
        allRadio.setChecked(true);
        engCategoryEnum = "ENG_CATEGORY_0";
        startProTimeView = (TextView) findViewById(R.id.tv_start_pro_time);
        startProTimeView.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        endTimeView.setOnClickListener(this);
        projectNameView = (TextView) findViewById(R.id.tv_project_name);
        addressView = (TextView) findViewById(R.id.tv_address_detial);
        addressView.setOnClickListener(this);
        constructUnitView = (TextView) findViewById(R.id.tv_constructUnit);
        constructUnitView.setOnClickListener(this);
        constructionUnitView = (TextView) findViewById(R.id.tv_constructionUnit);
        constructionUnitView.setOnClickListener(this);
        projectTypeView = (TextView) findViewById(R.id.tv_project_type);
        projectTypeView.setOnClickListener(this);
        standardView = (TextView) findViewById(R.id.tv_project_standard);
        standardView.setOnClickListener(this);
        areaView = (TextView) findViewById(R.id.tv_area);
        areaView.setOnClickListener(this);
        contactView = (TextView) findViewById(R.id.tv_group_contact);
        phone1View = (TextView) findViewById(R.id.tv_phone1);
        phone2Edit = (EditText) findViewById(R.id.et_phone2);
        phone2Edit.addTextChangedListener(this);
        describeView = (TextView) findViewById(R.id.tv_describe);
        RelativeLayout rl_describe = (RelativeLayout) findViewById(R.id.rl_describe);
        rl_describe.setOnClickListener(this);
        Button iv_publish = (Button) findViewById(R.id.iv_publish);
        iv_publish.setOnClickListener(this);
        // This runs last because fillForm writes into all of the views looked up above.
        fillForm(groupBean);
    }


    /**
     * Sets the title and fills the form: with a null entry only contact and phone come from stored
     * preferences; otherwise each non-null field of the entry is copied into its view and backing
     * field. The edit branch needs stateLabels and stateValues already built by
     * handleIntentExtras.
     */
    private void fillForm(ManagerPublishGroupList.Bean.DataBean groupBean) {
        titleText.setText("发布招分包班组信息");
        if (groupBean == null) {
            // Contact name and main phone are always prefilled, so they are not among the fields
            // that hasUnsavedInput checks.
            phone1View.setText(SpUtils.getInstance(this).getString("phone"));
            contactView.setText(SpUtils.getInstance(this).getString("realname"));
        } else {
            if (groupBean.getProjectContact() != null) {
                contactView.setText(groupBean.getProjectContact());
            } else {
                contactView.setText(SpUtils.getInstance(this).getString("realname"));
            }
            if (groupBean.getPhone1() != null) {
                phone1View.setText(groupBean.getPhone1());
            } else {
                phone1View.setText(SpUtils.getInstance(this).getString("phone"));
            }
            if (groupBean.getPhone2() != null) {
                phone2Edit.setText(groupBean.getPhone2());
            }
            if (groupBean.getTeamTypeName() != null) {
                groupTypeView.setText(groupBean.getTeamTypeName());
            }
            if (groupBean.getProjectTypeName() != null) {
                projectTypeName = groupBean.getProjectTypeName();
                projectTypeView.setText(groupBean.getProjectTypeName());
            }
            // Copied even without a type name, so an edit keeps the entry's id when the type is
            // left untouched.
            projectTypeId = groupBean.getProjectTypeId();
            if (groupBean.getConstructUnit() != null) {
                constructUnitView.setText(groupBean.getConstructUnit());
            }
            constructUnitName = groupBean.getConstructUnit();
            constructUnitCode = groupBean.getConstructUnitCode();
            if (groupBean.getConstructionUnit() != null) {
                constructionUnitView.setText(groupBean.getConstructionUnit());
            }
            constructionUnitName = groupBean.getConstructionUnit();
            constructionUnitCode = groupBean.getConstructionUnitCode();
            if (groupBean.getConstructUnit() != null) {
                constructUnitView.setText(groupBean.getConstructUnit());
            }
            constructUnitCode = groupBean.getConstructUnitCode();
            teamTypeIds = groupBean.getTeamTypeIds();
            // The project start is shown even when it is 0, unlike the time limits below, which
            // treat 0 as unset.
            startTime = groupBean.getStartTime();
            startProTimeView.setText(DateUtils.formatDate(groupBean.getStartTime()));
            // A time limit of 0 is none: no Date and no text.
            startDate = groupBean.getTimeLimitStart() == 0 ? null : new Date(groupBean.getTimeLimitStart());
            startTimeMillis = groupBean.getTimeLimitStart();
            startTimeView.setText(groupBean.getTimeLimitStart() == 0 ? "" : DateUtils.formatYearMonth(groupBean.getTimeLimitStart()));
            endDate = groupBean.getTimeLimitEnd() == 0 ? null : new Date(groupBean.getTimeLimitEnd());
            endTimeView.setText(groupBean.getTimeLimitEnd() == 0 ? "" : DateUtils.formatYearMonth(groupBean.getTimeLimitEnd()));
            endTimeMillis = groupBean.getTimeLimitEnd();
            if (groupBean.getPublishExplain() != null) {
                describeView.setText(groupBean.getPublishExplain());
            }
            if (groupBean.getProjectName() != null) {
                projectNameView.setText(groupBean.getProjectName());
            }
            if (groupBean.getCityName() != null) {
                areaView.setText(groupBean.getCityName());
            }
            areaCode = groupBean.getCityCode();
            if (groupBean.getProjectAddress() != null) {
                addressView.setText(groupBean.getProjectAddress());
            }
            // Ids 0, 1 and 2 map to the all, light and heavy options; any other id leaves the
            // initViews default of all with ENG_CATEGORY_0.
            if (groupBean.getEngCategoryId() == 0) {
                allRadio.setChecked(true);
                engCategoryEnum = "ENG_CATEGORY_0";
            } else if (groupBean.getEngCategoryId() == 1) {
                lightRadio.setChecked(true);
                engCategoryEnum = "ENG_CATEGORY_1";
            } else if (groupBean.getEngCategoryId() == 2) {
                heavyRadio.setChecked(true);
                engCategoryEnum = "ENG_CATEGORY_2";
            }
            // The entry stores the standard as a label, so its position in stateLabels picks the
            // enum; for example "优良" is index 1, which gives "BETTER". An unknown label leaves the
            // standard empty, and validateForm will then ask for it.
            int index = stateLabels.indexOf(groupBean.getProjectState());
            if (index != -1) {
              try {
                  projectStateEnum = stateValues.get(index);
                  standardView.setText(stateLabels.get(index));
              }catch (IndexOutOfBoundsException e){
                  projectStateEnum = stateValues.get(0);
                  standardView.setText(stateLabels.get(0));
                  Logger.error("index out of bounds");
              }
            }
        }
    }

    /**
     * Checks the required fields in a fixed order, shows the toast for the first one that fails
     * and stops there; only a fully valid form reaches submitGroup. The second phone, the
     * description and the time limits are optional.
     */
    private void validateForm() {
        if (TextUtils.isEmpty(projectNameView.getText().toString())) {
            ToastUtil.showToast("项目名称必填");
        } else if (TextUtils.isEmpty(projectTypeView.getText().toString())) {
            ToastUtil.showToast("工程类别必填");
        } else if (TextUtils.isEmpty(constructUnitView.getText().toString())) {
            ToastUtil.showToast("建设单位必填");
        } else if (TextUtils.isEmpty(constructionUnitView.getText().toString())) {
            ToastUtil.showToast("承建单位必填");
        } else if (TextUtils.isEmpty(standardView.getText().toString())) {
            ToastUtil.showToast("工程标准必填");
        } else if (TextUtils.isEmpty(areaView.getText().toString())) {
            ToastUtil.showToast("工程地区必填");
        } else if (TextUtils.isEmpty(addressView.getText().toString())) {
            ToastUtil.showToast("详细地址必填");
        } else if (TextUtils.isEmpty(startProTimeView.getText().toString())) {
            ToastUtil.showToast("开工日期必填");
        } else if (endDate != null && startDate != null &&!endDate.after(startDate)) {
            ToastUtil.showToast("项目结束时间不能早于开始时间");
        } else if (TextUtils.isEmpty(groupTypeView.getText().toString())) {
            ToastUtil.showToast("班组类别必填");
        } else {
            submitGroup();
        }
    }

    /**
     * Builds a fresh DataBean from the views and fields, sends it as JSON, and handles the
     * server's status in the callback.
     */
    private void submitGroup() {
        ManagerPublishGroupList.Bean.DataBean publishGroupModel = new ManagerPublishGroupList.Bean.DataBean();
        publishGroupModel.setCityCode(areaCode);
        publishGroupModel.setCityName(areaView.getText().toString());
        publishGroupModel.setProjectAddress(addressView.getText().toString());
        publishGroupModel.setProjectContact(contactView.getText().toString());
        publishGroupModel.setPhone1(phone1View.getText().toString());
        // The second phone and the description are left unset when empty rather than sent as empty
        // strings.
        if (!TextUtils.isEmpty(phone2Edit.getText().toString())) {
            publishGroupModel.setPhone2(phone2Edit.getText().toString());
        }
        publishGroupModel.setEngCategoryEnum(engCategoryEnum);
        if (!TextUtils.isEmpty(describeView.getText().toString())) {
            publishGroupModel.setPublishExplain(describeView.getText().toString());
        }
        // The contact text is sent both as the contact and as the contact name, and the contact
        // code is the stored user code.
        publishGroupModel.setProjectContactName(contactView.getText().toString());
        publishGroupModel.setProjectContactCode(SpUtils.getInstance(this).getString("userCode"));
        publishGroupModel.setProjectName(projectNameView.getText().toString());
        publishGroupModel.setProjectStateEnum(projectStateEnum);
        publishGroupModel.setProjectTypeName(projectTypeName);
        publishGroupModel.setProjectTypeId(projectTypeId);
        publishGroupModel.setStartTime(startTime);
        publishGroupModel.setTeamTypeName(groupTypeView.getText().toString());
        publishGroupModel.setTeamTypeIds(teamTypeIds);
        // Each time-limit millis value goes out only when its Date is set, so a cleared or
        // never-chosen bound is not sent as 0.
        if (startDate != null) {
            publishGroupModel.setTimeLimitStart(startTimeMillis);
        }
        if (endDate != null) {
            publishGroupModel.setTimeLimitEnd(endTimeMillis);
        }
        publishGroupModel.setConstructUnit(constructUnitName);
        publishGroupModel.setConstructUnitCode(constructUnitCode);
        publishGroupModel.setConstructionUnit(constructionUnitName);
        publishGroupModel.setConstructionUnitCode(constructionUnitCode);
        publishGroupModel.setUuid(SpUtils.getInstance(ManagerFindGroupActivity.this).getString("uuid"));
        publishGroupModel.setUserCode(SpUtils.getInstance(ManagerFindGroupActivity.this).getString("userCode"));
        // In edit mode the entry's id is carried over, which ties this submission to the existing
        // record.
        if (groupBean != null) {
            publishGroupModel.setId(groupBean.getId());
            Logger.error(publishGroupModel.toString());
        }
        Logger.error(publishGroupModel.toString());
        showProgressDialog("正在发布,请稍候....");

        // The JSON is sent as bytes encoded with Encoding.CHARSET; the boolean argument chooses
        // update when an entry was passed in.
        String json = GsonUtils.toJson(publishGroupModel);
        // an existing entry is updated, otherwise a new one is published
        ShixiaobaoApi2.submitManagerTeam(this, groupBean != null, json.getBytes(Encoding.CHARSET), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((PublishModel) data);
            }

            // Status 200 closes the screen after a success toast, 403 goes to the token-expiry
            // handling, and any other status goes to handleEventDone plus the server's message. A
            // null model only dismisses the progress dialog and leaves the form open.
            public void handleResult(PublishModel model) {
                dismissDialog();
                if (model != null) {
                    if (model.getStatus() == 200) {
                        ToastUtil.showToast("发布成功");
                        // RESULT_OK is set only when editing; a new publish finishes without
                        // setting a result.
                        if (groupBean != null) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
                Logger.error(e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //选择班组类别
            final String gNames = data.getStringExtra("group_names");
            groupTypeView.setText(gNames);
            // The map is kept only to hand back to the team-type chooser; the names and ids are
            // what get shown and sent.
            groupMap = (HashMap<String, List<String>>) data.getSerializableExtra("map");
            teamTypeIds = data.getStringExtra("group_ids");
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            final String areaName = data.getStringExtra("address");
            areaView.setText(areaName);
            // The picker returns the display name and the code separately; both are needed because
            // submitGroup sends the name and the code.
            areaCode = data.getStringExtra("code");
            Logger.error("areaName", areaName);
            Logger.error("areaCode", areaCode);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            final String describe = data.getStringExtra("Content");
            describeView.setText(describe);

        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            // A picked existing project comes back as a serialized bean; when there is none, the
            // chooser returned only a typed project name.
            selectedProject = (ProjectNameListBean.DataBean) data.getSerializableExtra("project_bean");
            if (selectedProject != null) {
                Logger.error(selectedProject.toString());
                projectNameView.setText(selectedProject.getProjectName());
                projectTypeName = selectedProject.getProjectTypeName();
                startTime = selectedProject.getProjectStart();
                startProTimeView.setText(DateUtils.formatDate(startTime));
                constructUnitName = selectedProject.getConstructUnit();
                constructUnitCode = selectedProject.getConstructUnitCode();
                constructionUnitName = selectedProject.getConstructionUnit();
                // The construction-unit code is taken from the project's getConstructUserCode
                // value.
                constructionUnitCode = selectedProject.getConstructUserCode();
                // Copies the rest of the project into the form and makes the dependent fields
                // unclickable, so they stay consistent with the project.
                applyProjectSelection(true);//不能点击
            } else {
                String projectName = data.getStringExtra("project_name");
                // A free-typed project has no unit codes, so the old ones are dropped before the
                // dependent fields are unlocked and cleared.
                constructUnitCode = null;
                constructionUnitCode = null;
                applyProjectSelection(false);//可以点击
                // The name is set after the unlock, which clears the dependent views but not
                // projectNameView.
                projectNameView.setText(projectName);
            }
        } else if (requestCode == 500 && resultCode == RESULT_OK) {
            //工程类别
            final String proNames = data.getStringExtra("ProName");
            // Name and id are stored apart from the view text because submitGroup sends the
            // fields, not the view.
            projectTypeId = data.getIntExtra("ProType", -1);
            projectTypeName = data.getStringExtra("ProName");
            projectTypeView.setText(proNames);
        } else if (requestCode == 600 && resultCode == RESULT_OK) {
            // Unit screens return their text as "Content"; both the view and the name sent by
            // submitGroup are updated.
            fillTextFromIntent(data, constructUnitView);
            constructUnitName = data.getStringExtra("Content");
        } else if (requestCode == 700 && resultCode == RESULT_OK) {
            fillTextFromIntent(data, constructionUnitView);
            constructionUnitName = data.getStringExtra("Content");
        } else if (requestCode == 800 && resultCode == RESULT_OK) {
            // Only the view is updated for the address, since submitGroup reads the address
            // directly from addressView.
            fillTextFromIntent(data, addressView);
        }
    }

    /**
     * Copies the "Content" extra from a text-edit screen into the given view.
     */
    private void fillTextFromIntent(Intent data, TextView textView) {
        String content = data.getStringExtra("Content");
        textView.setText(content);
    }

    /**
     * Locks or unlocks the fields that depend on the project choice. When locked, selectedProject
     * must be non-null; its values are copied with StringUtil.orEmpty, so null fields show as
     * empty text. When unlocked, the dependent views are cleared so the user fills them in by
     * hand.
     */
    private void applyProjectSelection(boolean locked) {
        projectTypeView.setClickable(!locked);
        constructUnitView.setClickable(!locked);
        constructionUnitView.setClickable(!locked);
        startProTimeView.setClickable(!locked);
        standardView.setClickable(!locked);
        startProTimeView.setClickable(!locked);
        areaView.setClickable(!locked);
        addressView.setClickable(!locked);
        if (locked) {
            projectTypeView.setText(StringUtil.orEmpty(selectedProject.getProjectTypeName()));
            projectTypeName =  StringUtil.orEmpty(selectedProject.getProjectTypeName());
            projectTypeId = selectedProject.getProjectType();
            constructUnitView.setText(StringUtil.orEmpty(selectedProject.getConstructUnit()));
            constructionUnitView.setText(StringUtil.orEmpty(selectedProject.getConstructionUnit()));
            standardView.setText(StringUtil.orEmpty(selectedProject.getEngineeringStandard()));
            // The project's standard label is mapped to its enum by position, for example "创杯" at
            // index 2 gives "BEST". A label not in the list still shows as text but falls back to
            // GOOD.
            int index = stateLabels.indexOf(StringUtil.orEmpty(selectedProject.getEngineeringStandard()));
            if (index != -1) {
                try{
                    projectStateEnum = stateValues.get(index);
                }catch (IndexOutOfBoundsException e){
                    Logger.error("index out of bounds");
                }
            }else {
                projectStateEnum = stateValues.get(0);
            }
            // The area text joins the province and city names with no separator, while the code
            // below joins the two codes with a comma.
            areaView.setText(StringUtil.orEmpty(selectedProject.getProvinceArea()) + StringUtil.orEmpty(selectedProject.getCityArea()));
            addressView.setText(StringUtil.orEmpty(selectedProject.getProjectAddress()));
            areaCode = selectedProject.getProvinceCode() + "," + selectedProject.getCityCode();
        } else {
            projectTypeView.setText("");
            constructUnitView.setText("");
            constructionUnitView.setText("");
            standardView.setText("");
            startProTimeView.setText("");
            areaView.setText("");
            addressView.setText("");
        }
    }

    @Override
    protected void handleIntentExtras(Bundle arguments) {
        if (getIntent().getSerializableExtra("model") != null) {
            groupBean = (ManagerPublishGroupList.Bean.DataBean) getIntent().getSerializableExtra("model");
            Logger.error(groupBean.toString());
        }
        dayPicker = new DatePickerDialog(this, TimePickerView.Type.YEAR_MONTH_DAY);
        monthPicker = new DatePickerDialog(this, TimePickerView.Type.YEAR_MONTH);
        dayPicker.setCancelable(true);
        monthPicker.setCancelable(true);
        dayPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                startProTimeView.setText(DateUtils.formatDate(date.getTime()));
                startTime = date.getTime();
            }
        });
        monthPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A start is kept only if it is strictly before a set end, and an end only if it
                // is strictly after a set start; a rejected pick leaves the previous value and
                // shows a toast. For example, with an end already set, picking a start in that
                // same month is rejected.
                switch (pickerType) {
                    case 1://起始时间
                        if (endDate == null || date.before(endDate)) {
                            startDate = date;
                            startTimeView.setText(DateUtils.formatYearMonth(date.getTime()));
                            startTimeMillis = date.getTime();
                        } else {
                            ToastUtil.showToast("起始时间不能晚于起始时间");
                        }
                        break;
                    case 2://结束时间
                        if (startDate == null || date.after(startDate)) {
                            endDate = date;
                            endTimeView.setText(DateUtils.formatYearMonth(date.getTime()));
                            endTimeMillis = date.getTime();
                        } else {
                            ToastUtil.showToast("结束时间不能早于起始时间");
                        }
                        break;
                }

            }
        });
        // Order matters: position i pairs label i with value i, and it matches the fixed options
        // and enums used in showStandardPopup.
        stateLabels = new ArrayList<>();
        stateLabels.add("普通");
        stateLabels.add("优良");
        stateLabels.add("创杯");
        stateValues = new ArrayList<>();
        stateValues.add("GOOD");
        stateValues.add("BETTER");
        stateValues.add("BEST");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is registered on the shared ActivityStack for its lifetime and removed in
        // onDestroy.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        stateLabels.clear();
        stateValues.clear();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rb_all:
                engCategoryEnum = "ENG_CATEGORY_0";
                break;
            case R.id.rb_light:
                engCategoryEnum = "ENG_CATEGORY_1";
                break;
            case R.id.rb_heavy:
                engCategoryEnum = "ENG_CATEGORY_2";
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (pickerDialog != null && pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                    handled = false;
                } else if (dayPicker != null && dayPicker.isShowing()) {
                    dayPicker.dismiss();
                    handled = false;
                } else if (monthPicker != null && monthPicker.isShowing()) {
                    monthPicker.dismiss();
                    handled = false;
                } else {
                    if (hasUnsavedInput()) {
                        showLeaveConfirm();
                        handled = true;
                    } else {
                        finish();
                        handled = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Builds the leave prompt; only the left button has a listener here, and it finishes the
     * screen and discards the form.
     */
    private void showLeaveConfirm() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setShowClose(true);
        builder.setTitle("温馨提醒");
        builder.setLeftText("确定离开");
        builder.setRightText("留在当前页");
        builder.setLeftListener(new DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        builder.setShowContent(true);
        builder.setContent("您正在编辑的内容还没有保存，\n确定要离开当前页面?");
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_project_name:
                Intent intent1 = new Intent(this, RoleChooseProjectActivity.class);
                startActivityForResult(intent1, 400);
                break;
            case R.id.tv_project_type:
                Intent intent2 = new Intent(this, GroupProjectTypeChooseActivity.class);
                if (!TextUtils.isEmpty(projectTypeView.getText().toString())) {
                    intent2.putExtra("ProName", projectTypeName);
                    intent2.putExtra("ProType", projectTypeId);
                }
                startActivityForResult(intent2, 500);
                break;
            case R.id.tv_constructUnit:
                Intent intent3 = new Intent(this, EditTextActivity.class);
                intent3.putExtra("TYPE", 11);
                if (!TextUtils.isEmpty(constructUnitView.getText().toString())) {
                    intent3.putExtra("TEXT", constructUnitView.getText().toString());
                }
                startActivityForResult(intent3, 600);
                break;
            case R.id.tv_project_standard:
                showStandardPopup();
                break;
            case R.id.tv_area:
                Intent intent4 = new Intent(this, CityPickActivity.class);
                startActivityForResult(intent4, 200);
                break;
            case R.id.tv_address_detial:
                Intent intent5 = new Intent(this, EditTextActivity.class);
                intent5.putExtra("TYPE", 3);
                if (!TextUtils.isEmpty(addressView.getText())) {
                    intent5.putExtra("TEXT", addressView.getText().toString());
                }
                startActivityForResult(intent5, 800);
                break;
            case R.id.tv_end_time:
                // pickerType has to be set before show() because the shared monthPicker's listener
                // reads it when a month is chosen.
                pickerType = 2;
                ActivityNavigator.hideSoftInput(this);
                monthPicker.show();
                break;
            case R.id.tv_start_time:
                pickerType = 1;
                ActivityNavigator.hideSoftInput(this);
                monthPicker.show();
                break;
            case R.id.rl_describe:
                Intent intent6 = new Intent(this, EditTextActivity.class);
                intent6.putExtra("TYPE", 10);
                if (!TextUtils.isEmpty(describeView.getText().toString())) {
                    intent6.putExtra("TEXT", describeView.getText().toString());
                }
                startActivityForResult(intent6, 300);
                break;
            case R.id.iv_publish:
                // The network check comes before validation, so offline taps show the no-network
                // toast even when the form is incomplete.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showNoNetwork();
                } else {
                    validateForm();
                }
                break;
            case R.id.tv_group_type:
                Intent intent7 = new Intent(this, GroupTypeChooseActivity.class);
                intent7.putExtra("from", 1);
                if (groupMap != null && groupMap.size() > 0) {
                    intent7.putExtra("map", groupMap);
                }
                startActivityForResult(intent7, 100);
                break;
            case R.id.tv_constructionUnit:
                Intent intent8 = new Intent(this, EditTextActivity.class);
                intent8.putExtra("TYPE", 12);
                if (!TextUtils.isEmpty(constructionUnitView.getText().toString())) {
                    intent8.putExtra("TEXT", constructionUnitView.getText().toString());
                }
                startActivityForResult(intent8, 700);
                break;
            case R.id.tv_start_pro_time:
                ActivityNavigator.hideSoftInput(this);
                dayPicker.show();
                break;
        }
    }

    /**
     * Shows a full-screen bottom popup with the three standard options and a cancel button,
     * anchored to the first child of the content root.
     */
    private void showStandardPopup() {
        View parent = ((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0);

        final View popupView = View.inflate(this, R.layout.pop_item, null);
        TextView pop_item1 = (TextView) popupView.findViewById(R.id.pop_item1);
        TextView pop_item2 = (TextView) popupView.findViewById(R.id.pop_item2);
        TextView pop_item3 = (TextView) popupView.findViewById(R.id.pop_item3);
        Button pop_item_cancelBtn = (Button) popupView.findViewById(R.id.pop_item_cancelBtn);
        //屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        pop_item1.setText("普通");
        pop_item2.setText("优良");
        pop_item3.setText("创杯");
        final PopupWindow popupWindow = new PopupWindow(popupView, screenWidth,
                screenHeight);


        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setClippingEnabled(false);
        // Focusable makes the popup take touches and key events while it is shown, and outside
        // touches are turned off because the window already covers the whole screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // The popup covers the screen, so a release above the visible options panel (a y less than
        // pop_layout's top) counts as a tap outside and dismisses it. Returning true consumes
        // every touch on the backdrop.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = popupView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // Each option sets the label and the enum that stateLabels and stateValues pair together.
        // The cancel button reaches the default case, and every click dismisses the popup.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.pop_item1:
                        standardView.setText("普通");
                        projectStateEnum = "GOOD";
                        break;
                    case R.id.pop_item2:
                        standardView.setText("优良");
                        projectStateEnum = "BETTER";
                        break;
                    case R.id.pop_item3:
                        standardView.setText("创杯");
                        projectStateEnum = "BEST";
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };
        pop_item1.setOnClickListener(listener);
        pop_item2.setOnClickListener(listener);
        pop_item3.setOnClickListener(listener);
        pop_item_cancelBtn.setOnClickListener(listener);
        // 0x80000000 is black at alpha 0x80 (about 50%), which gives the full-screen window its
        // dimmed backdrop.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Gravity.BOTTOM with zero offsets pins the full-size window to the bottom of the parent's
        // window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString().trim())) {
            if (editable.toString().trim().equals(phone1View.getText().toString())) {
                ToastUtil.showToast("联系电话重复", 2000);
                editable.clear();
            }
        }

    }


    /**
     * Reports true if any user-editable field has text or the engineering category is not the
     * default all option. In edit mode the prefilled fields count, so leaving an edited entry
     * always asks for confirmation.
     */
    private boolean hasUnsavedInput() {
        if (!TextUtils.isEmpty(projectNameView.getText().toString())) return true;
        if (!TextUtils.isEmpty(projectTypeView.getText().toString())) return true;
        if (!TextUtils.isEmpty(constructUnitView.getText().toString())) return true;
        if (!TextUtils.isEmpty(constructionUnitView.getText().toString())) return true;
        if (!TextUtils.isEmpty(standardView.getText().toString())) return true;
        if (!TextUtils.isEmpty(areaView.getText().toString())) return true;
        if (!TextUtils.isEmpty(addressView.getText().toString())) return true;
        if (!TextUtils.isEmpty(startProTimeView.getText().toString())) return true;
        if (!TextUtils.isEmpty(startTimeView.getText().toString())) return true;
        if (!TextUtils.isEmpty(endTimeView.getText().toString())) return true;
        if (!TextUtils.isEmpty(groupTypeView.getText().toString())) return true;
        if (!allRadio.isChecked()) return true;
        if (!TextUtils.isEmpty(phone2Edit.getText().toString())) return true;
        if (!TextUtils.isEmpty(describeView.getText().toString())) return true;
        return false;
    }
}
