/*
 * Lists searched menu items in a RecyclerView, showing each item's price, description, image and a
 * plus/minus quantity control, and keeps a stored cart in step with those taps. Binding reads the
 * cart id list from shared preferences to show each row's quantity. A plus tap looks up the item's
 * restaurant in GrocerySearchedList.alRest and copies its details into adapter fields, then
 * addItemInCart either merges the item into the cart or opens a dialog offering to discard the
 * cart. notifyDataItemChanged then recomputes the badge and total, writes them into the activity's
 * static views, saves everything back to preferences and rebinds every row. filter narrows the
 * shown list against a snapshot taken in the constructor.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.GrocerySearchedList;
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
 * Rows are built from alMenu at the adapter position, and the cart is held as two lists (alId and
 * alCartItem) that must stay index-aligned, so every add, replace or remove touches both at the
 * same index.
 */
public class CustomSearchedAdapter extends RecyclerView.Adapter<CustomSearchedAdapter.ViewHolder> {
    View adView = null;
    /**
     * The same list object the caller passed in, so filter's clear and refill also changes the
     * caller's list.
     */
    private ArrayList<MenuDetail> alMenu;
    ArrayList<Restaurent> alRest;

    ImageLoader imageLoader;
    ImageLoader imageLoader1, imageLoader2;

    LayoutInflater inflater;

    /**
     * Parallel to alId: the entry at index i is the cart line for the menu id at alId index i.
     * Both are reloaded from preferences before a tap edits them.
     */
    ArrayList<CartItem> alCartItem;
    ArrayList<String> alId;

    /**
     * Filled by a plus tap from the matching GrocerySearchedList.alRest entry and read later by
     * addItemInCart and the dialogs; if no restaurant matches, they keep whatever an earlier tap
     * set.
     */
    String restName, restLat, restLng, preTime;
    /**
     * Read once in the constructor; a plus or minus tap compares it with "400" and, on a match,
     * only shows statusMessage.
     */
    String statusCode = "";
    String statusMessage = "";
    String coreId, restStatus, memStatus;
    Context mContext;
    /**
     * Copy of the rows as they were at construction, used by filter as the full set to search, so
     * rows added to alMenu later are not searched.
     */
    private ArrayList<MenuDetail> mFilteredList;

    /**
     * Returned by getItemViewType: AD_TYPE for a null entry in alMenu, CONTENT_TYPE otherwise.
     */
    int AD_TYPE = 0;
    int CONTENT_TYPE = 1;

    /**
     * Loads the cart lists and the status code and message from preferences once; coreId,
     * memStatus and alRest are instead refreshed on every bind.
     */
    public CustomSearchedAdapter(Context mContext, ArrayList<MenuDetail> alMenu) {
        this.alMenu = alMenu;
        this.mContext = mContext;
        mFilteredList = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
        alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
        alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
        statusCode = GlobalClass.getStausCode(mContext);
        statusMessage = GlobalClass.getStatusMessage(mContext);
        // addAll copies the element references, so later clear or add calls on alMenu do not
        // change this snapshot, though both share the same MenuDetail objects.
        mFilteredList.addAll(alMenu);
        // With stable ids on, getItemId below supplies the id, which is simply the position.
        setHasStableIds(true);
    }
    /**
     * A position past the end of alMenu throws IndexOutOfBoundsException, which is caught and
     * logged so the row falls back to CONTENT_TYPE.
     */
    public int getItemViewType(int position){
        int viewType = CONTENT_TYPE;
        try {

            if(alMenu.get(position)==null){
                viewType = AD_TYPE;

            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return viewType;
    }

    /**
     * Inflates home_detail_list_item whatever viewType is, so null rows get the same layout as
     * content rows.
     */
    @Override
    public CustomSearchedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        CustomSearchedAdapter.ViewHolder viewHolder = null;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_detail_list_item, parent, false);

        viewHolder = new CustomSearchedAdapter.ViewHolder(view);

        return viewHolder;
    }

