/*
 * Binds restaurants to grid cells in one of two layouts and filters them by name prefix. getView
 * inflates a fresh cell. If getRestCustome is "1" it shows a custom block with only a logo and
 * text; otherwise it shows a standard block with name, offer, open or closed icon, optional rating
 * and a detail button. The core id from GlobalClass decides whether the rating and buttons appear.
 * filter rebuilds the shown list from a copy taken in the constructor and calls
 * notifyDataSetChanged, so the grid reads getCount and getView again.
 */
package com.selnemex.oyefood.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.RestaurentDetail;
import com.selnemex.oyefood.model.Restaurent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.Locale;

public class GridViewRestAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares it. It is the caller's own list, not a copy, which means
	 * filter clears and refills that list.
	 */
	public static ArrayList<Restaurent> alRest;
	ImageLoader imageLoader;
	ImageLoader customImageLoader;
	private Context context;
	/**
	 * Copy of the restaurants taken at construction. filter always draws from it, so entries
	 * dropped by one filter return with the next.
	 */
	ArrayList<Restaurent> arraylist;
	Activity activity;

	public GridViewRestAdapter(Context context, ArrayList<Restaurent> alRest) {
		this.context = context;
		// The context must be an Activity or this cast throws; the activity is needed for
		// overridePendingTransition on click.
		activity = (Activity) context;
		this.alRest = alRest;
		arraylist = new ArrayList<>(alRest);
	}

	@Override
	public int getCount() {
		return alRest.size();
	}

	@Override
	public Object getItem(int position) {
		return alRest.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0L;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every cell is inflated and bound afresh, so a recycled view never shows another restaurant
		convertView = inflater.inflate(R.layout.main_gridview_item, null);
		{

			ImageButton ibRestDetail = convertView.findViewById(R.id.ibRestDetail);
			ImageButton ibReststatus = convertView.findViewById(R.id.ibReststatus);
			ImageView ivRestImage = convertView.findViewById(R.id.ivCategory);
			TextView tvRestName = convertView.findViewById(R.id.tvCategory);
			TextView tvRestOff = convertView.findViewById(R.id.restOff);
			RatingBar ratingBar = convertView.findViewById(R.id.rBar);
			RelativeLayout rlTop = convertView.findViewById(R.id.rlTop);
			RelativeLayout rlBack = convertView.findViewById(R.id.rlBack);
			ImageView ivCustomLogo = convertView.findViewById(R.id.ivCategory1);
			TextView tvCustomText = convertView.findViewById(R.id.tvCategory1);
			// Both fields get the same singleton, so the two loaders share one cache and one
			// configuration.
			imageLoader = ImageLoader.getInstance();
			customImageLoader = ImageLoader.getInstance();
			String coreId = GlobalClass.getCoreId(context);

			Typeface lightTypeface  = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
			tvRestName.setTypeface(lightTypeface);
			tvRestOff.setTypeface(lightTypeface);
			tvCustomText.setTypeface(lightTypeface);
			// No placeholder images are set, so a logo view stays empty until loading completes;
			// resetViewBeforeLoading still clears it first.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
			try {
				// "1" selects the custom layout. rlTop is hidden and only rlBack, with the logo
				// and the name text, is shown.
				if (alRest.get(position).getRestCustome().equals("1")) {
					rlTop.setVisibility(View.GONE);
					rlBack.setVisibility(View.VISIBLE);
					// Concatenating with "" turns the Spanned from fromHtml into a plain String,
					// which drops any styling the markup carried.
					tvCustomText.setText("" + Html.fromHtml(alRest.get(position).getRestName().toString().trim()));

					customImageLoader.displayImage(alRest.get(position).getRestLogo(), ivCustomLogo, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							tvRestName.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							tvRestName.setVisibility(View.VISIBLE);

						}

						// The name stays visible until the logo has loaded and is set on the view.
						// The other callbacks, including each progress update, show it again.
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (ivCustomLogo.getDrawable() != null)
								tvRestName.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							tvRestName.setVisibility(View.VISIBLE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							tvRestName.setVisibility(View.VISIBLE);

						}
					});

				} else {
					rlBack.setVisibility(View.GONE);
					rlTop.setVisibility(View.VISIBLE);
					if(coreId.equals("1")) {
						ratingBar.setVisibility(View.VISIBLE);
						// Layer 2 of the rating bar's progress drawable is tinted with colorAd;
						// SRC_ATOP keeps the layer's shape and replaces its colour.
						LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
						stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context,R.color.colorAd), PorterDuff.Mode.SRC_ATOP);
						// parseFloat throws NullPointerException on a null rating, which is caught
						// below, and NumberFormatException on non-numeric text, which is not.
						ratingBar.setRating(Float.parseFloat(alRest.get(position).getRestAvgRating()));
						ibRestDetail.setVisibility(View.VISIBLE);
						ibReststatus.setVisibility(View.VISIBLE);
					}
					else {
						ratingBar.setVisibility(View.GONE);
						ibRestDetail.setVisibility(View.GONE);
						ibReststatus.setVisibility(View.GONE);
					}
					tvRestName.setVisibility(View.VISIBLE);
					tvRestName.setText(""+ Html.fromHtml(alRest.get(position).getRestName().toString().trim()));

					// Only the closed case sets an image. The open case keeps the layout's
					// default, which holds because the cell was freshly inflated.
					if (alRest.get(position).getRestStatus().equals("1")) {
						Log.d("GriviewRestAdapter","in if");
					} else {
						Log.d("GriviewRestAdapter","in else");
						ibReststatus.setImageResource(R.drawable.close);
					}

					// An offer of "0" hides the label. Any other value is shown as a percentage,
					// e.g. "15" becomes "15% Cashback".
					if (alRest.get(position).getRestOffer().equals("0")) {
						tvRestOff.setVisibility(View.GONE);
					} else {
						tvRestOff.setVisibility(View.VISIBLE);
						tvRestOff.setText(alRest.get(position).getRestOffer() + "% Cashback");

					}
					imageLoader.displayImage(alRest.get(position).getRestLogo(), ivRestImage, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							tvRestName.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							tvRestName.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (ivRestImage.getDrawable() != null) {
								tvRestName.setVisibility(View.GONE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							tvRestName.setVisibility(View.VISIBLE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							tvRestName.setVisibility(View.VISIBLE);
						}
					});

					// The handler reads alRest when it is tapped, using the captured position, so
					// it opens whichever restaurant is at that index at that moment.
					ibRestDetail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent(context, RestaurentDetail.class);
								i.putExtra("restId",alRest.get(position).getRestId());
								i.putExtra("restName",alRest.get(position).getRestName());
								i.putExtra("restLogo",alRest.get(position).getRestLogo());
								i.putExtra("restAdd",alRest.get(position).getRestAdd());
								i.putExtra("restCuis",alRest.get(position).getRestCuis());
								i.putExtra("restWork",alRest.get(position).getRestWorkHours());
								i.putExtra("restLat",alRest.get(position).getRestLatitude());
								i.putExtra("restLng",alRest.get(position).getRestLongitude());
								i.putExtra("restRating",alRest.get(position).getRestAvgRating());
								context.startActivity(i);
								// Zero for both animations opens the detail screen with no
								// transition.
								activity.overridePendingTransition(0,0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (NullPointerException e) {
				// A null field in the restaurant stops binding at that point, and the partly
				// filled cell is still returned.
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * Rebuilds alRest from the list it was given. Empty text restores every restaurant. Otherwise it
	 * keeps names that start with the text, ignoring case in the default locale. For example, "pi"
	 * keeps "Pizza Corner" but not "Hot Pizza".
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		alRest.clear();
		if (charText.length() == 0) {
			alRest.addAll(arraylist);
		} else {
			for (Restaurent wp : arraylist) {
				if (wp.getRestName().toLowerCase(Locale.getDefault()).startsWith(charText)) {
					alRest.add(wp);
				}
			}
		}
		// Makes the grid read getCount and getView again for the new contents.
		notifyDataSetChanged();
	}

}
