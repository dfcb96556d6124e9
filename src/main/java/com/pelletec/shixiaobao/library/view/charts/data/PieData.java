/*
 * Holds three fields that are set once in the constructor. The arrays are kept and returned as the
 * same objects, so any later change a caller makes to them reaches the chart.
 */
package com.pelletec.shixiaobao.library.view.charts.data;

/**
 * 饼图数据：各扇区的数值、颜色，以及扇区标签的小数位数
 */
public class PieData {
    private final float[] values;
    private final int[] colors;
    private final int decimals;

    public PieData(float[] values, int[] colors, int decimals) {
        this.values = values;
        this.colors = colors;
        this.decimals = decimals;
    }

    public float[] getValues() {
        return values;
    }

    public int[] getColors() {
        return colors;
    }

    public int getDecimals() {
        return decimals;
    }
}
