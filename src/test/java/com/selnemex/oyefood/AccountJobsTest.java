/*
 * Runs account flows from start to finish under Robolectric. Each test opens the splash screen or
 * another activity, drives it through Jobs' typing, clicking and following calls, and checks the
 * next started activity, toasts, the UserDetails preferences and backend rows read back with
 * latest. Codes for the OTP screens come from Backend.lastOtp for a mobile, so a step that
 * triggers a code must run before the code is read. The static helpers here are reused by
 * AccountRulesTest.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.selnemex.oyefood.activity.CheckOutForget;
import com.selnemex.oyefood.activity.CheckOutMobile;
import com.selnemex.oyefood.activity.CheckOutOtp;
import com.selnemex.oyefood.activity.CheckOutRegister;
import com.selnemex.oyefood.activity.DashboardNew;
import com.selnemex.oyefood.activity.FirstPage;
import com.selnemex.oyefood.activity.ForgetPassword;
import com.selnemex.oyefood.activity.MoreActivity;
import com.selnemex.oyefood.activity.SecondPage;
import com.selnemex.oyefood.activity.SplashActivity;
import com.selnemex.oyefood.activity.VarifyMobile;
import com.selnemex.oyefood.backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/** Start, address, sign-in and account, each job run from the app's start as its user runs it. */
public class AccountJobsTest extends Jobs {

