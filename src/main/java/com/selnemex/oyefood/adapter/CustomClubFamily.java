/*
 * Shows a list of family members, each row giving relation, mobile number, name and email from a
 * ClubFamily entry. Rows reuse recycled views through a ViewHolder stored in the view's tag.
 */
package com.selnemex.oyefood.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.model.ClubFamily;

import java.util.ArrayList;

public class CustomClubFamily extends BaseAdapter {

    private Context context;
    ArrayList<ClubFamily> alClubFamily;
    Dialog dialog;
    int listPos;
    Activity activity;

    public CustomClubFamily(Context mContext, ArrayList<ClubFamily> clubFamily) {
        context = mContext;
        // The context is cast to Activity, so it must be an Activity or the constructor throws
        // ClassCastException.
        activity = (Activity) mContext;
        alClubFamily = clubFamily;
        Log.d("Under_restAdapter", " alClubFamily size : " + alClubFamily.size());
    }

    @Override
    public int getCount() {
        return alClubFamily.size();
    }

    @Override
    public Object getItem(int position) {
        return alClubFamily.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView tvRelation, tvMobile, tvName, tvEmail;
        ImageView ivCatImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // listPos is set to the current position and read straight after, within this same call.
        listPos = position;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the attach flag has no effect and the row is returned unattached.
            convertView = inflater.inflate(R.layout.add_family_mem_item, null, true);
            holder.tvRelation = (TextView) convertView.findViewById(R.id.tvRelation);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvEmail = (TextView) convertView.findViewById(R.id.tvEmail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The font is loaded from assets on every getView call.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
            holder.tvRelation.setTypeface(face);
            holder.tvMobile.setTypeface(face);
            holder.tvName.setTypeface(face);
            holder.tvEmail.setTypeface(face);
            // Prefixing with "" turns any value into text, so a null field shows as the string
            // "null".
            holder.tvRelation.setText("" + alClubFamily.get(listPos).getRelation());
            holder.tvMobile.setText("" + alClubFamily.get(listPos).getMobile());
            holder.tvName.setText("" + alClubFamily.get(listPos).getName());
            holder.tvEmail.setText("" + alClubFamily.get(listPos).getEmail());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }


}
