/*
 * Collects a form (group type, expected area, start date, project types, an engineering category,
 * contacts and a description) and submits it as JSON through ShixiaobaoApi2.findProject. When
 * handleIntentExtras receives a GroupPublishProjectDetailModel under "model", detailModel is set
 * and fillData prefills the form for editing; otherwise the contact defaults come from SpUtils.
 * Each row opens a chooser activity with its own request code (100 group type, 200 area, 300
 * project types, 400 description), and onActivityResult writes the results into the views and
 * fields that publish later reads. Publishing runs from onClick through validatePublish to
 * publish, and both back paths confirm through hasUnsavedContent.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.ChangePhoneActivity;
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.EditTextActivity;
import com.pelletec.shixiaobao.activity.GroupTypeChooseActivity;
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
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.antoview.AutoRadioGroup;
import com.pelletec.shixiaobao.library.view.picker.DatePickerDialog;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.model.model_group.receive.GroupPublishProjectDetail.GroupPublishProjectDetailModel;
import com.pelletec.shixiaobao.model.other.ProTypeModel;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for the second phone field, the row clicks, the category radio
 * group and the date picker, so these callbacks all share the fields below.
 */
public class GroupFindProjectActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener, TimePickerView.OnTimeSelectListener {


    private TagFlowLayout projectTypeLayout;
    private RadioButton lightRadio;
    private RadioButton heavyRadio;
    private TextView contactView;
    private RadioButton allRadio;
    private TextView phoneView;
    private TextView groupTypeView;
    private EditText phone2Edit;
    private DatePickerDialog datePicker;
    private TextView areaView;
    private TextView dateView;
    /**
     * Chosen start date as epoch milliseconds in string form; null until a date is picked or an
     * edit model supplies one, and publish turns null into 0.
     */
    private String startDate;
    /**
     * City code sent with the request; set from the edit model or the area chooser, and left as it
     * was when the chooser returns an empty city list.
     */
    private String cityCode;
    private String teamTypeId;
    private TextView describeView;
    /**
     * Value sent as engCategoryEnum, kept in step with the radio group by fillData and
     * onCheckedChanged; stays null if an edit model carries a category id other than 0, 1 or 2.
     */
    private String engCategoryEnum;
    private TagAdapter<ProTypeModel.DataBean.ListBean> projectTypeAdapter;
    /**
     * Selected project types shown as tags; the same list is handed to the adapter and sent to
     * ChooseProTypeActivity, and a chooser result replaces it as a whole.
     */
    private List<ProTypeModel.DataBean.ListBean> projectTypes = new ArrayList<>();
    /**
     * Non-null only when an existing record is being edited; it switches the title, the prefill,
     * the copied id, the edit flag passed to findProject and the RESULT_OK reply.
     */
    private GroupPublishProjectDetailModel detailModel;
    /**
     * Last selections returned by the group-type and city choosers, sent back to them on the next
     * open when non-empty.
     */
    private Map<String, List<String>> groupMap;
    private List<String> selectedCities;
    private List<String> cityCodes;


