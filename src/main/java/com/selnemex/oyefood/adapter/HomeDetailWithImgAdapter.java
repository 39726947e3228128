/*
 * Binds a list of menu items to rows showing image, price, veg mark and a quantity stepper, and
 * keeps a cart that is stored through GlobalClass shared-preference helpers. The cart is two
 * parallel lists: menu ids in alId and CartItem entries in alCartItem, where the same index refers
 * to the same item. A plus or minus click reloads both lists from storage and changes the item's
 * count. notifyDataItemChanged then recomputes totals, writes the lists back, updates the static
 * cart views on HomeDetailListItem and redraws the rows. Adding an item from another restaurant or
 * category, or adding to an empty cart when a preparation time applies, opens a confirm dialog;
 * when accepted, the dialog finishes the change itself.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * menus is the list that is shown and filtered, while arraylist is a snapshot of its items taken
 * at construction so filter can bring back items it removed.
 */
public class HomeDetailWithImgAdapter extends BaseAdapter {

    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 1;
    /**
     * All three are filled from ImageLoader.getInstance(), which returns the library's single
     * shared loader, so they refer to the same object.
     */
    ImageLoader imageLoader, imageLoader1, imageLoader2;
    /**
     * Cart entries whose index j matches alId.get(j); replaced from storage on each click and read
     * by getView to show each row's quantity.
     */
    ArrayList<CartItem> alCartItem;
    ArrayList<Restaurent> alRest;
    /**
     * Menu ids of the cart entries, kept parallel to alCartItem; its size decides whether the cart
     * counts as empty.
     */
    ArrayList<String> alId;
    Context mContext;
    LayoutInflater inflater;
    /**
     * restStatus, restName, restLat, restLng and preTime are set by a plus click from the
     * restaurant that owns the clicked item, then read by addItemInCart and the dialogs; coreId
     * "1" turns on veg icons and the preparation-time prompt.
     */
    String coreId, memStatus, otherRestStatus, restStatus, preTime, restName, restLat, restLng;
    /**
     * Read once in the constructor; a code of "400" blocks every plus and minus click and shows
     * statusMessage instead.
     */
    String statusCode = "", statusMessage = "";
    int AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    View adView = null;
    private ArrayList<MenuDetail> menus = null;
    private ArrayList<MenuDetail> arraylist;

    /**
     * menus keeps the caller's list object itself, so the clear and add calls in filter change the
     * caller's list too; arraylist gets a new list holding the same MenuDetail objects.
     */
    public HomeDetailWithImgAdapter(Context context, ArrayList<MenuDetail> menus) {
        mContext = context;
        this.menus = menus;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<MenuDetail>();
        this.arraylist.addAll(menus);
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader1 = ImageLoader.getInstance();
        this.imageLoader2 = ImageLoader.getInstance();
        // Loads the stored cart so the first bind of each row already shows quantities that were
        // in the cart.
        alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
        alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
        statusCode = GlobalClass.getStausCode(mContext);
        statusMessage = GlobalClass.getStatusMessage(mContext);
        Log.d("Under_MenuAdapter", "withImg menusize : " + menus.size());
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
        return position;
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        try {
            getItemViewType(i);
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.home_detail_list_item, viewGroup, false);
                viewHolder.tvCatItemPrice = (TextView) convertView.findViewById(R.id.tvCatItemPrice);
                viewHolder.tvDiscountedItemPrice = (TextView) convertView.findViewById(R.id.tvDiscountedItemPrice);
                viewHolder.tvMenuName = (TextView) convertView.findViewById(R.id.tvMenuName);
                viewHolder.tvRestName = (TextView) convertView.findViewById(R.id.tvRestName);
                viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                viewHolder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
                viewHolder.ivCatItem = (ImageView) convertView.findViewById(R.id.ivCatItem);
                viewHolder.ivCatMenu = (ImageView) convertView.findViewById(R.id.ivCatMenu);
                viewHolder.ibPlus = (ImageButton) convertView.findViewById(R.id.ibPlus);
                viewHolder.ibMinus = (ImageButton) convertView.findViewById(R.id.ibMinus);
                convertView.setTag(viewHolder);
            }

