/*
 * Runs a form that creates or edits a team's worker-recruitment post. onClick opens a picker or
 * text-entry screen for each field, each with its own request code. onActivityResult writes each
 * returned value into a view and into a matching id or code field. Choosing a listed project fills
 * in and locks the project fields. Publishing runs validateAndPublish, which stops at the first
 * missing or malformed field, then publish turns all fields into JSON and submits it, as an edit
 * when a model was passed in; leaving with anything entered asks for confirmation.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.ChangePhoneActivity;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.activity.EditTextActivity;
import com.pelletec.shixiaobao.activity.GroupTypeChooseActivity;
import com.pelletec.shixiaobao.activity.WorkerTypeChooseActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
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
import com.pelletec.shixiaobao.library.view.antoview.AutoRadioGroup;
import com.pelletec.shixiaobao.model.model_group.receive.GroupPublishWorkerDetail;
import com.pelletec.shixiaobao.model.other.ProTypeModel;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.model.GroupProject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click, radio-group and text listener for its own views, so onClick, onCheckedChanged
 * and afterTextChanged dispatch on view ids or the single watched field rather than on separate
 * listener objects.
 */
public class GroupFindWorkerActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Picked values are shown in these views, and validation reads their text, so a view whose
     * text is cleared makes its field count as missing.
     */
    private TextView workTypeView, groupTypeView, phoneView, projectTypeView, areaView, addressView, stageView, startTimeView,
            projectNameView, contractView, chargeView, affiliatedView;
    /**
     * phone2Input is the optional second phone; needNumInput and wagesInput are parsed as numbers
     * in publish only after validateAndPublish has checked them.
     */
    private EditText phone2Input, needNumInput, wagesInput;
    private RadioButton allPayButton, monthPayButton, dayPayButton;
    /**
     * Only consulted by onKeyDown, where a showing picker is dismissed before the back key is
     * handled any further.
     */
    private OptionsPickerDialog dialog;
    /**
     * True after a chosen project has other than exactly one affiliated unit; tapping the
     * affiliated view then opens the list chooser instead of free text entry.
     */
    private boolean affiliatedMultiple = false;
    /**
     * Name and code pairs copied from the chosen project's affiliated units and handed to the
     * chooser started with request code 1200; rebuilt on each such project choice.
     */
    private ArrayList<GroupAffiliatChooseActivity.AffModel> affiliatedOptions = new ArrayList<>();

    /**
     * Ids and codes posted alongside the visible text; settleTypeEnum holds "ALL", "DAILY" or
     * "MONTHLY" and starts as "ALL" in initViews.
     */
    private String teamTypeId,
            cityCode, workTypeId, workTypeName, constructionUnitCode, managerUserCode,
            affiliatedCode, settleTypeEnum, projectTypeName;
    private ArrayList<ProTypeModel.DataBean.ListBean> proTypes = new ArrayList<>();
    /**
     * Set from the project-type chooser (-1 when the result has no value), from a chosen project,
     * or from the edited post.
     */
    private int projectTypeId;
    /**
     * Start date in epoch milliseconds, from Date.getTime in the picker or from the edited or
     * chosen project, and sent unchanged with the post.
     */
    private long projectStartTime;
    /**
     * Built in onCreate and shown when the start-time view is tapped.
     */
    private DatePickerDialog datePicker;

    /**
     * Non-null only when the intent carried a "model" extra; it switches the title, pre-fills the
     * form, marks the submit as an edit and supplies the id written into the payload.
     */
    private GroupPublishWorkerDetail.GroupPublishWorkerDetailModel editModel;
    private AutoRadioGroup payWayGroup;
    /**
     * Last project picked from the list; setProjectLocked(true) reads it, so it must be assigned
     * before that call.
     */
    private GroupProject.DataBean selectedProject;
    /**
     * Construction unit name and code are only sent when a listed project supplied them; choosing
     * a typed project name resets both to null.
     */
    private String constructionUnit;
    private String affiliatedUnitsName;
    @Override
    public int getLayoutId() {
        return R.layout.activity_group_find_worker;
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

    /**
     * Wires every view, seeds the main phone and the person in charge from stored preferences,
     * defaults the pay method to the all-at-once option, then fills the form from editModel when
     * there is one.
     */
    @Override
    protected void initViews() {
        // The top-bar back button follows the same rule as the hardware back key: it prompts only
        // when hasInput reports something entered.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInput()) confirmLeave();
                else finish();
            }
        });
        dialog = new OptionsPickerDialog<>(this);
        workTypeView = (TextView) findViewById(R.id.tv_work_type);
        groupTypeView = (TextView) findViewById(R.id.tv_group_type);
        phoneView = (TextView) findViewById(R.id.tv_phone1);
        // The stored phone here and the stored name below are pre-filled, which is why hasInput
        // does not look at phoneView or chargeView.
        phoneView.setText(SpUtils.getInstance(this).getString("phone"));
        projectTypeView = (TextView) findViewById(R.id.tv_project_type);
        affiliatedView = (TextView) findViewById(R.id.tv_affiliated);
        needNumInput = (EditText) findViewById(R.id.et_need_num);
        wagesInput = (EditText) findViewById(R.id.et_money);
        addressView = (TextView) findViewById(R.id.tv_address_detial);
        stageView = (TextView) findViewById(R.id.tv_worker_stage);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        projectNameView = (TextView) findViewById(R.id.tv_project_name);
        contractView = (TextView) findViewById(R.id.tv_contract);
        phone2Input = (EditText) findViewById(R.id.et_phone2);
        // Hooks afterTextChanged, which clears this field whenever it repeats the main phone.
        phone2Input.addTextChangedListener(this);
        chargeView = (TextView) findViewById(R.id.tv_group_charge);
        chargeView.setText(SpUtils.getInstance(this).getString("realname"));
        areaView = (TextView) findViewById(R.id.tv_area);
        Button btn_publish = (Button) findViewById(R.id.iv_publish);
        btn_publish.setOnClickListener(this);
        payWayGroup = (AutoRadioGroup) findViewById(R.id.rg_pay_way);
        payWayGroup.setOnCheckedChangeListener(this);
        allPayButton = (RadioButton) findViewById(R.id.rb_all_pay);
        monthPayButton = (RadioButton) findViewById(R.id.rb_month_pay);
        dayPayButton = (RadioButton) findViewById(R.id.rb_day_pay);
        // The radio button and settleTypeEnum are set together so the stored value matches the
        // visible choice before any change event arrives.
        allPayButton.setChecked(true);
        settleTypeEnum = "ALL";
        ((RelativeLayout) findViewById(R.id.rl_worker_type)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_group_type)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_project_name)).setOnClickListener(this);
        needNumInput.setOnClickListener(this);
        wagesInput.setOnClickListener(this);
        areaView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        stageView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        phone2Input.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        projectTypeView.setOnClickListener(this);
        contractView.setOnClickListener(this);
        affiliatedView.setOnClickListener(this);
        // With a null editModel this only sets the new-post title.
        fillForm(editModel);

    }

    /**
     * Copies an existing post into the views and their id fields; text fields are only overwritten
     * for non-null values, so anything set by initViews stays otherwise. Numbers are written as
     * text with +"", so a need count of 3 shows as "3" and a wage of 120.5 as "120.5".
     */
    private void fillForm(GroupPublishWorkerDetail.GroupPublishWorkerDetailModel project) {
        if (project == null) {
            titleText.setText("发布招工人");
        } else {
            titleText.setText("编辑详情");
            if (project.getContacts() != null)
                chargeView.setText(project.getContacts());
            if (project.getPhone() != null)
                phoneView.setText(project.getPhone());
            if (project.getPhone1() != null)
                phone2Input.setText(project.getPhone1());
            workTypeId = project.getWorkTypeId();
            if (project.getWorkTypeName() != null) {
                workTypeView.setText(project.getWorkTypeName());
                workTypeName = project.getWorkTypeName();
            }
            needNumInput.setText(project.getNeedNum()+"");
            wagesInput.setText(project.getWages()+"");
            if (project.getProjectAddress() != null)
                addressView.setText(project.getProjectAddress());
            if (project.getCityCode() != null) cityCode = project.getCityCode();
            if (project.getCityName() != null) {
                areaView.setText(project.getCityName());
            }
            if (project.getProjectName() != null)
                projectNameView.setText(project.getProjectName());
            if (project.getContacts() != null)
                contractView.setText(project.getContacts());
            startTimeView.setText(DateUtils.formatChineseYearMonth(project.getProjectStart()));
            projectStartTime = project.getProjectStart();
            if (project.getAffcompanyName() != null) {
                affiliatedUnitsName = project.getAffcompanyName();
                affiliatedView.setText(project.getAffcompanyName());
            }
            if (project.getAffcompanyCode() != null)
                affiliatedCode = project.getAffcompanyCode();
            // contractView was already set from the contacts value above; a non-null project
            // contractor overwrites it here, so the contractor wins when both exist.
            if (project.getProjectContractor() != null)
                contractView.setText(project.getProjectContractor());
            if (project.getProjectContractorCode() != null)
                managerUserCode = project.getProjectContractorCode();
            if (project.getDescribe() != null) stageView.setText(project.getDescribe());
            // Unlike the text fields, teamTypeId and workTypeId are copied even when null.
            teamTypeId = project.getTeamTypeId();
            if (project.getTeamTypeName() != null) groupTypeView.setText(project.getTeamTypeName());
            // Settle codes map -1 to "ALL", 0 to "DAILY" and 1 to "MONTHLY"; any other code keeps
            // the all-at-once default set in initViews.
            if (project.getSettleType() == -1) {
                allPayButton.setChecked(true);
                settleTypeEnum = "ALL";
            } else if (project.getSettleType() == 0) {
                dayPayButton.setChecked(true);
                settleTypeEnum = "DAILY";
            } else if (project.getSettleType() == 1) {
                monthPayButton.setChecked(true);
                settleTypeEnum = "MONTHLY";
            }
            projectTypeId = project.getProjectTypeId();
            if (project.getProjectTypeName() != null) {
                projectTypeView.setText(project.getProjectTypeName());
                projectTypeName = project.getProjectTypeName();
            }
        }
    }

    /**
     * Starts each picker or editor with its own request code (100 work type, 200 team type, 300
     * area, 400 address, 600 requirement, 700 project, 800 project type, 900 contractor, 1000 or
     * 1200 affiliated unit), and onActivityResult routes the reply by that code. Where a field
     * already shows text it is passed as "TEXT" so the editor opens with it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_worker_type:
                Intent i = new Intent(GroupFindWorkerActivity.this, WorkerTypeChooseActivity.class);
                i.putExtra("type", 1);
                startActivityForResult(i, 100);
                break;
            case R.id.rl_project_name:
                startActivityForResult(new Intent(GroupFindWorkerActivity.this, GroupChooseProjectActivity.class), 700);
                break;
            case R.id.rl_group_type:
                startActivityForResult(new Intent(GroupFindWorkerActivity.this, GroupTypeChooseActivity.class), 200);
                break;
            case R.id.tv_area:
                i = new Intent(this, CityPickActivity.class);
                i.putExtra("number", 2);
                startActivityForResult(i, 300);
                break;
            case R.id.tv_address_detial:
                i = new Intent(this, EditTextActivity.class);
                i.putExtra("TYPE", 3);
                if (!TextUtils.isEmpty(addressView.getText()))
                    i.putExtra("TEXT", addressView.getText().toString());
                startActivityForResult(i, 400);
                break;
            case R.id.tv_project_type:
                i = new Intent(this, GroupProjectTypeChooseActivity.class);
                // The current project type name and id are passed only when the view shows a type,
                // so the chooser can start from that selection.
                if (!TextUtils.isEmpty(projectTypeView.getText().toString())) {
                    i.putExtra("ProName", projectTypeName);
                    i.putExtra("ProType", projectTypeId);
                }
                startActivityForResult(i, 800);
                break;
            case R.id.tv_engineer_stage:
                i = new Intent(this, EditTextActivity.class);
                i.putExtra("TYPE", 4);
                startActivityForResult(i, 500);
                break;
            case R.id.tv_worker_stage:
                i = new Intent(this, EditTextActivity.class);
                i.putExtra("TYPE", 5);
                if (!TextUtils.isEmpty(stageView.getText()))
                    i.putExtra("TEXT", stageView.getText().toString());
                startActivityForResult(i, 600);
                break;
            case R.id.tv_contract:
                i = new Intent(this, EditTextActivity.class);
                i.putExtra("TYPE", 7);
                if (!TextUtils.isEmpty(contractView.getText().toString()))
                    i.putExtra("TEXT", contractView.getText().toString());
                startActivityForResult(i, 900);
                break;
            case R.id.tv_affiliated:
                i = new Intent(this, EditTextActivity.class);
                // With several units the user picks from the project's list (reply 1200, which
                // brings a code too); otherwise the unit name is typed freely (reply 1000, name
                // only).
                if (affiliatedMultiple) {
                    Intent i2 = new Intent(GroupFindWorkerActivity.this, GroupAffiliatChooseActivity.class);
                    i2.putExtra("model", affiliatedOptions);
                    startActivityForResult(i2, 1200);
                } else {
                    i.putExtra("TYPE", 8);
                    if (!TextUtils.isEmpty(affiliatedView.getText().toString()))
                        i.putExtra("TEXT", affiliatedView.getText().toString());
                    startActivityForResult(i, 1000);
                }
                break;
            case R.id.tv_project_stage:
                i = new Intent(this, EditTextActivity.class);
                i.putExtra("TYPE", 9);
                startActivityForResult(i, 1100);
                break;
            case R.id.tv_start_time:
                // Closes any soft keyboard before the date picker appears; the chosen date reaches
                // startTimeView through the listener set in onCreate.
                ActivityNavigator.hideKeyboard(this);
                datePicker.setCancelable(true);
                datePicker.show();
                break;
            case R.id.iv_publish:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showNoNetwork();
                } else {
                    validateAndPublish();
                }
                break;
        }
    }

    /**
     * Shows a two-button dialog with a close icon; only the left button gets a listener, which
     * finishes the activity, and none is set for the right button.
     */
    private void confirmLeave() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowClose(true);
        builder.setTitle("温馨提醒");
        builder.setLeftText("确定离开");
        builder.setRightText("留在当前页");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        builder.setShowContent(true);
        builder.setContent("您正在编辑的内容还没有保存，\n确定要离开当前页面?");
        builder.create().show();
    }

    /**
     * Checks fields in a fixed order and returns at the first failure with a toast, so one problem
     * is reported at a time, and publish runs only when every check passes. The main phone, the
     * person in charge and the pay method are not checked here.
     */
    private void validateAndPublish() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        if (TextUtils.isEmpty(workTypeView.getText().toString())) {
            ToastUtil.showToast("工种必填");
            return;
        }
        // The count must be non-empty and not zero; parseInt reads the raw text.
        if (TextUtils.isEmpty(needNumInput.getText().toString())) {
            ToastUtil.showToast("人数必填");
            return;
        } else if (Integer.parseInt(needNumInput.getText().toString())==0){
            ToastUtil.showToast("人数不能为0");
            return;
        }
        // 验证工价
        String wageString = wagesInput.getText().toString();
        if (TextUtils.isEmpty(wageString)) {
            ToastUtil.showToast("工价必填");
            return;
        } else {
            // Wages allow at most four integer digits and two decimals. With a dot after the first
            // character: "12.345" has three digits after index 2 and is rejected, "12345.5" has a
            // five-digit integer part and is rejected, "0.00" becomes "000", parses to 0 and is
            // rejected, while "9999.99" passes.
            int index = wageString.indexOf(".");
            if (index > 0) {
                if (wageString.length() - index - 1 > 2) {
                    ToastUtil.showToast("小数点后最多两位");
                    return;
                } else {
                    if (wageString.split("\\.")[0].length() > 4) {
                        ToastUtil.showToast("工价整数部分最多四位");
                        return;
                    } else if (Integer.parseInt(wageString.replace(".", "").trim()) == 0) {
                        ToastUtil.showToast("工价必须大于0");
                        return;
                    }
                }
            } else {
                // Without a dot past index 0, the text with dots removed must be a non-zero
                // integer and the whole text at most four characters: "0" fails as zero, "12345"
                // as too long, "850" passes. A leading dot also lands here, so ".5" is read as "5"
                // and passes.
                if (wageString.replace(".", "").trim().isEmpty() || Integer.parseInt(wageString.replace(".", "").trim()) == 0) {
                    ToastUtil.showToast("工价必须大于0");
                    return;
                } else if (wageString.length() > 4) {
                    ToastUtil.showToast("工价整数部分最多四位");
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(areaView.getText().toString())) {
            ToastUtil.showToast("地区必填");
            return;
        }
        if (TextUtils.isEmpty(addressView.getText().toString())) {
            ToastUtil.showToast("详细地址必填");
            return;
        }

        if (TextUtils.isEmpty(groupTypeView.getText().toString())) {
            ToastUtil.showToast("班组类别必填");
            return;
        }
        if (TextUtils.isEmpty(stageView.getText().toString())) {
            ToastUtil.showToast("招工要求必填");
            return;
        }
        if (TextUtils.isEmpty(projectNameView.getText().toString())) {
            ToastUtil.showToast("项目名称必填");
            return;
        }
        if (TextUtils.isEmpty(projectTypeView.getText().toString())) {
            ToastUtil.showToast("工程类别必填");
            return;
        }
        if (TextUtils.isEmpty(contractView.getText().toString())) {
            ToastUtil.showToast("项目承包人必填");
            return;
        }
        if (TextUtils.isEmpty(affiliatedView.getText().toString())) {
            ToastUtil.showToast("分包单位必填");
            return;
        }
        if (TextUtils.isEmpty(startTimeView.getText().toString())) {
            ToastUtil.showToast("开工日期必填");
            return;
        }
        // The second phone is optional and is only matched against ChangePhoneActivity's phone
        // pattern when non-empty.
        if (!TextUtils.isEmpty(phone2Input.getText().toString()) && !TextUtils.isEmpty(phone2Input.getText().toString())) {
            if(!ChangePhoneActivity.matchesPhonePattern(phone2Input.getText().toString())) {
                ToastUtil.showToast("请输入合法的手机号");
                return;
            }
        }
        publish();
    }

    /**
     * Reports whether the form differs from a fresh one: any entered text, or a pay method other
     * than the default. phoneView and chargeView are left out since initViews fills them from
     * preferences. In edit mode fillForm always writes the need count, so leaving an edit always
     * prompts.
     */
    private boolean hasInput() {
        return !TextUtils.isEmpty(workTypeView.getText().toString())
                || !TextUtils.isEmpty(needNumInput.getText().toString())
                || !TextUtils.isEmpty(wagesInput.getText().toString())
                || (!allPayButton.isChecked())
                || !TextUtils.isEmpty(areaView.getText().toString())
                || !TextUtils.isEmpty(addressView.getText().toString())
                || !TextUtils.isEmpty(groupTypeView.getText().toString())
                || !TextUtils.isEmpty(stageView.getText().toString())
                || !TextUtils.isEmpty(projectNameView.getText().toString())
                || !TextUtils.isEmpty(projectTypeView.getText().toString())
                || !TextUtils.isEmpty(contractView.getText().toString())
                || !TextUtils.isEmpty(affiliatedView.getText().toString())
                || !TextUtils.isEmpty(startTimeView.getText().toString())
                || !TextUtils.isEmpty(phone2Input.getText().toString());
    }

    /**
     * Builds the post from view text plus the ids and codes gathered by fillForm and
     * onActivityResult, turns it into JSON with Gson and sends the bytes with an edit flag that is
     * true exactly when editModel is set.
     */
    private void publish() {
        GroupPublishWorkerDetail.GroupPublishWorkerDetailModel model = new GroupPublishWorkerDetail.GroupPublishWorkerDetailModel();
        model.setProjectAddress(addressView.getText().toString());
        model.setAffcompanyCode(affiliatedCode);
        model.setAffcompanyName(affiliatedUnitsName);
        // Optional codes are set only when non-null, leaving the model's own values otherwise.
        if (constructionUnit!=null) model.setConstructionUnit(constructionUnit);
        if (constructionUnitCode!=null) model.setConstructionUnitCode(constructionUnitCode);
        model.setCityCode(cityCode);
        model.setCityName(areaView.getText().toString());
        model.setContacts(chargeView.getText().toString());
        model.setNeedNum(Integer.parseInt(needNumInput.getText().toString()));
        model.setPhone(phoneView.getText().toString());
        if (!TextUtils.isEmpty(phone2Input.getText().toString())) model.setPhone1(phone2Input.getText().toString());
        model.setDescribe(stageView.getText().toString());
        model.setProjectContractor(contractView.getText().toString());
        if (managerUserCode != null) model.setProjectContractorCode(managerUserCode);
        model.setProjectName(projectNameView.getText().toString());
        model.setProjectTypeId(projectTypeId);
        model.setProjectTypeName(projectTypeName);
        model.setPublisher(chargeView.getText().toString());
        model.setProjectStart(projectStartTime);
        model.setPublishTime(System.currentTimeMillis());
        model.setTeamTypeId(teamTypeId);
        // Team types are shown with " | " and sent with "/", so "A | B" is posted as "A/B".
        model.setTeamTypeName(groupTypeView.getText().toString().replace(" | ", "/"));
        model.setWorkTypeId(workTypeId);
        if (workTypeName != null) model.setWorkTypeName(workTypeName);
        if (projectTypeName != null) model.setProjectTypeName(projectTypeName);
        model.setUserCode(SpUtils.getInstance(this).getString("userCode"));
        model.setUuid(SpUtils.getInstance(this).getString("uuid"));
        // The wage text passed validation, so it parses to the posted number, e.g. "120.5" becomes
        // 120.5.
        model.setWages(Double.parseDouble(wagesInput.getText().toString()));
        model.setSettleTypeEnum(settleTypeEnum);
        // This progress dialog is dismissed in both callbacks below.
        showProgressDialog("正在发布...");
        if (editModel != null) model.setId(editModel.getId());
        Logger.error("publish edit :", model.toString());
        String json = GsonUtils.toJson(model);
        ShixiaobaoApi2.submitTeamPosition(this, editModel != null, json.getBytes(Encoding.CHARSET), new HttpCallback<PublishModel>() {
            @Override
            public void onSuccess(PublishModel model) {
                dismissDialog();
                if (model != null) {
                    // Status 200 finishes the activity, returning RESULT_OK only for an edit; 403
                    // goes to onTokenExpired; any other status goes to handleEventDone with its
                    // message toasted. A null response only closes the progress dialog and leaves
                    // the form open.
                    if (model.getStatus() == 200){
                        ToastUtil.showToast("发布成功");
                        if (editModel != null) {
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                        }
                        finish();
                    }else if (model.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(ApiException error) {
                dismissDialog();
                // Transport failures are passed to handleEvent by error code, and the form stays
                // open for another try.
                handleEvent(error.getCode());
                Logger.error("failure: " + error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch below requires RESULT_OK, so a cancelled picker leaves the form unchanged.
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 100 && resultCode == RESULT_OK) {
            workTypeName = data.getStringExtra("type_names");
            // Work type names arrive separated by "/" and are shown with " | ", so "A/B" displays
            // as "A | B"; workTypeName keeps the "/" form for the post.
            String workerType = workTypeName.replace("/", " | "); // 使用|分割
            Logger.error("workTypeName", workerType);
            workTypeView.setText(workerType);
            workTypeId = data.getStringExtra("type_ids");
            Logger.error("worker_names", workerType);
            Logger.error("worker_ids", workTypeId);
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            String groupNames = data.getStringExtra("group_names");
            groupTypeView.setText(groupNames);
            // The team type id arrives as an int and is kept as a string; a missing extra gives
            // "0".
            teamTypeId = data.getIntExtra("group_ids", 0) + "";
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("address");
            String regex = "/";
            // A two-part address collapses to one name when both parts match and otherwise shows
            // its parts separated by spaces: "A/A" becomes "A", "A/B" becomes "A B". Only the
            // first two parts are compared.
            if (name.contains("/")) {
                String[] str = name.split(regex);
                if (str[0].equals(str[1])) {
                    name = str[0];
                } else{
                    name = name.replace("/", " ");
                }
            }
            Logger.error(name);
            cityCode = data.getStringExtra("code");
            Logger.error(cityCode);
            areaView.setText(name);
        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            // 详细地址
            setTextFromResult(data, addressView);
        } else if (requestCode == 500 && resultCode == RESULT_OK) {
            // 工程阶段
        } else if (requestCode == 600 && resultCode == RESULT_OK) {
            setTextFromResult(data, stageView);
        } else if (requestCode == 700 && resultCode == RESULT_OK) {
            // 选择的项目，null表示手输的
            selectedProject = (GroupProject.DataBean) data.getSerializableExtra("project_bean");
            // A listed project fills in the name, type, contractor, start date and affiliated
            // unit, then locks the fields it supplied; a null bean means the name was typed by
            // hand.
            if (selectedProject != null) {
                projectNameView.setText(selectedProject.getProjectName());
                projectTypeName = selectedProject.getProjectTypeName();
                projectTypeId = selectedProject.getProjectType();
                managerUserCode = selectedProject.getManagerUserCode();
                if (selectedProject.getAffiliatedUnits() != null) {
                    // Exactly one unit is filled in and made non-clickable; any other count, zero
                    // included, clears the view and switches to choosing from affiliatedOptions.
                    if (selectedProject.getAffiliatedUnits().size() == 1) {
                        affiliatedUnitsName = selectedProject.getAffiliatedUnits().get(0).getAffiliatedUnitsName();
                        affiliatedCode = selectedProject.getAffiliatedUnits().get(0).getAffiliatedUnitsCode();
                        affiliatedView.setText(affiliatedUnitsName);
                        affiliatedView.setClickable(false);
                        affiliatedMultiple = false;
                    } else {
                        affiliatedView.setText("");
                        affiliatedMultiple = true;
                        affiliatedView.setClickable(true);
                        // Cleared before refilling so units of a previously chosen project do not
                        // linger.
                        affiliatedOptions.clear();
                        for (int i = 0; i < selectedProject.getAffiliatedUnits().size(); i++) {
                            GroupAffiliatChooseActivity.AffModel option = new GroupAffiliatChooseActivity.AffModel(selectedProject.getAffiliatedUnits().get(i).getAffiliatedUnitsName(), selectedProject.getAffiliatedUnits().get(i).getAffiliatedUnitsCode());
                            affiliatedOptions.add(option);
                        }
                    }
                }
                constructionUnit = selectedProject.getConstructionUnit();
                constructionUnitCode = selectedProject.getConstructUserCode();
                setProjectLocked(true);
            } else {
                // A typed project name clears every code a listed project may have set, so stale
                // codes are not posted with the new name, and it unlocks type, contractor and
                // start date with empty text.
                affiliatedMultiple = false;
                managerUserCode = null;
                constructionUnit = null;
                constructionUnitCode = null;
                affiliatedCode = null;
                affiliatedUnitsName = null;
                String projectName = data.getStringExtra("project_name");
                setProjectLocked(false);
                projectNameView.setText(projectName);
                affiliatedView.setText("");
                affiliatedView.setClickable(true);
            }
        } else if (requestCode == 800 && resultCode == RESULT_OK) {
            // Defaults to -1 when the chooser returns no type id.
            projectTypeId = data.getIntExtra("ProType", -1);
            projectTypeName = data.getStringExtra("ProName");
            projectTypeView.setText(projectTypeName);
        } else if (requestCode == 900 && resultCode == RESULT_OK) {
            setTextFromResult(data, contractView);
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // A typed affiliated unit updates only the name; affiliatedCode keeps whatever it held
            // before.
            setTextFromResult(data, affiliatedView);
            affiliatedUnitsName = data.getStringExtra("Content");
        } else if (requestCode == 1200 && resultCode == RESULT_OK) {
            // The list chooser returns the unit's name and code together.
            affiliatedUnitsName = data.getStringExtra("affName");
            affiliatedCode = data.getStringExtra("affCode");
            affiliatedView.setText(affiliatedUnitsName);
            affiliatedView.setClickable(true);
        }
    }

    /**
     * Toggles whether project type, contractor and start time can be tapped. Locking copies them
     * from selectedProject, showing null texts as empty, and takes its start time in milliseconds;
     * unlocking clears only the views' text.
     */
    private void setProjectLocked(boolean lock) {
        projectTypeView.setClickable(!lock);
        contractView.setClickable(!lock);
        startTimeView.setClickable(!lock);

        if (lock) {
            projectTypeView.setText(StringUtil.nullToEmpty(selectedProject.getProjectTypeName()));
            contractView.setText(StringUtil.nullToEmpty(selectedProject.getContractorName()));
            projectStartTime = selectedProject.getProjectStart();
            startTimeView.setText(DateUtils.formatChineseYearMonth(projectStartTime));
        } else {
            projectTypeView.setText("");
            contractView.setText("");
            startTimeView.setText("");
        }
    }

    /**
     * Editor screens return their text under "Content"; when that extra is absent the view ends up
     * empty.
     */
    private void setTextFromResult(Intent data, TextView textView) {
        String text = data.getStringExtra("Content");
        textView.setText(text);
    }

    /**
     * Reads the "model" extra from getIntent rather than from the passed bundle; when present it
     * becomes editModel, which fillForm and publish rely on.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {
        if (getIntent().getSerializableExtra("model") != null) {
            editModel = (GroupPublishWorkerDetail.GroupPublishWorkerDetailModel) getIntent().getSerializableExtra("model");
            Logger.error(editModel.toString());
        }
    }

    /**
     * Registers the activity in ActivityStack, undone in onDestroy, and prepares a non-cyclic
     * year-month-day picker whose selection updates both the start-time text and projectStartTime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        datePicker = new DatePickerDialog(this, TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setCyclic(false);
        datePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Picker dates are shown with formatDate, while loaded or locked dates use
                // formatChineseYearMonth.
                startTimeView.setText(DateUtils.formatDate(date.getTime()));
                projectStartTime = date.getTime();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        proTypes.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses a showing options picker and returns false; otherwise a form with input
        // asks through confirmLeave and consumes the key, and an untouched form finishes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    return false;
                } else {
                    if (hasInput()) {
                        confirmLeave();
                        return true;
                    } else {
                        finish();
                        return super.onKeyDown(keyCode, event);
                    }
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the group's current checked id instead of checkedId and maps it to the string publish
     * sends; an id outside the three leaves the value as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (payWayGroup.getCheckedRadioButtonId()) {
            case R.id.rb_all_pay:
                settleTypeEnum = "ALL";
                break;
            case R.id.rb_month_pay:
                settleTypeEnum="MONTHLY";
                break;
            case R.id.rb_day_pay:
                settleTypeEnum="DAILY";
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A second phone that, once trimmed, equals the main phone is rejected with a toast and
     * cleared; clearing calls this method again with empty text, which the emptiness check lets
     * through.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(!TextUtils.isEmpty(s.toString().trim())&&s.toString().trim().equals(phoneView.getText().toString())){
            ToastUtil.showToast("联系电话重复",2000);
            s.clear();
        }
    }
}
