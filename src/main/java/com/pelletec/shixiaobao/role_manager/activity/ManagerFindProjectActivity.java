/*
 * Lets a project manager compose and publish a "looking for a project" posting, or edit an
 * existing one passed in under the intent extra "model". Project types, area and description are
 * chosen in child activities and come back through onActivityResult. The expected date comes from
 * a date picker, and the spare phone is typed in directly. The selected types live in
 * selectedProTypes, which the tag adapter, validation, the unsaved-input check and submission all
 * read. Publishing validates the form, builds a ManagerFindprojectInfo, serializes it to JSON and
 * sends it through ShixiaobaoApi2. The server status then decides whether the screen finishes,
 * handles token expiry or shows the error. initViews relies on handleIntentExtras having already
 * set editingProject, because it passes that field to fillForm.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener;
import com.bigkoo.pickerview.TimePickerView.Type;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.ChangePhoneActivity;
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.EditTextActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.picker.DatePickerDialog;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerPublishProjectList;
import com.pelletec.shixiaobao.model.model_manager.send.ManagerFindprojectInfo;
import com.pelletec.shixiaobao.model.other.ProTypeModel;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.activity.ChooseProTypeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @desc 项目经理发布找项目信息
 */
public class ManagerFindProjectActivity extends BaseActivity implements TextWatcher,View.OnClickListener{

    /**
     * Selected project types. Tag clicks shrink this list, and a result from the type picker
     * replaces it with a new list object, so the adapter must be rebuilt whenever the reference
     * changes.
     */
    private List<ProTypeModel.DataBean.ListBean> selectedProTypes = new ArrayList<>();

    private TextView areaText;
    private TagFlowLayout projectTypeFlowLayout;
    private EditText sparePhoneEdit;
    private TextView managerNameText;
    private TextView phoneText;
    private TextView dateText;
    private TextView describeText;

    /**
     * Area names and codes returned by the city picker, kept so the picker can reopen with the
     * previous selection. Both stay null until the first pick.
     */
    private List<String> selectedCityNames;
    private List<String> selectedCityCodes;

    private TagAdapter<ProTypeModel.DataBean.ListBean> proTypeAdapter;

