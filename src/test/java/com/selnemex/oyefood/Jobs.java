package com.selnemex.oyefood;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import com.selnemex.oyefood.model.CoreItem;
import com.selnemex.oyefood.activity.DashboardNew;
import android.widget.AdapterView;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnemex.oyefood.backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** What the test classes share (they extend it): the backend stand-in, waiting for its answers, and following the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {
    public static final String MOBILE = "9876543210", PASSWORD = "secret1";

    @Before
    public void startBackend() {
        backend();
    }

    /** Cancels what the app still waits for (answers and images), so that none of it arrives in the next test. */
    @After
    public void quiet() {
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
        ImageLoader.getInstance().stop();
    }

    /** Starts the backend stand-in and the chat server stand-in once per test JVM; the chat server stops with the JVM. */
    public static void backend() {
        Backend.start(8095);
        if (System.getProperties().get("oyefood.chat") != null) {
            return;
        }
        try {
            Process chat = new ProcessBuilder("node", "stubs/chat/node_modules/.bin/firebase-server", "-p", "8096",
                    "-a", "127.0.0.1", "-e", "-f", "stubs/chat/seed.json").inheritIO().start();
            System.getProperties().put("oyefood.chat", chat);
            Runtime.getRuntime().addShutdownHook(new Thread(chat::destroy));
            for (int i = 0; i < 500 && chat.isAlive(); i++) {
                try (Socket up = new Socket("127.0.0.1", 8096)) {
                    return;
                } catch (IOException e) {
                    Thread.sleep(20);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        fail("the chat server did not start");
    }

    /** Calls an action of the backend stand-in straight, as another device would. */
    public static JSONObject call(String action) throws Exception {
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:8095/api?action=" + action).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The latest row of a backend stand-in table whose key has this value, or null. */
    public static JSONObject latest(String table, String key, String value) throws Exception {
        JSONArray rows = new JSONArray(Backend.table(table));
        JSONObject last = null;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                last = rows.getJSONObject(i);
            }
        }
        return last;
    }

    /** A token for the account, as the backend stand-in's login gives it. */
    public static String token(String mobile, String password) throws Exception {
        return call("login_new&mobile=" + mobile + "&password=" + GlobalClass.MD5PassConvert(password)).getString("token");
    }

    /** Signs the seeded member in as CheckOutMobile does; the app fetches a token itself (501, then login). */
    public static void signIn(int userId, String mobile, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit()
                .putInt("userId", userId).putLong("mobile", Long.parseLong(mobile))
                .putString("password", GlobalClass.MD5PassConvert(password)).putInt("first", 1).commit();
    }

    public static void signIn() {
        signIn(1, MOBILE, PASSWORD);
    }

    /** Runs the main looper until the condition holds (Volley answers on it), for at most ten seconds. */
    public static void until(Callable<Boolean> condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for the screen that the activity starts next and returns its Intent. */
    public static Intent next(final Activity from) {
        final Intent[] next = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Opens the screen that the activity starts next, with the Intent it was given. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = next(from);
        assertNotNull(intent.getComponent());
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("opened " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return open(expected, intent);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for this toast (an earlier screen's toast may still be the latest). */
    public static void toast(final String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the dialog on screen (R.id.textChange or the view given), "" when none is shown. */
    public static String dialogText(int... id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(id.length > 0 ? id[0] : R.id.textChange)).getText().toString();
    }

    public static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void result(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
    }

    /** Types the place (name, address, latitude, longitude) into the place picker stand-in, picks it and hands it back. */
    public static void place(Activity caller, PlacePickerActivity picker, String... fields) {
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < fields.length; i++) {
            ((TextView) form.getChildAt(i)).setText(fields[i]);
        }
        form.getChildAt(4).performClick();
        result(caller, picker);
    }

    /** Taps the dashboard tile of a service; returns the dashboard. */
    public static Activity tile(String name) {
        DashboardNew home = Jobs.open(DashboardNew.class);
        AdapterView<?> grid = home.findViewById(R.id.gridViewMainCat);
        Jobs.until(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((CoreItem) grid.getItemAtPosition(i)).getCoreNm().equals(name)) {
                grid.performItemClick(null, i, i);
            }
        }
        return home;
    }
}
