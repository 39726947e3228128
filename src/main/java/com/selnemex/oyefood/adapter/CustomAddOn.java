/*
 * Lists the add-ons offered for a meal, each with name, description, price, image and a checkbox.
 * The row's data comes from five parallel lists indexed by position. Checkbox state is not stored
 * in the adapter: it lives in six parallel static lists on MonthViewThaliNext, keyed by
 * MonthViewThaliNext.selectedDate and the add-on id. Each bind reads that selection, and each
 * click appends to or removes from it, so all six lists must stay the same length and aligned by
 * index.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.MonthViewThaliNext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class CustomAddOn extends BaseAdapter {

    Context mContext;
    ArrayList<String> alAddOnId = new ArrayList<String>();
    ArrayList<String> alAddOnName = new ArrayList<String>();
    ArrayList<String> alAddOnDesc = new ArrayList<String>();
    ArrayList<String> alAddOnImage = new ArrayList<String>();
    ArrayList<String> alAddOnPrice = new ArrayList<String>();
    ImageLoader imageLoader;

    /**
     * The lists are kept by reference and must all be at least as long as AddOnId, since getCount
     * uses its size and getView indexes every list by the same position.
     */
    public CustomAddOn(Context context, ArrayList<String> AddOnId, ArrayList<String> AddOnName, ArrayList<String> AddOnDesc, ArrayList<String> AddOnImage, ArrayList<String> AddOnPrice) {

        mContext = context;
        alAddOnId = AddOnId;
        alAddOnName = AddOnName;
        alAddOnDesc = AddOnDesc;
        alAddOnImage = AddOnImage;
        alAddOnPrice = AddOnPrice;

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {

        return alAddOnId.size();
    }

    @Override
    public Object getItem(int i) {

        // Returns the add-on id string, while getItemId returns the plain position.
        return alAddOnId.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    public class ViewHolder {
        TextView tvName, tvDesc, tvPrice;
        ImageView iv;
        CheckBox cbApply;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.monthly_dialog_list_item, viewGroup, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvMenuName);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvMenuDesc);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvMenuPrice);
            holder.iv = (ImageView) convertView.findViewById(R.id.imgCart);
            holder.cbApply = (CheckBox) convertView.findViewById(R.id.cbApply);

            //Cache the whole layout for fast retrieval
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Bind the add-on at this position into the view
        try {
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
            holder.tvName.setTypeface(font);
            holder.tvDesc.setTypeface(font);
            holder.tvPrice.setTypeface(font);

            holder.tvName.setText(alAddOnName.get(position));
            holder.tvDesc.setText(alAddOnDesc.get(position));
            // The price is shown as the Rs string, a space and the raw price text, so "40"
            // displays as the currency label followed by 40.
            holder.tvPrice.setText("" + mContext.getString(R.string.Rs) + " " + alAddOnPrice.get(position));

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_img) // resource or drawable
                    .showImageForEmptyUri(R.drawable.default_img) // resource or drawable
                    .showImageOnFail(R.drawable.default_img) // resource or drawable
                    .resetViewBeforeLoading(true)  // default false
                    .cacheInMemory(true) // default false
                    .cacheOnDisk(true) // default false
                    .considerExifParams(false) // default
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
                    .bitmapConfig(Bitmap.Config.ARGB_8888) // default
                    .displayer(new SimpleBitmapDisplayer()) // default
                    .handler(new Handler()) // default
                    .build();
            // The image is loaded asynchronously, with default_img shown while loading, for empty
            // URIs and on failure.
            imageLoader.displayImage(alAddOnImage.get(position), holder.iv, options);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        // A recycled row may still carry the previous row's check state
        holder.cbApply.setChecked(false);
        // The row is checked if any stored selection has a date == selectedDate and the same
        // add-on id as this row.
        for (int i = 0; i < MonthViewThaliNext.alSelectedAddOnDates.size(); i++) {
            if (MonthViewThaliNext.alSelectedAddOnDates.get(i) == MonthViewThaliNext.selectedDate && MonthViewThaliNext.alSelectedAddOnIds.get(i).equals(alAddOnId.get(position))) {
                holder.cbApply.setChecked(true);
                break;
            }
        }

        holder.cbApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked() already reflects the new state here. Checking appends one entry to
                // each of the six lists in the same order, keeping their indexes aligned. Repeated
                // checks are not deduplicated.
                if (holder.cbApply.isChecked()) {
                    MonthViewThaliNext.alSelectedAddOnDates.add(MonthViewThaliNext.selectedDate);
                    MonthViewThaliNext.alSelectedAddOnIds.add(alAddOnId.get(position));
                    MonthViewThaliNext.alSelectedAddOnName.add(alAddOnName.get(position));
                    MonthViewThaliNext.alSelectedAddOnDesc.add(alAddOnDesc.get(position));
                    MonthViewThaliNext.alSelectedAddOnImages.add(alAddOnImage.get(position));
                    MonthViewThaliNext.alSelectedAddOnCosts.add(alAddOnPrice.get(position));
                } else {
                    // Unchecking removes every matching entry, not only the first.
                    for (int i = 0; i < MonthViewThaliNext.alSelectedAddOnDates.size(); i++) {
                        if (MonthViewThaliNext.alSelectedAddOnDates.get(i) == MonthViewThaliNext.selectedDate
                                && MonthViewThaliNext.alSelectedAddOnIds.get(i).equals(alAddOnId.get(position))) {
                            int index;
                            index = i;
                            MonthViewThaliNext.alSelectedAddOnDates.remove(index);
                            MonthViewThaliNext.alSelectedAddOnIds.remove(index);
                            MonthViewThaliNext.alSelectedAddOnName.remove(index);
                            MonthViewThaliNext.alSelectedAddOnDesc.remove(index);
                            MonthViewThaliNext.alSelectedAddOnImages.remove(index);
                            MonthViewThaliNext.alSelectedAddOnCosts.remove(index);
                            // Steps back after a removal so the element that shifted into slot i
                            // is still tested. For example, with matches at 1 and 2, removing 1
                            // moves the old 2 down to 1, and i-- followed by i++ revisits 1.
                            i--;
                        }
                    }
                }
            }
        });

        return convertView;
    }

}
