/*
 * Shows the device's contacts that have a phone number as an alphabetical list with a tappable
 * letter index at the side, and sends selected contacts to the server. Loading starts in onCreate,
 * either at once below Android M or after READ_CONTACTS is granted. getAllContact reads contacts
 * on a background thread into StoreContacts, then onPostExecute calls getReqStatus, whose response
 * goes to showReqStatus to save invitation statuses, attach the adapter and build the index. The
 * send menu item calls createJson, which turns the static alName, alNo and alEmail lists into JSON
 * for sendContact. A successful send sets first to 1 and fetches statuses again, so the list
 * refreshes but the index is not rebuilt.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomContactList;
import com.selnemex.oyefood.model.ContactVO;
import com.selnemex.oyefood.model.ReqContact;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the letter views that displayIndex adds to the side index.
 */
public class GetContactList extends AppCompatActivity implements View.OnClickListener {

    String name_activity = "GetContactList";
    String TAG = "GetContactList";
    Cursor cursor;
    String name, phonenumber;
    /**
     * Filled by getAllContact in the contacts query's order (display name ascending); a position
     * in this list is the list view position that mapIndex points to.
     */
    List<ContactVO> StoreContacts;
    private Tracker mTracker;
    ArrayList<String> alContactNm;
    /**
     * Public static lists read by createJson: entry i of alName, alNo and alEmail describe one
     * contact, so they must stay in step. getReqStatus clears all four each time a status response
     * arrives.
     */
    public static ArrayList<String> alName = new ArrayList<>();
    public static ArrayList<String> alNo = new ArrayList<>();
    public static ArrayList<String> alEmail = new ArrayList<>();
    public static ArrayList<String> alImg = new ArrayList<>();
    public static final int RequestPermissionCode = 1;
    SharedPreferences detailPrefs, prefs;
    int userId;
    String mobile, password;
    TextView tvAd;
    String token, adMessage = "";
    RelativeLayout rlProgress;
    ListView listView;
    CustomContactList ccl;
    RequestQueue requestQueue;
    String code, message, contactImg;
    /**
     * Stays 0 until a send succeeds; while 0, showReqStatus builds the side index, and once it is
     * 1 that step is skipped so the letters are not appended to side_index a second time.
     */
    int first = 0;
    ArrayList<ReqContact> alReqContact;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Portrait is locked only below Android O; a RuntimeException from the call is logged
            // so the screen still opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.contact_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        detailPrefs = getSharedPreferences("UserDetails", 0);
        userId = detailPrefs.getInt("userId", 0);
        // Stored as a long, so a missing value becomes the string "0".
        mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
        password = detailPrefs.getString("password", "");
        prefs = getSharedPreferences("SaveDeviceId", 0);

        tvAd = findViewById(R.id.adMsg);
        rlProgress = findViewById(R.id.rlProgress);

        token = GlobalClass.getToken(GetContactList.this);
        adMessage = GlobalClass.getAdMessage(GetContactList.this);

        tvAd.setText(adMessage);
        tvAd.setSelected(true);

