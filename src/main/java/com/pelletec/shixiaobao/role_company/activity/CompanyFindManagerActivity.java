/*
 * A company user fills in and publishes a posting that seeks a project contractor, either as a new
 * post or by editing one passed in the "model" extra. handleIntentExtras reads that extra and
 * builds the two date pickers and the standard label/value lists; initViews then binds the views
 * and calls fillForm, which reads those lists, so handleIntentExtras has to run first. Fields are
 * filled in four ways: child activities started for result under request codes 100 to 600, the day
 * and month pickers routed through pickerTarget, a bottom popup for the standard, and the second
 * phone input. Publishing checks the network, validates the visible labels, copies labels and
 * cached fields into a DataBean, sends it as UTF-8 Gson JSON, and finishes on status 200. Back
 * navigation closes an open picker first and asks for confirmation when any editable field has
 * text.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.activity.EditTextActivity;
import com.pelletec.shixiaobao.activity.RoleChooseProjectActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.DebugConfig;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.picker.DatePickerDialog;
import com.pelletec.shixiaobao.library.view.picker.OptionsPickerDialog;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyPublishList;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectTypeChooseActivity;
import com.pelletec.shixiaobao.role_group.model.ProjectNameListBean;

import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own text watcher for the second phone input, its own click listener for
 * every tappable field, and the single date listener shared by both pickers.
 */
public class CompanyFindManagerActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TimePickerView.OnTimeSelectListener {
    private TextView projectNameView;
    private TextView addressView;
    private TextView projectTypeView;
    private TextView standardView;
    private TextView areaView;
    private TextView startProjectTimeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView describeView;
    private TextView contactView;
    private TextView constructUnitView;
    private TextView phone1View;
    private EditText phone2Input;

    /**
     * Comes from the edit bean, from a selected project, or from the type chooser; it is -1 when
     * the chooser returns no "ProType" extra.
     */
    private int projectTypeId;//工程类型Id
    /**
     * Sent as startTime on submit. It stays 0 in a new post until the day picker or a selected
     * project sets it.
     */
    private long projectStartMillis;
    /**
     * Holds the city picker's "code", the edit bean's city code, or "province,city" built from a
     * selected project.
     */
    private String areaCode;
    /**
     * A null Date means no time limit was chosen. submitPublish sends a limit only when its Date
     * is non-null, and both Dates feed the start-before-end checks.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Kept in step with startDate and endDate. The millis are what is sent, and the Dates are what
     * is compared.
     */
    private long startTimeLimitMillis;
    private long endTimeLimitMillis;
    private String projectTypeName;//工程类型

    /**
     * standardLabels and standardValues are parallel lists, so one index maps a label to its enum
     * value. For example, index 1 maps "优良" to "BETTER".
     */
    private ArrayList<String> standardLabels;//工程标准
    private ArrayList<String> standardValues;
    /**
     * Sent as projectStandardEnum. In a new post it stays null until the popup or a locked project
     * sets it.
     */
    private String projectStateEnum;

    /**
     * These four names and codes are sent as they stand. Choosing a free-typed project name clears
     * both codes, and editing the construct unit text replaces only its name.
     */
    private String constructUnitName;// 建设单位
    private String constructUnitCode; //建设单位Code
    private String constructionUnitName; //施工单位
    private String constructionUnitCode;//施工单位Code


    private OptionsPickerDialog pickerDialog;

    private DatePickerDialog dayDatePicker;
    private DatePickerDialog monthDatePicker;
    /**
     * onClick sets this before showing a picker, and onTimeSelect reads it, because both pickers
     * report to the same listener.
     */
    private int pickerTarget;//1开工日期，2开始时间，3结束时间


