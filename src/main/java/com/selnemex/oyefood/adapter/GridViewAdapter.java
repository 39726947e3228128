/*
 * Binds a list of Category objects to grid cells, each showing the category name rendered from
 * HTML and an image loaded asynchronously by Universal Image Loader. The grid calls getCount and
 * getView. getView reuses a recycled cell through its ViewHolder tag, fills in the text, then
 * hands the image URL to the shared ImageLoader singleton. Each method logs under the
 * Under_HomeCategory tag. The list given to the constructor is held as is, so changes made to it
 * appear once the grid refreshes.
 */
package com.selnemex.oyefood.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.model.Category;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	ArrayList<Category> alCat;

	/**
	 * Reassigned from the singleton on each getView call; it carries no state of its own between
	 * calls.
	 */
	ImageLoader imageLoader;

	public GridViewAdapter(Context context, ArrayList<Category> alCat) {
		this.context = context;
		this.alCat = alCat;
		Log.d("Under_HomeCategory", "  GridViewAdapter alCat : " + alCat.size());
	}

	@Override
	public int getCount() {
		Log.d("Under_HomeCategory", "  getCount alCat : " + alCat.size());
		return alCat.size();
	}

	@Override
	public Object getItem(int position) {
		Log.d("Under_HomeCategory", "  getItem alCat : " + alCat.get(position));
		return alCat.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.d("Under_HomeCategory", "  getItemId  : " + position);
		// The position doubles as the id, so an id stays attached to a category only while the
		// list order is unchanged.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Under_HomeCategory", "  getView  alCat : " + alCat.size());
		try {
			ViewHolder holder;
			// A non-null convertView was built by this method earlier, so its tag is a ViewHolder
			// and the findViewById lookups can be skipped.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				Log.d("Under_HomeCategory", " getView GridViewAdapter alCat : " + alCat.size());
				// Passing the parent with attachToRoot false applies the grid's layout params but
				// leaves attaching the cell to the grid itself.
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
				holder.tvCatNm = (TextView) convertView.findViewById(R.id.tvCategory);
				holder.ivCatImg = (ImageView) convertView.findViewById(R.id.ivCategory);

				convertView.setTag(holder);
			}

			// API 24 and later take the explicit legacy mode flag, while older releases only offer
			// the single-argument fromHtml. Both turn markup such as &amp; in the name into
			// display text.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				holder.tvCatNm.setText(Html.fromHtml(alCat.get(position).getCatName().toString().trim(),Html.FROM_HTML_MODE_LEGACY));
			} else {
				holder.tvCatNm.setText(Html.fromHtml(alCat.get(position).getCatName().toString().trim()));
			}
			// The font is read from assets again every time a cell is bound.
			Typeface lightTypeface  = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
			holder.tvCatNm.setTypeface(lightTypeface);
			Log.d("Under_HomeCategory", "  GridViewAdapter tvCategory : " + alCat.get(position).getCatName() + " catImg : "
					+ alCat.get(position).getCatImg());
			imageLoader = ImageLoader.getInstance();
			// default_img stands in while an image loads, when the URL is empty and when loading
			// fails. resetViewBeforeLoading clears a recycled cell's old picture first.
			// IN_SAMPLE_POWER_OF_2 decodes at 1/2, 1/4 and so on to fit the view.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_img)
					.showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
					.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();

			// displayImage returns at once, and the bitmap is set later through the handler. All
			// the listener callbacks are empty.
			imageLoader.displayImage(alCat.get(position).getCatImg(), holder.ivCatImg, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {

						}
					});
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError from inflating or decoding is caught here instead of leaving
			// getView, and the cell is returned as far as it was bound.
			e.printStackTrace();
			Log.d("Under_HomeCategory", "  GridViewAdapter OutOfMemoryError : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Under_HomeCategory", "  GridViewAdapter Exception : " + e.getMessage());
		}
		return convertView;
	}

	/**
	 * Stored as the cell's tag so that a recycled cell keeps its two child views.
	 */
	public class ViewHolder {
		TextView tvCatNm;
		ImageView ivCatImg;
	}
}
