/*
 * Shows order history rows, each with reference number, currency-prefixed total, date and a status
 * label mapped from a numeric status code. getView recycles rows through a ViewHolder and reads
 * every field from the OrderGetterSetter at the row's position in orderArray, whose size sets the
 * row count.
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
import com.selnemex.oyefood.model.OrderGetterSetter;

import java.util.ArrayList;

/**
 * CustomAdapter For OrderHistory
 */
public class CustomOrderList extends BaseAdapter {
    
    String TAG = "ORDERLIST";
    Context mContext;
    
    /**
     * Replaced by the constructor argument, so the list passed in is the one shown; changes to it
     * appear after notifyDataSetChanged.
     */
    ArrayList<OrderGetterSetter> orderArray = new ArrayList<>();

    public CustomOrderList(Context mContext,  ArrayList<OrderGetterSetter> orderArray) {
        
        this.mContext = mContext;
        
        this.orderArray = orderArray;

    }

    @Override
    public int getCount() {
        return orderArray.size();
    }

    @Override
    public Object getItem(int position) {
        return orderArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewholder = null;
        // New rows inflate the layout and cache the four TextViews in a tag; recycled rows reuse
        // them, and all four are set again below so no text from the previous row remains.
        if (view == null) {
            viewholder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.custom_order_history, parent, false);

            viewholder.tvRef = (TextView) view.findViewById(R.id.tvRef);
            viewholder.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
            viewholder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            viewholder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);

            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }

        //set custom font
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
        // createFromAsset reads the font from assets on every getView call, and the result is
        // applied to all four fields.
        viewholder.tvRef.setTypeface(font);
        viewholder.tvTotal.setTypeface(font);
        viewholder.tvDate.setTypeface(font);
        viewholder.tvStatus.setTypeface(font);

        //set values
        viewholder.tvRef.setText(orderArray.get(position).getOrderRefNo());
        // The total follows the R.string.Rs label and a space, so a total of "250" shows as that
        // label, a space and 250.
        viewholder.tvTotal.setText(mContext.getString(R.string.Rs)+" "+orderArray.get(position).getOrderFinalTotal());
        viewholder.tvDate.setText(orderArray.get(position).getDate());

        //set status
        if (orderArray.get(position).getOrderCartStatus().equals("1")) {                    //1: placed
            // Codes are compared as exact strings, so "1" matches but " 1" or "01" does not.
            viewholder.tvStatus.setText("Placed Successfully");

        } else if (orderArray.get(position).getOrderCartStatus().equals("2")) {         //2: confirmed from Hotel
            viewholder.tvStatus.setText("Confirmed");

        } else if (orderArray.get(position).getOrderCartStatus().equals("3")) {         // 3: completed
            viewholder.tvStatus.setText("Delivered");

        } else if (orderArray.get(position).getOrderCartStatus().equals("4")) {         //4: cancelled
            viewholder.tvStatus.setText("Cancelled");

        } else if (orderArray.get(position).getOrderCartStatus().equals("5")) {         //5: rejected from Hotel
            viewholder.tvStatus.setText("Rejected");

        } else if (orderArray.get(position).getOrderCartStatus().equals("6")) {         //6: In Route
            viewholder.tvStatus.setText("In Route");

        } else if (orderArray.get(position).getOrderCartStatus().equals("7")) {         //7: Ready to Take
            viewholder.tvStatus.setText("Ready To Take");

        } else {
            // Any code outside "1" to "7", including "", shows "Unknown"; a null code throws
            // instead, since equals is called on it.
            viewholder.tvStatus.setText("Unknown");

        }
        return view;
    }

    //viewHolder class
    public class ViewHolder {

        TextView tvRef, tvTotal, tvDate, tvStatus;
    }

}
