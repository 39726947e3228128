/*
 * Shows daily-need orders as rows with item name, price, menu specification, delivery status and a
 * round image, each read from the DailyOrder at the row position. getView inflates
 * dailyneed_orderlist_item only when no recycled view is passed in, keeps the looked-up views in a
 * ViewHolder tag, binds the text, and starts an asynchronous image load through the Universal
 * Image Loader singleton.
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
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.model.DailyOrder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DailyNeedCustomAdapter extends BaseAdapter {
        //region Variable Declaration
    ArrayList<DailyOrder> orderArray = new ArrayList<>();
    Context mContext;
    String TAG = "ORDERLIST";
    private ImageLoader imageLoader;
        //endregion
    public DailyNeedCustomAdapter(Context mContext, ArrayList<DailyOrder> orderArray) {
        this.mContext = mContext;
        // The caller's list replaces the empty default; count, items and rows all read from it.
        this.orderArray = orderArray;
        imageLoader = ImageLoader.getInstance();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The try covers inflation as well as binding, and the second catch takes any other
        // Exception, so a failing row is logged and convertView is returned as it stands.
        try {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                // Inflating against parent with attachToRoot false applies the parent's layout
                // params without adding the row; the list adds it itself.
                convertView = layoutInflater.inflate(R.layout.dailyneed_orderlist_item, parent, false);
                viewHolder.tvSubItemNm = (TextView) convertView.findViewById(R.id.tvSubItemNm);
                viewHolder.tvSubItemPrice = (TextView) convertView.findViewById(R.id.tvSubItemPrice);
                viewHolder.tvSubItemProductSp = (TextView) convertView.findViewById(R.id.tvSubItemProductSp);
                viewHolder.subItemImg = (CircleImageView) convertView.findViewById(R.id.subItemImg);
                viewHolder.tvDelStatus = (TextView) convertView.findViewById(R.id.tvDelStatus);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Typeface tp = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
            viewHolder.tvSubItemNm.setTypeface(tp);
            viewHolder.tvSubItemPrice.setTypeface(tp);
            viewHolder.tvSubItemProductSp.setTypeface(tp);
            viewHolder.tvDelStatus.setTypeface(tp);
            viewHolder.tvSubItemNm.setText(orderArray.get(position).getItemNm());
            // No separator goes between the currency string and the price, so a price of 120 shows
            // as the Rs string directly followed by 120.
            viewHolder.tvSubItemPrice.setText(mContext.getResources().getString(R.string.Rs) + orderArray.get(position).getPrice());
            // The specification gets " ," appended, so "Large" shows as "Large ,".
            viewHolder.tvSubItemProductSp.setText(orderArray.get(position).getMenuSpc() + " ,");
            viewHolder.tvDelStatus.setText(orderArray.get(position).getStatus());
            int defaultImage = R.drawable.longimg;

            // longimg covers loading, an empty URI and failure, and resetViewBeforeLoading clears
            // the picture left in a recycled row. Images are cached in memory and on disk, and the
            // Handler made on the calling thread receives the display step.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage).resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                    .build();
            imageLoader.displayImage(orderArray.get(position).getImage(), viewHolder.subItemImg, options);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvSubItemNm, tvSubItemPrice, tvSubItemProductSp, tvDelStatus;
        CircleImageView subItemImg;
    }
}
