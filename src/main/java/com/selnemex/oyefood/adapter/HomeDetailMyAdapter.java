/*
 * Shows a list of menu entries in a RecyclerView, drawing null entries as an ad row and the rest
 * as dishes whose quantity the user changes with plus and minus buttons. The cart is kept as two
 * parallel lists, menu ids and CartItem objects, that GlobalClass loads from shared preferences.
 * Click handlers and addItemInCart change those lists, and notifyDataItemChanged sums them into
 * the badge and total, saves them back and redraws. Each dish row picks one of two layouts
 * depending on whether its image URL equals one fixed URL. When the cart already holds items from
 * another restaurant, or a preparation time applies, a confirmation dialog decides whether to
 * clear the cart and restart it with the tapped item. The tapped item's restaurant details are
 * looked up in the static HomeDetailListItem.alRest and kept in adapter fields that the dialogs
 * read later.
 */
package com.selnemex.oyefood.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.HomeDetailListItem;
import com.selnemex.oyefood.activity.HomeDetailListItemFragment;
import com.selnemex.oyefood.model.CartItem;
import com.selnemex.oyefood.model.MenuDetail;
import com.selnemex.oyefood.model.Restaurent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One adapter instance holds a single cart for every row, so all rows read and change the same
 * alId and alCartItem lists.
 */
public class HomeDetailMyAdapter extends RecyclerView.Adapter<HomeDetailMyAdapter.HomeDetailMyViewHolder> {
    Context mContext;
    /**
     * ImageLoader.getInstance() returns the library's singleton, so all three fields refer to the
     * same loader and share its memory and disk caches.
     */
    ImageLoader imageLoader, imageLoader1, imageLoader2;
    LayoutInflater inflater;
    /**
     * alCartItem and alId are parallel: the id at index i in alId belongs to the CartItem at index
     * i, so every add, set or remove must touch both lists at the same index.
     */
    ArrayList<CartItem> alCartItem;
    ArrayList<String> alId;
    /**
     * menus is the caller's own list, not a copy, so the clear and add calls in filter also change
     * the list the caller passed in.
     */
    private ArrayList<MenuDetail> menus = null;
    /**
     * Snapshot of the entries present at construction, including null ad entries; filter rebuilds
     * menus from it.
     */
    private ArrayList<MenuDetail> arraylist;
    /**
     * restStatus, restName, restLat, restLng and preTime are set by a plus click's restaurant
     * lookup and are read later by addItemInCart and the dialogs, so they hold whatever the most
     * recent plus click found.
     */
    String restStatus, memStatus, coreId, otherRestStatus, preTime, restName, restLat, restLng;
    ArrayList<Restaurent> alRest;
    /**
     * Read once in the constructor; while statusCode is "400", every plus and minus click only
     * shows statusMessage in a toast and leaves the cart unchanged.
     */
    String statusCode = "", statusMessage = "";
    /**
     * AD_TYPE (0) is returned for null entries and CONTENT_TYPE (1) for every other entry.
     */
    int AD_TYPE = 0, CONTENT_TYPE = 1;
    /**
     * Set by onCreateViewHolder right before it builds a holder, and read by the holder's
     * constructor to decide which views to look up, so the assignment must come before the
     * constructor call.
     */
    View adView = null;

    /**
     * Copies the initial entries into the filter snapshot, then loads the stored cart lists and
     * the status code and message from shared preferences.
     */
    public HomeDetailMyAdapter(Context mContext, ArrayList<MenuDetail> _menus) {
        this.mContext = mContext;
        menus = _menus;
        inflater = LayoutInflater.from(this.mContext);
        this.arraylist = new ArrayList<MenuDetail>();
        this.arraylist.addAll(menus);
        imageLoader = ImageLoader.getInstance();
        imageLoader1 = ImageLoader.getInstance();
        imageLoader2 = ImageLoader.getInstance();
        // These are only the starting values for binding, because every plus and minus click
        // reloads both lists from preferences before it changes them.
        alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
        alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
        statusCode = GlobalClass.getStausCode(mContext);
        statusMessage = GlobalClass.getStatusMessage(mContext);
        // With stable ids on, RecyclerView uses getItemId, which here is the position, to match
        // rows across data changes.
        setHasStableIds(true);

    }
    /**
     * filter keeps only non-null entries for non-empty text, so ad rows appear only when menus
     * holds null entries, for example at construction or after an empty filter.
     */
    @Override
    public int getItemViewType(int position) {
        if (menus.get(position) == null) {
            return AD_TYPE; // a null entry marks an ad row
        }
        return CONTENT_TYPE;
    }

