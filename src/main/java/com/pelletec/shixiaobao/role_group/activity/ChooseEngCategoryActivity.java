/*
 * Offers three fixed project categories as tappable text rows and hands the tapped one back to the
 * caller as a result. initViews wires all three rows to onClick. onClick puts a numeric id string
 * under "group_ids" and a display name under "group_names", sets RESULT_OK and finishes. The
 * screen registers itself with ActivityStack on create and removes itself on destroy.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

/**
 * 选择项目分类
 */
public class ChooseEngCategoryActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed again in onDestroy, so the push and the remove stay paired.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_engcategory;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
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
    protected void handleIntentExtras(Bundle extras) {

    }


    @Override
    protected void initViews() {
        titleText.setText("选择项目分类");
        TextView tv_all = (TextView) findViewById(R.id.tv_engcategory_choose_all);
        TextView tv_qingbao = (TextView) findViewById(R.id.tv_engcategory_choose_qingbao);
        TextView tv_zhongbao = (TextView) findViewById(R.id.tv_engcategory_choose_zhongbao);
        tv_all.setOnClickListener(this);
        tv_qingbao.setOnClickListener(this);
        tv_zhongbao.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Each case returns the id as a string, not a number; for example, tapping the second row
        // yields group_ids "1" and group_names "清包".
        switch (v.getId()) {
            case R.id.tv_engcategory_choose_all:
                Intent intent1 = new Intent();
                intent1.putExtra("group_ids", "0");
                intent1.putExtra("group_names", "不限");
                setResult(RESULT_OK, intent1);
                break;

            case R.id.tv_engcategory_choose_qingbao:
                Intent intent2 = new Intent();
                intent2.putExtra("group_ids", "1");
                intent2.putExtra("group_names", "清包");
                setResult(RESULT_OK, intent2);
                break;

            case R.id.tv_engcategory_choose_zhongbao:
                Intent intent3 = new Intent();
                intent3.putExtra("group_ids", "2");
                intent3.putExtra("group_names", "重包");
                setResult(RESULT_OK, intent3);
                break;
        }
        // Runs after every click, so the screen closes as soon as the result is set.
        finish();
    }
}