    //编辑
    private CompanyPublishList.Bean.DataBean editingBean;
    /**
     * Set from request 300. setProjectFieldsLocked(true) reads it, so it must be non-null whenever
     * that call is made.
     */
    private ProjectNameListBean.DataBean selectedProject;

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_contractor;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Without this extra, editingBean stays null and the screen works as a new post: no id is
        // sent and no result is returned.
        if (getIntent().getSerializableExtra("model") != null) {
            editingBean = (CompanyPublishList.Bean.DataBean) getIntent().getSerializableExtra("model");
            Logger.error(editingBean.toString());
        }
        // Day granularity is used for the project start date, and year-month granularity for the
        // two time limits. Both pickers deliver to onTimeSelect.
        dayDatePicker = new DatePickerDialog(this, TimePickerView.Type.YEAR_MONTH_DAY);
        monthDatePicker = new DatePickerDialog(this, TimePickerView.Type.YEAR_MONTH);
        dayDatePicker.setOutSideCancelable(true);
        monthDatePicker.setOutSideCancelable(true);
        dayDatePicker.setOnDateSelectedListener(this);
        monthDatePicker.setOnDateSelectedListener(this);
        // The labels and values must keep the same order and length, because fillForm and
        // setProjectFieldsLocked read both lists with the same index.
        standardLabels = new ArrayList<>();
        standardLabels.add("普通");
        standardLabels.add("优良");
        standardLabels.add("创杯");

