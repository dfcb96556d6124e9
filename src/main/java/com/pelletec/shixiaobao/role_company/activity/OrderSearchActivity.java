/*
 * Lets the user choose a bill filter and hands it back through setResult with the extras result
 * and accurate. A typed keyword is returned with accurate false, and a tapped tag returns its
 * trade-type code with accurate true. The tags offered depend on role_type read from SpUtils in
 * handleIntentExtras, and initViews shows their labels in a TagFlowLayout. The back and cancel
 * buttons finish without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 搜索详情
 */
public class OrderSearchActivity extends BaseActivity {


    private TagFlowLayout tagFlowLayout;
    private List<String> tagLabels = new ArrayList<>();
    private List<String> tagValues = new ArrayList<>();
    private EditText searchEditText;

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

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_search;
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
    protected void handleIntentExtras(Bundle bundle) {

        // tagLabels and tagValues are filled in parallel, so one index gives both the label shown
        // and the code returned. Roles 4 and 5 share a set, and any other role_type leaves both
        // lists empty, so no tags appear.
        if (SpUtils.getInstance(this).getInt("role_type") == 1) {
            tagLabels.add("工资");
            tagLabels.add("提现");
            tagLabels.add("充值");
            tagValues.add("SALARY");
            tagValues.add("WITHDRAW");
            tagValues.add("RECHARGE");
        } else if (SpUtils.getInstance(this).getInt("role_type") == 2) {
            tagLabels.add("转账");
            tagLabels.add("工资发放");
            tagLabels.add("提现");
            tagLabels.add("充值");
            tagLabels.add("购物");
            tagValues.add("TRANSFER");
            tagValues.add("SALARY");
            tagValues.add("WITHDRAW");
            tagValues.add("RECHARGE");
            tagValues.add("SHOPPING");
        } else if (SpUtils.getInstance(this).getInt("role_type") == 3) {
            tagLabels.add("转账");
            tagLabels.add("提现");
            tagLabels.add("充值");
            tagLabels.add("购物");
            tagValues.add("TRANSFER");
            tagValues.add("WITHDRAW");
            tagValues.add("RECHARGE");
            tagValues.add("SHOPPING");
        } else if (SpUtils.getInstance(this).getInt("role_type") == 4 || SpUtils.getInstance(this).getInt
                ("role_type") == 5) {
            tagLabels.add("转账");
            tagLabels.add("分包款发放");
            tagLabels.add("提现");
            tagLabels.add("充值");
            tagLabels.add("购物");
            tagValues.add("TRANSFER");
            tagValues.add("SUBPACKAGE");
            tagValues.add("WITHDRAW");
            tagValues.add("RECHARGE");
            tagValues.add("SHOPPING");
        }

    }

    @Override
    protected void initViews() {
        searchEditText = ((EditText) findViewById(R.id.et_order_search_et_search));
        ImageView backImg = ((ImageView) findViewById(R.id.iv_order_search_top_back));
        TextView cancel = ((TextView) findViewById(R.id.tv_order_search_cancel));
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tfl_order_search);

        // 返回按钮
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 记录文本框 输入的内容
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Blank or whitespace-only input
                // shows a toast and keeps the screen open, and other input is trimmed before being
                // returned. The listener returns false in every case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索功能
                    if (searchEditText.getText().toString().trim().length() == 0) {
                        ToastUtil.showToast("请先输入信息!");
                        return false;
                    }

                    String note = searchEditText.getText().toString().trim();
                    Intent i = new Intent();
                    i.putExtra("result", note);
                    i.putExtra("accurate", false);
                    setResult(RESULT_OK, i);
                    finish();
                }
                return false;
            }
        });


        // 标签
        TagAdapter tagAdapter = new TagAdapter<String>(tagLabels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(OrderSearchActivity.this).inflate(R.layout
                        .item_flowlayout, tagFlowLayout, false);
                textView.setText(s);
                return textView;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The selected position indexes tagValues to find the returned code. Example: with
                // role_type 3, tapping the second tag (position 1) returns WITHDRAW.
                Integer[] ids = new Integer[1];
                selectPosSet.toArray(ids);
                Intent i = new Intent();
                i.putExtra("result", tagValues.get(ids[0]));
                i.putExtra("accurate", true);
                setResult(RESULT_OK, i);
                finish();

            }
        });


    }
}
