/*
 * Draws an animated water-level fill from three copies of one sine wave, each shifted sideways at
 * its own speed. onSizeChanged sizes every buffer to the view width and fills baseWave with one
 * sine period. Each onDraw rotates baseWave into wave1 to wave3 by the current phases and paints
 * every column from the wave point down to the bottom. It then advances the phases and posts
 * another invalidate, so drawing repeats. onDraw needs onSizeChanged to have run first, because
 * the buffers are created there.
 */
package com.pelletec.shixiaobao.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.pelletec.shixiaobao.library.util.common.DisplayUtil;

/**
 * 带动画的波浪水位条
 */
public class DynamicWave extends View {

    private int viewHeight;
    private int viewWidth;
    private Paint wavePaint;
    private DrawFilter drawFilter;

    private int speed1;
    private int speed2;
    private int speed3;

    // Y值缓冲区
    private float[] baseWave;
    private float[] wave1;
    private float[] wave2;
    private float[] wave3;

    private int phase1;
    private int phase2;
    private int phase3;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each frame advances a phase by these many pixels, converted from 7, 5 and 3 dp, so the
        // three waves drift at different rates.
        speed1 = DisplayUtil.dpToPx(context, 7);
        speed2 = DisplayUtil.dpToPx(context, 5);
        speed3 = DisplayUtil.dpToPx(context, 3);

        // 初始化画笔
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        // 设置填充样式
        wavePaint.setStyle(Paint.Style.FILL);

        // All three fills share this semi-transparent white, so areas where the waves overlap look
        // more opaque.
        wavePaint.setColor(Color.parseColor("#E0FFFFFF"));

        // 从canvas层面去除绘制时锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        shiftWaves();

        // Each column's line starts at viewHeight - wave[i] - 40. With wave values between -15 and
        // 15, the top sits 25 to 55 px above the bottom; wave1[i] = 15 gives a top at viewHeight -
        // 55.
        for (int i = 0; i < viewWidth; i++) {
            // 画第一条波浪线
            canvas.drawLine(i, viewHeight - wave1[i] - 40, i, viewHeight, wavePaint);
            // 画第二条波浪线
            canvas.drawLine(i, viewHeight - wave2[i] - 40, i, viewHeight, wavePaint);
            // 画第三条波浪线
            canvas.drawLine(i, viewHeight - wave3[i] - 40, i, viewHeight, wavePaint);
        }

        // Each phase wraps to 0 once it passes the width. A phase equal to the width gives a
        // zero-length first copy in shiftWaves, which is the same as no shift.
        phase1 += speed1;
        phase2 += speed2;
        phase3 += speed3;
        if (phase1 >= viewWidth) phase1 = 0;
        if (phase2 > viewWidth) phase2 = 0;
        if (phase3 > viewWidth) phase3 = 0;
        // 循环刷新，不断重绘以形成动画
        postInvalidate();
    }

    /**
     * 使用系统提供的array copy方法移动波浪线的位置
     */
    private void shiftWaves() {
        // Rotates baseWave left by the phase, so wave[j] = baseWave[(j + phase) % length]. With
        // width 100 and phase 30, entries 30..99 move to 0..69 and entries 0..29 move to 70..99.
        // The phase must stay within 0..length.
        System.arraycopy(baseWave,phase1,wave1,0,baseWave.length - phase1);
        System.arraycopy(baseWave,0,wave1,baseWave.length - phase1,phase1);
        System.arraycopy(baseWave,phase2,wave2,0,baseWave.length - phase2);
        System.arraycopy(baseWave,0,wave2,baseWave.length - phase2,phase2);
        System.arraycopy(baseWave,phase3,wave3,0,baseWave.length - phase3);
        System.arraycopy(baseWave,0,wave3,baseWave.length - phase3,phase3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Phases are reset because values left from an old, wider size could exceed the new array
        // length.
        phase1 = 0;
        phase2 = 0;
        phase3 = 0;
        baseWave = new float[viewWidth];
        wave1 = new float[viewWidth];
        wave2 = new float[viewWidth];
        wave3 = new float[viewWidth];
        // 设定基准线
        float baseHeight = 0;
        // 计算幅动周期
        float cycleFactor = (float) (2 * Math.PI / viewWidth);
        for (int i = 0; i < viewWidth; i++) {
            // Amplitude is 15 px around the 0 baseline.
            baseWave[i] = (float) (baseHeight + 15 * Math.sin(cycleFactor * i));
        }
    }

}
