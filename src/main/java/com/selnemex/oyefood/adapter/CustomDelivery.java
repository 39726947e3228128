/*
 * Renders delivery options from five parallel lists that are read by the same position. The row
 * count comes from alDelId, which is handed to ArrayAdapter, so alDelName, alDelDesc and alCharge
 * must be at least that long or getView throws IndexOutOfBoundsException. Each row shows the
 * option's name, description and starting charge in a font loaded from assets.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnemex.oyefood.R;

import java.util.ArrayList;

public class CustomDelivery extends ArrayAdapter<String> {

    Context mcontext;
    ArrayList<String> alDelType = new ArrayList<>();
    ArrayList<String> alDelId = new ArrayList<>();
    ArrayList<String> alDelName = new ArrayList<>();
    ArrayList<String> alDelDesc = new ArrayList<>();
    ArrayList<String> alCharge = new ArrayList<>();

    public CustomDelivery(Context mcontext, ArrayList<String> alDelId, ArrayList<String> alDelName, ArrayList<String> alDelDesc, ArrayList<String> alDelType, ArrayList<String> alCharge) {
        // The superclass layout id is never used for inflation because getView inflates its own
        // rows.
        super(mcontext, R.layout.custom_del_type, alDelId);

        this.mcontext = mcontext;
        this.alDelId = alDelId;
        this.alDelDesc = alDelDesc;
        this.alDelName = alDelName;
        this.alDelType = alDelType;
        this.alCharge = alCharge;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mcontext);
            convertView = inflater.inflate(R.layout.custom_del_type, parent, false);
            holder.tvDelType = (TextView) convertView.findViewById(R.id.tvDelType);
            holder.tvTypeDesc = (TextView) convertView.findViewById(R.id.tvTypeDesc);
            holder.tvCharge = (TextView) convertView.findViewById(R.id.tvCharge);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The typeface is reloaded from assets for every row shown, both new and recycled.
        Typeface face = Typeface.createFromAsset(mcontext.getAssets(), "calibri.ttf");

        holder.tvDelType.setTypeface(face);
        holder.tvTypeDesc.setTypeface(face);
        holder.tvCharge.setTypeface(face);

        holder.tvDelType.setText(alDelName.get(position));
        // A charge of "30" is shown as "Starts From ", then the currency string resource, a space,
        // and 30.
        holder.tvCharge.setText("Starts From " + mcontext.getString(R.string.Rs) + " " + alCharge.get(position));
        holder.tvTypeDesc.setText(alDelDesc.get(position));
        return convertView;

    }

    public class ViewHolder {
        TextView tvDelType, tvTypeDesc, tvCharge;
    }
}
