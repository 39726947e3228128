/*
 * Lets the user pick three restaurant filters. Each filter is stored as an integer code held by
 * MyApplication: 1 or 2 for a specific option, and 0 for the All option. onCreate reads the three
 * codes from the application object and checks the matching radio buttons. The three
 * radioButtonClicked handlers update local copies of the codes as options are tapped. The Apply
 * button writes the copies back and reopens HomeActivity. Leaving by Apply, by the action bar up
 * arrow or by the back key always starts HomeActivity without animation and finishes this screen.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;

public class FilterMenu extends AppCompatActivity {

    RadioGroup radioAll;
    RadioGroup radioVeg;
    RadioGroup radioAllOpen;

    RadioButton optVeg;
    RadioButton optNonVeg;
    RadioButton optVegAll;

    RadioButton optOpen;
    RadioButton optClose;
    RadioButton optOpenAll;

    RadioButton optBudget;
    RadioButton optPremium;
    RadioButton optHotelAll;

    Button btApply;

    int k;
    /**
     * Working copies of the three filter codes. They are set from MyApplication in onCreate and
     * changed by the click handlers. They are written back only when Apply is pressed, so leaving
     * any other way discards the changes.
     */
    int radioVegVal;
    int radioAllVal;
    int radioallOpenVal;

    private Tracker mTracker;
    String name_activity = "FilterMenu";
    String TAG = "FilterMenu";


    String mobile, password, walletAmt, token;
    int userId;

    SharedPreferences detailPrefs;

    String gcmTitle;
    String intentFrom;
    int pos;
    String code = "", message ="", regId;


    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The portrait lock is only requested below Android O. The RuntimeException catch
            // keeps a failed request from stopping onCreate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.filter_layout);
        // Any failure while styling the title, such as a missing font asset, only leaves the
        // default title, because the catch lets onCreate go on.
        try {
            // Action bar title in the custom font
            Typeface titleTypeFace = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Filter Menu");
            SS.setSpan(new CustomTypefaceSpan("", titleTypeFace), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(SS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        radioVeg = (RadioGroup) findViewById(R.id.radioVeg);
        radioAllOpen = (RadioGroup) findViewById(R.id.radioAllOpen);
        radioAll = (RadioGroup) findViewById(R.id.radioAll);

        optVeg = (RadioButton) findViewById(R.id.optVeg);
        optNonVeg = (RadioButton) findViewById(R.id.optNonVeg);
        optVegAll = (RadioButton) findViewById(R.id.optVegAll);

        optOpen = (RadioButton) findViewById(R.id.optOpen);
        optClose = (RadioButton) findViewById(R.id.optClose);
        optOpenAll = (RadioButton) findViewById(R.id.optOpenAll);

        optBudget = (RadioButton) findViewById(R.id.optBudget);
        optPremium = (RadioButton) findViewById(R.id.optPremium);
        optHotelAll = (RadioButton) findViewById(R.id.optHotelAll);

        btApply = (Button) findViewById(R.id.btApply);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // User details come from the UserDetails preferences. A missing mobile entry reads as the
        // long 0 and becomes the string "0". A missing userId reads as 0, which is what the Apply
        // event later sends as &uid.
        detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(getApplicationContext());

        // The stored codes are read once. The first drives the veg set, the second the open set
        // and the third the budget/premium set.
        radioVegVal = ((MyApplication) this.getApplication()).getRadio1Value();
        radioallOpenVal = ((MyApplication) this.getApplication()).getRadio2Value();
        radioAllVal = ((MyApplication) this.getApplication()).getRadio3Value();


        // Codes 1 and 2 select the specific options. Any other value, including 0, checks the All
        // option but leaves the field unchanged. Example: a stored third code of 2 checks
        // optPremium and unchecks optHotelAll, and pressing Apply without touching that set writes
        // 2 back.
        if (radioVegVal == 1) {
            optVeg.setChecked(true);
            optVegAll.setChecked(false);
        } else if (radioVegVal == 2) {
            optNonVeg.setChecked(true);
            optVegAll.setChecked(false);
        } else {
            optVegAll.setChecked(true);
        }
        if (radioallOpenVal == 1) {
            optOpen.setChecked(true);
            optOpenAll.setChecked(false);
        } else if (radioallOpenVal == 2) {
            optClose.setChecked(true);
            optOpenAll.setChecked(false);
        } else {
            optOpenAll.setChecked(true);
        }
        if (radioAllVal == 1) {
            optBudget.setChecked(true);
            optHotelAll.setChecked(false);
        } else if (radioAllVal == 2) {
            optPremium.setChecked(true);
            optHotelAll.setChecked(false);
        } else {
            optHotelAll.setChecked(true);
        }

        // The three codes are saved before HomeActivity starts, so it sees the new filters. The
        // Apply event is sent after finish(), which only schedules the end of the activity, so the
        // tracker is still usable at that point.
        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ((MyApplication) FilterMenu.this.getApplication()).setRadio1Value(radioVegVal);
                ((MyApplication) FilterMenu.this.getApplication()).setRadio2Value(radioallOpenVal);
                ((MyApplication) FilterMenu.this.getApplication()).setRadio3Value(radioAllVal);
                Intent welcome = new Intent(FilterMenu.this, HomeActivity.class);
                welcome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(welcome);
                overridePendingTransition(0, 0);
                finish();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Filter Apply")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });
    }


    /**
     * Handles taps in the veg set; the view must be a RadioButton or the cast throws. Each checked
     * option clears the other two by hand and records its code; for example, tapping optNonVeg
     * sets radioVegVal to 2. An unchecked event changes nothing.
     */
    public void radioButtonClicked1(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.optVeg:
                if (checked) {

                    optNonVeg.setChecked(false);
                    optVegAll.setChecked(false);
                    radioVegVal = 1;

                }
                break;
            case R.id.optNonVeg:
                if (checked) {
                    optVeg.setChecked(false);
                    optVegAll.setChecked(false);
                    radioVegVal = 2;
                }
                break;
            case R.id.optVegAll:
                if (checked) {
                    optVeg.setChecked(false);
                    optNonVeg.setChecked(false);
                    radioVegVal = 0;
                }
                break;
        }
    }

    /**
     * Same pattern for the open set: optOpen gives 1, optClose gives 2 and optOpenAll gives 0.
     */
    public void radioButtonClicked2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.optOpen:
                if (checked) {

                    optClose.setChecked(false);
                    optOpenAll.setChecked(false);
                    radioallOpenVal = 1;
                }
                break;
            case R.id.optClose:
                if (checked) {
                    optOpenAll.setChecked(false);
                    optOpen.setChecked(false);
                    radioallOpenVal = 2;
                }
                break;
            case R.id.optOpenAll:
                if (checked) {
                    optOpen.setChecked(false);
                    optClose.setChecked(false);
                    radioallOpenVal = 0;
                }
                break;
        }
    }

    /**
     * Same pattern for the budget set: optBudget gives 1, optPremium gives 2 and optHotelAll gives
     * 0.
     */
    public void radioButtonClicked3(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.optBudget:
                if (checked) {
                    optPremium.setChecked(false);
                    optHotelAll.setChecked(false);
                    radioAllVal = 1;
                    break;
                }
            case R.id.optPremium:
                if (checked) {
                    optBudget.setChecked(false);
                    optHotelAll.setChecked(false);
                    radioAllVal = 2;
                    break;
                }
            case R.id.optHotelAll:
                if (checked) {
                    optBudget.setChecked(false);
                    optPremium.setChecked(false);
                    radioAllVal = 0;
                    break;
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume logs a screen view under the activity name with an "Image~" prefix, plus a
        // fixed Action/Share event. A NullPointerException from the tracker is caught, so resuming
        // still succeeds.
        try {
            Log.i(TAG, name_activity);
            mTracker.setScreenName("Image~" + name_activity);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")
                    .build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate returns to HomeActivity like Apply does, but without
        // saving the filter codes. Other items fall through to the default handling.
        switch (item.getItemId()) {
            // The home or "back" button is clicked.
            case android.R.id.home:
                Intent welcome = new Intent(this, HomeActivity.class);
                welcome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(welcome);
                overridePendingTransition(0, 0);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also reopens HomeActivity without saving the codes.
        super.onBackPressed();
        Intent welcome = new Intent(this, HomeActivity.class);
        welcome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(welcome);
        overridePendingTransition(0, 0);
        finish();
    }


}