    /**
     * Caches the row's views once per inflated layout so binding does not repeat the findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvCatItemPrice;
        protected TextView tvDiscountedItemPrice;
        protected TextView tvMenuName;
        protected TextView tvRestName;
        protected TextView tvDesc;
        protected TextView tvQuantity;
        protected ImageView ivCatItem;
        protected ImageView ivCatMenu;
        protected ImageButton ibPlus;
        protected ImageButton ibMinus;
        public View cell;

        private ViewHolder(View convertView) {
            super(convertView);
            this.tvCatItemPrice = (TextView) convertView
                    .findViewById(R.id.tvCatItemPrice);
            this.tvDiscountedItemPrice = (TextView) convertView
                    .findViewById(R.id.tvDiscountedItemPrice);
            this.tvMenuName = (TextView) convertView
                    .findViewById(R.id.tvMenuName);
            this.tvRestName = (TextView) convertView
                    .findViewById(R.id.tvRestName);

            this.tvDesc = (TextView) convertView
                    .findViewById(R.id.tvDesc);
            this.tvQuantity = (TextView) convertView
                    .findViewById(R.id.tvQuantity);

            this.ivCatItem = (ImageView) convertView
                    .findViewById(R.id.ivCatItem);
            this.ivCatMenu = (ImageView) convertView
                    .findViewById(R.id.ivCatMenu);

            this.ibPlus = (ImageButton) convertView.findViewById(R.id.ibPlus);
            this.ibMinus = (ImageButton) convertView.findViewById(R.id.ibMinus);

            this.cell = convertView;

        }
    }

    /**
     * Fills one row and attaches the plus and minus listeners. Any exception, including a bad
     * number string in the item's prices, is caught at the end and logged, leaving the row partly
     * filled.
     */
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        coreId = GlobalClass.getCoreId(mContext);
        memStatus = GlobalClass.getMemberStatus(mContext);
        alRest = GlobalClass.loadSharedPreferencesRestList(mContext);
        // Holders marked not recyclable are not reused for other positions while in that state, so
        // listeners capturing this position stay tied to this row.
        holder.setIsRecyclable(false);
        try {
            holder.ivCatMenu.setVisibility(View.GONE);
            // The font is loaded from assets on every bind and applied to all six text views.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                    "calibri.ttf");
            holder.tvCatItemPrice.setTypeface(tf);
            holder.tvMenuName.setTypeface(tf);
            holder.tvRestName.setTypeface(tf);
            holder.tvDesc.setTypeface(tf);
            holder.tvQuantity.setTypeface(tf);
            holder.tvDiscountedItemPrice.setTypeface(tf);

            // One placeholder drawable is used while loading, for an empty URI and on failure;
            // images are cached in memory and on disk and downsampled by powers of two.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.longimg)
                    .showImageForEmptyUri(R.drawable.longimg)
                    .showImageOnFail(R.drawable.longimg)
                    .resetViewBeforeLoading(true).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler()).build();

            // The discount string is parsed as a float then cut to int before the test, so "0.5"
            // counts as no discount. Example: price "120.0" and discount "99.9" show the price as
            // 120 struck through and the discount as 99 followed by " for " and the specification.
            if ((int) Float.parseFloat(alMenu.get(position).getDiscounted_price()) > 0) {
                holder.tvCatItemPrice.setText(mContext.getString(R.string.Rs) + " "
                        + (int) Float.parseFloat(alMenu.get(position).getMenuRprice()));
                holder.tvCatItemPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvDiscountedItemPrice.setText(mContext.getString(R.string.Rs) + " "
                        + (int) Float.parseFloat(alMenu.get(position).getDiscounted_price()) + " for " +
                        alMenu.get(position).getProduct_specification());
            } else {
                holder.tvCatItemPrice.setText(mContext.getString(R.string.Rs) + " "
                        + (int) Float.parseFloat(alMenu.get(position).getMenuRprice()) + " for " +
                        alMenu.get(position).getProduct_specification());
            }

