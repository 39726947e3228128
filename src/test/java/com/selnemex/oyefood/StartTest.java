package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selnemex.oyefood.activity.CheckOutMobile;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.FirstPage;
import com.selnemex.oyefood.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher routes by what the user has done so far. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @After
    public void tearDown() {
        Jobs.quiet();
    }

    /** The launcher as Android finds it. */
    static Class<?> launcher() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Class.forName(launch.getComponent().getClassName());
    }

    @Test
    public void aNewUserReachesFirstPage() throws Exception {
        assertEquals(SplashActivity.class, launcher());
        Jobs.follow(Jobs.open(SplashActivity.class), FirstPage.class);
    }

    @Test
    public void aUserWhoChoseAServedCityReachesLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", 0).edit().putInt("first", 1).commit();
        Jobs.follow(Jobs.open(SplashActivity.class), CheckOutMobile.class);
    }

    @Test
    public void aSignedInUserReachesTheDashboard() {
        Jobs.signIn();
        Jobs.follow(Jobs.open(SplashActivity.class), DashboardNew.class);
    }
}
