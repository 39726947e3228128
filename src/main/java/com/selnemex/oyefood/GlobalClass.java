/*
 * Static helpers shared across the app: converting dates between string patterns, storing single
 * values and Gson-serialized model lists in SharedPreferences, encoding and rounding bitmaps,
 * sizing a ListView to fit its rows, and reading device and network identifiers. The methods share
 * no fields; they share state only through preference files, so a save and its matching load must
 * use the same file name and key to see each other's data. Most date methods use the
 * "yyyy-MMMM-dd" pattern with full month names, so ConvertDateToString output can be passed
 * straight to CheckDatesEqual and getDates. Several methods catch checked exceptions, print them
 * and return null, an empty string, false or zero instead of throwing.
 */
package com.selnemex.oyefood;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnemex.oyefood.model.CartItem;
import com.selnemex.oyefood.model.Category;
import com.selnemex.oyefood.model.HomeMenuBanner;
import com.selnemex.oyefood.model.ReqContact;
import com.selnemex.oyefood.model.Restaurent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds only static methods and no instance state; every call gets what it needs from its
 * parameters, a Context, platform singletons such as Build, or MyApplication.instance.
 */
public class GlobalClass  {



    /**
     * Hashes the input's bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters, or null when the MD5 algorithm is not available.
     */
    public static String MD5PassConvert( String inputPass ) {
        String MD5 = "MD5";
        String hashtext = null;
        try {

            MessageDigest digest = MessageDigest.getInstance( MD5 );

            // String.getBytes() with no charset uses the platform default charset, so non-ASCII
            // input hashes to whatever bytes that charset produces.
            digest.update( inputPass.getBytes() );

            byte messageDigest[] = digest.digest();


            StringBuilder hexString = new StringBuilder();

            for ( int i = 0; i < messageDigest.length; i++ ) {

                // Adding 0x100 forces every byte to print as three hex digits, and substring(1)
                // drops the leading 1 so zero padding survives: byte 0x0a becomes 0x10a, then
                // "10a", then "0a", while 0xff becomes "1ff", then "ff".
                hexString.append( Integer.toString( ( messageDigest[i] & 0xff ) + 0x100, 16 ).substring( 1 ) );
            }

            hashtext = hexString.toString();
        } catch ( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        }

        return  hashtext;
    }

