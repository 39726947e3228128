/*
 * Backs a two-level expandable list in which each CategoryParentItemList is a group header and the
 * entries of its getChildList() are the rows beneath it. Every lookup goes by position into
 * parentItemLists and then into that group's child list, and the ids are those same positions.
 * Group headers show the subcategory name on a shaded background. Child rows show name, price,
 * specification and an image that the shared Universal Image Loader singleton fetches
 * asynchronously. Both view kinds reuse inflated layouts through a holder stored in the view's
 * tag, and a binding failure is only printed, never rethrown.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.model.CategoryChildListItem;
import com.selnemex.oyefood.model.CategoryParentItemList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CustomDailyNeedExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so items it adds or removes later change what
     * getGroupCount and getChild report.
     */
    private ArrayList<CategoryParentItemList> parentItemLists;
    private ImageLoader imageLoader;

    public CustomDailyNeedExpandableListAdapter(Context context, ArrayList<CategoryParentItemList> parentItemLists) {
        this.context = context;
        this.parentItemLists = parentItemLists;
        // getInstance returns the process-wide loader, so its caches and configuration are shared
        // with every other adapter here that also calls it.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getGroupCount() {
        return this.parentItemLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A groupPosition outside the list throws IndexOutOfBoundsException, and so does a group
        // whose child list is null.
        return this.parentItemLists.get(groupPosition).getChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.parentItemLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.parentItemLists.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions and a child id is unique only within its group, which is
        // consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        CategoryParentItemList parentItem = null;
        try {
            parentItem = (CategoryParentItemList) getGroup(groupPosition);
            ViewHolderGroup holder = null;

            // A fresh header is inflated only when there is no recycled view; otherwise the holder
            // cached in its tag spares repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolderGroup();
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root means the layout parameters on the XML root are not
                // applied until the list attaches the view.
                convertView = infalInflater.inflate(R.layout.dailyneed_list_group, null);

                holder.lblSubCategoryName = (TextView) convertView.findViewById(R.id.listTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }

            // Concatenating with "" turns the value into a String, so a null name shows as the
            // text "null".
            holder.lblSubCategoryName.setText(parentItem.getSubCategoryName() + "");
            // The colour is set on every bind, so a recycled header never keeps a colour from
            // earlier use.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.civ_shadowColor));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        CategoryChildListItem listItem = null;
        try {
            listItem = (CategoryChildListItem) getChild(groupPosition, childPosition);
            ViewHolderChild holder = null;

            if (convertView == null) {
                holder = new ViewHolderChild();
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.dailyneed_sublist_item, null);

                holder.tvSubItemNm = (TextView) convertView.findViewById(R.id.tvSubItemNm);
                holder.tvSubItemPrice = (TextView) convertView.findViewById(R.id.tvSubItemPrice);
                holder.tvSubItemProductSp = (TextView) convertView.findViewById(R.id.tvSubItemProductSp);
                holder.subItemImg = (CircleImageView) convertView.findViewById(R.id.subItemImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }

            holder.tvSubItemNm.setText(listItem.getName());
            // The currency string resource is joined straight to the price with no space, so a
            // price of "40" is shown as that prefix immediately followed by 40.
            holder.tvSubItemPrice.setText(context.getResources().getString(R.string.Rs) + listItem.getReal_price());
            // The specification always ends with " ,", so "500 g" is shown as "500 g ,".
            holder.tvSubItemProductSp.setText(listItem.getProduct_specification() + " ,");
            // Options are rebuilt on each bind: one placeholder serves for loading, an empty URI
            // and a failure, resetViewBeforeLoading clears a recycled row's old picture, and new
            // Handler() ties callbacks to this thread's looper.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.longimg)
                    .showImageForEmptyUri(R.drawable.longimg)
                    .showImageOnFail(R.drawable.longimg)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler()).build();

            // The loader tracks loads by target view, so binding a recycled row replaces its
            // earlier pending request for the same CircleImageView.
            imageLoader.displayImage(listItem.getImage(), holder.subItemImg, options);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to its child click listener.
        return true;
    }


    /**
     * Holds the one view of a group header so that recycling skips the lookup.
     */
    class ViewHolderGroup {
        TextView lblSubCategoryName;
    }

    /**
     * Caches the four child-row views that getChildView fills on every bind.
     */
    class ViewHolderChild {
        TextView tvSubItemNm, tvSubItemPrice, tvSubItemProductSp;
        CircleImageView subItemImg;
    }
}
