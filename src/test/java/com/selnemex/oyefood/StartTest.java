package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selnemex.oyefood.activity.FirstPage;
import com.selnemex.oyefood.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher routes a new user to FirstPage (the account and member tests follow its other routes). */
public class StartTest extends Jobs {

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
}
