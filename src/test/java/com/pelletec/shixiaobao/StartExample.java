/*
 * Walks one real start-up path and prints what it finds instead of asserting. It asks the package
 * manager for the launch intent instead of naming an activity, builds that activity, and waits
 * through StandIn.await until the activity has asked to start another one. It then builds the next
 * activity from the captured intent and prints the visible text of its view tree.
 */
package com.pelletec.shixiaobao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.application.App;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the stand-in server, the manifest's launcher activity
 * with the App application, the splash handing over to login; prints what the login screen shows.
 * Not in the normal test run; README: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class StartExample {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        System.out.println("stand-in on localhost:" + StandIn.server().port());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName fails if the manifest's launcher class is not on the classpath, and launch
        // is null when the package declares no launcher; the unchecked cast is what the
        // method-level suppression covers.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName());
        // peekNextStartedActivity leaves the intent queued so getNextStartedActivity below can
        // take it; reading without this wait could find nothing while the handover is still
        // pending.
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println(screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips hidden and gone subtrees whole, children included, because it comes
        // before the ViewGroup recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets; when the hint is null too, string
            // concatenation yields "[null]", which the next check drops. Example: an empty field
            // with hint Account prints [Account].
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!"[null]".equals(shown)) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
