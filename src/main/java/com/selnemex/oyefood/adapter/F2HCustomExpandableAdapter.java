/*
 * Shows farm-to-home products as an expandable list. Each group row carries a name that also
 * serves as the cart's date, and each child row shows one MenuDetail with its price, description,
 * image and a plus/minus quantity stepper. The cart lives in two parallel lists, menu ids and
 * CartItem objects at matching indexes, loaded from shared preferences through GlobalClass and
 * written back after each change. A plus click looks up the item's restaurant in
 * FarmToHome.alRest, then addItemInCart adds or updates the entry, or opens otherRestDialog when
 * the restaurant or date differs from the cart's. Every change ends in notifyDataItemChanged,
 * which recomputes the badge count and total, updates FarmToHome's cart bar, saves the cart and
 * rebinds the list.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.FarmToHome;
import com.selnemex.oyefood.model.CartItem;
import com.selnemex.oyefood.model.F2HParentList;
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

public class F2HCustomExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<F2HParentList> parentItemLists;
    /**
     * Menu ids in the cart, where index i matches index i of alCartItem; lookups call indexOf on
     * this list and then get on the other, so both lists must always be added to, set or removed
     * from together.
     */
    ArrayList<String> alId;
    ArrayList<CartItem> alCartItem;
    ImageLoader imageLoader,imageLoader1,imageLoader2;
    /**
     * The restaurant fields are filled by the plus click from FarmToHome.alRest and later read by
     * addItemInCart and otherRestDialog when they record the cart's restaurant; coreId and
     * memStatus are re-read from GlobalClass on each child bind and each total recompute.
     */
    String memStatus, restStatus, restName, coreId,restLat,restLng;
    /**
     * Read once in the constructor; when the code is "400", both stepper buttons only show
     * statusMessage in a toast and leave the cart alone.
     */
    String statusCode="";
    String statusMessage="";
    ArrayList<Restaurent> alRest;
    String preTime;
    /**
     * Loads the cart lists and the status code and message from shared preferences at
     * construction; ImageLoader.getInstance returns the Universal Image Loader singleton, so all
     * three loader fields point to the same object.
     */
    public F2HCustomExpandableAdapter(Context context, ArrayList<F2HParentList> parentItemLists) {
        this.context = context;
        this.parentItemLists = parentItemLists;
        imageLoader = ImageLoader.getInstance();
        imageLoader1 = ImageLoader.getInstance();
        imageLoader2 = ImageLoader.getInstance();
        alCartItem = GlobalClass.loadSharedPreferencesCartList(context);
        alId = GlobalClass.loadSharedPreferencesCartIdList(context);
        statusCode = GlobalClass.getStausCode(context);
        statusMessage = GlobalClass.getStatusMessage(context);
    }

    @Override
    public int getGroupCount() {
        return parentItemLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return parentItemLists.get(groupPosition).getChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItemLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parentItemLists.get(groupPosition).getChildList().get(childPosition);
    }

    /**
     * Group ids are positions; child ids below are only the child position, so they repeat across
     * groups, and hasStableIds reports false so the list does not rely on them.
     */
    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Inflates dailyneed_list_group only when there is no recycled row and keeps its title view in
     * a ViewHolderGroup tag; any exception is printed and the view is returned as it stands.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        try {
            F2HParentList parentList = (F2HParentList) this.getGroup(groupPosition);
            if (convertView == null) {
                holder = new ViewHolderGroup();
                LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.dailyneed_list_group, null);
                holder.lblSubCategoryName = (TextView) convertView.findViewById(R.id.listTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }
            // The expand indicator is set on every bind, so recycled rows show the current state.
            holder.lblSubCategoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, (isExpanded ? 0 : android.R.drawable.ic_menu_more), 0);
            Typeface calibri_font = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
            holder.lblSubCategoryName.setTypeface(calibri_font);
            // The group name is shown as is; addItemInCart compares it with the stored cart date
            // and stores it as that date when it starts a new cart.
            holder.lblSubCategoryName.setText(parentList.getName()+"");
            convertView.setBackgroundColor(context.getResources().getColor(R.color.parentCat));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup parent) {
        final ViewHolderChild holder;
        try {
            final MenuDetail childItem = (MenuDetail) this.getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ViewHolderChild();
                LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.home_detail_list_item, null);
                holder.tvCatItemPrice = (TextView) convertView.findViewById(R.id.tvCatItemPrice);
                holder.tvDiscountedItemPrice = (TextView) convertView.findViewById(R.id.tvDiscountedItemPrice);
                holder.tvMenuName = (TextView) convertView.findViewById(R.id.tvMenuName);
                holder.tvRestName = (TextView) convertView.findViewById(R.id.tvRestName);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                holder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
                holder.ivCatItem = (ImageView) convertView.findViewById(R.id.ivCatItem);
                holder.ivCatMenu = (ImageView) convertView.findViewById(R.id.ivCatMenu);
                holder.adMsg = (ImageView) convertView.findViewById(R.id.adMsgView);
                holder.ibPlus = (ImageButton) convertView.findViewById(R.id.ibPlus);
                holder.ibMinus = (ImageButton) convertView.findViewById(R.id.ibMinus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            coreId = GlobalClass.getCoreId(context);
            memStatus = GlobalClass.getMemberStatus(context);
            alRest = GlobalClass.loadSharedPreferencesRestList(context);
            try {
                Typeface calibri_font = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
                holder.tvCatItemPrice.setTypeface(calibri_font);
                holder.tvDiscountedItemPrice.setTypeface(calibri_font);
                holder.tvMenuName.setTypeface(calibri_font);
                holder.tvRestName.setTypeface(calibri_font);
                holder.tvDesc.setTypeface(calibri_font);
                holder.tvQuantity.setTypeface(calibri_font);

                // The options show longimg while loading, for an empty URI and on failure, and
                // reset the view first so a recycled row does not briefly show the previous
                // product's picture; images are cached in memory and on disk and downsampled by
                // powers of two.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.longimg).
                        showImageForEmptyUri(R.drawable.longimg).showImageOnFail(R.drawable.longimg)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                        .build();

                // The discount layout applies only when the stored core id is "17" and the
                // discounted price, truncated to an int, is above zero; prices are parsed as float
                // and cast to int, so "49.90" shows as 49 and a discounted price of "0.5" counts
                // as no discount.
                if (coreId.equals("17") && (int) Float.parseFloat(childItem.getDiscounted_price()) > 0) {
                    holder.tvCatItemPrice.setText(context.getString(R.string.Rs) + " " + (int) Float.parseFloat(childItem.getMenuRprice()));
                    // The strike-through flag is added here and cleared in the else branch, so a
                    // recycled view matches the item it now shows.
                    holder.tvCatItemPrice.setPaintFlags(holder.tvCatItemPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvDiscountedItemPrice.setText(context.getString(R.string.Rs) + " " + (int) Float.parseFloat(childItem.getDiscounted_price())+ " for " + childItem.getProduct_specification());
                } else {
                    holder.tvCatItemPrice.setText(context.getString(R.string.Rs) + " " + (int) Float.parseFloat(childItem.getMenuRprice())+ " for " + childItem.getProduct_specification());
                    holder.tvCatItemPrice.setPaintFlags(holder.tvCatItemPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvDiscountedItemPrice.setText("");
                }

                // Html.fromHtml renders markup in the name; from Android N the flag form is used,
                // and older versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.tvMenuName.setText(Html.fromHtml(childItem.getMenuName().toString().trim(),Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.tvMenuName.setText(Html.fromHtml(childItem.getMenuName().toString().trim()));
                }

                // Visibility is set in both branches, so a recycled row that hid an earlier empty
                // description shows this one again.
                if(childItem.getDesc().toString().trim().isEmpty()){
                    holder.tvDesc.setVisibility(View.GONE);
                }
                else{
                    holder.tvDesc.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.tvDesc.setText(Html.fromHtml(childItem.getDesc().toString().trim(),Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.tvDesc.setText(Html.fromHtml(childItem.getDesc().toString().trim()));
                    }
                }

                // The veg marker appears only for core id "1"; a vegNonveg value of "0" picks the
                // veg icon and any other value picks the non-veg icon, and the marker is hidden in
                // the else branch so recycled rows don't keep it.
                if (coreId.equals("1")) {
                    holder.ivCatMenu.setVisibility(View.VISIBLE);
                    if (childItem.getVegNonveg().equals("0")) {
                        holder.ivCatMenu.setImageResource(R.drawable.icon_veg);
                    } else {
                        holder.ivCatMenu.setImageResource(R.drawable.icon_nonveg);
                    }
                } else {
                    holder.ivCatMenu.setVisibility(View.GONE);
                }

                String itemImg = childItem.getMenuImage() + "";
                try {
                    // The loader callbacks are empty, since the options' placeholders already
                    // cover the loading and failure states; an OutOfMemoryError from decoding is
                    // caught so one image cannot stop the rest of the bind.
                    imageLoader.displayImage(itemImg, holder.ivCatItem, options, new ImageLoadingListener() {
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

                Log.d("Under_F2HAddCart", " childItem.getMenuId() " + childItem.getMenuId());
                // The quantity comes from the cart, not from MenuDetail: the item's id is looked
                // up in alId, and the CartItem at the same index supplies the text; otherwise the
                // row shows "0".
                if (alId.size() > 0) {
                    if (alId.contains(childItem.getMenuId())) {
                        int index = alId.indexOf(childItem.getMenuId());
                        holder.tvQuantity.setText(alCartItem.get(index).getCartQuantity());
                    } else {
                        holder.tvQuantity.setText("0");
                    }
                } else {
                    holder.tvQuantity.setText("0");
                }
                // Plus click: checks the stored status code, finds the item's restaurant, refuses
                // a closed one, and otherwise reloads the cart, raises the count by one, hands the
                // item to addItemInCart and recomputes the totals.
                holder.ibPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(statusCode.equals("400")){
                                Toast.makeText(context,""+statusMessage,Toast.LENGTH_LONG).show();
                            }else {
                                // Finds the item's restaurant by id and copies its status, name,
                                // coordinates and preparation time into adapter fields; if no
                                // restaurant matches, the fields keep whatever an earlier click
                                // left in them.
                                for (int i = 0; i < FarmToHome.alRest.size(); i++) {
                                    if (FarmToHome.alRest.get(i).getRestId().equals(childItem.getMenuRestId())) {
                                        restStatus = FarmToHome.alRest.get(i).getRestStatus();
                                        restName = FarmToHome.alRest.get(i).getRestName();
                                        restLat = FarmToHome.alRest.get(i).getRestLatitude();
                                        restLng = FarmToHome.alRest.get(i).getRestLongitude();
                                        preTime = FarmToHome.alRest.get(i).getPreparation_time();
                                        break;
                                    }
                                }
                                Log.d("Under_PlusOnClik","restStatus "+restStatus);
                                // A restaurant status of "0" blocks the add with a
                                // closed-restaurant toast and leaves the cart unchanged.
                                if (restStatus.equalsIgnoreCase("0")) {
                                    Toast.makeText(context, "Selected restaurant is closed.", Toast.LENGTH_LONG).show();
                                } else {
                                    // The cart is reloaded from shared preferences before it is
                                    // changed, so entries saved elsewhere since construction are
                                    // kept rather than overwritten by the copy loaded earlier.
                                    alCartItem = GlobalClass.loadSharedPreferencesCartList(context);
                                    alId = GlobalClass.loadSharedPreferencesCartIdList(context);

                                    holder.ibMinus.setEnabled(true);
                                    // The new count is the displayed quantity plus one; for
                                    // example, a row showing "2" sets count 3, which addItemInCart
                                    // stores as the cart quantity "3".
                                    int quantity = Integer.parseInt(holder.tvQuantity.getText().toString().trim());
                                    quantity = quantity + 1;
                                    childItem.setCount(quantity);
                                    addItemInCart(childItem, childPosition, groupPosition);
                                    notifyDataItemChanged(childItem, childPosition);
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Minus click: reloads the cart and lowers the displayed count by one, updating or
                // removing the matching cart entry, unless the status code is "400".
                holder.ibMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(statusCode.equals("400")){
                                Toast.makeText(context,""+statusMessage,Toast.LENGTH_LONG).show();
                            }else {
                                alCartItem = GlobalClass.loadSharedPreferencesCartList(context);
                                alId = GlobalClass.loadSharedPreferencesCartIdList(context);
                                int quantity;
                                // At a displayed zero the button is disabled and the cart does not
                                // change; the plus click enables it again.
                                if (Integer.parseInt(holder.tvQuantity.getText().toString().trim()) == 0) {
                                    holder.ibMinus.setEnabled(false);
                                } else {
                                    quantity = Integer.parseInt(holder.tvQuantity.getText().toString().trim());
                                    quantity = quantity - 1;
                                    childItem.setCount(quantity);
                                    int index;
                                    // Above zero, the CartItem at the item's index is replaced
                                    // with one that carries the new count; at zero, the id and the
                                    // CartItem are removed at that index from both lists, keeping
                                    // them aligned; an item not in the cart only has its count
                                    // changed.
                                    if (alId.size() > 0) {
                                        if (alId.contains(childItem.getMenuId())) {
                                            index = alId.indexOf(childItem.getMenuId());
                                            if (childItem.getCount() > 0) {
                                                alId.set(index, childItem.getMenuId());
                                                CartItem item = new CartItem(childItem.getMenuRestId(), childItem.getMenuId(),
                                                        childItem.getMenuRprice(),
                                                        String.valueOf(childItem.getCount()),
                                                        childItem.getMenuName(), childItem.getMenuImage(),
                                                        childItem.getDiscounted_price(), coreId);
                                                alCartItem.set(index, item);
                                            } else {
                                                alId.remove(index);
                                                alCartItem.remove(index);
                                            }
                                        }
                                    }
                                }
                                // This runs even for the zero case, so the totals are saved and
                                // the list rebinds either way.
                                notifyDataItemChanged(childItem, childPosition);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A white background is set on every bind, which sets child rows apart from the group
            // rows' parentCat colour.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * The holders keep a row's views in the convertView tag, so findViewById runs only when a row
     * is inflated.
     */
    class ViewHolderGroup {
        TextView lblSubCategoryName;
    }

    class ViewHolderChild {
        public View cell;
        TextView tvCatItemPrice, tvDiscountedItemPrice;
        TextView tvMenuName, tvQuantity,tvDesc, tvRestName;
        ImageView ivCatItem,ivCatMenu,adMsg;
        ImageButton ibPlus, ibMinus;
    }

    /**
     * Adds or updates childItem in the in-memory lists without saving them; the caller's
     * notifyDataItemChanged saves them. An empty cart starts fresh with this item and records its
     * group name as the cart date, plus the restaurant id, name, core id and coordinates. A
     * non-empty cart accepts the item only when both its restaurant id and its group name match
     * the stored ones. A different restaurant is checked first and opens the dialog with val 1;
     * the same restaurant with a different group name opens it with val 2.
     */
    public void addItemInCart(MenuDetail childItem, int position, int groupPosition) {
        try {
            if (alId.size() > 0) {
                if (GlobalClass.getRestId(context).equals(childItem.getMenuRestId())) {
                    if (GlobalClass.getF2HDate(context).equals(parentItemLists.get(groupPosition).getName())) {
                        int index;
                        // An existing entry is replaced in place at its index, so its position in
                        // the cart is kept; a new item is appended to both lists together.
                        if (alId.contains(childItem.getMenuId())) {
                            index = alId.indexOf(childItem.getMenuId());
                            alId.set(index, childItem.getMenuId());
                            CartItem item = new CartItem(childItem.getMenuRestId(), childItem.getMenuId(),
                                    childItem.getMenuRprice(),
                                    String.valueOf(childItem.getCount()),
                                    childItem.getMenuName(), childItem.getMenuImage(),
                                    childItem.getDiscounted_price(), coreId);
                            alCartItem.set(index, item);
                        } else {
                            alId.add(childItem.getMenuId());
                            CartItem item = new CartItem(childItem.getMenuRestId(), childItem.getMenuId(),
                                    childItem.getMenuRprice(),
                                    String.valueOf(childItem.getCount()),
                                    childItem.getMenuName(), childItem.getMenuImage(),
                                    childItem.getDiscounted_price(), coreId);
                            alCartItem.add(item);
                        }
                    } else {
                        otherRestDialog(childItem, position, 2,parentItemLists.get(groupPosition).getName());
                    }
                }else {
                    otherRestDialog(childItem, position, 1,parentItemLists.get(groupPosition).getName());
                }
            }else {
                // restName, restLat and restLng come from the restaurant lookup in the most recent
                // plus click.
                alId.add(childItem.getMenuId());
                GlobalClass.putF2HDate(parentItemLists.get(groupPosition).getName(),context);
                GlobalClass.putRestId(childItem.getMenuRestId(), context);
                GlobalClass.putRestName(restName, context);
                GlobalClass.putMenuCoreId(childItem.getCoreId(), context);
                GlobalClass.putRestLatLng(restLat,restLng,context);

                CartItem item = new CartItem(childItem.getMenuRestId(), childItem.getMenuId(),
                        childItem.getMenuRprice(),
                        String.valueOf(childItem.getCount()),
                        childItem.getMenuName(), childItem.getMenuImage(),
                        childItem.getDiscounted_price(), coreId);
                alCartItem.add(item);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Recomputes the badge as the sum of cart quantities, and the total as quantity times the
     * discounted price when it is above zero, otherwise the regular price. It then shows or hides
     * FarmToHome's cart bar, saves both lists with the badge and total, and rebinds every row. For
     * example, 2 items at discounted price "45.5" plus 1 item at price "30" with discount "0" give
     * badge 3 and total 121.0, shown as 121. The total is cast to int only for display, so 100.5
     * shows as 100 but is saved as 100.5.
     */
    public void notifyDataItemChanged(MenuDetail childItem, int position) {
        try {
            memStatus = GlobalClass.getMemberStatus(context);
            coreId = GlobalClass.getCoreId(context);
            float badgeVal = 0;
            float totalPrice = 0;
            if (alId.size() > 0) {
                FarmToHome.cartBar.setVisibility(View.VISIBLE);
                badgeVal = 0;
                totalPrice = 0;
                // The loop is bounded by alId but reads alCartItem, so it depends on both lists
                // having the same length.
                for (int i = 0; i < alId.size(); i++) {
                    badgeVal = badgeVal + Integer.parseInt(alCartItem.get(i).getCartQuantity());
                    if(Float.parseFloat(alCartItem.get(i).getCartDiscPrice())>0) {
                        totalPrice = totalPrice + Integer.parseInt(alCartItem.get(i).getCartQuantity()) * Float.parseFloat(alCartItem.get(i).getCartDiscPrice());
                    }else{
                        totalPrice = totalPrice + Integer.parseInt(alCartItem.get(i).getCartQuantity()) * Float.parseFloat(alCartItem.get(i).getCartPrice());
                    }
                }
                FarmToHome.badge.setText("" + (int) badgeVal);
                FarmToHome.itemTotalPrice.setText(context.getString(R.string.Rs) + " " + (int) (totalPrice));
            } else {
                // With an empty cart the bar is hidden, and the badge and total are saved as zero.
                FarmToHome.cartBar.setVisibility(View.GONE);
                badgeVal = 0;
            }
            GlobalClass.saveSharedPreferencesCartList(context, alCartItem);
            GlobalClass.saveSharedPreferencesCartIdList(context, alId);
            GlobalClass.saveSharedPreferencesBadgeVal(context, badgeVal);
            GlobalClass.saveSharedPreferencesTotalPrice(context, totalPrice);
            super.notifyDataSetChanged();
        }catch(NullPointerException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to empty the cart in favour of childItem. A val of 1 words it as a restaurant
     * change, using the stored name and the current restName; any other val words it as a date
     * change, naming the stored date and grpDate. setCancelable(false) means back or an outside
     * touch cannot close it, so the user must pick Yes or No.
     */
    public void otherRestDialog(final MenuDetail childItem, final int position, final int val, final String grpDate) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_change_cart);
        dialog.setCancelable(false);
        TextView textChange = (TextView) dialog.findViewById(R.id.textChange);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        if (val == 1) {
            textChange.setText("Your cart contains items from " +GlobalClass.getRestName(context) + ". Do you want to discard the selection and add items from "+restName+"?");
        } else {
            textChange.setText("Your cart has already items of " + GlobalClass.getF2HDate(context) + " . You can not add items from "+grpDate+" . Do you want to empty the cart and proceed to add items from " + grpDate + " ?");
        }
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Yes clears both lists in place and saves the empty cart with zero badge and
                // total. It then records the new date, restaurant and coordinates and makes
                // childItem the only entry, with the count the plus click set.
                alId.clear();
                alCartItem.clear();
                GlobalClass.putF2HDate(grpDate, context);
                GlobalClass.saveSharedPreferencesCartList(context, alCartItem);
                GlobalClass.saveSharedPreferencesCartIdList(context, alId);
                GlobalClass.saveSharedPreferencesBadgeVal(context, 0);
                GlobalClass.saveSharedPreferencesTotalPrice(context, 0);
                GlobalClass.putRestId(childItem.getMenuRestId(), context);
                GlobalClass.putRestName(restName, context);
                GlobalClass.putMenuCoreId(childItem.getCoreId(), context);
                GlobalClass.putRestLatLng(restLat,restLng,context);
                alId.add(childItem.getMenuId());
                CartItem item = new CartItem(childItem.getMenuRestId(), childItem.getMenuId(),
                        childItem.getMenuRprice(),
                        String.valueOf(childItem.getCount()),
                        childItem.getMenuName(), childItem.getMenuImage(),
                        childItem.getDiscounted_price(), coreId);
                alCartItem.add(item);
                notifyDataItemChanged(childItem, position);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // No leaves the cart untouched; the count is reset to 0, and the rebind takes the
                // row's quantity from the cart again, so the row shows its previous number.
                childItem.setCount(0);
                notifyDataItemChanged(childItem, position);
            }
        });
        dialog.show();
    }
}