    /**
     * Parses a "yyyy-MM-dd" string and returns the full weekday name in the default locale;
     * returns null if the string does not parse.
     */
    public static String getDayName(String date) {
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        String dayOfTheWeek = null;
        try {
            Date dt = formate.parse(date);
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            dayOfTheWeek = sdf.format(dt);

            Log.d("getDayName", "----------:: " + dayOfTheWeek);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dayOfTheWeek;
    }

    public static String getMonthName(int month) {
        // The argument is one-based while getMonths() is zero-based, so 1 reads index 0, the first
        // month name, and 12 reads index 11; names come from the default locale.
        return new DateFormatSymbols().getMonths()[month-1];
    }


    /**
     * Both strings must use "yyyy-MMMM-dd" with a full month name in the default locale, and each
     * parses to midnight of its day, so Date.equals is true exactly when both name the same
     * calendar day. Returns false if either string fails to parse.
     */
    public static boolean  CheckDatesEqual(String DateOfDeliv,String DateChoose) {

        boolean isequal = false;
        try {

            SimpleDateFormat sdfo = new SimpleDateFormat("yyyy-MMMM-dd");
            Date date1 = sdfo.parse(DateOfDeliv);
            Date date2 = sdfo.parse(DateChoose);



            System.out.println("date1 : " + sdfo.format(date1));
            System.out.println("date2 : " + sdfo.format(date2));

            if (date1.equals(date2)) {
                isequal =true;
                System.out.println("Date1 is equal Date2");
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return isequal;
    }

    /**
     * Returns every day from the first date through the second, both ends included, formatted as
     * "dd-MMMM-yyyy-EEEE"; inputs use the same full-month pattern as CheckDatesEqual. If the start
     * is later than the end the loop never runs and the list is empty.
     */
    public static ArrayList<String> getDates(String DateOfDeliv,String DateChoose) {
        ArrayList<String> dates = new ArrayList<String>();
        DateFormat formatter ;

        formatter = new SimpleDateFormat("yyyy-MMMM-dd");
        Date  startDate = null;
        try {
            startDate = (Date)formatter.parse(DateOfDeliv);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date  endDate = null;
        try {
            endDate = (Date)formatter.parse(DateChoose);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);

        // Using !after rather than before keeps the end date itself in the list; when both inputs
        // are the same day, exactly one entry is returned.
        while(!startCal.after(endCal))
        {
            final String myFormatString = "dd-MMMM-yyyy-EEEE";
            final SimpleDateFormat myDateFormat = new SimpleDateFormat(myFormatString);
            String date_Nm =myDateFormat.format(startCal.getTime());
            dates.add(date_Nm);
            // Calendar.add carries across month and year ends, so a range spanning them still
            // advances one day at a time.
            startCal.add(Calendar.DATE,1);
        }

        return dates;
    }

    /**
     * Parses an abbreviated month name in the default locale and returns the zero-based
     * Calendar.MONTH value, so "Jan" gives 0 and "Dec" gives 11. A parse failure also returns 0,
     * which cannot be told apart from January.
     */
    public static int getMonthNumber(String StrMonNm) {
        Date date = null;
        int month = 0;
        try {
            date = new SimpleDateFormat("MMM").parse(StrMonNm);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            month = Integer.parseInt(sdf.format(cal.get(Calendar.MONTH)));
            // This zero-based value replaces whatever the line above computed and is the one
            // returned.
            month = cal.get(Calendar.MONTH);
            System.out.println(month);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * Reparses a date string written in srcFormat and rewrites it in reqFromat. Parsing uses the
     * device locale, while output always uses English month and day names whatever the device
     * language.
     */
    public static String getRequiedformatDate(String srcFormat,String reqFromat,String getDate) {

        DateFormat srcDf = new SimpleDateFormat(srcFormat , Locale.getDefault());

        // parse the date string into Date object
        Date date = null;
        String reqDateStr ="";
        // Both a real null and the literal text "null", as produced by concatenating or
        // serializing a null value, yield an empty string; any parse or pattern error also yields
        // an empty string.
        if (getDate!=null && !getDate.equals("null")) {
            try {
                date = srcDf.parse(getDate);
                DateFormat destDf = new SimpleDateFormat(reqFromat, Locale.ENGLISH);

                // format the date into another format
                reqDateStr = destDf.format(date).toString();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return reqDateStr;
    }

    /**
     * Sets the tab bar background to the given color and applies the bundled font to each tab's
     * TextViews. It assumes the TabLayout's first child is a ViewGroup holding one ViewGroup per
     * tab, and casts accordingly.
     */
    public static void changeTabsFont(Context context,TabLayout tabLayout,int selectItemclr) {


        ViewGroup vg = (ViewGroup) tabLayout .getChildAt(0);
        tabLayout .setBackgroundColor(selectItemclr);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // font file is loaded from the assets folder
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(context.getAssets(), "calibri.ttf"));
                }
            }
        }
    }

    /**
     * Formats with the same "yyyy-MMMM-dd" pattern, with full month names in the default locale,
     * that CheckDatesEqual and getDates parse, so its output can be fed back to them.
     */
    public static String ConvertDateToString(Date date) {
        String result = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MMMM-dd");
        result = df.format(date);
        System.out.println("date into yyyyMMdd format: " + result);
        return result;

    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first address that
     * is not loopback, which may be IPv4 or IPv6 depending on that order. Returns null when no
     * such address exists or a SocketException is thrown.
     */
    public static @Nullable String getLocalIpAddress() {
        try {
            List<NetworkInterface>  nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni: nilist) {
                List<InetAddress>  ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address: ialist){
                    if (!address.isLoopbackAddress()) {
                        String ip = address.getHostAddress();
                        Log.i("MainActivity", "***** IP="+ ip);
                        return ip;
                    }
                }

            }
        } catch (SocketException ex) {
            Log.e("MainActivity", ex.toString());
        }
        return null;
    }

    /**
     * Shows a modal prompt that reuses the cart-change layout with relabeled buttons: "Call"
     * dismisses it and opens the dialer, and "No" just dismisses it.
     */
    public static void helpCall(Context context) {
        final Context context_main = context;
        final Dialog dialogbox = new Dialog(context);
        dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbox.setContentView(R.layout.custome_change_cart);
        // Not cancelable, so back presses and touches outside are ignored and only the two buttons
        // can close it.
        dialogbox.setCancelable(false);

        TextView txtTitle = (TextView) dialogbox.findViewById(R.id.textChange);
        Button btnChange = (Button) dialogbox.findViewById(R.id.btnYes);
        Button btnCancel = (Button) dialogbox.findViewById(R.id.btnNo);
        btnChange.setText("Call");
        btnCancel.setText("No");
        txtTitle.setText("For immediate assistance call 5550100123");

        btnChange.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialogbox.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // place the call, so no call permission is involved.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:05550100123"));
                context_main.startActivity(callIntent);

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialogbox.dismiss();

            }
        });


        dialogbox.show();



    }