            Typeface fonttex = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
            viewHolder.tvMenuName.setTypeface(fonttex);
            viewHolder.tvRestName.setTypeface(fonttex);
            viewHolder.tvDesc.setTypeface(fonttex);
            viewHolder.tvQuantity.setTypeface(fonttex);
            viewHolder.tvCatItemPrice.setTypeface(fonttex);
            viewHolder.tvDiscountedItemPrice.setTypeface(fonttex);
            // Reread on every row bind, so the veg icon, the cart rules and the restaurant list
            // follow the latest stored values.
            coreId = GlobalClass.getCoreId(mContext);
            memStatus = GlobalClass.getMemberStatus(mContext);
            otherRestStatus = GlobalClass.getOtherRestStatus(mContext);
            alRest = GlobalClass.loadSharedPreferencesRestList(mContext);

            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
            viewHolder.tvMenuName.setTypeface(font);
            viewHolder.tvCatItemPrice.setTypeface(font);
            viewHolder.tvDiscountedItemPrice.setTypeface(font);
            viewHolder.tvDesc.setTypeface(font);
            viewHolder.tvQuantity.setTypeface(font);

            try {

                // The placeholder shows while loading, for an empty URI and on failure.
                // resetViewBeforeLoading clears a recycled row's old picture first. Results are
                // cached in memory and on disk, and decoding downsamples by powers of two.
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
                Log.d("Under_MenuAdapter", "withImg menusize : " + menus.size());
                // The holder and its views are passed separately, but setLayoutWithImg writes
                // everything through viewHolder.
                setLayoutWithImg(options, menus, i, viewHolder, viewHolder.tvCatItemPrice, viewHolder.tvDiscountedItemPrice, viewHolder.tvMenuName, viewHolder.tvDesc, viewHolder.ivCatMenu, viewHolder.ivCatItem, viewHolder.tvQuantity, viewHolder.ibPlus, viewHolder.ibMinus);

            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Binds the row for position i and attaches new plus and minus listeners that capture i and
     * this holder. These replace the listeners left from the row's previous position, so a
     * recycled row never acts on the wrong item.
     */
    private void setLayoutWithImg(DisplayImageOptions options, final ArrayList<MenuDetail> menus, final int i, final ViewHolder viewHolder, TextView tvCatItemPrice, TextView tvDiscountedItemPrice, TextView tvMenuName, TextView tvDesc, ImageView ivCatMenu, ImageView ivCatItem, final TextView tvQuantity, final ImageButton ibPlus, final ImageButton ibMinus) {
        try {

            // Prices arrive as strings, are parsed as float and are then truncated to int.
            // "149.50" shows as 149, and a discount of "0.5" truncates to 0 and counts as no
            // discount. A string that is not a number throws, and the price fields are cleared
            // while the rest of the row is still bound.
            try {
            // Example: with a discount of "120" and a price of "150.0", the regular price shows as
            // 150 struck through and the discounted field shows 120.
            if ((int) (Float.parseFloat(menus.get(i).getDiscounted_price())) > 0) {


                viewHolder.tvCatItemPrice.setText(mContext.getString(R.string.Rs) + " " + (int) (Float.parseFloat(menus.get(i).getMenuRprice())));
                viewHolder.tvCatItemPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                viewHolder.tvDiscountedItemPrice.setText(mContext.getString(R.string.Rs) + " " + (int) (Float.parseFloat(menus.get(i).getDiscounted_price())));

            } else {


                viewHolder.tvCatItemPrice.setText(mContext.getString(R.string.Rs) + " " + (int) (Float.parseFloat(menus.get(i).getMenuRprice())));
                // recycled rows may still carry the strike-through and discounted price of another item
                viewHolder.tvCatItemPrice.setPaintFlags(viewHolder.tvCatItemPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tvDiscountedItemPrice.setText("");

            }
            } catch (Exception ex) {
                ex.printStackTrace();
                viewHolder.tvCatItemPrice.setText("");
                viewHolder.tvCatItemPrice.setPaintFlags(viewHolder.tvCatItemPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tvDiscountedItemPrice.setText("");
            }


            // Html.fromHtml with a mode flag exists from API 24; older devices use the
            // one-argument form. Both render HTML tags and entities in the name.
            if (Build.VERSION.SDK_INT >= 24) {
                viewHolder.tvMenuName.setText(Html.fromHtml(menus.get(i).getMenuName().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                viewHolder.tvMenuName.setText(Html.fromHtml(menus.get(i).getMenuName().toString().trim()));
            }

            // A blank description hides the view so the row collapses. The VISIBLE branch is
            // needed because a recycled row may still be hidden.
            if (menus.get(i).getDesc().toString().trim().isEmpty()) {
                viewHolder.tvDesc.setVisibility(View.GONE);
            } else {
                viewHolder.tvDesc.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= 24) {
                    viewHolder.tvDesc.setText(Html.fromHtml(menus.get(i).getDesc().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    viewHolder.tvDesc.setText(Html.fromHtml(menus.get(i).getDesc().toString().trim()));
                }
            }


            // Veg marks appear only when the stored core id is "1". A VegNonveg value of "0" picks
            // the veg icon, and any other value picks the non-veg icon.
            if (coreId.equals("1")) {
                viewHolder.ivCatMenu.setVisibility(View.VISIBLE);
                if (menus.get(i).getVegNonveg().equals("0"))
                    viewHolder.ivCatMenu.setImageResource(R.drawable.veg_ico);
                else
                    viewHolder.ivCatMenu.setImageResource(R.drawable.non_veg_ico);
            } else
                viewHolder.ivCatMenu.setVisibility(View.GONE);

            String imageUrl = "" + menus.get(i).getMenuImage();
            try {

                // Loads asynchronously through the shared loader. Every listener callback is
                // empty, so what the user sees depends only on the options' placeholders.
                imageLoader.displayImage(imageUrl, viewHolder.ivCatItem, options, new ImageLoadingListener() {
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

            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }

            // The shown quantity comes from the cart, not from the item's own count. The id's
            // index in alId picks the matching CartItem, and items not in the cart show 0.
            if (alId.size() > 0) {
                if (alId.contains(menus.get(i).getMenuId())) {
                    int indexID = alId.indexOf(menus.get(i).getMenuId());
                    viewHolder.tvQuantity.setText(alCartItem.get(indexID).getCartQuantity());
                } else {
                    viewHolder.tvQuantity.setText("0");
                }

            } else {
                viewHolder.tvQuantity.setText("0");
            }
            // Re-enabled on every bind, because a minus click at 0 disables it and the view may
            // then be recycled for another item.
            viewHolder.ibMinus.setEnabled(true);

            // The next count is the displayed quantity plus one, so the text view must hold a
            // plain integer. A parse failure is caught and nothing changes.
            viewHolder.ibPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, statusMessage + "", Toast.LENGTH_LONG).show();
                        } else {
                            // find the restaurant this menu item belongs to
                            for (int j = 0; j < HomeDetailListItem.alRest.size(); j++) {
                                // The first matching restaurant wins. If none matches, the fields
                                // keep what an earlier click stored; if restStatus was never set,
                                // equalsIgnoreCase throws and the catch drops the click.
                                if (HomeDetailListItem.alRest.get(j).getRestId().equals(menus.get(i).getMenuRestId())) {
                                    restStatus = HomeDetailListItem.alRest.get(j).getRestStatus();
                                    restName = HomeDetailListItem.alRest.get(j).getRestName();
                                    restLat = HomeDetailListItem.alRest.get(j).getRestLatitude();
                                    restLng = HomeDetailListItem.alRest.get(j).getRestLongitude();
                                    preTime = HomeDetailListItem.alRest.get(j).getPreparation_time();
                                    break;
                                }
                            }
                            Log.d("Under_PlusOnClik", "restStatus " + restStatus);
                            // A restaurant status of "0" blocks adding and only shows the closed
                            // message.
                            if (restStatus.equalsIgnoreCase("0")) {
                                Toast.makeText(mContext, "Selected restaurant is closed.", Toast.LENGTH_LONG).show();
                            } else {
                                // Reloaded before editing, so the change starts from the stored
                                // cart rather than from lists held since the last bind.
                                alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                                alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                                viewHolder.ibMinus.setEnabled(true);
                                int prevCount = Integer.parseInt(viewHolder.tvQuantity.getText().toString().trim());
                                // Example: the row shows 2, so the item's count becomes 3, and
                                // addItemInCart stores a CartItem with quantity "3".
                                menus.get(i).setCount((prevCount + 1));
                                // addItemInCart may only open a dialog and leave the cart
                                // unchanged. notifyDataItemChanged then saves and redraws that
                                // unchanged cart, and the dialog's buttons call it again once
                                // answered.
                                addItemInCart(i);
                                notifyDataItemChanged(i);
                            }
                        }

                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            // At a displayed quantity of 0 the button is only disabled. Otherwise the count drops
            // by one and the matching cart entry is rewritten, or removed from both lists at zero
            // so they stay parallel.
            viewHolder.ibMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, statusMessage + "", Toast.LENGTH_LONG).show();
                        } else {
                            alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                            alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                            if (Integer.parseInt(viewHolder.tvQuantity.getText().toString().trim()) == 0) {
                                viewHolder.ibMinus.setEnabled(false);
                            } else {
                                viewHolder.ibMinus.setEnabled(true);
                                int prevCount = Integer.parseInt(viewHolder.tvQuantity.getText().toString().trim());
                                // Example: the row shows 1, so the count becomes 0, and the entry
                                // at indexID leaves alId and alCartItem together; the rebind then
                                // shows 0.
                                menus.get(i).setCount(prevCount - 1);
                                if (alId.size() > 0) {
                                    if (alId.contains(menus.get(i).getMenuId())) {
                                        int indexID = alId.indexOf(menus.get(i).getMenuId());
                                        if (menus.get(i).getCount() > 0) {
                                            alId.set(indexID, menus.get(i).getMenuId());
                                            CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                                            alCartItem.set(indexID, item);
                                        } else {
                                            alId.remove(indexID);
                                            alCartItem.remove(indexID);
                                        }
                                    }
                                }
                            }

                            // Runs in both branches, so even a click at 0 saves the cart and
                            // redraws.
                            notifyDataItemChanged(i);
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });



        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decides whether the item may join the current cart. With a non-empty cart, the stored menu
     * core id and restaurant id set by the first item decide: a match updates or appends, and a
     * conflict opens otherRestDialog. With an empty cart, the item's restaurant becomes the cart's
     * restaurant. The plus click must have set restName, restLat, restLng and preTime first.
     */
    public void addItemInCart(int i) {
        try {
            if (alId.size() > 0) {
                Log.d("Under_MenuAdapter", "addItemInCart GlobalClass.getRestId(mContext)" + GlobalClass.getRestId(mContext) + " menus.get(position).getMenuRestId() : " + menus.get(i).getMenuRestId() + "  getMenuCoreId : " + GlobalClass.getMenuCoreId(mContext) + " coreId : " + menus.get(i).getCoreId() + " otherRestStatus : " + otherRestStatus);
                // Stored core id "1": only items from the stored restaurant may be added.
                if (GlobalClass.getMenuCoreId(mContext).equalsIgnoreCase("1")) {
                    if (GlobalClass.getRestId(mContext).equals(menus.get(i).getMenuRestId())) {
                        if (alId.contains(menus.get(i).getMenuId())) {
                            int indexID = alId.indexOf(menus.get(i).getMenuId());
                            // Writes the same id back, so alId is unchanged; only the CartItem at
                            // that index is replaced, carrying the new count. A new id is instead
                            // appended to both lists, at the same index.
                            alId.set(indexID, menus.get(i).getMenuId());
                            CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                            alCartItem.set(indexID, item);
                        } else {
                            alId.add(menus.get(i).getMenuId());
                            CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                            alCartItem.add(item);
                        }
                    } else {

                        otherRestDialog(i);

                    }
                } else if (GlobalClass.getMenuCoreId(mContext).equalsIgnoreCase(menus.get(i).getCoreId())) {
                    // An otherRestStatus of "1" limits the cart to one restaurant, as core id "1"
                    // does.
                    if (otherRestStatus.equalsIgnoreCase("1")) {
                        if (GlobalClass.getRestId(mContext).equals(menus.get(i).getMenuRestId())) {
                            if (alId.contains(menus.get(i).getMenuId())) {
                                int indexID = alId.indexOf(menus.get(i).getMenuId());
                                alId.set(indexID, menus.get(i).getMenuId());
                                CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                                alCartItem.set(indexID, item);
                            } else {
                                alId.add(menus.get(i).getMenuId());
                                CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                                alCartItem.add(item);
                            }
                        } else {
                            otherRestDialog(i);
                        }
                    } else {
                        // Any other otherRestStatus lets items with the same core id join the cart
                        // from any restaurant.
                        if (alId.contains(menus.get(i).getMenuId())) {
                            int indexID = alId.indexOf(menus.get(i).getMenuId());
                            alId.set(indexID, menus.get(i).getMenuId());
                            CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                            alCartItem.set(indexID, item);
                        } else {
                            alId.add(menus.get(i).getMenuId());
                            CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                            alCartItem.add(item);
                        }
                    }
                } else {

                    // A differing core id always asks whether to discard the cart.
                    otherRestDialog(i);

                }
            } else {
                // Empty cart: for core id "1" with a preparation time other than "0", the time is
                // shown first, and showPreparationTime with check 2 performs the add.
                if (coreId.equals("1") && !preTime.equals("0")) {
                    showPreparationTime(i, 2);
                } else {
                    alId.add(menus.get(i).getMenuId());
                    // The first item fixes the cart's restaurant id, name, core id and location;
                    // later adds are compared against these.
                    GlobalClass.putRestId(menus.get(i).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(i).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                    alCartItem.add(item);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes totals over the whole cart, whatever i is, stores the cart and redraws every row.
     * Any failure, including a quantity or price that does not parse, is caught and printed.
     */
    public void notifyDataItemChanged(int i) {
        try {
            memStatus = GlobalClass.getMemberStatus(mContext);
            coreId = GlobalClass.getCoreId(mContext);
            float totalPrice = 0, totalCount = 0;
            if (alId.size() > 0) {
                HomeDetailListItem.cartBar.setVisibility(View.VISIBLE);

                // Each entry adds its quantity to the count, and adds quantity times the
                // discounted price when that is above 0, otherwise quantity times the regular
                // price. Example: 2 at price "150" with discount "120" adds 240, and 1 at "80"
                // with discount "0" adds 80, giving badge 3 and total 320.
                for (int j = 0; j < alId.size(); j++) {
                    totalCount += Integer.parseInt(alCartItem.get(j).getCartQuantity());
                    if ((Float.parseFloat(alCartItem.get(j).getCartDiscPrice())) > 0) {
                        totalPrice += (Integer.parseInt(alCartItem.get(j).getCartQuantity()) * Float.parseFloat(alCartItem.get(j).getCartDiscPrice()));
                    } else {
                        totalPrice += (Integer.parseInt(alCartItem.get(j).getCartQuantity()) * Float.parseFloat(alCartItem.get(j).getCartPrice()));
                    }
                }

                // Both totals are floats cast to int for display, so a total of 239.5 shows as
                // 239.
                HomeDetailListItem.badge.setText((int) totalCount + "");
                HomeDetailListItem.itemTotalPrice.setText(mContext.getString(R.string.Rs) + " " + (int) totalPrice);
            } else {
                // An empty cart hides the bar, and the totals saved below stay 0.
                HomeDetailListItem.cartBar.setVisibility(View.GONE);
            }

            // Saved on every call so the stored cart matches the lists; the next click reloads
            // from here.
            GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
            GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
            GlobalClass.saveSharedPreferencesBadgeVal(mContext, totalCount);
            GlobalClass.saveSharedPreferencesTotalPrice(mContext, totalPrice);
            if (mContext instanceof HomeDetailListItem) {
                ((HomeDetailListItem) mContext).notAnimation();
            }

            // Rebinds all rows, which reads each quantity from alCartItem again.
            super.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A confirm dialog that cannot be cancelled, naming the stored restaurant and the one just
     * clicked. Yes replaces the cart with this single item. No resets the item's count and redraws
     * without changing the cart.
     */
    public void otherRestDialog(final int i) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        TextView changeText = (TextView) dialog.findViewById(R.id.textChange);
        Button yesButton = (Button) dialog.findViewById(R.id.btnYes);
        Button noButton = (Button) dialog.findViewById(R.id.btnNo);
        changeText.setText("Your cart contains items from " + GlobalClass.getRestName(mContext) + ". Do you want to discard the selection and add items from " + restName + "?");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                coreId = GlobalClass.getCoreId(mContext);
                // coreId is reread here. With core id "1" and a preTime other than "0",
                // showPreparationTime with check 1 does the clearing instead, after its own
                // confirm.
                if (coreId.equals("1") && !preTime.equals("0")) {
                    showPreparationTime(i, 1);
                } else {
                    // Clears both lists and the stored badge and total, then fixes the new
                    // restaurant and adds the item with its current count. Example: the item was
                    // not in the cart, so its row showed 0, the plus click set count 1, and the
                    // new cart holds one entry of quantity "1".
                    alId.clear();
                    alCartItem.clear();
                    GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
                    GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                    GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                    GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);
                    GlobalClass.putRestId(menus.get(i).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(i).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    alId.add(menus.get(i).getMenuId());
                    CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                    alCartItem.add(item);
                    notifyDataItemChanged(i);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Zeroes the model count only; the rebind still shows the quantity from the cart.
                menus.get(i).setCount(0);
                notifyDataItemChanged(i);
            }
        });

        dialog.show();

    }

    /**
     * Reuses the cart-change layout to show preTime in minutes for restName. Continue with check 1
     * discards the old cart first, as reached from otherRestDialog; any other check adds the item
     * as the cart's first entry. Cancel leaves the cart as it was.
     */
    public void showPreparationTime(final int i, final int check) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        TextView changeText = (TextView) dialog.findViewById(R.id.textChange);
        Button yesButton = (Button) dialog.findViewById(R.id.btnYes);
        Button noButton = (Button) dialog.findViewById(R.id.btnNo);
        changeText.setText("Preparation time for " + restName + " is " + preTime + " minutes today. This time does not include delivery time. Would you like to continue ordering from this restaurant?");
        yesButton.setText("Continue");
        noButton.setText("Cancel");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (check == 1) {
                    alId.clear();
                    alCartItem.clear();
                    GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
                    GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                    GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                    GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);
                    GlobalClass.putRestId(menus.get(i).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(i).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    alId.add(menus.get(i).getMenuId());
                    CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                    alCartItem.add(item);
                    notifyDataItemChanged(i);
                } else {
                    // The addItemInCart path opens this only when the cart was empty, so the item
                    // is appended without clearing.
                    alId.add(menus.get(i).getMenuId());
                    GlobalClass.putRestId(menus.get(i).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(menus.get(i).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat, restLng, mContext);
                    CartItem item = new CartItem(menus.get(i).getMenuRestId(), menus.get(i).getMenuId(), menus.get(i).getMenuRprice(), String.valueOf(menus.get(i).getCount()), menus.get(i).getMenuName(), menus.get(i).getMenuImage(), menus.get(i).getDiscounted_price(), coreId);
                    alCartItem.add(item);
                    notifyDataItemChanged(i);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the model count is reset; the cart lists are saved unchanged and the rows
                // redraw.
                menus.get(i).setCount(0);
                notifyDataItemChanged(i);
            }
        });

        dialog.show();

    }

    /**
     * A one-button notice on the same layout; the No button is hidden, so OK is the only way to
     * dismiss it.
     */
    public void showMemberAlert() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        TextView changeText = (TextView) dialog.findViewById(R.id.textChange);
        Button yesButton = (Button) dialog.findViewById(R.id.btnYes);
        Button noButton = (Button) dialog.findViewById(R.id.btnNo);
        changeText.setText("As you are not a priviledge member, so you can not add items from Offer Zone..");
        yesButton.setText("Ok");
        noButton.setText("Cancel");
        noButton.setVisibility(View.GONE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Rebuilds menus in place from the construction snapshot. Empty text restores every item;
     * otherwise it keeps items whose VegNonveg value contains the lowercased text, so "0" keeps
     * items flagged "0". The MenuDetail objects are shared with the snapshot, so their counts
     * survive filtering.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        menus.clear();
        if (charText.length() == 0) {
            menus.addAll(arraylist);
        } else {
            for (MenuDetail mi : arraylist) {
                if (mi.getVegNonveg().toLowerCase(Locale.getDefault()).contains(charText)) {
                    menus.add(mi);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views found once per inflated row; it is stored in the row's tag so recycled rows
     * skip the lookups.
     */
    public class ViewHolder {
        View cell;
        TextView tvMenuName, tvDesc, tvQuantity, tvCatItemPrice, tvRestName, tvDiscountedItemPrice;
        ImageView ivCatMenu, ivCatItem;
        ImageButton ibPlus, ibMinus;
        ImageView adMsg;

    }

}
