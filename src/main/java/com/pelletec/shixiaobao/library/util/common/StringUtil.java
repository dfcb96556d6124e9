/*
 * Null-tolerant text helpers. The many alias methods all route to nullToEmpty or to one of the
 * formatters. Money and quantity formatting delegate to NumberFormatter, and the class also offers
 * URL encoding and a pinyin conversion.
 */
package com.pelletec.shixiaobao.library.util.common;

import android.icu.text.Transliterator;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

    /**
     * null 转为空串，其他值转为其文字
     */
    public static String nullToEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String safeString(Object value) {
        return nullToEmpty(value);
    }

    public static String safeText(Object value) {
        return nullToEmpty(value);
    }

    public static String orEmpty(Object value) {
        return nullToEmpty(value);
    }

    public static String nonNull(Object value) {
        return nullToEmpty(value);
    }

    public static String toText(Object value) {
        return nullToEmpty(value);
    }

    public static String toDisplayText(Object value) {
        return nullToEmpty(value);
    }

    public static String valueOrDefault(Object value) {
        return nullToEmpty(value);
    }

    public static boolean isEmpty(String text) {
        // Whitespace is not trimmed, so " " counts as non-empty.
        return text == null || text.length() == 0;
    }

    /**
     * 金额，固定两位小数，如 3.1 -> "3.10"
     */
    public static String formatMoney(double money) {
        return NumberFormatter.formatFixedDecimals(money, 2);
    }

    /**
     * 文字形式的金额，空值按 0 处理
     */
    public static String formatMoney(String money) {
        // Only null or "" maps to 0. Whitespace-only or non-numeric text makes Double.parseDouble
        // throw NumberFormatException.
        return formatMoney(isEmpty(money) ? 0 : Double.parseDouble(money));
    }

    public static String formatAmount(double money) {
        return formatMoney(money);
    }

    /**
     * 数量，最多两位小数，末尾的 0 省略，如 12.0 -> "12"
     */
    public static String formatNumber(double number) {
        return NumberFormatter.formatOptionalDecimals(number, 2);
    }

    public static String formatDecimal(double number) {
        return formatNumber(number);
    }

    public static String formatQuantity(double number) {
        return formatNumber(number);
    }

    /**
     * UTF-8 URL 编码
     */
    public static String encode(String text) {
        try {
            // Uses form encoding, so spaces become '+'. For example, "a b" gives "a+b", unlike the
            // %20 produced by HttpClient's path encoding.
            return URLEncoder.encode(nullToEmpty(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this fallback of returning unencoded text is not
            // expected to run.
            return nullToEmpty(text);
        }
    }

    /**
     * 汉字转为不带声调的小写拼音（不含空格），其他字符保留；Android 10 以下系统无转换，原样返回
     */
    public static String toPinyin(CharSequence text) {
        String result = nullToEmpty(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Han-Latin turns each character into space-separated syllables, and Latin-ASCII
            // strips the tone marks. For example, "北京" becomes "bei jing", and the next line turns
            // it into "beijing".
            result = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(result);
        }
        // Removing spaces and lowercasing run on every API level. Below Q, "Ab C" still becomes
        // "abc", and spaces already in the input are removed too.
        return result.replace(" ", "").toLowerCase();
    }
}
