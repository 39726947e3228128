/*
 * Lists audio files from a fixed external storage folder, newest first, and pairs them with the
 * audio names the server reports for the user. onCreate runs initViews, which creates the list,
 * reads saved user details and sets up the request queue, and then fetchRecordings, which scans
 * the folder and starts getSentRecording. Whether that request succeeds or fails, the outcome ends
 * in setAdaptertoRecyclerView, which builds a RecordingAdapter from both lists. A 501 reply sends
 * control to getLogin, which stores a new token and calls getSentRecording again. Player state is
 * saved and restored through the adapter, and going back opens VoiceRecordTime.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.RecordingAdapter;
import com.selnemex.oyefood.model.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordingListActivity extends AppCompatActivity {

    private ArrayList<Recording> recordingArraylist;
    private RecordingAdapter recordingAdapter;
    private RecyclerView recyclerViewRecordings;
    private TextView textViewNoRecordings;
    /**
     * Static, so it keeps the last sorted folder listing, newest first, after fetchRecordings
     * replaces it.
     */
    public static File[] files;
    /**
     * Never reassigned here, so every Recording is built with status 0.
     */
    int status = 0;
    private Toolbar toolbar;
    /**
     * Filled with the audio names from the server; it is rebuilt on every successful reply and
     * passed to the adapter.
     */
    private ArrayList<String> alSentRecording;
    private ArrayList<Integer> alSentRecordingStatus;
    String code, message, strFile, postCode, comment,filename;
    RelativeLayout rlProgress;
    SwipeMenu menuNew;
    TextView tvAd;
    String adMessage = "";
    SharedPreferences detailPrefs;
    RequestQueue requestQueue;

    String name_activity = RecordingListActivity.class.getSimpleName();
    String TAG = RecordingListActivity.class.getSimpleName();
    private Tracker mTracker;
    /**
     * The token starts empty and is overwritten by GlobalClass.getToken in initViews and by
     * getLogin after a successful login.
     */
    String mobile, password, token = "";
    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Portrait is locked only below API 26. The catch lets the screen still start if the
            // orientation request throws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_recording_list);
        // initViews must run first because fetchRecordings adds to recordingArraylist and uses the
        // views it looks up.
        initViews();

        fetchRecordings();
    }

    /**
     * @param outState, passed to the saveStates method of the RecordingAdapter
     *                  so it can store the player states
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter stays null until a server reply or error has arrived, and it is never
        // created when the folder has no files, so the null check is needed.
        if (recordingAdapter != null) {
            recordingAdapter.saveStates(outState);
        }
    }

    /**
     * @param savedInstanceState, restore states of the player in the restoreStates method in
     *                            the RecordingAdapter
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (recordingAdapter != null) {
            recordingAdapter.restoreStates(savedInstanceState);
        }
    }

    private void initViews() {
        // Created once; fetchRecordings only appends to it.
        recordingArraylist = new ArrayList<>();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        detailPrefs = getSharedPreferences("UserDetails", 0);
        // Missing values fall back to defaults. A missing mobile becomes the string "0", and a
        // missing userId becomes 0.
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(this);

        tvAd = findViewById(R.id.adMsg);
        rlProgress = findViewById(R.id.rlProgress);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // The shared queue's cache is cleared so no earlier response can be served for these
        // requests.
        requestQueue.getCache().clear();

        adMessage = GlobalClass.getAdMessage(this);
        tvAd.setText(adMessage);
        // Selecting the view lets a marquee-ellipsized TextView start scrolling the ad text.
        tvAd.setSelected(true);

        recyclerViewRecordings = findViewById(R.id.recyclerViewRecordings);
        recyclerViewRecordings.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewRecordings.setHasFixedSize(true);

        textViewNoRecordings = findViewById(R.id.textViewNoRecordings);
    }

    public void getSentRecording() {
        // The endpoint name is appended directly to baseUrl, followed by the token and user id as
        // query parameters.
        String url = getApplicationContext().getString(R.string.baseUrl) +
                "listing_audios" + "&token=" + token + "&user_id=" + userId;

        rlProgress.setVisibility(View.VISIBLE);
        // Only spaces are escaped. For example, a token "ab cd" becomes "ab%20cd"; every other
        // character is sent as is.
        final String encodedUrl = url.replaceAll(" ", "%20");
        Log.d("JsonUrl", "" + encodedUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, encodedUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Cancels any other request still queued under the same tag before the reply is
                // handled.
                requestQueue.cancelAll("ORDER_HISTORY_URL");
                rlProgress.setVisibility(View.GONE);
                // Both lists are replaced on every reply, so the retry after getLogin does not
                // append to names from an earlier reply.
                alSentRecording = new ArrayList<>();
                alSentRecordingStatus = new ArrayList<>();
                try {
                    code = response.getString("code");
                    message = response.getString("message");

                    // The reply code is compared as a string. Codes other than 200, 501 and 400
                    // fall through and still reach setAdaptertoRecyclerView.
                    if (code.equals("200")) {
                        rlProgress.setVisibility(View.GONE);
                        JSONArray orderDetailArray = response.getJSONArray("audio_names");
                        for (int i = 0; i < orderDetailArray.length(); i++) {
                            JSONObject orderTodetailObject = orderDetailArray.getJSONObject(i);

                            filename = orderTodetailObject.getString("audio_name");
                            alSentRecording.add(filename);
                            // Each name gets status 1, so the two lists stay the same length and
                            // in the same order.
                            alSentRecordingStatus.add(1);

                        }
                    } else if (code.equals("501")) {
                        // getLogin fetches a new token and, on success, calls this method again.
                        // The adapter set just below uses the empty list until the retry's reply
                        // replaces it.
                        getLogin();
                    } else if (code.equals("400")) {
                        rlProgress.setVisibility(View.GONE);
                    }
                    setAdaptertoRecyclerView();
                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                    setAdaptertoRecyclerView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onError", " network error");
                requestQueue.cancelAll("ORDER_HISTORY_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
                // Keeps names from an earlier successful reply, and otherwise uses an empty list
                // so the adapter never receives null.
                if (alSentRecording == null) {
                    alSentRecording = new ArrayList<>();
                }
                setAdaptertoRecyclerView();
            }
        });
        // The retry count of 0 sends a failure straight to the error listener without another
        // attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("ORDER_HISTORY_URL");
        requestQueue.add(jsonObjectRequest);
        // After the request is queued, its cache entry and then the whole cache are dropped,
        // matching the setShouldCache(false) call above.
        requestQueue.getCache().remove(encodedUrl);
        requestQueue.getCache().clear();
    }

    void getLogin() {
        // The saved mobile number and password from UserDetails are sent as query parameters.
        String getLoginUrl = getApplicationContext().getString(R.string.baseUrl) +
                "login_new" + "&mobile=" + mobile + "&password=" + password;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getLoginUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    Log.d("getLogin", "code: " + code);
                    String message = response.getString("message");
                    Log.d("getLogin", "message: " + message);
                    // Only code 200 changes state. The token goes into the field used to build the
                    // next URL and is also stored through GlobalClass.putToken.
                    if (code.equals("200")) {
                        token = response.getString("token");
                        GlobalClass.putToken(token, getApplicationContext());

                        requestQueue.cancelAll("getLogin");

                        // The retry reads the token field set just above.
                        getSentRecording();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rlProgress.setVisibility(View.GONE);
                Log.d("onError", " network error");
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(getLoginUrl);
        requestQueue.getCache().clear();

    }

    /**
     * here we will search for the audio recordings stored directory and load all the audio files in descending order of time
     */
    private void fetchRecordings() {
        try {
            File root = Environment.getExternalStorageDirectory();
            // The folder is fixed at OyeFoodOrder/Audios under the external storage root.
            String path = root.getAbsolutePath() + "/OyeFoodOrder/Audios";
            Log.d("Files", "Path: " + path);
            File directory = new File(path);
            // listFiles returns null when the folder does not exist or cannot be read, which the
            // null checks below handle.
            files = directory.listFiles();

            if (files != null) {
                // Sorts by last-modified time with larger values first. For example, times 300,
                // 100 and 200 become 300, 200, 100. Arrays.sort on objects is stable, so equal
                // times keep their listing order.
                Arrays.sort(files, new Comparator()
                {
                    public int compare(Object o1, Object o2) {

                        if (((File)o1).lastModified() > ((File)o2).lastModified()) {
                            return -1;
                        } else if (((File)o1).lastModified() < ((File)o2).lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }

                });
                Log.d("Files", "Size: "+ files.length);
            }

            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++)
                {
                    Log.d("Files", "FileName:" + files[i].getName());
                    String name = files[i].getName();
                    // The path is rebuilt from the root and file name, giving the same location as
                    // the sorted File entry.
                    String filePath = root.getAbsolutePath() + "/OyeFoodOrder/Audios/" + name;
                    Recording recordingModel = new Recording(filePath, name, false, status);
                    recordingArraylist.add(recordingModel);
                }
                textViewNoRecordings.setVisibility(View.GONE);
                recyclerViewRecordings.setVisibility(View.VISIBLE);
                // The server lookup runs only when at least one local file exists. With no files,
                // the adapter is never created and only the empty-state text shows.
                getSentRecording();
            } else {//none of the audio recordings are available in the root directory
                textViewNoRecordings.setVisibility(View.VISIBLE);
                recyclerViewRecordings.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    private void setAdaptertoRecyclerView() {
        // Each call builds a new adapter from the current local list and server names and replaces
        // any earlier one.
        recordingAdapter = new RecordingAdapter(this, recordingArraylist, alSentRecording);
        recyclerViewRecordings.setAdapter(recordingAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in initViews is routed through onBackPressed so both paths lead
            // to the same screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and VoiceRecordTime is then started
        // explicitly. overridePendingTransition(0, 0) after finish suppresses the exit animation
        // to match FLAG_ACTIVITY_NO_ANIMATION.
        super.onBackPressed();
        Intent intent = new Intent(RecordingListActivity.this, VoiceRecordTime.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        // Each resume sends a screen view named "Image~" plus the class name, and then an event
        // with category Action and action Share.
        super.onResume();

        Log.i(TAG, name_activity);

        // Set screen name.
        mTracker.setScreenName("Image~" + name_activity);
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }
}
