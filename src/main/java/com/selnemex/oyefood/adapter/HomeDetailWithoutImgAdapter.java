/*
 * Binds a list of menu items to text-only list rows and lets the user change each item's cart
 * quantity with plus and minus buttons. The cart is two parallel lists, item ids in alId and
 * CartItem objects in alCartItem at the same indexes, loaded from and saved back to shared
 * preferences through GlobalClass. A click reloads those lists and edits them, either directly or
 * through addItemInCart. It then calls notifyDataItemChanged, which recomputes badge and total,
 * updates the static cart views of HomeDetailListItem, saves everything and redraws. Adding across
 * restaurants, or a first add with a preparation time, goes through confirmation dialogs that
 * apply the change later.
 */
package com.selnemex.oyefood.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.HomeDetailListItem;
import com.selnemex.oyefood.model.CartItem;
import com.selnemex.oyefood.model.MenuDetail;
import com.selnemex.oyefood.model.Restaurent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Locale;

public class HomeDetailWithoutImgAdapter extends BaseAdapter {

    int AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    View adView = null;
    Context mContext;
    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 1;

    /**
     * The list the rows show. It is the caller's own list object, so filter changes it for the
     * caller too.
     */
    private ArrayList<MenuDetail> menus = null;
    /**
     * Copy of the full menu taken at construction. filter rebuilds menus from it, so items added
     * to menus later are not part of it.
     */
    private ArrayList<MenuDetail> arraylist;
    /**
     * Cart menu ids. Index i here and index i in alCartItem describe the same cart entry, so every
     * add, set and remove must be done on both lists.
     */
    ArrayList<String> alId;
    ArrayList<CartItem> alCartItem;
    ArrayList<Restaurent> alRest;
    ImageLoader imageLoader, imageLoader1, imageLoader2;
    LayoutInflater inflater;
    /**
     * coreId, memStatus and otherRestStatus are refreshed from GlobalClass on each bind.
     * restStatus, restName, preTime, restLat and restLng are set by the plus handler's restaurant
     * lookup, and addItemInCart and the dialogs read them, so they see the values from the latest
     * matching lookup.
     */
    String coreId, memStatus, otherRestStatus, restStatus, restName, preTime, restLat, restLng;

    /**
     * Read once in the constructor. While the code equals "400", both buttons only show the stored
     * message as a toast and leave the cart alone.
     */
    String statusCode = "", statusMessage = "";

    /**
     * Loads the saved cart lists and status values up front so getView can show quantities before
     * any click. menus must be non-null because its size is logged and its items copied.
     */
    public HomeDetailWithoutImgAdapter(Context mContext, ArrayList<MenuDetail> menus) {
        super();
        this.mContext = mContext;
        this.menus = menus;

        inflater = LayoutInflater.from(this.mContext);

        this.arraylist = new ArrayList<MenuDetail>();
        this.arraylist.addAll(menus);

        imageLoader = ImageLoader.getInstance();
        imageLoader1 = ImageLoader.getInstance();
        imageLoader2 = ImageLoader.getInstance();


        alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
        alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);

        statusCode = GlobalClass.getStausCode(mContext);
        statusMessage = GlobalClass.getStatusMessage(mContext);


