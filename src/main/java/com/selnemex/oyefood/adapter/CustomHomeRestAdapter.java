/*
 * Backs the dashboard restaurant grid: each cell shows a logo loaded through Universal Image
 * Loader, a closed overlay and an optional cashback label. The rows on screen live in the static
 * alRest list, which every instance shares and each constructor replaces, while arraylist holds
 * the full set read from shared preferences. filter rebuilds alRest from that full set by name
 * prefix, then installs a new adapter on HomeActivity's grid that points at the same list.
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
import com.selnemex.oyefood.activity.HomeActivity;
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

/**
 * Adapter for the restaurant grid in the dashboard
 */
public class CustomHomeRestAdapter extends BaseAdapter {
    /**
     * Static, so the list last passed to any constructor is the one all instances read; getCount,
     * getItem and getView all index into it.
     */
    static public ArrayList<Restaurent> alRest;
    Activity activity;
    /**
     * Unfiltered source that filter copies from; it is read from shared preferences, not taken
     * from the list passed in, so the two can differ.
     */
    ArrayList<Restaurent> arraylist;
    ImageLoader imageLoader;
    ImageLoader imageLoader1;
    private Context context;

    public CustomHomeRestAdapter(Context context, ArrayList<Restaurent> alRest) {
        this.context = context;
        this.activity = (Activity) context;
        CustomHomeRestAdapter.alRest = alRest;
        this.arraylist = GlobalClass.loadSharedPreferencesFoodRestList(context);
        // Calling alRest.size() here means a null list throws in the constructor.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        try {
            LayoutInflater mInflater = LayoutInflater.from(context);
            // A new cell inflates the layout and caches its three views in a ViewHolder tag; a
            // recycled cell reuses that holder, so each field below is set on every call to
            // replace the previous row's data.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.dashboard_rest_itemrow, parent, false);

                holder.ivRestImg = (ImageView) view.findViewById(R.id.ivRestImg);
                holder.layoutRestClose = (FrameLayout) view.findViewById(R.id.layoutRestClose);
                holder.tvCashback = (TextView) view.findViewById(R.id.tvCashback);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            imageLoader1 = ImageLoader.getInstance();

            // resetViewBeforeLoading clears the recycled ImageView before the new logo arrives,
            // and the memory and disk caches keep scrolling from fetching the same URL again.
            DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .build();
            try {
                // The listeners are empty, so a failed load leaves the image blank with no further
                // handling; the inner catch stops an exception here from skipping the status and
                // offer bindings below.
                imageLoader1.displayImage(alRest.get(position).getRestLogo(), holder.ivRestImg, options1,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current,
                                                         int total) {

                            }

                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Only the exact string "1" hides the closed overlay; any other status, including "",
            // shows it.
            if (alRest.get(position).getRestStatus().equals("1")) {
                holder.layoutRestClose.setVisibility(View.GONE);
            } else {
                Log.d("GriviewRestAdapter", "in else rest Name " + alRest.get(position).getRestName());
                holder.layoutRestClose.setVisibility(View.VISIBLE);

            }
            // An offer of "0" hides the label; any other value is shown as a percentage, so "10"
            // becomes "10% Cashback".
            if (alRest.get(position).getRestOffer().equals("0")) {//if rest has no offer
                holder.tvCashback.setVisibility(View.GONE);
            } else {
                holder.tvCashback.setVisibility(View.VISIBLE);
                holder.tvCashback.setText(alRest.get(position).getRestOffer() + "% " + "Cashback");
                Typeface font = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
                holder.tvCashback.setTypeface(font);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    //Filter For rest search
    public void filter(String charText) {
        // Clearing the shared list empties what every instance shows until the code below refills
        // it.
        alRest.clear();

        // An empty query restores the full list.
        if (charText.length() == 0) {
            alRest.addAll(arraylist);
        } else {
            for (Restaurent wp : arraylist) {
                // Names are lowercased with the default locale but charText is used as given, so
                // the caller must pass lowercase text; with "pi", "Pizza Hut" matches and "Spicy"
                // does not.
                if (wp.getRestName().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    alRest.add(wp);
                }
            }
        }
        // After notifying, a new adapter around the same alRest list is set on the grid, so the
        // grid redraws from the filtered rows.
        notifyDataSetChanged();

        //rebuild the grid adapter with the filtered list
        HomeActivity.gridView.setAdapter(new CustomHomeRestAdapter(context, alRest));
    }


    /**
     * Holds the cell's views so recycled cells skip findViewById.
     */
    public class ViewHolder {
        ImageView ivRestImg;
        FrameLayout layoutRestClose;
        TextView tvCashback;
    }


}
