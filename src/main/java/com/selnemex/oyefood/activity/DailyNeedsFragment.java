/*
 * Shows the daily-need orders for one date tab and lets the user open an order, add products or
 * pause deliveries. onCreateView reads the tab name and position from the arguments and turns the
 * tab name into a date. That date decides whether the add and pause buttons appear and which
 * day-of-month background is used. Orders come from the slot at pos in
 * DailyNeedsActivity.alDailyOrder; an empty slot is filled through getOrderList, whose response
 * goes to showOrderList. A 501 code there runs getLogin, which saves a new token and calls
 * getOrderList again.
 */
package com.selnemex.oyefood.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.MyApplication;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.VolleySingleton;
import com.selnemex.oyefood.adapter.DailyNeedCustomAdapter;
import com.selnemex.oyefood.model.CartItem;
import com.selnemex.oyefood.model.DailyOrder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyNeedsFragment extends Fragment {

	RelativeLayout rlProgress,rlBg;
	/**
	 * Static, so every instance shares it; it is set in both onAttach overloads and again in
	 * onCreateView, and it is the Context used by the click listeners, the adapters and the Volley
	 * requests.
	 */
	public static Context context;
	ListView lvOrder;
	Button btAddProduct, btPauseDel;
	private Tracker tracker;
	SharedPreferences detailPrefs;
	private ImageLoader imageLoader;
	TextView tvNoDel;
	ArrayList<String> alId;
	ArrayList<CartItem> alCartItem;
	/**
	 * The item click listener indexes into this list, so it must hold the same list the adapter
	 * shows; it is filled either from the shared cache slot or by showOrderList.
	 */
	ArrayList<DailyOrder> alOrder;
	int userId, count, index;
	String token;
	/**
	 * Hold the code and message of the last order-list response; getLogin uses its own locals with
	 * the same names.
	 */
	String code = "";
	String message = "";
	String restId;
	String bgImg;
	String tabName;
	int pos;
	String mobile,password;
	String currTabDate;
	/**
	 * Both are parsed from "yyyy-MM-dd" strings, so they are midnight values and equals/after
	 * compare whole days only.
	 */
	Date selectedDate, dayAfterTomorrow;
	String strDayAfterTomorrow;
	TextView  tvAd;
	String status;
	String statusCode = "";
	String statusMessage = "";
	String adMessage = "";


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyApplication application = (MyApplication) getActivity().getApplication();
		// The tracker is read in onResume, which runs after onActivityCreated, so it is already
		// set by the time screen hits are sent.
		tracker = application.getDefaultTracker();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the host activity in the shared static context as soon as the fragment is
		// attached.
		DailyNeedsFragment.context = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The Activity overload stores the context only on API levels below 23.
		if (android.os.Build.VERSION.SDK_INT < 23) {
			DailyNeedsFragment.context = activity;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen name is set before the hits are sent so they carry it, for example
		// "Image~DailyNeedsFragment".
		tracker.setScreenName("Image~" + getClass().getSimpleName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.daily_needs, container, false);
		// Reassigned here so the static context points at the activity that is inflating this
		// view.
		context = getActivity();
		rlProgress = (RelativeLayout) v.findViewById(R.id.rlProgress);
		tvAd = (TextView)v.findViewById(R.id.adMsg);
		btAddProduct = (Button) v.findViewById(R.id.btAddProduct);
		btPauseDel = (Button) v.findViewById(R.id.btPause);
		lvOrder = (ListView) v.findViewById(R.id.lvOrderList);
		tvNoDel = (TextView) v.findViewById(R.id.tvNoDel);
		rlBg = (RelativeLayout) v.findViewById(R.id.rlBg);
		// Credentials come from the "UserDetails" preferences; a missing userId gives 0 and a
		// missing mobile gives "0". mobile and password are used only by getLogin.
		detailPrefs = context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
		userId = detailPrefs.getInt("userId", 0);
		mobile = String.valueOf(detailPrefs.getLong("mobile", 0));
		password = detailPrefs.getString("password",""); 
		imageLoader = ImageLoader.getInstance();
		token = GlobalClass.getToken(context);
		statusCode = GlobalClass.getStausCode(context);
		statusMessage = GlobalClass.getStatusMessage(context);
		adMessage = GlobalClass.getAdMessage(context);
		tvAd.setText(adMessage);
		// Selecting the TextView lets a marquee-ellipsized ad message scroll.
		tvAd.setSelected(true);



		// The arguments must contain "tabName" in day-month-year form and "pos", the index of this
		// tab's slot in DailyNeedsActivity.alDailyOrder.
		Bundle b = getArguments();
		tabName = b.getString("tabName");
		pos = b.getInt("pos");

		// Tab name is "day-month-year"; month is a name turned into its number
		String[] strArray = tabName.split("-");
		String strDay = strArray[0];
		String strMonth = strArray[1];
		String strYear = strArray[2];
		String strNum = strDay;
		// One is added to the value from getMonthNumber, so a result of 0 gives month "1". The
		// built string has no padding (year-M-day), and the next line reformats it with
		// "yyyy-MM-dd", so month "3" becomes "03".
		String strMonthNum = String.valueOf(GlobalClass.getMonthNumber(strMonth) + 1);
		String strDate = strYear + "-" + strMonthNum + "-" + strNum;
		currTabDate = GlobalClass.getRequiedformatDate("yyyy-M-dd", "yyyy-MM-dd", strDate);
		try {
			selectedDate = new SimpleDateFormat("yyyy-MM-dd").parse(currTabDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// The cutoff is today plus two days, formatted and parsed the same way as the tab date so
		// the time of day drops out.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 2);
		Date d = c.getTime();
		strDayAfterTomorrow = new SimpleDateFormat("yyyy-MM-dd").format(d);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			selectedDate = dateFormat.parse(currTabDate);
			dayAfterTomorrow = dateFormat.parse(strDayAfterTomorrow);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Tabs on or after the day after tomorrow show both buttons; today and tomorrow hide them.
		if (selectedDate.equals(dayAfterTomorrow)) {
			btAddProduct.setVisibility(View.VISIBLE);
			btPauseDel.setVisibility(View.VISIBLE);
		} else if (selectedDate.after(dayAfterTomorrow)) {
			btAddProduct.setVisibility(View.VISIBLE);
			btPauseDel.setVisibility(View.VISIBLE);
		} else {
			btAddProduct.setVisibility(View.GONE);
			btPauseDel.setVisibility(View.GONE);
		}
		// Turns a two-digit day such as "07" into "7" before setBackgroundImg parses it.
		strDay = GlobalClass.getRequiedformatDate("dd", "d", strDay);
		setBackgroundImg(strDay, rlBg);
		// A null slot means this tab has not been loaded yet, so the list is fetched; otherwise
		// the stored list is shown without a network call.
		if (DailyNeedsActivity.alDailyOrder.get(pos) == null) {
			getOrderList();
		} else {
			try {
				alOrder = DailyNeedsActivity.alDailyOrder.get(pos);
				DailyNeedCustomAdapter adapter = new DailyNeedCustomAdapter(context, DailyNeedsActivity.alDailyOrder.get(pos));
				lvOrder.setAdapter(adapter);
				GlobalClass.setListViewHeightBasedOnChildren(lvOrder);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		btAddProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DailyNeedCategoryList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		});

		// The pos parameter here is the clicked row, not the tab field; its DailyOrder id is
		// passed to the detail screen as "itemId".
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(context, DailyNeedsOrderDetail.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("itemId", alOrder.get(pos).getId());				
				startActivity(intent);
			}
		});

		btPauseDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DailyNeedPauseOrder.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		});

		return v;
	}

	/**
	 * Maps day 1 to 31 to drawables img_1 to img_31; any other number leaves the background
	 * unchanged. A non-numeric day is caught as an Exception. An OutOfMemoryError while loading
	 * the drawable is caught and printed, so the earlier background stays.
	 */
	public void setBackgroundImg(String strDay, RelativeLayout rlBg) {
		try {
			switch (Integer.parseInt(strDay)) {
			case 1:
				rlBg.setBackgroundResource(R.drawable.img_1);
				break;
			case 2:
				rlBg.setBackgroundResource(R.drawable.img_2);
				break;
			case 3:
				rlBg.setBackgroundResource(R.drawable.img_3);
				break;
			case 4:
				rlBg.setBackgroundResource(R.drawable.img_4);
				break;
			case 5:
				rlBg.setBackgroundResource(R.drawable.img_5);
				break;
			case 6:
				rlBg.setBackgroundResource(R.drawable.img_6);
				break;
			case 7:
				rlBg.setBackgroundResource(R.drawable.img_7);
				break;
			case 8:
				rlBg.setBackgroundResource(R.drawable.img_8);
				break;
			case 9:
				rlBg.setBackgroundResource(R.drawable.img_9);
				break;
			case 10:
				rlBg.setBackgroundResource(R.drawable.img_10);
				break;
			case 11:
				rlBg.setBackgroundResource(R.drawable.img_11);
				break;
			case 12:
				rlBg.setBackgroundResource(R.drawable.img_12);
				break;
			case 13:
				rlBg.setBackgroundResource(R.drawable.img_13);
				break;
			case 14:
				rlBg.setBackgroundResource(R.drawable.img_14);
				break;
			case 15:
				rlBg.setBackgroundResource(R.drawable.img_15);
				break;
			case 16:
				rlBg.setBackgroundResource(R.drawable.img_16);
				break;
			case 17:
				rlBg.setBackgroundResource(R.drawable.img_17);
				break;
			case 18:
				rlBg.setBackgroundResource(R.drawable.img_18);
				break;
			case 19:
				rlBg.setBackgroundResource(R.drawable.img_19);
				break;
			case 20:
				rlBg.setBackgroundResource(R.drawable.img_20);
				break;
			case 21:
				rlBg.setBackgroundResource(R.drawable.img_21);
				break;
			case 22:
				rlBg.setBackgroundResource(R.drawable.img_22);
				break;
			case 23:
				rlBg.setBackgroundResource(R.drawable.img_23);
				break;
			case 24:
				rlBg.setBackgroundResource(R.drawable.img_24);
				break;
			case 25:
				rlBg.setBackgroundResource(R.drawable.img_25);
				break;
			case 26:
				rlBg.setBackgroundResource(R.drawable.img_26);
				break;
			case 27:
				rlBg.setBackgroundResource(R.drawable.img_27);
				break;
			case 28:
				rlBg.setBackgroundResource(R.drawable.img_28);
				break;
			case 29:
				rlBg.setBackgroundResource(R.drawable.img_29);
				break;
			case 30:
				rlBg.setBackgroundResource(R.drawable.img_30);
				break;
			case 31:
				rlBg.setBackgroundResource(R.drawable.img_31);
				break;
			default:
				break;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a GET for the orders of currTabDate using the current token field; a success goes to
	 * showOrderList, and an error only hides the progress view.
	 */
	public void getOrderList() {
		try{
			RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
			// The query parameters are appended straight to baseUrl, for example baseUrl +
			// "get_current_date_orders&user_id=12&current_date=<tab date>&token=<token>".
			String url = getString(R.string.baseUrl) + "get_current_date_orders&user_id=" + userId + "&current_date=" + currTabDate + "&token=" + token;
			rlProgress.setVisibility(View.VISIBLE);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					showOrderList(response);
				}
	
			}, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
					rlProgress.setVisibility(View.GONE);
					Log.d("onError", " network error");
				}
			});
			// Caching is turned off for this request and the queue cache is cleared, so each call
			// asks the server again.
			jsonObjectRequest.setShouldCache(false);
			queue.add(jsonObjectRequest);
			queue.getCache().clear();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}

	}

	/**
	 * Code "200" rebuilds alOrder from "Results", stores it in the shared slot and binds the
	 * adapter. Code "501" triggers a fresh login, and any other code shows the server message in
	 * place of the list.
	 */
	public void showOrderList(JSONObject response) {
		try {
			code = response.getString("code");
			message = response.getString("message");
			if (code.equals("200")) {
				rlProgress.setVisibility(View.GONE);
				tvNoDel.setVisibility(View.GONE);
				JSONArray data = response.getJSONArray("Results");
				String id, itemName, qty, orderRefNo, orderDate, menuSpeci, orderStatus, menuImage, menuPrice;
				alOrder = new ArrayList<DailyOrder>();
				// Each entry needs all nine keys; a missing key throws JSONException, which is
				// caught below, so the list is then neither stored nor shown, while the progress
				// view is already hidden.
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonObject = data.getJSONObject(i);
					id = jsonObject.getString("id");
					itemName = jsonObject.getString("item_name");
					qty = jsonObject.getString("qty");
					orderRefNo = jsonObject.getString("order_refno");
					orderDate = jsonObject.getString("order_date");
					menuSpeci = jsonObject.getString("menu_speci");
					orderStatus = jsonObject.getString("status");
					menuImage = jsonObject.getString("menu_image");
					menuPrice = jsonObject.getString("menu_price");
					DailyOrder order = new DailyOrder(id, itemName, qty, orderRefNo, orderDate, menuSpeci, orderStatus, menuImage, menuPrice);
					alOrder.add(order);
				}
				// Storing the list in the activity's slot lets a later onCreateView for this tab
				// skip the request.
				DailyNeedsActivity.alDailyOrder.set(pos, alOrder);
				


				try {
					if (DailyNeedsActivity.alDailyOrder.get(pos) != null) {
						DailyNeedCustomAdapter adapter = new DailyNeedCustomAdapter(context, DailyNeedsActivity.alDailyOrder.get(pos));
						lvOrder.setAdapter(adapter);
						GlobalClass.setListViewHeightBasedOnChildren(lvOrder);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}else if(code.equals("501")){
				// Token rejected: log in again, then reload
				Log.d("Under_fragment"," code "+ code);
				getLogin();
				
			}else {
				Log.d("Under_fragment"," code "+ code);
				rlProgress.setVisibility(View.GONE);
				tvNoDel.setVisibility(View.VISIBLE);
				tvNoDel.setText("" + message);
				lvOrder.setVisibility(View.GONE);


			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Logs in with the stored mobile and password. On "200" it saves the returned token both in
	 * the field and through GlobalClass.putToken, then reloads, so getOrderList builds its URL
	 * with the new token. On other codes the message replaces the list.
	 */
	void getLogin() {
		RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
		String url = getString(R.string.baseUrl) + "login_new&mobile=" + mobile + "&password=" + password;
		rlProgress.setVisibility(View.VISIBLE);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				String code = "";
				String message = "";

				try {
					code = jsonObject.getString("code");
					message = jsonObject.getString("message");
					if (code.equals("200")) {
						token = jsonObject.getString("token");
						GlobalClass.putToken(token, context);						
						getOrderList();
					} else {
						rlProgress.setVisibility(View.GONE);
						tvNoDel.setVisibility(View.VISIBLE);
						tvNoDel.setText("" + message);
						lvOrder.setVisibility(View.GONE);
					}

				}catch (JSONException e) {
					e.printStackTrace();
					rlProgress.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Drops any other queued requests tagged "getLogin" before telling the user there
				// is no connection.
				queue.cancelAll("getLogin");
				rlProgress.setVisibility(View.GONE);
				Toast.makeText(context, "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
			}
		});
		jsonObjectRequest.setShouldCache(false);
		// The tag is what lets cancelAll in the error listener find these login requests.
		jsonObjectRequest.setTag("getLogin");
		queue.add(jsonObjectRequest);
		// Removes this URL's cache entry, then clears the whole cache, so the next login call also
		// goes to the server.
		queue.getCache().remove(url);
		queue.getCache().clear();
	}


}