    /**
     * Each put/get pair below keeps one string in its own private preferences file under a single
     * key. commit() writes synchronously and blocks the caller until the write finishes, so a get
     * right after a put sees the new value; each get returns "" when nothing was ever stored.
     */
    public static void putToken(String Str_token, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("TokenDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("token", Str_token);
        editor.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("TokenDetails", Context.MODE_PRIVATE);
        String Str_token = sharedPref.getString("token", "");
        return Str_token;
    }


    /**
     * Stored in the "AdMessage" file under key "msg", read back by getAdMessage.
     */
    public static void putAdMessage(String Str_token, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("AdMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("msg", Str_token);
        editor.commit();
    }

    public static String getAdMessage(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("AdMessage", Context.MODE_PRIVATE);
        String Str_token = sharedPref.getString("msg", "");
        return Str_token;
    }

    /**
     * Stored in the "StatusMessage" file under key "stmsg".
     */
    public static void putStatusMessage(String str_MsgStamsg, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("StatusMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("stmsg", str_MsgStamsg);
        editor.commit();
    }

    public static String getStatusMessage(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("StatusMessage", Context.MODE_PRIVATE);
        String Str_token = sharedPref.getString("stmsg", "");
        return Str_token;
    }

    /**
     * The file is named "StausCode" and the key is "code"; putStausCode and getStausCode must keep
     * using the same spelling to find the value.
     */
    public static void putStausCode(String Str_Status, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("StausCode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("code", Str_Status);
        editor.commit();
    }

    public static String getStausCode(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("StausCode", Context.MODE_PRIVATE);
        String Str_token = sharedPref.getString("code", "");
        return Str_token;
    }

    /**
     * Stored in the "CoreServiceId" file under key "CoreId".
     */
    public static void putCoreId(String Str_CoreId, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("CoreServiceId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("CoreId", Str_CoreId);
        editor.commit();
    }

    public static String getCoreId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("CoreServiceId", Context.MODE_PRIVATE);
        String Str_token = sharedPref.getString("CoreId", "");
        return Str_token;
    }

    /**
     * Stored in the "MemberStatus" file under key "memStatus".
     */
    public static void putMemberStatus(String Str_CoreId, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("MemberStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("memStatus", Str_CoreId);
        editor.commit();
    }

    public static String getMemberStatus(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("MemberStatus", Context.MODE_PRIVATE);
        String Str_token = sharedPref.getString("memStatus", "");
        return Str_token;
    }


    /**
     * Uses the "CoreServiceType" file and key "CoreType", separate from the "CoreServiceId" file
     * used by putCoreId, so the two values never overwrite each other.
     */
    public static void putMenuCoreId(String Str_CoreId, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("CoreServiceType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("CoreType", Str_CoreId);
        editor.commit();
    }

    public static String getMenuCoreId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("CoreServiceType", Context.MODE_PRIVATE);
        String Str_token = sharedPref.getString("CoreType", "");
        return Str_token;
    }

    /**
     * Stored in the "OtherRestStatus" file under key "otherRest".
     */
    public static void putOtherRestStatus(String strstutus, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("OtherRestStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("otherRest", strstutus);
        editor.commit();
    }

    public static String getOtherRestStatus(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("OtherRestStatus", Context.MODE_PRIVATE);
        String otherVal = sharedPref.getString("otherRest", "");
        return otherVal;
    }

    /**
     * Stored in the "F2HDate" file under key "catNm"; getF2HDate reads the same key.
     */
    public static void putF2HDate(String catName, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("F2HDate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("catNm", catName);
        editor.commit();
    }

    public static String getF2HDate(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("F2HDate", Context.MODE_PRIVATE);
        String otherVal = sharedPref.getString("catNm", "");
        return otherVal;
    }

    /**
     * Serializes the whole list to JSON with Gson and overwrites any previously saved list.
     * Passing null stores the JSON text null, which loads back as null rather than an empty list.
     */
    public static void saveSharedPreferencesHomeBanner(Context context, ArrayList<HomeMenuBanner> arrayListHomeBanner) {
        SharedPreferences mPrefs = context.getSharedPreferences("HomeBanner", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayListHomeBanner);
        prefsEditor.putString("BannerJson", json);
        prefsEditor.commit();
    }

    /**
     * Returns a fresh empty list when nothing was saved, since the missing key reads as "", and
     * otherwise rebuilds the list from the stored JSON.
     */
    public static ArrayList<HomeMenuBanner> loadSharedPreferencesHomeBanner(Context context) {
        ArrayList<HomeMenuBanner> arrayList = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences("HomeBanner", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("BannerJson", "");
        if (json.isEmpty()) {
            arrayList = new ArrayList<>();
        } else {
            // The anonymous TypeToken subclass keeps the generic element type at runtime; without
            // it Gson could not know the elements are HomeMenuBanner and would not build them as
            // that type.
            Type type = new TypeToken<ArrayList<HomeMenuBanner>>() {

            }.getType();
            arrayList = gson.fromJson(json, type);
        }
        return arrayList;
    }

    /**
     * Uses the default "RestList" file; the overload below lets callers keep several restaurant
     * lists side by side in different files under the same "RestJson" key.
     */
    public static void saveSharedPreferencesRestList(Context context, ArrayList<Restaurent> arrayListBeat) {
        saveSharedPreferencesRestList(context, arrayListBeat, "RestList");
    }

    /**
     * A list saved with a custom prefsName can only be read back by passing that same name to the
     * loading overload.
     */
    public static void saveSharedPreferencesRestList(Context context, ArrayList<Restaurent> arrayListBeat, String prefsName) {
        SharedPreferences mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayListBeat);
        prefsEditor.putString("RestJson", json);
        prefsEditor.commit();
    }

    public static ArrayList<Restaurent> loadSharedPreferencesRestList(Context context) {
        return loadSharedPreferencesRestList(context, "RestList");
    }

    /**
     * Empty or never-saved data gives a new empty list; otherwise Gson rebuilds Restaurent objects
     * from the "RestJson" key of the named file.
     */
    public static ArrayList<Restaurent> loadSharedPreferencesRestList(Context context, String prefsName) {
        ArrayList<Restaurent> arrayListBeat = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("RestJson", "");
        if (json.isEmpty()) {
            arrayListBeat = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<Restaurent>>() {

            }.getType();
            arrayListBeat = gson.fromJson(json, type);
        }
        return arrayListBeat;
    }

    /**
     * Kept in its own "FoodRestList" file under "FoodRestJson", so it never collides with lists
     * stored by saveSharedPreferencesRestList.
     */
    public static void saveSharedPreferencesFoodRestList(Context context, ArrayList<Restaurent> arrayListBeat) {
        SharedPreferences mPrefs = context.getSharedPreferences("FoodRestList", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayListBeat);
        prefsEditor.putString("FoodRestJson", json);
        prefsEditor.commit();
    }

    /**
     * Mirrors the RestList loader but reads the "FoodRestList" file and "FoodRestJson" key.
     */
    public static ArrayList<Restaurent> loadSharedPreferencesFoodRestList(Context context) {
        ArrayList<Restaurent> arrayListBeat = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences("FoodRestList", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("FoodRestJson", "");
        if (json.isEmpty()) {
            arrayListBeat = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<Restaurent>>() {

            }.getType();
            arrayListBeat = gson.fromJson(json, type);
        }
        return arrayListBeat;
    }

    /**
     * Replaces the whole saved contact list in the "ReqContact" file under key "contacts".
     */
    public static void saveSharedPreferencesReqContactList(Context context, ArrayList<ReqContact> arrayListReqCont) {
        SharedPreferences mPrefs = context.getSharedPreferences("ReqContact", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayListReqCont);
        prefsEditor.putString("contacts", json);
        prefsEditor.commit();
    }

    /**
     * Returns an empty list when nothing was saved; otherwise Gson rebuilds ReqContact elements
     * via the TypeToken.
     */
    public static ArrayList<ReqContact> loadSharedPreferencesReqContactList(Context context) {
        ArrayList<ReqContact> arrayListReqCont = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences("ReqContact", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("contacts", "");
        if (json.isEmpty()) {
            arrayListReqCont = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<ReqContact>>() {

            }.getType();
            arrayListReqCont = gson.fromJson(json, type);
        }
        return arrayListReqCont;
    }

    /**
     * Decodes Base64 text into bytes and then into a Bitmap. Malformed Base64 throws and is
     * caught, giving null, and BitmapFactory also returns null for bytes that are not a decodable
     * image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect; the DEFAULT flag produces the
     * same Base64 variant that StringToBitMap decodes, so the two round-trip.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * Returns a new ARGB_8888 copy of the bitmap whose corners are cut to transparent with a
     * radius of pixels; the source bitmap is not drawn into or changed.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so that anything outside the rounded shape
        // stays transparent after compositing.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the opaque alpha of this color matters: it marks where the rounded rectangle
        // covers, and the color itself is replaced in the next step.
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination, the rounded rectangle, is already
        // drawn, so the image takes the rectangle's shape and the corners stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Stores the category list as JSON in the "RestCategory" file under key "restCategory",
     * replacing any earlier list.
     */
    public static void saveSharedPreferencesRestCatList(Context context, ArrayList<Category> arrayListCat) {
        SharedPreferences mPrefs = context.getSharedPreferences("RestCategory", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayListCat);
        prefsEditor.putString("restCategory", json);
        prefsEditor.commit();
    }

    /**
     * Returns an empty list when nothing was saved; otherwise Gson rebuilds Category elements.
     */
    public static ArrayList<Category> loadSharedPreferencesRestCatList(Context context) {
        ArrayList<Category> arrayListCat = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences("RestCategory", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("restCategory", "");
        if (json.isEmpty()) {
            arrayListCat = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<Category>>() {

            }.getType();
            arrayListCat = gson.fromJson(json, type);
        }
        return arrayListCat;
    }

    /**
     * Replaces the whole saved cart in the "CartList" file under "CartJson"; callers change the
     * cart by loading, editing and saving the full list.
     */
    public static void saveSharedPreferencesCartList(Context context, ArrayList<CartItem> arrayListCat) {
        SharedPreferences mPrefs = context.getSharedPreferences("CartList", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayListCat);
        prefsEditor.putString("CartJson", json);
        prefsEditor.commit();
    }

    /**
     * Returns an empty cart when nothing was saved; otherwise Gson rebuilds CartItem elements.
     */
    public static ArrayList<CartItem> loadSharedPreferencesCartList(Context context) {
        ArrayList<CartItem> arrayListCat = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences("CartList", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("CartJson", "");
        if (json.isEmpty()) {
            arrayListCat = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<CartItem>>() {

            }.getType();
            arrayListCat = gson.fromJson(json, type);
        }
        return arrayListCat;
    }

    /**
     * Stores a plain list of id strings as JSON in the "CartIdList" file, separate from the
     * CartItem list.
     */
    public static void saveSharedPreferencesCartIdList(Context context, ArrayList<String> arrayListCat) {
        SharedPreferences mPrefs = context.getSharedPreferences("CartIdList", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayListCat);
        prefsEditor.putString("CartIdJson", json);
        prefsEditor.commit();
    }

    /**
     * Returns an empty list when nothing was saved; otherwise Gson rebuilds the string list.
     */
    public static ArrayList<String> loadSharedPreferencesCartIdList(Context context) {
        ArrayList<String> arrayListCat = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences("CartIdList", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("CartIdJson", "");
        if (json.isEmpty()) {
            arrayListCat = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {

            }.getType();
            arrayListCat = gson.fromJson(json, type);
        }
        return arrayListCat;
    }

    /**
     * Stores a float directly rather than as JSON, in the "BadgeVal" file under key "badge".
     */
    public static void saveSharedPreferencesBadgeVal(Context context, float aFloat) {
        SharedPreferences mPrefs = context.getSharedPreferences("BadgeVal", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putFloat("badge", aFloat);
        prefsEditor.commit();
    }

    /**
     * Returns 0 when no badge value was ever saved.
     */
    public static float loadSharedPreferencesBadgeVal(Context context) {
        ArrayList<String> arrayListCat = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences("BadgeVal", Context.MODE_PRIVATE);
        float badgeVal = 0f;
        badgeVal = mPrefs.getFloat("badge", 0);

        return badgeVal;
    }

    /**
     * Stores the float in the "TotalPrice" file under key "total".
     */
    public static void saveSharedPreferencesTotalPrice(Context context, float aFloat) {
        SharedPreferences mPrefs = context.getSharedPreferences("TotalPrice", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putFloat("total", aFloat);
        prefsEditor.commit();
    }

    /**
     * Returns 0 when no total was ever saved.
     */
    public static float loadSharedPreferencesTotalPrice(Context context) {
        ArrayList<String> arrayListCat = new ArrayList<>();

        SharedPreferences mPrefs = context.getSharedPreferences("TotalPrice", Context.MODE_PRIVATE);
        float badgeVal = 0f;
        badgeVal = mPrefs.getFloat("total", 0);

        return badgeVal;
    }

    /**
     * Stored in the "RestIdDetails" file under key "restId".
     */
    public static void putRestId(String restId, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("RestIdDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("restId", restId);
        editor.commit();
    }

    public static String getRestId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("RestIdDetails", Context.MODE_PRIVATE);
        String otherVal = sharedPref.getString("restId", "");
        return otherVal;
    }

    /**
     * Stored in the "RestNameDetails" file under key "restName".
     */
    public static void putRestName(String restNm, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("RestNameDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("restName", restNm);
        editor.commit();
    }

    public static String getRestName(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("RestNameDetails", Context.MODE_PRIVATE);
        String otherVal = sharedPref.getString("restName", "");
        return otherVal;
    }

    /**
     * Both coordinates are kept as strings in one file and written in a single commit, so they
     * always change together.
     */
    public static void putRestLatLng(String restLatitude,String restLongitude, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("RestLatLng", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("restLat", restLatitude);
        editor.putString("restLng", restLongitude);
        editor.commit();
    }

    /**
     * putRestLatLng must have stored numeric strings first: an unsaved value reads as "", and
     * Double.parseDouble then throws NumberFormatException out of this method.
     */
    public static LatLng getRestLatLng(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("RestLatLng", Context.MODE_PRIVATE);
        String str_lat = sharedPref.getString("restLat", "");
        String str_lng = sharedPref.getString("restLng", "");
        double dbl_lati=Double.parseDouble(str_lat);
        double dbl_longi = Double.parseDouble(str_lng);
        LatLng latLng = new LatLng(dbl_lati, dbl_longi);
        return latLng;
    }

    /**
     * Sets the list's height to the sum of every row's natural height, plus top and bottom
     * padding, plus one divider between each pair of rows, so all rows fit without scrolling. For
     * example, three 40px rows, 8px padding top and bottom and a 2px divider give 16 + 120 + 2 * 2
     * = 140px. Does nothing when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passes the previous row back as the convertView so the adapter may reuse it; this is
            // safe because each row's height is read before the next getView call.
            view = listAdapter.getView(i, view, listView);
            // Group rows get WRAP_CONTENT layout params so they can be measured even though they
            // are not attached to the list.
            if (view instanceof ViewGroup)
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // UNSPECIFIED lets each row take its full natural height instead of being limited by
            // the list's current size.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Returns the current time as "yyyy-MM-dd HH:mm:ss", formatted in the SimpleDateFormat default
     * time zone and locale of the device.
     */
    public static String gmtTime() {
        // Get a Calendar instance, which defaults to "now"
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String gmtTime = sdf.format(new Date());
        System.out.println(gmtTime);
        return sdf.format(calendar.getTime());
    }

    /**
     * Multiplies dp by the screen density and truncates toward zero: 10dp at density 2.75 gives
     * 27.5, returned as 27.
     */
    public static int dp2px(int dimensionDp, Context context) {
        float dimension = dimensionDp;
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dimension,
                r.getDisplayMetrics()
        );

        return px;
    }

    /**
     * When the model already begins with the manufacturer name (a case-sensitive check), only the
     * capitalized model is returned so the name is not repeated; otherwise it returns the
     * capitalized manufacturer, a space, and the model.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * gives "".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Reads the MAC address through WifiManager. When the service or connection info is missing it
     * returns a descriptive "Failed:" string instead of null, and "Nothing" stays only if an
     * exception is thrown before the address is read.
     */
    public static String getMacAddressBelowMarshmallow(Context context) {
        String mac = "Nothing";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return "Failed: WiFiManager is null";
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) return "Failed: WifiInfo is null";
            mac = wifiInfo.getMacAddress();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return mac;

    }

    /**
     * Finds the interface named wlan0, compared case-insensitively, and formats its hardware
     * address as colon-separated lowercase hex. It returns "" when that interface has no hardware
     * address, and the fixed string at the end when no wlan0 is found or any exception is thrown.
     */
    public static String getMacAddrAboveMarshmallow() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF stops negative bytes from sign-extending: byte -1 becomes
                    // 255 and prints as "ff". Each byte adds a trailing colon, so 0x0A and 0xFF
                    // build "0a:ff:".
                    res1.append(String.format("%02x:", b & 0xFF));
                }

                // Removes the trailing colon left by the loop, turning "0a:ff:" into "0a:ff".
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The options must already hold the image's outWidth and outHeight, as filled by a bounds-only
     * decode. The smaller of the two rounded ratios is chosen so neither decoded side drops far
     * below the request: 4000 wide by 3000 high with a 1000x1000 request gives ratios 4 and 3, so
     * 3 is returned. Images already within the requested size return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Downloads a web page with Jsoup and returns the text of the span elements in the first h1
     * inside the element with id "yourip". It blocks on network I/O, so it must run off the main
     * thread; only IOException is caught, in which case it returns "".
     */
    public static String  getPublicIp() {
        String  IPaddress;
        IPaddress="";
        try {
            // open a stream which transfer data to respective URL
            Document doc = Jsoup.connect("http://www.checkip.org").get();


            // getting the required text using its specific id
            Element div = doc.getElementById("yourip");

            // finding h1 inside div tag
            Elements link = div.select("h1");

            // finding span tag inside h1 tag
            Element span = link.first();
            Elements ips = span.select("span");

            // display the required IP address

            IPaddress = ips.text();
            Log.d("Under_Global", "ip address : " + IPaddress);

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return IPaddress;
    }

    /**
     * Always calls get without debug output, so it returns the response body or null on an I/O
     * error.
     */
    public static String getPublicIpAddr() {

        return get(false);
    }

    /**
     * Sends a GET to the host from the ipHost string resource with "/ip" appended, using
     * MyApplication.instance, which must already be set. It returns the response body with its
     * lines joined and no separators, or null on any IOException; the call blocks, so it must run
     * off the main thread.
     */
    public static String get(boolean showDebugOutput){
        // send the request and read the result
        try {
            URL theUrl = new URL(MyApplication.instance.getString(R.string.ipHost) + "/ip");
            HttpURLConnection con = (HttpURLConnection) theUrl.openConnection();
            try {
                con.setRequestMethod("GET");

                // output debug information
                if(showDebugOutput){
                    // Reading the response code sends the request early, only on the debug path;
                    // without debug output the request is sent when the input stream is opened.
                    int responseCode = con.getResponseCode();
                    System.out.println("\nSending 'GET' request to URL : " + theUrl);
                    System.out.println("Response Code : " + responseCode);
                }

                // build the output
                StringBuffer response = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                try {
                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        response.append(inputLine);
                    }
                } finally {
                    // The inner finally closes the reader and the outer one disconnects, so both
                    // happen whether reading succeeds or throws.
                    reader.close();
                }

                // output debug information
                if(showDebugOutput){
                    System.out.println("My Public IP address:" + response.toString());
                }

                // finished successfully
                return response.toString();
            } finally {
                con.disconnect();
            }
        } catch (IOException e) {
            // we failed, output debug information and exit
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses reflection to find the first static field of Build.VERSION_CODES whose int value equals
     * the running SDK_INT and returns that constant's name. If several constants share the value,
     * the one seen first in getFields() order wins; "" is returned when none matches.
     */
    public static String getAndroidOSNm() {
        String releaseName = "";
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == android.os.Build.VERSION.SDK_INT) {
                    releaseName = field.getName();
                    break;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        Log.d("Android_OsName:", releaseName);
        return releaseName;
    }
}
