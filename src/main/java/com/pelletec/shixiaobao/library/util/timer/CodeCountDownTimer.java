/*
 * Countdown bound to one TextView. startCountDown disables the view and then starts timing, each
 * tick shows the remaining seconds, and onFinish re-enables the view.
 */
package com.pelletec.shixiaobao.library.util.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复为“重新获取”。
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final TextView codeView;

    public CodeCountDownTimer(TextView codeView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.codeView = codeView;
    }

    public void startCountDown() {
        codeView.setEnabled(false);
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 999 before dividing rounds partial seconds up. For example, 59001 ms shows 60 and
        // 1 ms shows 1.
        codeView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        codeView.setEnabled(true);
        codeView.setText("重新获取验证码");
    }
}