    /**
     * Ad holders are marked non-recyclable as soon as they are created. If inflation throws
     * OutOfMemoryError, the error is printed and the method returns null.
     */
    @Override
    public HomeDetailMyAdapter.HomeDetailMyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == AD_TYPE) {
                // adView must be set before the holder is built, because the holder's constructor
                // treats a non-null adView as "this is an ad view".
                adView = inflater.inflate(R.layout.ad_view, parent, false);
                HomeDetailMyViewHolder vh = new HomeDetailMyViewHolder(adView);
                vh.setIsRecyclable(false);
                return vh;
            } else {
                // Clearing adView here matters: otherwise, once an ad row has been created, every
                // later dish holder would take the ad branch and leave its item views null.
                adView = null;
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_detail_list_item, parent, false);
                return new HomeDetailMyViewHolder(v);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Reached only when inflation threw OutOfMemoryError.
        return null;
    }

    /**
     * A dish holder carries two full sets of views. The unsuffixed ones belong to layWithImg and
     * the ones ending in 1 belong to layWithoutImg, and binding shows one group and hides the
     * other. An ad holder fills only adMsg and leaves every other field null.
     */
    public class HomeDetailMyViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvCatItemPrice, tvDiscountedItemPrice, tvMenuName, tvRestName, tvDesc, tvQuantity, tvCatItemPrice1, tvDiscountedItemPrice1, tvMenuName1, tvDesc1, tvQuantity1;
        protected ImageView ivCatItem, ivCatMenu, ivCatMenu1,adMsg;
        protected ImageButton ibPlus, ibMinus, ibPlus1, ibMinus1;
        LinearLayout layWithImg;
        RelativeLayout layWithoutImg;
        public View cell;

        private HomeDetailMyViewHolder(View v) {

            super(v);
            // The holder is an inner class, so it can read the adapter's adView field; that field,
            // not the view type, picks the branch.
            if (adView == null) {
                tvCatItemPrice = (TextView) v.findViewById(R.id.tvCatItemPrice);
                tvDiscountedItemPrice = (TextView) v.findViewById(R.id.tvDiscountedItemPrice);
                tvMenuName = (TextView) v.findViewById(R.id.tvMenuName);
                tvRestName = (TextView) v.findViewById(R.id.tvRestName);
                tvDesc = (TextView) v.findViewById(R.id.tvDesc);
                tvQuantity = (TextView) v.findViewById(R.id.tvQuantity);
                ivCatItem = (ImageView) v.findViewById(R.id.ivCatItem);
                ivCatMenu = (ImageView) v.findViewById(R.id.ivCatMenu);
                ibPlus = (ImageButton) v.findViewById(R.id.ibPlus);
                ibMinus = (ImageButton) v.findViewById(R.id.ibMinus);
                tvCatItemPrice1 = (TextView) v.findViewById(R.id.tvCatItemPrice1);
                tvDiscountedItemPrice1 = (TextView) v.findViewById(R.id.tvDiscountedItemPrice1);
                tvMenuName1 = (TextView) v.findViewById(R.id.tvMenuName1);
                tvDesc1 = (TextView) v.findViewById(R.id.tvDesc1);
                tvQuantity1 = (TextView) v.findViewById(R.id.tvQuantity1);
                ivCatMenu1 = (ImageView) v.findViewById(R.id.ivCatMenu1);
                ibPlus1 = (ImageButton) v.findViewById(R.id.ibPlus1);
                ibMinus1 = (ImageButton) v.findViewById(R.id.ibMinus1);
                layWithImg = (LinearLayout) v.findViewById(R.id.layWithImg);
                layWithoutImg = (RelativeLayout) v.findViewById(R.id.layWithoutImg);
                cell = v;
            } else {
                // onBindViewHolder treats adMsg == null as "dish holder", so this is the only
                // place that marks a holder as an ad holder.
                adMsg = (ImageView) v.findViewById(R.id.adMsgView);
                cell = v;
            }

        }
    }

    /**
     * The count includes null ad entries, because each one is drawn as a row.
     */
    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * Reads the latest core id, member status, other-restaurant status and restaurant list from
     * preferences, applies the font to dish rows, and then either loads the ad image or fills one
     * of the two dish layouts. Any Exception or OutOfMemoryError is printed and swallowed, so a
     * bad entry leaves its row partly bound instead of stopping the list.
     */
    @Override
    public void onBindViewHolder(final HomeDetailMyViewHolder holder, final int position) {
        // These are read on every bind, so the veg icon and any CartItem built later use the core
        // id stored most recently.
        coreId = GlobalClass.getCoreId(mContext);
        memStatus = GlobalClass.getMemberStatus(mContext);
        otherRestStatus = GlobalClass.getOtherRestStatus(mContext);
        alRest = GlobalClass.loadSharedPreferencesRestList(mContext);

        // Marks every bound holder as non-recyclable, so RecyclerView will not reuse it for
        // another position after it scrolls off.
        holder.setIsRecyclable(false);
        try {
            if (holder.adMsg == null) {
                // Loads calibri.ttf from assets on each bind; ad holders skip this because their
                // text fields are null.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
                holder.tvMenuName.setTypeface(typeface);
                holder.tvRestName.setTypeface(typeface);
                holder.tvDesc.setTypeface(typeface);
                holder.tvQuantity.setTypeface(typeface);
                holder.tvCatItemPrice.setTypeface(typeface);
                holder.tvDiscountedItemPrice.setTypeface(typeface);
                holder.tvMenuName1.setTypeface(typeface);
                holder.tvDesc1.setTypeface(typeface);
                holder.tvQuantity1.setTypeface(typeface);
                holder.tvCatItemPrice1.setTypeface(typeface);
                holder.tvDiscountedItemPrice1.setTypeface(typeface);
            }


            // One placeholder drawable covers loading, empty URI and failure.
            // resetViewBeforeLoading clears the previous image first, images are cached in memory
            // and on disk, and decoding scales down by powers of two. The Handler is created on
            // the binding thread, so the loader posts its display work back to that thread.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.longimg)
                    .showImageForEmptyUri(R.drawable.longimg)
                    .showImageOnFail(R.drawable.longimg)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .build();
            // Position 1 is always bound as the ad row, loading the URL held in
            // HomeDetailListItemFragment.adImage into adMsg; every other position is bound as a
            // dish row.
            if (position == 1) {
                imageLoader2.displayImage(HomeDetailListItemFragment.adImage, holder.adMsg, options);
            } else
            if (menus.get(position).getMenuImage().equalsIgnoreCase("https://cdn.example/menu/default.png")) {
                Log.d("Under_HomeDetailAdater", " if menuImage : " + menus.get(position).getMenuImage());
                holder.layWithoutImg.setVisibility(View.VISIBLE);
                holder.layWithImg.setVisibility(View.GONE);
                setLayoutWithoutImg(menus, position, holder, holder.tvCatItemPrice1, holder.tvDiscountedItemPrice1, holder.tvMenuName1, holder.tvDesc1, holder.ivCatMenu1, holder.tvQuantity1, holder.ibPlus1, holder.ibMinus1);
            } else {
                Log.d("Under_HomeDetailAdater", "else  menuImage : " + menus.get(position).getMenuImage());
                holder.layWithoutImg.setVisibility(View.GONE);
                holder.layWithImg.setVisibility(View.VISIBLE);
                setLayoutWithImg(options, menus, position, holder, holder.tvCatItemPrice, holder.tvDiscountedItemPrice, holder.tvMenuName, holder.tvDesc, holder.ivCatMenu, holder.ivCatItem, holder.tvQuantity, holder.ibPlus, holder.ibMinus);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the text-only layout (views ending in 1) from menus.get(position): prices, name,
     * description, veg icon and current cart quantity. It then installs plus and minus listeners
     * that capture this position and holder.
     */
    private void setLayoutWithoutImg(final ArrayList<MenuDetail> menus, final int position, final HomeDetailMyViewHolder holder, TextView tvCatItemPrice1, TextView tvDiscountedItemPrice1, TextView tvMenuName1, TextView tvDesc1, ImageView ivCatMenu1, final TextView tvQuantity1, ImageButton ibPlus1, ImageButton ibMinus1) {
        try {
            // Both prices are parsed as float and cut to int before the check and before display.
            // For example, a regular price of "150.75" with a discount of "120.4" shows the
            // R.string.Rs prefix with 150 struck through and 120 next to it. A discount of "0.6"
            // cuts to 0, so it counts as no discount.
            if ((int) Float.parseFloat(menus.get(position).getDiscounted_price()) > 0) {
                holder.tvCatItemPrice1.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getMenuRprice()));
                holder.tvCatItemPrice1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvDiscountedItemPrice1.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getDiscounted_price()));
            } else {
                holder.tvCatItemPrice1.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getMenuRprice()));
            }
            // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24; older
            // devices use the one-argument form. Either way, markup in the name is shown as styled
            // text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvMenuName1.setText(Html.fromHtml(menus.get(position).getMenuName().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvMenuName1.setText(Html.fromHtml(menus.get(position).getMenuName().toString().trim()));
            }
            // A description that is empty or only whitespace hides the view, so no blank line is
            // left in the row.
            if (menus.get(position).getDesc().toString().trim().isEmpty()) {
                holder.tvDesc1.setVisibility(View.GONE);
            } else {
                holder.tvDesc1.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    holder.tvDesc1.setText(Html.fromHtml(menus.get(position).getDesc().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
                else
                    holder.tvDesc1.setText(Html.fromHtml(menus.get(position).getDesc().toString().trim()));
            }

            // "0" is Veg and "1" is Non-Veg
            if (coreId.equals("1")) {
                // The icon appears only when the stored core id is "1"; any vegNonveg value other
                // than "0" gets the non-veg icon.
                holder.ivCatMenu1.setVisibility(View.VISIBLE);
                if (menus.get(position).getVegNonveg().equals("0"))
                    holder.ivCatMenu1.setImageResource(R.drawable.icon_veg);
                else
                    holder.ivCatMenu1.setImageResource(R.drawable.icon_nonveg);
            } else {
                holder.ivCatMenu1.setVisibility(View.GONE);
            }

            // The quantity comes from the cart, not from the MenuDetail count. The index found in
            // alId is used to read alCartItem, which depends on the two lists staying aligned.
            // Items not in the cart show "0".
            if (alId.size() > 0) {
                if (alId.contains(menus.get(position).getMenuId())) {
                    int index = alId.indexOf(menus.get(position).getMenuId());
                    holder.tvQuantity1.setText(alCartItem.get(index).getCartQuantity());
                } else {
                    holder.tvQuantity1.setText("0");
                }
            } else {
                holder.tvQuantity1.setText("0");
            }
            // Plus: looks up the item's restaurant, refuses when it is closed, and otherwise
            // raises the count by one and passes it to addItemInCart.
            holder.ibPlus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A stored status code of "400" blocks every cart change and shows the
                        // stored message instead.
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, "" + statusMessage, Toast.LENGTH_LONG).show();
                        } else {
                            // Linear search by restaurant id that stops at the first match. If
                            // nothing matches, the restaurant fields keep the values an earlier
                            // click stored.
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
                            // A restaurant status of "0" means closed: a toast is shown and the
                            // cart and count are left alone.
                            if (restStatus.equalsIgnoreCase("0")) {
                                Toast.makeText(mContext, "Selected restaurant is closed.", Toast.LENGTH_LONG).show();
                            } else {
                                // Reloads both lists from preferences so the change starts from
                                // the saved cart.
                                alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                                alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                                holder.ibMinus1.setEnabled(true);
                                // The new count is the displayed quantity plus one. For example,
                                // "2" becomes 3, which is stored on the MenuDetail; addItemInCart
                                // then copies it into the cart as "3".
                                int count = Integer.parseInt(holder.tvQuantity1.getText().toString().trim());
                                count++;
                                menus.get(position).setCount(count);
                                addItemInCart(position);
                                // Saves the cart, updates the badge and total, and redraws; if
                                // addItemInCart opened a dialog, this runs before the user
                                // answers.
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
            // Minus: lowers the item's count by one and rewrites or removes its cart entry, with
            // no restaurant lookup.
            holder.ibMinus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, "" + statusMessage, Toast.LENGTH_LONG).show();
                        } else {
                            Log.d("Under_MenuAdapter", " ibMinus1 click : " + holder.tvQuantity1.getText().toString().trim());
                            alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                            alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                            int quantity = Integer.parseInt(holder.tvQuantity1.getText().toString().trim());
                            // At a displayed quantity of 0, the button is only disabled; the count
                            // and cart stay as they are, but notifyDataItemChanged below still
                            // runs.
                            if (quantity == 0)
                                holder.ibMinus1.setEnabled(false);
                            else {
                                holder.ibMinus1.setEnabled(true);
                                // The count comes from the displayed quantity minus one. For
                                // example, "3" becomes 2 and the cart entry is replaced with
                                // quantity "2", while "1" becomes 0 and the entry is removed. An
                                // item not in the cart changes only its MenuDetail count.
                                int count1 = Integer.parseInt(holder.tvQuantity1.getText().toString().trim());
                                menus.get(position).setCount(--count1);
                                if (alId.size() > 0) {
                                    if (alId.contains(menus.get(position).getMenuId())) {
                                        int index = alId.indexOf(menus.get(position).getMenuId());
                                        if (menus.get(position).getCount() > 0) {
                                            // Writes the same id back at the same index, so alId
                                            // keeps its alignment with alCartItem.
                                            alId.set(index, menus.get(position).getMenuId());
                                            CartItem cartItem = null;
                                            // CartItem arguments, in order: restaurant id, menu
                                            // id, regular price, count as a string, name, image,
                                            // discounted price and the current core id.
                                            cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                                    menus.get(position).getMenuId(),
                                                    menus.get(position).getMenuRprice(),
                                                    String.valueOf(menus.get(position).getCount()),
                                                    menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                                            alCartItem.set(index, cartItem);
                                        } else {
                                            // Removes the entry at the same index from both lists,
                                            // so they stay aligned.
                                            alId.remove(index);
                                            alCartItem.remove(index);
                                        }
                                    }
                                }
                            }
                            // Runs on every minus click, even at zero, so the cart is saved and
                            // the list redrawn.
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
        }
    }

    /**
     * Does the same work as setLayoutWithoutImg on the unsuffixed views, and also starts loading
     * the item's picture into ivCatItem.
     */
    private void setLayoutWithImg(DisplayImageOptions options, final ArrayList<MenuDetail> menus, final int position, final HomeDetailMyViewHolder holder, TextView tvCatItemPrice, TextView tvDiscountedItemPrice, TextView tvMenuName, TextView tvDesc, ImageView ivCatMenu, ImageView ivCatItem, final TextView tvQuantity, ImageButton ibPlus, ImageButton ibMinus) {
        try {
            // Same price rule as the text-only layout: if the discount cut to int is positive, the
            // struck-through regular price is shown next to the discounted one.
            if ((int) Float.parseFloat(menus.get(position).getDiscounted_price()) > 0) {
                holder.tvCatItemPrice.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getMenuRprice()));
                holder.tvCatItemPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvDiscountedItemPrice.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getDiscounted_price()));
            } else {
                holder.tvCatItemPrice.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getMenuRprice()));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvMenuName.setText(Html.fromHtml(menus.get(position).getMenuName().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvMenuName.setText(Html.fromHtml(menus.get(position).getMenuName().toString().trim()));
            }
            // An empty or whitespace-only description hides the view.
            if (menus.get(position).getDesc().toString().trim().isEmpty()) {
                holder.tvDesc.setVisibility(View.GONE);
            } else {
                holder.tvDesc.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    holder.tvDesc.setText(Html.fromHtml(menus.get(position).getDesc().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
                else
                    holder.tvDesc.setText(Html.fromHtml(menus.get(position).getDesc().toString().trim()));
            }

            // "0" is Veg and "1" is Non-Veg
            if (coreId.equals("1")) {
                // Shown only for a stored core id of "1"; a vegNonveg value of "0" picks the veg
                // icon and anything else the non-veg icon.
                holder.ivCatMenu.setVisibility(View.VISIBLE);
                if (menus.get(position).getVegNonveg().equals("0"))
                    holder.ivCatMenu.setImageResource(R.drawable.icon_veg);
                else
                    holder.ivCatMenu.setImageResource(R.drawable.icon_nonveg);
            } else {
                holder.ivCatMenu.setVisibility(View.GONE);
            }
            // The concatenation always yields a String; a null image value becomes the text
            // "null", which the loader then fails to load, so it shows the placeholder.
            String fileUrl = "" + menus.get(position).getMenuImage();
            try {
                // The load runs asynchronously. Every listener callback is empty, so the display
                // options above decide everything shown, and an OutOfMemoryError thrown while
                // starting the load is printed.
                imageLoader.displayImage(fileUrl, holder.ivCatItem, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // Reads the quantity from the cart through the index shared by alId and alCartItem,
            // and shows "0" when the item is absent.
            if (alId.size() > 0) {
                if (alId.contains(menus.get(position).getMenuId())) {
                    int index = alId.indexOf(menus.get(position).getMenuId());
                    holder.tvQuantity.setText(alCartItem.get(index).getCartQuantity());
                } else {
                    holder.tvQuantity.setText("0");
                }
            } else {
                holder.tvQuantity.setText("0");
            }
            // Plus for the image layout, following the same steps as ibPlus1: block on status
            // "400", look up the restaurant, refuse if it is closed, then add one and update the
            // cart.
            holder.ibPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, "" + statusMessage, Toast.LENGTH_LONG).show();
                        } else {
                            // First match by restaurant id wins; it sets the fields that
                            // addItemInCart and the dialogs read.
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
                            // Status "0" means closed, so only the toast is shown.
                            if (restStatus.equalsIgnoreCase("0")) {
                                Toast.makeText(mContext, "Selected restaurant is closed.", Toast.LENGTH_LONG).show();
                            } else {
                                alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                                alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                                holder.ibMinus.setEnabled(true);
                                // The displayed quantity plus one becomes the MenuDetail count
                                // that addItemInCart writes into the cart.
                                int count = Integer.parseInt(holder.tvQuantity.getText().toString().trim());
                                count++;
                                menus.get(position).setCount(count);
                                addItemInCart(position);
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
            // Minus for the image layout: at 0 it only disables the button; otherwise it
            // decrements and rewrites the cart entry, or removes it when the count reaches 0.
            holder.ibMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, "" + statusMessage, Toast.LENGTH_LONG).show();
                        } else {
                            alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                            alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                            int quantity = Integer.parseInt(holder.tvQuantity.getText().toString().trim());
                            if (quantity == 0)
                                holder.ibMinus.setEnabled(false);
                            else {
                                holder.ibMinus.setEnabled(true);
                                int count = Integer.parseInt(holder.tvQuantity.getText().toString().trim());
                                // For example, a displayed "1" becomes 0, so the entry is removed
                                // from both lists at the same index.
                                menus.get(position).setCount(--count);
                                if (alId.size() > 0) {
                                    if (alId.contains(menus.get(position).getMenuId())) {
                                        int index = alId.indexOf(menus.get(position).getMenuId());
                                        if (menus.get(position).getCount() > 0) {
                                            alId.set(index, menus.get(position).getMenuId());
                                            CartItem cartItem = null;
                                            cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                                    menus.get(position).getMenuId(),
                                                    menus.get(position).getMenuRprice(),
                                                    String.valueOf(menus.get(position).getCount()),
                                                    menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                                            alCartItem.set(index, cartItem);
                                        } else {
                                            alId.remove(index);
                                            alCartItem.remove(index);
                                        }
                                    }
                                }
                            }
                            // Saves the cart and redraws the list even when nothing changed.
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
        }
    }

    /**
     * Puts menus.get(position) into the cart with its current count, or opens a dialog when the
     * cart's restaurant or menu core id conflicts. It only changes the in-memory lists; the
     * caller's notifyDataItemChanged saves them. When a dialog opens, the dialog's buttons make
     * the change later.
     */
    public void addItemInCart(int position) {
        try {
            // A non-empty cart is checked against the menu core id and restaurant id stored when
            // the cart was started.
            if (alId.size() > 0) {
                Log.d("Under_Adapter", " getMenuCoreId : " + GlobalClass.getMenuCoreId(mContext) + " coreId : " + menus.get(position).getCoreId() + " otherRestStatus : " + otherRestStatus);
                // A stored menu core id of "1" allows items from the cart's own restaurant only.
                // The entry is updated in place when the item is already in the cart (for example,
                // quantity "2" becomes "3" at the same index) and appended otherwise. Any other
                // restaurant opens the replace-cart dialog.
                if (GlobalClass.getMenuCoreId(mContext).equalsIgnoreCase("1")) {
                    if (GlobalClass.getRestId(mContext).equals(menus.get(position).getMenuRestId())) {
                        if (alId.contains(menus.get(position).getMenuId())) {
                            int index = alId.indexOf(menus.get(position).getMenuId());
                            alId.set(index, menus.get(position).getMenuId());
                            CartItem cartItem = null;
                            cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                    menus.get(position).getMenuId(),
                                    menus.get(position).getMenuRprice(),
                                    String.valueOf(menus.get(position).getCount()),
                                    menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                            alCartItem.set(index, cartItem);
                        } else {
                            alId.add(menus.get(position).getMenuId());
                            CartItem cartItem = null;
                            cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                    menus.get(position).getMenuId(),
                                    menus.get(position).getMenuRprice(),
                                    String.valueOf(menus.get(position).getCount()),
                                    menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                            alCartItem.add(cartItem);
                        }
                    } else {
                        otherRestDialog(position);
                    }
                } else if (GlobalClass.getMenuCoreId(mContext).equalsIgnoreCase(menus.get(position).getCoreId())) {
                    if (otherRestStatus.equalsIgnoreCase("1")) {
                        if (GlobalClass.getRestId(mContext).equals(menus.get(position).getMenuRestId())) {
                            if (alId.contains(menus.get(position).getMenuId())) {
                                int index = alId.indexOf(menus.get(position).getMenuId());
                                alId.set(index, menus.get(position).getMenuId());
                                CartItem cartItem = null;
                                cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                        menus.get(position).getMenuId(),
                                        menus.get(position).getMenuRprice(),
                                        String.valueOf(menus.get(position).getCount()),
                                        menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                                alCartItem.set(index, cartItem);
                            } else {
                                alId.add(menus.get(position).getMenuId());
                                CartItem cartItem = null;
                                cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                        menus.get(position).getMenuId(),
                                        menus.get(position).getMenuRprice(),
                                        String.valueOf(menus.get(position).getCount()),
                                        menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                                alCartItem.add(cartItem);

                            }
                        } else {
                            otherRestDialog(position);
                        }
                    } else {
                        if (alId.contains(menus.get(position).getMenuId())) {
                            int index = alId.indexOf(menus.get(position).getMenuId());
                            alId.set(index, menus.get(position).getMenuId());
                            CartItem cartItem = null;
                            cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                    menus.get(position).getMenuId(),
                                    menus.get(position).getMenuRprice(),
                                    String.valueOf(menus.get(position).getCount()),
                                    menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                            alCartItem.set(index, cartItem);
                        } else {
                            alId.add(menus.get(position).getMenuId());
                            CartItem cartItem = null;
                            cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                    menus.get(position).getMenuId(),
                                    menus.get(position).getMenuRprice(),
                                    String.valueOf(menus.get(position).getCount()),
                                    menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                            alCartItem.add(cartItem);
                        }
                    }
                } else {
                    // A different menu core id always asks whether to replace the cart.
                    otherRestDialog(position);
                }
            } else {
                // Empty cart: with core id "1" and a preparation time other than "0", the
                // preparation-time dialog is shown first (check 2 means add to the empty cart).
                // Otherwise the item is added directly.
                if (coreId.equals("1")) {
                    if (!preTime.equals("0"))
                        showPreparationTime(position, 2);
                    else {
                        alId.add(menus.get(position).getMenuId());
                        // The first item fixes the cart's restaurant: its id, the looked-up name,
                        // the item's menu core id and the coordinates are stored, and later
                        // additions are compared against them.
                        GlobalClass.putRestId(menus.get(position).getMenuRestId(), mContext);
                        GlobalClass.putRestName(restName, mContext);
                        GlobalClass.putMenuCoreId(menus.get(position).getCoreId(), mContext);
                        GlobalClass.putRestLatLng(restLat, restLng, mContext);
                        CartItem cartItem = null;
                        cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                menus.get(position).getMenuId(),
                                menus.get(position).getMenuRprice(),
                                String.valueOf(menus.get(position).getCount()),
                                menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                        alCartItem.add(cartItem);
                    }
                } else {
                    alId.add(menus.get(position).getMenuId());
                    GlobalClass.putRestId(menus.get(position).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    CartItem cartItem = null;
                    cartItem = new CartItem(menus.get(position).getMenuRestId(),
                            menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(),
                            String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                    alCartItem.add(cartItem);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the badge and total from the cart lists, shows or hides the cart bar, saves the
     * lists and both numbers, and redraws every row, not only the one at position. For example,
     * items (quantity 2, price 100, discount 80) and (quantity 1, price 50, discount 0) give badge
     * 3 and total 2*80 + 1*50 = 210.
     */
    public void notifyDataItemChanged(int position) {
        try {
            // Refreshes the cached status and core id from preferences.
            memStatus = GlobalClass.getMemberStatus(mContext);
            coreId = GlobalClass.getCoreId(mContext);
            float Badge = 0, itemTotalPrice = 0;
            // The loop runs over alId.size() but reads alCartItem, which relies on the two lists
            // having the same length.
            if (alId.size() > 0) {
                HomeDetailListItem.cartBar.setVisibility(View.VISIBLE);
                for (int i = 0; i < alId.size(); i++) {
                    Badge = Badge + Integer.parseInt(alCartItem.get(i).getCartQuantity());
                    // The discounted price is used whenever it parses above 0; otherwise the
                    // regular price is used. Each is multiplied by the integer quantity.
                    if (Float.parseFloat(alCartItem.get(i).getCartDiscPrice()) > 0) {
                        itemTotalPrice = itemTotalPrice + (Integer.parseInt(alCartItem.get(i).getCartQuantity()) * Float.parseFloat(alCartItem.get(i).getCartDiscPrice()));
                    } else {
                        itemTotalPrice = itemTotalPrice + (Integer.parseInt(alCartItem.get(i).getCartQuantity()) * Float.parseFloat(alCartItem.get(i).getCartPrice()));
                    }
                }
                // The float total is cut to int for display, so 209.5 shows as 209; the saved
                // total keeps the float.
                HomeDetailListItem.badge.setText("" + (int) Badge);
                HomeDetailListItem.itemTotalPrice.setText(mContext.getString(R.string.Rs) + " " + (int) itemTotalPrice);
            } else {
                // With an empty cart the bar is hidden, and the badge and total saved below are
                // both 0.
                HomeDetailListItem.cartBar.setVisibility(View.GONE);
            }
            // The cart and both numbers are saved on every call, including after a dialog answer,
            // so preferences always match the in-memory lists.
            GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
            GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
            GlobalClass.saveSharedPreferencesBadgeVal(mContext, Badge);
            GlobalClass.saveSharedPreferencesTotalPrice(mContext, itemTotalPrice);
            // Calls the base RecyclerView.Adapter method, which redraws all rows and so rereads
            // quantities from the updated cart.
            super.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to discard the cart, which belongs to the restaurant stored in preferences, and
     * start a new one with the tapped item from restName. Yes either goes through the
     * preparation-time dialog (check 1) or replaces the cart at once; No resets the item's count
     * to 0 and leaves the cart as it is.
     */
    public void otherRestDialog(final int position) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        // Not cancelable, so the dialog can only close through Yes or No and one of their paths
        // always runs.
        dialog.setCancelable(false);
        final TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        textChange.setText("Your cart contains items from " + GlobalClass.getRestName(mContext) + ". Do you want to discard the selection and add items from " + restName + "?");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The core id is reread here because the answer can come long after the dialog was
                // opened.
                coreId = GlobalClass.getCoreId(mContext);
                // With core id "1" and a preparation time other than "0", the replacement is left
                // to showPreparationTime with check 1, which clears the cart only if the user
                // continues.
                if (coreId.equals("1")) {
                    if (!preTime.equals("0"))
                        showPreparationTime(position, 1);
                    else {
                        // The cleared cart and zero badge and total are saved first. The new
                        // restaurant is then stored and the single item added, and
                        // notifyDataItemChanged saves that one-item cart.
                        alId.clear();
                        alCartItem.clear();
                        GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
                        GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                        GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                        GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);

                        GlobalClass.putRestId(menus.get(position).getMenuRestId(), mContext);
                        GlobalClass.putRestName(restName, mContext);
                        GlobalClass.putMenuCoreId(menus.get(position).getCoreId(), mContext);
                        GlobalClass.putRestLatLng(restLat, restLng, mContext);
                        alId.add(menus.get(position).getMenuId());
                        // The item enters the new cart with the count the plus click set, for
                        // example 1 when it was not shown in the cart before.
                        CartItem cartItem = new CartItem(menus.get(position).getMenuRestId(),
                                menus.get(position).getMenuId(),
                                menus.get(position).getMenuRprice(),
                                String.valueOf(menus.get(position).getCount()),
                                menus.get(position).getMenuName(),
                                menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                        alCartItem.add(cartItem);
                        notifyDataItemChanged(position);
                    }
                } else {
                    // Any other core id replaces the cart immediately, in the same steps as above:
                    // clear and save, store the restaurant, add the item, save and redraw.
                    alId.clear();
                    alCartItem.clear();
                    GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
                    GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                    GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                    GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);

                    GlobalClass.putRestId(menus.get(position).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    alId.add(menus.get(position).getMenuId());
                    CartItem cartItem = new CartItem(menus.get(position).getMenuRestId(),
                            menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(),
                            String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(),
                            menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                    alCartItem.add(cartItem);
                    notifyDataItemChanged(position);
                }

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resetting the count leaves the cart untouched; the redraw shows each row's
                // quantity from the cart, so the refused item shows "0".
                menus.get(position).setCount(0);
                notifyDataItemChanged(position);
            }
        });

        dialog.show();
    }
    /**
     * Shows restName's preparation time in minutes and asks whether to continue. check 1 comes
     * from otherRestDialog and replaces the whole cart with this item; check 2 comes from
     * addItemInCart with an empty cart and only adds the item. Cancel resets the item's count to
     * 0.
     */
    public void showPreparationTime(final int position, final int check) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        final TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        textChange.setText("Preparation time for " + restName + " is " + preTime + " minutes today. This time does not include delivery time. Would you like to continue ordering from this restaurant?");
        // Reuses the replace-cart layout, so its buttons are relabeled for this question.
        btnYes.setText("Continue");
        btnNo.setText("Cancel");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // check 1: clear and save the old cart, store the new restaurant, then add the
                // item as the cart's only entry.
                if (check == 1) {
                    alId.clear();
                    alCartItem.clear();
                    GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
                    GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                    GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                    GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);
                    GlobalClass.putRestId(menus.get(position).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    alId.add(menus.get(position).getMenuId());
                    CartItem cartItem = new CartItem(menus.get(position).getMenuRestId(),
                            menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(),
                            String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(),
                            menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                    alCartItem.add(cartItem);
                    notifyDataItemChanged(position);
                } else {
                    // check 2: the cart is empty, so storing the restaurant and appending the item
                    // is enough.
                    alId.add(menus.get(position).getMenuId());
                    GlobalClass.putRestId(menus.get(position).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    CartItem cartItem = new CartItem(menus.get(position).getMenuRestId(),
                            menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(),
                            String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(),
                            menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(), coreId);
                    alCartItem.add(cartItem);
                    notifyDataItemChanged(position);
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the count is reset; the cart stays as it was before the plus click.
                menus.get(position).setCount(0);
                notifyDataItemChanged(position);
            }
        });
        dialog.show();
    }

    /**
     * Shows a one-button notice using the same layout; the No button is hidden, and both buttons
     * just dismiss the dialog.
     */
    public void showMemberAlert() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        final TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        textChange.setText("As you are not a priviledge member, so you can not add items from Offer Zone..");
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

    // Filters the menus by their veg/non-veg value
    public void filter(String charText) {
        // Lowercases with the default locale. Empty text restores every snapshot entry, nulls
        // included. Otherwise only non-null entries whose lowercased vegNonveg contains the text
        // are kept, so "0" keeps entries with "0" and would also keep "10". Because menus is the
        // caller's list, the caller sees the filtered contents.
        charText = charText.toLowerCase(Locale.getDefault());
        menus.clear();
        if (charText.length() == 0) {
            menus.addAll(arraylist);
        } else {
            // Iterates the snapshot, not menus, because menus was just cleared.
            for (MenuDetail wp : arraylist) {
                if (wp != null && wp.getVegNonveg().toLowerCase(Locale.getDefault()).contains(charText)) {
                    menus.add(wp);
                }
            }
        }
        // A full redraw is needed because both the positions and the count of entries may have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * The id is the adapter position, so an entry's id follows its place in menus, not its menu
     * id, and changes after filtering.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
