/*
 * Static helpers that redo double arithmetic in BigDecimal, built from each double's shortest
 * decimal string, then convert back. For example, subtract(0.3, 0.1) gives 0.2 rather than
 * 0.19999999999999998.
 */
package com.pelletec.shixiaobao.library.util.common;

import java.math.BigDecimal;

/**
 * 金额等小数的精确运算（BigDecimal），避免 double 直接运算的误差，舍入均为四舍五入。
 */
public class ArithUtil {
    /**
     * Scale used by two-argument divide, so divide(1, 3) gives 0.3333333333; a zero divisor throws
     * ArithmeticException.
     */
    private static final int DEF_DIV_SCALE = 10;

    public static double subtract(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double divide(double v1, double v2) {
        return divide(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * @param scale 结果保留的小数位数
     */
    public static double divide(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double round(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
