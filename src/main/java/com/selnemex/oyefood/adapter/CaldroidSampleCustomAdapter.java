/*
 * Draws each cell of a Caldroid month grid from a custom layout with a day number and four image
 * slots. Colours and backgrounds are chosen from the base adapter's state: the shown month, the
 * selected dates, min and max bounds, the disabled dates and today. The order of the checks
 * decides which look wins when several apply. The shared cart list and image options are read on
 * every call but not applied to the cell.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {
    private ImageLoader imageLoader;
    private ImageLoader imageLoader2;
    private ImageLoader imageLoader3;
    private ImageLoader imageLoader4;

    /**
     * All four fields hold the same ImageLoader singleton returned by getInstance().
     */
    public CaldroidSampleCustomAdapter(Context context, int month, int year,
                                       Map<String, Object> caldroidData,
                                       Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
        imageLoader = ImageLoader.getInstance();
        imageLoader2 = ImageLoader.getInstance();
        imageLoader3 = ImageLoader.getInstance();
        imageLoader4 = ImageLoader.getInstance();
    }

    // Override this method to use custom layout
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell layout is inflated only when the grid has no recycled view; recycled cells are
        // restyled below because they keep their previous background and colours.
        LayoutInflater localInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = localInflater.inflate(R.layout.caldroi_custom_cell, null);
        }

        // Keep the original padding, it is restored after the background changes
        int topPadding = convertView.getPaddingTop();
        int leftPadding = convertView.getPaddingLeft();
        int bottomPadding = convertView.getPaddingBottom();
        int rightPadding = convertView.getPaddingRight();

        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
        ImageView mImage1 = (ImageView) convertView.findViewById(R.id.mImage1);
        ImageView mImage2 = (ImageView) convertView.findViewById(R.id.mImage2);
        ImageView mImage3 = (ImageView) convertView.findViewById(R.id.mImage3);
        ImageView mImage4 = (ImageView) convertView.findViewById(R.id.mImage4);
        tv1.setTextColor(Color.BLACK);

        ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) extraData.get("alCartItem");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.longimg) // resource or drawable
                .showImageForEmptyUri(R.drawable.longimg) // resource or drawable
                .showImageOnFail(R.drawable.longimg) // resource or drawable
                .resetViewBeforeLoading(true)  // default false
                .cacheInMemory(true) // default false
                .cacheOnDisk(true) // default false
                .considerExifParams(false) // default
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
                .bitmapConfig(Bitmap.Config.ARGB_8888) // default
                .displayer(new SimpleBitmapDisplayer()) // default
                .handler(new Handler()) // default
                .build();

        // Get dateTime of this cell
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        // Set color of the dates in previous / next month
        if (dateTime.getMonth() != month) {
            tv1.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
        }

        boolean shouldResetDisabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            Date date = convertDateTimeToDate(dateTime);

            mImage2.setImageDrawable(null);
            mImage2.setImageBitmap(null);

            mImage3.setImageDrawable(null);
            mImage3.setImageBitmap(null);

            mImage4.setImageDrawable(null);
            mImage4.setImageBitmap(null);

            convertView.setBackgroundColor(resources.getColor(R.color.caldroid_sky_blue));

            shouldResetSelectedView = true;
        }

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                convertView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                convertView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }
            if (dateTime.equals(getToday())) {
                convertView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }
            shouldResetDisabledView = true;
        }

        // Customize for today
        if (!shouldResetDisabledView && !shouldResetSelectedView) {
            if (dateTime.equals(getToday())) {
                convertView.setBackgroundResource(R.drawable.red_border);
            } else {
                convertView.setBackgroundResource(R.drawable.cell_bg);
            }
        }
        tv1.setText("" + dateTime.getDay());
        convertView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        // Set custom color if required
        setCustomResources(dateTime, convertView, tv1);
        return convertView;
    }

    /**
     * DateTime months run 1 to 12 while Calendar months run 0 to 11, so month 3 becomes Calendar
     * index 2. clear() zeroes the time fields, so the result is midnight of that day in the
     * default time zone.
     */
    public Date convertDateTimeToDate(DateTime dateTime) {
        int year = dateTime.getYear();
        int month = dateTime.getMonth();
        int day = dateTime.getDay();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
