/*
 * onDraw sums the data values and draws the no-data text when the sum is not positive. Otherwise
 * it strokes one arc per value around a ring, labels the non-zero slices and draws the centre
 * text. The setters only store state and do not invalidate, so callers must redraw, as
 * PieChartHelper.setupChart does.
 */
package com.pelletec.shixiaobao.library.view.charts.data.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelletec.shixiaobao.library.view.charts.data.PieData;

import java.util.Locale;

/**
 * 环形饼图：扇区从 12 点方向顺时针排列，扇区上标出数值（或百分比），中间可显示文字；
 * 没有数据时显示 noDataText
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private PieData data;
    private String centerText;
    private String noDataText = "";
    private boolean drawCenterText = true;
    private boolean usePercentValues;
    private float centerTextSize;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        centerTextSize = sp(16);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    /**
     * size in pixels
     */
    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float total = 0;
        if (data != null) {
            for (float value : data.getValues()) {
                total += value;
            }
        }
        // Null data, an empty array or all-zero values all land here, which also keeps the later
        // divisions by total away from zero.
        if (total <= 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(sp(14));
            canvas.drawText(noDataText, cx, cy + paint.getTextSize() / 3, paint);
            return;
        }
        float radius = Math.min(cx, cy);
        // The ring is 30% of the radius thick: a 200x300 view has a radius of 100 and a 30 px
        // ring.
        float ringWidth = radius * 0.3f;
        // The oval is inset by half the ring width because a stroke is centred on its path, which
        // keeps the ring inside the view.
        ring.set(cx - radius + ringWidth / 2, cy - radius + ringWidth / 2, cx + radius - ringWidth / 2, cy + radius - ringWidth / 2);
        float[] values = data.getValues();
        // Canvas angles start at 3 o'clock, so -90 begins the first slice at 12.
        float start = -90;
        for (int i = 0; i < values.length; i++) {
            // For example, values 40, 30 and 30 sweep 144, 108 and 108 degrees.
            float sweep = values[i] / total * 360;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            // Colours cycle when there are fewer colours than values.
            paint.setColor(data.getColors()[i % data.getColors().length]);
            canvas.drawArc(ring, start, sweep, false, paint);
            if (values[i] > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                // Labels sit on the ring's midline at the slice's middle angle.
                float labelRadius = radius - ringWidth / 2;
                float shown = usePercentValues ? values[i] / total * 100 : values[i];
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setTextSize(ringWidth / 3);
                // The format string is built from decimals, so 2 gives %.2f and prints 40.00, and
                // Locale.US keeps a dot as the separator. The extra ringWidth / 9 is a third of
                // the label size and moves the baseline down to roughly centre the text.
                canvas.drawText(String.format(Locale.US, "%." + data.getDecimals() + "f", shown) + (usePercentValues ? "%" : ""),
                        cx + (float) (labelRadius * Math.cos(middle)),
                        cy + (float) (labelRadius * Math.sin(middle)) + ringWidth / 9, paint);
            }
            start += sweep;
        }
        if (drawCenterText && centerText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#333333"));
            paint.setTextSize(centerTextSize);
            // The same shift of a third of the size roughly centres the text vertically.
            canvas.drawText(centerText, cx, cy + centerTextSize / 3, paint);
        }
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
