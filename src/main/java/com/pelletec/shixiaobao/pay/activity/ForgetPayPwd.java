/*
 * Shows help for a forgotten payment password. It puts the customer-service number into a
 * sentence, colours that number orange, and opens the phone dialer with the number filled in when
 * the button is tapped. The screen adds itself to the shared ActivityStack in onCreate and removes
 * itself in onDestroy.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

public class ForgetPayPwd extends BaseActivity{

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pay_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove call in onDestroy, so the shared stack holds this screen only
        // while it is alive.
        ActivityStack.getInstance().push(this);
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
    protected void handleIntentExtras(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        titleText.setText("忘记支付密码");
        final TextView contentText = (TextView)findViewById(R.id.tv_content);
        // The number is read from the same string resource here, in the span length below and in
        // the dial URI, so all three stay in step.
        String contentString = "请拨打" + getString(R.string.custom_service_phone) + "客服电话寻求帮助!";
        SpannableString ss = new SpannableString(contentString);
        // The span starts at index 3 because the text before the number is three characters long.
        // It ends after the number, so an 11-character number is coloured from index 3 up to 14.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),
                3, 3 + getString(R.string.custom_service_phone).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentText.setText(ss);

        Button phoneButton = (Button)findViewById(R.id.btn_phone);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number entered. The user still places
                // the call, so no call permission is involved.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+getString(R.string.custom_service_phone)));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
