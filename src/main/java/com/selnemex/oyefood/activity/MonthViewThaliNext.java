/*
 * Lets a user attach extra add-on curries to each weekday of a monthly thali package and then
 * submit the package to the server. onCreate reads the date range and delivery time from the
 * launching intent, loads the saved cart, and fetches the add-on catalogue through getAddOns.
 * Tapping a day row opens dateDialog, whose apply button prunes that day's selections and redraws
 * every day summary through getDayAddOnList. Checkout needs a non-blank address; createJson then
 * builds one entry per weekday and proceedTo sends it, opening MonthViewOrderReview on success. A
 * server code of 501 sends control to getLogin, which refreshes the token and repeats the step
 * that failed.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomAddOn;
import com.selnemex.oyefood.model.CartItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthViewThaliNext extends AppCompatActivity {

    /**
     * Parallel catalogue lists: the same index in alAddOnId, alAddOnName, alAddOnDesc,
     * alAddOnImage and alAddOnPrice describes one add-on. They stay null until getAddOns receives
     * a 200 reply. alId holds the saved cart ids, and its first entry is sent as thali_id.
     */
    ArrayList<String>alId,alAddOnId,alAddOnName,alAddOnDesc,alAddOnImage,alAddOnPrice;
    ArrayList<CartItem> alCartItem;
    RequestQueue requestQueue;
    private Tracker mTracker;
    RelativeLayout rlProgress;
    Button btCheckOut;
    /**
     * Replaced after a successful fetch and again each time a day dialog opens, so each dialog
     * gets an adapter built from the current catalogue lists.
     */
    CustomAddOn customAddOn=null;
    LinearLayout sunLayout,monLayout,tueLayout,wedLayout,thuLayout,friLayout,satLayout;
    TextView tvAd,tvSelectAdd,sunList,monList,tueList,wedList,thuList,friList,satList;
    EditText tvComment;
    /**
     * Static, so code outside this activity can read or set the chosen address. Checkout refuses
     * to go on while this text is blank, and addressId is sent as address_id.
     */
    public static TextView tvAddress;
    public static String addressId;
    SharedPreferences detailPrefs;
    /**
     * code and message hold the last add_package reply. token starts from GlobalClass and is
     * replaced by getLogin whenever the server answers 501.
     */
    String code="",message="",token="",adMessage="";
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String name_activity = "MonthViewThaliNext",TAG="MonthViewThaliNext";
    /**
     * Selections are public static parallel lists. Index k pairs a weekday number (1 for Monday
     * through 7 for Sunday, as the day listeners assign) with the add-on at index k in each of the
     * other five lists. Any removal must hit all six lists at the same index to keep them aligned.
     */
    public static ArrayList<Integer> alSelectedAddOnDates;
    public static ArrayList<String>alSelectedAddOnIds,alSelectedAddOnName,alSelectedAddOnDesc,alSelectedAddOnImages,alSelectedAddOnCosts;
    /**
     * Weekday of the dialog opened most recently, using the same 1 to 7 numbering.
     */
    public static int selectedDate;
    /**
     * startDate, endDate and timeValue come from the intent extras and stay null when none were
     * passed. itemArray and comment are filled at checkout before proceedTo builds its URL.
     */
    String startDate,endDate,timeValue,itemArray,comment;
    String password,mobile;
    int userId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // The portrait lock applies only below API 26. Any RuntimeException it throws is
            // printed, and creation carries on.
            if(Build.VERSION.SDK_INT < 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (RuntimeException exception){
            exception.printStackTrace();
        }

        setContentView(R.layout.month_view_thali_next);
        tvAd=(TextView)findViewById(R.id.adMsg);
        tvSelectAdd=(TextView)findViewById(R.id.tvSelectAdd);
        tvAddress=(TextView)findViewById(R.id.tvAddress);
        tvComment=(EditText) findViewById(R.id.tvComment);
        rlProgress=(RelativeLayout)findViewById(R.id.rlProgress);
        btCheckOut=(Button)findViewById(R.id.btCheckOut);
        sunLayout=(LinearLayout)findViewById(R.id.sunLayout);
        monLayout=(LinearLayout)findViewById(R.id.monLayout);
        tueLayout=(LinearLayout)findViewById(R.id.tueLayout);
        wedLayout=(LinearLayout)findViewById(R.id.wedLayout);
        thuLayout=(LinearLayout)findViewById(R.id.thuLayout);
        friLayout=(LinearLayout)findViewById(R.id.friLayout);
        satLayout=(LinearLayout)findViewById(R.id.satLayout);
        sunList=(TextView)findViewById(R.id.sunList);
        monList=(TextView)findViewById(R.id.monList);
        tueList=(TextView)findViewById(R.id.tueList);
        wedList=(TextView)findViewById(R.id.wedList);
        thuList=(TextView)findViewById(R.id.thuList);
        friList=(TextView)findViewById(R.id.friList);
        satList=(TextView)findViewById(R.id.satList);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        // Credentials kept for getLogin. A missing mobile becomes the string "0", and a missing
        // password becomes an empty string.
        userId=detailPrefs.getInt("userId",0);
        mobile=String.valueOf(detailPrefs.getLong("mobile",0));
        password=detailPrefs.getString("password","");
        token= GlobalClass.getToken(this);
        adMessage= GlobalClass.getAdMessage(this);
        tvAd.setText(adMessage);
        tvAd.setSelected(true);

        Bundle getValue=getIntent().getExtras();
        if(getValue!=null){
            startDate=getValue.getString("startDate");
            endDate=getValue.getString("endDate");
            timeValue=getValue.getString("timeValue");
        }

        alCartItem= GlobalClass.loadSharedPreferencesCartList(getApplicationContext());
        alId = GlobalClass.loadSharedPreferencesCartIdList(getApplicationContext());
        GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());

        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Volley's shared cache is cleared so that no response left over from earlier screens is
        // reused here.
        requestQueue.getCache().clear();

        // Fresh empty lists drop any selections still held in the statics from an earlier visit.
        alSelectedAddOnDates=new ArrayList<>();
        alSelectedAddOnIds=new ArrayList<>();
        alSelectedAddOnName=new ArrayList<>();
        alSelectedAddOnDesc=new ArrayList<>();
        alSelectedAddOnImages=new ArrayList<>();
        alSelectedAddOnCosts=new ArrayList<>();

        sunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Under_DayLayout"," customAddOn  "+customAddOn);
                // Sunday is numbered 7, not 0, so the numbers run from Monday 1 to Sunday 7.
                selectedDate=7;
                dateDialog(selectedDate);
            }
        });

        monLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Under_DayLayout"," customAddOn  "+customAddOn);
                selectedDate=1;
                dateDialog(selectedDate);
            }
        });

        tueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Under_DayLayout"," customAddOn  "+customAddOn);
                selectedDate=2;
                dateDialog(selectedDate);
            }
        });

        wedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate=3;
                dateDialog(selectedDate);
            }
        });

        thuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate=4;
                dateDialog(selectedDate);
            }
        });

        friLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate=5;
                dateDialog(selectedDate);
            }
        });

        satLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate=6;
                dateDialog(selectedDate);
            }
        });

        tvSelectAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MonthViewThaliNext.this,SelectAddress.class);
                intent.putExtra("fromThali",1);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });

        btCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only address blocks checkout with a toast.
                if(tvAddress.getText().toString().trim().isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please!!! Select an Address", Toast.LENGTH_LONG).show();
                }else{
                    // Newlines become spaces and the text is URI-encoded, because the comment is
                    // appended straight into the request URL's query string.
                    comment=Uri.encode(tvComment.getText().toString().trim().replaceAll("\n"," "));
                    createJson();
                }
            }
        });

        // Without a connection the catalogue is never fetched, and the catalogue lists stay null.
        if(Utils.isConnected(getApplicationContext())){
            getAddOns();
        }else{
            Toast.makeText(getApplicationContext(),""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the add-on catalogue and rebuilds the five catalogue lists from the Result array.
     * The progress overlay is hidden as soon as any reply arrives. Code 400 shows the server
     * message, and 501 calls getLogin(0), which calls this method again with the new token. Any
     * other code is ignored without a message.
     */
    void getAddOns(){
        String url = getApplicationContext().getString(R.string.baseUrl)+"list_thali_addons" + "&token="+token;
        rlProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest stringRequest = new JsonObjectRequest(url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cancelling by tag drops any other pending copy of this request once one
                    // reply has arrived.
                    requestQueue.cancelAll("addOnUrl");
                    rlProgress.setVisibility(View.GONE);

                    String code=response.getString("code");
                    String message=response.getString("message");
                    Log.d("addOnUrl","message: "+message);

                    if(code.equals("200")){
                        JSONArray jsonArray=response.getJSONArray("Result");
                        // Fresh lists replace the ones from any earlier fetch instead of being
                        // appended to.
                        alAddOnId =new ArrayList<>();
                        alAddOnName =new ArrayList<>();
                        alAddOnDesc =new ArrayList<>();
                        alAddOnImage =new ArrayList<>();
                        alAddOnPrice =new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object=jsonArray.getJSONObject(i);
                            alAddOnId.add(object.getString("id"));
                            alAddOnName.add(object.getString("name"));
                            alAddOnDesc.add(object.getString("desc"));
                            alAddOnImage.add(object.getString("image"));
                            alAddOnPrice.add(object.getString("cost"));
                        }
                        customAddOn = new CustomAddOn(MonthViewThaliNext.this, alAddOnId, alAddOnName, alAddOnDesc, alAddOnImage, alAddOnPrice);
                    }else if(code.equals("400")){
                        Toast.makeText(getApplicationContext(),""+message, Toast.LENGTH_LONG).show();
                    }else if(code.equals("501")){
                        getLogin(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rlProgress.setVisibility(View.GONE);
                    requestQueue.cancelAll("addOnUrl");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    rlProgress.setVisibility(View.GONE);
                    requestQueue.cancelAll("addOnUrl");
                Log.d("onError"," network error");
                Toast.makeText(getApplicationContext(),""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // Caching is switched off and this URL's cache entry is removed after queuing, so every
        // call goes to the server.
        stringRequest.setShouldCache(false);
        stringRequest.setTag("addOnUrl");
        requestQueue.add(stringRequest);

        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    /**
     * Logs in again with the saved mobile and password, stores the new token through
     * GlobalClass.putToken, and then resumes the interrupted step. A nextStep of 0 refetches the
     * add-ons; any other value resubmits the package through proceedTo. A non-200 code or a
     * network error hides the overlay and shows a message, and the interrupted step is not
     * retried.
     */
    void getLogin(final int nextStep){
        String url = getApplicationContext().getString(R.string.baseUrl) + "login_new" + "&mobile=" + mobile + "&password=" +password;
        final JsonObjectRequest stringRequest = new JsonObjectRequest(url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code=response.getString("code");
                    Log.d("getLogin","code: "+code);
                    String message=response.getString("message");
                    Log.d("getLogin","message: "+message);
                    if(code.equals("200")){
                        token=response.getString("token");
                        GlobalClass.putToken(token,getApplicationContext());
                        requestQueue.cancelAll("getLogin");
                        if(nextStep==0){
                           getAddOns();
                        }else{
                            proceedTo();
                        }
                    }else{
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),""+message, Toast.LENGTH_LONG).show();
                    }//code end
                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rlProgress.setVisibility(View.GONE);

                Log.d("onError"," network error");
                Toast.makeText(getApplicationContext(),""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setShouldCache(false);
        stringRequest.setTag("getLogin");
        requestQueue.add(stringRequest);

        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    /**
     * Shows the add-on picker for one weekday in a dialog with no title. The list gets a new
     * CustomAddOn over the catalogue lists, and GlobalClass sizes its height from its children. On
     * apply, a checked cbDisable removes every selection for this day from all six lists. In both
     * cases the day summaries are redrawn and the dialog closes.
     */
    private void dateDialog(final int selectedDate){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.monthly_dialog);
        dialog.setCancelable(true);
        TextView textView1=(TextView)dialog.findViewById(R.id.textView1);
        Button btApply=(Button)dialog.findViewById(R.id.btApply);
        final CheckBox cbDisable=(CheckBox)dialog.findViewById(R.id.cbDisable);
        ListView addOnList=(ListView)dialog.findViewById(R.id.addOnList);

        textView1.setText("Select additional curries you would like to order with thali.");
        customAddOn = new CustomAddOn(MonthViewThaliNext.this, alAddOnId, alAddOnName, alAddOnDesc, alAddOnImage, alAddOnPrice);
        addOnList.setAdapter(customAddOn);
        GlobalClass.setListViewHeightBasedOnChildren(addOnList);

        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbDisable.isChecked()){
                    // After a removal the later entries shift left, so i is stepped back to look
                    // at the element that moved into slot i. indexOf returns i here because every
                    // earlier entry for this day is already gone. removeIndex is an int, so remove
                    // works by position. Example: for day 2, the dates [2,5,2] become [5] after
                    // two removals.
                    for(int i=0;i<alSelectedAddOnDates.size();i++){
                        if(alSelectedAddOnDates.get(i)==selectedDate){
                            int removeIndex=alSelectedAddOnDates.indexOf(selectedDate);
                            alSelectedAddOnDates.remove(removeIndex);
                            alSelectedAddOnIds.remove(removeIndex);
                            alSelectedAddOnName.remove(removeIndex);
                            alSelectedAddOnDesc.remove(removeIndex);
                            alSelectedAddOnImages.remove(removeIndex);
                            alSelectedAddOnCosts.remove(removeIndex);
                            i--;
                        }
                    }//loop
                }
                getDayAddOnList();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears all seven day labels. Then, for each selection, it gathers every add-on name chosen
     * for the same weekday and writes them, joined by ", ", into that day's label. Example: dates
     * [1,3,1] with names [Dal, Paneer, Kadhi] give Monday "Dal, Kadhi," and Wednesday "Paneer,".
     * The final comma stays because only the trailing space is cut.
     */
    public void getDayAddOnList(){
        monList.setText("");
        tueList.setText("");
        wedList.setText("");
        thuList.setText("");
        friList.setText("");
        satList.setText("");
        sunList.setText("");
        String lastDay="";
        // collect the add-on names of each selected day into that day's text view
        for(int i=0;i<alSelectedAddOnDates.size();i++){
            String curryNames="";
            String days="";
            // The inner loop scans the whole list, so a day's group is rebuilt once for each of
            // its entries.
            for(int j=0;j<alSelectedAddOnDates.size();j++){
                if(alSelectedAddOnDates.get(i)==alSelectedAddOnDates.get(j)){
                    days+=alSelectedAddOnDates.get(j).toString()+",";
                    curryNames+=alSelectedAddOnName.get(j)+", ";
                }
            }//loop
            // days holds the matching weekday repeated, for example "1,1,". Dropping the last
            // comma and taking the first split part reduces it to "1".
            if(!days.equals("")){
                if(days.endsWith(",")){
                    days=days.substring(0,days.length()-1);
                    String[]str=days.split(",");
                    days=str[0];
                }
                if(curryNames.endsWith(" ")){
                    curryNames=curryNames.substring(0,curryNames.length()-1);
                }
                // lastDay only skips a group equal to the one just written. A day that comes round
                // again later is rewritten with the same text.
                if(!days.equals(lastDay)){
                    // Numbers outside 1 to 7 match no branch and leave every label as it is.
                    int day=Integer.parseInt(days);
                    if(day==1){
                        monList.setText(curryNames.trim());
                    }else if(day==2){
                        tueList.setText(curryNames.trim());
                    }else if(day==3){
                        wedList.setText(curryNames.trim());
                    }else if(day==4){
                        thuList.setText(curryNames.trim());
                    }else if(day==5){
                        friList.setText(curryNames.trim());
                    }else if(day==6){
                        satList.setText(curryNames.trim());
                    }else if(day==7){
                        sunList.setText(curryNames.trim());
                    }
                    lastDay=days;
                }
            }
        }//for All Selected Addon Dates
    }

    /**
     * Turns the selections into {"items":[...]}, with one object per weekday holding day and a
     * comma-joined addon_ids, then calls proceedTo if connected. Example: dates [1,3,1] with ids
     * [11,22,33] give day 1 "11,33" and day 3 "22", followed by days 2, 4, 5, 6 and 7 with empty
     * addon_ids. Grouped days come first and blank days after.
     */
    public void createJson(){
        JSONArray jsonArray=new JSONArray();
        ArrayList<Integer>removeDays=new ArrayList<>();
        for(int i=0;i<alSelectedAddOnDates.size();i++){
            JSONObject object=new JSONObject();
            String idsOfAddon="";
            String days="";
            for(int j=0;j<alSelectedAddOnDates.size();j++){
                if(alSelectedAddOnDates.get(i)==alSelectedAddOnDates.get(j)){
                    days+=alSelectedAddOnDates.get(j).toString()+",";
                    idsOfAddon+=alSelectedAddOnIds.get(j)+",";
                }
            }//loop
            if(!days.equals("")){
                if(days.endsWith(",")){
                    days=days.substring(0,days.length()-1);
                    String[]str=days.split(",");
                    days=str[0];
                }
                if(idsOfAddon.endsWith(",")){
                    idsOfAddon=idsOfAddon.substring(0,idsOfAddon.length()-1);
                }
                // removeDays records the weekdays already emitted, so a day with several add-ons
                // appears only once.
                if(!removeDays.contains(Integer.parseInt(days))){
                    try {
                        object.put("day",days.trim());
                        object.put("addon_ids",idsOfAddon.trim());
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    removeDays.add(Integer.parseInt(days));
                }
            }
        }//for All Selected Addon Dates

    /// Empty items for unselected days
        for (int a=1;a<=7;a++){
            // Every weekday from 1 to 7 with no selection is added with empty addon_ids, so the
            // server receives all seven days whenever the selections use numbers 1 to 7.
            if(!removeDays.contains(a)){
                JSONObject object=new JSONObject();
                try {
                    object.put("day",String.valueOf(a));
                    object.put("addon_ids","");
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }//for 7 days

        JSONObject object1=new JSONObject();
        try {
            object1.put("items",jsonArray);
            itemArray=object1.toString().trim();
            if(Utils.isConnected(getApplicationContext())){
                proceedTo();
            }else{
                Toast.makeText(getApplicationContext(),""+getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void proceedTo(){
        // Every value goes into the query string. alId must hold at least one entry, or get(0)
        // throws. itemArray is inserted as raw JSON text, and only its spaces are escaped below.
        String url = getApplicationContext().getString(R.string.baseUrl) + "add_package"+"&thali_id="+alId.get(0)+"&date_from="+startDate+"&date_to="+endDate
                +"&lunch_delivery_time="+timeValue+"&comment="+comment+"&token="+token+"&user_id="+userId+"&address_id="+addressId+"&items="+itemArray;
        rlProgress.setVisibility(View.VISIBLE);
        // Every space in the whole URL becomes %20 before the request is built.
        String url2=url.replaceAll(" ","%20");
        // Only the part of the URL before &token= is logged, so the token and the parameters after
        // it stay out of the log.
        Log.d("PROCEED_TO_URL",""+url2.split("&token=")[0]);
        final JsonObjectRequest stringRequest = new JsonObjectRequest(url2,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    requestQueue.cancelAll("PROCEED_TO_URL");
                    code=response.getString("code");
                    Log.d("PROCEED_TO_URL","code: "+code);
                    message=response.getString("message");
                    Log.d("PROCEED_TO_URL","message: "+message);
                    // On 200, the whole reply goes to the review screen as jsonString.
                    // FLAG_ACTIVITY_NO_HISTORY keeps that screen off the back stack. On 501 the
                    // overlay stays visible while getLogin(1) refreshes the token and resubmits.
                    if(code.equals("200")){
                        rlProgress.setVisibility(View.GONE);
                        String jsonString=response.toString();
                        Intent intent = new Intent(MonthViewThaliNext.this,MonthViewOrderReview.class);
                        intent.putExtra("jsonString",jsonString);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        overridePendingTransition(0, R.anim.stay);
                    }else if(code.equals("400")){
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }else if(code.equals("501")){
                        Log.v("PROCEED_TO_URL",""+response);
                        getLogin(1);
                    }
                } catch (JSONException e) {
                    rlProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("onError"," network error");
                requestQueue.cancelAll("PROCEED_TO_URL");
                rlProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
        // Zero retries mean a failed or timed-out submission is not sent again automatically; the
        // backoff multiplier of 1 has nothing to scale.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        stringRequest.setShouldCache(false);
        stringRequest.setTag("PROCEED_TO_URL");
        requestQueue.add(stringRequest);

        requestQueue.getCache().remove(url2);
        requestQueue.getCache().clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics measure the time the screen is
        // visible.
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
        // Each resume sends a screen view named "Image~MonthViewThaliNext" plus an event with
        // category Action and action Share.
        Log.i(TAG, name_activity);
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cat_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home resets the shared selection lists before finishing, so the next visit starts empty,
        // and the exit uses the R.anim.stay transition.
        switch (item.getItemId()){
            case android.R.id.home:
                alSelectedAddOnDates=new ArrayList<>();
                alSelectedAddOnIds=new ArrayList<>();
                alSelectedAddOnName=new ArrayList<>();
                alSelectedAddOnDesc=new ArrayList<>();
                alSelectedAddOnImages=new ArrayList<>();
                alSelectedAddOnCosts=new ArrayList<>();
                finish();
                overridePendingTransition(0, R.anim.stay);
                return true;
            case R.id.action_call:
                // Below Marshmallow the permission is granted at install, so the help call is made
                // directly. From Marshmallow on, it goes through CallUser's runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    GlobalClass.helpCall(this);
                    /// FOR BELOW MARSH MELLOW
                } else {
                    CallUser();
                }
                overridePendingTransition(0,0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Places the help call at once if CALL_PHONE is already granted. Otherwise it asks for the
     * permission, and the call then waits for onRequestPermissionsResult.
     */
    public void CallUser() {
        if (ActivityCompat.checkSelfPermission(MonthViewThaliNext.this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    /**
     * Both branches make the same CALL_PHONE request under
     * MY_PERMISSIONS_REQUEST_READ_PHONE_STATE, whether or not a rationale should be shown.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(MonthViewThaliNext.this, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(MonthViewThaliNext.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        } else {
            ActivityCompat.requestPermissions(MonthViewThaliNext.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // The call goes ahead only when exactly one result comes back and it is a grant. A
                // cancelled request returns an empty array and falls through to the denial dialog.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If request is cancelled, the result arrays are empty.
                    doPermissionGrantedStuffs();

                } else {
                    String message = "To Make a Call You Need to Allow This Permission!!";
                    permissionDenyDialog(message);

                }
                break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void doPermissionGrantedStuffs() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            GlobalClass.helpCall(this);

        } else {
            GlobalClass.helpCall(this);
        }

    }
    /**
     * The dialog cannot be dismissed by tapping outside it. OK opens this app's system settings
     * page, built from the package name, where the permission can be granted; Cancel only closes
     * the dialog.
     */
    public void permissionDenyDialog(String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Oye Food");
        builder.setMessage("" + message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }//permission dialog

    @Override
    public void onBackPressed() {
        // The shared selection lists are reset after the default back handling, just as the home
        // button does, so a later visit starts with no add-ons.
        super.onBackPressed();
        alSelectedAddOnDates=new ArrayList<>();
        alSelectedAddOnIds=new ArrayList<>();
        alSelectedAddOnName=new ArrayList<>();
        alSelectedAddOnDesc=new ArrayList<>();
        alSelectedAddOnImages=new ArrayList<>();
        alSelectedAddOnCosts=new ArrayList<>();
        finish();
        overridePendingTransition(0, 0);
    }
}
