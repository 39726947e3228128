/*
 * Checks the failure and validation paths of the start, login, reset and OTP screens: no
 * connection, bad picker input, empty fields and a wrong OTP. It reuses AccountJobsTest's helpers
 * and switches the Robolectric connectivity shadow off and on to imitate losing the network.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;

import com.selnemex.oyefood.activity.CheckOutForget;
import com.selnemex.oyefood.activity.CheckOutMobile;
import com.selnemex.oyefood.activity.CheckOutOtp;
import com.selnemex.oyefood.activity.FirstPage;
import com.selnemex.oyefood.activity.SplashActivity;
import com.selnemex.oyefood.backend.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that start, sign-in and the OTP rest on. */
public class AccountRulesTest extends Jobs {

    /**
     * The NetworkInfo saved on the last call to offline(true); offline(false) puts it back, so
     * calling offline(false) first would leave the device offline.
     */
    private static NetworkInfo network;

    private static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(off ? null : network);
    }

    private static String error(android.app.Activity screen, int layout) {
        // Returns the error text of a TextInputLayout, with null meaning no error is shown.
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void theCityIsMatchedInAnyCaseAndPickerFailuresShowToasts() {
        FirstPage first = Jobs.follow(Jobs.open(SplashActivity.class), FirstPage.class);
        offline(true);
        // Offline, tapping the address field shows the no-connection toast and starts nothing.
        Jobs.click(first, R.id.inputAdd);
        assertEquals(first.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        offline(false);
        // A non-numeric latitude makes the pick fail with a toast, and pick returns null because
        // nothing opens.
        assertNull(AccountJobsTest.pick(first, "Sakchi", "Jamshedpur", "north"));
        assertEquals("Place selection failed: Invalid latitude or longitude", ShadowToast.getTextOfLatestToast());
        // Upper-case place and city text still opens login, so the served-city check ignores case.
        AccountJobsTest.opens(CheckOutMobile.class, AccountJobsTest.pick(first, "SAKCHI", "JAMSHEDPUR, JHARKHAND", "22.8"));
    }

    @Test
    public void loginAndResetCheckTheirFieldsAndTheConnection() {
        CheckOutMobile login = AccountJobsTest.loginScreen();
        // With both fields empty, only the mobile error is checked first; once the mobile is
        // filled, that error clears and the password error appears.
        Jobs.click(login, R.id.btNext);
        assertEquals(login.getString(R.string.err_msg_mob), error(login, R.id.input_layout_number));
        AccountJobsTest.login(login, Jobs.MOBILE, "");
        assertNull(error(login, R.id.input_layout_number));
        assertEquals(login.getString(R.string.err_msg_pass), error(login, R.id.input_layout_password));
        offline(true);
        // Valid input while offline must show the toast and store no user.
        AccountJobsTest.login(login, Jobs.MOBILE, Jobs.PASSWORD);
        assertEquals(login.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountJobsTest.user().getInt("userId", 0));

        CheckOutForget forget = Jobs.open(CheckOutForget.class);
        Jobs.click(forget, R.id.btNext);
        assertEquals(forget.getString(R.string.err_msg_mob), error(forget, R.id.input_layout_number));
    }

    @Test
    public void anUnverifiedLoginAsksForTheOtpWhoseNextNeedsSixDigits() throws Exception {
        String mobile = AccountJobsTest.freshMobile();
        String id = AccountJobsTest.account(mobile, "pass12", false);
        CheckOutMobile login = AccountJobsTest.loginScreen();
        AccountJobsTest.login(login, mobile, "pass12");
        // An unverified login opens the OTP screen with the user id as the "userId" extra.
        Intent asked = Jobs.next(login);
        assertEquals(id, asked.getStringExtra("userId"));
        CheckOutOtp otp = Jobs.open(CheckOutOtp.class, asked);
        assertEquals(mobile, Jobs.text(otp, R.id.tvOtpMobNo));

        // Next stays disabled until six digits are entered; five keep it off.
        assertFalse(otp.findViewById(R.id.btNext).isEnabled());
        Jobs.type(otp, R.id.pinView, "12345");
        assertFalse(otp.findViewById(R.id.btNext).isEnabled());
        String code = Backend.lastOtp(mobile);
        // Changes the last digit to build a code that is sure to be wrong: "123456" becomes
        // "123450" and "123450" becomes "123451".
        AccountJobsTest.otp(otp, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        assertTrue(otp.findViewById(R.id.btNext).isEnabled());
        Jobs.toast("Invalid OTP");
        // A wrong code leaves the user unverified and keeps the OTP screen open.
        assertEquals("0", Jobs.latest("users", "id", id).getString("verified"));
        assertFalse(otp.isFinishing());
    }
}