    private DatePickerDialog datePicker; // 选择期望项目时间的对话框
    /**
     * Set either from the "city_codes" result extra or from the edited record. It is only sent
     * when the area text is non-empty.
     */
    private String areaCode; // 地区的代码（全国对应:0,0）
    /**
     * A non-null value switches submission to edit mode: the flag passed to the API is true, the
     * record id is copied, and RESULT_OK is returned on success.
     */
    private ManagerPublishProjectList.Bean.DataBean editingProject; // 将要编辑的项目信息
    /**
     * Only sent when dateText is non-empty. The stored value keeps the full picked instant even
     * though only year and month are displayed.
     */
    private long expectProjectTimeMillis;//期望的项目时间

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_find_project;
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
        // Replaces the default back behaviour so that pending input triggers the
        // leave-confirmation dialog instead of closing at once.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedInput()) {
                    showExitConfirm();
                } else {
                    finish();
                }
            }
        });
        projectTypeFlowLayout = (TagFlowLayout) findViewById(R.id.fl_project_type);
        managerNameText = ((TextView) findViewById(R.id.tv_manager_contractor));
        // The name and main phone are prefilled from stored preferences under "realname" and
        // "phone". fillForm overwrites them when an edited record carries its own values.
        managerNameText.setText(SpUtils.getInstance(this).getString("realname"));
        phoneText = ((TextView) findViewById(R.id.tv_phone1));
        phoneText.setText(SpUtils.getInstance(this).getString("phone"));
        sparePhoneEdit = ((EditText) findViewById(R.id.et_phone2));
        // Every edit of the spare phone reaches afterTextChanged, which rejects a number equal to
        // the main phone.
        sparePhoneEdit.addTextChangedListener(this);
        areaText = ((TextView) findViewById(R.id.tv_area));
        dateText = ((TextView) findViewById(R.id.tv_date));
        describeText = ((TextView) findViewById(R.id.tv_describe));
        ((RelativeLayout) findViewById(R.id.rl_project_type)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_area_choose)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_except_date)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_describe)).setOnClickListener(this);
        ((Button) findViewById(R.id.iv_publish)).setOnClickListener(this);
        // With a null record, fillForm only sets the title, so a new posting starts empty apart
        // from the prefilled name and phone.
        fillForm(editingProject);
    }


    /**
     * Copies each non-null field of the record into the views and mirrors the date, area code and
     * project types into the fields submission reads. Type names are joined by "/" and ids by ",".
     * A parse error is logged and skipped, so the form may end up with fewer types than the record
     * had.
     */
    private void fillForm(ManagerPublishProjectList.Bean.DataBean orignalProject) {
        titleText.setText("发布找项目信息");
        //重写需要判空
        if (orignalProject != null) {
            if (orignalProject.getProjectManagerName() != null) {
                managerNameText.setText(orignalProject.getProjectManagerName());
            }
            if (orignalProject.getPhone() != null) {
                phoneText.setText(orignalProject.getPhone());
            }
            if (orignalProject.getSparePhone() != null) {
                sparePhoneEdit.setText(orignalProject.getSparePhone());
            }
            if (orignalProject.getDescribe() != null) {
                describeText.setText(orignalProject.getDescribe());
            }
            // The expected time is read without a null check and shown as year-month, while the
            // raw value is kept for resubmission.
            dateText.setText(DateUtils.formatYearMonth(orignalProject.getExpectProjectTime()));
            expectProjectTimeMillis = orignalProject.getExpectProjectTime();
            if (orignalProject.getCityName() != null) {
                areaText.setText(orignalProject.getCityName());
            }
            // Copied even when null, unlike the text fields above.
            areaCode = orignalProject.getCityCode();
            if (orignalProject.getExpectProjectTypeName() != null) {
                // No "/" means a single type, so the whole id string is parsed as one integer. For
                // example, id "7" with name "Roads" gives one tag.
                if (!orignalProject.getExpectProjectTypeName().contains("/")) {
                    try {
                        selectedProTypes.add(new ProTypeModel.DataBean.ListBean(Integer.parseInt(orignalProject.getExpectProjectTypeId()), orignalProject.getExpectProjectTypeName(), true));
                    } catch (NumberFormatException e) {
                        Logger.error("expectProjecTypeId param error");
                    }
                } else {
                    try {
                        String[] typeNames = orignalProject.getExpectProjectTypeName().split("/");
                        // Names and ids are paired by position. For example, names "A/B" with ids
                        // "3,5" give (3,A) and (5,B). If there are fewer ids than names, the
                        // exception stops the loop, but the earlier pairs stay added.
                        String[] typeIds = orignalProject.getExpectProjectTypeId().split(",");
                        for (int i = 0; i < typeNames.length; i++) {
                            ProTypeModel.DataBean.ListBean listBean = new ProTypeModel.DataBean.ListBean(Integer.parseInt(typeIds[i]), typeNames[i], true);
                            selectedProTypes.add(listBean);
                        }


                    } catch (IndexOutOfBoundsException e) {
                        Logger.error("index out of bounds error");
                    } catch (NumberFormatException e) {
                        Logger.error("number format bounds error");
                    }
                }
                // The adapter is only created here when the record has type names. Otherwise the
                // flow layout gets its first adapter when the type picker returns.
                proTypeAdapter = new TagAdapter<ProTypeModel.DataBean.ListBean>(selectedProTypes
                ) {
                    @Override
                    public View getView(FlowLayout parent, int position, final ProTypeModel.DataBean.ListBean proType) {
                        LinearLayout tagView = (LinearLayout) LayoutInflater.from(ManagerFindProjectActivity.this).inflate(R.layout.item_selected_pro_type, projectTypeFlowLayout, false);
                        TextView tv = (TextView) tagView.findViewById(R.id.project_type_tv);
                        tv.setText(proType.getProjectType());
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the tapped type from the shared list and redraws the
                                // tags, so validation and submission see the removal immediately.
                                selectedProTypes.remove(selectedProTypes.indexOf(proType));
                                proTypeAdapter.notifyDataChanged();
                            }

                        });
                        return tagView;
                    }
                };
                projectTypeFlowLayout.setAdapter(proTypeAdapter);
            }
        }


    }


    /**
     * 检查输入信息有效性,并发布该信息
     */
    private void checkInputAndSubmit() {
        // Besides being required, a non-empty list is needed by submitProject, which trims the
        // last separator and would fail on an empty builder.
        if (selectedProTypes.size() == 0) {
            ToastUtil.showToast("工程类别必填");
            return;
        }
        // The spare phone is optional. Only a non-empty value is checked against
        // ChangePhoneActivity's phone pattern.
        if (!TextUtils.isEmpty(sparePhoneEdit.getText().toString())
                && !TextUtils.isEmpty(sparePhoneEdit.getText().toString())
                && !ChangePhoneActivity.matchesPhonePattern(sparePhoneEdit.getText().toString())) {
            ToastUtil.showToast("手机号格式非法,请重新输入");
            return;
        }

        submitProject();
    }

    private void submitProject() {
        ManagerFindprojectInfo projectInfo = new ManagerFindprojectInfo();
        // An empty area means nationwide, sent as code "0,0" with the name 全国, matching the
        // convention noted on areaCode.
        if (TextUtils.isEmpty(areaText.getText().toString())) {
            projectInfo.setCityCode("0,0");
            projectInfo.setCityName("全国");
        } else {
            projectInfo.setCityCode(areaCode);
            // The display form joins areas with " | ", so this restores "/". For example, "X | Y"
            // becomes "X / Y", with the surrounding spaces kept.
            if (areaText.getText().toString().contains("|")) {
                projectInfo.setCityName(areaText.getText().toString().replace("|","/"));
            } else {
                projectInfo.setCityName(areaText.getText().toString());
            }

        }

        if (!TextUtils.isEmpty(dateText.getText().toString())) {
            projectInfo.setExpectProjectTime(expectProjectTimeMillis);
        }
        // Builds names joined by "/" and then drops the trailing separator. For example, types
        // A(3) and B(5) give "A/B" here and "3,5" for the ids below, the same formats fillForm
        // splits.
        StringBuilder proTypeNames = new StringBuilder();
        for (ProTypeModel.DataBean.ListBean selectedProType : selectedProTypes) {
            proTypeNames.append(selectedProType.getProjectType() + "/");
        }
        projectInfo.setExpectProjectTypeName(proTypeNames.substring(0, proTypeNames.length() - 1));
        StringBuilder finalProTypeIds = new StringBuilder();
        for (ProTypeModel.DataBean.ListBean selectedProType : selectedProTypes) {
            finalProTypeIds.append(selectedProType.getId() + ",");
        }
        projectInfo.setExpectProjectTypeId(finalProTypeIds.substring(0, finalProTypeIds.length() - 1));
        if (!TextUtils.isEmpty(describeText.getText().toString())) {
            projectInfo.setDescribe(describeText.getText().toString());
        }
        projectInfo.setProjectManagerName(managerNameText.getText().toString());
        projectInfo.setPhone(phoneText.getText().toString());
        // The user code and uuid also come from stored preferences, the same store that supplied
        // the name and phone.
        projectInfo.setUserCode(SpUtils.getInstance(this).getString("userCode"));
        projectInfo.setPhone(phoneText.getText().toString());
        if (!TextUtils.isEmpty(sparePhoneEdit.getText().toString())) {
            projectInfo.setSparePhone(sparePhoneEdit.getText().toString());
        }
        projectInfo.setUuid(SpUtils.getInstance(this).getString("uuid"));
        Logger.error(projectInfo.toString());

        // Carrying the original id lets the server update the existing record instead of creating
        // a new one.
        if (editingProject != null) {
            projectInfo.setId(editingProject.getId());
        }

        showProgressDialog("正在发布，请稍候....");
        String json = GsonUtils.toJson(projectInfo);
        // The boolean tells the API whether this is an edit. The body is the JSON encoded with the
        // library's default charset.
        ShixiaobaoApi2.submitManagerProject(this, editingProject != null, json.getBytes(Encoding.DEFAULT_CHARSET), new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                handlePublishResult((PublishModel) t);
            }

            public void handlePublishResult(PublishModel bean) {
                dismissDialog();
                // Status 200 means published, 403 routes to the token-expiry handling, and any
                // other status goes to handleEventDone before the server message is shown.
                if (bean.getStatus() == 200) { // 发布成功
                    ToastUtil.showToast("发布成功");
                    // Only edit mode sets RESULT_OK. A new posting just finishes without setting a
                    // result.
                    if (editingProject != null) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                // The progress dialog is dismissed on failure as well, before the error code is
                // handed to the base activity's handler.
                dismissDialog();
                handleEvent(e.getCode());
                Logger.error(e.getMessage());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match onClick: 100 is the area, 200 the project types and 400 the
        // description.
        if (requestCode == 100 && resultCode == RESULT_OK) { //地区选择返回
            String area = data.getStringExtra("city_list");
            if (!TextUtils.isEmpty(area)) {
                String newStr;
                if (area.contains("/")) {
                    // Names from the picker are joined by "/" and shown joined by " | ". For
                    // example, "X/Y" is shown as "X | Y", which submitProject converts back.
                    newStr = area.replace("/", " | ");
                } else {
                    newStr = area;
                }
                areaText.setText(newStr);
                areaCode = data.getStringExtra("city_codes");
            } else {
                areaText.setText("");
            }
            // Stored only so the next launch of the city picker can restore this selection.
            selectedCityNames = (List<String>) data.getSerializableExtra("selectedList");
            selectedCityCodes = (List<String>) data.getSerializableExtra("codeList");


        } else if (requestCode == 200 && resultCode == RESULT_OK) { //项目工程类别选择返回
            // Replaces the list with the picker's result, then builds a new adapter, because the
            // old one still refers to the previous list.
            selectedProTypes = ((List<ProTypeModel.DataBean.ListBean>) data.getSerializableExtra("pro_list"));
            Logger.error(selectedProTypes.toString());
            proTypeAdapter = new TagAdapter<ProTypeModel.DataBean.ListBean>(
                    selectedProTypes
            ) {
                @Override
                public View getView(FlowLayout parent, int position, final ProTypeModel.DataBean.ListBean proType) {
                    LinearLayout tagView = (LinearLayout) LayoutInflater.from(ManagerFindProjectActivity.this).inflate(R.layout.item_selected_pro_type, projectTypeFlowLayout, false);
                    TextView tv = (TextView) tagView.findViewById(R.id.project_type_tv);
                    tv.setText(proType.getProjectType());
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedProTypes.remove(selectedProTypes.indexOf(proType));
                            proTypeAdapter.notifyDataChanged();
                        }

                    });
                    return tagView;
                }
            };
            projectTypeFlowLayout.setAdapter(proTypeAdapter);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {

        } else if (requestCode == 400 && resultCode == RESULT_OK) { // 描述信息编辑返回
            // The edited text comes back under "Content" and replaces the description, including
            // with an empty value.
            String describeResult = data.getStringExtra("Content");
            describeText.setText(describeResult);
        }
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Reads the record from the activity's own intent rather than from the bundle argument.
        if (getIntent().getSerializableExtra("model") != null) {
            editingProject = (ManagerPublishProjectList.Bean.DataBean)
                    getIntent().getSerializableExtra("model");
            Logger.error(editingProject.toString());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the shared activity stack here and removed again in onDestroy.
        ActivityStack.getInstance().push(this);
        // Created after super.onCreate and used by onClick and onKeyDown. A full day is picked,
        // but the listener shows only year and month while storing the exact millis.
        datePicker = new DatePickerDialog(this, Type.YEAR_MONTH_DAY);
        datePicker.setCyclic(true);
        datePicker.setOnTimeSelectListener(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                dateText.setText(DateUtils.formatYearMonth(date.getTime()));
                expectProjectTimeMillis = (date.getTime());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When the picker is open, back only closes it and leaves the form as it is.
                if (datePicker.isShowing()) {
                    datePicker.dismiss();
                    ret = false;
                } else {
                    // With pending input, the event is consumed and the confirmation dialog
                    // decides whether to finish.
                    if (hasUnsavedInput()) {
                        showExitConfirm();
                    } else {
                        finish();
                        ret = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                ;
        }
        return ret;
    }

    /**
     * 判断用户是否有未保存的输入内容
     */
    private boolean hasUnsavedInput() {
        // The name and main phone are left out because they are always prefilled. In edit mode,
        // the prefilled record fields count as input, so leaving always asks for confirmation.
        if (selectedProTypes.size() > 0
                || !TextUtils.isEmpty(areaText.getText().toString())
                || !TextUtils.isEmpty(dateText.getText().toString())
                || !TextUtils.isEmpty(sparePhoneEdit.getText().toString())
                || !TextUtils.isEmpty(describeText.getText().toString())
                ) {
            return true;
        }
        return false;
    }

    /**
     * 弹出对话框提示用户是否退出编辑页面
     */
    private void showExitConfirm() {
        // Only "确定离开" gets a listener that finishes the activity. "留在当前页" has none here.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowClose(true);
        builder.setTitle("温馨提醒");
        builder.setLeftText("确定离开");
        builder.setRightText("留在当前页");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trims before comparing, so " 138..." still matches the main phone. Clearing the text
        // calls this method again with an empty value, which the isEmpty check ignores, so it does
        // not loop.
        if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().equals(phoneText.getText().toString())) {
            ToastUtil.showToast("手机号码重复", 2000);
            s.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_describe:
                Intent describeIntent = new Intent(this, EditTextActivity.class);
                // The existing description is passed under "TEXT" only when non-empty, so the
                // editor opens with it. The result returns with request code 400.
                describeIntent.putExtra("TYPE", 10);
                if (!TextUtils.isEmpty(describeText.getText().toString())) {
                    describeIntent.putExtra("TEXT", describeText.getText().toString());
                }
                startActivityForResult(describeIntent, 400);
                break;
            case R.id.iv_publish:
                // The network is checked first, so validation and the progress dialog only run
                // when a request can be attempted.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    checkInputAndSubmit();
                } else {
                    ToastUtil.showNoNetwork();
                }
                break;
            case R.id.rl_except_date:
                // Hides the soft keyboard, which the spare phone field may have opened, before
                // showing the picker.
                ActivityNavigator.hideKeyboard(this);
                datePicker.show();
                break;
            case R.id.rl_project_type:
                Intent intent = new Intent(this, ChooseProTypeActivity.class);
                // Sends the current selection so the type picker can show it. The picker's result
                // then replaces the list in onActivityResult.
                intent.putExtra("pro_list", (Serializable) selectedProTypes);
                startActivityForResult(intent, 200);
                break;
            case R.id.rl_area_choose:
                Intent area = new Intent(this, CityChooseActivity.class);
                area.putExtra("from", 1);
                // The previous selection is passed only when a non-empty list was stored, so the
                // first launch sends neither extra.
                if (selectedCityNames != null && selectedCityNames.size() > 0) {
                    area.putExtra("selectedList", (Serializable) selectedCityNames);
                }
                if (selectedCityCodes != null && selectedCityCodes.size() > 0) {
                    area.putExtra("codeList", (Serializable) selectedCityCodes);
                }
                startActivityForResult(area, 100);
                break;
        }
    }
}