        standardValues = new ArrayList<>();
        standardValues.add("GOOD");
        standardValues.add("BETTER");
        standardValues.add("BEST");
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
        // The top-bar back button follows the same rule as the hardware back key: it confirms when
        // hasUnsavedInput is true, and otherwise finishes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedInput()) {
                    showLeaveDialog();
                } else {
                    CompanyFindManagerActivity.this.finish();
                }
            }
        });
        pickerDialog = new OptionsPickerDialog<>(this);
        pickerDialog.setOutSideCancelable(true);
        ((RelativeLayout) findViewById(R.id.rl_project_name)).setOnClickListener(this);
        projectNameView = (TextView) findViewById(R.id.tv_project_name);

        addressView = (TextView) findViewById(R.id.tv_address_detial);
        addressView.setOnClickListener(this);

        constructUnitView = (TextView) findViewById(R.id.tv_constructUnit);
        constructUnitView.setOnClickListener(this);
        startProjectTimeView = (TextView) findViewById(R.id.tv_start_project_time);
        startProjectTimeView.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        endTimeView.setOnClickListener(this);

        projectTypeView = (TextView) findViewById(R.id.tv_project_type);
        projectTypeView.setOnClickListener(this);
        standardView = (TextView) findViewById(R.id.tv_project_standard);
        standardView.setOnClickListener(this);
        areaView = (TextView) findViewById(R.id.tv_area);
        areaView.setOnClickListener(this);

        contactView = (TextView) findViewById(R.id.tv_contact);
        phone1View = (TextView) findViewById(R.id.tv_phone1);
        phone2Input = (EditText) findViewById(R.id.et_phone2);
        phone2Input.addTextChangedListener(this);
        describeView = (TextView) findViewById(R.id.tv_describe);
        ((RelativeLayout) findViewById(R.id.rl_describe)).setOnClickListener(this);
        ((Button) findViewById(R.id.iv_publish)).setOnClickListener(this);

        // editingBean is null for a new post, which selects the prefill branch of fillForm.
        fillForm(editingBean);
    }

    /**
     * For a new post, only the contact and first phone are prefilled from SpUtils. For an edit,
     * each bean field is copied into its label and cached field. Null text fields keep the label
     * empty, but the unit names and codes are copied even when null.
     */
    private void fillForm(CompanyPublishList.Bean.DataBean bean) {
        titleText.setText("发布招项目承包人信息");
        if (bean == null) {
            contactView.setText(SpUtils.getInstance(this).getString("companyName"));
            // In debug builds an empty saved company name is replaced by a placeholder, so the
            // contact label is never blank while testing.
            if (DebugConfig.DEBUG && TextUtils.isEmpty(contactView.getText().toString())) {
                contactView.setText("测试公司");
            }
            phone1View.setText(SpUtils.getInstance(this).getString("user_phone"));
        } else {
            if (bean.getContact() != null) {
                contactView.setText(bean.getContact());
            } else {
                contactView.setText(SpUtils.getInstance(this).getString("companyName"));
            }
            if (bean.getPhone1() != null) {
                phone1View.setText(bean.getPhone1());
            } else {
                phone1View.setText(SpUtils.getInstance(this).getString("phone"));
            }
            if (bean.getPhone2() != null) {
                phone2Input.setText(bean.getPhone2());
                // The colour change marks text that came from data rather than a hint.
                phone2Input.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
            }
            if (bean.getConstructUnit() != null) {
                constructUnitView.setText(bean.getConstructUnit());
                constructUnitView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
            }
            constructUnitName = bean.getConstructUnit();  // 建设单位
            constructUnitCode = bean.getConstructUnitCode(); //建设单位Code
            constructionUnitName = bean.getConstructionUnit(); //施工单位
            constructionUnitCode = bean.getConstructionUnitCode();
            // In edit mode the dates are stored both as millis (sent on submit) and as Date
            // objects (used for range checks). A time limit of 0 is none: no text and no Date.
            projectStartMillis = bean.getStartTime();
            startProjectTimeView.setText(DateUtils.formatDate(bean.getStartTime()));
            startTimeLimitMillis = bean.getTimeLimitStart();
            startTimeView.setText(bean.getTimeLimitStart() == 0 ? "" : DateUtils.formatYearMonth(bean.getTimeLimitStart()));
            startDate = bean.getTimeLimitStart() == 0 ? null : new Date(bean.getTimeLimitStart());
            endTimeLimitMillis = bean.getTimeLimitEnd();
            endTimeView.setText(bean.getTimeLimitEnd() == 0 ? "" : DateUtils.formatYearMonth(bean.getTimeLimitEnd()));
            endDate = bean.getTimeLimitEnd() == 0 ? null : new Date(bean.getTimeLimitEnd());
            if (bean.getPublishExplain() != null) {
                describeView.setText(bean.getPublishExplain());
            }
            if (bean.getProjectName() != null) {
                projectNameView.setText(bean.getProjectName());
            }
            if (bean.getProjectTypeName() != null) {
                projectTypeName = bean.getProjectTypeName();
                projectTypeView.setText(bean.getProjectTypeName());
            }
            projectTypeId = bean.getProjectTypeId();
            if (bean.getProjectAddress() != null) {
                addressView.setText(bean.getProjectAddress());
            }

            if (bean.getCityName() != null) {
                areaView.setText(bean.getCityName());
            }
            if (bean.getCityCode() != null) {
                areaCode = bean.getCityCode();
            }
            // The bean holds the label, not the enum. For example, "优良" gives index 1, so the enum
            // is "BETTER"; a null or unknown label gives -1 and falls back to "普通"/"GOOD".
            int valueIndex = standardLabels.indexOf(bean.getProjectState());
            if (valueIndex != -1) {
                // The catch covers a value list shorter than the label list and falls back to the
                // first entry.
                try {
                    projectStateEnum = standardValues.get(valueIndex);
                    standardView.setText(standardLabels.get(valueIndex));
                } catch (IndexOutOfBoundsException e) {
                    projectStateEnum = standardValues.get(0);
                    standardView.setText(standardLabels.get(0));
                    Logger.error("index out of bounds");
                }

            } else {
                projectStateEnum = standardValues.get(0);
                standardView.setText(standardLabels.get(0));
            }

        }
    }

    /**
     * Checks run in a fixed order and show only the first failing message. They test the visible
     * label text rather than the cached fields. The time limits are optional, and they are
     * compared only when both are set.
     */
    private void validateAndPublish() {
        if (TextUtils.isEmpty(projectNameView.getText().toString())) {
            ToastUtil.showToast("项目名称必填");
        } else if (TextUtils.isEmpty(projectTypeView.getText().toString())) {
            ToastUtil.showToast("工程类别必填");
        } else if (TextUtils.isEmpty(constructUnitView.getText().toString())) {
            ToastUtil.showToast("建设单位必填");
        } else if (TextUtils.isEmpty(standardView.getText().toString())) {
            ToastUtil.showToast("工程标准必填");
        } else if (TextUtils.isEmpty(areaView.getText().toString())) {
            ToastUtil.showToast("工程地区必填");
        } else if (TextUtils.isEmpty(addressView.getText().toString())) {
            ToastUtil.showToast("详细地址必填");
        } else if (TextUtils.isEmpty(startProjectTimeView.getText().toString())) {
            ToastUtil.showToast("开工日期必填");
        } else if (endDate != null && (startDate != null && !endDate.after(startDate))) {
            ToastUtil.showToast("项目结束时间不能早于开始时间");
        } else {
            submitPublish();
        }
    }

    /**
     * A fresh bean is built each time instead of reusing editingBean, so only the fields set here
     * are sent. The boolean argument tells the API whether this is an edit.
     */
    private void submitPublish() {
        CompanyPublishList.Bean.DataBean bean = new CompanyPublishList.Bean.DataBean();
        if (editingBean != null) {
            // The id is copied only in edit mode, which ties the submission to the existing post.
            bean.setId(editingBean.getId());
        }
        bean.setProjectAddress(addressView.getText().toString());
        bean.setCityCode(areaCode);
        bean.setCityName(areaView.getText().toString());
        // A limit is sent only when a Date exists, so an edit whose stored limit was 0 still sends
        // no limit.
        if (startDate != null) {
            bean.setTimeLimitStart(startTimeLimitMillis);
        }
        if (endDate != null) {
            bean.setTimeLimitEnd(endTimeLimitMillis);
        }
        bean.setStartTime(projectStartMillis);
        bean.setConstructUnit(constructUnitName);
        bean.setConstructUnitCode(constructUnitCode);
        bean.setConstructionUnit(constructionUnitName);
        bean.setConstructionUnitCode(constructionUnitCode);
        bean.setProjectStandardEnum(projectStateEnum);
        bean.setContact(contactView.getText().toString());
        bean.setPhone1(phone1View.getText().toString());
        // Optional text is set only when non-empty, so an empty second phone or description stays
        // null in the bean instead of becoming "".
        if (!TextUtils.isEmpty(phone2Input.getText().toString())) {
            bean.setPhone2(phone2Input.getText().toString());
        }
        bean.setProjectName(projectNameView.getText().toString());
        bean.setProjectTypeName(projectTypeName);
        bean.setProjectTypeId(projectTypeId);
        // The user code and uuid come from SpUtils and are not shown on the form.
        bean.setUserCode(SpUtils.getInstance(this).getString("userCode"));
        bean.setUuid(SpUtils.getInstance(this).getString("uuid"));
        if (!TextUtils.isEmpty(describeView.getText().toString())) {
            bean.setPublishExplain(describeView.getText().toString());
        }
        Logger.error(bean.toString());
        showProgressDialog("正在发布");
        // The JSON is encoded as UTF-8 bytes so the Chinese labels are sent intact.
        String body = GsonUtils.toJson(bean);
        ShixiaobaoApi2.submitCompanyProject(this, (editingBean != null), body.getBytes(Encoding.UTF_8), new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The cast assumes this callback always delivers a PublishModel.
                handlePublishResponse((PublishModel) o);
            }

            public void handlePublishResponse(PublishModel model) {
                dismissDialog();
                // Status 200 finishes the screen. Status 403 goes to onTokenExpired. Any other
                // status goes to handleEventDone and the server message is shown. The progress
                // dialog is dismissed first in every case.
                if (model.getStatus() == 200) {
                    ToastUtil.showToast("发布成功");
                    if (editingBean != null) {
                        Intent intent = new Intent();
                        // The list position it came with goes back, so the caller drops that row.
                        intent.putExtra("position", getIntent().getIntExtra("position", 0));
                        // A new post finishes without setResult, so the caller sees only an edit
                        // as RESULT_OK.
                        setResult(RESULT_OK, intent);
                    }
                    CompanyFindManagerActivity.this.finish();
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // A transport failure closes the progress dialog and passes the error code to
                // handleEvent. No toast is shown here.
                dismissDialog();
                Logger.error(e.getMessage());
                handleEvent(e.getCode());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String areaName = data.getStringExtra("address");
            // An empty address clears the label but keeps the previous areaCode. Validation then
            // fails on the empty label, not on the code.
            if (!TextUtils.isEmpty(areaName)) {
                areaView.setText(areaName);
                areaCode = data.getStringExtra("code");
            } else {
                areaView.setText("");
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            String describe = data.getStringExtra("Content");
            describeView.setText(describe);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            selectedProject = (ProjectNameListBean.DataBean)data.getSerializableExtra("project_bean");
            // A project picked from the list fills the related fields and locks them. A null bean
            // means the user typed a free name, so the codes are cleared and the dependent labels
            // are emptied and unlocked.
            if (selectedProject != null) {
                Logger.error(selectedProject.toString());
                projectNameView.setText(selectedProject.getProjectName());
                projectNameView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                projectTypeName = selectedProject.getProjectTypeName();
                // The project's start date replaces any picked one. It is then locked, because
                // setProjectFieldsLocked makes the date label unclickable.
                projectStartMillis = selectedProject.getProjectStart();
                startProjectTimeView.setText(DateUtils.formatDate(projectStartMillis));

                constructUnitName = selectedProject.getConstructUnit();
                constructUnitCode = selectedProject.getConstructUnitCode();
                constructionUnitName = selectedProject.getConstructionUnit();
                constructionUnitCode = selectedProject.getConstructUserCode();

                // The cached fields set above are assigned before this call, which then overwrites
                // type, unit text, standard, area and address from selectedProject.
                setProjectFieldsLocked(true);
            } else {
                String name = data.getStringExtra("project_name");
                constructUnitCode = null;
                constructionUnitCode = null;
                setProjectFieldsLocked(false);
                // The name is set after unlocking because setProjectFieldsLocked(false) clears
                // only the dependent labels, not the project name.
                projectNameView.setText(name);
            }

        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            String ProName = data.getStringExtra("ProName");
            // A missing "ProType" extra gives -1, which is then sent as the type id.
            projectTypeId = data.getIntExtra("ProType", -1);
            projectTypeName = data.getStringExtra("ProName");
            projectTypeView.setText(ProName);

        } else if (requestCode == 500 && resultCode == RESULT_OK) {
            setTextFromResult(data, constructUnitView);
            // Only the construct unit's name is replaced. Its code keeps whatever a selected
            // project or the edit bean set.
            constructUnitName = data.getStringExtra("Content");
        } else if (requestCode == 600 && resultCode == RESULT_OK) {
            // Only the label changes here; submitPublish reads the address back from this label.
            setTextFromResult(data, addressView);
        }
    }

    /**
     * Both editor results use the same "Content" key, so one helper serves the construct unit, the
     * address and the description.
     */
    private void setTextFromResult(Intent data, TextView target) {
        target.setText(data.getStringExtra("Content"));
    }

    /**
     * Locking disables taps on the fields that come from a project and fills them from
     * selectedProject. Unlocking re-enables the taps and clears those labels, but it leaves the
     * cached values such as projectTypeName, projectStartMillis and areaCode as they were.
     */
    private void setProjectFieldsLocked(boolean locked) {
        projectTypeView.setClickable(!locked);
        constructUnitView.setClickable(!locked);
        startProjectTimeView.setClickable(!locked);
        standardView.setClickable(!locked);
        startProjectTimeView.setClickable(!locked);
        areaView.setClickable(!locked);
        addressView.setClickable(!locked);

        if (locked) {
            // nullToEmpty keeps a missing value from showing as the text "null" in the label.
            projectTypeView.setText(StringUtil.nullToEmpty(selectedProject.getProjectTypeName()));
            projectTypeName = StringUtil.nullToEmpty(selectedProject.getProjectTypeName());
            projectTypeId = selectedProject.getProjectType();

            constructUnitView.setText(StringUtil.nullToEmpty(selectedProject.getConstructUnit()));

            // The project reports its standard as a label, so it is mapped through the same
            // parallel lists that fillForm uses.
            int valueIndex = standardLabels.indexOf(StringUtil.nullToEmpty(selectedProject.getEngineeringStandard()));
            if (valueIndex != -1) {
                try {
                    projectStateEnum = standardValues.get(valueIndex);
                    standardView.setText(standardLabels.get(valueIndex));
                } catch (IndexOutOfBoundsException e) {
                    Logger.error("index out of bounds");
                    projectStateEnum = standardValues.get(0);
                    standardView.setText(standardLabels.get(0));
                }

            } else {
                projectStateEnum = standardValues.get(0);
                standardView.setText(standardLabels.get(0));
            }

            addressView.setText(StringUtil.nullToEmpty(selectedProject.getProjectAddress()));
            // The province and city names are joined with no separator, for example "A" and "B"
            // give "AB". The code, by contrast, is joined with a comma.
            areaView.setText(StringUtil.nullToEmpty(selectedProject.getProvinceArea()) + StringUtil.nullToEmpty(selectedProject.getCityArea()));
            areaCode = selectedProject.getProvinceCode() + "," + selectedProject.getCityCode();
        } else {
            projectTypeView.setText("");
            constructUnitView.setText("");
            standardView.setText("");
            startProjectTimeView.setText("");
            areaView.setText("");
            addressView.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActivityStack tracks this screen from creation until onDestroy removes it.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        standardLabels.clear();
        standardValues.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a picker is showing, the back key only dismisses it, handled stays false, and super
        // is not called.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (pickerDialog != null && pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                } else if (dayDatePicker != null && dayDatePicker.isShowing()) {
                    dayDatePicker.dismiss();
                } else if (monthDatePicker != null && monthDatePicker.isShowing()) {
                    monthDatePicker.dismiss();
                } else {
                    // Returning true after showing the dialog keeps the screen open until the user
                    // confirms.
                    if (hasUnsavedInput()) {
                        showLeaveDialog();
                        handled = true;
                    } else {
                        this.finish();
                        handled = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        Intent chooseIntent = null;
        // Each field opens either a child activity, whose result arrives in onActivityResult under
        // the code passed here, or a picker or popup, which updates the field in place.
        switch (v.getId()) {
            case R.id.rl_project_name:
                chooseIntent = new Intent(this, RoleChooseProjectActivity.class);
                startActivityForResult(chooseIntent, 300);
                break;
            case R.id.tv_project_type:
                chooseIntent = new Intent(this, GroupProjectTypeChooseActivity.class);
                // The current type is passed to the chooser only when a project name is present.
                if (!TextUtils.isEmpty(projectNameView.getText().toString())) {
                    chooseIntent.putExtra("ProName", projectTypeName);
                    chooseIntent.putExtra("ProType", projectTypeId);
                }
                startActivityForResult(chooseIntent, 400);
                break;

            case R.id.tv_constructUnit: //建设单位
                chooseIntent = new Intent(this, EditTextActivity.class);
                chooseIntent.putExtra("TYPE", 11);
                // The editor gets the current text as "TEXT" only when it is non-empty. The same
                // pattern applies to the address and description editors.
                if (!TextUtils.isEmpty(constructUnitView.getText().toString())) {
                    chooseIntent.putExtra("TEXT", constructUnitView.getText().toString());
                }
                startActivityForResult(chooseIntent, 500);
                break;
            case R.id.tv_project_standard:
                showStandardPopup();
                break;
            case R.id.tv_area:
                chooseIntent = new Intent(this, CityPickActivity.class);
                chooseIntent.putExtra("number", 2);
                startActivityForResult(chooseIntent, 100);
                break;
            case R.id.tv_address_detial:
                chooseIntent = new Intent(this, EditTextActivity.class);
                chooseIntent.putExtra("TYPE", 3);
                if (!TextUtils.isEmpty(addressView.getText())) {
                    chooseIntent.putExtra("TEXT", addressView.getText().toString());
                }
                startActivityForResult(chooseIntent, 600);
                break;
            case R.id.tv_start_project_time:
                // pickerTarget is set before show() so onTimeSelect knows which field the chosen
                // date belongs to. The keyboard is hidden first so the picker is not covered.
                pickerTarget = 1;
                ActivityNavigator.hideKeyboard(this);
                dayDatePicker.show();
                break;
            case R.id.tv_end_time:
                pickerTarget = 3;
                ActivityNavigator.hideKeyboard(this);
                monthDatePicker.show();
                break;
            case R.id.tv_start_time:
                pickerTarget = 2;
                ActivityNavigator.hideKeyboard(this);
                monthDatePicker.show();
                break;

            case R.id.rl_describe:
                chooseIntent = new Intent(this, EditTextActivity.class);
                chooseIntent.putExtra("TYPE", 10);
                if (!TextUtils.isEmpty(describeView.getText().toString())) {
                    chooseIntent.putExtra("TEXT", describeView.getText().toString());
                }
                startActivityForResult(chooseIntent, 200);
                break;
            case R.id.iv_publish:
                // Validation runs only when the network is available. Without a network nothing is
                // checked and only the no-network toast appears.
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    validateAndPublish();
                } else {
                    ToastUtil.showNoNetwork();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A full-screen popup is anchored to the bottom of the root content view. It lists the three
     * standards with hard-coded labels and enum values that mirror standardLabels and
     * standardValues. Any item tap, including cancel, dismisses it.
     */
    private void showStandardPopup() {
        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        final View popupView = View.inflate(this, R.layout.pop_item, null);
        TextView tv1 = (TextView) popupView.findViewById(R.id.pop_item1);
        TextView tv2 = (TextView) popupView.findViewById(R.id.pop_item2);
        TextView tv3 = (TextView) popupView.findViewById(R.id.pop_item3);
        Button btn_cancel = (Button) popupView.findViewById(R.id.pop_item_cancelBtn);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        tv1.setText("普通");
        tv2.setText("优良");
        tv3.setText("创杯");
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        // 点击弹出内容上方的区域时关闭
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
        // These label-to-enum pairs must stay in step with the lists built in handleIntentExtras,
        // or a saved label would map to another enum when it is reloaded.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pop_item1:
                        standardView.setText("普通");
                        standardView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                        projectStateEnum = "GOOD";
                        break;
                    case R.id.pop_item2:
                        standardView.setText("优良");
                        standardView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                        projectStateEnum = "BETTER";
                        break;
                    case R.id.pop_item3:
                        standardView.setText("创杯");
                        standardView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                        projectStateEnum = "BEST";
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();

            }
        };
        tv1.setOnClickListener(listener);
        tv2.setOnClickListener(listener);
        tv3.setOnClickListener(listener);
        // The cancel button falls to the default branch, so it only dismisses and leaves the
        // standard unchanged.
        btn_cancel.setOnClickListener(listener);
        // The semi-transparent black background dims the screen behind the sheet, and setting it
        // lets the popup dismiss on outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The second phone is cleared when its trimmed text equals the first phone. s.clear() triggers
     * this method again with empty text, and the isEmpty check stops that second pass from
     * repeating the toast.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().equals(phone1View.getText().toString())) {
            ToastUtil.showToast("联系电话重复", 2000);
            s.clear();
        }
    }

    /**
     * Only the left button has a listener, and it finishes the screen. The right button and the
     * close icon leave it to the dialog to dismiss.
     */
    private void showLeaveDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowClose(true);
        builder.setTitle("温馨提醒");
        builder.setLeftText("确定离开");
        builder.setRightText("留在当前页");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                CompanyFindManagerActivity.this.finish();
            }
        });
        builder.setShowContent(true);
        builder.setContent("您正在编辑的内容还没有保存，\n确定要离开当前页面?");
        builder.create().show();
    }

    @Override
    public void onTimeSelect(Date date) {
        // Case 1, the project start date, has no range check against the time limits. Cases 2 and
        // 3 keep the start strictly before the end.
        switch (pickerTarget) {
            case 1:
                startProjectTimeView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                startProjectTimeView.setText(DateUtils.formatDate(date.getTime()));
                projectStartMillis = date.getTime();
                break;
            case 2:
                // startDate is assigned only when the pick is accepted, so a refused pick leaves
                // it, the label and startTimeLimitMillis at the earlier accepted value. A start
                // equal to the end is also refused, because before() is strict.
                if (endDate != null && !date.before(endDate)) {
                    ToastUtil.showToast("起始时间不能晚于起始时间");
                    startTimeView.setTextColor(getResources().getColor(R.color.gray_color));
                } else {
                    startTimeView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                    startTimeView.setText(DateUtils.formatYearMonth(date.getTime()));
                    startTimeLimitMillis = date.getTime();
                    startDate = date;
                }
                break;
            case 3:
                // As with the start date, endDate is assigned only when the pick is accepted. An
                // end equal to the start is refused, because after() is strict.
                if (startDate != null && !date.after(startDate)) {
                    ToastUtil.showToast("结束时间不能早于起始时间");
                } else {
                    endTimeView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
                    endTimeView.setText(DateUtils.formatYearMonth(date.getTime()));
                    endTimeLimitMillis = date.getTime();
                    endDate = date;
                }
                break;
        }
    }

    /**
     * Checks only the fields the user fills in. The contact and first phone are prefilled, so they
     * are left out and a fresh screen does not ask for confirmation. An edit that loaded a project
     * name will always ask.
     */
    private boolean hasUnsavedInput() {
        return !TextUtils.isEmpty(projectNameView.getText().toString()) ||
                !TextUtils.isEmpty(projectTypeView.getText().toString()) ||
                !TextUtils.isEmpty(constructUnitView.getText().toString()) ||
                !TextUtils.isEmpty(standardView.getText().toString()) ||
                !TextUtils.isEmpty(areaView.getText().toString()) ||
                !TextUtils.isEmpty(addressView.getText().toString()) ||
                !TextUtils.isEmpty(startProjectTimeView.getText().toString()) ||
                !TextUtils.isEmpty(startTimeView.getText().toString()) ||
                !TextUtils.isEmpty(endTimeView.getText().toString()) ||
                !TextUtils.isEmpty(describeView.getText().toString()) ||
                !TextUtils.isEmpty(phone2Input.getText().toString());
    }

}
