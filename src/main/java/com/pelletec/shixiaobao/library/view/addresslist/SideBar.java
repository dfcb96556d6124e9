/*
 * Draws 27 labels, A to Z and then #, in equal rows over the view height, and maps the touch y to
 * a row. While a finger is down or moving, the bar shades its background and reports each newly
 * entered row once; any other action clears the selection and the shade.
 */
package com.pelletec.shixiaobao.library.view.addresslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧 A-Z 索引条：按下或滑过某个字母时回调该字母及其位置
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected = -1;
    private OnStrSelectCallBack onStrSelectCallBack;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStrSelectCallBack(OnStrSelectCallBack onStrSelectCallBack) {
        this.onStrSelectCallBack = onStrSelectCallBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = (float) getHeight() / LETTERS.length;
        // Text takes 70% of a row but never exceeds 13 sp, so a short bar shrinks the letters.
        paint.setTextSize(Math.min(itemHeight * 0.7f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics())));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#2A9BF4") : Color.parseColor("#666666"));
            // The baseline sits half a text size below the row centre, which roughly centres the
            // letter vertically.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + (itemHeight + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so touches above or below the view still select A or #; a y at half the height
        // gives row 13, which is N.
        int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // Only a change of row triggers the callback, so moving within one letter does not
                // repeat it.
                if (index != selected) {
                    selected = index;
                    if (onStrSelectCallBack != null) {
                        onStrSelectCallBack.onStrSelect(index, LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            default:
                setBackgroundColor(Color.TRANSPARENT);
                selected = -1;
                invalidate();
                break;
        }
        // Always consumes the event so the bar keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    public interface OnStrSelectCallBack {
        void onStrSelect(int position, String selectStr);
    }
}
