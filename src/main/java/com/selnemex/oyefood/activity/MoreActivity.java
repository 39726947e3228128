/*
 * Builds the account and settings screen: it reads the stored login from shared preferences, asks
 * the server for the user's profile, wallet, points, referral and club details, and fills the
 * header views from the reply. Requests to the server carry the user id and the token. A reply
 * code of 501 sends control to getLogin, which signs in again with the stored mobile and password,
 * saves the new token and repeats the step that failed. Points redemption is a two-step exchange:
 * checkPointsRedeem shows the server's message in getDialog, and confirming there runs
 * redeemPoints and then reloads the profile. The profile picture is cached as a file through
 * ImageStorage and downloaded by GetImages when that file is missing or stale. The other buttons
 * open policy pages, a support email, a store search, the profile editor, club screens, sign-out
 * and a phone call guarded by a runtime permission.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.selnemex.oyefood.CustomNetworkImageView;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.ImageStorage;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.model.CartItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are filled in onCreate or by the profile reply, and the click listeners read them
 * later. Those listeners therefore see whatever the last successful getUserDetail stored.
 */
public class MoreActivity extends AppCompatActivity {

    Button btCreditCard, btNetbanking, btCod, btCancel;
    LinearLayout cartBar, linearUser,layAddClubFamilyMem,layAddClubMem,layClubMemCode;
    TextView badge, itemTotalPrice, tvPoints, tvUserName, tvPhone, tvWalletAmount, tvReferral,tvAd,tvPrimeMember,tvClubMemCode;
    Button btRest, btOrder, btCart, btMore, btSuggestProduct,btRefferalCode,btPoints,btWallet,btPointsRedeem,btSignOut,btTmc,btClubMemCode,btAddClubMembership,btAddClubFamilyMember;
    DisplayImageOptions options;
    private ImageLoader imageLoader;
    ArrayList<String> alId;
    ArrayList<CartItem> alCartItem;
    SharedPreferences prefs, detailPrefs;
    SharedPreferences.Editor editor, editor1;
    /**
     * Static, so the view outlives this instance unless onDestroy clears it. onDestroy only clears
     * it while it still belongs to this activity.
     */
    public static ImageView imgUser;
    ImageView vwUpdate;
    RequestQueue requestQueue;
    RelativeLayout rlProgress;
    private Tracker mTracker;
    /**
     * code1 and message1 keep the code and message of the last profile reply. TAG copies
     * name_activity when the instance is created.
     */
    String code1 = "", contactImg, message1 = "", name_activity = "MoreActivity", TAG = name_activity;
    /**
     * Profile values copied from the last successful user_detail reply. They stay null until the
     * first reply with code 200 arrives, and vwUpdate forwards them to UpdateProfile as they are.
     */
    String userName, userMobile, userEmail, firstAltMobNo, secondAltMobNo, userDob, userAnniv, userProfession, userImage, token,primeMember,isPrimaryClubMember,strClubMemberCode,isClubMember,membership_code;
    /**
     * The platform API level, fixed when the instance is created. onOptionsItemSelected uses it to
     * choose between a direct call and the runtime permission path.
     */
    int userId, version = Build.VERSION.SDK_INT;
    /**
     * mobile and password are the stored credentials that getLogin sends. imagename is the base
     * name of the cached profile picture, which ImageStorage looks up as "/profilePic.jpg".
     */
    String mobile, password, sub, imagename = "profilePic", adMessage = "",totalPoints = "",delay_msg,userWalletAmount,referral_code;
    public static final int REQUEST_CODE_PICK_CONTACT = 1;
    private static final String EXTRA_DARK_THEME = "EXTRA_DARK_THEME";
    private boolean mDarkTheme;
    public static final int MAX_PICK_CONTACT = 10;
    private static final int GET_PHONE_NUMBER = 3007;
    /**
     * Request code sent with the CALL_PHONE permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Locks the screen to portrait only below API level 26. The catch keeps a
            // RuntimeException from this call from stopping the rest of onCreate.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.more);
        // Relies on the activity theme supplying an action bar; getSupportActionBar returns null
        // otherwise, and the next line would then throw.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);

        try {
            // Applies the bundled font asset to the action bar title through a span over the whole
            // text. If anything here fails, the title keeps the default typeface.
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            String mtitle = "Settings";
            SpannableStringBuilder SS = new SpannableStringBuilder(mtitle);
            SS.setSpan(new CustomTypefaceSpan("", typeFace), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actionBar.setTitle(SS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        imageLoader = ImageLoader.getInstance();

        btCreditCard = (Button) findViewById(R.id.btCreditCard);
        btNetbanking = (Button) findViewById(R.id.btNetBanking);
        btCod = (Button) findViewById(R.id.btCOD);
        btCancel = (Button) findViewById(R.id.btCancel);
        cartBar = (LinearLayout) findViewById(R.id.cartLayout);
        badge = (TextView) findViewById(R.id.badge_notification2);
        itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice);
        btRest = (Button) findViewById(R.id.restaurents);
        btOrder = (Button) findViewById(R.id.orders);
        btCart = (Button) findViewById(R.id.cart);
        btMore = (Button) findViewById(R.id.more);
        btSuggestProduct = (Button) findViewById(R.id.btSuggestProduct);
        btRefferalCode = (Button) findViewById(R.id.btReferralCode);
        btPoints = (Button) findViewById(R.id.btPoints);
        btClubMemCode = (Button) findViewById(R.id.btClubMemberCode);
        btWallet = (Button) findViewById(R.id.btWallet);
        btPointsRedeem = (Button) findViewById(R.id.btPointsRedeem);
        btSignOut = (Button) findViewById(R.id.btLogOut);
        btTmc = (Button) findViewById(R.id.tmc);


        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvWalletAmount = (TextView) findViewById(R.id.tvWalletAmount);
        tvPoints = (TextView) findViewById(R.id.tvPoints);
        tvReferral = (TextView) findViewById(R.id.tvReferralCode);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        linearUser = (LinearLayout) findViewById(R.id.linearUser);
        vwUpdate = (ImageView) findViewById(R.id.vwUpdate);
        tvAd = (TextView) findViewById(R.id.adMsg);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        tvPrimeMember = (TextView) findViewById(R.id.tvPrimeMember);

        layAddClubFamilyMem = (LinearLayout) findViewById(R.id.layoutAddClubFamilyMember);
        layAddClubMem = (LinearLayout) findViewById(R.id.layoutAddClubMembership);
        layClubMemCode = (LinearLayout) findViewById(R.id.layoutClubMemberCode);
        tvClubMemCode = (TextView) findViewById(R.id.tvClubMemberCode);
        btAddClubMembership = (Button) findViewById(R.id.btAddClubMembership);
        btAddClubFamilyMember = (Button) findViewById(R.id.btAddClubFamilyMember);


        // The queue comes from the app-wide VolleySingleton, so other screens share it. Clearing
        // its response cache here and after each request keeps old replies from being served
        // again.
        requestQueue = VolleySingleton.getInstance(MoreActivity.this).getRequestQueue();
        requestQueue.getCache().clear();

        // Loads the same font asset a second time, outside any try block. A missing asset
        // therefore ends onCreate with an exception, unlike the title block above.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "calibri.ttf");

        badge.setTypeface(typeFace);
        itemTotalPrice.setTypeface(typeFace);
        btOrder.setTypeface(typeFace);
        btCart.setTypeface(typeFace);
        btMore.setTypeface(typeFace);
        btRest.setTypeface(typeFace);
        btCreditCard.setTypeface(typeFace);
        btNetbanking.setTypeface(typeFace);
        btCod.setTypeface(typeFace);
        btCancel.setTypeface(typeFace);
        btSuggestProduct.setTypeface(typeFace);
        btWallet.setTypeface(typeFace);
        btPointsRedeem.setTypeface(typeFace);
        btSignOut.setTypeface(typeFace);
        btTmc.setTypeface(typeFace);
        tvUserName.setTypeface(typeFace);
        tvPhone.setTypeface(typeFace);
        tvWalletAmount.setTypeface(typeFace);
        tvPoints.setTypeface(typeFace);
        tvReferral.setTypeface(typeFace);
        tvAd.setTypeface(typeFace);
        tvPrimeMember.setTypeface(typeFace);
        tvClubMemCode.setTypeface(typeFace);
        btAddClubFamilyMember.setTypeface(typeFace);
        btAddClubMembership.setTypeface(typeFace);
        btRefferalCode.setTypeface(typeFace);
        btPoints.setTypeface(typeFace);
        btClubMemCode.setTypeface(typeFace);

        // With no stored login these defaults apply: userId 0, mobile "0" (the long 0 turned into
        // text) and an empty password. Every request URL and getLogin then uses those values.
        detailPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        userId = detailPrefs.getInt("userId", 0);
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");

        prefs = getSharedPreferences("SaveDeviceId", Context.MODE_PRIVATE);
        // The token is put into every request URL. getLogin replaces it, both here and in
        // GlobalClass, when the server answers 501.
        token = GlobalClass.getToken(MoreActivity.this);

        adMessage = GlobalClass.getAdMessage(MoreActivity.this);
        // Selecting a TextView is what starts marquee scrolling when the view is set up to
        // ellipsize as a marquee.
        tvAd.setText(adMessage);
        tvAd.setSelected(true);

        // Read once per creation. showUserDetail calls equals on it, so GlobalClass must return a
        // non-null status.
        primeMember = GlobalClass.getMemberStatus(MoreActivity.this);

        // The profile is loaded here and again in onResume, so a fresh start sends two user_detail
        // requests one after the other.
        if (Utils.isConnected(getApplicationContext())) {
            getUserDetail();
        } else {
            Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }

        // The badge count and cart total are stored as floats and cut to ints for display. For
        // example, 3.0 items and a total of 249.5 show "3" and the currency string followed by "
        // 249".
        float badgeVal = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if (badgeVal > 0) {
            float total = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) badgeVal);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) total);
        } else {
            cartBar.setVisibility(View.GONE);
        }

        // ----- On Click On CartBar ------//

        cartBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("inHomeDetail", "clickedOnCartBar");
                // The stored restaurant id picks the destination: "207" opens MonthViewThali and
                // any other id opens CartDetail. The id must not be null, because equals is called
                // on it.
                String coreId = GlobalClass.getRestId(MoreActivity.this);
                if (coreId.equals("207")) {
                    Intent thaliCal = new Intent(MoreActivity.this, MonthViewThali.class);
                    thaliCal.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(thaliCal);
                    overridePendingTransition(0, 0);
                } else {
                    Intent ca = new Intent(MoreActivity.this, CartDetail.class);
                    ca.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(ca);
                    overridePendingTransition(0, 0);
                }
            }
        });

        // ----- On Click On Restaurant Button ------//

        btRest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab buttons start the next tab screen and finish this one, so the tabs
                // replace each other instead of stacking. The flag and
                // overridePendingTransition(0, 0) together remove the switch animation.
                Intent res = new Intent(MoreActivity.this, DashboardNew.class);
                res.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(res);
                overridePendingTransition(0, 0);
                finish();
                // The hit is still sent after finish(), because finish only schedules the
                // activity's end. The "&uid" field tags the event with the stored user id.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Tab Home")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        // ----- On Click On Order Button ------//

        btOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent res = new Intent(MoreActivity.this, OrderHistory.class);
                res.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(res);
                overridePendingTransition(0, 0);
                finish();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Tab Order")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        // ----- On Click On Cart Button ------//

        btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the cart bar, the cart tab goes to CartDetail whatever restaurant is
                // stored.
                Intent res = new Intent(MoreActivity.this, CartDetail.class);
                res.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(res);
                overridePendingTransition(0, 0);
                finish();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Tab Cart")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        // Universal Image Loader options used when showUserDetail loads the profile URL into
        // imgUser. The same drawable is shown while loading, for an empty URL and on failure.
        // Results are cached in memory and on disk, downsampled by powers of two, and decoded as
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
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

        // Tapping the avatar opens a full-screen popup showing the profile picture, and tapping
        // the picture closes it. Exceptions while building the popup are printed and no popup
        // appears.
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    try {
                        final Dialog dialog = new Dialog(MoreActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.setContentView(R.layout.user_profile_popup);
                        CustomNetworkImageView imgUserView = (CustomNetworkImageView) dialog.findViewById(R.id.imgUserView);

                        // Uses the cached file when it exists. Otherwise GetImages downloads
                        // userImage into the popup view and saves it as the cache file.
                        if (ImageStorage.checkifImageExists(imagename)) {

                            String path = ImageStorage.getImage("/" + imagename + ".jpg").getAbsolutePath();
                            Log.d("UserDetailLoadImage", "userDetailinPopupif" + path);
                            if (path != null) {
                                imgUserView.setImageBitmap(BitmapFactory.decodeFile(path));
                            }
                        } else {
                            Log.d("UserDetailLoadImage", "userDetailPopupElse");
                            new GetImages(userImage, imgUserView, imagename).execute();
                        }

                        // Whichever branch ran above, the Volley image loader also loads userImage
                        // into the same view, so the view can be set twice.
                        com.android.volley.toolbox.ImageLoader imgLoader = VolleySingleton.getInstance(MoreActivity.this).getImageLoader();
                        imgUserView.setImageUrl(userImage, imgLoader);
                        imgUserView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (InflateException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Opens PrivacyPolicy with the site URL plus the terms path and a title. The same activity
        // shows the privacy and cancellation pages with other URLs.
        btTmc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent1 = new Intent(MoreActivity.this,PrivacyPolicy.class);
                intent1.putExtra("urlIs",getString(R.string.siteUrl)+"/terms-and-conditions/");
                intent1.putExtra("title","Terms and Conditions");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent1);
                overridePendingTransition(0, 0);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Terms and Condition")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        btSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart lists are loaded now because the confirm button in logOutDialog clears
                // them. That clear would fail on a null list, so they must be loaded first.
                alCartItem = GlobalClass.loadSharedPreferencesCartList(getApplicationContext());
                alId = GlobalClass.loadSharedPreferencesCartIdList(getApplicationContext());
                logOutDialog();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Sign Out")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        // Redemption starts with a server check only when a connection is available. The analytics
        // event is sent either way.
        btPointsRedeem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("clicked", "clicked");
                if (Utils.isConnected(getApplicationContext())) {
                    checkPointsRedeem();
                } else {
                    Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                }
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Points To Redeem")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        btNetbanking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Contact-us flow: the user picks a subject and an email draft opens with device
                // details in the body. The chosen index maps straight to subItems, so which 2 sets
                // the subject "Bug Report".
                final String[] subItems = {"Question", "Request", "Bug Report", "Other"};
                AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
                builder.setTitle("Subject");
                builder.setItems(subItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            sub = subItems[0];
                        } else if (which == 1) {
                            sub = subItems[1];
                        } else if (which == 2) {
                            sub = subItems[2];
                        } else if (which == 3) {
                            sub = subItems[3];
                        }
                        // The body starts with blank lines for the user's own text, then lists the
                        // app, version, device, OS release, display language and country.
                        // Manufacturer and model are joined with no separator, so "AB" and "C1"
                        // become "ABC1".
                        final String emailText = "\n\n\n\n\n\n------------------------------\nApp : Oye Food\n" + "Version : " + "3.0.6\n" + "Device : " + (Build.MANUFACTURER + Build.MODEL).toString() + "\nAndroid os : " + Build.VERSION.RELEASE.toString() + "\nDevice language : " + getApplicationContext().getResources().getConfiguration().locale.getDisplayLanguage().toString() + "\nLocale : " + getApplicationContext().getResources().getConfiguration().locale.getCountry().toString();

                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                        i.putExtra(Intent.EXTRA_SUBJECT, "" + sub);
                        i.putExtra(Intent.EXTRA_TEXT, "" + emailText);
                        i.setType("plain/text");
                        // If no app can handle the chooser, an ActivityNotFoundException is caught
                        // and a toast replaces it.
                        try {
                            startActivity(Intent.createChooser(i, "Choose an email client from..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(MoreActivity.this, "No email client installed.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.show();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Contact Us")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        // Opens a publisher search in the store app through a market URI. If no app handles that
        // URI, the same search opens as a web URL instead.
        btCod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Publisher Ltd")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample Publisher Ltd")));
                }
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("More Apps")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        btCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, PrivacyPolicy.class)
                        .putExtra("urlIs", getApplicationContext().getString(R.string.privacyUrl))
                        .putExtra("title", "Privacy Policy"));
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Privacy Policy")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, PrivacyPolicy.class)
                        .putExtra("urlIs", getApplicationContext().getString(R.string.cancelUrl))
                        .putExtra("title", "Cancellations and Refunds"));
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click Events")
                        .setAction("Pressed button")
                        .setLabel("Cancellation Policy")
                        .set("&uid", String.valueOf(userId))
                        .build());
            }
        });

        vwUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current profile values to UpdateProfile. When it returns, onResume
                // reloads the profile, and showUserDetail reads UpdateProfile.updatedProfile to
                // decide whether to fetch the picture again.
                Intent res = new Intent(MoreActivity.this, UpdateProfile.class);
                res.putExtra("userName", userName);
                res.putExtra("userMobile", userMobile);
                res.putExtra("userEmail", userEmail);
                res.putExtra("firstMobno", firstAltMobNo);
                res.putExtra("secondMobno", secondAltMobNo);
                res.putExtra("userDob", userDob);
                res.putExtra("userAnniv", userAnniv);
                res.putExtra("userProfession", userProfession);
                res.putExtra("userImage", userImage);
                res.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(res);
                overridePendingTransition(0, 0);
            }
        });

        // The suggest and add-membership buttons open the same SuggestProduct screen with empty
        // core id and name. Only the add_club_mem extra differs: "0" here and "1" for membership.
        btSuggestProduct.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MoreActivity.this, SuggestProduct.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("coreId", "");
                i.putExtra("coreNm", "");
                i.putExtra("add_club_mem", "0");
                startActivity(i);
            }
        });

        btAddClubMembership.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MoreActivity.this, SuggestProduct.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("coreId", "");
                i.putExtra("coreNm", "");
                i.putExtra("add_club_mem", "1");
                startActivity(i);
            }
        });

        btAddClubFamilyMember.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the user id as text and the club member code from the last profile reply.
                // That code is null if no reply has arrived yet.
                Intent i = new Intent(MoreActivity.this, AddClubFamilyMemList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("userId",String.valueOf(userId));
                i.putExtra("clubMemCode",strClubMemberCode);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Asks the server whether points can be redeemed and shows the progress overlay. Codes 200 and
     * 400 hide the overlay and pass the message to getDialog. 501 calls getLogin(2), which gets a
     * new token and calls this method again. Any other code is not handled.
     */
    private void checkPointsRedeem() {
        String url = getApplicationContext().getString(R.string.baseUrl) + "check_points_reemed&user_id=" + String.valueOf(userId)+"&token="+token;
        rlProgress.setVisibility(View.VISIBLE);
        // Only spaces are encoded; a token "a b" is sent as "a%20b". Other characters are added to
        // the URL unchanged.
        String newUrl = url.replaceAll(" ", "%20");

        // A null JSON body makes Volley send this JsonObjectRequest as a GET.
        JsonObjectRequest jsObjRequestPointsCheck = new JsonObjectRequest(newUrl, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    // Cancels any other queued request with the same tag, so one reply per tag
                    // gets handled.
                    requestQueue.cancelAll("CHECK_POINTS_URL");
                    String code = response.getString("code");
                    Log.d("CHECK_POINTS_URL", "code: " + code);
                    String  message = response.getString("message");
                    Log.d("CHECK_POINTS_URL", "message: " + message);

                    if (code.equals("200")) {
                        rlProgress.setVisibility(View.GONE);
                        getDialog(code,message);
                    } else if (code.equals("400")) {
                        Log.v("CHECK_POINTS_URL", "" + response);
                        rlProgress.setVisibility(View.GONE);
                        getDialog(code,message);
                    } else if (code.equals("501")) {
                        Log.v("CHECK_POINTS_URL", "" + response);
                        getLogin(2);
                    }

                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.d("onError", " network error");
                requestQueue.cancelAll("CHECK_POINTS_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        // No retries are allowed, so each call reaches the server at most once. A failure goes to
        // the error listener, which hides the overlay and shows the no-connection toast.
        jsObjRequestPointsCheck.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequestPointsCheck.setShouldCache(false);
        jsObjRequestPointsCheck.setTag("CHECK_POINTS_URL");
        requestQueue.add(jsObjRequestPointsCheck);
        // The request is marked not to be cached. Removing its key and clearing the cache after
        // enqueueing keeps no earlier reply for this URL.
        requestQueue.getCache().remove(newUrl);
        requestQueue.getCache().clear();
    }

    /**
     * Moves the user's points into the wallet. Code 200 reloads the profile so the new wallet and
     * points totals appear, and 400 only hides the overlay. 501 calls getLogin(3), whose
     * fall-through branch calls this method again.
     */
    private void redeemPoints() {
        String url = getApplicationContext().getString(R.string.baseUrl) + "redeem_points_to_wallet&user_id=" + String.valueOf(userId)+"&token="+token;
        rlProgress.setVisibility(View.VISIBLE);
        String newUrl = url.replaceAll(" ", "%20");

        JsonObjectRequest jsObjRequestPointsRedeem = new JsonObjectRequest(newUrl, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    requestQueue.cancelAll("REDEEM_POINTS_URL");
                    String code = response.getString("code");
                    Log.d("REDEEM_POINTS_URL", "code: " + code);
                    String  message = response.getString("message");
                    Log.d("REDEEM_POINTS_URL", "message: " + message);

                    if (code.equals("200")) {
                        rlProgress.setVisibility(View.GONE);
                        getUserDetail();
                    } else if (code.equals("400")) {
                        Log.v("REDEEM_POINTS_URL", "" + response);
                        rlProgress.setVisibility(View.GONE);
                    } else if (code.equals("501")) {
                        Log.v("REDEEM_POINTS_URL", "" + response);
                        getLogin(3);
                    }

                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.d("onError", " network error");
                requestQueue.cancelAll("REDEEM_POINTS_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        jsObjRequestPointsRedeem.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequestPointsRedeem.setShouldCache(false);
        jsObjRequestPointsRedeem.setTag("REDEEM_POINTS_URL");
        requestQueue.add(jsObjRequestPointsRedeem);
        requestQueue.getCache().remove(newUrl);
        requestQueue.getCache().clear();
    }

    // -------------------------- UserDetail --------------------------------------//

    private void getUserDetail() {
        // Loads the profile for the stored user and token and shows the overlay until
        // showUserDetail or the error listener hides it. The request uses the same tag, retry and
        // cache handling as the points requests.
        String url = getApplicationContext().getString(R.string.baseUrl) + "user_detail&user_id=" + String.valueOf(userId)+"&token="+token;
        rlProgress.setVisibility(View.VISIBLE);
        String newUrl = url.replaceAll(" ", "%20");
        Log.d("GET_DETAIL_URL",""+newUrl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(newUrl, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                requestQueue.cancelAll("GET_DETAIL_URL");
                showUserDetail(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.d("onError", " network error");
                requestQueue.cancelAll("GET_DETAIL_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setTag("GET_DETAIL_URL");
        requestQueue.add(jsObjRequest);
        requestQueue.getCache().remove(newUrl);
        requestQueue.getCache().clear();
    }

    /**
     * Handles the user_detail reply. Each getString throws JSONException when its key is missing,
     * which skips every later step of this update. Code 501 calls getLogin(1), which fetches a new
     * token and calls getUserDetail again. Code 400 shows the server message as a toast.
     */
    private void showUserDetail(JSONObject response) {
        try {
            code1 = response.getString("code");
            message1 = response.getString("message");
            if (code1.equals("200")) {

                rlProgress.setVisibility(View.GONE);
                delay_msg = response.getString("dialog_msg");
                userWalletAmount = response.getString("user_wallet_amount");
                totalPoints = response.getString("user_points");
                referral_code = response.getString("referral_code");
                isClubMember = response.getString("is_club_member");
                strClubMemberCode = response.getString("club_mem_code");
                isPrimaryClubMember = response.getString("is_primary_club_member");

                // Each element overwrites the same fields, so with several entries the last one
                // wins. An empty array leaves the values from the previous load, which are null on
                // the first load.
                JSONArray jsonArray = response.getJSONArray("Result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    userName = jsonObject.getString("name");
                    userMobile = jsonObject.getString("mobile");
                    userEmail = jsonObject.getString("email");
                    userDob = jsonObject.getString("dob");
                    userAnniv = jsonObject.getString("anniversary_date");
                    userProfession = jsonObject.getString("profession");
                    userImage = jsonObject.getString("image");
                    firstAltMobNo = jsonObject.getString("contact_no1");
                    secondAltMobNo = jsonObject.getString("contact_no2");
                    membership_code= jsonObject.getString("membership_code");
                }

                // A wallet amount of "150" is shown as the currency string followed by " 150".
                tvWalletAmount.setText(getApplicationContext().getString(R.string.Rs) + " " + userWalletAmount);
                tvPoints.setText(""+totalPoints);
                tvReferral.setText(""+referral_code);
                tvPhone.setText(userMobile);
                tvUserName.setText(userName);

                // Prime status comes from GlobalClass as read in onCreate, not from this reply.
                // Only "1" counts as privileged, and the membership code follows two spaces.
                if (primeMember.equals("1")) {
                    tvPrimeMember.setText("Privileged Member  "+membership_code);
                } else {
                    tvPrimeMember.setText("Non-privileged Member");
                }

                // "0", in any case, shows the add-membership row. Any other value shows the member
                // code row instead.
                if(isClubMember.equalsIgnoreCase("0")){
                    layAddClubMem.setVisibility(View.VISIBLE);
                    layClubMemCode.setVisibility(View.GONE);
                }else{
                    layAddClubMem.setVisibility(View.GONE);
                    layClubMemCode.setVisibility(View.VISIBLE);
                    tvClubMemCode.setText(strClubMemberCode);
                }

                // The add-family-member row appears only for a primary club member ("1").
                if(isPrimaryClubMember.equalsIgnoreCase("1")){
                    layAddClubFamilyMem.setVisibility(View.VISIBLE);
                }else{
                    layAddClubFamilyMem.setVisibility(View.GONE);
                }

                // Universal Image Loader fills imgUser from the URL first. The block below can
                // replace that image with the cached file or a fresh download.
                imageLoader.displayImage(userImage, imgUser, options);

                try {
                    // UpdateProfile.updatedProfile is a static flag. When it is true, the cached
                    // file is deleted before GetImages runs, because GetImages only shows and
                    // saves its bitmap when no cached file exists. The flag is reset so later
                    // reloads use the new file.
                    if (UpdateProfile.updatedProfile == true) {
                        if (ImageStorage.checkifImageExists(imagename)) {
                            Log.d("UserDetailLoadImage", "NewFile");

                            File file =  ImageStorage.getImage("/"+imagename+".jpg");
                            String path = file.getAbsolutePath();
                            Boolean isDeleted = file.delete();
                            UpdateProfile.updatedProfile = false;
                            new GetImages(userImage,imgUser,imagename).execute();

                        } else {
                            Log.d("UserDetailLoadImage", "UnderElseIf");
                            UpdateProfile.updatedProfile = false;
                            new GetImages(userImage,imgUser,imagename).execute();
                        }
                    } else {
                        // With no pending update, an existing cache file is decoded and shown.
                        // Otherwise the picture is downloaded and saved.
                        if (ImageStorage.checkifImageExists(imagename)) {
                            String path = ImageStorage.getImage("/"+imagename+".jpg").getAbsolutePath();
                            Log.d("UserDetailLoadImage", "Underif"+path);

                            if (path != null) {
                                Bitmap b = BitmapFactory.decodeFile(path);
                                imgUser.setImageBitmap(b);
                            }
                        } else {
                            UpdateProfile.updatedProfile = false;
                            Log.d("UserDetailLoadImage", "UnderElseelse");
                            new GetImages(userImage,imgUser,imagename).execute();
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }


                // A non-empty dialog_msg is shown in a modal dialog after the views are filled. An
                // empty string shows nothing.
                if(!delay_msg.equals("")){
                    delayMsgDialog(delay_msg);
                }
            } else {
                if (code1.equals("501")) {
                    getLogin(1);
                } else if (code1.equals("400")) {
                    rlProgress.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "" + message1, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the two-button confirm layout as a message box. The second button is hidden and OK is
     * stretched across the width. The dialog cannot be cancelled, so only OK closes it.
     */
    public void delayMsgDialog(String msg){
        try {

            final Dialog dialog = new Dialog(MoreActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            dialog.setCancelable(false);

            TextView txt = (TextView) dialog.findViewById(R.id.textChange);
            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnNo);

            txt.setText(""+msg);

            btnYes.setText("OK");
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnCancel.setVisibility(View.GONE);
            btnYes.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // ----------------------------Login api------------------------------- //

    void getLogin(final int nextAction) {

        // Signs in again with the stored mobile and password to get a new token. nextAction picks
        // the retry: 1 reloads the profile, 2 repeats the redeem check, and any other value runs
        // redeemPoints. A non-200 reply hides the overlay and shows the server message. This
        // request sets no retry policy, so Volley's default applies.
        String url = getApplicationContext().getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;
        JsonObjectRequest jsObjRequest_getLogin = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String code = response.getString("code");
                    Log.d("getLogin", "code: " + code);
                    String msg = response.getString("message");
                    Log.d("getLogin", "message: " + msg);

                    if (code.equals("200")) {
                        // The new token goes into the field used by the retried request and is
                        // also saved through GlobalClass for other screens.
                        token= response.getString("token");

                        GlobalClass.putToken(token,getApplicationContext());

                        requestQueue.cancelAll("getLogin");
                        if (nextAction == 1) {
                            getUserDetail();
                        } else if (nextAction == 2) {
                            checkPointsRedeem();
                        } else {
                            redeemPoints();
                        }
                    } else {
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();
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

        jsObjRequest_getLogin.setShouldCache(false);
        jsObjRequest_getLogin.setTag("getLogin");
        requestQueue.add(jsObjRequest_getLogin);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();

    }

    /**
     * Downloads an image URL into a bitmap on a background thread. Back on the UI thread it shows
     * that bitmap and saves it as the cache file, but only when no file with that name exists.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl;
        private ImageView view;
        private Bitmap bitmap;
        private FileOutputStream fos;
        private String image_name;

        /**
         * Takes the URL to fetch, the view to fill and the cache file base name used by
         * ImageStorage.
         */
        private GetImages(String url, ImageView view,String imageNm) {
            this.requestUrl = url;
            this.view = view;
            this.image_name = imageNm;
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // Any exception while connecting or decoding is swallowed and bitmap stays null.
                // That null is what onPostExecute then puts on the view and saves.
                URL url = new URL(requestUrl);
                URLConnection conn = url.openConnection();
                InputStream in = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The finally block closes the stream and disconnects HTTP connections even
                    // when decoding throws.
                    in.close();
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                }
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // An existing file blocks both the display and the save. That is why showUserDetail
            // deletes the file before downloading a changed picture.
            if (!ImageStorage.checkifImageExists(image_name)) {
                view.setImageBitmap(bitmap);
                ImageStorage.saveToSdCard(bitmap, image_name);

            }
        }
    }

    /**
     * Shows the reply of the redeem check in a modal dialog. For "400" there is only an OK button
     * that closes it. For "200" both buttons appear, and Yes closes the dialog and runs
     * redeemPoints.
     */
    private void getDialog(final String code, String msg) {
        try {

            final Dialog dialog = new Dialog(MoreActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            dialog.setCancelable(false);

            TextView txt = (TextView) dialog.findViewById(R.id.textChange);
            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnNo);

            txt.setText(""+msg);

            if(code.equals("400")){
                btnYes.setText("OK");
                btnCancel.setVisibility(View.GONE);
                btnYes.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Only a 200 check leads to redemption. The code is captured as final so the
                    // listener can read it.
                    if(code.equals("200")){
                        redeemPoints();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before signing out. Confirming clears the stored user id, mobile,
     * password and device id, empties both cart lists, zeroes the badge and total, and restarts
     * the app at CheckOutMobile.
     */
    private void logOutDialog() {
        try {

            final Dialog dialog = new Dialog(MoreActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            dialog.setCancelable(false);

            TextView txt = (TextView) dialog.findViewById(R.id.textChange);
            final Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnNo);

            txt.setText("  Do you want to Sign Out?");

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    editor = detailPrefs.edit();
                    editor.putInt("userId", 0);
                    editor.putLong("mobile", 0);
                    editor.putString("password", "");
                    editor.commit();

                    editor1 = prefs.edit();
                    editor1.putInt("device_id", 0);
                    editor1.commit();

                    // The lists were loaded by the sign-out button just before this dialog opened.
                    // Clearing them and saving the empty lists removes the cart kept in shared
                    // preferences.
                    alId.clear();
                    alCartItem.clear();
                    GlobalClass.saveSharedPreferencesCartList(getApplicationContext(), alCartItem);
                    GlobalClass.saveSharedPreferencesCartIdList(getApplicationContext(), alId);
                    GlobalClass.saveSharedPreferencesBadgeVal(getApplicationContext(), 0);
                    GlobalClass.saveSharedPreferencesTotalPrice(getApplicationContext(), 0);

                    Intent res = new Intent(MoreActivity.this, CheckOutMobile.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // Back cannot return to the signed-in screens. addFlags then adds the
                    // no-animation flag without dropping those two.
                    res.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    res.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(res);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics reporting is paired: the start is reported here and the stop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen with the stay animation. The call item dials directly below API
        // level 23 and goes through the permission check from 23 on. Both cases still reach super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, R.anim.stay);
                break;
            case R.id.call_menu:
                if (version < 23) {
                    GlobalClass.helpCall(MoreActivity.this);
                } else {
                    CallUser();
                }
                overridePendingTransition(0, 0);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.stay);
    }


    /**
     * Checks the CALL_PHONE permission. The call goes ahead when it is granted; otherwise the
     * permission is requested and onRequestPermissionsResult continues.
     */
    public void CallUser() {
        int hasPhoneStatePermission = ActivityCompat.checkSelfPermission(MoreActivity.this, Manifest.permission.CALL_PHONE);
        if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    /**
     * Both branches make the same CALL_PHONE request under the same request code, so the rationale
     * check does not change what happens.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        } else {
            ActivityCompat
                    .requestPermissions(
                            MoreActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // Counts as granted only with exactly one result that is granted. An empty result,
                // as for an interrupted request, opens the deny dialog.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
                }
                break;
            }
        }
    }

    @TargetApi(23)
    public void doPermissionGrantedStuffs() {

        // Both branches make the same helpCall.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            GlobalClass.helpCall(MoreActivity.this);
            return;
        }else {
            GlobalClass.helpCall(MoreActivity.this);
        }

    }

    /**
     * Modal notice after the permission is denied. OK opens this app's system settings page in a
     * new task; Cancel just closes it.
     */
    public void permissionDenyDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MoreActivity.this);
        alertDialogBuilder.setTitle("Oye Food");
        // set dialog message
        alertDialogBuilder.setMessage("" + message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent permissionsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                permissionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionsIntent);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int id){
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress overlay whenever the screen is left, so it is not still showing on
        // return if the pending request never finished.
        rlProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clears the static view only while it still belongs to this instance. A newer
        // MoreActivity may already have replaced it, and that view is left alone.
        if (imgUser != null && imgUser.getContext() == this) {
            imgUser = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the cart bar on every resume, since other screens may have changed the stored
        // badge and total. The display rule is the same as in onCreate.
        float badgeVal2 = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
        if(badgeVal2>0){
            float total = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
            cartBar.setVisibility(View.VISIBLE);
            badge.setText("" + (int) badgeVal2);
            itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int) total);
        }else {
            cartBar.setVisibility(View.GONE);
        }

        Log.i(TAG, name_activity);
        // Reports the screen view under the name "Image~MoreActivity" before sending the event.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        // Reloads the profile on every resume. After returning from UpdateProfile this shows the
        // new details, and the updatedProfile flag triggers a fresh picture download.
        if (Utils.isConnected(getApplicationContext())) {
            getUserDetail();
        } else {
            Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }

    }

}
