package com.rendalio.sqnativeproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): runs the app on its host here. Starts the backend stand-in, lets
 * Robolectric create BEApplication and launch the manifest's launcher activity, lets the splash
 * animation end, follows the screens the app opens and prints what the user sees on each.
 * Not part of the test suite (its name matches no test pattern); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> cls = Class.forName(launch.getComponent().getClassName());
        // At most ten screens are followed. The loop stops early once a screen starts no other
        // activity and launch becomes null.
        for (int i = 0; i < 10 && launch != null; i++) {
            @SuppressWarnings("unchecked")
            Activity screen = TestSupport.launch((Class<Activity>) cls, launch);
            // Moves the clock on 3 s so timed steps such as the splash animation run before the
            // screen's texts are read.
            TestSupport.advance(3000);
            TestSupport.settle();
            System.out.println("== " + screen.getClass().getSimpleName()
                    + (screen.isFinishing() ? " (finished)" : "") + " ==");
            for (String text : TestSupport.texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            // Taking the started intent here removes it from the activity's queue, so each screen
            // is followed once.
            launch = shadowOf(screen).getNextStartedActivity();
            if (launch != null) {
                // The class is resolved from the started intent so the next pass launches whatever
                // screen the app asked for.
                cls = Class.forName(launch.getComponent().getClassName());
            }
        }
    }
}
