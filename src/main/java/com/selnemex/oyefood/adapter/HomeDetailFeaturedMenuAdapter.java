/*
 * Shows featured menu items as list rows and lets the plus and minus buttons on each row change a
 * cart kept in shared preferences through GlobalClass. The cart is two parallel lists: alId holds
 * menu ids and alCartItem holds the matching CartItem at the same index. A plus tap looks up the
 * item's restaurant in HomeDetail.alRest, then calls addItemInCart, which may add the item at once
 * or first open otherRestDialog or showPreparationTime. Every change ends in
 * notifyDataItemChanged, which recomputes the badge and total on HomeDetail's static cart bar
 * views, saves both lists and redraws the rows.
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
import com.selnemex.oyefood.activity.HomeDetail;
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

public class HomeDetailFeaturedMenuAdapter extends BaseAdapter {
    /**
     * menus is the caller's own list, not a copy, so setCount on its items changes the caller's
     * objects. arraylist gets a second list built at construction that holds the same MenuDetail
     * objects.
     */
    private ArrayList<MenuDetail> menus = null, arraylist;
    LayoutInflater inflater;
    Context mContext;
    ImageLoader imageLoader;
    /**
     * Rows find a cart entry with alId.indexOf and then read alCartItem at that index, so every
     * add, set or remove must hit both lists at the same position.
     */
    ArrayList<CartItem> alCartItem;
    ArrayList<String> alId;
    /**
     * Read once in the constructor. While statusCode is "400", both buttons only show
     * statusMessage as a toast and leave the cart alone.
     */
    String statusCode = "", statusMessage = "";
    /**
     * coreId, memStatus and otherRestStatus are read again from GlobalClass on every getView call.
     * preTime is set by a plus tap from the matching restaurant.
     */
    String coreId, memStatus, preTime, otherRestStatus;
    /**
     * These are shared by all rows and set by the last plus tap. addItemInCart and both dialogs
     * read them, so they always describe the restaurant of the most recently tapped item.
     */
    String restStatus, restName, restLat, restLng;
    ArrayList<Restaurent> alRest;

    int AD_TYPE = 0, CONTENT_TYPE = 1;
    View adView = null;

    /**
     * Loads the cart lists and the status pair once. Per-row settings are loaded later, in
     * getView.
     */
    public HomeDetailFeaturedMenuAdapter(Context context, ArrayList<MenuDetail> menuDetail) {
        this.mContext = context;
        menus = menuDetail;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<MenuDetail>();
        this.arraylist.addAll(menuDetail);
        this.imageLoader = ImageLoader.getInstance();
        alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
        alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
        statusCode = GlobalClass.getStausCode(mContext);
        statusMessage = GlobalClass.getStatusMessage(mContext);
        Log.d("CatList customAdapter", " menu size " + menuDetail.size());
    }

    /**
     * Caches a row's views in the row's tag, so a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView tvMenuName, tvPrice, tvQty, tvDiscPrice;
        ImageView imgCart;
        ImageButton ibPlus, ibMinus;
    }

    /**
     * The row count comes from menus, not from arraylist.
     */
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    /**
     * A row's id is just its position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row: name, regular and discounted price, image, and the quantity this item has in
     * the cart. It then sets fresh plus and minus listeners that capture this position and holder.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Reread here on each bind, so a row bound after these settings change uses the new values
        // when tapped.
        coreId = GlobalClass.getCoreId(mContext);
        memStatus = GlobalClass.getMemberStatus(mContext);
        otherRestStatus = GlobalClass.getOtherRestStatus(mContext);
        alRest = GlobalClass.loadSharedPreferencesRestList(mContext);

        ViewHolder holder;
        // Inflates the layout only when no recycled view is passed in. The holder stays attached
        // through setTag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.custom_featured_menu_item, parent, false);
            holder.tvMenuName = (TextView) view.findViewById(R.id.tvMenuName);
            holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            holder.tvQty = (TextView) view.findViewById(R.id.tvQty);
            holder.imgCart = (ImageView) view.findViewById(R.id.imgCart);
            holder.ibPlus = (ImageButton) view.findViewById(R.id.ibPlus);
            holder.ibMinus = (ImageButton) view.findViewById(R.id.ibMinus);
            holder.tvDiscPrice = (TextView) view.findViewById(R.id.tvDiscPrice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            Log.d("CatList customAdapter", " menu size " + menus.size() + "menu name : " + menus.get(position).getMenuName());
            // set Fonts
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
            // The typeface is created from the asset on every bind and applied to all four texts.
            holder.tvMenuName.setTypeface(tf);
            holder.tvPrice.setTypeface(tf);
            holder.tvQty.setTypeface(tf);
            holder.tvDiscPrice.setTypeface(tf);

            // longimg stands in while loading, for an empty URI and on failure.
            // resetViewBeforeLoading clears a recycled row's old image. The Handler is created on
            // the thread running getView, which receives the display callbacks.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.longimg)
                    .showImageForEmptyUri(R.drawable.longimg)
                    .showImageOnFail(R.drawable.longimg)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler()).build();

            // Prices are parsed as float and truncated to int. So "99.9" shows as 99, and a
            // discount below 1, such as "0.5", counts as no discount. A string that does not parse
            // throws, and the catch below clears the row's texts and click listeners.
            if ((int) Float.parseFloat(menus.get(position).getDiscounted_price()) > 0) {
                // With a discount, both prices are shown and the regular price is struck through.
                // Example: price "120.0" and discount "99.5" show as 120 struck through and 99.
                holder.tvPrice.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getMenuRprice()));
                holder.tvPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvDiscPrice.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getDiscounted_price()));
            } else {
                holder.tvPrice.setText(mContext.getString(R.string.Rs) + " " + (int) Float.parseFloat(menus.get(position).getMenuRprice()));
                // A recycled row may still carry the strike-through and discount text from another
                // item. This branch clears only the strike bit and empties the discount text.
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvDiscPrice.setText("");
            }

            // API 24 and up use the flagged fromHtml; older versions use the one-argument form.
            // Either way, markup in the name is rendered as styled text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvMenuName.setText(Html.fromHtml(menus.get(position).getMenuName().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvMenuName.setText(Html.fromHtml(menus.get(position).getMenuName().toString().trim()));
            }
            //  Loading image.

            String imgUrl = "" + menus.get(position).getMenuImage();
            try {
                // All listener callbacks are empty, so the display options alone decide what the
                // row shows while loading or after failure.
                imageLoader.displayImage(imgUrl, holder.imgCart, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {
                    }
                });
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError from the image call is caught here, so the quantity and the
                // listeners below still get set.
                e.printStackTrace();
            }
            // The quantity comes from the cart, not from the item's count. Example: alId
            // ["12","7"] and item id "7" give index 1, so alCartItem[1]'s quantity string is
            // shown. An item not in the cart shows "0".
            if (alId.size() > 0) {
                if (alId.contains(menus.get(position).getMenuId())) {
                    int indexId = alId.indexOf(menus.get(position).getMenuId());
                    holder.tvQty.setText(alCartItem.get(indexId).getCartQuantity());
                } else {
                    holder.tvQty.setText("0");
                }
            } else {
                holder.tvQty.setText("0");
            }
            // A minus tap at zero disables the button, and a recycled row would keep that state,
            // so every bind turns it back on.
            holder.ibMinus.setEnabled(true);
            // The plus tap checks the status code, finds the item's restaurant, stops if it is
            // closed, and otherwise raises the count by one and hands the item to addItemInCart.
            holder.ibPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, "" + statusMessage, Toast.LENGTH_LONG).show();
                        } else {
                            // Linear search by restaurant id that stops at the first match. It
                            // copies that restaurant's status, name, coordinates and preparation
                            // time into the shared fields that the later steps read.
                            for (int i = 0; i < HomeDetail.alRest.size(); i++) {
                                if (HomeDetail.alRest.get(i).getRestId().equals(menus.get(position).getMenuRestId())) {
                                    restStatus = HomeDetail.alRest.get(i).getRestStatus();
                                    restName = HomeDetail.alRest.get(i).getRestName();
                                    restLat = HomeDetail.alRest.get(i).getRestLatitude();
                                    restLng = HomeDetail.alRest.get(i).getRestLongitude();
                                    preTime = HomeDetail.alRest.get(i).getPreparation_time();
                                    break;
                                }
                            }
                            Log.d("Under_PlusOnClik", "restStatus " + restStatus);
                            // A status of "0" means closed: a toast is shown and the cart is not
                            // touched.
                            if (restStatus.equalsIgnoreCase("0")) {
                                Toast.makeText(mContext, "Selected restaurant is closed.", Toast.LENGTH_LONG).show();
                            } else {
                                // Reloads both lists from preferences, so the change starts from
                                // the saved cart rather than from the lists loaded earlier.
                                alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                                alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                                holder.ibMinus.setEnabled(true);
                                // The shown quantity is the base. Example: "2" gives setCount(3),
                                // and addItemInCart stores "3" as the cart quantity.
                                int qty = Integer.parseInt(holder.tvQty.getText().toString().trim());
                                menus.get(position).setCount(qty + 1);

                                // addItemInCart may change the cart at once or only open a dialog.
                                // Either way, the refresh right after runs at once, and the dialog
                                // buttons refresh again once chosen.
                                addItemInCart(position);
                                //  Change quantity and price on holder and cartbar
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

            // The minus tap lowers the count by one, then either rewrites the item's cart entry or
            // removes it once the count reaches zero.
            holder.ibMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, "" + statusMessage, Toast.LENGTH_LONG).show();
                        } else {
                            alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                            alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                            // At zero the button is only disabled; the refresh below still runs.
                            if (Integer.parseInt(holder.tvQty.getText().toString().trim()) == 0) {
                                holder.ibMinus.setEnabled(false);
                            } else {
                                int qty = Integer.parseInt(holder.tvQty.getText().toString().trim());
                                // Example: a shown "3" sets the count to 2.
                                menus.get(position).setCount(qty - 1);
                                // An item that is not in the cart gets its count lowered, but the
                                // cart stays the same, so the row still shows the cart's quantity
                                // after the refresh.
                                if (alId.size() > 0 && alId.contains(menus.get(position).getMenuId())) {
                                    int indexId = alId.indexOf(menus.get(position).getMenuId());
                                    // A count still above zero replaces the entry at the same
                                    // index with a new CartItem that carries the new quantity.
                                    if (menus.get(position).getCount() > 0) {
                                        alId.set(indexId, menus.get(position).getMenuId());
                                        CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                                                menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                                                menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                                                coreId);
                                        alCartItem.set(indexId, ci);
                                    } else {
                                        // At zero the entry leaves both lists at the same index,
                                        // which keeps them aligned. If it was the last item, the
                                        // refresh hides the cart bar.
                                        alId.remove(indexId);
                                        alCartItem.remove(indexId);
                                    }
                                }
                            }
                            //  Change quantity and price on holder and cartbar
                            notifyDataItemChanged(position);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the row is returned as far as it was bound.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure blanks the texts and drops both listeners, so this row cannot
            // change the cart until it is bound again.
            holder.tvMenuName.setText("");
            holder.tvPrice.setText("");
            holder.tvDiscPrice.setText("");
            holder.tvQty.setText("");
            holder.ibPlus.setOnClickListener(null);
            holder.ibMinus.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Decides whether the item can go into the cart now, given the restaurant and core id saved
     * for the current cart. The count must already be set on menus.get(position), because it
     * becomes the CartItem quantity.
     */
    public void addItemInCart(final int position) {
        try {
            // A non-empty alId means the cart already belongs to a restaurant, recorded by
            // GlobalClass.getRestId and getMenuCoreId.
            if (alId.size() > 0) {
                Log.d("Under_Adapter", " getMenuCoreId : " + GlobalClass.getMenuCoreId(mContext)
                        + " coreId : " + menus.get(position).getCoreId() + " otherRestStatus : " + otherRestStatus);
                // A saved menu core id of "1" allows items only from the saved restaurant. An item
                // from another restaurant opens otherRestDialog instead.
                if (GlobalClass.getMenuCoreId(mContext).equalsIgnoreCase("1")) {
                    if (GlobalClass.getRestId(mContext).equals(menus.get(position).getMenuRestId())) {
                        // An item already in the cart has its entry replaced at the same index
                        // with the new quantity. A new item is appended to both lists.
                        if (alId.contains(menus.get(position).getMenuId())) {
                            int indexId = alId.indexOf(menus.get(position).getMenuId());
                            alId.set(indexId, menus.get(position).getMenuId());
                            CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                                    menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                                    menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                                    coreId);
                            alCartItem.set(indexId, ci);
                        } else {
                            alId.add(menus.get(position).getMenuId());
                            CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                                    menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                                    menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                                    coreId);
                            alCartItem.add(ci);
                        }
                    } else {
                        otherRestDialog(position);
                    }
                } else {
                    // For any other saved menu core id, the item's core id must match it, or
                    // otherRestDialog opens.
                    if (GlobalClass.getMenuCoreId(mContext).equalsIgnoreCase(menus.get(position).getCoreId())) {
                        // When otherRestStatus is "1", the restaurant must also match. Otherwise,
                        // items from any restaurant with the same core id are added directly.
                        // Example: saved core id "3", item core id "3" and otherRestStatus "0" add
                        // the item without a dialog.
                        if (otherRestStatus.equalsIgnoreCase("1")) {
                            if (GlobalClass.getRestId(mContext).equals(menus.get(position).getMenuRestId())) {
                                if (alId.contains(menus.get(position).getMenuId())) {
                                    int indexId = alId.indexOf(menus.get(position).getMenuId());
                                    alId.set(indexId, menus.get(position).getMenuId());
                                    CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                                            menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                                            menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                                            coreId);
                                    alCartItem.set(indexId, ci);
                                } else {
                                    alId.add(menus.get(position).getMenuId());
                                    CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                                            menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                                            menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                                            coreId);
                                    alCartItem.add(ci);
                                }
                            } else {
                                otherRestDialog(position);
                            }
                        } else {
                            // Same replace-or-append step as above, with no restaurant check.
                            if (alId.contains(menus.get(position).getMenuId())) {
                                int indexId = alId.indexOf(menus.get(position).getMenuId());
                                alId.set(indexId, menus.get(position).getMenuId());
                                CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                                        menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                                        menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                                        coreId);
                                alCartItem.set(indexId, ci);
                            } else {
                                alId.add(menus.get(position).getMenuId());
                                CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                                        menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                                        menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                                        coreId);
                                alCartItem.add(ci);
                            }
                        }
                    } else {
                        otherRestDialog(position);
                    }
                }
            } else {
                // For an empty cart, a coreId of "1" together with a preparation time other than
                // "0" asks first through showPreparationTime. Check 2 there means nothing needs
                // clearing.
                if (coreId.equals("1") && !preTime.equals("0")) {
                    showPreparationTime(position, 2);
                } else {
                    // The first item makes this restaurant the cart's owner. Its id, name, the
                    // item's core id and its coordinates are saved, and the later checks compare
                    // against them.
                    alId.add(menus.get(position).getMenuId());
                    GlobalClass.putRestId(menus.get(position).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                            coreId);
                    alCartItem.add(ci);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the cart bar from both lists, saves them, and redraws every row. Because getView
     * reads quantities from these lists, the rows show the updated cart.
     */
    public void notifyDataItemChanged(int position) {
        try {
            memStatus = GlobalClass.getMemberStatus(mContext);
            coreId = GlobalClass.getCoreId(mContext);
            // An empty cart hides the bar and stores zero for both the badge and the total.
            if (alId.size() > 0) {
                HomeDetail.cartBar.setVisibility(View.VISIBLE);
                float tprice = 0;
                float totalDiscPrice = 0;
                // The loop bound comes from alId but indexes alCartItem, so it relies on both
                // lists having the same length.
                for (int i = 0; i < alId.size(); i++) {
                    tprice = tprice + Integer.parseInt(alCartItem.get(i).getCartQuantity());
                    // A discount price above zero is used in place of the regular price. Example:
                    // quantity 2 at "100" with discount "80", plus quantity 1 at "50" with
                    // discount "0", gives a badge of 3 and a total of 2*80 + 50 = 210.
                    if (Float.parseFloat(alCartItem.get(i).getCartDiscPrice()) > 0) {
                        totalDiscPrice = totalDiscPrice + (Integer.parseInt(alCartItem.get(i).getCartQuantity()) *
                                Float.parseFloat(alCartItem.get(i).getCartDiscPrice()));
                    } else {
                        totalDiscPrice = totalDiscPrice + (Integer.parseInt(alCartItem.get(i).getCartQuantity()) *
                                Float.parseFloat(alCartItem.get(i).getCartPrice()));
                    }

                }
                // Both values are truncated to int for display; the float values are saved.
                HomeDetail.badge.setText("" + (int) tprice);
                HomeDetail.itemTotalPrice.setText(mContext.getString(R.string.Rs) + " " + (int) (totalDiscPrice));
                GlobalClass.saveSharedPreferencesBadgeVal(mContext, tprice);
                GlobalClass.saveSharedPreferencesTotalPrice(mContext, totalDiscPrice);
            } else {
                HomeDetail.cartBar.setVisibility(View.GONE);
                GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);
            }
            // Both lists are saved after the empty and non-empty branches alike, so removals that
            // emptied the cart are stored too.
            GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
            GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
            // Redraws all rows, so each row's quantity is read again from the updated cart.
            super.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to empty a cart that belongs to another restaurant and start it again with the
     * tapped item.
     */
    public void otherRestDialog(final int position) {
        final Dialog otherRestDialog = new Dialog(mContext);
        otherRestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otherRestDialog.setContentView(R.layout.custome_change_cart);
        // The dialog cannot be cancelled, so only Yes or No closes it.
        otherRestDialog.setCancelable(false);
        TextView tvChange = (TextView) otherRestDialog.findViewById(R.id.textChange);
        Button btnYes = (Button) otherRestDialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) otherRestDialog.findViewById(R.id.btnNo);
        // The first name is the current cart owner from preferences; restName is the restaurant of
        // the tapped item.
        tvChange.setText("Your cart contains items from " + GlobalClass.getRestName(mContext) +
                ". Do you want to discard the selection and add items from " + restName + "?");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // coreId is read again, and the preparation-time check may move the choice into
                // showPreparationTime with check 1, which clears the cart there.
                otherRestDialog.dismiss();
                coreId = GlobalClass.getCoreId(mContext);
                if (coreId.equals("1") && !preTime.equals("0")) {
                    showPreparationTime(position, 1);
                } else {
                    // Clears both lists and saves them with a zero badge and total before making
                    // the new restaurant the owner.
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
                    // The tapped item becomes the only entry, with the count set by the plus tap.
                    alId.add(menus.get(position).getMenuId());
                    CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                            coreId);
                    alCartItem.add(ci);
                    notifyDataItemChanged(position);
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherRestDialog.dismiss();
                // No resets the item's count and refreshes, leaving the cart and its owner
                // unchanged.
                menus.get(position).setCount(0);
                notifyDataItemChanged(position);
            }
        });
        otherRestDialog.show();
    }

    /**
     * Shows the restaurant's preparation time and only changes the cart on Continue. Check 1
     * replaces the cart from another restaurant; any other value starts an empty cart.
     */
    public void showPreparationTime(final int position, final int check) {
        final Dialog dialogPreparationTime = new Dialog(mContext);
        dialogPreparationTime.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPreparationTime.setContentView(R.layout.custome_change_cart);
        dialogPreparationTime.setCancelable(false);
        TextView tvChange = (TextView) dialogPreparationTime.findViewById(R.id.textChange);
        Button btnYes = (Button) dialogPreparationTime.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialogPreparationTime.findViewById(R.id.btnNo);

        // preTime and restName come from the last plus tap.
        tvChange.setText("Preparation time for " + restName + " is " + preTime +
                " minutes today. This time does not include delivery time. Would you like to continue ordering from this restaurant?");
        btnYes.setText("Continue");
        btnNo.setText("Cancel");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPreparationTime.dismiss();
                // Check 1 first clears both lists and zeroes the saved badge and total, the same
                // as otherRestDialog's Yes branch.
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
                    CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                            coreId);
                    alCartItem.add(ci);
                    notifyDataItemChanged(position);
                } else {
                    // Any other check adds to the cart as is and sets the new owner, as in
                    // addItemInCart's empty-cart case.
                    alId.add(menus.get(position).getMenuId());
                    GlobalClass.putRestId(menus.get(position).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(position).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    CartItem ci = new CartItem(menus.get(position).getMenuRestId(), menus.get(position).getMenuId(),
                            menus.get(position).getMenuRprice(), String.valueOf(menus.get(position).getCount()),
                            menus.get(position).getMenuName(), menus.get(position).getMenuImage(), menus.get(position).getDiscounted_price(),
                            coreId);
                    alCartItem.add(ci);
                    notifyDataItemChanged(position);
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPreparationTime.dismiss();
                // Cancel resets the count to zero; the refresh then shows the quantity the cart
                // still holds.
                menus.get(position).setCount(0);
                notifyDataItemChanged(position);
            }
        });
        dialogPreparationTime.show();
    }

}
