/*
 * Supplies the home grid's menu cells from a list of CoreItem. Every cell shows the rlBack layout
 * with the item's trimmed HTML name in a font from assets, hides card_view, and gets its image
 * through the shared Universal Image Loader. The image listeners force the name visible on start,
 * progress, failure and cancellation. Item ids carry no identity because getItemId returns 0 for
 * every position.
 */
package com.selnemex.oyefood.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class CustomGridHomeAdapter extends BaseAdapter {
    // Declare Variables
    private Context context;
    ArrayList<CoreItem> alMenu;
    Activity activity;
    ImageLoader imageLoader, imageLoader1;

    public CustomGridHomeAdapter(Context context, ArrayList<CoreItem> alMenu) {
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
        this.alMenu = alMenu;
        Log.d("Under_restAdapter", " alMenu size : " + alMenu.size());
    }

    @Override
    public int getCount() {
        return alMenu.size();
    }

    @Override
    public Object getItem(int position) {
        return alMenu.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item gets id 0, so ids cannot tell cells apart; this is harmless only while
        // hasStableIds keeps BaseAdapter's default of false.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every cell is inflated and bound afresh, so a recycled view never shows another item
        {

            // Inflating with a null root skips the grid's layout parameters until the view is
            // attached.
            convertView = layoutInflater.inflate(R.layout.dashboard_row, null);

            final ImageView imgMenu = (ImageView) convertView.findViewById(R.id.card_thumbnail_image);
            final TextView tvMenuNm = (TextView) convertView.findViewById(R.id.textViewName);
            CardView cardView = (CardView) convertView.findViewById(R.id.card_view);
            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlBack);
            // Both visibilities are set on every bind, so each new cell uses the rlBack variant of
            // the layout and never shows card_view.
            relativeLayout.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);

            // Both fields receive the same singleton, and only imageLoader1 is used to load.
            imageLoader = ImageLoader.getInstance();
            imageLoader1 = ImageLoader.getInstance();

            {
                // The name is trimmed before HTML parsing and the appended "" flattens styling to
                // plain text; a null name throws NullPointerException out of getView, because this
                // line lies outside the try block.
                tvMenuNm.setText(Html.fromHtml(alMenu.get(pos).getCoreNm().toString().trim()) + "");

                // A missing font asset throws from here and is not caught inside this method.
                Typeface face = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
                tvMenuNm.setTypeface(face);

                DisplayImageOptions options = new DisplayImageOptions.Builder()

                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(false)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                        .handler(new Handler()).build();

                try
                {
                    // The listeners keep the name visible whatever happens to the image;
                    // onLoadingComplete only reads the drawable and discards it, so visibility
                    // stays as onLoadingStarted left it.
                    imageLoader1.displayImage(alMenu.get(pos).getCoreImg(), imgMenu, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                            tvMenuNm.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                            tvMenuNm.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

                            imgMenu.getDrawable();

                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                            tvMenuNm.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String s, View view, int i, int i1) {

                            tvMenuNm.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

            }
        }

        return convertView;
    }
}
