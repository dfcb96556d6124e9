/*
 * An EditText whose typed digits are hidden by transparent text and a hidden cursor, and drawn
 * instead as dots centered in equal boxes. pwdLength drives the length filter, the box count in
 * onDraw and the completion check in onTextChanged, so initStyle updates all three together. When
 * the text reaches exactly pwdLength, the listener receives it.
 */
package com.pelletec.shixiaobao.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 支付密码输入框：分成若干格，每输入一位显示一个圆点，输满后回调 OnTextFinishListener
 */
public class PayPwdEditText extends AppCompatEditText {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pwdLength;
    private float splitLineWidth;
    private int splitLineColor;
    private int pwdColor;
    private float pwdSize;
    private OnTextFinishListener onTextFinishListener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The real text stays in the field for getPwdText but cannot be seen; only the dots from
        // onDraw show the input.
        setTextColor(Color.TRANSPARENT);
        pwdLength = 6;
        splitLineWidth = dp(1);
        splitLineColor = Color.GRAY;
        pwdColor = Color.BLACK;
        pwdSize = dp(20);
        // Caps input at pwdLength digits, and extra typing is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
    }

    /**
     * @param bgResId        background drawable
     * @param pwdLength      number of digits
     * @param splitLineWidth width of the lines between the boxes, in dp
     * @param splitColorId   colour resource of those lines
     * @param pwdColorId     colour resource of the dots
     * @param pwdSize        text size of the dots, in sp (a dot is half as wide)
     */
    public void initStyle(int bgResId, int pwdLength, float splitLineWidth, int splitColorId, int pwdColorId, int pwdSize) {
        setBackgroundResource(bgResId);
        this.pwdLength = pwdLength;
        this.splitLineWidth = dp(splitLineWidth);
        splitLineColor = ContextCompat.getColor(getContext(), splitColorId);
        pwdColor = ContextCompat.getColor(getContext(), pwdColorId);
        this.pwdSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pwdSize, getResources().getDisplayMetrics());
        // The filter is replaced so that the new length also limits input.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    public String getPwdText() {
        return getText().toString();
    }

    public void clearText() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, while the listener is still null.
        if (onTextFinishListener != null && text.length() == pwdLength) {
            // Fires on each change that leaves exactly pwdLength characters, for example on the
            // 6th digit; deleting one digit and typing it again fires it again.
            onTextFinishListener.onTextFinish(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split evenly: 600 px with 6 digits gives 100 px boxes, with dividers
        // centered at 100 through 500 px, each splitLineWidth wide.
        float boxWidth = (float) getWidth() / pwdLength;
        paint.setColor(splitLineColor);
        for (int i = 1; i < pwdLength; i++) {
            canvas.drawRect(boxWidth * i - splitLineWidth / 2, 0, boxWidth * i + splitLineWidth / 2, getHeight(), paint);
        }
        paint.setColor(pwdColor);
        // For example, a 20 sp size gives a 5 sp radius, which is a 10 sp dot.
        float radius = pwdSize / 4;
        // One dot per entered character, centered in its box, so the dots appear from left to
        // right.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(boxWidth * i + boxWidth / 2, getHeight() / 2f, radius, paint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTextFinishListener {
        void onTextFinish(String str);
    }
}
