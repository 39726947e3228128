/*
 * Lets the user set up a daily-needs order for one product and submit it. The user picks one-time
 * delivery or a subscription, a start date, a repeat pattern, a doorbell choice, a quantity, a
 * comment and an address, then the order goes to the server and the cart review screen opens with
 * the server's JSON reply. Each choice is written through MyApplication setters as well as into
 * fields. The cart click reads every value back from MyApplication before building the request, so
 * those setters must run before checkout. When the server answers 501, a re-login saves a new
 * token and checkout runs again with the same stored values.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProductDN extends AppCompatActivity {

    /**
     * Used both as the log message in onResume and as the suffix of the analytics screen name
     * "Image~AddProductDN".
     */
    String name_activity = "AddProductDN";
    String TAG = "AddProductDN";

    RequestQueue requestQueue;
    String JSON_URL;
    /**
     * Being static, this view can be reached without an instance of the activity. Checkout refuses
     * to go on while its trimmed text is empty.
     */
    public static TextView tvAddress;
    TextView tvProductNm, tvStartDate, tvStartDate1, tvDoorWell, tvDoorWellDontNote, tvQuantity, tvRepeat, tvRepeatNote, tvCartQty;
    TextView tvSubscribe, tvSelectAddress, tvRepeatApply, tvDeliveryTime, tv8To10, tv4To6;
    ImageButton ibTimeSlotCancel, ibStartDtCancel, ibRepeatCancel, ibMinus, ibPlus;
    RelativeLayout rlStartDate, rlRepeat, rlDoorWell, rlProgress, rlDeliveryTime;
    LinearLayout movStartDtLayout, movRepeatLayout, cartLayout, hideDelOnceLayout, movTimeSlot;
    ArrayList<String> alRechargeDay, alRechargeDayBack;
    /**
     * strDelType holds "1" for deliver once and "2" for subscribe. doorVal holds "0" for don't
     * ring and "1" for ring. sendStartDt and strComment are filled by the cart click just before
     * checkOutToPayment reads them.
     */
    String sendStartDt, strDelTime, strDelType, strStartDt, strRepeatVal, strRepeat, strRepeatType, strComment, finalQty, doorVal,intentFrom;
    /**
     * The first five come from intent extras on a CatList launch; prodName, prodAmt, prodSpcif,
     * prodImage and prodQty are read from MyApplication instead.
     */
    String prodId, prodNm, prodPrice, prodSpc, prodImg, prodQty, prodName, prodAmt, prodSpcif, prodImage;
    /**
     * A snapshot of MyApplication taken in onCreate and taken again on every cart click. These are
     * the values the checkout URL is built from, not the ones shown on screen.
     */
    String delType, startDt, repeatType, repeatVal, doorWell, menuId, repVal;
    String strRecharge;
    TextView tvProductSpc;
    EditText etComment;
    ScrollView scroll;
    CircleImageView productImg;

    /**
     * Static, so one value is shared by every instance. Its current value goes into the address_id
     * query parameter of the checkout request.
     */
    static String addressId, restLat, restLng;
    Button btEveryDay, btWeekDays;
    Button btDeliverOnce;
    Button btSubscribe;
    CheckBox cbSun, cbMon, cbTue, cbWed, cbThu, cbFri, cbSat;
    CalendarView calendarView1;

    /**
     * Matched in onRequestPermissionsResult to tell this phone-state request apart from any other
     * permission result.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;

    /**
     * Overwritten by each checkout response. The login handler declares its own locals with the
     * same names and leaves these alone.
     */
    String message = "", code = "";
    private ImageLoader imageLoader;
    /**
     * Records which repeat button was tapped since the panel was last applied: 0 none, 1 every
     * day, 2 alternate days. The Apply handler reads it and resets it to 0.
     */
    int bt = 0;
    /**
     * Defaults to 0 when "UserDetails" holds no userId, and is sent as user_id in that form.
     */
    int userId;
    String mobile, password, token;

    /**
     * Stays null unless READ_PHONE_STATE is granted. String concatenation then puts the text
     * "null" into the device_imei parameter.
     */
    String deviceIMEI;
    String macAddress;

    String totDel;

    /**
     * Opened with mode 0, which is Context.MODE_PRIVATE, and read once in onCreate.
     */
    SharedPreferences detailPrefs;

    String ipAddress;
    private Tracker mTracker;
    private TelephonyManager mTelephonyManager;

    @TargetApi(23)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the whole screen. It locks the orientation, styles the title, loads credentials,
        // binds views, then fills the views either from intent extras or from MyApplication.
        // Finally it wires the click handlers and asks for phone-state access so the device id can
        // be read.
        super.onCreate(savedInstanceState);


        try {
            // Portrait is requested only below API 26. Any RuntimeException from the call is
            // printed and setup carries on.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.add_product_dailyneed);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            // The title is "Add Product" drawn in the asset font calibri.ttf. If loading the font
            // fails, the exception is printed and the action bar keeps its default title.
            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("Add Product");
            // The span covers index 0 to the full length, so every character of the title uses the
            // custom typeface.
            SS.setSpan(new CustomTypefaceSpan("", mTypeface), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actionBar.setTitle(SS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        detailPrefs = getSharedPreferences("UserDetails", 0);
        // The stored mobile is a long turned into text, so a missing entry becomes "0" and a
        // missing password becomes an empty string. getLogin sends both exactly as read.
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        token = GlobalClass.getToken(getApplicationContext());

        imageLoader = ImageLoader.getInstance();
        // The queue comes from the app-wide VolleySingleton and is shared with other screens. Its
        // response cache is emptied before this screen makes any request.
        requestQueue = VolleySingleton.getInstance(AddProductDN.this).getRequestQueue();
        requestQueue.getCache().clear();


        rlProgress = findViewById(R.id.rlProgress);

        scroll = findViewById(R.id.scrollView);

        productImg = findViewById(R.id.subItemImg);
        tvProductNm = findViewById(R.id.tvProductNm);
        tvProductSpc = findViewById(R.id.tvProductSpc);
        tvQuantity = findViewById(R.id.tvQuantity);
        tvDoorWell = findViewById(R.id.tvDoorWell);
        tvRepeat = findViewById(R.id.tvRepeat);
        tvRepeatNote = findViewById(R.id.tvRepeatNote);
        tvDoorWellDontNote = findViewById(R.id.tvDoorWellDontNote);
        tvStartDate1 = findViewById(R.id.tvStartDate1);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvCartQty = findViewById(R.id.tvCartQty);
        tvSubscribe = findViewById(R.id.tvSubscribe);
        etComment = findViewById(R.id.etComment);
        tvAddress = findViewById(R.id.tvAddress);
        tvSelectAddress = findViewById(R.id.tvSelectAddress);

        ibMinus = findViewById(R.id.ibMinus);
        ibPlus = findViewById(R.id.ibPlus);

        btDeliverOnce = findViewById(R.id.btDeliverOnce);
        btSubscribe = findViewById(R.id.btSubscribe);

        ibTimeSlotCancel = findViewById(R.id.ibTimeSlotCancel);
        rlStartDate = findViewById(R.id.rlStartDate);
        rlRepeat = findViewById(R.id.rlRepeat);
        rlDoorWell = findViewById(R.id.rlDoorWell);
        rlDeliveryTime = findViewById(R.id.rlDeliveryTime);
        movStartDtLayout = findViewById(R.id.movStartDtLayout);
        movRepeatLayout = findViewById(R.id.movRepeatLayout);
        hideDelOnceLayout = findViewById(R.id.hideDelOnceLayout);
        cartLayout = findViewById(R.id.cartLayout);
        movTimeSlot = findViewById(R.id.movTimeSlot);
        ibStartDtCancel = findViewById(R.id.ibStartDtCancel);
        ibRepeatCancel = findViewById(R.id.ibRepeatCancel);
        calendarView1 = findViewById(R.id.calendarView1);
        tvRepeatApply = findViewById(R.id.tvRepeatApply);

        cbSun = findViewById(R.id.cbSun);
        cbMon = findViewById(R.id.cbMon);
        cbTue = findViewById(R.id.cbTue);
        cbWed = findViewById(R.id.cbWed);
        cbThu = findViewById(R.id.cbThu);
        cbFri = findViewById(R.id.cbFri);
        cbSat = findViewById(R.id.cbSat);

        btEveryDay = findViewById(R.id.btEveryDay);
        btWeekDays = findViewById(R.id.btWeekDays);

        tvDeliveryTime = findViewById(R.id.tvDeliveryTime);
        tv8To10 = findViewById(R.id.tv8to10);
        tv4To6 = findViewById(R.id.tv4to6);

        Bundle extras = getIntent().getExtras();

        // Without extras every product field stays null. The later branch still runs and only its
        // catch blocks stop a failure.
        if (extras != null) {
            try {
                prodId = extras.getString("ProductId");
                prodNm = extras.getString("ProductNm");
                prodPrice = extras.getString("ProductPrice");
                prodSpc = extras.getString("ProductSpc");
                prodImg = extras.getString("ProductImg");
                intentFrom = extras.getString("intentFrom");
                Log.d("Under_AddProduct", "prodId " + prodId + "prodNm " + prodNm + "prodPrice " + prodPrice + "prodSpc " + prodSpc);

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Loads whatever the last session stored in MyApplication. The non-CatList branch below
        // displays these values, and the cart click re-reads them.
        prodImage = ((MyApplication) this.getApplication()).getProdImg();
        prodName = ((MyApplication) this.getApplication()).getProdName();
        prodAmt = ((MyApplication) this.getApplication()).getProdPrice();
        prodSpcif = ((MyApplication) this.getApplication()).getProdSpc();
        prodQty = ((MyApplication) this.getApplication()).getProdQty();
        delType = ((MyApplication) this.getApplication()).getDelType();
        startDt = ((MyApplication) this.getApplication()).getStartDt();
        repeatType = ((MyApplication) this.getApplication()).getRepeatType();
        repeatVal = ((MyApplication) this.getApplication()).getRepeatVal();
        doorWell = ((MyApplication) this.getApplication()).getDoorWell();
        menuId = ((MyApplication) this.getApplication()).getProdId();
        repVal = ((MyApplication) this.getApplication()).getStrRepeat();
        strDelTime = ((MyApplication) this.getApplication()).getDelTime();


        // A CatList launch starts a fresh selection from the extras and writes defaults into
        // MyApplication. Any other value restores the screen from the stored snapshot instead.
        if (intentFrom.equalsIgnoreCase("CatList")) {
            try {
                // The image falls back to R.drawable.longimg while loading, for an empty URI and
                // on failure. Results are cached in memory and on disk, and IN_SAMPLE_POWER_OF_2
                // lets large images be downsampled by factors of two.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.longimg)
                        .showImageForEmptyUri(R.drawable.longimg)
                        .showImageOnFail(R.drawable.longimg)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(false)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new SimpleBitmapDisplayer())
                        .handler(new Handler())
                        .build();
                imageLoader.displayImage(prodImg, productImg, options);
                tvProductNm.setText("" + prodNm);
                tvProductSpc.setText(prodSpc + ", " + getString(R.string.Rs) + prodPrice);
                // DailyNeedsActivity.startDate is expected as day-monthname-year separated by
                // dashes. The month name is turned into a number and the parts are rebuilt year
                // first. For parts "05", "Jan" and a year Y, if getMonthNumber gives 0, num is 1
                // and strDate becomes "Y-1-05".
                String[] parts = DailyNeedsActivity.startDate.split("-");
                String str1 = parts[0]; // dd
                String str2 = parts[1]; // MMM
                int num = GlobalClass.getMonthNumber(str2) + 1;
                String str3 = parts[2]; // yyyy
                String strDate = str3 + "-" + num + "-" + str1;
                // The pattern "yyyy-M-dd" accepts the one-digit month that num produces. The
                // result is then reformatted as dd-MM-yyyy for display and storage.
                strStartDt = GlobalClass.getRequiedformatDate("yyyy-M-dd", "dd-MM-yyyy", strDate);
                tvStartDate.setText(strStartDt);
                hideDelOnceLayout.setVisibility(View.VISIBLE);
                tvStartDate1.setText("START DATE");

                // These are the CatList defaults: subscription ("2"), every day on all seven
                // weekdays, don't ring ("0"), quantity 1 and the first delivery slot.
                strDelType = "2";
                tvSubscribe.setText("SUBSCRIBE");
                strRepeatType = "Every_days";
                strRepeat = "EVERY DAY";
                strRepeatVal = "Mon, Tue, Wed, Thu, Fri, Sat, Sun";
                tvRepeat.setText(strRepeat);
                tvRepeatNote.setText(strRepeatVal);
                doorVal = "0";
                tvDoorWell.setText("Don't Ring");
                tvCartQty.setText(prodSpc + " ->");
                tvQuantity.setText("1");
                tvDeliveryTime.setText("07:00 AM - 9:00 AM");

                // Both values are read back from the views, so the stored quantity and time
                // exactly match the displayed text.
                finalQty = tvQuantity.getText().toString().trim();
                strDelTime = tvDeliveryTime.getText().toString().trim();

                ((MyApplication) this.getApplication()).setProdQty(finalQty);
                ((MyApplication) this.getApplication()).setProdImg(prodImg);
                ((MyApplication) this.getApplication()).setProdName(prodNm);
                ((MyApplication) this.getApplication()).setProdPrice(prodPrice);
                ((MyApplication) this.getApplication()).setProdSpc(prodSpc);
                ((MyApplication) this.getApplication()).setDelType(strDelType);
                ((MyApplication) this.getApplication()).setStartDt(strStartDt);
                ((MyApplication) this.getApplication()).setRepeatType(strRepeatType);
                ((MyApplication) this.getApplication()).setRepeatVal(strRepeatVal);
                ((MyApplication) this.getApplication()).setDoorWell(doorVal);
                ((MyApplication) this.getApplication()).setProdId(prodId);
                ((MyApplication) this.getApplication()).setStrRepeat(strRepeat);
                ((MyApplication) this.getApplication()).setDelTime(strDelTime);

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.longimg)
                        .showImageForEmptyUri(R.drawable.longimg)
                        .showImageOnFail(R.drawable.longimg)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(false)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new SimpleBitmapDisplayer())
                        .handler(new Handler())
                        .build();
                imageLoader.displayImage(prodImage, productImg, options);
                tvProductNm.setText("" + prodName);
                tvProductSpc.setText(prodSpcif + ", " + getString(R.string.Rs) + prodAmt);

                tvStartDate.setText(startDt);
                // A stored delType of "1" restores the deliver-once look: the repeat section is
                // hidden and the date label reads DELIVERY DATE. Any other value restores the
                // subscription look.
                if (delType.equals("1")) {
                    tvSubscribe.setText("DELIVER");
                    btDeliverOnce.setBackground(getResources().getDrawable(R.drawable.button_select));
                    btDeliverOnce.setTextColor(getResources().getColor(R.color.white));
                    btSubscribe.setBackground(getResources().getDrawable(R.drawable.button_nonselect));
                    btSubscribe.setTextColor(getResources().getColor(R.color.colorAd));
                    hideDelOnceLayout.setVisibility(View.GONE);
                    tvStartDate1.setText("DELIVERY DATE");

                } else {
                    tvSubscribe.setText("SUBSCRIBE");
                    btDeliverOnce.setBackground(getResources().getDrawable(R.drawable.button_nonselect));
                    btDeliverOnce.setTextColor(getResources().getColor(R.color.colorAd));
                    btSubscribe.setBackground(getResources().getDrawable(R.drawable.button_select));
                    btSubscribe.setTextColor(getResources().getColor(R.color.white));
                    hideDelOnceLayout.setVisibility(View.VISIBLE);
                    tvStartDate1.setText("START DATE");
                }
                // The cart label has the form "qty* spec ->". For example, quantity 2 and spec
                // "500 ml" give "2* 500 ml ->". The plus and minus handlers rebuild it in the same
                // shape.
                tvCartQty.setText(prodQty + "* " + prodSpcif + " ->");
                tvQuantity.setText("" + prodQty);
                tvRepeatNote.setText(repeatVal);
                // Only "0" maps to Don't Ring. Any other stored value, including "1", shows Ring.
                if (doorWell.equals("0")) {
                    tvDoorWell.setText("Don't Ring");
                } else {
                    tvDoorWell.setText("Ring");
                }
                tvRepeat.setText(repVal);
                tvDeliveryTime.setText(strDelTime);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opens SelectAddress with fromThali set to 2, and with no transition animation in either
        // direction.
        tvSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddProductDN.this, SelectAddress.class);
                intent.putExtra("fromThali", 2);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // Switches to subscription. The two buttons swap their select and non-select backgrounds,
        // the repeat section reappears, and delType "2" is stored for the next checkout.
        btSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btDeliverOnce.setBackground(getResources().getDrawable(R.drawable.button_nonselect));
                btDeliverOnce.setTextColor(getResources().getColor(R.color.colorAd));
                btSubscribe.setBackground(getResources().getDrawable(R.drawable.button_select));
                btSubscribe.setTextColor(getResources().getColor(R.color.white));
                hideDelOnceLayout.setVisibility(View.VISIBLE);
                tvStartDate1.setText("START DATE");

                strDelType = "2";
                tvSubscribe.setText("SUBSCRIBE");

                ((MyApplication) getApplication()).setDelType(strDelType);
            }
        });
        // Switches to one-time delivery. The repeat section is hidden and "1" is stored as the
        // delivery type. The repeat values already stored in MyApplication are left as they are
        // and still go out with the order.
        btDeliverOnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btDeliverOnce.setBackground(getResources().getDrawable(R.drawable.button_select));
                btDeliverOnce.setTextColor(getResources().getColor(R.color.white));
                btSubscribe.setBackground(getResources().getDrawable(R.drawable.button_nonselect));
                btSubscribe.setTextColor(getResources().getColor(R.color.colorAd));
                hideDelOnceLayout.setVisibility(View.GONE);
                tvStartDate1.setText("DELIVERY DATE");

                strDelType = "1";
                tvSubscribe.setText("DELIVER");

                ((MyApplication) getApplication()).setDelType(strDelType);

            }
        });

        // Shows only the date panel and hides the repeat panel, the time slot panel and the cart
        // bar. setStartDtValue then resets the calendar limits and handlers each time the panel
        // opens.
        rlStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movStartDtLayout.setVisibility(View.VISIBLE);
                movRepeatLayout.setVisibility(View.GONE);
                cartLayout.setVisibility(View.GONE);
                movTimeSlot.setVisibility(View.GONE);
                setStartDtValue();
            }
        });
        // Shows only the repeat panel. setRepeatValue resets all checkboxes to checked every time
        // it opens.
        rlRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movStartDtLayout.setVisibility(View.GONE);
                movRepeatLayout.setVisibility(View.VISIBLE);
                movTimeSlot.setVisibility(View.GONE);
                cartLayout.setVisibility(View.GONE);
                setRepeatValue();
            }
        });
        // The next state is chosen from the label text, not from doorVal. Ring switches to Don't
        // Ring ("0") with the explanatory note, and any other label switches to Ring ("1") with
        // the note cleared.
        rlDoorWell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvDoorWell.getText().toString().equals("Ring")) {
                    tvDoorWell.setText("Don't Ring");
                    doorVal = "0";
                    tvDoorWellDontNote.setText("" + getString(R.string.dontRingNote));
                } else {
                    tvDoorWell.setText("Ring");
                    doorVal = "1";
                    tvDoorWellDontNote.setText("");
                }
                ((MyApplication) getApplication()).setDoorWell(doorVal);
            }
        });

        ibPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity is parsed from the label itself, so the label must always hold a
                // plain integer. It has no upper limit here.
                int qty = Integer.parseInt(tvQuantity.getText().toString().trim());
                qty = qty + 1;
                ibMinus.setEnabled(true);
                tvQuantity.setText("" + qty);
                // The spec comes from MyApplication rather than a field, so the label matches
                // whichever product was stored last.
                tvCartQty.setText(qty + "* " + ((MyApplication) getApplication()).getProdSpc() + " ->");
                ((MyApplication) getApplication()).setProdQty(String.valueOf(qty));
            }
        });

        ibMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(tvQuantity.getText().toString().trim());

                // At quantity 1 the minus button disables itself instead of going to 0. A plus
                // click enables it again, so these buttons never set a quantity below 1.
                if (qty == 1) {
                    ibMinus.setEnabled(false);
                } else {
                    qty = qty - 1;
                    tvQuantity.setText("" + qty);
                    tvCartQty.setText(qty + "* " + ((MyApplication) getApplication()).getProdSpc() + " ->");
                    ((MyApplication) getApplication()).setProdQty(String.valueOf(qty));
                }
            }
        });

        // On API 23 and above the user is asked at runtime. Once granted,
        // onRequestPermissionsResult calls getDeviceImei; if access was already granted, the id is
        // read right away.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // ask for permission
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            getDeviceImei();
        }

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Takes a fresh snapshot of MyApplication, so every change made through the
                    // handlers above reaches the request.
                    prodImage = ((MyApplication) AddProductDN.this.getApplication()).getProdImg();
                    prodName = ((MyApplication) AddProductDN.this.getApplication()).getProdName();
                    prodAmt = ((MyApplication) AddProductDN.this.getApplication()).getProdPrice();
                    prodSpcif = ((MyApplication) AddProductDN.this.getApplication()).getProdSpc();
                    prodQty = ((MyApplication) AddProductDN.this.getApplication()).getProdQty();
                    delType = ((MyApplication) AddProductDN.this.getApplication()).getDelType();
                    startDt = ((MyApplication) AddProductDN.this.getApplication()).getStartDt();
                    repeatType = ((MyApplication) AddProductDN.this.getApplication()).getRepeatType();
                    repeatVal = ((MyApplication) AddProductDN.this.getApplication()).getRepeatVal();
                    doorWell = ((MyApplication) AddProductDN.this.getApplication()).getDoorWell();
                    menuId = ((MyApplication) AddProductDN.this.getApplication()).getProdId();
                    strDelTime = ((MyApplication) AddProductDN.this.getApplication()).getDelTime();
                    // Line breaks in the comment become spaces, so the comment travels as one line
                    // in its query parameter.
                    strComment = etComment.getText().toString().trim().replaceAll("\n", " ");
                    // The stored date is dd-MM-yyyy. The two pattern arguments turn it into
                    // yyyy-MM-dd for the start_date parameter.
                    sendStartDt = GlobalClass.getRequiedformatDate("dd-MM-yyyy", "yyyy-MM-dd", startDt);

                    // Blocks checkout with a toast while no address text is shown. Any exception
                    // in this handler is printed and no request is sent.
                    if (tvAddress.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please!!! Select an Address", Toast.LENGTH_LONG).show();
                    } else {
                        checkOutToPayment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getDeviceImei() {
        // The permission is checked again because this method is reached from two paths. Without
        // access it returns and deviceIMEI keeps its previous value.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        deviceIMEI = mTelephonyManager.getDeviceId();
        Log.d("msg", "DeviceImei " + deviceIMEI);
    }

    /*------------------------------------------
                START DATE PICKER
      ------------------------------------------*/

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setStartDtValue() {

        // Limits the picker to dates between today plus two days and today plus six months, then
        // installs the date and cancel handlers. Calling it again replaces the listeners rather
        // than adding more, because each setter keeps only one listener.
        Calendar c = Calendar.getInstance();

        c.add(Calendar.DAY_OF_YEAR, 2);
        Date result = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String currentDt = dateFormat.format(result);

        // The earliest allowed date is split into numbers. The month is taken back to Calendar's
        // zero-based form, so "03" becomes 2.
        String[] parts2 = currentDt.split("-");
        String str4 = parts2[0]; // yyyy
        String str5 = parts2[1]; // MM
        String str6 = parts2[2]; // dd

        int year = Integer.parseInt(str4);
        int m = Integer.parseInt(str5);
        int month = m - 1;
        int day = Integer.parseInt(str6);

        // Only above API 23 is the calendar given full width and wrap-content height inside its
        // LinearLayout.
        if (Build.VERSION.SDK_INT > 23) {
            calendarView1.setHorizontalScrollBarEnabled(true);
            calendarView1.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Log.d("Calender_Date", "minCal date " + currentDt);


        Calendar minCal = Calendar.getInstance();
        // set(year, month, day) leaves the hour and minute fields at the current time. The minimum
        // is therefore two days ahead at the current clock time.
        minCal.set(year, month, day);

        long minTime = minCal.getTimeInMillis();

        calendarView1.setMinDate(minTime);

        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");

        //Adding 6 months to today's date.
        Calendar minC = Calendar.getInstance();
        // Calendar clamps the day when the target month is shorter. A day 31 moved into a 28-day
        // month becomes day 28.
        minC.add(Calendar.MONTH, 6);

        Date max = minC.getTime();
        String lastDt = formatter2.format(max);

        Log.d("Calender_Date", "maxCal date " + lastDt);

        String[] parts3 = lastDt.split("-");
        String str7 = parts3[0]; // yyyy
        String str8 = parts3[1]; // MM
        String str9 = parts3[2]; // dd

        int year1 = Integer.parseInt(str7);
        int month1 = Integer.parseInt(str8);
        int day1 = Integer.parseInt(str9);

        Log.d("Calender_Date", "maxCal date " + lastDt + " y " + year1 + " m" + month1 + " d " + day1);

        // The parsed fields are set back with the month made zero-based again, so maxTime covers
        // the same day that was logged.
        minC.set(year1, month1 - 1, day1);

        long maxTime = minC.getTimeInMillis();

        calendarView1.setMaxDate(maxTime);

        calendarView1.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                // The listener's month is zero-based, so one is added. For month 0 and day 5 of
                // year Y the text is "Y-1-5", which the "yyyy-M-dd" pattern accepts before it is
                // reformatted to dd-MM-yyyy.
                String selectedDt = year + "-" + (month + 1) + "-" + dayOfMonth;
                strStartDt = GlobalClass.getRequiedformatDate("yyyy-M-dd", "dd-MM-yyyy", selectedDt);
                tvStartDate.setText(strStartDt);

                // Picking a date closes the panel and brings back the cart bar in the same step,
                // so no confirm button is needed.
                movStartDtLayout.setVisibility(View.GONE);
                cartLayout.setVisibility(View.VISIBLE);

                ((MyApplication) getApplication()).setStartDt(strStartDt);

            }
        });

        ibStartDtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the panel this way keeps the previously chosen date in both the label
                // and MyApplication.
                movStartDtLayout.setVisibility(View.GONE);
                cartLayout.setVisibility(View.VISIBLE);

            }
        });

    }

    /*------------------------------------------
                REPEAT
      ------------------------------------------*/

    public void setRepeatValue() {

        // The address link stays hidden while the repeat panel is open, and only the Apply handler
        // shows it again.
        tvSelectAddress.setVisibility(View.GONE);


        // The boxes only display the choice. They start checked and cannot be clicked, and every
        // reopening resets them to this state.
        cbMon.setChecked(true);
        cbTue.setChecked(true);
        cbWed.setChecked(true);
        cbThu.setChecked(true);
        cbFri.setChecked(true);
        cbSat.setChecked(true);
        cbSun.setChecked(true);

        cbMon.setClickable(false);
        cbTue.setClickable(false);
        cbWed.setClickable(false);
        cbThu.setClickable(false);
        cbFri.setClickable(false);
        cbSat.setClickable(false);
        cbSun.setClickable(false);

        // Every day leaves the boxes checked and enabled but not clickable. It stores "Every_days"
        // as the type sent in the days parameter.
        btEveryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbMon.setChecked(true);
                cbTue.setChecked(true);
                cbWed.setChecked(true);
                cbThu.setChecked(true);
                cbFri.setChecked(true);
                cbSat.setChecked(true);
                cbSun.setChecked(true);

                cbMon.setClickable(false);
                cbTue.setClickable(false);
                cbWed.setClickable(false);
                cbThu.setClickable(false);
                cbFri.setClickable(false);
                cbSat.setClickable(false);
                cbSun.setClickable(false);

                cbMon.setEnabled(true);
                cbTue.setEnabled(true);
                cbWed.setEnabled(true);
                cbThu.setEnabled(true);
                cbFri.setEnabled(true);
                cbSat.setEnabled(true);
                cbSun.setEnabled(true);

                strRepeatType = "Every_days";
                strRepeat = "EVERY DAY";
                strRepeatVal = "Mon, Tue, Wed, Thu, Fri, Sat, Sun";

                ((MyApplication) getApplication()).setStrRepeat(strRepeat);
                ((MyApplication) getApplication()).setRepeatType(strRepeatType);
                ((MyApplication) getApplication()).setRepeatVal(strRepeatVal);
                bt = 1;
            }
        });

        // The second button's label is set here at runtime, whatever text the layout gives it.
        btWeekDays.setText("Alternate Days");

        // Alternate days keeps all boxes checked but disables them, which greys them out.
        // "Alternate_days" is stored as the type sent to the server.
        btWeekDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbMon.setChecked(true);
                cbTue.setChecked(true);
                cbWed.setChecked(true);
                cbThu.setChecked(true);
                cbFri.setChecked(true);
                cbSat.setChecked(true);
                cbSun.setChecked(true);

                cbMon.setEnabled(false);
                cbTue.setEnabled(false);
                cbWed.setEnabled(false);
                cbThu.setEnabled(false);
                cbFri.setEnabled(false);
                cbSat.setEnabled(false);
                cbSun.setEnabled(false);

                strRepeatType = "Alternate_days";
                strRepeat = "ALTERNATE DAYS";
                strRepeatVal = "Alternate Days";

                ((MyApplication) getApplication()).setStrRepeat(strRepeat);
                ((MyApplication) getApplication()).setRepeatType(strRepeatType);
                ((MyApplication) getApplication()).setRepeatVal(strRepeatVal);
                bt = 2;
            }
        });

        tvRepeatApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tvSelectAddress.setVisibility(View.VISIBLE);
                // Only a button tapped since the last Apply shows strRepeat. Applying again
                // without tapping a button shows "SELECTED DAY", while strRepeat and the stored
                // values keep the earlier choice.
                if (bt == 1 || bt == 2) {
                    bt = 0;
                    tvRepeat.setText(strRepeat);
                } else {
                    tvRepeat.setText("SELECTED DAY");
                }

                Log.d("Under_ButtonApply ", " strRepeatVal " + strRepeatVal + " strRepeat " + strRepeat + " strRepeatType " + strRepeatType);
                // The note text comes from strRepeatVal. On a restored session this field stays
                // null until a repeat button is tapped, and the stored values are then written
                // back as they are.
                tvRepeatNote.setText(strRepeatVal);
                movRepeatLayout.setVisibility(View.GONE);
                cartLayout.setVisibility(View.VISIBLE);

                ((MyApplication) getApplication()).setStrRepeat(strRepeat);
                ((MyApplication) getApplication()).setRepeatType(strRepeatType);
                ((MyApplication) getApplication()).setRepeatVal(strRepeatVal);
            }
        });
        ibRepeatCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the panel this way keeps the previous repeat choice but does not show
                // the address link again.
                movRepeatLayout.setVisibility(View.GONE);
                cartLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    public void checkOutToPayment() {

        // Picks the MAC lookup that matches the API level, with Marshmallow as the cut-off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = GlobalClass.getMacAddressBelowMarshmallow(getApplicationContext());
        } else {
            macAddress = GlobalClass.getMacAddrAboveMarshmallow();
        }

        // The progress overlay stays visible until a response branch or the error handler hides
        // it.
        rlProgress.setVisibility(View.VISIBLE);


        // the comment is encoded so its text cannot add query parameters
        JSON_URL = getApplicationContext().getString(R.string.baseUrl) + "add_daily_needs_order_new" + "&token=" + token + "&type=" + delType + "&menu_id=" + menuId + "&qty=" + prodQty + "&user_id=" + userId + "&start_date=" + sendStartDt
                + "&count_of_deliveries=" + "&days=" + repeatType + "&ring_bell_status=" + doorWell + "&delivery_time=" + strDelTime + "&comment=" + Uri.encode(strComment) + "&address_id=" + addressId + "&local_ipaddress=" + GlobalClass.getPublicIpAddr()
                + "&device_mac_address=" + macAddress + "&device_imei=" + deviceIMEI + "&device_modal=" + Build.MODEL + "&device_make=" + GlobalClass.getDeviceName()
                + "&android_os_version=" + GlobalClass.getAndroidOSNm() + "(" + Build.VERSION.RELEASE + ")";

        // Spaces left in the URL are replaced after it is built. For example, delivery time "07:00
        // AM - 9:00 AM" becomes "07:00%20AM%20-%209:00%20AM", and spaces in the device model are
        // handled the same way.
        JSON_URL = JSON_URL.replaceAll(" ", "%20");
        // With a null body, Volley's JsonObjectRequest sends a GET. All order data therefore
        // travels in the query string built above.
        JsonObjectRequest stringRequest = new JsonObjectRequest(JSON_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every request tagged "tag1" is cancelled once this response arrives.
                requestQueue.cancelAll("tag1");

                try {
                    code = response.getString("code");
                    message = response.getString("message");

                    // Code "200" opens the cart review and hands it the full response as a string.
                    // "501" starts a re-login with the overlay still showing. Any other code shows
                    // the server message in a dialog.
                    if (code.equals("200")) {
                        rlProgress.setVisibility(View.GONE);
                        Intent intent = new Intent(getApplicationContext(), DailyNeedCartReview.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("jsonResp", response.toString());
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    } else if (code.equals("501")) {
                        getLogin();

                    } else {
                        rlProgress.setVisibility(View.GONE);
                        showErrorDialog(message);
                    }
                } catch (NullPointerException e) {
                    // If "code" or "message" is missing from the response, the resulting exception
                    // is only printed.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the overlay without showing any message.
                requestQueue.cancelAll("tag1");
                rlProgress.setVisibility(View.GONE);

            }
        });

        // The retry policy allows zero retries, so Volley sends this order request at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        stringRequest.setShouldCache(false);
        stringRequest.setTag("tag1");
        requestQueue.add(stringRequest);

        // The request already skips the cache, and the shared cache is emptied once more right
        // after it is queued.
        requestQueue.getCache().remove(JSON_URL);
        requestQueue.getCache().clear();

    }

    void getLogin() {
        // This local queue shadows the field, and the listeners use it. It is the same singleton
        // queue.
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        // The saved mobile and password are sent as query parameters. A missing mobile goes out as
        // "0".
        String url = getString(R.string.baseUrl) + "login_new" + "&mobile=" + mobile + "&password=" + password;
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.cancelAll("getLogin");
                try {
                    String code = response.getString("code");
                    String message = response.getString("message");

                    // On success the new token is stored both in the field and through
                    // GlobalClass. checkOutToPayment then rebuilds the URL with that token and
                    // reuses sendStartDt and strComment from the last cart click.
                    if (code.equals("200")) {
                        token = response.getString("token");
                        GlobalClass.putToken(token, getApplicationContext());
                        checkOutToPayment();
                    } else {
                        rlProgress.setVisibility(View.GONE);
                        showErrorDialog(message);
                    }

                } catch (JSONException e1) {
                    // A response without "code" or "message" hides the overlay and stops with no
                    // message to the user.
                    rlProgress.setVisibility(View.GONE);
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure hides the overlay and shows the noConnection string as a toast.
                requestQueue.cancelAll("getLogin");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();

            }
        });
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag("getLogin");
        requestQueue.add(jsonObjectRequest);

        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    public void showErrorDialog(String message) {
        // Reuses the custome_change_cart layout as a one-button message box. The dialog cannot be
        // cancelled, so only the OK button closes it.
        try {
            final Dialog dialog = new Dialog(AddProductDN.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            dialog.setCancelable(false);

            TextView changeText = dialog.findViewById(R.id.textChange);
            final Button yesButton = dialog.findViewById(R.id.btnYes);
            Button noButton = dialog.findViewById(R.id.btnNo);

            changeText.setText("" + message);
            yesButton.setText("OK");
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            // With No hidden, a weight of 1 and full width let OK fill the row.
            noButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            yesButton.setLayoutParams(buttonLayoutParams);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // Only the first result is checked, because this code asks for a single
                // permission. A denial leaves deviceIMEI null.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getDeviceImei();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow finishes the activity and runs R.anim.stay as the exit animation. The
            // method still returns the superclass result.
            case android.R.id.home:
                finish();
                overridePendingTransition(0, R.anim.stay);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass already handles the back press. The call that follows replaces the exit
        // animation with R.anim.stay.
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
        // Paired with reportActivityStop in onStop, so analytics records when this screen becomes
        // visible and hidden.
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
        // Each resume logs the activity name and sends a screen view named "Image~AddProductDN".
        // It also sends an event with category "Action" and action "Share", even when nothing is
        // shared.
        Log.i(TAG, name_activity);

        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }
}