    @Override
    public int getLayoutId() {
        return R.layout.activity_group_find_project;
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
        // The top-bar back button follows the same rule as the back key in onKeyDown: confirm only
        // when hasUnsavedContent reports input, otherwise finish at once.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedContent()) showExitDialog();
                else finish();
            }
        });

        projectTypeLayout = (TagFlowLayout) findViewById(R.id.fl_project_type);
        contactView = (TextView) findViewById(R.id.tvContact);
        phoneView = (TextView) findViewById(R.id.tv_phone1);
        phone2Edit = (EditText) findViewById(R.id.et_phone2);
        phone2Edit.addTextChangedListener(this);
        // Picker limited to year, month and day; the picked date arrives in onTimeSelect.
        datePicker = new DatePickerDialog(this, TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setCancelable(true);
        datePicker.setOnTimeSelectListener(this);
        groupTypeView = (TextView) findViewById(R.id.tv_group_type);
        areaView = (TextView) findViewById(R.id.tv_area);
        dateView = (TextView) findViewById(R.id.tv_date);
        describeView = (TextView) findViewById(R.id.tv_describe);
        ((RelativeLayout) findViewById(R.id.rl_project_type)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_group_type)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_except_area)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_except_date)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_describe)).setOnClickListener(this);
        lightRadio = (RadioButton) findViewById(R.id.rb_light);
        heavyRadio = (RadioButton) findViewById(R.id.rb_heavy);
        allRadio = (RadioButton) findViewById(R.id.rb_all);
        ((AutoRadioGroup) findViewById(R.id.rg_engCategory)).setOnCheckedChangeListener(this);
        ((Button) findViewById(R.id.iv_publish)).setOnClickListener(this);
        // Runs after every view is bound because fillData writes into them; detailModel must
        // already be set by this point for the edit form to be filled.
        fillData();
    }

    /**
     * 判断是否需要给界面填充数据
     */
    private void fillData() {
        titleText.setText("求项目");
        // New record: rb_all checked with ENG_CATEGORY_0, and contact name and phone taken from
        // the stored realname and phone entries.
        if (detailModel == null) {
            allRadio.setChecked(true);
            engCategoryEnum = "ENG_CATEGORY_0";
            contactView.setText(SpUtils.getInstance(GroupFindProjectActivity.this).getString("realname"));
            phoneView.setText(SpUtils.getInstance(GroupFindProjectActivity.this).getString("phone"));
        } else {
            titleText.setText("编辑详情");
            // Maps the stored category id to its radio and enum string: 0 to rb_all, 1 to
            // rb_light, 2 to rb_heavy.
            if (detailModel.getEngCategoryId() == 0) {
                allRadio.setChecked(true);
                engCategoryEnum = "ENG_CATEGORY_0";
            } else if (detailModel.getEngCategoryId() == 1) {
                lightRadio.setChecked(true);
                engCategoryEnum = "ENG_CATEGORY_1";
            } else if (detailModel.getEngCategoryId() == 2) {
                heavyRadio.setChecked(true);
                engCategoryEnum = "ENG_CATEGORY_2";
            }
            // Contact and phone fall back to the stored profile values when the model lacks them.
            if (detailModel.getTeamContacts() != null) {
                contactView.setText(detailModel.getTeamContacts());
            } else {
                contactView.setText(SpUtils.getInstance(GroupFindProjectActivity.this).getString("realname"));
            }
            if (detailModel.getPhone() != null) {
                phoneView.setText(detailModel.getPhone());
            } else {
                phoneView.setText(SpUtils.getInstance(GroupFindProjectActivity.this).getString("phone"));
            }
            if (detailModel.getPhone1() != null)
                phone2Edit.setText(detailModel.getPhone1());
            if (detailModel.getCityName() != null)
                areaView.setText(detailModel.getCityName());
            if (detailModel.getCityCode() != null) {
                cityCode = detailModel.getCityCode();
            }
            if (detailModel.getDescribe() != null)
                describeView.setText(detailModel.getDescribe());
            dateView.setText(DateUtils.formatDate(detailModel.getExpectedStartDate()));
            // Kept as a millisecond string so publish can parse it back to a long.
            startDate = detailModel.getExpectedStartDate() + "";
            teamTypeId = detailModel.getTeamTypeId();
            if (detailModel.getTeamTypeName() != null)
                groupTypeView.setText(detailModel.getTeamTypeName());
            if (detailModel.getProjectTypeName() != null) {
                // A name without a slash is one type whose id must parse as an int; a parse
                // failure is logged and no tag is added.
                if (!detailModel.getProjectTypeName().contains("/")) {
                    try {
                        ProTypeModel.DataBean.ListBean listBean = new ProTypeModel.DataBean.ListBean(Integer.parseInt(detailModel.getProjectTypeId()), detailModel.getProjectTypeName(), true);
                        projectTypes.add(listBean);
                    } catch (Exception e) {
                        Logger.error("type transform error :", e.getMessage());
                    }
                } else {
                    // Several types arrive as parallel lists, names split on a slash and ids on a
                    // comma, paired by index; names "A/B" with ids "3,7" give tags (3, A) and (7,
                    // B), each marked selected.
                    String[] split = detailModel.getProjectTypeName().split("/");
                    String[] ids = detailModel.getProjectTypeId().split(",");
                    for (int i = 0; i < split.length; i++) {
                        ProTypeModel.DataBean.ListBean listBean = new ProTypeModel.DataBean.ListBean(Integer.parseInt(ids[i]), split[i], true);
                        projectTypes.add(listBean);
                    }
                }
                // Each tag removes its own item from projectTypes when tapped and then refreshes
                // the layout through notifyDataChanged.
                projectTypeAdapter=new TagAdapter<ProTypeModel.DataBean.ListBean>(projectTypes) {
                    @Override
                    public View getView(FlowLayout parent, int position, final ProTypeModel.DataBean.ListBean item) {
                        LinearLayout view = (LinearLayout) LayoutInflater.from(GroupFindProjectActivity.this).inflate(R.layout.item_selected_pro_type, projectTypeLayout, false);
                        TextView textView = (TextView) view.findViewById(R.id.project_type_tv);
                        textView.setText(item.getProjectType());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                projectTypes.remove(projectTypes.indexOf(item));
                                projectTypeAdapter.notifyDataChanged();
                            }
                        });
                        return view;
                    }
                };
                projectTypeLayout.setAdapter(projectTypeAdapter);
            }
        }
    }

    /**
     * 校验发布参数
     */
    private void validatePublish() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows:
        // group type, area, date, project types, second phone, then network.
        if (TextUtils.isEmpty(groupTypeView.getText().toString())) {
            ToastUtil.showToast("班组类别必填");
            return;
        }
        if (TextUtils.isEmpty(areaView.getText().toString())) {
            ToastUtil.showToast("期望工作地区必填");
            return;
        }
        if (TextUtils.isEmpty(dateView.getText().toString())) {
            ToastUtil.showToast("请选择期望分包日期");
            return;
        }
        // An empty list must stop here because publish trims the last separator off the joined ids
        // and names.
        if (projectTypes.size() == 0) {
            ToastUtil.showToast("请选择期望工程类别");
            return;
        }
        // The second phone is optional: it is pattern-checked only when non-empty and not equal to
        // that fixed string.
        if (!TextUtils.equals("请输入手机号码", phone2Edit.getText().toString()) && !TextUtils.isEmpty(phone2Edit.getText().toString()) && !ChangePhoneActivity.matchesPhonePattern(phone2Edit.getText().toString())) {
            ToastUtil.showToast("请输入合法的手机号");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showNoNetwork();
            return;
        }
        publish();
    }

    /**
     * 求项目
     */
    private void publish() {
        // With no date picked, startDate is null and the request carries 0.
        long startDate1 = startDate == null ? 0 : Long.parseLong(startDate);
        GroupPublishProjectDetailModel publishModel = new GroupPublishProjectDetailModel();
        publishModel.setCityCode(cityCode);
        publishModel.setCityName(areaView.getText().toString());
        publishModel.setExpectedStartDate(startDate1);
        publishModel.setPhone(phoneView.getText().toString());
        if (!TextUtils.isEmpty(phone2Edit.getText().toString()))
            publishModel.setPhone1(phone2Edit.getText().toString());
        publishModel.setEngCategoryEnum(engCategoryEnum);
        publishModel.setPublishTime(System.currentTimeMillis());
        publishModel.setTeamContacts(contactView.getText().toString());
        if (!TextUtils.isEmpty(describeView.getText().toString()))
            publishModel.setDescribe(describeView.getText().toString());
        publishModel.setTeamTypeId(teamTypeId);
        publishModel.setTeamTypeName(groupTypeView.getText().toString());
        // User code and uuid come from SpUtils storage, not from the form.
        publishModel.setUserCode(SpUtils.getInstance(GroupFindProjectActivity.this).getString("userCode"));
        publishModel.setUuid(SpUtils.getInstance(GroupFindProjectActivity.this).getString("uuid"));
        // Joins the types with trailing separators and then drops the last character: ids 3 and 7
        // named A and B become "3,7" and "A/B", the format fillData splits when editing.
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < projectTypes.size(); i++) {
            ids.append(projectTypes.get(i).getId() + ",");
            names.append(projectTypes.get(i).getProjectType() + "/");
        }
        publishModel.setProjectTypeId(ids.substring(0, ids.length() - 1));
        publishModel.setProjectTypeName(names.substring(0, names.length() - 1));
        // The existing record's id is copied only in edit mode.
        if (detailModel != null) {
            publishModel.setId(detailModel.getId());
        }
        Logger.error(publishModel.toString());
        showProgressDialog("正在发布,请稍候...");
        String content = GsonUtils.toJson(publishModel);
        // The second argument is true in edit mode; the body is the JSON of publishModel encoded
        // with Encoding.CHARSET.
        ShixiaobaoApi2.findProject(this, detailModel == null ? false : true, SpUtils.getInstance(GroupFindProjectActivity.this).getString("userCode"), content.getBytes(Encoding.CHARSET), new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                handlePublishResult((PublishModel) t);
            }

            public void handlePublishResult(PublishModel model) {
                dismissDialog();
                // Status 200 shows a toast and finishes, setting RESULT_OK first only in edit
                // mode; 403 goes to onTokenExpired; any other status goes to handleEventDone and
                // its message is shown.
                if (model.getStatus() == 200) {
                    // 成功
                    ToastUtil.showToast("发布成功");
                    if (detailModel != null) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                // On failure the progress dialog is closed and the error code is passed to
                // handleEvent.
                Logger.error(e.getMessage());
                dismissDialog();
                handleEvent(e.getCode());
            }
        });

    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // A serialized model under "model" puts the screen into edit mode.
        if (getIntent().getSerializableExtra("model") != null) {
            detailModel = (GroupPublishProjectDetailModel) getIntent().getSerializableExtra("model");
            Logger.error(detailModel.toString());
        }
    }

    /**
     * The left button finishes the activity; no listener is attached to the right button here.
     */
    private void showExitDialog() {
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
        CustomDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered in ActivityStack for its lifetime and removed again in
        // onDestroy.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        projectTypes.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100, group type: the returned names are shown and the ids string becomes
        // teamTypeId; the map is kept for the next chooser open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String names = data.getStringExtra("group_names");
            String ids = data.getStringExtra("group_ids");
            teamTypeId = ids + "";
            groupTypeView.setText(names);
            groupMap = (Map<String, List<String>>) data.getSerializableExtra("map");
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String areas = data.getStringExtra("city_list");
            if (!TextUtils.isEmpty(areas)) {
                areaView.setText(areas);
                cityCode = data.getStringExtra("city_codes");
            } else {
                areaView.setText("");
            }
            selectedCities = (List<String>) data.getSerializableExtra("selectedList");
            cityCodes = (List<String>) data.getSerializableExtra("codeList");
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            // Request 300 replaces the whole list with the chooser's result and builds a fresh
            // adapter over it, with the same tap-to-remove tags as fillData.
            projectTypes = (List<ProTypeModel.DataBean.ListBean>) data.getSerializableExtra("pro_list");
            Logger.error(projectTypes.toString());
            projectTypeAdapter = new TagAdapter<ProTypeModel.DataBean.ListBean>(projectTypes) {
                @Override
                public View getView(FlowLayout parent, int position, final ProTypeModel.DataBean.ListBean item) {
                    LinearLayout view = (LinearLayout) LayoutInflater.from(GroupFindProjectActivity.this).inflate(R.layout.item_selected_pro_type, projectTypeLayout, false);
                    TextView textView = (TextView) view.findViewById(R.id.project_type_tv);
                    textView.setText(item.getProjectType());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            projectTypes.remove(projectTypes.indexOf(item));
                            projectTypeAdapter.notifyDataChanged();
                        }
                    });
                    return view;
                }
            };
            projectTypeLayout.setAdapter(projectTypeAdapter);
        } else if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            //自定义编辑文本
            String text = data.getStringExtra("Content");
            // Request 400 shows the text returned under Content as the description.
            describeView.setText(text);
        }


    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id instead of the checkedId argument; an id outside
        // the three radios leaves engCategoryEnum unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_all:
                engCategoryEnum = "ENG_CATEGORY_0";
                break;
            case R.id.rb_light:
                engCategoryEnum = "ENG_CATEGORY_1";
                break;
            case R.id.rb_heavy:
                engCategoryEnum = "ENG_CATEGORY_2";
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // An open date picker takes the back key first and is only dismissed.
                if (datePicker.isShowing()) {
                    datePicker.dismiss();
                    return false;
                }
                // Unsaved input shows the exit dialog and consumes the key; otherwise the activity
                // finishes before the default handling runs.
                if (hasUnsavedContent()) {
                    showExitDialog();
                    return true;
                } else {
                    finish();
                }
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A second phone equal to the primary one, compared after trimming, is cleared with a
        // toast. Clearing fires this callback again with empty text, which the emptiness check
        // lets pass.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            if (s.toString().trim().equals(phoneView.getText().toString())) {
                ToastUtil.showToast("联系电话重复");
                s.clear();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_group_type:
                Intent intent = new Intent(GroupFindProjectActivity.this, GroupTypeChooseActivity.class);
                // Sends from=1 and, when non-empty, the previous selection map; the result returns
                // as request 100.
                intent.putExtra("from", 1);
                if (groupMap != null && groupMap.size() > 0) {
                    intent.putExtra("map", (Serializable) groupMap);
                }
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_project_type:
                Intent intent_proType = new Intent(GroupFindProjectActivity.this, ChooseProTypeActivity.class);
                // The current list goes out under pro_list; the chooser's list returns as request
                // 300.
                intent_proType.putExtra("pro_list", (Serializable) projectTypes);
                startActivityForResult(intent_proType, 300);
                break;
            case R.id.rl_except_date:
                // Hides the keyboard before the date picker opens.
                ActivityNavigator.hideKeyboard(GroupFindProjectActivity.this);
                datePicker.show();
                break;
            case R.id.rl_except_area:
                Intent area_intent = new Intent(this, CityChooseActivity.class);
                area_intent.putExtra("from", 1);
                if (selectedCities != null && selectedCities.size() > 0) {
                    area_intent.putExtra("selectedList", (Serializable) selectedCities);
                }
                if (cityCodes != null && cityCodes.size() > 0)
                    area_intent.putExtra("codeList", (Serializable) cityCodes);
                startActivityForResult(area_intent, 200);
                break;
            case R.id.rl_describe:
                Intent describe_intent = new Intent(GroupFindProjectActivity.this, EditTextActivity.class);
                // Sends TYPE 10 and any current description to EditTextActivity; the edited text
                // returns as request 400.
                describe_intent.putExtra("TYPE", 10);
                if (!TextUtils.isEmpty(describeView.getText().toString())) {
                    describe_intent.putExtra("TEXT", describeView.getText().toString());
                }
                startActivityForResult(describe_intent, 400);
                break;
            case R.id.iv_publish:
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.showNoNetwork();
                    return;
                }
                validatePublish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeSelect(Date date) {
        // Switches the date text to the normal color and stores the date in milliseconds for
        // publish.
        dateView.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
        dateView.setText(DateUtils.formatDate(date.getTime()));
        startDate = String.valueOf(date.getTime());
    }

    /**
     * 判断是否有内容还没提交
     */
    private boolean hasUnsavedContent() {
        // True when any user-editable field holds a value (group type, project types, area,
        // description or second phone); contact, primary phone and date are not checked.
        return !TextUtils.isEmpty(groupTypeView.getText().toString()) || projectTypes.size() > 0
                || !TextUtils.isEmpty(areaView.getText().toString()) || !TextUtils.isEmpty(describeView.getText().toString())
                || !TextUtils.isEmpty(phone2Edit.getText().toString());
    }
}