        Log.d("Under_MenuAdapter", "withOutImg menusize : " + menus.size());
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids shift when filter changes the list.
        return position;
    }

    /**
     * Reuses a recycled row when one is given, taking its ViewHolder from the tag set at
     * inflation; otherwise it inflates the layout and caches its views. Every call then rebinds
     * all content and listeners through setLayoutWithoutImg, because a recycled row still carries
     * the previous item's text, flags and click handlers.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        getItemViewType(position);
        final ViewHolder holder;
        View rowView = convertView;
        try {

            // A non-null convertView was created by the else branch below and tagged with its
            // ViewHolder.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();

                // Inflated against parent but not attached (false), because the ListView adds the
                // returned row itself.
                rowView = LayoutInflater.from(mContext).inflate(R.layout.home_detail_listitem_withoutimg, parent, false);


                holder.tvCatItemPrice1 = (TextView) rowView.findViewById(R.id.tvCatItemPrice1);
                holder.tvDiscountedItemPrice1 = (TextView) rowView.findViewById(R.id.tvDiscountedItemPrice1);
                holder.tvMenuName1 = (TextView) rowView.findViewById(R.id.tvMenuName1);
                holder.tvDesc1 = (TextView) rowView.findViewById(R.id.tvDesc1);
                holder.tvQuantity1 = (TextView) rowView.findViewById(R.id.tvQuantity1);
                holder.ivCatMenu1 = (ImageView) rowView.findViewById(R.id.ivCatMenu1);
                holder.ibPlus1 = (ImageButton) rowView.findViewById(R.id.ibPlus1);
                holder.ibMinus1 = (ImageButton) rowView.findViewById(R.id.ibMinus1);

                rowView.setTag(holder);


            }
            // Refreshed on every bind so the row and the click handlers set below use the current
            // saved values, not the ones from when the adapter was built.
            coreId = GlobalClass.getCoreId(mContext);
            memStatus = GlobalClass.getMemberStatus(mContext);
            otherRestStatus = GlobalClass.getOtherRestStatus(mContext);
            alRest = GlobalClass.loadSharedPreferencesRestList(mContext);

            // Loaded from the app's assets on each bind and applied to every text view of the row.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");

            holder.tvMenuName1.setTypeface(tf);
            holder.tvCatItemPrice1.setTypeface(tf);
            holder.tvDiscountedItemPrice1.setTypeface(tf);
            holder.tvDesc1.setTypeface(tf);
            holder.tvQuantity1.setTypeface(tf);


            try {


                Typeface tf1 = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");

                holder.tvMenuName1.setTypeface(tf1);
                holder.tvDesc1.setTypeface(tf1);
                holder.tvQuantity1.setTypeface(tf1);
                holder.tvCatItemPrice1.setTypeface(tf1);
                holder.tvDiscountedItemPrice1.setTypeface(tf1);


                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.longimg)
                        .showImageForEmptyUri(R.drawable.longimg).showImageOnFail(R.drawable.longimg)
                        .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();


                Log.d("Under_MenuAdapter", "withOutImg menusize ****: " + menus.size());

                // Fills the row and attaches the button listeners. An error here is only logged,
                // and the row is returned with whatever was set so far.
                setLayoutWithoutImg(menus, position, holder, holder.tvCatItemPrice1, holder.tvDiscountedItemPrice1, holder.tvMenuName1, holder.tvDesc1, holder.ivCatMenu1, holder.tvQuantity1, holder.ibPlus1, holder.ibMinus1);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Writes the item at position into the holder's views and installs plus and minus handlers.
     * Both handlers capture position and holder, so each click acts on the item this row was last
     * bound to.
     */
    public void setLayoutWithoutImg(final ArrayList<MenuDetail> menus, final int position, final ViewHolder holder, TextView tvCatItemPrice1, TextView tvDiscountedItemPrice1, TextView tvMenuName1, TextView tvDesc1, ImageView ivCatMenu1, TextView tvQuantity1, ImageButton ibPlus1, ImageButton ibMinus1) {
        try {


            Log.d("Under_MenuAdapter", "withOutImg menusize *****: " + menus.size() + (" setLayoutWithoutImg"));


            // Prices arrive as strings, are parsed as float and truncated to int for display. For
            // example, discounted "79.9" with regular "99.5" shows 99 struck through and 79 beside
            // it. A discounted price of "0", or any value below 1, truncates to 0 and takes the
            // else branch.
            if ((int) Float.parseFloat(menus.get(position).getDiscounted_price()) > 0) {
                holder.tvCatItemPrice1.setText((mContext.getString(R.string.Rs)) + " " + ((int) Float.parseFloat(menus.get(position).getMenuRprice())));
                holder.tvCatItemPrice1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvDiscountedItemPrice1.setText((mContext.getString(R.string.Rs)) + " " + ((int) Float.parseFloat(menus.get(position).getDiscounted_price())));
            } else {
                holder.tvCatItemPrice1.setText((mContext.getString(R.string.Rs)) + " " + ((int) Float.parseFloat(menus.get(position).getMenuRprice())));
                // Clears only the strike-through bit, since this row may be recycled from a
                // discounted item; other paint flags stay as they were.
                holder.tvCatItemPrice1.setPaintFlags(holder.tvCatItemPrice1.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvDiscountedItemPrice1.setText("");
            }


            // From API level N, fromHtml takes a mode flag; older versions only have the
            // single-argument form. Either way, tags in the name are rendered rather than shown as
            // text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                holder.tvMenuName1.setText(Html.fromHtml(menus.get(position).getMenuName().toString().trim(), Html.FROM_HTML_MODE_LEGACY));

            } else {

                holder.tvMenuName1.setText(Html.fromHtml(menus.get(position).getMenuName().toString().trim()));

            }


            // An empty or whitespace-only description hides the view, so the row collapses instead
            // of leaving a blank line.
            if (menus.get(position).getDesc().toString().trim().isEmpty()) {
                holder.tvDesc1.setVisibility(View.GONE);
            } else {
                holder.tvDesc1.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    holder.tvDesc1.setText(Html.fromHtml(menus.get(position).getDesc().toString().trim(), Html.FROM_HTML_MODE_LEGACY));

                } else {

                    holder.tvDesc1.setText(Html.fromHtml(menus.get(position).getDesc().toString().trim()));

                }
            }


            // The veg or non-veg icon is shown only when the saved core id is "1". A veg value of
            // "0" picks the veg icon, and any other value picks the non-veg one.
            if (coreId.equals("1")) {
                holder.ivCatMenu1.setVisibility(View.VISIBLE);
                if (menus.get(position).getVegNonveg().equals("0")) {
                    holder.ivCatMenu1.setImageResource(R.drawable.veg_ico);
                } else {
                    holder.ivCatMenu1.setImageResource(R.drawable.non_veg_ico);
                }
            } else {
                holder.ivCatMenu1.setVisibility(View.GONE);

            }


            // if alId.size() != 0 means some item is already present inside cart.
            if (alId.size() > 0) {
                // cart already has this item then update quantity text view
                if (alId.contains(menus.get(position).getMenuId())) {
                    // alId and alCartItem are parallel, so the id's index finds its CartItem. With
                    // alId [12, 7] and this item's id 7, index 1 gives the second CartItem's
                    // quantity.
                    int index = alId.indexOf(menus.get(position).getMenuId());
                    holder.tvQuantity1.setText(alCartItem.get(index).getCartQuantity());
                } else {
                    // cart do not have this item yet. Set quantity text to zero
                    holder.tvQuantity1.setText("0");
                }
            } // Cart is empty. No item added. set quantity to zero
            else {
                // Empty cart: every row shows 0.
                holder.tvQuantity1.setText("0");
            }


            /*
             * <>Plus Button onclick listner<br>
             * Here plus button listner is implemented. On click on this
             * button it will increase the quantity of the selected item
             * in cart.
             * */
            holder.ibMinus1.setEnabled(true);
            //plus
            holder.ibPlus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Status code "400" blocks adding, and the message saved with it is shown
                        // instead.
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, statusMessage + "", Toast.LENGTH_LONG).show();
                        } else {

                            // Finds the item's restaurant in the static list held by
                            // HomeDetailListItem and copies its status, name, location and
                            // preparation time into fields. The first match wins; with no match,
                            // the fields keep their previous values.
                            for (int i = 0; i < HomeDetailListItem.alRest.size(); i++) {
                                if (HomeDetailListItem.alRest.get(i).getRestId().equals(menus.get(position).getMenuRestId())) {
                                    restStatus = HomeDetailListItem.alRest.get(i).getRestStatus();
                                    restName = HomeDetailListItem.alRest.get(i).getRestName();
                                    restLat = HomeDetailListItem.alRest.get(i).getRestLatitude();
                                    restLng = HomeDetailListItem.alRest.get(i).getRestLongitude();
                                    preTime = HomeDetailListItem.alRest.get(i).getPreparation_time();
                                    break;
                                }
                            }
                            Log.d("Under_PlusOnClik", "restStatus " + restStatus);
                            // A restaurant status of "0" stops the add with a toast, and the count
                            // and cart stay unchanged.
                            if (restStatus.equalsIgnoreCase("0")) {
                                Toast.makeText(mContext, "Selected restaurant is closed.", Toast.LENGTH_LONG).show();
                            } else {
                                // Reloaded so the edit starts from the cart currently saved in
                                // shared preferences, not from the copy taken at construction.
                                alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                                alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                                holder.ibMinus1.setEnabled(true);
                                // The new count comes from the quantity text on screen. A row
                                // showing "2" sets the item's count to 3, which addItemInCart then
                                // writes into the cart.
                                int quantity = Integer.parseInt(holder.tvQuantity1.getText()
                                        .toString().trim());

                                menus.get(position).setCount(quantity + 1);

                                // addItemInCart may only open a dialog; in that case the cart is
                                // not yet changed when the next line saves and redraws it.
                                addItemInCart(position);
                                // Saves the cart lists, badge and total, then redraws the visible
                                // rows so this row shows its new quantity.
                                notifyDataItemChanged(position);
                            }
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            /*
             * <>Minus Button onclick listner<br>
             * Here minus button listner is implemented. On click on this
             * button it will decrease the quantity of the selected item
             * from cart.
             * Quantity of item will change to 0 then it will removed from cart.
             * */
            //minus
            holder.ibMinus1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, statusMessage + "", Toast.LENGTH_LONG).show();
                        } else {

                            Log.d("Under_MenuAdapter", " ibMinus1 click : " + holder.tvQuantity1.getText().toString().trim());

                            // Reloaded for the same reason as in the plus handler, so the decrease
                            // applies to the saved cart.
                            alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                            alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);

                            // At quantity 0 there is nothing to remove, so the button is only
                            // disabled. The setEnabled(true) calls on bind and on plus turn it
                            // back on.
                            if (Integer.parseInt(holder.tvQuantity1.getText()
                                    .toString().trim()) == 0) {
                                holder.ibMinus1.setEnabled(false);
                            } else {
                                holder.ibMinus1.setEnabled(true);
                                int q = Integer.parseInt(holder.tvQuantity1.getText()
                                        .toString().trim());
                                // For example, a row showing "3" sets count 2, and its cart entry
                                // is replaced with quantity "2". A row showing "1" sets count 0,
                                // and the entry is removed from both lists.
                                menus.get(position).setCount(q - 1);


                                // Only items already in the cart are changed. If the id is absent,
                                // the count still drops but the cart lists are untouched.
                                if (alId.size() > 0) {
                                    if (alId.contains(menus.get(position).getMenuId())) {
                                        int index = alId
                                                .indexOf(menus.get(position).getMenuId());
                                        if (menus.get(position).getCount() > 0) {
                                            // Setting the same id back leaves alId as it was. The
                                            // new CartItem carries the reduced count as a string,
                                            // along with price, discounted price, name, image and
                                            // coreId.
                                            alId.set(
                                                    index,
                                                    menus.get(position)
                                                            .getMenuId());
                                            CartItem c = new CartItem(menus
                                                    .get(position)
                                                    .getMenuRestId(), menus
                                                    .get(position).getMenuId(),
                                                    menus.get(position)
                                                            .getMenuRprice(),
                                                    String.valueOf(menus
                                                            .get(position)
                                                            .getCount()), menus
                                                    .get(position).getMenuName(),
                                                    menus.get(position)
                                                            .getMenuImage(),
                                                    menus.get(position)
                                                            .getDiscounted_price(),
                                                    coreId);
                                            alCartItem.set(index, c);
                                        } // Quantity 0
                                        else {

                                            // Both removals use the same index so alId and
                                            // alCartItem stay aligned.
                                            alId.remove(index);
                                            alCartItem.remove(index);
                                        }
                                    }
                                }
                            }
                            // Runs on every non-blocked click, including one at quantity 0, so
                            // totals and rows are recomputed and redrawn.
                            notifyDataItemChanged(position);
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Under_MenuAdapter", "withOutImg menusize : " + menus.size() + (" Exception : " + e.getMessage()));
        }
    }


    /**
     * Puts the item at position into the cart with its current count, or asks the user first. A
     * non-empty cart accepts the item only if it matches the cart's saved menu core id and, where
     * required, its saved restaurant; otherwise otherRestDialog asks to replace the cart. An empty
     * cart takes the item and records its restaurant, unless coreId is "1" with a preTime other
     * than "0", which opens showPreparationTime first. Nothing is saved here; the caller's
     * notifyDataItemChanged does that.
     */
    public void addItemInCart(final int position) {
        try {
            // A non-empty alId means the cart already belongs to a restaurant and core id saved by
            // an earlier add.
            if (alId.size() > 0) {
                // check for core id.
                Log.d("Under_Adapter", " getMenuCoreId : " + GlobalClass.getMenuCoreId(mContext) + " coreId : " + (menus.get(position).getCoreId()) + " otherRestStatus : " + otherRestStatus);
                // With saved menu core id "1", items must come from the saved restaurant. A match
                // updates or appends, and any other restaurant goes to otherRestDialog.
                if (GlobalClass.getMenuCoreId(mContext).equalsIgnoreCase("1")) {
                    if (GlobalClass.getRestId(mContext).equals(
                            menus.get(position).getMenuRestId())) {
                        // An id already present is replaced in place at its index in both lists,
                        // so the count is overwritten, not summed. A new id is appended to both
                        // lists.
                        if (alId.contains(menus.get(position).getMenuId())) {
                            // cart contains that item. Now update its quantity
                            // and price only.
                            int index = alId
                                    .indexOf(menus.get(position).getMenuId());
                            alId.set(index, menus.get(position).getMenuId());
                            CartItem c = new CartItem(menus.get(position)
                                    .getMenuRestId(), menus.get(position)
                                    .getMenuId(), menus.get(position)
                                    .getMenuRprice(), String.valueOf(menus
                                    .get(position).getCount()), menus
                                    .get(position).getMenuName(), menus
                                    .get(position).getMenuImage(), menus.get(position)
                                    .getDiscounted_price(), coreId);
                            alCartItem.set(index, c);
                        } else {

                            alId.add(menus.get(position).getMenuId());
                            CartItem c = new CartItem(menus.get(position)
                                    .getMenuRestId(), menus.get(position)
                                    .getMenuId(), menus.get(position)
                                    .getMenuRprice(), String.valueOf(menus
                                    .get(position).getCount()), menus
                                    .get(position).getMenuName(), menus
                                    .get(position).getMenuImage(), menus.get(position)
                                    .getDiscounted_price(), coreId);
                            alCartItem.add(c);
                        }
                    } else {
                        otherRestDialog(position);
                    }
                } else if (GlobalClass.getMenuCoreId(mContext).equalsIgnoreCase(menus.get(position).getCoreId())) {
                    if (otherRestStatus.equalsIgnoreCase("1")) {
                        if (GlobalClass.getRestId(mContext).equals(
                                menus.get(position).getMenuRestId())) {
                            if (alId.contains(menus.get(position).getMenuId())) {
                                // cart contains that item. Now update its quantity
                                // and price only.
                                int index = alId
                                        .indexOf(menus.get(position).getMenuId());
                                alId.set(index, menus.get(position).getMenuId());
                                CartItem c = new CartItem(menus.get(position)
                                        .getMenuRestId(), menus.get(position)
                                        .getMenuId(), menus.get(position)
                                        .getMenuRprice(), String.valueOf(menus
                                        .get(position).getCount()), menus
                                        .get(position).getMenuName(), menus
                                        .get(position).getMenuImage(), menus.get(position)
                                        .getDiscounted_price(), coreId);
                                alCartItem.set(index, c);
                            } else {
                                alId.add(menus.get(position).getMenuId());
                                CartItem c = new CartItem(menus.get(position)
                                        .getMenuRestId(), menus.get(position)
                                        .getMenuId(), menus.get(position)
                                        .getMenuRprice(), String.valueOf(menus
                                        .get(position).getCount()), menus
                                        .get(position).getMenuName(), menus
                                        .get(position).getMenuImage(), menus.get(position)
                                        .getDiscounted_price(), coreId);
                                alCartItem.add(c);
                            }
                        } else {
                            otherRestDialog(position);
                        }
                    } else {
                        // The restaurant is not compared here, so items from any restaurant with
                        // the cart's core id are added or updated.
                        if (alId.contains(menus.get(position).getMenuId())) {
                            // cart contains that item. Now update its quantity
                            // and price only.
                            int index = alId
                                    .indexOf(menus.get(position).getMenuId());
                            alId.set(index, menus.get(position).getMenuId());
                            CartItem c = new CartItem(menus.get(position)
                                    .getMenuRestId(), menus.get(position)
                                    .getMenuId(), menus.get(position)
                                    .getMenuRprice(), String.valueOf(menus
                                    .get(position).getCount()), menus
                                    .get(position).getMenuName(), menus
                                    .get(position).getMenuImage(), menus.get(position)
                                    .getDiscounted_price(), coreId);
                            alCartItem.set(index, c);
                        } else {
                            alId.add(menus.get(position).getMenuId());
                            CartItem c = new CartItem(menus.get(position)
                                    .getMenuRestId(), menus.get(position)
                                    .getMenuId(), menus.get(position)
                                    .getMenuRprice(), String.valueOf(menus
                                    .get(position).getCount()), menus
                                    .get(position).getMenuName(), menus
                                    .get(position).getMenuImage(), menus.get(position)
                                    .getDiscounted_price(), coreId);
                            alCartItem.add(c);
                        }
                    }
                } else {
                    // A core id different from the cart's goes to the replace-cart dialog.
                    otherRestDialog(position);
                }
            } else {
                // Empty cart. preTime comes from the plus handler's lookup; with coreId "1" and a
                // preparation time other than "0", the add waits for showPreparationTime with
                // check 2, which appends on Continue.
                if (coreId.equals("1") && !preTime.equals("0")) {
                    showPreparationTime(position, 2);
                } else {
                    alId.add(menus.get(position).getMenuId());
                    // The first item fixes the cart's restaurant id, name, menu core id and
                    // location in GlobalClass, and later adds compare against these.
                    GlobalClass.putRestId(menus.get(position).getMenuRestId(),
                            mContext);
                    GlobalClass.putRestName(restName,
                            mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(),
                            mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    CartItem c = new CartItem(menus.get(position)
                            .getMenuRestId(), menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(),
                            String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus
                            .get(position).getMenuImage(), menus.get(position)
                            .getDiscounted_price(), coreId);
                    alCartItem.add(c);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Method to store all changes in sharedpreferences and call notifydatasetchanged
     */
    public void notifyDataItemChanged(final int position) {

        try {
            memStatus = GlobalClass.getMemberStatus(mContext);
            coreId = GlobalClass.getCoreId(mContext);

            // The badge is the sum of quantities. The total uses the discounted price where it is
            // above zero, else the regular price. For example, quantity 2 at discounted "80" plus
            // quantity 1 at price "50" with discount "0" gives badge 3 and total 210. The shown
            // total is truncated to an int, so 210.5 displays as 210.
            float totalprice = 0, badgeVal = 0;
            if (alId.size() > 0) {

                // The cart bar, badge and total are static views on HomeDetailListItem. The loop
                // runs over alId's size but reads alCartItem, so both lists must have the same
                // length.
                HomeDetailListItem.cartBar.setVisibility(View.VISIBLE);
                for (int i = 0; i < alId.size(); i++) {
                    badgeVal = (badgeVal + Integer.parseInt(alCartItem.get(i).getCartQuantity()));

                    if (Float.parseFloat(alCartItem.get(i).getCartDiscPrice()) > 0) {
                        totalprice = totalprice + Integer.parseInt(alCartItem.get(i).getCartQuantity()) * Float.parseFloat((alCartItem.get(i)).getCartDiscPrice());
                    } else {
                        totalprice = totalprice + Integer.parseInt(alCartItem.get(i).getCartQuantity()) * Float.parseFloat((alCartItem.get(i)).getCartPrice());
                    }

                }
                HomeDetailListItem.badge.setText((int) badgeVal + "");

                HomeDetailListItem.itemTotalPrice.setText((mContext.getString(R.string.Rs)) + " " + ((int) totalprice));

            } else {
                // An empty cart hides the bar, and badge and total are saved as 0.
                HomeDetailListItem.cartBar.setVisibility(View.GONE);
                badgeVal = 0;
            }

            // All four values are written on each call, so the saved cart matches the in-memory
            // lists after each change.
            GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
            GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
            GlobalClass.saveSharedPreferencesBadgeVal(mContext, badgeVal);
            GlobalClass.saveSharedPreferencesTotalPrice(mContext, totalprice);
            // Redraws the visible rows; each getView reads quantities from alId and alCartItem, so
            // the rows show the new counts.
            super.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * This dialog class will be called when user trying to add item from another
     * restaurants after adding item of one restaurants.
     * So that cart contains item from same restaurant only
     */
    public void otherRestDialog(final int position) {
        // Builds a title-less, non-cancelable dialog, so the user must choose. The text names the
        // restaurant saved for the cart and restName from the latest plus click. show returns at
        // once, and the choice is applied later in the button handlers.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        TextView text_change = (TextView) dialog.findViewById(R.id.textChange);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        text_change
                .setText("Your cart contains items from "
                        + GlobalClass.getRestName(mContext)
                        + ". Do you want to discard the selection and add items from "
                        + restName + "?");


        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes replaces the cart. When coreId is "1" and preTime is not "0", clearing waits
                // for showPreparationTime with check 1.
                dialog.dismiss();
                coreId = GlobalClass.getCoreId(mContext);

                //Check for preparaation time
                if (coreId.equals("1") && !preTime.equals("0")) {
                    showPreparationTime(position, 1);
                } else {
                    // Clears the lists in memory and in shared preferences and zeroes the saved
                    // badge and total. It then records the new restaurant and adds the item with
                    // its current count, so the cart holds only this item.
                    alId.clear();
                    alCartItem.clear();
                    GlobalClass.saveSharedPreferencesCartList(mContext,
                            alCartItem);
                    GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                    GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                    GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);
                    GlobalClass.putRestId(menus.get(position).getMenuRestId(),
                            mContext);
                    GlobalClass.putRestName(restName,
                            mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(),
                            mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    alId.add(menus.get(position).getMenuId());
                    CartItem c = new CartItem(menus.get(position)
                            .getMenuRestId(), menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(),
                            String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus
                            .get(position).getMenuImage(), menus.get(position)
                            .getDiscounted_price(), coreId);
                    alCartItem.add(c);
                    notifyDataItemChanged(position);
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // No resets the item's count to 0 and leaves the cart unchanged. The redraw shows
                // the quantity still held in the cart, or 0 if the item is not there.
                menus.get(position).setCount(0);
                notifyDataItemChanged(position);

            }
        });
        dialog.show();
    }


    /**
     * Asks the user to confirm the restaurant's preparation time before the first item from it
     * enters the cart. check 1 comes from otherRestDialog and means the existing cart is emptied
     * first; any other value, such as 2 from addItemInCart, appends to the empty cart. Cancel
     * resets the count to 0 and leaves the cart as it was.
     */
    public void showPreparationTime(final int position, final int check) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        TextView text_change = (TextView) dialog.findViewById(R.id.textChange);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        text_change
                .setText("Preparation time for "
                        + restName
                        + " is "
                        + preTime
                        + " minutes today. This time does not include delivery time. Would you like to continue ordering from this restaurant?");

        // The shared layout's buttons are relabelled for this prompt.
        btnYes.setText("Continue");
        btnNo.setText("Cancel");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (check == 1) {
                    // Same replacement as otherRestDialog's direct path, run only after the user
                    // accepts the preparation time.
                    alId.clear();
                    alCartItem.clear();
                    GlobalClass.saveSharedPreferencesCartList(mContext,
                            alCartItem);
                    GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                    GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                    GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);
                    GlobalClass.putRestId(menus.get(position).getMenuRestId(),
                            mContext);
                    GlobalClass.putRestName(restName,
                            mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(),
                            mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    alId.add(menus.get(position).getMenuId());
                    CartItem c = new CartItem(menus.get(position)
                            .getMenuRestId(), menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(),
                            String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus
                            .get(position).getMenuImage(), menus.get(position)
                            .getDiscounted_price(), coreId);
                    alCartItem.add(c);
                    notifyDataItemChanged(position);
                } else {
                    // The cart was empty when this path was chosen, so appending makes this item
                    // the first entry, and its restaurant is recorded.
                    alId.add(menus.get(position).getMenuId());

                    GlobalClass.putRestId(menus.get(position).getMenuRestId(),
                            mContext);
                    GlobalClass.putRestName(restName,
                            mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(),
                            mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    CartItem c = new CartItem(menus.get(position)
                            .getMenuRestId(), menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(),
                            String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus
                            .get(position).getMenuImage(), menus.get(position)
                            .getDiscounted_price(), coreId);
                    alCartItem.add(c);
                    notifyDataItemChanged(position);
                }

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                menus.get(position).setCount(0);
                notifyDataItemChanged(position);

            }
        });
        dialog.show();
    }

    /**
     * Shows a non-cancelable notice with a single Ok button. The No button is hidden, and both
     * handlers only dismiss the dialog.
     */
    public void showMemberAlert() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        TextView text_change = (TextView) dialog.findViewById(R.id.textChange);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        text_change
                .setText("As you are not a priviledge member, so you can not add items from Offer Zone..");

        btnYes.setText("Ok");
        btnNo.setText("Cancel");
        btnNo.setVisibility(View.GONE);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        dialog.show();
    }


    // Filters the menu list by its veg/non-veg value
    public void filter(String charText) {

        // Lower-cases with the default locale so matching ignores case. An empty string restores
        // the full list; otherwise an item is kept when its veg/non-veg value contains the text,
        // so "0" keeps every item whose value contains "0". menus is cleared first, so the result
        // is built only from the arraylist snapshot.
        charText = charText.toLowerCase(Locale.getDefault());
        menus.clear();
        if (charText.length() == 0) {
            menus.addAll(arraylist);
        } else {
            for (MenuDetail wp : arraylist) {
                if (wp.getVegNonveg().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    menus.add(wp);
                }
            }
        }
        // Uses the plain refresh, so nothing is saved to shared preferences.
        notifyDataSetChanged();
    }


    /**
     * Holds the row's views, found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        protected TextView tvCatItemPrice1, tvDiscountedItemPrice1, tvMenuName1, tvDesc1, tvQuantity1;
        protected ImageView adMsg, ivCatMenu1;
        protected ImageButton ibPlus1, ibMinus1;
        View cell;
    }
}
