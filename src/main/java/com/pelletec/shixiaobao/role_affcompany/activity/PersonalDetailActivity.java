/*
 * Shows one certificate's details passed in through intent extras: a licence, or a legal person's
 * identity when "from" is 2. initViews relies on licenceType, set from "licence_type" in
 * handleIntentExtras, to choose which rows are visible and whether a second image is loaded. Text
 * comes from "param1" to "param4", the expiry from "param3" as a numeric timestamp, and images
 * from "url1" and "url2" through Glide.
 */
package com.pelletec.shixiaobao.role_affcompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;

public class PersonalDetailActivity extends BaseActivity {


    /**
     * Overwritten from "licence_type", which defaults to -1 when absent; only the value 1 shows
     * the extra rows and the second image.
     */
    private int licenceType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_licence_type;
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
        licenceType = getIntent().getIntExtra("licence_type", -1);

    }

    @Override
    protected void initViews() {

        TextView licenceTypeText = (TextView) findViewById(R.id.tv_licence_type);
        TextView registrationNumText = (TextView) findViewById(R.id.tv_registrationNum);
        TextView organizationCodeText = (TextView) findViewById(R.id.tv_organizationCode);
        RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.layout3);
        RelativeLayout layout4 = (RelativeLayout) findViewById(R.id.layout4);
        RelativeLayout img2Layout = (RelativeLayout) findViewById(R.id.rl_img2);

        TextView registrationNumLabel = (TextView) findViewById(R.id.tv2);
        // Any type other than 1, including the missing-extra value -1, hides the two extra rows
        // and the second image row.
        if (licenceType != 1) {
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            img2Layout.setVisibility(View.GONE);
        } else {
            ImageView img1 = (ImageView) (findViewById(R.id.organizationCodeCertificate_img));
            // Shows a thumbnail at 0.2 of full size first, decodes at 520 by 320 and caches that
            // resized result on disk; the placeholder shows until loading finishes.
            Glide.with(this).load(getIntent().getStringExtra("url2"))
                    .placeholder(R.mipmap.banner_placeholder)
                    .thumbnail(0.2f)
                    .override(520, 320)
                    .crossFade()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(img1);
        }
        // Relabels the fields for legal-person information
        if (getIntent().getIntExtra("from", 0) == 2) {
            titleText.setText("法人信息");
            ((TextView) findViewById(R.id.tv1)).setText("法人姓名");
            registrationNumLabel.setText("身份证号");
            ((TextView) (findViewById(R.id.tv3))).setText("证件有效期");
            // Legal-person mode hides layout4 even when type 1 left it visible above.
            layout4.setVisibility(View.GONE);
        }
        else {
            titleText.setText("证件类型");
            // For type 1 the registration-number label keeps the text from the layout.
            if (licenceType != 1) {
                registrationNumLabel.setText("统一信用代码");
            }
            ((TextView) findViewById(R.id.tv_businessTaxNum)).setText(getIntent().getStringExtra("param4"));
        }
        licenceTypeText.setText(getIntent().getStringExtra("param1"));
        registrationNumText.setText(getIntent().getStringExtra("param2"));
        String timeStampEnd = getIntent().getStringExtra("param3");
        try {
            // Parsed as a long and formatted to year and month by DateUtils.
            organizationCodeText.setText(DateUtils.formatYearMonth(Long.parseLong(timeStampEnd)));
        } catch (NumberFormatException e) {
            // A missing or non-numeric timestamp is shown as long-term
            organizationCodeText.setText("长期");
        }
        ImageView img = (ImageView) (findViewById(R.id.img_businessLicense));
        // Same Glide settings as the second image, applied to the first.
        Glide.with(this).load(getIntent().getStringExtra("url1"))
                .placeholder(R.mipmap.banner_placeholder)
                .thumbnail(0.2f)
                .override(520, 320)
                .crossFade()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(img);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed on the shared activity stack here and removed in onDestroy, so the entry lasts as
        // long as the activity.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
