/*
 * Runs the app's home screen. On creation it reads the saved session and any launch extras, starts
 * push-token registration when Google Play services is available, and requests the dashboard JSON
 * through Volley. setDashboardData turns the response into category tiles (alResult), banners
 * (alBanner) and restaurants (alRest, plus its core_id "1" subset alFoodRest), and stores them
 * through GlobalClass. It then either opens one restaurant's detail or fills the banner pager and
 * both grids. A "501" reply runs getLogin, which saves a new token and repeats the request. Taps
 * on tiles, restaurants and banners open other activities, often passing the ids and names lists
 * that getIdName rebuilds from alRest.
 */
package com.selnemex.oyefood.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.NonScrollGridView;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.CustomDashboardCatList;
import com.selnemex.oyefood.adapter.CustomDashboardRestList;
import com.selnemex.oyefood.gcm.RegistrationIntentService;
import com.selnemex.oyefood.gcm.WakeLocker;
import com.selnemex.oyefood.model.CoreItem;
import com.selnemex.oyefood.model.HomeBanner;
import com.selnemex.oyefood.model.Restaurent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardNew extends AppCompatActivity {
	/**
	 * name_activity is the screen name sent to the analytics tracker in onResume, and TAG is the
	 * log tag used there.
	 */
	String title,restArray,name_activity = "DashboardNew";
	String TAG = "DashboardNew";
	SharedPreferences detailPrefs;
	MenuItem menuSearch;
	SearchView searchView;
	/**
	 * Parallel lists that getIdName rebuilds from alRest, skipping id "0", so index i of ids and
	 * of names describe the same restaurant; HomeDetail receives both as extras.
	 */
	private ArrayList<String> ids, names;
	/**
	 * Request code passed to the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Created in onCreate, but only registered with the local broadcast manager between onResume
	 * and onPause for the "registrationComplete" action.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	RollPagerView rollPagerView;
	/**
	 * Request code for the CALL_PHONE permission request; onRequestPermissionsResult reacts to
	 * this code and no other.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
	TextView tvRestBrand,tvChooseYrFav,tvNotExist;
	ImageButton ibCall;
	/**
	 * Read from the "UserDetails" preferences; it is 0 when nothing is stored, and it is sent as
	 * user_id in the dashboard URL.
	 */
	int userId;
	RelativeLayout rlProgress;
	/**
	 * mobile and password come from "UserDetails" and are used only by getLogin; token starts from
	 * GlobalClass and is replaced when a login succeeds.
	 */
	String mobile, password, token;
	/**
	 * Public and static, so code outside this activity reaches the restaurant grid of the instance
	 * created most recently.
	 */
	public static NonScrollGridView gridViewRestList;
	NonScrollGridView gridViewCatList;
	/**
	 * intentFrom and walletAmt come from the launch extras; delay_msg holds the response's
	 * dialog_msg and is shown after a normal load when it is not empty.
	 */
	String regId,intentFrom,walletAmt,delay_msg;
	private Tracker mTracker;
	ScrollView scrollView;
	/**
	 * Scratch fields that are overwritten for each restaurant during parsing, so after a load they
	 * hold the last restaurant's values; hdRestId alone keeps the id from the launch extras.
	 */
	String rId,rName,rLogo,rLat,rLng,rAdd,rAvgRating,rStatus,rType,rCustome,partyHome,preparation_time,hdRestId,coreId,coreNm,day,opentime,closetime,workHours,userDiscount,cuis,cuisines;
	/**
	 * Every restaurant from the last successful response. It is public and static, and getIdName
	 * and the restaurant grid click handler read it.
	 */
	public static ArrayList<Restaurent> alRest;
	/**
	 * Only the restaurants whose core_id equals "1", ignoring case; this subset, not alRest, backs
	 * the restaurant grid.
	 */
	public ArrayList<Restaurent> alFoodRest;
	/**
	 * alResult holds the category tiles from "Result", in the same order the category grid shows
	 * them, so a grid position indexes it directly.
	 */
	ArrayList<CoreItem> alResult,alMenu2,alMenu3;
	ArrayList<HomeBanner> alBanner;
	/**
	 * Shared and static; it stays null until a load creates it, and onQueryTextChange checks for
	 * that before filtering.
	 */
	public static CustomDashboardRestList restAdapter;
	LinearLayout catLayout;
	ImageLoader imageLoader;
	/**
	 * FinishDialog shows finishMsg and opens link; both are public and static, so any class can
	 * set them before the "displayhome" broadcast arrives.
	 */
	public static String finishMsg, link;
	/**
	 * gcmTitle is the "title" launch extra that gcmDialog shows; member_status is stored through
	 * GlobalClass after each successful load.
	 */
	String gcmTitle,member_status ;
	// 1 while the restaurant list is filtered by the search box
	int searchActive = 0;
	// 1 when opened to show a restaurant's detail right after loading
	int homeDetail = 0;

	/**
	 * The whole body sits in one try, so an exception at any step ends setup there and leaves the
	 * later views, receivers and listeners unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Portrait is requested only below Android 8.0; the inner catch keeps a
			// RuntimeException from that call from ending creation.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
				try {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			setContentView(R.layout.dashboard_new);
			ActionBar actionBar = getSupportActionBar();
			// getSupportActionBar returns null when the theme has no action bar, and this call
			// would then throw into the outer catch.
			actionBar.setDisplayHomeAsUpEnabled(false);
			try {
				// Wraps the app name in a span that uses the calibri.ttf asset; a failure here
				// costs only the styled title, not the rest of onCreate.
				Typeface myTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
				SpannableStringBuilder SS = new SpannableStringBuilder(getString(R.string.app_name));
				SS.setSpan(new CustomTypefaceSpan("", myTypeface), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				actionBar.setTitle(SS);
			}catch (Exception e){
				e.printStackTrace();
			}
			MyApplication application = (MyApplication) getApplication();
			mTracker = application.getDefaultTracker();

			ibCall = (ImageButton) findViewById(R.id.ibSearch);
			rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
			rollPagerView = (RollPagerView) findViewById(R.id.rPager);
			gridViewCatList = (NonScrollGridView) findViewById(R.id.gridViewMainCat);
			gridViewRestList = (NonScrollGridView) findViewById(R.id.gridViewRestList);
			scrollView = (ScrollView) findViewById(R.id.scroll1);
			tvNotExist = (TextView) findViewById(R.id.tvNotExist);
			catLayout = (LinearLayout) findViewById(R.id.catLayout);
			tvRestBrand = (TextView) findViewById(R.id.tvRestBrand);
			tvChooseYrFav = (TextView) findViewById(R.id.tvChooseYrFav);
			// Registered with the context rather than the local broadcast manager, so it stays
			// active until onDestroy unregisters it.
			registerReceiver(broadcastReceiver, new IntentFilter("com.selnemex.oyefood.displayhome"));
			detailPrefs = DashboardNew.this.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
			userId = detailPrefs.getInt("userId", 0);
			// The number is stored as a long; with no stored value, mobile becomes "0".
			mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
			password = detailPrefs.getString("password", "");
			token = GlobalClass.getToken(getApplicationContext());
			ids = new ArrayList<String>();
			names = new ArrayList<String>();
			// Only one launch case is handled, checked in this order: "From", then "title", then
			// "restId". A null "From" value makes equalsIgnoreCase throw, which the catch below
			// absorbs.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				try {
					if (bundle.containsKey("From")) {
						intentFrom = bundle.getString("From");
						walletAmt = bundle.getString("walletAmt");
						// The wallet notice appears only when From equals "PaymentSuccess",
						// ignoring case.
						if (intentFrom.equalsIgnoreCase("PaymentSuccess")) {
							showWalletSuccessMsg();
						}
					} else if (bundle.containsKey("title")) {
						gcmTitle = bundle.getString("title");
						gcmDialog();
					} else if (bundle.containsKey("restId")) {
						hdRestId = bundle.getString("restId");
						// getInt gives 0 when the extra is absent; 1 makes setDashboardData open
						// HomeDetail for hdRestId instead of filling this screen.
						homeDetail = bundle.getInt("homeDetail");
						coreId = bundle.getString("CoreId");
						GlobalClass.putCoreId(coreId, getApplicationContext());
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			Typeface myTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
			tvRestBrand.setTypeface(myTypeface);
			tvChooseYrFav.setTypeface(myTypeface);
			// Broadcasts whose action is "DashboardNew" reach mHandleMessageReceiver until
			// onDestroy.
			registerReceiver(mHandleMessageReceiver,
					new IntentFilter("DashboardNew"));

			// The registration service starts only when Play services reports success; otherwise
			// checkPlayServices has already shown a dialog or logged.
			if (checkPlayServices()) {
				Intent intent = new Intent(this, RegistrationIntentService.class);
				startService(intent);
			}

			mRegistrationBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						// The token is copied into regId only when the default preferences record
						// "sentTokenToServer" as true; otherwise only an error line is logged.
						SharedPreferences sharedPreferences =
								PreferenceManager.getDefaultSharedPreferences(context);
						boolean sentToken = sharedPreferences
								.getBoolean("sentTokenToServer", false);
						Log.v("Login", "Sent");
						if (sentToken) {
							regId = RegistrationIntentService.token;
						} else {
							Log.v("Login", "error");
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			};
			// With no connection, no request is sent and only a toast is shown, so the grids stay
			// empty.
			if (Utils.isConnected(getApplicationContext()))
				getDashboardData();
			else
				Toast.makeText(getApplicationContext(),R.string.noConnection,Toast.LENGTH_LONG).show();

			// Category taps pass the grid position to showCallFunction, which indexes alResult
			// with it.
			gridViewCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								showCallFunction(position);
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});

			gridViewRestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {

								// Routing reads the static list CustomDashboardRestList.alRest at
								// the tapped position; this class's alRest appears only in the log
								// line.
								Log.d("Under_CallFunction "," gridViewRestList position : "+position+" getRestId : "+CustomDashboardRestList.alRest.get(position).getRestId()+" alRest id : "+alRest.get(position).getRestId() );
								GlobalClass.putCoreId(CustomDashboardRestList.alRest.get(position).getCoreId(), getApplicationContext());

								// These four fixed restaurant ids open HomeDetailListItem with
								// single-entry title and id lists. Every other restaurant opens
								// HomeDetail with the full names and ids from getIdName.
								if (CustomDashboardRestList.alRest.get(position).getRestId().equals("202") || CustomDashboardRestList.alRest.get(position).getRestId().equals("207") ||
										CustomDashboardRestList.alRest.get(position).getRestId().equals("213") || CustomDashboardRestList.alRest.get(position).getRestId().equals("214")){

									ArrayList<String> h_names = new ArrayList<String>();
									ArrayList<String> h_ids = new ArrayList<String>();
									h_names.add(CustomDashboardRestList.alRest.get(position).getRestName());
									h_ids.add(CustomDashboardRestList.alRest.get(position).getRestId());

									Intent intent = new Intent(DashboardNew.this, HomeDetailListItem.class);
									intent.putExtra("titles", h_names);
									intent.putExtra("ids", h_ids);
									intent.putExtra("restId", CustomDashboardRestList.alRest.get(position).getRestId());
									intent.putExtra("pos", position);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									startActivity(intent);
									// No enter animation is played, and the exit uses R.anim.stay.
									overridePendingTransition(0, R.anim.stay);
								}else{
									Intent intent = new Intent(DashboardNew.this, HomeDetail.class);
									intent.putExtra("titles", names);
									intent.putExtra("catId", ids);
									intent.putExtra("restId", CustomDashboardRestList.alRest.get(position).getRestId());
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									startActivity(intent);
									overridePendingTransition(0, R.anim.stay);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the custom_change_cart layout as a one-button notice: No is hidden and Yes reads Ok.
	 * The dialog is not cancelable, so only Ok closes it. If walletAmt is absent, string
	 * concatenation shows it as "null".
	 */
	public void showWalletSuccessMsg() {
		try {
			final Dialog dialog = new Dialog(DashboardNew.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.custome_change_cart);
			dialog.setCancelable(false);

			TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
			final Button okBtn = (Button) dialog.findViewById(R.id.btnYes);
			Button cancelBtn = (Button) dialog.findViewById(R.id.btnNo);

			okBtn.setText("Ok");
			cancelBtn.setVisibility(View.GONE);
			textChange.setText("INR " +walletAmt + " is credited in your Oye Food wallet.");

			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Shows the progress overlay and requests the dashboard with the current token and userId.
	 * Success goes to setDashboardData, which hides the overlay; a network error only hides it and
	 * logs. The logged URL leaves out the token.
	 */
	public void getDashboardData() {
		RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
		String url = getString(R.string.baseUrl) + "list_main_categories_new_update&token="+ token + "&user_id=" + String.valueOf(userId);
		Log.d("DashboardList", " url " + getString(R.string.baseUrl) + "list_main_categories_new_update&user_id=" + String.valueOf(userId));
		rlProgress.setVisibility(View.VISIBLE);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setDashboardData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				rlProgress.setVisibility(View.GONE);
				Log.d("DashboardList", " onErrorResponse : " + error.getMessage());
			}
		});
		// Caching is off for this request, and the queue's cache is cleared after adding it, so
		// each load goes to the server. The clear also removes cached entries of any other request
		// on this queue.
		jsonObjReq.setShouldCache(false);
		queue.add(jsonObjReq);
		queue.getCache().remove(url);
		queue.getCache().clear();
	}

	/**
	 * Parses the dashboard reply. Code "200" fills the lists and the screen, "501" runs getLogin
	 * (which calls getDashboardData again on success), and any other code shows the server
	 * message. Every key is read strictly, so a missing key throws JSONException, hides the
	 * overlay and stops parsing, possibly leaving the new lists partly filled.
	 */
	public void setDashboardData(JSONObject response) {
		Log.d("DashboardList", " setDashboardData");
		try {
			// code and message are fields declared next to FinishDialog; both are read before
			// branching, so a reply lacking either goes to the JSONException catch.
			code = response.getString("code");
			Log.d("DashboardList", "code: "+code);
			message = response.getString("message");
			if (code.equals("200")) {
				rlProgress.setVisibility(View.GONE);
				catLayout.setVisibility(View.VISIBLE);
				member_status = response.getString("member_status");

				delay_msg = response.getString("dialog_msg");
				Log.d("DashboardList", "member_status: "+member_status+" delay_msg "+delay_msg);

				String ad_message = response.getString("ad_message");
				Log.d("DashboardList", "adMessage: "+ad_message);
				// Each "Result" entry becomes a CoreItem tile; otherRestStatus is a field and ends
				// holding the last entry's add_other_rest_status.
				JSONArray array = response.getJSONArray("Result");
				alResult = new ArrayList<CoreItem>();
				// Fresh lists are made on every successful load, so the static alRest is replaced,
				// and anything holding the previous list keeps the old data.
				alRest = new ArrayList<Restaurent>();
				alFoodRest = new ArrayList<Restaurent>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					String coreId = jsonObject.getString("id");
					String coreNm = jsonObject.getString("name");
					String coreImg = jsonObject.getString("image");
					String coreDescription = jsonObject.getString("description");
					String coreRestId = jsonObject.getString("restaurant_id");
					String coreReType = jsonObject.getString("redirect_type");
					otherRestStatus = jsonObject.getString("add_other_rest_status");
					CoreItem coreItem = new CoreItem(coreId, coreNm, coreImg, coreDescription, coreRestId, coreReType, otherRestStatus);
					alResult.add(coreItem);
				}
				Log.d("DashboardList", "alResult size/*/*  : "+alResult.size());
				JSONArray arrayBanner = response.getJSONArray("banner_array");
				alBanner = new ArrayList<HomeBanner>();
				for (int i = 0; i < arrayBanner.length(); i++) {
					JSONObject jsonObject = arrayBanner.getJSONObject(i);
					String banId = jsonObject.getString("id");
					String banImg = jsonObject.getString("name");
					String banImage = jsonObject.getString("image");
					String proceedStatus = jsonObject.getString("proceed_status");
					String banRestId = jsonObject.getString("restaurant_id");
					String banProvider = jsonObject.getString("ad_provider");
					HomeBanner coreItem = new HomeBanner(banId, banImg, banImage, proceedStatus, banRestId, banProvider);
					alBanner.add(coreItem);
				}
				JSONArray array1 = response.getJSONArray("restaurants");
				for (int i = 0; i < array1.length(); i++) {
					JSONObject jsonObject = array1.getJSONObject(i);
					rId = jsonObject.getString("id");
					rName = jsonObject.getString("name");
					rLogo = jsonObject.getString("logo");
					rLat = jsonObject.getString("lat");
					rLng = jsonObject.getString("long");
					rAdd = jsonObject.getString("address");
					userDiscount = jsonObject.getString("user_discount");
					rType = jsonObject.getString("restaurant_type");
					rCustome = jsonObject.getString("custom_category");
					partyHome = jsonObject.getString("party_at_home");
					preparation_time = jsonObject.getString("preparation_time");
					coreId = jsonObject.getString("core_id");

					// Joins the cuisines with ", ": for ["A","B"], cuis becomes ", A, B",
					// replaceFirst("^,") removes the leading comma and trim gives "A, B". An empty
					// array leaves cuisines as "".
					JSONArray cuisArray = jsonObject.getJSONArray("cuisines");
					String cuisines_tmp = "";
					cuis = "";
					for (int j = 0; j < cuisArray.length(); j++) {
						cuis = cuis + ", " + cuisArray.getString(j);
						cuisines_tmp = cuis.replaceFirst("^,", "").trim();
					}
					cuisines = cuisines_tmp;

					rAvgRating = jsonObject.getString("avg_rating");
					rStatus = jsonObject.getString("restaurant_status");
					// Builds one line per workhours entry as "day open, close", joined by
					// newlines. For example, two entries give "d1 o1, c1\nd2 o2, c2", and an empty
					// array gives "".
					workHours = "";
					JSONArray array2 = jsonObject.getJSONArray("workhours");
					for (int j = 0; j < array2.length(); j++) {
						JSONObject jsonobj = array2.getJSONObject(j);
						day = jsonobj.getString("day");
						opentime = jsonobj.getString("opentime");
						closetime = jsonobj.getString("closetime");
						if (j == 0)
							workHours = day + " " + opentime + ", " + closetime;
						else
							workHours = workHours + "\n" + day + " " + opentime + ", " + closetime;
					}

					Restaurent restaurent = new Restaurent(rId, rName, rLogo,rLat, rLng, rAdd, cuisines, rAvgRating, rStatus, workHours, rCustome, rType,userDiscount, partyHome, preparation_time, coreId);
					alRest.add(restaurent);
					// A separate Restaurent with the same values goes into alFoodRest, so the two
					// lists never share an instance.
					if(coreId.equalsIgnoreCase("1")) {
						Restaurent foodrestaurent = new Restaurent(rId, rName, rLogo, rLat, rLng, rAdd, cuisines, rAvgRating, rStatus, workHours, rCustome, rType, userDiscount, partyHome, preparation_time, coreId);
						alFoodRest.add(foodrestaurent);
					}
				}

				// Ad message, member status and both restaurant lists are saved through
				// GlobalClass before either screen branch runs.
				GlobalClass.putAdMessage(ad_message,getApplicationContext());
				GlobalClass.putMemberStatus(member_status,DashboardNew.this);
				GlobalClass.saveSharedPreferencesRestList(DashboardNew.this,alRest);
				GlobalClass.saveSharedPreferencesFoodRestList(DashboardNew.this,alFoodRest);

				// The restId launch path resets homeDetail so a later reload fills the screen
				// normally; banners, grids and dialog_msg are skipped in this branch.
				if(homeDetail==1){
					homeDetail = 0;
					// getIdName must run before the intent is built so names and ids reflect this
					// response rather than an earlier one.
					getIdName();
					rlProgress.setVisibility(View.GONE);
					Intent intent = new Intent(DashboardNew.this, HomeDetail.class);
					intent.putExtra("titles", names);
					intent.putExtra("catId", ids);
					intent.putExtra("restId", hdRestId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					overridePendingTransition(0, R.anim.stay);
				}else {
					Log.d("DashboardList","alResult size : "+alResult.size()+" alRestSize : "+alRest.size()+" alFoodRest : "+alFoodRest.size());
					// A non-empty dialog_msg is shown in a one-button dialog before the banners
					// and grids are set up.
					if (!delay_msg.equals("")) delayMsgDialog(delay_msg);
					// The banner pager is shown only when banner_array had at least one entry.
					if (alBanner.size() > 0) {
						rollPagerView.setVisibility(View.VISIBLE);
						setBanner();
					} else
						rollPagerView.setVisibility(View.GONE);

					getIdName();

					// Both grids appear only when there is at least one tile and at least one
					// core_id "1" restaurant. Otherwise both are hidden and tvNotExist is shown,
					// even when tiles exist.
					if (alResult.size() > 0 && alFoodRest.size() > 0) {
						CustomDashboardCatList catAdapter = new CustomDashboardCatList(DashboardNew.this, alResult);
						gridViewCatList.setAdapter(catAdapter);
						scrollView.smoothScrollTo(0, 0);
						restAdapter = new CustomDashboardRestList(this, alFoodRest);
						restAdapter.notifyDataSetChanged();
						gridViewRestList.setAdapter(restAdapter);
						scrollView.smoothScrollTo(0, 0);
					} else {
						tvNotExist.setVisibility(View.VISIBLE);
						gridViewCatList.setVisibility(View.GONE);
						gridViewRestList.setVisibility(View.GONE);
					}
				}
			}else if(code.equals("501")){
				getLogin();
			}else {
				rlProgress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
			}
		}catch (NullPointerException e){
			rlProgress.setVisibility(View.GONE);
			e.printStackTrace();
			Log.d("DashboardList", "NullPointerException : "+e.getMessage());
		}
		catch (JSONException e) {
			rlProgress.setVisibility(View.GONE);
			e.printStackTrace();
			Log.d("DashboardList", "JSONException : "+e.getMessage());
		}catch (Exception e){
			e.printStackTrace();
			Log.d("DashboardList", " Exception : "+e.getMessage());
		}
	}

	/**
	 * Holds add_other_rest_status of the last parsed tile; showCallFunction reads each tap's value
	 * from its CoreItem instead.
	 */
	String otherRestStatus;
	/**
	 * Routes a category tap by its position in alResult. The tile's core id and other-rest status
	 * are saved through GlobalClass first; then redirect_type is checked (restaurant, category,
	 * menu, ignoring case) before the fixed core ids, and a tile matching none does nothing. For
	 * example, a tile with redirect_type "category" and core id "6" opens HomeDetail, not the
	 * recharge dialog.
	 */
	public void showCallFunction(int position) {
		try {
			Log.d("Under_CallFunction ", " position : " + position +" coreId : "+alResult.get(position).getCoreId()+" redirect_type"+" : "+alResult.get(position).getRedirect_type());

			GlobalClass.putCoreId(alResult.get(position).getCoreId(), getApplicationContext());

			GlobalClass.putOtherRestStatus(alResult.get(position).getOtherRestStatus(), getApplicationContext());
			// "restaurant" opens HomeActivity with the tile's core id and name.
			if (alResult.get(position).getRedirect_type().equalsIgnoreCase("restaurant")) {
				Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("coreId", alResult.get(position).getCoreId());
				intent.putExtra("coreNm", alResult.get(position).getCoreNm());
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else if (alResult.get(position).getRedirect_type().equalsIgnoreCase("category")) {
				Intent intent = new Intent(getApplicationContext(), HomeDetail.class);
				intent.putExtra("titles", names);
				intent.putExtra("catId", ids);
				intent.putExtra("restId", alResult.get(position).getRestaurant_id());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else if (alResult.get(position).getRedirect_type().equalsIgnoreCase("menu")) {
				ArrayList<String> titles = new ArrayList<String>();
				ArrayList<String> ids = new ArrayList<String>();
				titles.add(alResult.get(position).getCoreNm());
				ids.add(alResult.get(position).getCoreId());
				Intent intent = new Intent(getApplicationContext(), HomeDetailListItem.class);
				intent.putExtra("titles", titles);
				intent.putExtra("ids", ids);
				intent.putExtra("restId", alResult.get(position).getRestaurant_id());
				intent.putExtra("pos", position);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else if (alResult.get(position).getCoreId().equals("16")) {
				Intent intent = new Intent(getApplicationContext(), DailyNeedsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else if (alResult.get(position).getCoreId().equals("4")) {
				Intent intent = new Intent(getApplicationContext(), MembershipActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("coreId", alResult.get(position).getCoreId());
				intent.putExtra("coreNm", alResult.get(position).getCoreNm());
				// Membership is opened with an empty walletAmt and From set to "FromDashboard".
				intent.putExtra("walletAmt", "");
				intent.putExtra("From", "FromDashboard");
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else if (alResult.get(position).getCoreId().equals("6")) {
				Log.d("Under_dashboar_adapter", "  id 6 showWalletRecharge");
				// Core id "6" opens the wallet recharge dialog instead of a new screen.
				showWalletRecharge(position);
			} else if (alResult.get(position).getCoreId().equals("7")) {
				Intent intent = new Intent(getApplicationContext(), GetContactList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else if (alResult.get(position).getCoreId().equals("17")) {
				Intent intent = new Intent(getApplicationContext(), FarmToHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("coreId", alResult.get(position).getCoreId());
				intent.putExtra("coreNm", alResult.get(position).getCoreNm());
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else if (alResult.get(position).getCoreId().equalsIgnoreCase("21")) {
				Intent intent = new Intent(getApplicationContext(), VoiceRecordTime.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks for an amount and hands it to PaymentTypes as finalTotal, with the order, payment,
	 * address and wallet extras set to fixed zero values. The position argument plays no part. The
	 * dialog is not cancelable, so only Proceed with an amount or Cancel closes it.
	 */
	public void showWalletRecharge(final int position) {
		// custom dialog
		final Dialog dialog = new Dialog(DashboardNew.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.custom_add_amount);
		dialog.setCancelable(false);
		// set the custom dialog components - text, image and button
		final EditText input_amount = (EditText) dialog.findViewById(R.id.input_amount);
		Button proceedBtn = (Button) dialog.findViewById(R.id.btnYes);
		Button cancelBtn = (Button) dialog.findViewById(R.id.btnNo);

		proceedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The emptiness check runs on the untrimmed text, so input made only of spaces
				// passes it and finalTotal is sent as an empty string.
				if (input_amount.getText().toString().isEmpty()) {
					input_amount.setError("Please Enter Amount");
				} else {
					String str_amount = input_amount.getText().toString().trim();
					Intent intent = new Intent(DashboardNew.this, PaymentTypes.class);
					intent.putExtra("from", "DashboardNew");
					intent.putExtra("ordId", "00000");
					intent.putExtra("ordRef", "00000");
					intent.putExtra("pay_id", "0");
					intent.putExtra("finalTotal", str_amount);
					intent.putExtra("addrId", "0");
					intent.putExtra("dailyStatus", "0");
					intent.putExtra("walletVal", "0");
					intent.putExtra("walletAmt", "0");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					overridePendingTransition(0, 0);
					dialog.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		try {
			dialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new pager adapter over the current alBanner and a dot indicator drawn in the two
	 * parsed colours.
	 */
	public void setBanner(){
		rollPagerView.setAdapter(new TestLoopAdapter(DashboardNew.this,alBanner));
		rollPagerView.setHintView(new ColorPointHintView(DashboardNew.this, Color.parseColor("#ff750c"),Color.parseColor("#99000000")));
	}

	/**
	 * Rebuilds ids and names in place from alRest, skipping restaurants whose id is "0". For
	 * example, ids "0", "12", "15" give ids ["12","15"] with the matching names. alRest must
	 * already be loaded.
	 */
	public void getIdName() {
		ids.clear();
		names.clear();
		for (int m = 0; m < alRest.size(); m++) {
			if(!alRest.get(m).getRestId().equals("0")) {
				ids.add(alRest.get(m).getRestId());
				names.add(alRest.get(m).getRestName());
			}
		}
	}

	/**
	 * Logs in again with the stored mobile and password. On code "200", the new token is saved
	 * through GlobalClass and the dashboard is requested again; any other code shows the server
	 * message. The logged URL leaves out the password.
	 */
	void getLogin() {
		final RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
		String url = getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;
		rlProgress.setVisibility(View.VISIBLE);
		Log.d("DashboardList jsonurl ", "login "+getString(R.string.baseUrl) + "login_new&mobile=" + mobile);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The request carries the tag "getLogin", and both callbacks cancel whatever is
				// still queued under that tag.
				queue.cancelAll("getLogin");
				try {
					String code = response.getString("code");
					String message = response.getString("message");
					if (code.equals("200")) {
						token = response.getString("token");
						GlobalClass.putToken(token,getApplicationContext());
						getDashboardData();
					} else {
						rlProgress.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.cancelAll("getLogin");
				rlProgress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
			}
		});
		jsonObjReq.setShouldCache(false);
		jsonObjReq.setTag("getLogin");
		queue.add(jsonObjReq);
		queue.getCache().remove(url);
		queue.getCache().clear();
	}

	/**
	 * Shows the "title" launch extra in the one-button layout; it is not cancelable, so only OK
	 * closes it.
	 */
	private void gcmDialog() {
		try {
			final Dialog dialog = new Dialog(DashboardNew.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custome_change_cart);
			dialog.setCancelable(false);
			final TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
			final Button okBtn = (Button) dialog.findViewById(R.id.btnYes);
			final Button cancelBtn = (Button) dialog.findViewById(R.id.btnNo);

			textChange.setText("" + gcmTitle);
			okBtn.setText("OK");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			cancelBtn.setVisibility(View.GONE);
			// With No hidden, a weight of 1.0 and MATCH_PARENT width let OK fill the row; this
			// relies on the buttons' parent being a LinearLayout.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			okBtn.setLayoutParams(params);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows FinishDialog for every "com.selnemex.oyefood.displayhome" broadcast from the
	 * registration in onCreate.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				FinishDialog();
			}catch (NullPointerException e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Code and message of the last dashboard reply, set by setDashboardData; both start empty.
	 */
	String code="",message="";
	/**
	 * A one-button, non-cancelable dialog showing finishMsg. OK dismisses it, finishes this
	 * activity and opens link with ACTION_VIEW; concatenating with "" turns a null link into the
	 * text "null".
	 */
	public void FinishDialog() {
		try {
			final Dialog dialog = new Dialog(DashboardNew.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custome_change_cart);
			dialog.setCancelable(false);
			final TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
			final Button okBtn = (Button) dialog.findViewById(R.id.btnYes);
			final Button cancelBtn = (Button) dialog.findViewById(R.id.btnNo);

			textChange.setText("" + finishMsg);
			okBtn.setText("OK");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + link)));
				}
			});

			cancelBtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			okBtn.setLayoutParams(params);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same one-button layout as gcmDialog, showing the server's dialog_msg; the parameter shadows
	 * the delay_msg field.
	 */
	public void delayMsgDialog(String delay_msg){
		try {
			final Dialog dialog = new Dialog(DashboardNew.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custome_change_cart);
			dialog.setCancelable(false);
			final TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
			final Button okBtn = (Button) dialog.findViewById(R.id.btnYes);
			final Button cancelBtn = (Button) dialog.findViewById(R.id.btnNo);

			textChange.setText("" + delay_msg);
			okBtn.setText("OK");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			cancelBtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			okBtn.setLayoutParams(params);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the "message" extra and only logs it, holding WakeLocker's lock just around the log
	 * call. An intent without extras makes getExtras return null, and the resulting
	 * NullPointerException is caught.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String newMessage = intent.getExtras().getString("message");
				WakeLocker.acquire(getApplicationContext());
				Log.e("push Message", "1" + newMessage);
				WakeLocker.release();
			}catch (NullPointerException e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns true only when Play services reports SUCCESS. For user-resolvable errors it shows
	 * the library's error dialog, otherwise it logs; both of those cases return false, so no
	 * registration service starts.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(DashboardNew.this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(DashboardNew.this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("Login", "This device is not supported.");
			}
			return false;
		}
		return true;
	}


	/*======== Homepage user Menu =================================================================*/


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sets up the search action view with this activity's searchable info, a grey hint and an
		// iconified start.
		getMenuInflater().inflate(R.menu.dashboard_menu, menu);
		menuSearch = menu.findItem(R.id.search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setQueryHint(Html.fromHtml("<font color = #CCCCCC>"+ "Search Restaurant" +"</font>"));
		searchView.setIconified(true);
		// Looks up the framework's search_src_text id by name to reach the SearchView's inner text
		// field, then sets TextView's private mCursorDrawableRes to 0 by reflection. Any failure
		// is ignored and the default cursor stays.
		int searchEdId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		final AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(searchEdId);
		try {
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(searchTextView, 0);
		} catch (Exception e) {}
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				// Each change lowercases the query with the default locale and filters the shared
				// restAdapter; searchActive is set only when that adapter is non-null.
				String text = newText.toLowerCase(Locale.getDefault());
				if (restAdapter != null) {
					restAdapter.filter(text);
					searchActive = 1;
				}
				return true;
			}
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false lets SearchView carry out its default submit action.
				return false;
			}

		});
		return true;
	}

	/**
	 * setting_menu opens MoreActivity, call_menu calls directly below API 23 and goes through the
	 * runtime permission check from API 23 on, and the home button acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.setting_menu:
			Intent intent = new Intent(DashboardNew.this, MoreActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
			return true;
		case R.id.call_menu:
			if(Build.VERSION.SDK_INT < 23){
                GlobalClass.helpCall(DashboardNew.this);
            }else{
                CallUser();
			}
			overridePendingTransition(0, 0);
			return true;

		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reached only on API 23 and up. With CALL_PHONE already granted it goes straight to the call;
	 * otherwise it asks, and the flow continues in onRequestPermissionsResult.
	 */
	public void CallUser() {
		int permissionCheck = ActivityCompat.checkSelfPermission(DashboardNew.this, Manifest.permission.CALL_PHONE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			requestReadPhoneStatePermission();
		} else
			doPermissionGrantedStuffs();
	}

	/**
	 * CALL_PHONE is requested under MY_PERMISSIONS_REQUEST_READ_PHONE_STATE in both branches.
	 */
	private void requestReadPhoneStatePermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(DashboardNew.this, Manifest.permission.CALL_PHONE)) {
			ActivityCompat.requestPermissions(DashboardNew.this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
		} else {
			ActivityCompat.requestPermissions(DashboardNew.this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					doPermissionGrantedStuffs();
				} else {
					permissionDenyDialog("To Make a Call You Need to Allow This Permission!!");
				}
				break;
		}
	}

	@TargetApi(23)
	public void doPermissionGrantedStuffs() {
		int permissionCheck = checkSelfPermission(Manifest.permission.CALL_PHONE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			GlobalClass.helpCall(DashboardNew.this);
		} else {
			GlobalClass.helpCall(DashboardNew.this);
		}
	}

	/**
	 * Not cancelable: OK opens this app's system details screen through a package URI from
	 * getPackageName, and Cancel only closes the dialog.
	 */
	public void permissionDenyDialog(String str) {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(DashboardNew.this);
			alertDialog.setTitle("Oye Food");
			alertDialog.setMessage(""+str);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.fromParts("package", getPackageName(), null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();


				}
			});

			alertDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Hides the overlay and unregisters the local receiver that onResume registers. When a search
	 * was active, it collapses the search item and resets searchActive; a NullPointerException
	 * along the way is caught.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		rlProgress.setVisibility(View.GONE);
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
			if(searchActive==1){
				searchView.setIconified(false);
				MenuItemCompat.collapseActionView(menuSearch);
				searchActive = 0;
			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	/**
	 * Unregisters the two receivers registered in onCreate; exceptions are caught so
	 * super.onDestroy always runs.
	 */
	@Override
	public void onDestroy(){
		try {
			unregisterReceiver(mHandleMessageReceiver);
			unregisterReceiver(broadcastReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * Reports the start to Google Analytics; onStop reports the matching stop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		super.onStop();
	}
	/**
	 * Registers the local "registrationComplete" receiver each time the activity resumes. It then
	 * sends a screen view named "Image~" plus name_activity and an Action/Share event; a null
	 * tracker is caught.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("registrationComplete"));
			Log.i(TAG, name_activity);
			mTracker.setScreenName("Image~" + name_activity);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs the default back handling, then starts the home screen intent and finishes this
	 * activity, so back leaves the app.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		overridePendingTransition(0, R.anim.stay);
		finish();
	}
	/*=============================== For Banner ==============================================================*/

	private class TestLoopAdapter extends StaticPagerAdapter {
		/**
		 * Starts as an empty list but is replaced by the constructor argument; getCount and
		 * getView index it by page position.
		 */
		ArrayList<HomeBanner> alMenus = new ArrayList<HomeBanner>();
		Context context;
		/**
		 * Also sets the activity's imageLoader field to the ImageLoader instance, which getView
		 * uses for every page.
		 */
		public TestLoopAdapter(Context context,ArrayList<HomeBanner> alMenus) {
			this.context = context;
			this.alMenus = alMenus;
			imageLoader = ImageLoader.getInstance();
		}

		/**
		 * Inflates one page per position and loads that banner's image, showing longimg while
		 * loading, for an empty URI and on failure, with memory and disk caching. An
		 * OutOfMemoryError or other exception is caught, so the page is still returned, possibly
		 * without its image or click handler.
		 */
		@Override
		public View getView(ViewGroup container, final int position) {
			View view=LayoutInflater.from(container.getContext()).inflate(R.layout.main_pager_item,container,false);
			try{
				ImageView ivCategory = (ImageView) view.findViewById(R.id.ivCategory);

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

				imageLoader.displayImage(alMenus.get(position).getBannerImage(),ivCategory,options);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap opens a restaurant only when proceed_status is "1" and the
						// banner's restaurant_id is in ids. For example, a banner for "15" with
						// ids ["12","15"] opens HomeDetail, while an id that is absent from the
						// list does nothing.
						if(alMenus.get(position).getBannerProceedStatus().equals("1")){
							for(int i=0;i<ids.size();i++){
								if(ids.get(i).equals(alMenus.get(position).getBannerRestId())){
									Intent intent = new Intent(DashboardNew.this, HomeDetail.class);
									intent.putExtra("titles", names);
									intent.putExtra("catId", ids);
									intent.putExtra("restId", alMenus.get(position).getBannerRestId());
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									startActivity(intent);
									overridePendingTransition(0, R.anim.stay);
									return;
								}
							}
						}
					}
				});
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public int getCount() {
			// One page per banner, so an empty list gives a pager with no pages; setDashboardData
			// hides the pager in that case.
			return alMenus.size();
		}
	}
}
