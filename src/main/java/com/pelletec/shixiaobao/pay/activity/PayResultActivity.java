/*
 * Shows a payment result and routes its two buttons by a pay type read from shared preferences
 * under PAY_INTENT_TYPE, not from the intent. For SHOP, initViews immediately starts
 * MallNoPaySuccessfulActivity. SEND_WORKER_SALARY posts finishSalaryAction on EventBus, and
 * SEND_SUBPACKAGE_SALARY either opens the order list or returns result code 101. Each button path
 * ends by finishing this screen, and the back key returns 101 and finishes for every type.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.role_company.activity.OrderListActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallNoPaySuccessfulActivity;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView statusIcon;
    private TextView resultView;

    private Button leftBtn;
    private Button rightBtn;

    private String payIntentType;

    /**
     * Comes from the boolean extra isFromCount, false when absent. It is logged and checked on the
     * subpackage right-button path and on the back key.
     */
    private boolean fromCount;

    /**
     * String posted on the default EventBus when a worker salary payment result is dismissed.
     */
    public static String finishSalaryAction = "FINISH_PAY_SEND_WORKER_SALARY";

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
        return R.layout.activity_payment_result;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                switch (payIntentType) {
                    case "SHOP":
                        break;
                    case "SEND_WORKER_SALARY":
                        // Left button for worker salary: posts the broadcast, then opens the order
                        // list.
                        EventBus.getDefault().post(finishSalaryAction);
                        startActivity(new Intent(PayResultActivity.this, OrderListActivity.class));
                        break;
                    case "SEND_SUBPACKAGE_SALARY":
                        startActivity(new Intent(PayResultActivity.this, OrderListActivity.class));
                        break;
                    default:
                        break;
                }
                // Runs for every pay type, so the left button always closes this screen.
                finish();
                break;
            case R.id.btn_right:
                switch (payIntentType) {
                    case "SHOP":
                        break;
                    case "SEND_WORKER_SALARY":
                        EventBus.getDefault().post(finishSalaryAction);
                        break;
                    case "SEND_SUBPACKAGE_SALARY":
                        Logger.error(fromCount + "");
                        if (fromCount) {
                            finish();
                        }
                        // Result code 101 reaches a caller that used startActivityForResult. It is
                        // set before the finish() below so that it is delivered.
                        setResult(101);
                        break;
                    default:
                        break;
                }
                finish();
                break;


            default:
                break;

        }

    }

    @Override
    protected void initViews() {
        titleText.setText("提示");

        // For SHOP, the mall screen is opened on top straight away. This screen is not finished
        // here and stays underneath.
        switch (payIntentType) {
            case "SHOP":
                Intent intent = new Intent(this, MallNoPaySuccessfulActivity.class);
                startActivity(intent);
                break;
            case "SEND_WORKER_SALARY":

                break;
            case "SEND_SUBPACKAGE_SALARY":

                break;
            default:
                break;
        }

        resultView = (TextView) findViewById(R.id.tv_payment_result);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);


    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        fromCount = getIntent().getBooleanExtra("isFromCount", false);

        // The pay type comes from preferences, so whoever opens this screen has to store it first.
        payIntentType = SpUtils.getInstance(this).getString("PAY_INTENT_TYPE");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // For the back key, result 101 is set for every pay type, the screen finishes, and
            // true is returned so no superclass handling runs. All other keys go to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                if (fromCount) {
                    finish();
                }
                setResult(101);
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
