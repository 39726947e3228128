/*
 * Shows the past orders of the user whose details are saved in preferences, along with a cart
 * summary bar and bottom tab buttons. onCreate reads the stored user id, mobile number, password
 * and token, wires up the views, and calls getOrderHistory if the device is online. The Volley
 * response goes to showOrderHistory, which flattens each date group's orders into orderArray and
 * binds that list to the ListView. A "501" code sends control to getLogin, which logs in again
 * with the stored credentials, saves the new token and repeats the request. The call menu item
 * checks the CALL_PHONE runtime permission before calling on Android M and later.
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomOrderList;
import com.selnemex.oyefood.model.OrderGetterSetter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistory extends AppCompatActivity {
	ListView lvOrderList;
	ArrayList<OrderGetterSetter> orderArray;
	/**
	 * Used as the analytics screen name and log text in onResume.
	 */
	String name_activity = "OrderHistory";
	LinearLayout cartBar;
	Button btMore, btOrder, btCart, btHome;
	TextView badge, itemTotalPrice;
	int userId;
	/**
	 * The getLogin request uses mobile and password. token goes into the order_list URL and is
	 * replaced after a successful re-login.
	 */
	String TAG = "OrderHistory",mobile,password,token;
	TextView tvAd;
	SharedPreferences detailPrefs;
	RequestQueue requestQueue;
	/**
	 * Hold the code and message of the most recent order-history response.
	 */
	String code="",message="";
	RelativeLayout rlProgress,empty_view;
	/**
	 * delay_msg holds "dialog_msg" from a 200 response, and a popup appears only when it is
	 * non-empty. adMessage is the text for the scrolling ad line.
	 */
	String delay_msg,adMessage="";
	private Tracker mTracker;
	/**
	 * This request code goes to requestPermissions for CALL_PHONE and is matched again in
	 * onRequestPermissionsResult.
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Portrait is locked only on versions below Android O.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Errors while inflating the layout are only printed, so the setup below runs against
			// whatever views exist.
			setContentView(R.layout.order_list);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();

		}
		try
		{
			final ActionBar actionBar;

			// If the theme gives no action bar this is null, and the NullPointerException handler
			// at the end skips the rest of setup.
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			try {
				// A font load failure is caught here, so it only affects the title and the rest of
				// setup continues.
				Typeface myFont = Typeface.createFromAsset(getAssets(),
						"calibri.ttf");
				final SpannableStringBuilder sb = new SpannableStringBuilder(
						"Order History");
				// The span runs from 0 to the full length, so the whole title uses the custom
				// font.
				sb.setSpan(new CustomTypefaceSpan("", myFont), 0, sb.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				actionBar.setTitle(sb);

			} catch (Exception rx) {
				rx.printStackTrace();
			}
			MyApplication application = (MyApplication) getApplication();
			mTracker = application.getDefaultTracker();

			detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
			// Missing values default to 0 and "", so a user with no saved mobile number sends "0"
			// as the mobile in getLogin.
			userId = detailPrefs.getInt("userId", 0);
			mobile=String.valueOf(detailPrefs.getLong("mobile", 0));
			password=detailPrefs.getString("password","");
			token = GlobalClass.getToken(getApplicationContext());

			lvOrderList = (ListView) findViewById(R.id.lvOrderList);
			empty_view = (RelativeLayout) findViewById(R.id.empty_view);
			cartBar = (LinearLayout) findViewById(R.id.cartLayout);
			badge = (TextView) findViewById(R.id.badge_notification2);
			itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice);
			btOrder = (Button) findViewById(R.id.orders);
			btCart = (Button) findViewById(R.id.cart);
			btMore = (Button) findViewById(R.id.more);
			btHome = (Button) findViewById(R.id.restaurents);
			tvAd = (TextView) findViewById(R.id.adMsg);
			rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);

			requestQueue=VolleySingleton.getInstance(this).
					getRequestQueue();
			// Clears the shared queue's cache so that no earlier response is replayed for this
			// screen's requests.
			requestQueue.getCache().clear();


			adMessage = GlobalClass.getAdMessage(this);
			tvAd.setText(adMessage);
			tvAd.setSelected(true);
			Typeface cal = Typeface.createFromAsset(getAssets(), "calibri.ttf");
			badge.setTypeface(cal);
			itemTotalPrice.setTypeface(cal);
			tvAd.setTypeface(cal);
			btOrder.setTypeface(cal);
			btCart.setTypeface(cal);
			btMore.setTypeface(cal);
			btHome.setTypeface(cal);


			// Created empty before the request starts, because showOrderHistory appends into it.
			orderArray= new ArrayList<OrderGetterSetter>();

			// When offline, only a toast is shown, the list stays empty and no request is made.
			if (Utils.isConnected(getApplicationContext())) {
				getOrderHistory();
			}
			else
			{
				Toast.makeText(getApplicationContext(),""+getApplicationContext().
						getString(R.string.noConnection),Toast.LENGTH_LONG).show();
			}

			// The cart bar shows only when the stored item count is above zero. Both numbers are
			// cut down to int, so 2.0 items and a 349.5 total display as "2" and "349" after the
			// currency string.
			float badgeval = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
			if(badgeval>0) {
				float totalPrice = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
				cartBar.setVisibility(View.VISIBLE);
				badge.setText(""+(int)badgeval);
				itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs) + " " + (int)totalPrice);
			}
			else
				cartBar.setVisibility(View.GONE);

			lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// showOrderHistory stores dates with a full month name, and this parser
						// still reads them because SimpleDateFormat accepts both short and full
						// month text when parsing. The date is then rewritten as "yyyy-MM-dd".
						DateFormat originalFormat = new SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH);
						DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");

						String datestr = orderArray.get(position).getDate();
						Log.d("Under_orderHistory", "" + datestr);
						// If parsing fails, date stays null and format throws
						// NullPointerException, which the catch below absorbs, so no screen opens.
						Date date = null;
						try {
							date = originalFormat.parse(datestr);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String formattedDate = targetFormat.format(date);

						Intent intent = new Intent(OrderHistory.this, MyOrder.class);
						// MyOrder receives the order id, the reformatted date and the package
						// status of the tapped row.
						intent.putExtra("id", orderArray.get(position).getOrderId());
						intent.putExtra("date", formattedDate);
						intent.putExtra("packageStatus", orderArray.get(position).getPackageStatus());

						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
					}
				}
			});

			cartBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("inHomeDetail","clickedOnCartBar");
					// A stored restaurant id equal to "207" opens MonthViewThali, and any other id
					// opens CartDetail.
					if(GlobalClass.getRestId(OrderHistory.this).equals("207"))
					{
						Intent intent = new Intent(OrderHistory.this, MonthViewThali.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
					else
					{
						Intent intent = new Intent(OrderHistory.this, CartDetail.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				}
			});

			btCart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(OrderHistory.this, CartDetail.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent1);
					overridePendingTransition(0, 0);

					// Each tab event carries the user id in the "&uid" field.
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events")
							.setAction("Pressed button").setLabel("Tab Cart").set("&uid", String.valueOf(userId)).build());
				}
			});

			btOrder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The Orders tab only records an analytics event and starts no activity.
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events")
							.setAction("Pressed button").setLabel("Tab Order").set("&uid", String.valueOf(userId)).build());

				}
			});

			btMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderHistory.this, MoreActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					overridePendingTransition(0, 0);

					mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events")
							.setAction("Pressed button").setLabel("Tab More").set("&uid", String.valueOf(userId)).build());
				}
			});

			btHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderHistory.this, DashboardNew.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					// Home finishes this screen after starting the dashboard, while Cart and More
					// leave it on the back stack.
					finish();
					overridePendingTransition(0, 0);

					mTracker.send(new HitBuilders.EventBuilder().setCategory("Click Events")
							.setAction("Pressed button").setLabel("Tab Home").set("&uid", String.valueOf(userId)).build());
				}
			});

		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception rx) {
			rx.printStackTrace();
		}



	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getOrderHistory()
	{
		// The query parameters are appended directly to the baseUrl string, and only spaces are
		// encoded below.
		String url=getApplicationContext().getString(R.string.baseUrl)+"order_list&token="+token+"&user_id="+userId;
		// The progress overlay stays up until showOrderHistory handles the reply. On a 501 reply
		// it remains visible while getLogin runs.
		rlProgress.setVisibility(View.VISIBLE);
		url = url.replaceAll(" ", "%20");
		// The token is left out of the log
		Log.d("ORDER_HISTORY_URL","order_list&user_id=" + userId);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
				(url, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								// Cancels any other pending request with this tag so only one
								// order-history load is handled.
								requestQueue.cancelAll("ORDER_HISTORY_URL");
								showOrderHistory(response);
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Log.d("onError", " network error");
						requestQueue.cancelAll("ORDER_HISTORY_URL");
						rlProgress.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
					}
				});

		// Zero initial timeout and zero retries, so a failed attempt goes straight to the error
		// listener.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag("ORDER_HISTORY_URL");
		requestQueue.add(jsonObjectRequest);
		// With setShouldCache(false), and this entry and the whole cache cleared, the next load
		// always goes to the network.
		requestQueue.getCache().remove(url);
		requestQueue.getCache().clear();

	}

	private void showOrderHistory(JSONObject response) {

		// Server dates come with a time of day. They are redisplayed as day, full English month
		// name and year, with the time dropped.
		DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
		DateFormat targetFormat = new SimpleDateFormat("dd MMMM yyyy", java.util.Locale.ENGLISH);
		String orderId,restaurantId,restaurantName,totalPrice,finalTotalPrice,cartCount;
		try {
			// Both keys are required, and a missing one throws JSONException, which only hides the
			// progress overlay.
			code=response.getString("code");
			message=response.getString("message");

			// The code selects the branch: "200" fills the list, "501" re-authenticates, "400"
			// shows the empty view, and anything else toasts the server message.
			if(code.equals("200")) {
				rlProgress.setVisibility(View.GONE);
				// "dialog_msg" must be present on a 200 reply, or the JSONException skips binding
				// the list.
				delay_msg = response.getString("dialog_msg");

				JSONArray arrayResults = response.getJSONArray("Results");
				// Each "Results" entry is a date group holding an "orders" array. Every order in a
				// group gets that group's date, so two orders on one day become two rows with the
				// same date.
				for (int i = 0; i < arrayResults.length(); i++) {
					JSONObject objectResults = arrayResults.getJSONObject(i);
					String date = objectResults.getString("date");
					Date date_ = null;
					try {
						date_ = originalFormat.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String formattedDate = targetFormat.format(date_);

					JSONArray arrayOrders = objectResults.getJSONArray("orders");

					for (int j = 0; j < arrayOrders.length(); j++) {
						JSONObject objectOrders = arrayOrders.getJSONObject(j);
						orderId = objectOrders.getString("orderid");
                        String order_ref_no = objectOrders.getString("order_ref_no");
						restaurantId = objectOrders.getString("restaurant_id");
						restaurantName = objectOrders.getString("restaurant_name");
						totalPrice = objectOrders.getString("total_price");
						finalTotalPrice = objectOrders.getString("final_total_price");
						cartCount = objectOrders.getString("cart_count");
						String cart_status = objectOrders.getString("cart_status");

                        String package_status = objectOrders.getString("package_status");

						OrderGetterSetter og = new OrderGetterSetter(formattedDate, orderId,order_ref_no, restaurantId, restaurantName, totalPrice, finalTotalPrice, cartCount,cart_status, package_status);
						// Appends to the list created in onCreate, which is not cleared first.
						orderArray.add(og);
					}
				}

				empty_view.setVisibility(View.GONE);
				lvOrderList.setVisibility(View.VISIBLE);

				if(!delay_msg.equals(""))
				{
					delayMsgDialog(delay_msg);
				}

				// A fresh adapter is built over the whole list each time a 200 reply arrives.
				CustomOrderList customOrderList = new CustomOrderList(this, orderArray);
				lvOrderList.setAdapter(customOrderList);
			}
			else if(code.equals("501"))
			{
				// The progress overlay is not hidden here; getLogin's failure paths or the
				// repeated request handle it.
				getLogin();
			}
			else if(code.equals("400"))
			{
				rlProgress.setVisibility(View.GONE);
				lvOrderList.setVisibility(View.GONE);
				empty_view.setVisibility(View.VISIBLE);
			}
			else
			{
				rlProgress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			rlProgress.setVisibility(View.GONE);
			e.printStackTrace();
		}


	}

	/**
	 * Reuses the custome_change_cart layout as a single-button notice. The No button is hidden,
	 * Yes is relabelled "OK", and the dialog can be closed only through that button.
	 */
	public void delayMsgDialog(String message)
	{
		try {
			final Dialog dialog = new Dialog(OrderHistory.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custome_change_cart);
			dialog.setCancelable(false);

			TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
			Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
			Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

			textChange.setText(""+message);
			btnYes.setText("OK");
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();

				}
			});

			btnNo.setVisibility(View.GONE);
			// A weight of 1.0 with MATCH_PARENT width makes the lone OK button span the dialog
			// row.
			btnYes.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
			dialog.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in again with the stored mobile and password in the query string. On code "200" it
	 * saves the returned token and restarts the order-history load.
	 */
	void getLogin()
	{
		String url=getApplicationContext().getString(R.string.baseUrl)+"login_new&mobile="+mobile+"&password="+password;

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
				(url, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								try {
									String code = response.getString("code");
									Log.d("getLogin","code: " + code);
									String message = response.getString("message");
									Log.d("getLogin","message: " + message);

									if(code.equals("200")) {
										token = response.getString("token");
										// The token is updated both in the field that
										// getOrderHistory reads and in shared storage through
										// GlobalClass.
										GlobalClass.putToken(token, getApplicationContext());
										requestQueue.cancelAll("getLogin");
										getOrderHistory();
									}
									else {
										// A non-200 login ends the attempt: the overlay is hidden
										// and the server message is shown.
										rlProgress.setVisibility(View.GONE);
										Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
						Toast.makeText(getApplicationContext(), ""+getApplicationContext().
								getString(R.string.noConnection), Toast.LENGTH_LONG).show();
					}
				});

		// No retry policy is set here, so Volley's default applies, unlike the order-list request.
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag("getLogin");
		requestQueue.add(jsonObjectRequest);
		requestQueue.getCache().remove(url);
		requestQueue.getCache().clear();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the stored cart count and total on every resume, so coming back from another
		// screen shows current values.
		float badgeval = GlobalClass.loadSharedPreferencesBadgeVal(getApplicationContext());
		if(badgeval>0) {
			float totalPrice = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
			cartBar.setVisibility(View.VISIBLE);
			badge.setText("" + (int) badgeval);
			itemTotalPrice.setText(getApplicationContext().getString(R.string.Rs)+" " + (int) totalPrice);
		}
		else
			cartBar.setVisibility(View.GONE);

		Log.i(TAG, name_activity);

		// The screen name becomes "Image~OrderHistory" before the screen-view hit is sent.
		mTracker.setScreenName("Image~" + name_activity);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction("Share")
				.build());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Activity start and stop are reported in pairs so analytics can track the session.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.cat_all, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id)
		{
			// Closes the screen with the R.anim.stay exit animation instead of the default one.
			case android.R.id.home:
				finish();
				overridePendingTransition(0, R.anim.stay);
				return true;

			case R.id.action_call:

				// Below Android M, CALL_PHONE needs no runtime grant, so the call starts directly.
				// From M onward it goes through CallUser's permission check.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					GlobalClass.helpCall(OrderHistory.this);

				} else {
					CallUser();
				}
				overridePendingTransition(0, 0);
				return true;

			default:
				return super.onOptionsItemSelected(item);

		}
	}

	public void CallUser()
	{
		// Check whether the permission is already granted or not.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

			requestReadPhoneStatePermission();

		} else {
			doPermissionGrantedStuffs();

		}

	}

	/**
	 * Both branches send the same permission request, so the dialog appears whether or not a
	 * rationale is suggested.
	 */
	private void requestReadPhoneStatePermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.CALL_PHONE)) {

			//re-request
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CALL_PHONE},
					MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

		}  else{

			// CALL_PHONE permission has not been granted yet. Request it directly.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
					MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE)
		{
			// A single permission is requested, so exactly one result is expected. An empty
			// result, as when the request is interrupted, also leads to the deny dialog.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				doPermissionGrantedStuffs();
			} else {
				permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void doPermissionGrantedStuffs() {
		// Both the denied branch and the normal path call GlobalClass.helpCall, so the permission
		// check does not change the outcome.
		if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			GlobalClass.helpCall(OrderHistory.this);
			return;
		}

		GlobalClass.helpCall(OrderHistory.this);

	}

	/**
	 * The OK button opens this app's system details page, built from its package name, where the
	 * user can grant the permission. Cancel only closes the dialog.
	 */
	public void permissionDenyDialog(String message)
	{
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(OrderHistory.this);
		builder.setTitle("Oye Food");
		builder.setMessage(""+message);
		builder.setCancelable(false);
		builder.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", getPackageName(), null));
						// FLAG_ACTIVITY_NEW_TASK starts the settings page as its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(
				"Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

					}});
		builder.show();
	}
	@Override
	public void onBackPressed() {

		// The super call already finishes the activity. The following finish keeps the exit using
		// R.anim.stay.
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.stay);
	}
}
