/*
 * Shows a worker's ID number in masked form and the two ID card images whose URLs come from the
 * intent. handleIntentExtras stores the three extras, then initViews writes them into the layout.
 * The number is formatted through WorkerPersonalCenterActivity.maskIdNumber, and both images load
 * with Glide. Registration with ActivityStack follows create and destroy.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

public class IdNumberActivity extends BaseActivity {

    private String idNumber;
    private String idCardFrontUrl;
    private String idCardBackUrl;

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
        return R.layout.activity_id_number;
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
        titleText.setText("身份证信息");
        titleText.setTextColor(getResources().getColor(R.color.white));

        TextView idNumberTv = (TextView) findViewById(R.id.tv_id_number);
        // A missing ID_NUMBER extra shows an empty field instead of passing null to the mask
        // helper.
        idNumberTv.setText(idNumber != null ?  WorkerPersonalCenterActivity.maskIdNumber(idNumber) : "");

        ImageView idCardFrontIv = (ImageView) findViewById(R.id.iv_card_z);
        ImageView idCardBackIv = (ImageView) findViewById(R.id.iv_card_f);

        // The same placeholder image covers both the loading period and a failed load, so an
        // absent or unloadable URL leaves the placeholder showing.
        Glide.with(this).load(idCardFrontUrl).placeholder(R.mipmap.banner_placeholder).error(R.mipmap.banner_placeholder).into(idCardFrontIv);

        Glide.with(this).load(idCardBackUrl).placeholder(R.mipmap.banner_placeholder).error(R.mipmap.banner_placeholder).into(idCardBackIv);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        idNumber = getIntent().getStringExtra("ID_NUMBER");
        // The idcardZurl extra feeds the view held as the front image and idcardFurl the back one.
        idCardFrontUrl = getIntent().getStringExtra("idcardZurl");
        idCardBackUrl = getIntent().getStringExtra("idcardFurl");
    }
}
