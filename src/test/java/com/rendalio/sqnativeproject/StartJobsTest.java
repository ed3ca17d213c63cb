/*
 * Follows SplashActivity through three launches: the first goes to the guide and saves the version
 * code, a later one with no login goes to login, and one with isLogin set goes to the main screen.
 */
package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rendalio.sqnativeproject.activity.GuideActivity;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.activity.MainActivity;
import com.rendalio.sqnativeproject.activity.SplashActivity;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void j1_start() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // The splash waits before moving on, so 3000 ms pass before the started activity is read.
        advance(3000);
        Intent first = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The saved VERSION is why the second launch skips the guide.
        assertEquals(SystemUtils.getAppVersionCode(splash), SPUtils.readInt(splash, "VERSION"));

        SplashActivity again = launch(SplashActivity.class, null);
        advance(3000);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Setting isLogin directly turns the same launch into one that goes to the main screen.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        SplashActivity loggedIn = launch(SplashActivity.class, null);
        advance(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
    }
}
