/*
 * Shows a day-by-day browser for daily orders. A tab strip and swipeable pager hold one
 * DailyNeedsFragment per day, over a window from six months before to six months after today, and
 * a pop-up CalendarView lets the user jump to any day in that window. onCreate builds the day list
 * and pager through loadData, which preselects the day two days ahead. showCurrentTabValue then
 * maps a chosen date onto a tab index and updates the action bar title and the Today link. The
 * chosen day is published through the static startDate and tabPos fields, and a bottom bar and
 * menu lead to other screens or to a help call guarded by the CALL_PHONE permission.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.ViewPagerAdapter;
import com.selnemex.oyefood.model.DailyOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Views are bound in onCreate, and most fields are then updated by the tab and calendar callbacks;
 * the static fields are shared by every instance of this class rather than held per instance.
 */
public class DailyNeedsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ActionBar mActionBar;
    Button btHome,btCart,btOrder,btMore;
    private TabLayout tabLayout;
    SharedPreferences detailPrefs;
    TextView tvMonthTitle,tvToday;
    String monthNm;
    /**
     * These static view references are overwritten by each new instance's onCreate, and onDestroy
     * clears them only while they still belong to the instance being destroyed.
     */
    static LinearLayout cartBar;
    static TextView badge,itemTotalPrice;
    String  intentFrom;
    RelativeLayout rlProgress;
    int date;
    String todayDt;
    int daysInMonth;
    String walletAmt;
    String mobile;
    String password;
    String regId;
    String token;
    String code = "";
    String message = "";
    int userId;
    String menuName = "";
    String menuCatId = "";
    public static ArrayList<String> tabs;
    public static ArrayList<String> ids;
    int pos;
    String name_activity = "DailyNeedsActivity";
    String TAG=name_activity;
    int s=0;
    String gcmTitle;
    ProgressDialog pDialog;
    private Tracker mTracker;
    LinearLayout movLayout;
    ImageButton ibCancel;
    String selectedDate;
    int cal=0;
    Animation animation;
    String tabName;

    /**
     * Index of the selected tab, written by both tab listeners and by showCurrentTabValue whenever
     * it finds a date match.
     */
    static int tabPos;
    /**
     * Raw reachAbleDays entry of the current tab, always assigned together with tabPos and pos.
     */
    public static String startDate;
    /**
     * Request code sent with the CALL_PHONE permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    /* date tab */
    CalendarView calendarView;
    /**
     * One string per day in the window, built by setUpCalenderDate; an entry's index is its tab
     * and pager position, and each entry is split on "-" into at least four fields, the fourth
     * being read by setupViewPager.
     */
    ArrayList<String> reachAbleDays;
    /**
     * Holds one slot per day, index-aligned with reachAbleDays; onCreate fills every slot with
     * null.
     */
    static ArrayList<ArrayList<DailyOrder>> alDailyOrder;
    String restId;
    /**
     * The listeners added in onResume are kept here so onPause can remove exactly that pair while
     * leaving the pair added in onCreate attached; without removal, each resume would stack
     * another pair.
     */
    private TabLayout.TabLayoutOnPageChangeListener resumePageListener;
    private TabLayout.ViewPagerOnTabSelectedListener resumeTabListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // Orientation is locked to portrait only below Android O; any runtime failure is
            // logged and creation continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e){
            e.printStackTrace();
        }

        // All remaining setup shares this one try, so an exception at any step skips every later
        // step, including the listener wiring below.
        try {
            setContentView(R.layout.home_detail);
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.dailyneed_custom_actionbar, null);

            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            tvMonthTitle = (TextView) mCustomView.findViewById(R.id.tvMonthTitle);
            tvToday = (TextView) mCustomView.findViewById(R.id.tvToday);
            // animating layout
            movLayout = (LinearLayout) findViewById(R.id.movLayout);
            //COUSTOM CALENDER INITALISED
            ibCancel = (ImageButton) findViewById(R.id.ibCancel);
            calendarView = (CalendarView) findViewById(R.id.calendarView1);

            // The Today link starts hidden and underlined; showCurrentTabValue decides its
            // visibility once a date is selected.
            tvToday.setVisibility(View.GONE);
            tvToday.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);

            mTracker = ((MyApplication) getApplication()).getDefaultTracker();
            tabLayout = (TabLayout) findViewById(R.id.tabLayout1);
            viewPager = (ViewPager) findViewById(R.id.pager);
            cartBar = (LinearLayout) findViewById(R.id.cartLayout);
            badge = (TextView) findViewById(R.id.badge_notification2);
            itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice);
            btOrder = (Button) findViewById(R.id.orders);
            btCart=(Button)findViewById(R.id.cart);
            btMore=(Button)findViewById(R.id.more);
            btHome = (Button) findViewById(R.id.restaurents);
            detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
            // Missing preferences default to 0 and an empty password, so mobile becomes the string
            // "0" when no number is stored.
            userId = detailPrefs.getInt("userId", 0);
            mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
            password = detailPrefs.getString("password", "");
            token= GlobalClass.getToken(getApplicationContext());
            btHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.restaurantf, 0, 0);
            cartBar.setVisibility(View.GONE);


            // loadData must run after every view above is bound, because it uses rlProgress,
            // viewPager, tvMonthTitle and tvToday; it also fills reachAbleDays, which the loop
            // below reads.
            loadData();


            alDailyOrder= new ArrayList<ArrayList<DailyOrder>>();

            // If setUpCalenderDate failed, reachAbleDays is still null, size() throws, and the
            // activity shows the no-connection toast and finishes; finish returns normally, so the
            // listener setup below still runs.
            try {
                for(int i=0; i<reachAbleDays.size(); i++){
                    alDailyOrder.add(null);
                }

            } catch (NullPointerException e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                finish();
            }

            // This listener pair keeps the tab strip and pager in step for the activity's whole
            // life; onResume adds a second pair, so while resumed a tab selection runs both
            // onTabSelected bodies.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        // A tab with no text makes getText() return null; the resulting exception
                        // is caught and the whole update is skipped.
                        tabName=tab.getText().toString().trim();
                        pos = tab.getPosition();
                        startDate=reachAbleDays.get(pos);
                        tabPos = tab.getPosition();
                        Log.d("here_check_tab", "check1_tab " + startDate+"  pos = "+pos+" tabPos "+tabPos);

                        viewPager.setCurrentItem(pos);

                        super.onTabSelected(tab);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            tvToday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets selectedDate to today in the same yyyy-MMMM-dd pattern loadData uses,
                    // then lets showCurrentTabValue search for today's tab.
                    Date date=new Date();
                    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MMMM-dd");
                    selectedDate=simpleDateFormat.format(date);

                    showCurrentTabValue(1);
                }
            });

            tvMonthTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the calendar overlay with a slide-up animation after clearing any
                    // selected state left on the CalendarView.
                    calendarView.setSelected(false);
                    movLayout.setVisibility(View.VISIBLE);
                    animation = AnimationUtils.loadAnimation(DailyNeedsActivity.this, R.anim.push_up_in);
                    movLayout.startAnimation(animation);

                }
            });

            //COUSTOM CALENDER INITILISED
            ibCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animation = AnimationUtils.loadAnimation(DailyNeedsActivity.this, R.anim.push_down_out);
                    movLayout.startAnimation(animation);
                    movLayout.setVisibility(View.GONE);
                }
            });
            // On API levels above 23 the calendar gets a horizontal scrollbar and is resized to
            // full width and content height.
            if (Build.VERSION.SDK_INT > 23) {
                calendarView.setHorizontalScrollBarEnabled(true);

                calendarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // Computes the calendar's lower bound: today minus six months is formatted as
            // yyyy-MM-dd and split into year, month and day. For example, a current month of 8
            // becomes 2, which is stored as 1 because Calendar months are zero-based.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar date = Calendar.getInstance();
            date.add(Calendar.MONTH, -6);
            String beforenewdate = formatter.format(date.getTime());
            String beforesplitDate[] = beforenewdate.split("-");
            int byear = Integer.parseInt(beforesplitDate[0]);
            int bmonth = Integer.parseInt(beforesplitDate[1]);
            int bday = Integer.parseInt(beforesplitDate[2]);

            Calendar bc = Calendar.getInstance();
            // bc keeps the current time of day, because Calendar.set with three arguments replaces
            // only year, month and day.
            bc.set(byear, bmonth - 1, bday);
            //for after adding
            Calendar after = Calendar.getInstance();
            // The upper bound is built the same way six months ahead; these are the same six-month
            // offsets that setUpCalenderDate passes to GlobalClass.getDates for the tab list.
            after.add(Calendar.MONTH, 6);
            String afternewdate = formatter.format(after.getTime());
            String aftersplitDate[] = afternewdate.split("-");
            int ayear = Integer.parseInt(aftersplitDate[0]);
            int amonth = Integer.parseInt(aftersplitDate[1]);
            int aday = Integer.parseInt(aftersplitDate[2]);

            Calendar ac = Calendar.getInstance();
            ac.set(ayear, amonth - 1, aday);
            //// minimum date and maximum date
            calendarView.setMinDate(bc.getTimeInMillis());
            calendarView.setMaxDate(ac.getTimeInMillis());

            calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months are zero-based, hence month + 1; the unpadded day is
                    // then run through getRequiedformatDate with the yyyy-MMMM-d and yyyy-MMMM-dd
                    // patterns before showCurrentTabValue compares it with the tab entries.
                    String strDate = year + "-" + GlobalClass.getMonthName(month + 1)  + "-" + dayOfMonth;
                    selectedDate = GlobalClass.getRequiedformatDate("yyyy-MMMM-d","yyyy-MMMM-dd",strDate);
                    cal=1;
                    showCurrentTabValue(1);
                    animation = AnimationUtils.loadAnimation(DailyNeedsActivity.this, R.anim.push_down_out);
                    movLayout.startAnimation(animation);
                    movLayout.setVisibility(View.GONE);
                    view.setSelected(false);
                }
            });

            btCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bottom-bar button opens its screen with no transition animation and
                    // logs a click event tagged with the user id; only Home also finishes this
                    // activity.
                    Intent intent = new Intent(DailyNeedsActivity.this, CartDetail.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events").setAction("Pressed button").setLabel("Tab Cart").set("&uid",String.valueOf(userId)).build());
                }
            });

            btOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DailyNeedsActivity.this, OrderHistory.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events").setAction("Pressed button").setLabel("Tab Order").set("&uid",String.valueOf(userId)).build());
                }
            });

            btMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DailyNeedsActivity.this, MoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events").setAction("Pressed button").setLabel("Tab More").set("&uid",String.valueOf(userId)).build());
                }
            });

            btHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(DailyNeedsActivity.this, DashboardNew.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                    // The analytics event is still sent after finish, because finish only marks
                    // the activity to close and does not stop this method.
                    finish();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events").setAction("Pressed button").setLabel("Tab Home").set("&uid",String.valueOf(userId)).build());
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the day list, then the pager, then preselects the day two days after today. This
     * order matters because setupViewPager and showCurrentTabValue both read reachAbleDays. The
     * progress overlay shown first is hidden by setUpCalenderDate or showCurrentTabValue.
     */
    public void loadData() {
        rlProgress.setVisibility(View.VISIBLE);
        setUpCalenderDate();
        setupViewPager(viewPager);
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so adding 2 to the last day of a
        // month lands on the 2nd of the next month.
        c.add(Calendar.DAY_OF_YEAR, 2);
        Date dt = c.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MMMM-dd");
        selectedDate = simpleDateFormat.format(dt);
        showCurrentTabValue(1);
    }

    /**
     * Passes both bounds, formatted as yyyy-MMMM-dd, to GlobalClass.getDates; on any exception
     * reachAbleDays keeps its previous value (null on the first run) and the progress overlay
     * stays visible.
     */
    public void setUpCalenderDate() {
        // Tabs cover six months before and after today
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMMM-dd");
            Calendar date = Calendar.getInstance();
            date.add(Calendar.MONTH, -6);
            String beforenewdate = formatter.format(date.getTime());

            Calendar after = Calendar.getInstance();
            after.add(Calendar.MONTH, 6);
            String afternewdate = formatter.format(after.getTime());
            reachAbleDays = GlobalClass.getDates(beforenewdate, afternewdate);

            rlProgress.setVisibility(View.GONE);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps selectedDate to a tab and moves the pager there. With mode 1 it scans reachAbleDays in
     * order and compares each rebuilt entry with selectedDate through GlobalClass.CheckDatesEqual;
     * the first match sets pos and tabPos and ends the scan. Any other mode skips the search and
     * reuses the current pos.
     */
    public  void showCurrentTabValue(int mode) {
        try {

            // Recomputed on every call, so the Today link follows the device clock, even across
            // midnight.
            todayDt = new SimpleDateFormat("yyyy-MMMM-dd").format(new Date());
            if(mode== 1) {
                for (int i = 0; i < reachAbleDays.size(); i++) {
                    String dateMonth = reachAbleDays.get(i);
                    String startdt[] = dateMonth.split("-");
                    String month = startdt[1];
                    String year = startdt[0];
                    String day = startdt[2];
                    // The fields are reversed before comparison, so an entry a-b-c-d becomes c-b-a
                    // and its fourth field is dropped.
                    String existingDate = day + "-" + month + "-" + year;

                    if (GlobalClass.CheckDatesEqual(selectedDate, existingDate)) {
                        pos = i;
                        tabPos = i;
                        startdt = existingDate.split("-");
                        month =startdt[1];
                        year = startdt[0];
                        // existingDate splits back into c, b and a, so the title shows the entry's
                        // second field, two spaces, then its third field, matching what the
                        // resume-time tab listener writes.
                        tvMonthTitle.setText(month + "  " + year);
                        if(GlobalClass.CheckDatesEqual(todayDt, existingDate)){
                            tvToday.setVisibility(View.GONE);
                        }else{
                            tvToday.setVisibility(View.VISIBLE);
                        }
                        break;
                    } else {
                        // Non-matching entries also set the Today link, so when nothing matches,
                        // its visibility reflects the last entry scanned and pos keeps its earlier
                        // value (0 on the first run).
                        if(GlobalClass.CheckDatesEqual(todayDt, existingDate)){
                            tvToday.setVisibility(View.GONE);
                        }else{
                            tvToday.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }


            // Runs for every mode; an out-of-range pos throws an IndexOutOfBoundsException, which
            // is caught below with the progress overlay still visible.
            startDate=reachAbleDays.get(pos);
            viewPager.setCurrentItem(pos);
            // setupWithViewPager rebuilds the tabs from the adapter titles and selects the pager's
            // current item, so setCurrentItem must come first.
            tabLayout.setupWithViewPager(viewPager);
            rlProgress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one DailyNeedsFragment per reachAbleDays entry, passing the whole entry as tabName
     * and its index as pos, and titles each tab with the fourth field, a newline, then the first
     * field. An entry with fewer than four fields throws inside the loop; the exception is caught
     * and setAdapter is never reached, leaving the pager empty.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            ArrayList<Fragment> fragments=new ArrayList<>();
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            for(int i=0; i<reachAbleDays.size(); i++){
                Bundle bundle=new Bundle();
                bundle.putString("tabName",String.valueOf(reachAbleDays.get(i)));
                bundle.putInt("pos",i);
                // fragments stays index-aligned with reachAbleDays, so fragments.get(i) is always
                // the fragment just added.
                fragments.add(new DailyNeedsFragment());
                fragments.get(i).setArguments(bundle);

                String dateDayMonth[];
                dateDayMonth= reachAbleDays.get(i).split("-");
                String date=dateDayMonth[0];
                String month=dateDayMonth[1];
                String day=dateDayMonth[2];
                String dayName=dateDayMonth[3];
                adapter.addFragment(fragments.get(i), (dayName+"\n"+date));
            }
            viewPager.setAdapter(adapter);
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }catch (Exception E){
            E.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Log.i("pos_value_is1", pos+"");
            // Assigning inside the call stores both listeners in the fields that onPause later
            // reads to detach them.
            viewPager.addOnPageChangeListener(resumePageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(resumeTabListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    String dateMonth[],strDate;
                    try {

                        pos = tab.getPosition();
                        strDate= reachAbleDays.get(pos);
                        dateMonth = strDate.split("-");
                        String month = dateMonth[1];
                        String year = dateMonth[0];
                        String day = dateMonth[2];
                        tvMonthTitle.setText(month + "  " + day);
                        // selectedDate is stored here in the reversed field order that
                        // showCurrentTabValue builds for comparison, not in the yyyy-MMMM-dd
                        // pattern used by the other writers.
                        selectedDate=day+"-"+month+"-"+year;
                        startDate=reachAbleDays.get(pos);
                        tabPos = tab.getPosition();

                        Log.d("here_check_tab", "check1_tab 3" + startDate+"  pos = "+pos+" tabPos "+tabPos+"selected Date : "+selectedDate);

                        // This local todayDt shadows the field, so the field keeps the value set
                        // by the last showCurrentTabValue call.
                        String todayDt = new SimpleDateFormat("yyyy-MMMM-dd").format(new Date());
                        Log.d("pos_value_is1 currDate", "onTabSelected "+todayDt);
                        // Shows the Today link only when the selected tab is not today's date.
                        if(GlobalClass.CheckDatesEqual(selectedDate, todayDt)){
                            tvToday.setVisibility(View.GONE);
                        }else{
                            tvToday.setVisibility(View.VISIBLE);
                        }
                        viewPager.setCurrentItem(pos);
                        super.onTabSelected(tab);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // The screen view and action event are sent on every resume, not only on the first
            // start.
            mTracker.setScreenName("Image~" + name_activity);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Detaches only the resume-time pair; the null check skips removal when onResume failed before
     * the page listener was created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (resumePageListener != null) {
            viewPager.removeOnPageChangeListener(resumePageListener);
            tabLayout.removeOnTabSelectedListener(resumeTabListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static views only if they still point at this instance's cart layout; if a
        // newer instance has already replaced them, its views are left in place.
        if (cartBar == findViewById(R.id.cartLayout)) {
            cartBar = null;
            badge = null;
            itemTotalPrice = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(0, R.anim.stay);
            return true;
        }


        // Below API 23 the call is placed directly, since runtime permissions start at 23; from 23
        // on, CallUser checks CALL_PHONE first.
        if (id == R.id.call_menu)  {
            if(Build.VERSION.SDK_INT < 23){
                GlobalClass.helpCall(this);
            }else{
                CallUser();
            }
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Places the help call at once if CALL_PHONE is already granted; otherwise it requests the
     * permission and continues in onRequestPermissionsResult.
     */
    public void CallUser(){
        int hasReadPhoneNoState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        if (hasReadPhoneNoState != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
     }

    /**
     * Requests CALL_PHONE whether or not a rationale should be shown, since both branches make the
     * same request; the answer arrives in onRequestPermissionsResult.
     */
    private void requestReadPhoneStatePermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE);
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }
    /**
     * Calls only when exactly one result is returned and it is a grant; an empty result array,
     * which a cancelled request produces, leads to the deny dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                if (grantResults.length == 1 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else
                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
            }
        }
    }
    /**
     * Calls GlobalClass.helpCall in both branches, so the result of the permission check does not
     * change the outcome.
     */
    @TargetApi(23)
    public void doPermissionGrantedStuffs() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(this);
        } else {
            GlobalClass.helpCall(this);
        }
    }

    /**
     * The dialog cannot be cancelled from outside; OK opens this app's system settings page in a
     * new task so the permission can be granted there, and Cancel only dismisses.
     */
    public void permissionDenyDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DailyNeedsActivity.this);
        alertDialogBuilder.setTitle("Oye Food");
        alertDialogBuilder.setMessage(msg + "");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics can track when this screen is
        // visible.
        GoogleAnalytics.getInstance(DailyNeedsActivity.this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(DailyNeedsActivity.this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the override transition then replaces
        // the default exit animation with R.anim.stay.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.stay);
    }

    /**
     * doInBackground does no work, so running this task shows the progress overlay and then, on
     * the main thread, repeats loadData's rebuild: the day list, the pager, the day two days ahead
     * and the tab selection.
     */
    public class SyncroniseRecords extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rlProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setUpCalenderDate();
            setupViewPager(viewPager);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, 2);
            Date dt = c.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MMMM-dd");
            selectedDate = simpleDateFormat.format(dt);
            showCurrentTabValue(1);
        }
    }
}
