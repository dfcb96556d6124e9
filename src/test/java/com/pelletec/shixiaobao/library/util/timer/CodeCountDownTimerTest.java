/*
 * Checks that CodeCountDownTimer disables the button and shows the seconds left on each tick, then
 * re-enables it with its retry text once the 60 seconds are up.
 */
package com.pelletec.shixiaobao.library.util.timer;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeCountDownTimerTest {

    @Test
    public void codeButtonWaitsSixtySecondsThenComesBack() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        CodeCountDownTimer timer = new CodeCountDownTimer(button, 60000, 1000);
        timer.startCountDown();
        // Idling the main looper runs the first tick, which already shows 60 and disables the
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals("60秒后重新获取", button.getText().toString());
        // At 30.5 seconds in, with 29.5 seconds left, the text reads 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("30秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        // Thirty more seconds take the clock past the full 60 seconds, so the timer finishes and
        // the button comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(button.isEnabled());
        assertEquals("重新获取验证码", button.getText().toString());
    }
}
