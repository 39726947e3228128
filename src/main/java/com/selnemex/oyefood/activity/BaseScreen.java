/*
 * Base activity for the app's screens. Each subclass must call setUp in onCreate before anything
 * else, because setUp provides the layout, tracker, progress overlay and preferences that the
 * requests and onResume use. A request flows get → post → send. send builds a Volley request on
 * the shared queue and shows the overlay while it runs. It then routes the JSON reply by its
 * "code" field: 200 goes to the caller's Answer, and any code the 501 branch does not take becomes
 * a toast of the server message.
 */
package com.selnemex.oyefood.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What the screens written for the missing classes share with the existing ones: the calibri title with Up, the
 * analytics screen hit, and the backend GET whose "501" answer logs in again (getLogin) and repeats the call.
 */
public abstract class BaseScreen extends AppCompatActivity {

    /**
     * Set by setUp and used in onResume, so a subclass that skips setUp fails on resume.
     */
    Tracker mTracker;
    /**
     * Found by ID in whatever layout setUp loads; send shows and hides it, so each such layout
     * needs an rlProgress view.
     */
    RelativeLayout rlProgress;
    /**
     * The "UserDetails" preferences. They hold userId, mobile and password, which the requests and
     * getLogin read.
     */
    SharedPreferences detailPrefs;

    /**
     * Called only for a 200 reply. A JSONException it throws is caught in send and only printed.
     */
    interface Answer {
        void onAnswer(JSONObject response) throws JSONException;
    }

    protected void setUp(int layout, String title) {
        setContentView(layout);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        if (title != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            SpannableStringBuilder SS = new SpannableStringBuilder(title);
            // The span covers the whole title. EXCLUSIVE_INCLUSIVE means text inserted at the end
            // would also take the font.
            SS.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "calibri.ttf")), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            actionBar.setTitle(SS);
        }
    }

    /**
     * Trimmed, so input of only spaces counts as empty in the checks.
     */
    static String text(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Returns ok so calls chain with &&. The first failing field shows its error and the later
     * fields are not checked; for example, an empty name stops before the mobile field is looked
     * at.
     */
    static boolean check(TextInputLayout til, boolean ok, String error) {
        if (ok) {
            til.setErrorEnabled(false);
        } else {
            til.setError(error);
        }
        return ok;
    }

    /**
     * Collects one string field from each result object, keeping the array order. An empty array
     * gives an empty list, and a missing key throws.
     */
    static ArrayList<String> column(JSONArray results, String key) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            list.add(results.getJSONObject(i).getString(key));
        }
        return list;
    }

    /**
     * A null body makes send use GET.
     */
    void get(String action, Answer answer) {
        post(action, null, answer);
    }

    /** The call with the body as a POST (a GET without one). */
    void post(String action, byte[] body, Answer answer) {
        // The action is appended as is, so it must carry its own &-separated parameters. The token
        // is read at call time, so a token saved by getLogin is used by every later call.
        send(getString(R.string.baseUrl) + action + "&token=" + GlobalClass.getToken(getApplicationContext()), action, body, answer);
    }

    /**
     * Logs in with the mobile and password stored in preferences; these default to 0 and an empty
     * string when absent.
     */
    void getLogin(final String action, final byte[] body, final Answer answer) {
        String url = getString(R.string.baseUrl) + "login_new" + "&mobile=" + detailPrefs.getLong("mobile", 0) + "&password=" + detailPrefs.getString("password", "");
        send(url, action, null, new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                // The new token is stored before the resend, so calls made later through post use
                // it too.
                GlobalClass.putToken(response.getString("token"), getApplicationContext());
                // The call is repeated once: without an action, another 501 is shown rather than a new login.
                send(getString(R.string.baseUrl) + action + "&token=" + response.getString("token"), null, body, answer);
            }
        });
    }

    /**
     * When offline, this toasts and returns without showing progress or calling the Answer, so the
     * caller gets no callback at all.
     */
    private void send(String url, final String action, final byte[] body, final Answer answer) {
        if (!Utils.isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            return;
        }
        rlProgress.setVisibility(View.VISIBLE);
        // Spaces are the only characters escaped here; other values must be encoded by the caller,
        // as CheckOutRegister does with Uri.encode. The null request JSON means the body comes
        // only from getBody below.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(body == null ? Request.Method.GET : Request.Method.POST, url.replaceAll(" ", "%20"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                rlProgress.setVisibility(View.GONE);
                try {
                    // A reply without "code" throws here, and the exception is only printed; the
                    // overlay is already hidden.
                    String code = response.getString("code");
                    if (code.equals("200")) {
                        answer.onAnswer(response);
                    } else if (code.equals("501") && action != null) {
                        getLogin(action, body, answer);
                    } else {
                        Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures and HTTP error statuses both end here with the generic
                // no-connection message.
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        }) {
            // For GET this is null, so no body is sent.
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                // The body is sent as raw bytes, not as JSON.
                return "application/octet-stream";
            }
        };
        // With zero retries, Volley sends each request at most once; caching is off so every call
        // reaches the server.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(jsonObjectRequest);
    }

    // Places the order(s) with pay mode "1" (cash) or "4" (pay later), then shows OrderConfirm.
    void confirmOrder(final String orderId, String payMode, int walletStatus, final String dailyStatus) {
        get("order_confirm&user_id=" + detailPrefs.getInt("userId", 0) + "&order_id=" + orderId
                + "&pay_mode=" + payMode + "&wallet_status=" + walletStatus, new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                // The reference number and final total come from the reply; orderId and
                // dailyStatus are passed through unchanged.
                Intent intent = new Intent(BaseScreen.this, OrderConfirm.class);
                intent.putExtra("ordRef", response.getString("order_ref_no"));
                intent.putExtra("ordId", orderId);
                intent.putExtra("finalTotal", response.getString("final_total"));
                intent.putExtra("status", "1");
                intent.putExtra("dailyStatus", dailyStatus);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // This screen finishes, so Back from OrderConfirm skips it.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is "Image~" plus the runtime class name, for example
        // "Image~DeliveryTypes" for that subclass.
        mTracker.setScreenName("Image~" + getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back: the screen finishes with the stay animation instead of opening a
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, R.anim.stay);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