            // From API 24, fromHtml takes a mode flag; older platforms use the one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                // for 24 api and more
                holder.tvMenuName.setText(Html.fromHtml(alMenu.get(position).getMenuName().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                // or for older api
                holder.tvMenuName.setText(Html.fromHtml(alMenu.get(position).getMenuName().toString().trim()));
            }
            // The description row is hidden when the trimmed text is empty, and shown again
            // otherwise so a reused view is not left hidden.
            if (alMenu.get(position).getDesc().toString().trim().isEmpty()) {
                holder.tvDesc.setVisibility(View.GONE);
            } else {
                holder.tvDesc.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 24) {
                    // for 24 api and more
                    holder.tvDesc.setText(Html.fromHtml(alMenu.get(position).getDesc().toString().trim(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    // or for older api
                    holder.tvDesc.setText(Html.fromHtml(alMenu.get(position).getDesc().toString().trim()));
                }
            }
            // Concatenating with "" turns a null image value into the text "null" rather than
            // passing null to the loader.
            String url = "" + alMenu.get(position).getMenuImage();
            try {
                // The listeners have empty bodies; the placeholders in options cover the loading,
                // empty and failure cases.
                imageLoader.displayImage(url, holder.ivCatItem, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        }, new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View view,
                                                         int current, int total) {
                            }
                        });
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError while starting the image load is logged so the rest of the
                // row still binds.
                e.printStackTrace();
            }

            // The quantity comes from the cart line at the same index as the item's id in alId; an
            // item not in the cart, or an empty cart, shows "0".
            if (alId.size() > 0) {
                if (alId.contains(alMenu.get(position).getMenuId())) {
                    int index = alId.indexOf(alMenu.get(position).getMenuId());
                    holder.tvQuantity.setText(alCartItem.get(index).getCartQuantity());

                } else {
                    holder.tvQuantity.setText("0");
                }
            } else {
                holder.tvQuantity.setText("0");
            }

