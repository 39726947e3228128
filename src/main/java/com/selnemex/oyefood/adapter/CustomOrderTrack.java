/*
 * Renders the status timeline of one order from four parallel string lists, where a row's position
 * in alOrderId indexes the matching entry in the others. Each row shows the status text plus the
 * creation timestamp split into a date line and a time line.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.TrackOrder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * CustomAdapter For OrderTrack
 */
public class CustomOrderTrack extends BaseAdapter {

    String TAG = "TRACKORDER";
    Context mContext;
    /**
     * Parallel lists indexed by row position; getCount uses alOrderId, so alStatus and
     * alCreatedDate must be at least as long.
     */
    ArrayList<String> alOrderId = new ArrayList<>();
    ArrayList<String> alStatus = new ArrayList<>();
    ArrayList<String> alStatusFlag = new ArrayList<>();
    ArrayList<String> alCreatedDate = new ArrayList<>();

    /**
     * Takes the TrackOrder activity as the context used for inflation and asset loading.
     */
    public CustomOrderTrack(TrackOrder trackOrder, ArrayList<String> alOrderId, ArrayList<String> alStatus, ArrayList<String> alStatusFlag, ArrayList<String> alCreatedDate) {

        this.mContext = trackOrder;
        this.alOrderId = alOrderId;
        this.alStatus = alStatus;
        this.alStatusFlag = alStatusFlag;
        this.alCreatedDate = alCreatedDate;

    }

    @Override
    public int getCount() {
        return alOrderId.size();
    }

    @Override
    public Object getItem(int position) {
        return alOrderId.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (view == null) {
            viewholder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.custom_order_track, parent, false);

            viewholder.tvOrderStatus = (TextView) view.findViewById(R.id.tvOrderStatus);
            viewholder.tvOrderDate = (TextView) view.findViewById(R.id.tvOrderDate);
            viewholder.tvOrderTime = (TextView) view.findViewById(R.id.tvOrderTime);

            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }

        // Input is parsed with an English locale as year-month-day hour:minute:second; the two
        // output formats use the default locale, so month names and the AM/PM marker follow the
        // device language.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        DateFormat outputFormatDate = new SimpleDateFormat("dd MMMM yyyy");
        // 12-hour clock, so an input time of 14:05:00 shows as 02:05 PM in English.
        DateFormat outputFormatTime = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            // A value that does not parse leaves date null.
            date = inputFormat.parse(alCreatedDate.get(position));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without a parsed date both date and time are shown empty instead of throwing.
        String newDate = date != null ? outputFormatDate.format(date) : "";
        String newTime = date != null ? outputFormatTime.format(date) : "";

        //set custom font
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
        // The font is loaded from assets on every bind.
        viewholder.tvOrderStatus.setTypeface(font);
        viewholder.tvOrderDate.setTypeface(font);
        viewholder.tvOrderTime.setTypeface(font);

        //set data
        viewholder.tvOrderStatus.setText(alStatus.get(position));
        viewholder.tvOrderTime.setText(newTime);
        viewholder.tvOrderDate.setText(newDate);


        return view;
    }

    //viewHolder class
    public class ViewHolder {

        TextView tvOrderStatus, tvOrderTime, tvOrderDate;
    }

}
