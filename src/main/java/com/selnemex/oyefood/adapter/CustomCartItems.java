/*
 * Shows the cart saved in shared preferences as a swipeable list whose rows let the user raise,
 * lower or delete an item. The constructor loads the item list and a parallel id list. getCount
 * uses the id list and row binding reads the item list by the same index, so the two lists must
 * stay the same length and order. generateView inflates an empty row, then fillValues binds it and
 * attaches its handlers. Every change goes through notifyDataItemChanged, which recomputes the
 * totals, writes both lists back to shared preferences and refreshes the list and CartDetail's
 * static views.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.CartDetail;
import com.selnemex.oyefood.model.CartItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class CustomCartItems extends BaseSwipeAdapter {

    Context mContext;
    /**
     * Cart items in display order, matched by index with alId. The plus and minus handlers replace
     * both fields with freshly loaded lists.
     */
    ArrayList<CartItem> alCartItem;
    /**
     * coreId is copied into every CartItem that the plus and minus handlers rebuild.
     */
    String TAG = "CARTDETAIL", coreId = "";
    private ImageLoader imageLoader;
    TextView tvMenuName, tvPrice, tvQty, tvDiscPrice;
    ImageView imgCart;
    ImageButton ibPlus, ibMinus;
    /**
     * This list is resized with GlobalClass.setListViewHeightBasedOnChildren after each change, so
     * it shows every row at full height.
     */
    ListView lvCart;
    String memStatus;
    ArrayList<String> alId;

    public CustomCartItems(Context context, ListView listView) {
        mContext = context;
        alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
        alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
        coreId = GlobalClass.getCoreId(mContext);
        memStatus = GlobalClass.getMemberStatus(mContext);
        lvCart = listView;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // The row count comes from the id list, while fillValues reads alCartItem at the same
        // position, so both lists are expected to have equal size.
        return alId.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the id string at this position, not the CartItem.
        return alId.get(position);
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        // Inflated without a parent, so the row's own root layout parameters are not applied from
        // a container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_cart_items, null);
        TextView price = (TextView) view.findViewById(R.id.tvPrice);
        // The TextView's default colours are stored as a tag under its own id. fillValues restores
        // them after a discounted item has turned the price grey.
        price.setTag(R.id.tvPrice, price.getTextColors());
        // getSwipeLayoutResourceId always returns R.id.swipe, so position has no effect here.
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        return view;
    }

    /**
     * Binds one row. The view fields are reassigned on every call, so they hold the last bound
     * row's widgets; the listeners use this row's own minus button.
     */
    @Override
    public void fillValues(final int position, View convertView) {

        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both lists drop the same index: the position this row view was last bound to.
                alId.remove(position);
                alCartItem.remove(position);

                // Saves the shortened lists and recomputes the totals before the list is redrawn.
                notifyDataItemChanged();
                GlobalClass.setListViewHeightBasedOnChildren(lvCart);
            }
        });
        try {
            tvMenuName = (TextView) convertView.findViewById(R.id.tvMenuName);
            tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            tvQty = (TextView) convertView.findViewById(R.id.tvQty);
            imgCart = (ImageView) convertView.findViewById(R.id.imgCart);
            ibPlus = (ImageButton) convertView.findViewById(R.id.ibPlus);
            final ImageButton ibMinus = (ImageButton) convertView.findViewById(R.id.ibMinus);
            tvDiscPrice = (TextView) convertView.findViewById(R.id.tvDiscPrice);
            // The font is loaded from assets again on every bind.
            Typeface face = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
            tvMenuName.setTypeface(face);
            tvPrice.setTypeface(face);
            tvQty.setTypeface(face);
            tvDiscPrice.setTypeface(face);
            // The same placeholder drawable is shown while loading, for an empty URL and on
            // failure. Images are cached in memory and on disk, so rebinding a row does not fetch
            // the image again.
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
            imageLoader.displayImage(alCartItem.get(position).getCartImage(), imgCart, options);
            // Cart names are parsed as HTML. The two-argument fromHtml with FROM_HTML_MODE_LEGACY
            // exists only from API 24, so older versions use the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tvMenuName.setText(Html.fromHtml(alCartItem.get(position).getCartName(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvMenuName.setText(Html.fromHtml(alCartItem.get(position).getCartName()));
            }
            // With a discount, the struck-through grey tvPrice shows the list total and
            // tvDiscPrice shows the discounted total. For example, price "120", discount "100" and
            // quantity "2" give "240" struck through and "200". The int cast truncates, so 2.5 × 3
            // shows 7.
            if (Float.parseFloat(alCartItem.get(position).getCartDiscPrice()) > 0.0f) {
                tvPrice.setText(mContext.getString(R.string.Rs) + " " +
                        (int) (Float.parseFloat(alCartItem.get(position).getCartPrice()) * Float.parseFloat(alCartItem.get(position).getCartQuantity())));
                tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.darkGrey));
                tvDiscPrice.setText(mContext.getString(R.string.Rs) + " " +
                        (int) (Float.parseFloat(alCartItem.get(position).getCartDiscPrice()) * Float.parseFloat(alCartItem.get(position).getCartQuantity())));
            } else {
                // Clears the strike flag and restores the saved colours, because a reused row view
                // may last have shown a discounted item.
                tvPrice.setPaintFlags(tvPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice.setTextColor((ColorStateList) tvPrice.getTag(R.id.tvPrice));
                tvPrice.setText(mContext.getString(R.string.Rs) + " " +
                        (int) (Float.parseFloat(alCartItem.get(position).getCartPrice()) * Float.parseFloat(alCartItem.get(position).getCartQuantity())));
            }
            // The quantity is shown exactly as stored, as a string.
            tvQty.setText(alCartItem.get(position).getCartQuantity());

            // Items whose quantity dropped to zero are taken out of the cart
            if (Integer.parseInt(alCartItem.get(position).getCartQuantity()) == 0) {
                alId.remove(position);
                alCartItem.remove(position);
                notifyDataItemChanged();
                GlobalClass.setListViewHeightBasedOnChildren(lvCart);
            }

            ibPlus.setOnClickListener(new View.OnClickListener() {
                CartItem cartItem;

                @Override
                public void onClick(View view) {
                    try {
                        // Reloads both lists from shared preferences, so the saved state is the
                        // base of the edit rather than the adapter's current lists.
                        alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                        alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                        // Re-enables this row's minus button, which the minus handler disables
                        // when the quantity is 0.
                        ibMinus.setEnabled(true);
                        int plus = Integer.parseInt(alCartItem.get(position).getCartQuantity());
                        // Rewrites the same id at this position, so alId stays aligned with
                        // alCartItem.
                        alId.set(position, alCartItem.get(position).getCartId());
                        // Builds a new CartItem that copies every field except quantity, which
                        // goes up by one (for example "3" becomes "4"), and sets the adapter's
                        // coreId.
                        cartItem = new CartItem(alCartItem.get(position).getCartRestId(), alCartItem.get(position).getCartId(), alCartItem.get(position).getCartPrice(),
                                String.valueOf(plus + 1), alCartItem.get(position).getCartName(), alCartItem.get(position).getCartImage(), alCartItem.get(position).getCartDiscPrice(), coreId);
                        alCartItem.set(position, cartItem);
                        // Saves the updated lists and totals and redraws the list.
                        notifyDataItemChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A quantity of 0 disables the button. Otherwise the quantity is decremented by one, and
            // a decrement that reaches 0 removes the item.
            ibMinus.setOnClickListener(new View.OnClickListener() {

                CartItem cartItem;

                @Override
                public void onClick(View view) {
                    // Reloads both lists from shared preferences before the edit, like the plus
                    // handler.
                    alCartItem = GlobalClass.loadSharedPreferencesCartList(mContext);
                    alId = GlobalClass.loadSharedPreferencesCartIdList(mContext);
                    try {
                        if (Integer.parseInt(alCartItem.get(position).getCartQuantity()) == 0) {
                            ibMinus.setEnabled(false);
                        } else {
                            int minus = Integer.parseInt(alCartItem.get(position).getCartQuantity());
                            // With quantity "1", minus - 1 is 0, so the item and its id are
                            // removed. With quantity "4", the item is rebuilt with quantity "3".
                            if (alId.size() > 0) {
                                // A quantity that drops to 0 removes both entries.
                                if (minus - 1 > 0) {
                                    alId.set(position, alCartItem.get(position).getCartId());
                                    cartItem = new CartItem(alCartItem.get(position).getCartRestId(), alCartItem.get(position).getCartId(), alCartItem.get(position).getCartPrice(), String.valueOf(minus - 1), alCartItem.get(position).getCartName(),
                                            alCartItem.get(position).getCartImage(), alCartItem.get(position).getCartDiscPrice(), coreId);
                                    alCartItem.set(position, cartItem);
                                } else {
                                    alId.remove(position);
                                    alCartItem.remove(position);
                                }
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after either branch and after a caught exception, so the lists loaded
                    // above are saved back and totals recomputed even when nothing changed.
                    notifyDataItemChanged();
                }
            });
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sums quantities into the badge value and quantity × price into the total, using the discount
     * price when it is above 0. For example, (qty 2, price 120, disc 100) and (qty 1, price 50,
     * disc 0) give qty 3 and price 250. The subtotal label is rewritten on each pass, so the final
     * pass leaves the full total. A parse failure jumps to the catch before anything is saved.
     */
    public void notifyDataItemChanged() {

        try {
            float qty = 0.0f;
            float price = 0.0f;
            if (alId.size() > 0) {
                for (int k = 0; k < alId.size(); k++) {
                    qty = qty + Integer.parseInt(alCartItem.get(k).getCartQuantity());
                    if (Float.parseFloat(alCartItem.get(k).getCartDiscPrice()) > 0.0f) {
                        price = price + (Integer.parseInt(alCartItem.get(k).getCartQuantity()) * Float.parseFloat(alCartItem.get(k).getCartDiscPrice()));
                    } else {
                        price = price + (Integer.parseInt(alCartItem.get(k).getCartQuantity()) * Float.parseFloat(alCartItem.get(k).getCartPrice()));
                    }
                    CartDetail.tvTotalPrice.setText("Subtotal : " + mContext.getString(R.string.Rs) + " " + (int) price);
                }
            }
            // With an empty cart, the loop is skipped and zero quantity and zero price are saved,
            // while the subtotal label keeps its last text.
            GlobalClass.saveSharedPreferencesCartList(mContext, alCartItem);
            GlobalClass.saveSharedPreferencesCartIdList(mContext, alId);
            GlobalClass.saveSharedPreferencesBadgeVal(mContext, qty);
            GlobalClass.saveSharedPreferencesTotalPrice(mContext, price);
            GlobalClass.setListViewHeightBasedOnChildren(lvCart);
            // Calls the base class's notifyDataSetChanged, which rebinds the rows through
            // fillValues.
            super.notifyDataSetChanged();
            // An empty cart hides CartDetail's list view and its empty-cart menu item, and shows
            // the empty view. These are static fields of CartDetail, so that screen must have set
            // them.
            if (alId.size() == 0) {
                CartDetail.fullView.setVisibility(View.GONE);
                CartDetail.empty_view.setVisibility(View.VISIBLE);
                CartDetail.menu.findItem(R.id.emptyCart).setVisible(false);
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int i) {
        // The row position itself serves as the item id.
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }
}