            // Plus tap: blocked by the stored status code, then by a closed restaurant, otherwise
            // adds one to the shown quantity and passes the item to addItemInCart.
            holder.ibPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, ""+statusMessage,  Toast.LENGTH_LONG).show();
                        } else {
                            // Linear search by restaurant id; the first match fills the shared
                            // restaurant fields and stops the loop.
                            for (int i = 0; i < GrocerySearchedList.alRest.size(); i++) {
                                if (GrocerySearchedList.alRest.get(i).getRestId().equals(alMenu.get(position).getMenuRestId())) {
                                    restStatus = GrocerySearchedList.alRest.get(i).getRestStatus();
                                    restName = GrocerySearchedList.alRest.get(i).getRestName();
                                    restLat = GrocerySearchedList.alRest.get(i).getRestLatitude();
                                    restLng = GrocerySearchedList.alRest.get(i).getRestLongitude();
                                    preTime = GrocerySearchedList.alRest.get(i).getPreparation_time();
                                    break;
                                }
                            }
                            Log.d("Under_PlusOnClik", "restStatus " + restStatus);
                            // A restaurant status of "0" (compared ignoring case) only shows the
                            // closed message and leaves the cart alone.
                            if (restStatus.equalsIgnoreCase("0")) {
                                Toast.makeText(mContext, "Selected restaurant is closed.", Toast.LENGTH_LONG).show();
                            } else {
                                // The lists are reloaded so the change applies to the stored cart,
                                // not a copy that another row may have left stale.
                                alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                                alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                                holder.ibMinus.setEnabled(true);
                                // The new count is taken from the displayed text, so the text must
                                // hold a plain integer; a non-number throws and is caught below.
                                int temp = Integer.parseInt(holder.tvQuantity.getText().toString().trim());
                                int totalCount = temp + 1;
                                alMenu.get(position).setCount(totalCount);
                                // addItemInCart may only open a dialog, yet notifyDataItemChanged
                                // still runs at once and saves the cart as it stands; the dialog's
                                // buttons then change it again.
                                addItemInCart(position);
                                notifyDataItemChanged(position);
                            }
                        }
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Minus tap: lowers the count by one and updates or removes the cart line; unlike plus
            // it does not check the restaurant status.
            holder.ibMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (statusCode.equals("400")) {
                            Toast.makeText(mContext, ""+statusMessage,  Toast.LENGTH_LONG).show();
                        } else {
                            alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                            alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                            int temp1 = Integer.parseInt(holder.tvQuantity.getText().toString().trim());

                            // At zero the button is only disabled; nothing is removed and the
                            // count stays at 0.
                            if (temp1 == 0) {
                                holder.ibMinus.setEnabled(false);
                            } else {
                                int temp = Integer.parseInt(holder.tvQuantity.getText().toString().trim());
                                int totalCount = temp - 1;
                                alMenu.get(position).setCount(totalCount);
                                // Only an item already in the cart is changed; an item absent from
                                // the cart just gets its count lowered on the MenuDetail.
                                if (alId.size() > 0) {
                                    if (alId.contains(alMenu.get(position).getMenuId())) {
                                        int index = alId.indexOf(alMenu.get(position).getMenuId());
                                        // Example: quantity 3 becomes 2 and the line is rebuilt
                                        // with count "2"; quantity 1 becomes 0 and the id and line
                                        // are removed at the same index so the lists stay aligned.
                                        if (alMenu.get(position).getCount() > 0) {
                                            alId.set(index, alMenu.get(position).getMenuId());
                                            CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                                    alMenu.get(position).getMenuId(),
                                                    alMenu.get(position).getMenuRprice(),
                                                    String.valueOf(alMenu.get(position).getCount()),
                                                    alMenu.get(position).getMenuName(),
                                                    alMenu.get(position).getMenuImage(),
                                                    alMenu.get(position).getDiscounted_price(),coreId);
                                            alCartItem.set(index, cartItem);
                                        } else {
                                            alId.remove(index);
                                            alCartItem.remove(index);
                                        }
                                    }
                                }
                            }
                            // Runs for both the zero and the decrement paths, so the cart bar,
                            // badge and preferences are refreshed either way.
                            notifyDataItemChanged(position);
                        }
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (NullPointerException npe) {
            // Catches failures from the bind itself; the listeners have their own catches because
            // they run later, outside this block.
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides whether the item may join the current cart by comparing the stored restaurant id
     * with the item's restaurant id. The same id always merges; otherwise the ids are parsed as
     * integers and grouped by the thresholds below, and a mismatch opens otherRestDialog instead.
     * A non-numeric id throws NumberFormatException, which is caught and logged with nothing
     * added.
     */
    public void addItemInCart(int position) {
        try {
            // An empty cart skips all checks and goes to the last branch, which also records this
            // item's restaurant as the cart's restaurant.
            if (alId.size() > 0) {
                // Merging: an id already in alId has its line replaced with the new count; a new
                // id is appended to both lists together.
                if (GlobalClass.getRestId(mContext).equals(alMenu.get(position).getMenuRestId())) {
                    if (alId.contains(alMenu.get(position).getMenuId())) {
                        int index = alId.indexOf(alMenu.get(position).getMenuId());
                        alId.set(index, alMenu.get(position).getMenuId());
                        CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                                String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                                alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                        alCartItem.set(index, cartItem);
                    } else {
                        alId.add(alMenu.get(position).getMenuId());
                        CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                                String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                                alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                        alCartItem.add(cartItem);
                    }
                } else if (Integer.parseInt(GlobalClass.getRestId(mContext)) >= 200 && Integer.parseInt(alMenu.get(position).getMenuRestId()) >= 200) {
                    // Reached when both ids are 200 or more. Ids 213 and 214 merge only with each
                    // other. Example: stored 213 and item 214 merge; stored 215 and item 213 open
                    // the dialog.
                    if (Integer.parseInt(alMenu.get(position).getMenuRestId()) == 213 || Integer.parseInt(alMenu.get(position).getMenuRestId()) == 214) {
                        if (Integer.parseInt(GlobalClass.getRestId(mContext)) == 213 || Integer.parseInt(GlobalClass.getRestId(mContext)) == 214) {
                            if (alId.contains(alMenu.get(position).getMenuId())) {
                                int index = alId.indexOf(alMenu.get(position).getMenuId());
                                alId.set(index, alMenu.get(position).getMenuId());
                                CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                        alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                                        String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                                        alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                                alCartItem.set(index, cartItem);
                            } else {
                                alId.add(alMenu.get(position).getMenuId());
                                CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                        alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                                        String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                                        alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                                alCartItem.add(cartItem);
                            }
                        } else {
                            otherRestDialog(position);
                        }
                    } else {
                        // Item id is 200 or more but not 213 or 214: it merges with any other such
                        // id, e.g. stored 230 and item 215, and asks first if the stored id is 213
                        // or 214.
                        if (Integer.parseInt(GlobalClass.getRestId(mContext)) == 213 || Integer.parseInt(GlobalClass.getRestId(mContext)) == 214) {
                            otherRestDialog(position);
                        } else {
                            if (alId.contains(alMenu.get(position).getMenuId())) {
                                int index = alId.indexOf(alMenu.get(position).getMenuId());
                                alId.set(index, alMenu.get(position).getMenuId());
                                CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                        alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                                        String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                                        alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                                alCartItem.set(index, cartItem);
                            } else {
                                alId.add(alMenu.get(position).getMenuId());
                                CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                        alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                                        String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                                        alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                                alCartItem.add(cartItem);
                            }
                        }
                    }
                } else if (Integer.parseInt(GlobalClass.getRestId(mContext)) < 200 && Integer.parseInt(alMenu.get(position).getMenuRestId()) >= 200) {
                    // One id below 200 and the other 200 or more always asks before mixing the two
                    // groups.
                    otherRestDialog(position);
                } else if (Integer.parseInt(GlobalClass.getRestId(mContext)) >= 200 && Integer.parseInt(alMenu.get(position).getMenuRestId()) < 200) {
                    otherRestDialog(position);
                } else if (Integer.parseInt(GlobalClass.getRestId(mContext)) < 200 && Integer.parseInt(alMenu.get(position).getMenuRestId()) < 200) {
                    // Two different ids both below 200 also ask, so for these ids the cart holds
                    // only one restaurant.
                    otherRestDialog(position);
                } else {
                    if (alId.contains(alMenu.get(position).getMenuId())) {
                        int index = alId.indexOf(alMenu.get(position).getMenuId());
                        alId.set(index, alMenu.get(position).getMenuId());
                        CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                                String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                                alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                        alCartItem.set(index, cartItem);
                    } else {
                        alId.add(alMenu.get(position).getMenuId());
                        CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                                alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                                String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                                alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                        alCartItem.add(cartItem);
                    }
                }
            } else {
                // Stores the restaurant id, name, core id and coordinates for the new cart; the
                // name and coordinates come from the fields set by the preceding plus tap.
                alId.add(alMenu.get(position).getMenuId());
                GlobalClass.putRestId(alMenu.get(position).getMenuRestId(), mContext);
                GlobalClass.putRestName(restName, mContext);
                GlobalClass.putMenuCoreId(alMenu.get(position).getCoreId(), mContext);
                GlobalClass.putRestLatLng(restLat,restLng,mContext);
                CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                        alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                        String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                        alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                alCartItem.add(cartItem);
            }
        } catch (NullPointerException npe) {
            // Any failure leaves the lists as far as they got; the caller still saves them
            // afterwards.
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the cart badge and total from the current lists, writes them into
     * GrocerySearchedList's static views, saves the cart, badge and total to preferences, and
     * rebinds every row. Those static views must be set before this runs. The pos argument does
     * not affect the result.
     */
    public void notifyDataItemChanged(int pos) {
        memStatus = GlobalClass.getMemberStatus(mContext);
        coreId = GlobalClass.getCoreId(mContext);
        float totalPrice = 0;
        float badge = 0;
        // An empty cart hides the cart bar and saves a badge and total of 0.
        if (alId.size() > 0) {
            GrocerySearchedList.cartBar.setVisibility(View.VISIBLE);
            for (int i = 0; i < alId.size(); i++) {
                // The loop runs over alId's size but reads alCartItem, relying on the two lists
                // having the same length.
                badge = badge + Integer.parseInt(alCartItem.get(i).getCartQuantity());
                // A positive discounted price replaces the regular price. Example: quantity 2 at
                // discount "40" gives 80, quantity 1 at price "30" with discount "0" gives 30, so
                // the badge shows 3 and the total 110.
                if (Float.parseFloat(alCartItem.get(i).getCartDiscPrice()) > 0) {
                    totalPrice = totalPrice + ((Integer.parseInt(alCartItem.get(i).getCartQuantity())) * (Float.parseFloat(alCartItem.get(i).getCartDiscPrice())));
                } else {
                    totalPrice = totalPrice + ((Integer.parseInt(alCartItem.get(i).getCartQuantity())) * (Float.parseFloat(alCartItem.get(i).getCartPrice())));
                }
            }
            // Both values are summed as floats and cut to int only for display, so a total of
            // 109.9 shows as 109.
            GrocerySearchedList.badge.setText("" + (int) badge);
            GrocerySearchedList.itemTotalPrice.setText(mContext.getString(R.string.Rs) + " " + (int) totalPrice);
        } else {
            GrocerySearchedList.cartBar.setVisibility(View.GONE);
        }
        // Saved after the display update, so the stored cart matches what the bar shows.
        GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
        GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
        GlobalClass.saveSharedPreferencesBadgeVal(mContext, badge);
        GlobalClass.saveSharedPreferencesTotalPrice(mContext, totalPrice);
        // Rebinds every row rather than one position, so each quantity is read again from the
        // updated lists.
        notifyDataSetChanged();
    }

    /*--- Dialog asking to discard the cart of another restaurant ---*/
    public void otherRestDialog(final int position) {
        // Reuses the amount-entry layout with its input hidden. Cancel is turned off, so the
        // dialog closes only through Yes or No.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_add_amount);
        dialog.setCancelable(false);

        TextView tvStatement = (TextView) dialog.findViewById(R.id.tvStatement);
        EditText input_amount = (EditText) dialog.findViewById(R.id.input_amount);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        input_amount.setVisibility(View.GONE);
        tvStatement.setVisibility(View.VISIBLE);
        btnNo.setText("No");
        btnYes.setText("Yes");

        // The first name is the cart's stored restaurant, the second the restName field set by the
        // plus tap that led here.
        tvStatement.setText("Your cart contains items from " + GlobalClass.getRestName(mContext) +
                ". Do you want to discard the selection and add items from " + restName + "?");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes empties the cart in memory and in preferences, makes this item's restaurant
                // the cart's restaurant, and adds only this item with the count the plus tap set.
                dialog.dismiss();
                coreId = GlobalClass.getCoreId(mContext);
                alId.clear();
                alCartItem.clear();
                GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
                GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);
                GlobalClass.putRestId(alMenu.get(position).getMenuRestId(), mContext);
                GlobalClass.putRestName(restName, mContext);
                GlobalClass.putMenuCoreId(alMenu.get(position).getCoreId(), mContext);
                GlobalClass.putRestLatLng(restLat,restLng,mContext);
                alId.add(alMenu.get(position).getMenuId());
                CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                        alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                        String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                        alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                alCartItem.add(cartItem);
                notifyDataItemChanged(position);

            }
        });

        // No sets the item's count back to 0 and refreshes; the existing cart is kept as it was.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                alMenu.get(position).setCount(0);
                notifyDataItemChanged(position);
            }
        });

        dialog.show();

    }

    /**
     * A Continue and Cancel dialog showing the restaurant's preparation time from preTime. check 1
     * replaces the whole cart with this item; any other value appends the item to the cart as it
     * is and records this item's restaurant.
     */
    public void showPreparationTime(final int position, final int check) {
        Log.d("Under_PlusOnClik", "block 33");
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_add_amount);
        dialog.setCancelable(false);

        TextView tvStatement = (TextView) dialog.findViewById(R.id.tvStatement);
        EditText input_amount = (EditText) dialog.findViewById(R.id.input_amount);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        input_amount.setVisibility(View.GONE);
        tvStatement.setVisibility(View.VISIBLE);

        tvStatement.setText("Preparation time for " + restName + " is " + preTime + " minutes today. " +
                "This time does not include delivery time. Would you like to continue ordering from" +
                " this restaurant?");
        btnYes.setText("Continue");
        btnNo.setText("Cancel");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This branch does the same steps as Yes in otherRestDialog.
                if (check == 1) {
                    alId.clear();
                    alCartItem.clear();
                    GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
                    GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
                    GlobalClass.saveSharedPreferencesBadgeVal(mContext, 0);
                    GlobalClass.saveSharedPreferencesTotalPrice(mContext, 0);
                    GlobalClass.putRestId(alMenu.get(position).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(alMenu.get(position).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat,restLng,mContext);
                    alId.add(alMenu.get(position).getMenuId());
                    CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                            alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                            String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                            alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                    alCartItem.add(cartItem);
                    notifyDataItemChanged(position);
                } else {
                    // The id is appended without checking whether it is already in alId.
                    alId.add(alMenu.get(position).getMenuId());
                    GlobalClass.putRestId(alMenu.get(position).getMenuRestId(), mContext);
                    GlobalClass.putRestName(restName, mContext);
                    GlobalClass.putMenuCoreId(alMenu.get(position).getCoreId(), mContext);
                    GlobalClass.putRestLatLng(restLat,restLng,mContext);
                    CartItem cartItem = new CartItem(alMenu.get(position).getMenuRestId(),
                            alMenu.get(position).getMenuId(), alMenu.get(position).getMenuRprice(),
                            String.valueOf(alMenu.get(position).getCount()), alMenu.get(position).getMenuName(),
                            alMenu.get(position).getMenuImage(), alMenu.get(position).getDiscounted_price(),coreId);
                    alCartItem.add(cartItem);
                    notifyDataItemChanged(position);
                }

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel resets the item's count to 0 and refreshes, leaving the cart lines alone.
                alMenu.get(position).setCount(0);
                notifyDataItemChanged(position);

            }
        });

        dialog.show();

    }

    /**
     * A notice with a single Ok button; No is hidden, so Ok is the only way to close it.
     */
    public void showMemberAlert() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_add_amount);
        dialog.setCancelable(false);

        TextView tvStatement = (TextView) dialog.findViewById(R.id.tvStatement);
        EditText input_amount = (EditText) dialog.findViewById(R.id.input_amount);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        input_amount.setVisibility(View.GONE);
        tvStatement.setVisibility(View.VISIBLE);

        tvStatement.setText("As you are not a priviledge member, " +
                "so you can not add items from Offer Zone..");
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Counts alMenu after any filter, including null entries.
     */
    @Override
    public int getItemCount() {
        return alMenu.size();
    }

    /**
     * The position is the id, so ids shift when filter changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Case-insensitive substring search on menu names, using the default locale for both sides.
     * Example: "RICE" becomes "rice" and matches "Fried Rice".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // alMenu is cleared first and refilled only from the snapshot, so repeated searches never
        // narrow an already-narrowed list.
        alMenu.clear();
        // An empty query restores every row from the snapshot.
        if (charText.length() == 0) {
            alMenu.addAll(mFilteredList);
        } else {
            for (MenuDetail menuDetail : mFilteredList) {
                if (menuDetail.getMenuName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    alMenu.add(menuDetail);
                }
            }
        }
        // A full refresh is needed because rows were removed and added all at once.
        notifyDataSetChanged();
    }

}
