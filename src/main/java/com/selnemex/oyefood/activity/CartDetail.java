/*
 * Shows the stored cart and lets the user pick an address and a delivery type, then places the
 * order through a chain of asynchronous network steps. onCreate loads the cart items, ids and
 * total from GlobalClass preferences and wires the buttons. The checkout click checks the inputs
 * and calls getDistance. getDistance's response stores a whole-kilometre distance in alKm and
 * calls createJson. createJson builds itemArray and calls proceed. proceed's response opens the
 * review screen or the OTP screen, or calls getLogin, which refreshes the token and calls proceed
 * again. comment, farmStatus, alKm and alResId are set by the click and read later in the chain,
 * so that order must hold.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomCartItems;
import com.selnemex.oyefood.model.CartItem;
import com.selnemex.oyefood.model.Restaurent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartDetail extends AppCompatActivity {
	Button btCart, btOrder, btMore, btHome, btCheckOut;
	/**
	 * Mutable state shared across the asynchronous checkout chain. For example, comment is set in
	 * the checkout click and read in proceed, and code and message hold the fields of the last
	 * checkout response.
	 */
	String CoreId, postCode, delay_msg, fullAddress, jsonString, message = "", deviceIMEI, code = "", macAddress, orderRef;
	String mobile, password, memStatus, comment, finalAmount, walletAmount, finalDiscount, couponDiscount, orderComment;
	/**
	 * Nothing in this class assigns these. The checkout click passes restLat and restLng to
	 * Double.parseDouble, so a null or non-numeric value throws and lands in the click's catch
	 * block. addressId and delType are appended to the checkout URL as they stand, so a null
	 * becomes the text "null".
	 */
	static String restLat, restLng, delType, addressId;
	RequestQueue requestQueue;
	private Tracker mTracker;
	String you_save_stmt, actual_tprice, you_save, otpMobNote, ipAddress, farmStatus;
	/**
	 * Assigned in onCreateOptionsMenu, so code outside this instance can reach the action bar
	 * menu. It always points at the most recently inflated menu.
	 */
	public static Menu menu;
	ListView lvCartItems;
	/**
	 * Static view references always point at the views of the most recently created instance of
	 * this activity.
	 */
	static TextView tvDel;
	public static TextView tvAddress;
	TextView tvSelectAdd, tvAd;
	EditText tvComment;
	SharedPreferences detailPrefs;
	int userId;
	RelativeLayout rlProgress;
	LinearLayout tvSelDel;
	public static RelativeLayout empty_view;
	public static TextView tvTotalPrice;
	public static ScrollView fullView;
	/**
	 * Starts as the token stored by GlobalClass. getLogin replaces it after a 501 response so that
	 * the repeated proceed call sends the new token.
	 */
	String token = "";
	String couponCode = "";
	String name_activity = "CartDetail";
	String TAG = "CartDetail";
	String adMessage = "";
	/**
	 * Loaded from preferences in onCreate and reloaded on each checkout click. The empty-cart
	 * dialog clears it in place before saving it.
	 */
	ArrayList<CartItem> alCartItem;
	ArrayList<Restaurent> alRest;
	/**
	 * alId decides whether the empty-cart menu item shows. alKm and alResId are rebuilt on every
	 * checkout click, and createJson pairs them by index.
	 */
	ArrayList<String> alId, alKm, alResId;

	/**
	 * onRequestPermissionsResult switches on these two request codes. 999 tags the
	 * READ_PHONE_STATE request made in onCreate. 0 tags the CALL_PHONE request made in
	 * requestReadPhoneStatePermission.
	 */
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

	/**
	 * Compared with 23 in the call menu, to choose between calling directly and going through the
	 * runtime permission check.
	 */
	int version = Build.VERSION.SDK_INT;
	String itemArray;
	/**
	 * Stays null if GlobalClass.getRestLatLng throws in onCreate. The checkout click then fails
	 * when it reads the latitude and falls into its catch block.
	 */
	LatLng restlatlng;

	private TelephonyManager mTelephonyManager;

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Portrait is locked only below API 26. The try keeps a RuntimeException from
			// setRequestedOrientation from stopping onCreate.
			if (Build.VERSION.SDK_INT < 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.cart_detail);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		try {
			// Sets the action bar title in the bundled font through a span. If the font fails to
			// load, the default title stays.
			Typeface Pfb = Typeface.createFromAsset(getAssets(), "calibri.ttf");
			SpannableStringBuilder SS = new SpannableStringBuilder("Cart Detail");
			SS.setSpan(new CustomTypefaceSpan("", Pfb), 0, SS.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			actionBar.setTitle(SS);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();

		// Mode 0 is MODE_PRIVATE. mobile is stored as a long, so a missing value becomes the text
		// "0". mobile and password are later sent by getLogin.
		detailPrefs = getSharedPreferences("UserDetails", 0);
		userId = detailPrefs.getInt("userId", 0);
		mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
		password = detailPrefs.getString("password", "");

		token = GlobalClass.getToken(CartDetail.this);

		btOrder = findViewById(R.id.orders);
		btCart = findViewById(R.id.cart);
		btMore = findViewById(R.id.more);
		btHome = findViewById(R.id.restaurents);
		lvCartItems = findViewById(R.id.lvCartItems);
		tvTotalPrice = findViewById(R.id.tvTotalPrice);
		tvSelectAdd = findViewById(R.id.tvSelectAdd);
		tvAddress = findViewById(R.id.tvAddress);
		tvComment = findViewById(R.id.tvComment);
		tvSelDel = findViewById(R.id.tvSelDel);
		tvDel = findViewById(R.id.tvDel);
		btCheckOut = findViewById(R.id.btCheckOut);
		tvAd = findViewById(R.id.adMsg);
		rlProgress = findViewById(R.id.rlProgress);

		requestQueue = VolleySingleton.getInstance(CartDetail.this).getRequestQueue();

		// Empties the shared Volley queue's cache before this screen makes any request. Each
		// request below also disables caching and clears the cache again after it is queued.
		requestQueue.getCache().clear();


		empty_view = findViewById(R.id.empty_view);
		fullView = findViewById(R.id.full_view);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"calibri.ttf");

		tvAd.setTypeface(font);
		btCheckOut.setTypeface(font);
		tvTotalPrice.setTypeface(font);
		tvDel.setTypeface(font);
		tvSelectAdd.setTypeface(font);
		tvAddress.setTypeface(font);
		tvComment.setTypeface(font);
		btMore.setTypeface(font);
		btOrder.setTypeface(font);
		btCart.setTypeface(font);
		btHome.setTypeface(font);

		alCartItem = GlobalClass.loadSharedPreferencesCartList(getApplicationContext());
		alId = GlobalClass.loadSharedPreferencesCartIdList(getApplicationContext());
		CoreId = GlobalClass.getCoreId(CartDetail.this);
		memStatus = GlobalClass.getMemberStatus(CartDetail.this);

		//global variable for total price

		invalidateOptionsMenu();
		// The stored total decides which layout shows. The cast truncates it, so 249.75 is shown
		// as "Subtotal : Rs 249", with the currency taken from the string resource.
		float totamt = GlobalClass.loadSharedPreferencesTotalPrice(getApplicationContext());
		if (totamt > 0) {
			empty_view.setVisibility(View.GONE);
			fullView.setVisibility(View.VISIBLE);
			tvTotalPrice.setText("Subtotal : " + getApplicationContext().getString(R.string.Rs) + " " + (int) totamt);
		} else {
			fullView.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		}
		adMessage = GlobalClass.getAdMessage(CartDetail.this);
		tvAd.setText(adMessage);
		tvAd.setSelected(true);

		CustomCartItems adapter = new CustomCartItems(CartDetail.this, lvCartItems);
		lvCartItems.setAdapter(adapter);
		// Gives the list the full height of all its rows, so every row lays out inside the
		// enclosing ScrollView instead of the list scrolling by itself.
		GlobalClass.setListViewHeightBasedOnChildren(lvCartItems);

		tvSelectAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CartDetail.this, SelectAddress.class);
				startActivity(it);
				overridePendingTransition(0, 0);
			}
		});

		lvCartItems.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				((SwipeLayout) lvCartItems.getChildAt(position - lvCartItems.getFirstVisiblePosition())).open(
						true);
			}
		});
		// Returning false leaves the ListView's own touch handling and the item listeners in
		// effect.
		lvCartItems.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		lvCartItems.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
										   View view, int position, long id) {
				// Returning true consumes the long press, so it does not go on to be handled as a
				// click.
				return true;
			}
		});
		lvCartItems.setOnScrollListener(new ListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.e("ListView", "onScrollStateChanged");
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		lvCartItems.setOnItemSelectedListener(new ListView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.e("ListView", "onItemSelected:" + position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.e("ListView", "onNothingSelected:");
			}
		});
		lvCartItems.setScrollContainer(false);

		tvSelDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CartDetail.this, DeliveryTypes.class);
				it.putExtra("from", "cartDetail");
				startActivity(it);
				overridePendingTransition(0, 0);
			}
		});

		// get rest lat lang
		try {
			restlatlng = GlobalClass.getRestLatLng(getApplicationContext());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		btCheckOut.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				try {
					// Inputs are checked by the text shown in the views, address first and then
					// delivery type. Only the first missing one is reported.
					if (tvAddress.getText().toString().trim().isEmpty()) {

						Toast.makeText(getApplicationContext(), "Please!!! Select an Address", Toast.LENGTH_LONG).show();

					} else if (tvDel.getText().toString().trim().isEmpty()) {
						Toast.makeText(getApplicationContext(), "Please!!! Select Delivery Type", Toast.LENGTH_LONG).show();
					} else {

						// Newlines become spaces before proceed URL-encodes the comment into the
						// query string.
						comment = tvComment.getText().toString().trim().replaceAll("\n", " ");

						rlProgress.setVisibility(View.VISIBLE);
						double final_lat1 = Double.parseDouble(restLat);
						double final_lon1 = Double.parseDouble(restLng);

						// km calculation
						alCartItem = GlobalClass.loadSharedPreferencesCartList(CartDetail.this);

						alKm = new ArrayList<String>();
						alResId = new ArrayList<String>();

						// Only the first item's restaurant id is used, so alResId holds one entry
						// to pair with the single distance added to alKm. An empty cart throws
						// IndexOutOfBoundsException here, and the catch below handles it.
						String aId = alCartItem.get(0).getCartRestId();
						alResId.add(aId);

						// farmStatus is "1" only for this one restaurant id and is sent as the
						// farm_status parameter.
						if (aId.equals("223")) {
							farmStatus = "1";
						} else {
							farmStatus = "0";
						}


						// Converting through String.valueOf and back gives the same double value.
						double lat3 = Double.parseDouble(String.valueOf(restlatlng.latitude));
						double lon3 = Double.parseDouble(String.valueOf(restlatlng.longitude));

						// Check whether lat/long of restaurant.
						if (lat3 != 0 && lon3 != 0) {
							if (Utils.isConnected(getApplicationContext())) {
								Log.d("LATLONG_DISTANCE ", "user addr " + final_lat1 + " " + final_lon1 + "  \n Rest Addr  " + lat3 + " " + lon3);
								getDistance(final_lat1, final_lon1, lat3, lon3);
							} else {
								Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
							}
						} else {
							Log.d("LATLONG_DISTANCE ", "rest latlon not found ");
						}
					}

					// This analytics hit is sent after validation whether it passed or not. It is
					// skipped only when an exception jumps to the catch block.
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Click Events")
							.setAction("Pressed button")
							.setLabel("Proceed To Checkout")
							.set("&uid", String.valueOf(userId))
							.build());
				} catch (Exception exp) {
					// Any exception in the checkout path ends here: the spinner is hidden and the
					// user is asked to retry.
					rlProgress.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Unable to proceed, please try again", Toast.LENGTH_LONG).show();
					Log.d("Under_Exception", "cartDetail " + exp.getMessage());
					exp.printStackTrace();
				}
			}

		});

		// The cart tab does nothing, because this screen is already the cart.
		btCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});

		btOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


					Intent it = new Intent(CartDetail.this, OrderHistory.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(it);
					overridePendingTransition(0, 0);

					//analytics button of order history
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Click Events")
							.setAction("Pressed button")
							.setLabel("Tab Order")
							.set("&uid", String.valueOf(userId))
							.build());

			}
		});

		btMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CartDetail.this, MoreActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(it);
				overridePendingTransition(0, 0);

				//analytics button of more
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Click Events")
						.setAction("Pressed button")
						.setLabel("Tab More")
						.set("&uid", String.valueOf(userId))
						.build());

			}
		});

		btHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


					Intent it = new Intent(CartDetail.this, DashboardNew.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(it);
					// The home tab finishes this activity, unlike the order and more tabs, which
					// leave it on the back stack.
					finish();
					overridePendingTransition(0, 0);

					//analytics button of home
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Click Events")
							.setAction("Pressed button")
							.setLabel("Tab Home")
							.set("&uid", String.valueOf(userId))
							.build());

			}

		});


		//methods calling for device imei permissions
		{
			// Uses the API 23 Activity.requestPermissions, which matches the @RequiresApi on
			// onCreate. If permission is already granted, the IMEI is read at once; otherwise it
			// is read in onRequestPermissionsResult after a grant.
			if (ActivityCompat.checkSelfPermission(CartDetail.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
			} else {
				getDeviceImei();
			}
		}

	}

	/**
	 * Checks the permission again, so when it is denied deviceIMEI stays null. proceed then
	 * appends it as the text "null".
	 */
	@SuppressLint("MissingPermission")
	private void getDeviceImei() {
		mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		deviceIMEI = mTelephonyManager.getDeviceId();
		Log.d("msg", "DeviceImei " + deviceIMEI);
	}

	private void requestFocus(View view) {
		// Forces the soft keyboard to show only when the view actually took focus.
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	public void getDistance(double latitude, double longitude, double lat3, double lon3) {
		final String[] distance = new String[1];
		final String disUrl;
		// Builds a directions request from the origin coordinates to the restaurant coordinates,
		// with the host taken from the mapsUrl resource and metric units.
		disUrl = getString(R.string.mapsUrl) + "/maps/api/directions/json?origin=" + latitude + "," + longitude + "&destination=" + lat3 + "," + lon3 + "&sensor=false&units=metric&key=" + getString(R.string.google_api_key);

		// Relaxes StrictMode for the calling thread by allowing every operation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		final JsonObjectRequest jsonOblect = new JsonObjectRequest(disUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jo) {
				try {
					Log.d("CartDetail", "DistanceUrl : " + disUrl);
					// Cancels any other queued request tagged "disUrl" once a response arrives.
					requestQueue.cancelAll("disUrl");
					JSONArray routes = jo.getJSONArray("routes");
					JSONObject routes_ob = routes.getJSONObject(0);
					JSONArray legs = routes_ob.getJSONArray("legs");
					JSONObject legs_ob = legs.getJSONObject(0);
					JSONObject distance_ob = legs_ob.getJSONObject("distance");
					// Reads the distance text of the first leg of the first route. "km" is removed
					// first, so only metre values still contain "m". For example, "3.4 km" becomes
					// "3.4", and "850 m" becomes 850 / 1000 = "0.85".
					distance[0] = distance_ob.get("text").toString();
					distance[0] = distance[0].replace("km", "").trim();

					if (distance[0].contains("m")) {
						distance[0] = distance[0].replace("m", "").trim();
						float kmInMtr = Float.parseFloat(distance[0]);
						kmInMtr = kmInMtr / 1000;
						distance[0] = String.valueOf(kmInMtr);
					}

					Log.i("address_in_aquery", "distance is: " + distance[0]);

					int km = 0;

					// A text that fails to parse is retried with commas turned into dots, so "1,2"
					// parses as 1.2.
					try {
						km = (int) Float.parseFloat(distance[0]);
					} catch (NumberFormatException nfe) {
						distance[0] = distance[0].replace(",", ".");
						km = (int) Float.parseFloat(distance[0]);
					}
					// Round up the value.
					if (km < Float.parseFloat(distance[0])) {
						km++;
					}

					// One distance is added per successful response. createJson, and from it
					// proceed, run inside this response callback.
					alKm.add(String.valueOf(km));
					createJson();

				} catch (JSONException e) {
					// A response without the expected routes or legs structure only hides the
					// spinner and does not reach createJson.
					rlProgress.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				requestQueue.cancelAll("disUrl");
				rlProgress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
			}
		});
		// Zero initial timeout and zero retries, so a failed request goes straight to the error
		// listener with no second attempt.
		jsonOblect.setRetryPolicy(new DefaultRetryPolicy(
				0,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonOblect.setShouldCache(false);
		jsonOblect.setTag("disUrl");
		requestQueue.add(jsonOblect);
		requestQueue.getCache().remove(disUrl);
		requestQueue.getCache().clear();


	}


	/**
	 * Produces
	 * {"restaurant_orders":[{"res_id","km","items":[{"cart_id","cart_quantity","cart_price"}]}]}
	 * with one order entry per alKm index, each listing every cart item. The result goes into
	 * itemArray, and proceed is then called.
	 */
	public void createJson() {
		try {
			JSONArray mainJsonArr = new JSONArray();
			for (int i = 0; i < alKm.size(); i++) {
				JSONObject joMain = new JSONObject();
				JSONArray items = new JSONArray();
				for (int j = 0; j < alCartItem.size(); j++) {
					JSONObject item = new JSONObject();

					try {
						item.put("cart_id", alCartItem.get(j).getCartId());
						item.put("cart_quantity", alCartItem.get(j).getCartQuantity());
						// A positive discounted price is used instead of the regular price, and
						// the line price is truncated to an int. For example, 120.5 × 2 gives
						// "241". A non-numeric price throws NumberFormatException, which reaches
						// the outer catch, so proceed is never called.
						if (Float.parseFloat(alCartItem.get(j).getCartDiscPrice()) > 0) {
							item.put("cart_price", String.valueOf((int) (Float.parseFloat(alCartItem.get(j).getCartDiscPrice()) * Float.parseFloat(alCartItem.get(j).getCartQuantity()))));
						} else {
							item.put("cart_price", String.valueOf((int) (Float.parseFloat(alCartItem.get(j).getCartPrice()) * Float.parseFloat(alCartItem.get(j).getCartQuantity()))));
						}
						items.put(item);
					} catch (JSONException e) {
						e.printStackTrace();
						rlProgress.setVisibility(View.GONE);
					}
				}

				try {
					joMain.put("res_id", alResId.get(i));
					joMain.put("km", alKm.get(i));
					joMain.put("items", items);
					mainJsonArr.put(joMain);
				} catch (JSONException e) {
					e.printStackTrace();
					rlProgress.setVisibility(View.GONE);
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}

			JSONObject JO1 = new JSONObject();

			try {
				JO1.put("restaurant_orders", mainJsonArr);
				itemArray = JO1.toString().trim();
				Log.d("CreatedJson:", "itemArray: " + itemArray);
				// Called only after itemArray is fully built, because proceed reads it.
				proceed();
			} catch (JSONException e) {
				e.printStackTrace();
				rlProgress.setVisibility(View.GONE);
			}

		} catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Sends the whole checkout as query parameters on one GET request. Only comment is
	 * URL-encoded. itemArray and the device fields go in raw, apart from the space replacement
	 * below.
	 */
	private void proceed() {
		if (Build.VERSION.SDK_INT < 23) {
			// The MAC address source depends on the API level, with 23 as the dividing line.
			macAddress = GlobalClass.getMacAddressBelowMarshmallow(getApplicationContext());
		} else {
			macAddress = GlobalClass.getMacAddrAboveMarshmallow();
		}
		String proceedURL = getApplicationContext().getString(R.string.baseUrl) + "proceed_to_checkout&comment=" + Uri.encode(comment) + "&token=" + token + "&user_id=" + userId + "&address_id=" + addressId + "&delivery_type=" + delType + "&coupon_code=" + couponCode + "&items=" + itemArray + "&farm_status=" + farmStatus + "&local_ipaddress=" + GlobalClass.getPublicIpAddr() + "&device_mac_address=" + macAddress + "&device_imei=" + deviceIMEI + "&device_modal=" + Build.MODEL + "&device_make=" + GlobalClass.getDeviceName() + "&android_os_version=" + GlobalClass.getAndroidOSNm() + "(" + Build.VERSION.RELEASE + ")";
		rlProgress.setVisibility(View.VISIBLE);
		// Replaces every space in the full URL with %20, including spaces in the JSON, the device
		// model and the OS name.
		String proceedCheckout = proceedURL.replaceAll(" ", "%20");
		// The token is masked before the URL is logged.
		Log.d("PROCEED_URL", "" + proceedCheckout.replace("&token=" + token, "&token=***"));
		JsonObjectRequest jsonObject = new JsonObjectRequest(proceedCheckout, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jo) {
				try {
					requestQueue.cancelAll("PROCEED_URL");
					code = jo.getString("code");
					message = jo.getString("message");

					// Response codes: 200 opens the order review, 400 shows the server message,
					// 501 logs in again and retries, and 500 opens OTP verification. For 501 the
					// spinner stays visible while getLogin runs.
					if (code.equals("200")) {
						rlProgress.setVisibility(View.GONE);
						delay_msg = jo.getString("dialog_msg");
						finalAmount = jo.getString("final_amount_paid");
						walletAmount = jo.getString("wallet_amount");
						finalDiscount = jo.getString("final_discount");
						couponDiscount = jo.getString("coupon_discount");
						orderComment = jo.getString("order_comment");
						orderRef = jo.getString("order_refno");
						actual_tprice = jo.getString("actual_tprice");
						you_save = jo.getString("you_save");
						you_save_stmt = jo.getString("you_save_stmt");

						// Each pass overwrites postCode and fullAddress, so both come from the
						// last element of the address array.
						JSONArray addr = jo.getJSONArray("address");
						for (int i = 0; i < addr.length(); i++) {
							JSONObject address = addr.getJSONObject(i);
							address.getString("address_id");
							String companyNm = address.getString("company");
							String houseNo = address.getString("house_no");
							String aptNm = address.getString("apartment");
							String roadNm = address.getString("road_no");
							String locNm = address.getString("locality");
							String postC = address.getString("postcode");
							postCode = postC;
							String cityNm = address.getString("city");
							String freeAd = address.getString("address");
							// The fields are joined with ", " in a fixed order, so the result
							// reads like "company, house, apartment, road, locality, postcode,
							// city, free text".
							fullAddress = companyNm + ", " + houseNo + ", " + aptNm + ", " + roadNm + ", " + locNm + ", " + postCode + ", " + cityNm + ", " + freeAd;
						}
						JSONArray data = jo.getJSONArray("Results");
						jsonString = data.toString();
						// The review screen receives the server totals, the address and the raw
						// Results array as string extras. This activity stays on the back stack.
						Intent it = new Intent(CartDetail.this, OrderReview.class);
						it.putExtra("finalAmount", finalAmount);
						it.putExtra("actualPrice", actual_tprice);
						it.putExtra("youSave", you_save);
						it.putExtra("walletAmount", walletAmount);
						it.putExtra("finalDiscount", finalDiscount);
						it.putExtra("couponDiscount", couponDiscount);
						it.putExtra("orderComment", orderComment);
						it.putExtra("fullAddress", fullAddress);
						it.putExtra("you_save_stmt", you_save_stmt);
						it.putExtra("order_refno", orderRef);
						it.putExtra("postCode", postCode);
						it.putExtra("jsonString", jsonString);
						it.putExtra("delay_msg", delay_msg);
						it.putExtra("from", "CartDetail");
						it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(it);
						overridePendingTransition(0, R.anim.stay);
					} else if (code.equals("400")) {
						rlProgress.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
					} else if (code.equals("501")) {
						// Flag 1 makes getLogin call proceed again once a new token is saved.
						getLogin(1);
					} else if (code.equals("500")) {
						rlProgress.setVisibility(View.GONE);
						// The OTP screen receives the whole response as a JSON string. This
						// activity is finished, so going back does not return to the cart.
						otpMobNote = jo.getString("otp_note");
						Intent in = new Intent(CartDetail.this, CheckOutOtp.class);
						in.putExtra("mobile", "" + otpMobNote);
						in.putExtra("password", password);
						in.putExtra("userId", "" + userId);
						in.putExtra("flag", 4);
						in.putExtra("from", "CartDetail");
						in.putExtra("jo", jo.toString());
						in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(in);
						finish();
						overridePendingTransition(0, 0);
					}

				} catch (JSONException e) {
					rlProgress.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				requestQueue.cancelAll("PROCEED_URL");
				rlProgress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
			}
		});
		jsonObject.setRetryPolicy(new DefaultRetryPolicy(
				0,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObject.setShouldCache(false);
		jsonObject.setTag("PROCEED_URL");
		requestQueue.add(jsonObject);
		requestQueue.getCache().remove(proceedCheckout);
		requestQueue.getCache().clear();
	}

	/**
	 * Logs in again with the stored mobile and password to get a new token. On code 200 it saves
	 * the token through GlobalClass and, when flag is nonzero, reruns proceed with it. Any other
	 * code shows the server message. No retry policy is set here, so Volley's default applies.
	 */
	void getLogin(final int flag) {


		String GET_URL = getApplicationContext().getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;

		JsonObjectRequest jsonOblect = new JsonObjectRequest(GET_URL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jo) {
				try {

					String errcode = jo.getString("code");
					String loginMsg = jo.getString("message");
					if (errcode.equals("200")) {
						token = jo.getString("token");
						GlobalClass.putToken(token, getApplicationContext());
						requestQueue.cancelAll("getLogin");
						if (flag != 0) {
							proceed();
						}
					} else {
						rlProgress.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "" + loginMsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					rlProgress.setVisibility(View.GONE);
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				rlProgress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
			}
		});
		jsonOblect.setShouldCache(false);
		jsonOblect.setTag("getLogin");
		requestQueue.add(jsonOblect);
		requestQueue.getCache().remove(GET_URL);
		requestQueue.getCache().clear();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate this data into the ActionBar if it is present and set this menu with menu variable.
		getMenuInflater().inflate(R.menu.cart_menu, menu);

		// Keeps the inflated menu in the static field so code outside this instance can change it.
		CartDetail.menu = menu;

		// The empty-cart item shows only when stored cart ids exist. invalidateOptionsMenu in
		// onCreate and after emptying reruns this check.
		if (alId.size() > 0) {
			menu.findItem(R.id.emptyCart).setVisible(true);
		} else {
			menu.findItem(R.id.emptyCart).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(0, R.anim.stay);
				break;
			// Goes back to the dashboard. When the cart is not empty, it passes the first item's
			// restaurant and the menu core id so more items can be added from that restaurant.
			case R.id.add_menu:

				alCartItem = GlobalClass.loadSharedPreferencesCartList(CartDetail.this);
				CoreId = GlobalClass.getMenuCoreId(CartDetail.this);
				Intent it = new Intent(CartDetail.this, DashboardNew.class);

				if (alCartItem.size() > 0) {
					it.putExtra("restId", alCartItem.get(0).getCartRestId());
					it.putExtra("homeDetail", 1);
					it.putExtra("CoreId", CoreId);
				}
				it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(it);
				overridePendingTransition(0, 0);
				break;
			case R.id.call_menu:
				// Below API 23 there is no runtime permission check, so the call starts directly.
				if (version < 23) {
					GlobalClass.helpCall(CartDetail.this);
				} else {
					CallUser();
				}
				break;
			case R.id.emptyCart:
				showMessageOKCancel();
				break;


		}

		// The superclass is still called after every case, including the ones already handled
		// above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed already finishes the activity. The override exists to set the exit
		// transition.
		finish();
		overridePendingTransition(0, R.anim.stay);
		return;
	}

	public void CallUser() {

		if (ActivityCompat.checkSelfPermission(CartDetail.this, Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestReadPhoneStatePermission();
		} else {
			doPermissionGrantedStuffs();
		}
	}

	private void requestReadPhoneStatePermission() {
		// Both branches make the same CALL_PHONE request, so the rationale check does not change
		// what happens.
		if (ActivityCompat.shouldShowRequestPermissionRationale(CartDetail.this, Manifest.permission.CALL_PHONE)) {
			ActivityCompat.requestPermissions(CartDetail.this,
					new String[]{Manifest.permission.CALL_PHONE},
					MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

		} else {
			ActivityCompat.requestPermissions(CartDetail.this,
					new String[]{Manifest.permission.CALL_PHONE},
					MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		switch (requestCode) {

			case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
				//After permission granted for calling.
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)

					doPermissionGrantedStuffs();
				else {
					permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
				}
				break;
			case PERMISSIONS_REQUEST_READ_PHONE_STATE:
				// The IMEI is read only after a grant. A denial leaves deviceIMEI null and shows
				// nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getDeviceImei();
				}
				break;

		}
	}

	@TargetApi(23)
	public void doPermissionGrantedStuffs() {

		// Both branches call helpCall, so the result does not depend on the check.
		if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

			GlobalClass.helpCall(CartDetail.this);
		} else {
			GlobalClass.helpCall(CartDetail.this);
		}
	}

	/**
	 * OK opens this app's system settings page, built from a package: URI. FLAG_ACTIVITY_NEW_TASK
	 * is added to that intent. Cancel only closes the dialog.
	 */
	public void permissionDenyDialog(String str) {
		final String packageName = getPackageName();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CartDetail.this);
		alertDialogBuilder.setTitle("Oye Food");
		alertDialogBuilder.setMessage("" + str);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", packageName, null);
				intent.setData(uri);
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


	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts analytics activity tracking here; onStop reports the matching stop.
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
		// Reports a screen view under the name "Image~CartDetail" each time the activity resumes.
		mTracker.setScreenName("Image~" + name_activity);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction("Share")
				.build());
	}

	/**
	 * Asks for confirmation before emptying the cart. The dialog cannot be cancelled, so it closes
	 * only through Yes or No.
	 */
	private void showMessageOKCancel() {
		final Dialog dialog = new Dialog(CartDetail.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custome_change_cart);
		dialog.setCancelable(false);

		TextView tvChange = (TextView) dialog.findViewById(R.id.textChange);
		Button btYes = (Button) dialog.findViewById(R.id.btnYes);
		Button btNo = (Button) dialog.findViewById(R.id.btnNo);

		tvChange.setText("Do you really want to empty the cart?");

		btYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The lists are cleared before they are saved, so the stored cart, ids, badge and
				// total all become empty or zero together. The views are then swapped, and the
				// menu is rebuilt so the empty-cart item hides.
				alId.clear();
				alCartItem.clear();
				GlobalClass.saveSharedPreferencesCartList(getApplicationContext(), alCartItem);
				GlobalClass.saveSharedPreferencesCartIdList(getApplicationContext(), alId);
				GlobalClass.saveSharedPreferencesBadgeVal(getApplicationContext(), 0.0F);
				GlobalClass.saveSharedPreferencesTotalPrice(getApplicationContext(), 0.0F);
				fullView.setVisibility(View.GONE);
				empty_view.setVisibility(View.VISIBLE);
				invalidateOptionsMenu();
			}
		});

		btNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
