/*
 * Lets the user choose a start and end date for pausing daily-need deliveries and sends them to
 * the server as an "add_vacations" request. Both date labels start on the date parsed from
 * DailyNeedsActivity.startDate, and setUpCalendar limits the picker to that date through six
 * months from today. The dt flag tells the one shared calendar listener which label a picked day
 * fills. A "501" reply starts getLogin, which stores the new token and calls createVacation again
 * with the same dates. A "200" reply returns to DailyNeedsActivity and closes this screen.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyNeedPauseOrder extends AppCompatActivity {

    String TAG = "DailyNeedPauseOrder";
    String name_activity = TAG;
    public static TextView tvAddress, tvPayment;
    TextView tvStartDt, tvEndDt, tvAd;
    SharedPreferences detailPrefs;
    /**
     * currentTabDate holds the first pausable day as dd-MM-yyyy; setUpCalendar splits it to set
     * the minimum date, so it must be set before any date row is tapped.
     */
    String itemId, currentTabDate, adMessage = "";
    CircleImageView productImg;
    ImageLoader imageLoader;
    int userId, fa, walletValue;
    Animation animation;
    LinearLayout movStartDtLayout;
    RelativeLayout rlStartDt, rlEndDt, rlProgress;
    CalendarView calendarView;
    int radioVal = 0;
    ImageButton ibCancel;
    TextView tvCreVacation;
    /**
     * Overwritten by each add_vacations reply in showVacationResp.
     */
    String code = "", message = "";
    String finalAmount;
    /**
     * Hold dd-MM-yyyy after a calendar pick, then are replaced with yyyy-MM-dd when the create
     * button is tapped, which is the form createVacation sends.
     */
    String strStartDt, strEndDt;
    RequestQueue requestQueue;
    String mobile,password;
    String token;
    Tracker mTracker;
    /**
     * Tells the calendar listener which field to fill: 0 before any tap, 1 for the start date, 2
     * for the end date.
     */
    int dt = 0;
    String JSON_URL;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // Portrait is locked only below Android O, and any RuntimeException from the request
            // is logged so the screen still opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dailyneed_pause_order);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The stored mobile and password are kept for getLogin; a missing mobile reads as the long
        // 0, giving the string "0".
        detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile",0));
        password = detailPrefs.getString("password","");
        token = GlobalClass.getToken(getApplicationContext());

        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        requestQueue.getCache().clear();
        tvAd = (TextView) findViewById(R.id.adMsg);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        movStartDtLayout = (LinearLayout) findViewById(R.id.movStartDtLayout);
        rlStartDt = (RelativeLayout) findViewById(R.id.rlStartDate);
        rlEndDt = (RelativeLayout) findViewById(R.id.rlEndDate);
        tvStartDt = (TextView) findViewById(R.id.tvStartDate);
        tvEndDt = (TextView) findViewById(R.id.tvEndDate);
        calendarView = (CalendarView) findViewById(R.id.calendarView1);
        ibCancel = (ImageButton) findViewById(R.id.ibStartDtCancel);
        tvCreVacation = (TextView) findViewById(R.id.tvCreateVacation);

        adMessage = GlobalClass.getAdMessage(this);
        tvAd.setText(adMessage);
        tvAd.setSelected(true);

        // itemId comes from the launching intent and is only logged here.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            try {
                itemId = bd.getString("itemId");
                Log.d("Under_AddProduct", "itemId " + itemId);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        try
        {
            // startDate is expected as day-monthName-year; the month number from
            // GlobalClass.getMonthNumber plus one is put into a "yyyy-M-dd" string and reformatted
            // to dd-MM-yyyy. If parsing fails, the exception is only logged and the labels keep
            // their layout text.
            String[] dt = DailyNeedsActivity.startDate.split("-");
            String day = dt[0];
            String monthName = dt[1];
            String year = dt[2];

            currentTabDate = GlobalClass.getRequiedformatDate("yyyy-M-dd", "dd-MM-yyyy", (year + "-" + (GlobalClass.getMonthNumber(monthName) + 1) + "-" + day));

            Log.d("Under_PauseOrder", " "+"startDt : " + currentTabDate);
            // Both labels start on the same day, so tapping create without picking sends a one-day
            // range.
            tvStartDt.setText(currentTabDate + "");
            tvEndDt.setText(currentTabDate + "");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        rlStartDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movStartDtLayout.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(DailyNeedPauseOrder.this, R.anim.push_up_in);
                movStartDtLayout.startAnimation(animation);
                // Setting dt before setUpCalendar makes the next picked day go to the start label.
                dt = 1;
                setUpCalendar();
            }
        });

        rlEndDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                movStartDtLayout.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(DailyNeedPauseOrder.this, R.anim.push_up_in);
                movStartDtLayout.startAnimation(animation);
                dt = 2;
                setUpCalendar();
            }
        });

        // Cancel hides the picker and leaves both dates unchanged.
        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation = AnimationUtils.loadAnimation(DailyNeedPauseOrder.this, R.anim.push_down_out);
                movStartDtLayout.startAnimation(animation);
                movStartDtLayout.setVisibility(View.GONE);
            }
        });

        tvCreVacation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dates are read back from the labels rather than the fields, so the label
                // text is what is sent. Example: "07-03-2021" becomes "2021-03-07".
                String startDate = tvStartDt.getText().toString();
                String endDate = tvEndDt.getText().toString();

                strStartDt = GlobalClass.getRequiedformatDate("dd-MM-yyyy", "yyyy-MM-dd", startDate);
                strEndDt = GlobalClass.getRequiedformatDate("dd-MM-yyyy", "yyyy-MM-dd", endDate);

                createVacation();
            }
        });
    }

    // Selectable range runs from the current tab date to six months from today.
    public void setUpCalendar()
    {
        // Above API 23 the calendar is resized to full width and wrap-content height.
        if (Build.VERSION.SDK_INT > 23) {
            calendarView.setHorizontalScrollBarEnabled(true);
            calendarView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        final Calendar minCalendar = Calendar.getInstance();
        String minCal = currentTabDate;

        // currentTabDate is dd-MM-yyyy, so index 0 is the day and 2 the year; the month is lowered
        // by one because Calendar months start at 0. Example: "07-03-2021" sets 2021, 2, 7.
        String[] dt = minCal.split("-");
        int d = Integer.parseInt(dt[0]);
        int m = Integer.parseInt(dt[1]);
        int y = Integer.parseInt(dt[2]);

        Log.d("Calender_Date", "minCal date "+minCal + "y "+y+ " m"+m + "d" +d);
        minCalendar.set(y, (m-1), d);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps to the target month's last day, so 31 August gives the last day of
        // February.
        calendar.add(Calendar.MONTH, 6);

        // The six-months-ahead date goes out to yyyy-MM-dd and is parsed back into the same
        // Calendar, so the day is unchanged. Example: 2021-07-15 is set as 2021, 6, 15.
        String maxCal = dateFormat.format(calendar.getTime());

        Log.d("Calender_Date", "maxCal date "+maxCal);

        String[] dtt = maxCal.split("-");
        int y2 = Integer.parseInt(dtt[0]);
        int m2 = Integer.parseInt(dtt[1]);
        int d2 = Integer.parseInt(dtt[2]);

        Log.d("Calender_Date", "maxCal date "+maxCal + " y "+y2+ " m" + m2 + " d "+d2);
        calendar.set(y2, (m2-1), d2);

        // Both limits keep the current time of day from Calendar.getInstance.
        calendarView.setMinDate(minCalendar.getTimeInMillis());
        calendarView.setMaxDate(calendar.getTimeInMillis());

        // The listener is replaced on each call and reads dt only when a day is picked, so the
        // last row tapped decides the target.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
        {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
            {
                String selectedDate;
                if (DailyNeedPauseOrder.this.dt==1)
                {
                    // CalendarView months start at 0, hence month+1. Example: 2021, 2, 7 gives
                    // "2021-3-7", which is reformatted to "07-03-2021" for the label.
                    selectedDate = year+"-"+(month+1)+"-"+dayOfMonth;
                    strStartDt = GlobalClass.getRequiedformatDate("yyyy-M-dd", "dd-MM-yyyy", selectedDate);
                    tvStartDt.setText(strStartDt + "");
                }
                else if (DailyNeedPauseOrder.this.dt==2)
                {
                    selectedDate = year +"-"+(month+1)+"-"+dayOfMonth;
                    strEndDt = GlobalClass.getRequiedformatDate("yyyy-M-dd", "dd-MM-yyyy", selectedDate);
                    tvEndDt.setText(strEndDt + "");
                }
                // Any pick closes the picker with the same animation as the cancel button.
                animation = AnimationUtils.loadAnimation(DailyNeedPauseOrder.this, R.anim.push_down_out);
                movStartDtLayout.startAnimation(animation);
                movStartDtLayout.setVisibility(View.GONE);
                view.setSelected(false);
            }
        });
    }

    public void createVacation() {

        rlProgress.setVisibility(View.VISIBLE);

        // Parameters are appended with "&" straight after the endpoint name, and spaces are then
        // encoded as %20.
        JSON_URL = getApplicationContext().getString(R.string.baseUrl) + "add_vacations" + "&user_id=" + userId + "&start_date=" + strStartDt + "&end_date=" + strEndDt+ "&token="+token;
        JSON_URL = JSON_URL.replaceAll(" ", "%20");
        // The token is left out of the log.
        Log.d("JSON_URL", "" + JSON_URL.substring(0, JSON_URL.indexOf("&token=")));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(JSON_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Requests still tagged "tag1" are dropped once a reply arrives.
                requestQueue.cancelAll("tag1");
                showVacationResp(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the progress overlay; no message is shown.
                requestQueue.cancelAll("tag1");
                rlProgress.setVisibility(View.GONE);
            }
        });

        // An initial timeout of 0 ms, no retries and a backoff multiplier of 1 give Volley a
        // single attempt.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setTag("tag1");
        requestQueue.add(jsObjRequest);
        // The request is already marked not to cache, and the whole cache is cleared after
        // queueing it.
        requestQueue.getCache().remove(JSON_URL);
        requestQueue.getCache().clear();
    }

    public void showVacationResp(JSONObject response) {
        try {
            // A reply without "code" or "message" throws JSONException, which is only logged.
            code = response.getString("code");
            message = response.getString("message");

            if (code.equals("200")) {
                rlProgress.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(DailyNeedPauseOrder.this, DailyNeedsActivity.class);
                // NEW_TASK with no animation plus overridePendingTransition(0, 0) swaps screens
                // without a visible transition before this one finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
            else if (code.equals("501")) {
                // The progress overlay stays visible while getLogin runs, because that method
                // sends the request again.
                getLogin();
            }
            else
            {
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in again with the stored mobile and password. On "200" it updates both the token field
     * and the stored token before calling createVacation, since createVacation reads the field.
     */
    void getLogin(){

        final RequestQueue requestQueue2 = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        String login2 = getString(R.string.baseUrl)+"login_new"+"&mobile="+mobile+"&password="+password;
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(login2, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        requestQueue2.cancelAll("getLogin");

                        try {

                            // This local code shadows the field of the same name, so the
                            // add_vacations result is kept.
                            String code = response.getString("code");

                            String loginMessage = response.getString("message");

                            if (code.equals("200")) {

                                token = response.getString("token");

                                GlobalClass.putToken(token, getApplicationContext());

                                createVacation();
                            }
                            else {
                                rlProgress.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "" + loginMessage, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A malformed login reply is shown with the same no-connection message
                            // as a network error.
                            e.printStackTrace();
                            rlProgress.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), ""+getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestQueue2.cancelAll("getLogin");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), ""+getString(R.string.noConnection), Toast.LENGTH_LONG).show();

            }
        });


        // No retry policy is set here, so Volley's default timeout and retries apply.
        jsonObjectRequest2.setShouldCache(false);
        jsonObjectRequest2.setTag("getLogin");
        requestQueue2.add(jsonObjectRequest2);

        requestQueue2.getCache().remove(login2);
        requestQueue2.getCache().clear();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes the screen with the "stay" exit animation, then passes the
            // item to the superclass.
            case android.R.id.home:
                finish();
                overridePendingTransition(0, R.anim.stay);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the following calls set the same exit
        // animation as the home arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.stay);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Activity start and stop are reported to Google Analytics in pairs.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, name_activity);
        // Each resume sends a screen view named "Image~DailyNeedPauseOrder" and an
        // "Action"/"Share" event.
        mTracker.setScreenName("Image~" + name_activity);

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }

}
