/*
 * Checks the numeric and text helpers: exact decimal arithmetic with half-up rounding, money and
 * quantity formatting, the amount input filter, and page size chosen by network type.
 */
package com.pelletec.shixiaobao.library.util.common;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRulesTest {

    @Test
    public void moneyIsExactAndRoundsHalfUp() {
        // SalaryPayListActivity: 30 percent of 1234.56 is 370.368
        assertEquals(370.37, ArithUtil.round(1234.56 * 30 / 100, 2), 0);
        // The double nearest 2.675 lies slightly below it, yet the expected result is 2.68.
        assertEquals(2.68, ArithUtil.round(2.675, 2), 0);
        // Plain double subtraction gives 0.19999999999999998 here; the helper must return exactly
        // 0.2.
        assertEquals(0.2, ArithUtil.subtract(0.3, 0.1), 0);
        // Without a scale, divide keeps ten decimals, so 1 / 3 gives 0.3333333333, and at scale 2
        // the value 0.666… rounds up to 0.67.
        assertEquals(0.3333333333, ArithUtil.divide(1, 3), 0);
        assertEquals(0.67, ArithUtil.divide(2, 3, 2), 0);
    }

    @Test
    public void moneyAndQuantityText() {
        assertEquals("3.10", StringUtil.formatMoney(3.1));
        // formatMoney always shows two decimals, and a null string becomes 0.00; formatNumber
        // drops a zero fraction, so 12.0 prints as 12.
        assertEquals("0.00", StringUtil.formatMoney((String) null));
        assertEquals("1234.50", StringUtil.formatMoney("1234.5"));
        assertEquals("12", StringUtil.formatNumber(12.0));
        // The space between the characters is dropped in the pinyin, and the result is lower case.
        assertEquals("zhangsan", StringUtil.toPinyin("张 三"));
    }

    @Test
    public void amountInputKeepsTwoDecimals() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        DecimalInputFilter.attachTo(edit);
        // The filter truncates a third decimal rather than rounding it, turns a bare point into
        // 0., and refuses a digit after a leading zero.
        edit.setText("12.345");
        assertEquals("12.34", edit.getText().toString());
        edit.setText(".");
        assertEquals("0.", edit.getText().toString());
        edit.setText("05");
        assertEquals("0", edit.getText().toString());
    }

    @Test
    public void networkStateAndPageSize() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A connected mobile network gives a page size of 10, wifi gives 20, and no active network
        // counts as unavailable.
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        assertEquals(10, NetworkUtil.getPageSize(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(20, NetworkUtil.getPageSize(context));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(context));
    }
}