        listView = findViewById(R.id.contactList);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        requestQueue.getCache().clear();
        // Below Android M the contacts permission is granted at install, so loading starts
        // straight away; from M on it is checked and, if needed, requested first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new getAllContact().execute();
        } else {
            EnableRuntimePermission();
        }
    }

    /**
     * Fetches the invitations already sent by userId. On success it clears the four static
     * selection lists and hands the JSON to showReqStatus; on failure it hides the progress
     * overlay and shows the no-connection message. Runs once after contacts load and again after
     * each successful send.
     */
    private void getReqStatus() {
        String url = getApplicationContext().getString(R.string.baseUrl)
                + "listing_sent_invitations&user_id=" + userId;
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both listeners cancel everything tagged GET_DETAIL_URL, which also
                        // covers a send request still pending, since sendContact uses the same
                        // tag.
                        requestQueue.cancelAll("GET_DETAIL_URL");
                        alName.clear();
                        alNo.clear();
                        alEmail.clear();
                        alImg.clear();
                        showReqStatus(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.cancelAll("GET_DETAIL_URL");
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string
                                .noConnection), Toast
                                .LENGTH_LONG).show();
                    }
                });
        // A zero timeout and zero retries go to Volley, so a failed attempt reaches the error
        // listener without being retried.
        int socketTimeout = 0;//0 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setTag("GET_DETAIL_URL");
        requestQueue.add(jsObjRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    /**
     * Expects {code, message, contacts:[{name, email, contact, req_status}]}. With code "200" it
     * builds a fresh ReqContact list and saves it through GlobalClass. With any other code it
     * saves whatever alReqContact already holds, which is null if no earlier response succeeded.
     * Both branches then attach a new CustomContactList over StoreContacts and, while first is 0,
     * build the letter index. A missing key throws JSONException, which only hides the progress
     * overlay.
     */
    private void showReqStatus(JSONObject response) {

        try {
            code = response.getString("code");
            message = response.getString("message");

            if (code.equals("200")) {
                rlProgress.setVisibility(View.GONE);

                JSONArray messages = response.getJSONArray("contacts");
                alReqContact = new ArrayList<>();
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject msg = messages.getJSONObject(i);

                    String name = msg.getString("name");
                    String email = msg.getString("email");
                    String number = msg.getString("contact");
                    String request_status = msg.getString("req_status");
                    ReqContact reqContact = new ReqContact(name, email, number, request_status);
                    alReqContact.add(reqContact);
                }
                GlobalClass.saveSharedPreferencesReqContactList(GetContactList.this, alReqContact);
                try {
                    ccl = new CustomContactList(getApplicationContext(), StoreContacts);
                    listView.setAdapter(ccl);
                    // Names are copied in StoreContacts order, so index i here equals list
                    // position i, which mapIndex relies on.
                    alContactNm = new ArrayList<String>();
                    for (int a = 0; a < StoreContacts.size(); a++) {
                        alContactNm.add(StoreContacts.get(a).getContactName());
                    }
                    String[] items = alContactNm.toArray(new String[alContactNm.size()]);
                    if (first == 0) {
                        getIndexList(items);
                        displayIndex();
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            } else {
                GlobalClass.saveSharedPreferencesReqContactList(getApplicationContext(), alReqContact);
                try {
                    ccl = new CustomContactList(getApplicationContext(), StoreContacts);
                    listView.setAdapter(ccl);
                    alContactNm = new ArrayList<String>();
                    for (int a = 0; a < StoreContacts.size(); a++) {
                        alContactNm.add(StoreContacts.get(a).getContactName());
                    }
                    String[] items = alContactNm.toArray(new String[alContactNm.size()]);
                    if (first == 0) {
                        getIndexList(items);
                        displayIndex();
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                rlProgress.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            rlProgress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Maps each first letter to the position of the first contact starting with it. LinkedHashMap
     * keeps letters in the order first met, which is alphabetical because the contacts query sorts
     * by display name.
     */
    Map<String, Integer> mapIndex;

    /**
     * Example: names Amy, Anil, Bob give {"A"=0, "B"=2}; Anil is skipped because "A" is already
     * present. Each name must be non-empty, since substring(0, 1) throws on an empty string, and
     * letters are compared exactly, so "a" and "A" become separate entries.
     */
    private void getIndexList(String[] contactNames) {
        mapIndex = new LinkedHashMap<>();
        for (int i = 0; i < contactNames.length; i++) {
            String contactName = contactNames[i];
            String initial = contactName.substring(0, 1);
            if (mapIndex.get(initial) == null)
                mapIndex.put(initial, i);
        }
    }

    /**
     * Appends one TextView per map key to side_index in map order and never removes earlier views,
     * which is why showReqStatus calls it only while first is 0.
     */
    private void displayIndex() {
        LinearLayout indexLayout = findViewById(R.id.side_index);
        ArrayList<String> indexList = new ArrayList<>(mapIndex.keySet());
        for (String index : indexList) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.side_index_item, null);
            textView.setText(index);
            textView.setTextColor(getResources().getColor(R.color.caldroid_darker_gray));
            textView.setOnClickListener(this);
            indexLayout.addView(textView);
        }
    }

    /**
     * Scrolls the list to the stored position of the tapped letter and echoes the letter in a
     * toast. Only the side index views register this listener.
     */
    @Override
    public void onClick(View v) {
        TextView selectedIndex = (TextView) v;
        listView.setSelection(mapIndex.get(selectedIndex.getText()));
        // show the clicked index on a toast
        Toast.makeText(getApplicationContext(), "" + selectedIndex.getText(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads contacts off the main thread, then continues the chain by requesting invitation
     * statuses. onPreExecute shows the progress overlay and gives StoreContacts a new empty list
     * before the work starts.
     */
    public class getAllContact extends AsyncTask<Void, Void, String> {

        final String TAG = "getAllContact";
        ContactVO contactVO;

        // Empty constructor
        public getAllContact() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            rlProgress.setVisibility(View.VISIBLE);
            StoreContacts = new ArrayList<ContactVO>();
        }

        /**
         * Walks contacts in display-name order and keeps only those whose HAS_PHONE_NUMBER is
         * above 0, querying phone and email rows by contact id for each. Any exception stops the
         * scan, keeping the contacts added so far, and the finally block closes whichever cursors
         * are still open.
         */
        @Override
        protected String doInBackground(Void... params) {
            Cursor cursor = null, pCur = null, emailCursor = null;
            try {

                ContentResolver cr = getContentResolver();
                cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name ASC");
                String photoUri = null;
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        // Read for every row, but used only for contacts that pass the phone check
                        // below.
                        photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            contactVO = new ContactVO();
                            contactVO.setContactName(name);
                            pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            if (pCur.moveToNext()) {
                                // Only the first phone row is used; spaces and plus signs are
                                // removed, so "+1 555 0100" becomes "15550100".
                                String phonenumber = pCur.getString(pCur.getColumnIndex(ContactsContract.
                                        CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("+", "");
                                contactVO.setContactNumber(phonenumber);
                            }
                            pCur.close();
                            emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                            // Each row overwrites the previous value, so a contact with several
                            // emails keeps only the last one.
                            while (emailCursor.moveToNext()) {
                                String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                contactVO.setContactEmailId(email);
                            }
                            emailCursor.close();

                            if (photoUri != null) {
                                System.out.println(Uri.parse(photoUri));
                                try {
                                    // Decodes the full photo on this background thread; a missing
                                    // or unreadable file is logged and the contact is kept without
                                    // an image.
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(GetContactList.this.getContentResolver(),
                                            Uri.parse(photoUri));
                                    contactVO.setContactImage(bitmap);
                                    System.out.println(bitmap);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            StoreContacts.add(contactVO);

                        }
                    }
                    cursor.close();
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (pCur != null && !pCur.isClosed()) pCur.close();
                if (emailCursor != null && !emailCursor.isClosed()) emailCursor.close();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            Log.v("JSON VALUE IS ", "" + s);
            // With no contacts loaded, no status request is sent and showReqStatus never runs.
            if (StoreContacts.size() > 0)
                getReqStatus();
        }
    }

    /**
     * Builds {"contacts":[{name, contact, email, image:""}, ...]} from the static lists into
     * itemArray, then calls sendContact. With an empty alName it only shows a toast. alNo and
     * alEmail need at least as many entries as alName, or get(i) throws.
     */
    public void createJson() {
        if (alName.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < alName.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", alName.get(i));
                    jsonObject.put("contact", alNo.get(i));
                    jsonObject.put("email", alEmail.get(i));
                    jsonObject.put("image", "");
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    rlProgress.setVisibility(View.GONE);
                }
            }
            JSONObject finalObj = new JSONObject();
            try {
                finalObj.put("contacts", jsonArray);
                itemArray = finalObj.toString().trim();
            } catch (JSONException e) {
                e.printStackTrace();
                rlProgress.setVisibility(View.GONE);
            }
            sendContact();
        } else {
            Toast.makeText(getApplicationContext(), "Please select atleast one contact !", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * JSON text written by createJson and read by sendContact; it keeps its previous value if
     * building the outer object fails.
     */
    String itemArray;

    /**
     * Sends itemArray as a URL-encoded query parameter, together with user_id, in a GET request
     * (the body argument is null). Uri.encode already escapes spaces in the JSON, so replaceAll
     * only touches spaces elsewhere in the URL.
     */
    public void sendContact() {

        String url = getApplicationContext().getString(R.string.baseUrl)
                + "add_contacts&contacts=" + Uri.encode(itemArray)
                + "&user_id" +
                "=" + userId;

        rlProgress.setVisibility(View.VISIBLE);
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.cancelAll("GET_DETAIL_URL");

                        try {
                            String code = response.getString("code");
                            String message = response.getString("message");

                            // first is set to 1 before statuses are refreshed, so the refreshed
                            // list does not add a second set of index letters; getReqStatus then
                            // also clears the static selection lists.
                            if (code.equals("200")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                if (StoreContacts.size() > 0) {
                                    first = 1;
                                    getReqStatus();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                rlProgress.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.cancelAll("GET_DETAIL_URL");
                        rlProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        int socketTimeout = 0;//0 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setTag("GET_DETAIL_URL");
        requestQueue.add(jsObjRequest);
        requestQueue.getCache().remove(url);
        requestQueue.getCache().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, name_activity);
        // Reports a screen view named "Image~GetContactList" plus a fixed Action/Share event on
        // every resume, so each return to the screen is counted again.
        mTracker.setScreenName("Image~" + name_activity);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees the activity's visible span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the cat_all menu and swaps the action_call icon for the platform send icon;
        // selecting that item calls createJson.
        getMenuInflater().inflate(R.menu.cat_all, menu);
        MenuItem call = menu.findItem(R.id.action_call);
        call.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_send));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen with no transition animation.
            case android.R.id.home:
                this.finish();
                this.overridePendingTransition(0, 0);
                return true;
            case R.id.action_call:
                createJson();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Called only from Android M on: it loads contacts at once if READ_CONTACTS is held, otherwise
     * asks for it.
     */
    public void EnableRuntimePermission() {
        if (ActivityCompat.checkSelfPermission(GetContactList.this,
                android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches; it is the code used for the
     * READ_CONTACTS request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    private void requestReadPhoneStatePermission() {
        // Both branches make the same request, so no rationale is shown whichever way
        // shouldShowRequestPermissionRationale answers.
        if (ActivityCompat.shouldShowRequestPermissionRationale(GetContactList.this,
                Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(GetContactList.this, new String[]{Manifest.permission.READ_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(GetContactList.this, new String[]{Manifest.permission.READ_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // Anything but exactly one granted result counts as a denial, including the empty
                // array Android returns when the request is interrupted.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPermissionGrantedStuffs();
                } else {
                    permissionDenyDialog("To Access Your Contacts You Need to Allow This Permission!!");
                }
                return;
        }
    }

    @TargetApi(23)
    public void doPermissionGrantedStuffs() {
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            new getAllContact().execute();
            return;
        }
        new getAllContact().execute();
    }

    /**
     * Shows the given text in a dialog that cannot be dismissed by tapping outside. OK opens this
     * app's system details page, where the permission can be enabled. Cancel only closes the
     * dialog, so no contacts are loaded.
     */
    public void permissionDenyDialog(String permission) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GetContactList.this);
        alertDialogBuilder.setTitle("Oye Food");
        alertDialogBuilder.setMessage("" + permission);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                // Added so the settings screen can be started as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
