/*
 * Feeds the dashboard's restaurant grid from a static list shared by every instance and by
 * DashboardNew. Each cell shows the logo through Universal Image Loader, a closed overlay unless
 * the status is "1", and a cashback badge unless the offer is "0". A second list, loaded from
 * shared preferences by GlobalClass, is the source that filter rebuilds the shared list from.
 * After filtering, a new adapter over the same list is built and set on
 * DashboardNew.gridViewRestList, so that grid must already exist.
 */
package com.selnemex.oyefood.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.DashboardNew;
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

@SuppressWarnings("deprecation")
public class CustomDashboardRestList extends BaseAdapter {
    // Declare Variables
    ArrayList<Restaurent> arraylist;
    private Context context;
    /**
     * Because the field is static, constructing any instance rebinds it for all instances, and
     * filter mutates the caller's own list object through it.
     */
    public static ArrayList<Restaurent> alRest;
    Activity activity;
    ImageLoader imageLoader, imageLoader1;

    public CustomDashboardRestList(Context context, ArrayList<Restaurent> alRest) {
        this.context = context;
        activity = (Activity) context;
        CustomDashboardRestList.alRest = alRest;
        // The full list comes from stored preferences, not from the list passed in, so filtering
        // shows what was last saved there.
        this.arraylist = GlobalClass.loadSharedPreferencesFoodRestList(context);
        Log.d("Under_restAdapter", " alRest size : " + alRest.size());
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
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        ViewHolder holder;

        try {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Passing the parent with attachToRoot false applies the grid's layout parameters
                // without adding the view twice.
                convertView = inflater.inflate(R.layout.dashboard_rest_itemrow, parent, false);
                holder = new ViewHolder();
                holder.ivRestImg = (ImageView) convertView.findViewById(R.id.ivRestImg);
                holder.layoutRestClose = (FrameLayout) convertView.findViewById(R.id.layoutRestClose);
                holder.tvCashback = (TextView) convertView.findViewById(R.id.tvCashback);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            imageLoader1 = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder()

                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler()).build();

            try {
                imageLoader1.displayImage(alRest.get(pos).getRestLogo(), holder.ivRestImg, options, new ImageLoadingListener() {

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
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int i, int i1) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A status of "1" hides the closed overlay, and any other value such as "0" shows it;
            // a null status throws, and the outer catch returns the cell only partly bound.
            if (alRest.get(pos).getRestStatus().equals("1")) {
                holder.layoutRestClose.setVisibility(View.GONE);
            } else {
                Log.d("GriviewRestAdapter", "in else rest Name " + alRest.get(pos).getRestName());
                holder.layoutRestClose.setVisibility(View.VISIBLE);
            }

            // An offer of "0" hides the badge; otherwise "10" is shown as "10% Cashback".
            if (alRest.get(pos).getRestOffer().equals("0")) {
                holder.tvCashback.setVisibility(View.GONE);
            } else {
                holder.tvCashback.setVisibility(View.VISIBLE);
                holder.tvCashback.setText(alRest.get(pos).getRestOffer() + "% Cashback");


                Typeface face = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");

                holder.tvCashback.setTypeface(face);
            }

        } catch (Exception ex) {
            // Failures are printed and the view is still returned, possibly with stale content
            // from an earlier row.
            ex.printStackTrace();
        }

        return convertView;
    }

    // Keeps only the restaurants whose lowercased name starts with the given text
    public void filter(String charText) {
        // The shared list is emptied first, so it ends up holding only the matches drawn from the
        // stored full list.
        alRest.clear();
        // Empty text restores the entire stored list.
        if (charText.length() == 0) {
            alRest.addAll(arraylist);
        } else {
            for (Restaurent wp : arraylist) {
                // charText is compared as passed, so callers must lowercase it: "piz" matches
                // "Pizza Hut", while "Piz" matches nothing.
                if (wp.getRestName().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    alRest.add(wp);
                }
            }
        }
        notifyDataSetChanged();

        // The new adapter's constructor assigns the same list back to the static field and reloads
        // the stored list, and setting it resets the grid's scroll and recycled views.
        DashboardNew.restAdapter = new CustomDashboardRestList(context, alRest);
        DashboardNew.gridViewRestList.setAdapter(DashboardNew.restAdapter);

    }

    public class ViewHolder {
        TextView tvCashback;
        FrameLayout layoutRestClose;
        ImageView ivRestImg;
    }
}
