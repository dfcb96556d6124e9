/*
 * Lets a worker publish a new job-seeking post or edit an existing one. handleIntentExtras reads
 * the launch intent and preferences: a preset area, the post being edited and the certificate
 * names. initViews then wires the form, and populateForm fills it with either the stored name and
 * phone or the edited post. Work type and city come back from chooser screens through
 * onActivityResult, keyed by request codes 100 and 200. A publish click runs a network check, then
 * checkInput, then submitPublish, which sends the form as JSON; back presses ask for confirmation
 * while hasUnsavedInput finds entered data.
 */
package com.pelletec.shixiaobao.role_worker.activity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.ChangePhoneActivity;
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.WorkerTypeChooseActivity;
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
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.antoview.AutoRadioGroup;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.model.model_worker.receive.PublishDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Function: 工人发布找工作
 */
public class WorkerFindJobActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The post being edited, taken from the "model" extra; null means a new post, and that choice
     * drives populateForm, the id sent and the edit flag passed to submitWork.
     */
    private PublishDetail.Bean publishDetail;
    private TextView areaView;//省、市、区名
    private TextView workTypeView;//工种
    /**
     * Set from the launching intent when "from" is 1, from the edited post, or from a city pick;
     * submitPublish sends both as the post's city.
     */
    private String areaCode, areaName;//区县代码
    /**
     * Set from the edited post or from the work-type chooser's "type_ids" result; sent as is, so
     * it stays null if neither supplied it.
     */
    private String workTypeId;//工种id
    private TagFlowLayout certificateLayout;
    private EditText moneyInput;
    private TextView contactView;
    private TextView phone1View;
    private EditText phone2Input;
    private RadioButton monthPayButton, dayPayButton, allPayButton;
    /**
     * Mirrors the checked radio button as the text the server receives: "ALL", "MONTHLY" or
     * "DAILY".
     */
    private String settleTypeEnum;//结算方式枚举
    private TagAdapter certificateAdapter;
    /**
     * Filled once from the "skillsCcie" preference; its indexes are the tag positions, so
     * selections in the flow layout map back to names through this list.
     */
    private ArrayList<String> certificateNames = new ArrayList<String>();
    /**
     * 1 means the caller supplied the area name and code in the intent; any other value leaves the
     * area to be picked.
     */
    private int fromSource = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_worker_find_job;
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
        // The top-bar back button follows the same rule as the hardware back key in onKeyDown:
        // confirm only when something was entered.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedInput()) {
                    showExitConfirmDialog();
                } else {
                    finish();
                }
            }
        });
        moneyInput = (EditText) findViewById(R.id.et_money);
        contactView = (TextView) findViewById(R.id.tv_contact);
        phone1View = (TextView) findViewById(R.id.tv_phone1);
        phone2Input = (EditText) findViewById(R.id.et_phone2);
        phone2Input.addTextChangedListener(this);
        workTypeView = (TextView) findViewById(R.id.tv_work_type);
        areaView = (TextView) findViewById(R.id.tv_area);
        // Reads fromSource and areaName, so handleIntentExtras must already have filled them
        // before this runs.
        if (fromSource == 1) {//地区由启动方传入
            areaView.setText(areaName);
        }
        monthPayButton = (RadioButton) findViewById(R.id.rb_month_pay);
        dayPayButton = (RadioButton) findViewById(R.id.rb_day_pay);
        allPayButton = (RadioButton) findViewById(R.id.rb_all_pay);
        // "All" is the default settlement; hasUnsavedInput treats any other checked option as an
        // edit.
        allPayButton.setChecked(true);
        settleTypeEnum = "ALL";
        ((AutoRadioGroup) findViewById(R.id.rg_pay_way)).setOnCheckedChangeListener(this);
        certificateLayout = (TagFlowLayout) findViewById(R.id.flayout_certificate);
        // Each tag is a TextView inflated from item_flowlayout and labelled with one certificate
        // name.
        certificateAdapter = new TagAdapter<String>(certificateNames) {

            @Override
            public View getView(FlowLayout parent, int position, String certificateName) {
                TextView tv = (TextView) LayoutInflater.from(WorkerFindJobActivity.this).inflate(R.layout.item_flowlayout, certificateLayout, false);
                tv.setText(certificateName);
                return tv;
            }
        };
        certificateLayout.setAdapter(certificateAdapter);
        ((RelativeLayout) findViewById(R.id.rl_group_type)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_city_choose)).setOnClickListener(this);
        ((Button) findViewById(R.id.iv_publish)).setOnClickListener(this);
        // Runs last, because it writes into the views and the adapter created above.
        populateForm();
    }

    private void showExitConfirmDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowClose(true);
        builder.setTitle("温馨提醒");
        builder.setLeftText("确定离开");
        builder.setRightText("留在当前页");
        // Only the left button gets a listener here; it closes the screen and drops the entered
        // data.
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        builder.setShowContent(true);
        builder.setContent("您正在编辑的内容还没有保存，\n确定要离开当前页面?");
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The chooser's last multi-selection, kept so the next city pick can reopen with the same
     * names and codes preselected.
     */
    private List<String> selectedAreaNames;
    private List<String> selectedAreaCodes;

    private void populateForm() {
        titleText.setText("发布找工作信息");
        // A new post starts with the contact name and first phone stored under "realname" and
        // "phone" in preferences.
        if (publishDetail == null) {
            contactView.setText(SpUtils.getInstance(this).getString("realname"));
            phone1View.setText(SpUtils.getInstance(this).getString("phone"));
            allPayButton.setChecked(true);
        } else {//修改，数据回显

            if (publishDetail.getFirstPhone() != null)
                phone1View.setText(publishDetail.getFirstPhone());
            if (publishDetail.getSecondPhone() != null)
                phone2Input.setText(publishDetail.getSecondPhone());
            if (publishDetail.getUserName() != null)
                contactView.setText(publishDetail.getUserName());
            // String concatenation turns the salary into text; a double 150 becomes "150.0", which
            // still passes checkInput's two-decimal rule.
            moneyInput.setText(publishDetail.getExpectSalary() + "");
            if (publishDetail.getCityName() != null) {
                areaView.setText(publishDetail.getCityName());
                areaName = publishDetail.getCityName();
            }
            if (publishDetail.getCityCode() != null) {
                areaCode = publishDetail.getCityCode();
            }

            //结算方式
            if (publishDetail.getSettleType() == 1) {
                monthPayButton.setChecked(true);
                settleTypeEnum = "MONTHLY";

            } else if (publishDetail.getSettleType() == 0) {
                dayPayButton.setChecked(true);
                settleTypeEnum = "DAILY";
            } else if (publishDetail.getSettleType() == -1) {
                allPayButton.setChecked(true);
                settleTypeEnum = "ALL";
            }
            if (publishDetail.getWorkTypeName() != null) {
                workTypeView.setText(publishDetail.getWorkTypeName());
            }
            //获得可选证书表，根据当前的证书获得其代表的数据
            workTypeId = publishDetail.getWorkTypeId();
            // The stored certificate string is "/"-separated; each part is matched against
            // certificateNames and every equal index is selected. For example, "A/C" against [A,
            // B, C] selects {0, 2}, while names missing from the list are dropped.
            if (publishDetail.getSkillCertificateName() != null) {
                if (publishDetail.getSkillCertificateName().contains("/")) {
                    String[] split = publishDetail.getSkillCertificateName().split("/");
                    Set<Integer> selects = new HashSet<Integer>();
                    for (int i = 0; i < split.length; i++) {
                        if (certificateNames.contains(split[i])) {
                            for (int j = 0; j < certificateNames.size(); j++) {
                                if (certificateNames.get(j).equals(split[i]))
                                    selects.add(j);
                            }
                        }
                    }
                    certificateAdapter.setSelectedList(selects);
                } else {
                    if (certificateNames.contains(publishDetail.getSkillCertificateName())) {
                        for (int i = 0; i < certificateNames.size(); i++) {
                            if (certificateNames.get(i).equals(publishDetail.getSkillCertificateName()))
                                certificateAdapter.setSelected(i);
                        }
                    }
                }

            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast; only when all pass does
     * submitPublish run.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(workTypeView.getText().toString())) {
            ToastUtil.showToast("工种必填");
            return;
        }
        if (TextUtils.isEmpty(areaView.getText().toString())) {
            ToastUtil.showToast("地区必填");
            return;
        }
        String money = moneyInput.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast("期望薪资必填");
            return;
        } else {
            // The decimal branch runs only when the dot is past the first character (i > 0); a
            // text with no dot goes to the integer branch.
            int i = money.indexOf(".");

            if (i > 0) {
                // Counts the digits after the dot: for "12.345", i is 2 and 6 - 2 - 1 = 3, which
                // exceeds 2 and is rejected.
                if (money.length() - i - 1 > 2) {
                    ToastUtil.showToast("小数点后最多两位");
                    return;
                }
                String beforePoint = money.split("\\.")[0];
                if (beforePoint.length() > 4) {
                    ToastUtil.showToast("工价整数部分最多四位");
                    return;
                }
                // Zero is tested with the dot removed, so "0.00" becomes "000", parses to 0 and is
                // rejected.
                if (Integer.parseInt(money.replace(".", "").trim()) == 0) {
                    ToastUtil.showToast("工价必须大于0");
                    return;
                }

            } else {
                // In this branch the zero test comes before the length test, so "0" is rejected as
                // zero and "12345" as having more than four digits.
                if (Integer.parseInt(money.replace(".", "").trim()) == 0) {
                    ToastUtil.showToast("工价必须大于0");
                    return;
                }
                if (money.length() > 4) {
                    ToastUtil.showToast("工价整数部分最多四位");
                    return;
                }
            }
        }

        // The second phone is optional: it is checked against the phone pattern only when it holds
        // text other than the prompt.
        if (!TextUtils.equals("请输入手机号码", phone2Input.getText().toString())) {//判断是否为提示语
            if (!TextUtils.isEmpty(phone2Input.getText().toString())) {//如果有输入
                if (!ChangePhoneActivity.matchesPhonePattern(phone2Input.getText().toString())) {
                    ToastUtil.showToast("手机号码格式非法");
                    return;
                }
            }
        }
        submitPublish();

    }

    /**
     * 发布找工作信息
     */
    private void submitPublish() {
        PublishDetail.Bean jobPost = new PublishDetail.Bean();
        // The salary text has already passed checkInput, so it parses as a number here.
        jobPost.setExpectSalary(Double.parseDouble(moneyInput.getText().toString()));
        jobPost.setFirstPhone(phone1View.getText().toString());
        // Only an edit carries the existing id; the same condition also picks the edit call in
        // submitWork.
        if (publishDetail != null) {//修改
            jobPost.setId(publishDetail.getId());

        }
        // Selected tag positions are turned back into names, each followed by "/", and the
        // trailing slash is cut off. Positions {0, 2} over [A, B, C] give "A/C/" and then "A/C",
        // in the set's iteration order.
        Set<Integer> positions = certificateLayout.getSelectedList();
        if (positions.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer i : positions) {
                sb.append(certificateNames.get(i)).append("/");
            }
            Logger.e("mSkillCertificate", sb.substring(0, sb.length() - 1));
            jobPost.setSkillCertificateName(sb.substring(0, sb.length() - 1));
        }
        if (!TextUtils.isEmpty(phone2Input.getText().toString())) {
            jobPost.setSecondPhone(phone2Input.getText().toString());
        }
        jobPost.setSettleTypeEnum(settleTypeEnum);
        // The user code and name sent with the post come from preferences, not from the contact
        // text shown on screen.
        jobPost.setUserCode(SpUtils.getInstance(WorkerFindJobActivity.this).getString("userCode"));
        jobPost.setUserName(SpUtils.getInstance(WorkerFindJobActivity.this).getString("realname"));
        jobPost.setCityCode(areaCode);
        // The city name comes from areaName, which is set by the launching intent, the edited
        // model or a city pick.
        jobPost.setCityName(areaName);
        jobPost.setWorkTypeId(workTypeId);
        jobPost.setWorkTypeName(workTypeView.getText().toString());
        Logger.e(jobPost.toString());
        showProgressDialog("正在发布...");
        String json = GsonUtils.toJson(jobPost);
        // The second argument tells the API whether this updates an existing post or creates a new
        // one; the body is the JSON encoded with the shared charset.
        ShixiaobaoApi2.submitWork(this, publishDetail != null, json.getBytes(Encoding.CHARSET), new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((PublishModel) o);
            }

            public void handleResult(PublishModel model) {
                // The progress dialog shown before the call is dismissed on every outcome,
                // including a null model, which does nothing else.
                WorkerFindJobActivity.this.dismissDialog();
                if (model != null) {
                    // 200 means published, 403 goes to the token-expiry handling, and any other
                    // status shows the server message and is passed to handleEventDone.
                    if (model.getStatus() == 200) {
                        ToastUtil.showToast("发布成功");

                        // A new post finishes without setting a result; only an edit reports
                        // RESULT_OK to the caller.
                        if (publishDetail != null) {
                            Intent intent = new Intent();
                            // The list position it came with goes back, so the caller drops
                            // that row.
                            intent.putExtra("position", getIntent().getIntExtra("position", 0));
                            WorkerFindJobActivity.this.setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        ToastUtil.showToast(model.getMessage());
                        handleEventDone(model.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(ApiException error) {
                Logger.e(error.getMessage());
                WorkerFindJobActivity.this.dismissDialog();
                // Transport failures are handed to the base handler by their error code after the
                // dialog is closed.
                WorkerFindJobActivity.this.handleEvent(error.getCode());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the work-type chooser started in onClick; it returns display names and
        // ids as separate extras.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String names = data.getStringExtra("type_names");
            workTypeView.setText(names);
            workTypeId = data.getStringExtra("type_ids");
            Logger.e("ids", workTypeId);
            Logger.e("names", names);
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            String cityName = data.getStringExtra("city_list");
            if (!TextUtils.isEmpty(cityName)) {
                areaView.setText(cityName);

                areaName = cityName;
                areaCode = data.getStringExtra("city_codes");

            } else {
                areaView.setText("");
            }
            // The chooser's full lists are kept only to be sent back on the next city pick.
            selectedAreaNames = (List<String>) data.getSerializableExtra("selectedList");
            selectedAreaCodes = (List<String>) data.getSerializableExtra("codeList");
        }
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        fromSource = getIntent().getIntExtra("from", 0);
        if (fromSource == 1) {
            areaName = getIntent().getStringExtra("name");
            areaCode = getIntent().getStringExtra("code");
        }
        // An intent "model" switches the screen into edit mode.
        if (getIntent().getSerializableExtra("model") != null) {
            publishDetail = (PublishDetail.Bean) getIntent().getSerializableExtra("model");
            Logger.e(publishDetail.toString());
        }

        // A single certificate with no "/" is added as one entry; an empty preference leaves the
        // tag list empty.
        String skillsCcie = SpUtils.getInstance(this).getString("skillsCcie");
        if (!TextUtils.isEmpty(skillsCcie)) {
            if (skillsCcie.contains("/")) {
                String[] split = skillsCcie.split("/");
                Collections.addAll(certificateNames, split);
            } else {
                certificateNames.add(skillsCcie);
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity in the shared stack on creation and removes it in onDestroy, so
        // the two calls stay paired.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With input present, the key is consumed and the dialog decides; otherwise the
                // screen finishes at once.
                if (hasUnsavedInput()) {
                    showExitConfirmDialog();
                    return true;
                } else {
                    finish();
                }
                break;
        }
        return false;
    }

    /**
     * 是否有未保存用户编辑过的信息
     */
    private boolean hasUnsavedInput() {
        // The contact and first phone are not checked, because they are filled automatically
        // rather than typed. In edit mode the prefilled fields make this true, so leaving asks for
        // confirmation.
        return !TextUtils.isEmpty(workTypeView.getText().toString()) ||
                certificateLayout.getSelectedList().size() > 0 ||
                !TextUtils.isEmpty(areaView.getText().toString()) ||
                !TextUtils.isEmpty(moneyInput.getText().toString()) ||
                !allPayButton.isChecked() || !TextUtils.isEmpty(phone2Input.getText().toString());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id rather than the checkedId argument; either way the enum
        // follows the button shown as selected.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_all_pay://全额结算
                settleTypeEnum = "ALL";
                break;
            case R.id.rb_month_pay://月结
                settleTypeEnum = "MONTHLY";
                break;
            case R.id.rb_day_pay://日结
                settleTypeEnum = "DAILY";
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A second phone equal to the first is wiped. Clearing calls this listener again with
        // empty text, which fails the non-empty test, so it does not loop.
        if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().equals(phone1View.getText().toString())) {
            ToastUtil.showToast("联系电话重复");
            s.clear();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish:
                // Without a network only the no-network toast appears, and no validation or
                // request happens.
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.showNoNetwork();
                } else
                    checkInput();
                break;
            case R.id.rl_group_type:
                Intent intent1 = new Intent(this, WorkerTypeChooseActivity.class);
                // Result code 100 routes the chooser's reply to the work-type branch of
                // onActivityResult.
                intent1.putExtra("type", 1);
                startActivityForResult(intent1, 100);
                break;
            case R.id.rl_city_choose:
                Intent intent = new Intent(this, CityChooseActivity.class);
                intent.putExtra("from", 1);
                // Earlier selections are passed only when non-empty, letting the chooser restore
                // them; result code 200 routes the reply to the city branch.
                if (selectedAreaNames != null && selectedAreaNames.size() > 0) {
                    intent.putExtra("selectedList", (Serializable) selectedAreaNames);
                }
                if (selectedAreaCodes != null && selectedAreaCodes.size() > 0) {
                    intent.putExtra("codeList", (Serializable) selectedAreaCodes);
                }
                startActivityForResult(intent, 200);
                break;
        }

    }


}