    /**
     * Returns the app's UserDetails preferences in private mode (0), read fresh on each call so
     * assertions see whatever the app last committed.
     */
    static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", 0);
    }

    static String freshMobile() {
        // "7" plus nine zero-padded random digits gives a 10-digit number; for example, nextInt
        // returning 42 yields 7000000042. The randomness keeps new accounts from reusing mobiles
        // created by earlier tests in most runs.
        return "7" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** An account made straight at the backend stand-in, as on another device; returns its user id. */
    static String account(String mobile, String password, boolean verified) throws Exception {
        // The password is sent as its MD5PassConvert hash, the same form the app stores after
        // login, as the login test checks.
        String id = Jobs.call("register_user&name=Tester&email=t@mail.example&mobile=" + mobile
                + "&password=" + GlobalClass.MD5PassConvert(password)).getString("user_id");
        // An unverified account is left pending, which is what makes a login ask for the OTP in
        // the changed-mobile and rules tests.
        if (verified) {
            Jobs.call("otp_verify&user_id=" + id + "&otp_code=" + Backend.lastOtp(mobile) + "&contact_no1=");
        }
        return id;
    }

    /** The login screen as the start opens it for a user who already chose a served city. */
    static CheckOutMobile loginScreen() {
        // With "first" set to 1, the splash screen goes to login instead of the place picker
        // screen, as the first test shows by flipping it from 0 to 1.
        user().edit().putInt("first", 1).commit();
        return Jobs.follow(Jobs.open(SplashActivity.class), CheckOutMobile.class);
    }

    /**
     * Types the credentials and taps Next without waiting; callers then follow the next screen or
     * check a toast.
     */
    static void login(CheckOutMobile login, String mobile, String password) {
        Jobs.type(login, R.id.input_number, mobile);
        Jobs.type(login, R.id.input_password, password);
        Jobs.click(login, R.id.btNext);
    }

    /** Types the place into the picker that FirstPage opens, hands its answer back and returns what opens next. */
    static Intent pick(FirstPage first, String name, String address, String latitude) {
        Jobs.click(first, R.id.inputAdd);
        // Longitude is fixed, and latitude is passed as text so callers can also feed it a
        // non-number to make the pick fail.
        Jobs.place(first, Jobs.follow(first, PlacePickerActivity.class), name, address, latitude, "86.18");
        // Returns null when the pick opens nothing, which is how a failed pick shows up.
        return shadowOf(first).getNextStartedActivity();
    }

    static void otp(CheckOutOtp screen, String code) {
        Jobs.type(screen, R.id.pinView, code);
        Jobs.click(screen, R.id.btNext);
    }

    static void opens(Class<? extends Activity> expected, Intent intent) {
        // The two screens are compared by class name only; extras and flags are checked by the
        // callers where needed.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aPickInAServedCityGoesToLoginAndAnotherCityToSecondPage() {
        FirstPage first = Jobs.follow(Jobs.open(SplashActivity.class), FirstPage.class);
        // The first pick is in a city the app does not serve, so it opens SecondPage with "name,
        // address" and leaves "first" at 0.
        Intent other = pick(first, "Main Road", "Ranchi, Jharkhand", "23.34");
        assertEquals("Main Road, Ranchi, Jharkhand", Jobs.text(Jobs.open(SecondPage.class, other), R.id.tvAddress));
        assertEquals(0, user().getInt("first", 0));

        // A pick in a served city fills the address field, sets "first" to 1, opens login and
        // finishes FirstPage.
        opens(CheckOutMobile.class, pick(first, "Bistupur", "Jamshedpur, Jharkhand", "22.79"));
        assertEquals("Bistupur, Jamshedpur, Jharkhand", Jobs.text(first, R.id.inputAdd));
        assertEquals(1, user().getInt("first", 0));
        assertTrue(first.isFinishing());
    }

    @Test
    public void loginWithTheRightPasswordSavesTheUserAndTokenAndGoesOn() {
        CheckOutMobile login = loginScreen();
        // A wrong password must show the error toast and leave no userId stored.
        login(login, Jobs.MOBILE, "wrong1");
        toast("Invalid mobile number or password");
        assertEquals(0, user().getInt("userId", 0));

        login(login, Jobs.MOBILE, Jobs.PASSWORD);
        // A good login passes through the splash screen, which then opens the dashboard.
        opens(DashboardNew.class, Jobs.next(Jobs.follow(login, SplashActivity.class)));
        assertEquals(1, user().getInt("userId", 0));
        // The mobile is stored as a long, the password as its hash, and a non-empty token must
        // exist after login.
        assertEquals(9876543210L, user().getLong("mobile", 0));
        assertEquals(GlobalClass.MD5PassConvert(Jobs.PASSWORD), user().getString("password", ""));
        assertNotEquals("", GlobalClass.getToken(login));
    }

    @Test
    public void aNewAccountIsVerifiedByOtpAndSignedIn() throws Exception {
        String mobile = freshMobile();
        CheckOutMobile login = loginScreen();
        Jobs.click(login, R.id.tvRegister);
        CheckOutRegister register = Jobs.follow(login, CheckOutRegister.class);
        Jobs.type(register, R.id.input_name, "Neha Roy");
        Jobs.type(register, R.id.input_number, mobile);
        Jobs.type(register, R.id.input_email, "neha@mail.example");
        Jobs.type(register, R.id.input_password, "neha123");
        // Registration sends an OTP to the new mobile and opens the OTP screen, which must show
        // that same mobile.
        Jobs.click(register, R.id.btNext);

        CheckOutOtp otp = Jobs.follow(register, CheckOutOtp.class);
        assertEquals(mobile, Jobs.text(otp, R.id.tvOtpMobNo));
        otp(otp, Backend.lastOtp(mobile));
        opens(DashboardNew.class, Jobs.next(Jobs.follow(otp, SplashActivity.class)));
        assertEquals(Long.parseLong(mobile), user().getLong("mobile", 0));
        // latest reads back the newest users row with this mobile; successful OTP entry must set
        // its verified field to "1".
        JSONObject stored = latest("users", "mobile", mobile);
        assertEquals("Neha Roy", stored.getString("name"));
        assertEquals("1", stored.getString("verified"));
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheOtp() throws Exception {
        String mobile = freshMobile();
        // The account is verified up front so the reset path, not the unverified-login path, is
        // exercised.
        account(mobile, "old123", true);
        CheckOutMobile login = loginScreen();
        Jobs.click(login, R.id.tvForgetPass);
        CheckOutForget forget = Jobs.follow(login, CheckOutForget.class);
        Jobs.type(forget, R.id.input_number, mobile);
        Jobs.click(forget, R.id.btNext);

        CheckOutOtp otp = Jobs.follow(forget, CheckOutOtp.class);
        otp(otp, Backend.lastOtp(mobile));
        ForgetPassword reset = Jobs.follow(otp, ForgetPassword.class);
        Jobs.type(reset, R.id.input_password, "new456");
        Jobs.type(reset, R.id.input_confirm, "new456");
        Jobs.click(reset, R.id.btNext);
        toast("Password changed, please login");

        login = Jobs.follow(reset, CheckOutMobile.class);
        // After the reset, the old password must be rejected and the new one accepted.
        login(login, mobile, "old123");
        toast("Invalid mobile number or password");
        login(login, mobile, "new456");
        Jobs.follow(login, SplashActivity.class);
        assertEquals(Long.parseLong(mobile), user().getLong("mobile", 0));
    }

    @Test
    public void aChangedMobileNumberIsVerifiedByOtpAndKept() throws Exception {
        String mobile = freshMobile(), changed = freshMobile();
        // An unverified account makes login open the OTP screen, whose change-number button leads
        // to VarifyMobile.
        String id = account(mobile, "pass12", false);
        CheckOutMobile login = loginScreen();
        login(login, mobile, "pass12");
        CheckOutOtp otp = Jobs.follow(login, CheckOutOtp.class);
        Jobs.click(otp, R.id.btChangeMobNo);

        VarifyMobile varify = Jobs.follow(otp, VarifyMobile.class);
        Jobs.type(varify, R.id.input_mobile, changed);
        Jobs.click(varify, R.id.btNext);
        otp = Jobs.follow(varify, CheckOutOtp.class);
        // The OTP note shows the new mobile, and the code is sent to it rather than to the
        // original number.
        assertEquals(changed, Jobs.text(otp, R.id.tvOtpNote));
        otp(otp, Backend.lastOtp(changed));
        Jobs.follow(otp, SplashActivity.class);
        assertEquals(Long.parseLong(changed), user().getLong("mobile", 0));
        // The change must reach both the stored preference and the backend row for the same user
        // id.
        assertEquals(changed, latest("users", "id", id).getString("mobile"));
    }

    @Test
    public void aCallAnsweredWithAStaleTokenLogsInAgainAndIsRepeated() {
        Jobs.signIn();
        final MoreActivity more = Jobs.open(MoreActivity.class);
        // Waits for the profile to load so a token exists before it is expired.
        Jobs.until(() -> Jobs.text(more, R.id.tvPhone).equals(Jobs.MOBILE));
        String token = GlobalClass.getToken(more);
        // Invalidates every issued token, so the redeem request gets a stale-token answer; the
        // dialog still appearing and the token changing show that the app logged in again and
        // repeated the call.
        Backend.expireTokens();
        Jobs.click(more, R.id.btPointsRedeem);
        Jobs.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Jobs.dialogText().startsWith("Redeem "));
        assertNotEquals(token, GlobalClass.getToken(more));
    }

    @Test
    public void signOutClearsTheUserAndCartAndOpensLogin() {
        Jobs.signIn();
        // The cart ids and badge are seeded before logout so the assertions prove that logout
        // clears them.
        GlobalClass.saveSharedPreferencesCartIdList(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("5")));
        GlobalClass.saveSharedPreferencesBadgeVal(RuntimeEnvironment.getApplication(), 1);
        DashboardNew dashboard = Jobs.follow(Jobs.open(SplashActivity.class), DashboardNew.class);
        shadowOf(dashboard).clickMenuItem(R.id.setting_menu);
        MoreActivity more = Jobs.follow(dashboard, MoreActivity.class);
        Jobs.click(more, R.id.btLogOut);
        Jobs.ok();

        Intent login = Jobs.next(more);
        opens(CheckOutMobile.class, login);
        // FLAG_ACTIVITY_CLEAR_TASK on the login intent means no earlier screen stays reachable by
        // back.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, user().getInt("userId", -1));
        assertEquals(0, user().getLong("mobile", -1));
        assertEquals("", user().getString("password", null));
        assertEquals(0, GlobalClass.loadSharedPreferencesBadgeVal(more), 0);
        assertTrue(GlobalClass.loadSharedPreferencesCartIdList(more).isEmpty());
        // A fresh start now lands on login, not on the dashboard.
        Jobs.follow(Jobs.open(SplashActivity.class), CheckOutMobile.class);
    }
}
