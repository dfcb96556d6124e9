/*
 * Formats doubles to a given number of decimal places with DecimalFormat, either padding with
 * zeros or dropping trailing ones.
 */
package com.pelletec.shixiaobao.library.util.common;

import java.text.DecimalFormat;

public class NumberFormatter {

    /**
     * 保留精度，不足位数补0
     */
    public static String formatFixedDecimals(double number, int decimalNumber) {
        // For 3.1 and 2 the pattern is "########0.00", giving "3.10"; with 0 decimals no point is
        // added, so 3.6 rounds to "4".
        StringBuilder builder = new StringBuilder(decimalNumber > 0 ? "########0." : "########0");
        for (int i = 0; i < decimalNumber; i++) {
            builder.append("0");
        }
        DecimalFormat df = new DecimalFormat(builder.toString());
        return df.format(number);
    }

    /**
     * 保留精度，末尾的0省略
     */
    public static String formatOptionalDecimals(double number, int decimalNumber) {
        // "#" digits are optional: 3.10 with 2 gives "3.1" and 3.0 gives "3".
        StringBuilder builder = new StringBuilder(decimalNumber > 0 ? "########0." : "########0");
        for (int i = 0; i < decimalNumber; i++) {
            builder.append("#");
        }
        DecimalFormat df = new DecimalFormat(builder.toString());
        return df.format(number);
    }
}
