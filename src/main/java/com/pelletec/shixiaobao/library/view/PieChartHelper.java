/*
 * Builds PieData for a PieChart and applies it together with the centre text; the constructor also
 * sets the empty-chart text on the chart it is given. createData colours the first slice with the
 * first colour and every later slice with the second.
 */
package com.pelletec.shixiaobao.library.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.pelletec.shixiaobao.library.R;
import com.pelletec.shixiaobao.library.view.charts.data.PieData;
import com.pelletec.shixiaobao.library.view.charts.data.chart.PieChart;

/**
 * 饼图的数据与样式设置
 */
public class PieChartHelper {
    private static final int[] COLORS = {R.color.pie_first, R.color.pie_rest};
    private final Activity activity;

    public PieChartHelper(Activity activity, PieChart chart) {
        this.activity = activity;
        chart.setNoDataText("暂无数据");
    }

    /**
     * count slices out of range: the first is value, the others share what is left evenly.
     * decimals is the number of decimals on the slice labels.
     */
    public PieData createData(int count, int range, float value, int decimals) {
        float[] values = new float[count];
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, count 3, range 100 and value 40 give 40, 30 and 30; with count 1 the
            // loop never reaches the division.
            values[i] = i == 0 ? value : (range - value) / (count - 1);
            colors[i] = ContextCompat.getColor(activity, COLORS[Math.min(i, COLORS.length - 1)]);
        }
        return new PieData(values, colors, decimals);
    }

    /**
     * centerTextSize in sp
     */
    public void setupChart(PieChart pieChart, PieData pieData, String centerText, float centerTextSize) {
        pieChart.setData(pieData);
        pieChart.setCenterText(centerText);
        // Converts sp to pixels here because setCenterTextSize expects pixels.
        pieChart.setCenterTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, centerTextSize, activity.getResources().getDisplayMetrics()));
        pieChart.invalidate();
    }
}
