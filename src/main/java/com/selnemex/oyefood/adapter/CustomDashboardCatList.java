/*
 * Supplies the dashboard's category cells from a list of CoreItem, one cell per item. Each cell
 * shows the item's name parsed as HTML in a font loaded from assets, plus its image fetched
 * through the shared Universal Image Loader. Cells are reused through a ViewHolder kept in the
 * view tag, and exceptions during binding are printed rather than propagated. The constructor
 * requires an Activity as context and a non-null list.
 */
package com.selnemex.oyefood.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import com.selnemex.oyefood.model.CoreItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class CustomDashboardCatList extends BaseAdapter {
    // Declare Variables
    private Context context;
    ArrayList<CoreItem> alHome;
    Activity activity;
    ImageLoader imageLoader;
    int listPos;
    Dialog dialog;

    public CustomDashboardCatList(Context context, ArrayList<CoreItem> alHome) {
        this.context = context;
        // The cast throws ClassCastException if the context passed in is not an Activity.
        activity = (Activity) context;
        this.alHome = alHome;
        // Reading the size here means a null list fails at construction rather than on first draw.
        Log.d("Under_restAdapter", " alHome size : " + alHome.size());
    }

    @Override
    public int getCount() {
        return alHome.size();
    }

    @Override
    public Object getItem(int position) {
        return alHome.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The inflater is fetched on every call, even when a recycled view makes it unnecessary.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This records only the position bound most recently, and the list may bind rows in any
        // order, so it does not identify a tapped cell.
        listPos = pos;

        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root the attachToRoot flag has no effect, and the inflated root itself
            // is returned.
            convertView = layoutInflater.inflate(R.layout.dashboaed_cat_itemrow, null, true);
            holder.tvCatNm = (TextView) convertView.findViewById(R.id.tvCatNm);
            holder.ivCatImg = (ImageView) convertView.findViewById(R.id.ivCatImg);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // From API 24 the flag overload is used, and FROM_HTML_MODE_COMPACT separates block
            // elements with single line breaks; the Spanned result keeps its styling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvCatNm.setText(Html.fromHtml(alHome.get(pos).getCoreNm(), Html.FROM_HTML_MODE_COMPACT));

                // The typeface is created from the asset on every bind, and a missing asset
                // throws, which the outer catch prints, leaving the cell unstyled.
                Typeface face = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
                holder.tvCatNm.setTypeface(face);

            } else {

                // On older releases the appended "" flattens the Spanned to a plain String, so
                // bold or coloured markup is lost there but kept on API 24 and later.
                holder.tvCatNm.setText(Html.fromHtml(alHome.get(pos).getCoreNm()) + "");

                Typeface face = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");

                holder.tvCatNm.setTypeface(face);
            }
            imageLoader = ImageLoader.getInstance();
            // No placeholder drawables are set, so with resetViewBeforeLoading the image stays
            // blank until the download finishes.
            DisplayImageOptions options = new DisplayImageOptions.Builder()

                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler()).build();

            try {
                // The listeners are empty and only fill the overload that takes both a loading
                // listener and a progress listener.
                imageLoader.displayImage(alHome.get(pos).getCoreImg(), holder.ivCatImg, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View view) {

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int i, int i1) {

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvCatNm;
        ImageView ivCatImg;
    }
}
