/*
 * Renders an order review list of mixed rows: restaurant headers, ordered dish lines and a charges
 * footer. getView reads isSection from each OrderReviewItem and casts it to the matching subclass:
 * 1 is a header, 2 a dish, anything else a footer. It then inflates that row's layout anew.
 * Binding a header also writes its order id into the static OrderReview.orderIds. The member
 * status and core id are read again from GlobalClass for every row.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.OrderReview;
import com.selnemex.oyefood.activity.OrderReviewFooterItem;
import com.selnemex.oyefood.activity.OrderReviewHeaderItem;
import com.selnemex.oyefood.activity.OrderReviewItem;
import com.selnemex.oyefood.activity.OrderReviewListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class OrderReviewAdapter extends ArrayAdapter<OrderReviewItem> {

	ArrayList<String> ordId = new ArrayList<>();
	private LayoutInflater inflater;
	private ArrayList<OrderReviewItem> items;
	private Context context;
	/**
	 * Overwritten on every getView call before it is read.
	 */
	String memStatus;
	private ImageLoader imageLoader;

	public OrderReviewAdapter(Context context, ArrayList<OrderReviewItem> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused. Each branch inflates its own layout, so rows of different
		// kinds never receive one another's views.
		View view = convertView;
		OrderReviewItem item = items.get(position);
		String coreId=GlobalClass.getCoreId(context);
		memStatus = GlobalClass.getMemberStatus(context);
		if (item != null) {
			if (item.isSection() == 1) {
				OrderReviewHeaderItem headerItem = (OrderReviewHeaderItem) item;
				view = inflater.inflate(R.layout.order_review_header, null);
				Log.d("Under_OrderReview  ", "showIntentVal isSection=1");
				// Setting a click listener, even a null one, marks the view clickable, so the
				// header takes its own taps. Long-click is switched off again after the listener
				// call.
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
				final TextView sectionView = (TextView) view.findViewById(R.id.restName);
				try {
					Typeface lightTypeface  = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
					sectionView.setTypeface(lightTypeface);
					sectionView.setText(headerItem.getRestaurantName());
					// Written during rendering, so a header bound later, for example on scroll,
					// replaces an earlier header's value.
					OrderReview.orderIds = headerItem.getOrderId();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (item.isSection() == 2) {
				OrderReviewListItem headerItem = (OrderReviewListItem) item;
				view = inflater.inflate(R.layout.order_review_header_list, null);
				final TextView tvRestMenu = (TextView) view.findViewById(R.id.restMenu);
				final TextView tvRestMenuQua = (TextView) view.findViewById(R.id.restMenuQua);
				final TextView tvRestMenuPrice = (TextView) view.findViewById(R.id.restMenuPrice);
				ImageView cartImg = (ImageView)view.findViewById(R.id.imgCart);
				Log.d("Under_OrderReview  ", "showIntentVal isSection=2");

				try {
					tvRestMenu.setText(headerItem.getCartName());
					// With core id "1" the quantity is labelled in portions, e.g. "2" becomes "2
					// Portion"; otherwise the raw quantity is shown.
					if(coreId.equals("1")){
						tvRestMenuQua.setText(headerItem.getCartQuantity() + " Portion");
					}
					else{
						tvRestMenuQua.setText(headerItem.getCartQuantity());
					}
					// Members with status "1" see the discounted price when its truncated value is
					// above zero. For example "0.50" truncates to 0 and falls back to the cart
					// price. The int cast drops decimals, so "149.75" shows as 149.
					if (memStatus.equals("1")&&(int)Float.parseFloat(headerItem.getDiscounted_price()) > 0) {
						tvRestMenuPrice.setText(context.getString(R.string.Rs) + " " + (int)Float.parseFloat(headerItem.getDiscounted_price()));
					} else {
						tvRestMenuPrice.setText(context.getString(R.string.Rs) + " " + (int)Float.parseFloat(headerItem.getCartPrice()));
					}
					Typeface lightTypeface  = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
					tvRestMenu.setTypeface(lightTypeface);
					tvRestMenuQua.setTypeface(lightTypeface);
					tvRestMenuPrice.setTypeface(lightTypeface);

					// longimg fills the image while loading, for an empty URL and on failure. The
					// loaded bitmap arrives later through the handler.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.longimg)
							.showImageForEmptyUri(R.drawable.longimg).showImageOnFail(R.drawable.longimg)
							.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
							.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
							.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();

		imageLoader.displayImage(headerItem.getCartMenuImage(), cartImg, options);

				} catch (NullPointerException e) {
					// Only NullPointerException is caught; a non-numeric price sends a
					// NumberFormatException out of getView.
					e.printStackTrace();
				}
			} else {
				// Any isSection value other than 1 or 2 lands here, so the cast throws if such an
				// item is not an OrderReviewFooterItem.
				OrderReviewFooterItem footerItem = (OrderReviewFooterItem) item;
				view = inflater.inflate(R.layout.order_review_footer, null);
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
				Log.d("Under_OrderReview  ", "showIntentVal isSection=3");
				LinearLayout PackinaChargeLayout = (LinearLayout)view.findViewById(R.id.packingLayout);
				final TextView tvPackingCharge = (TextView) view.findViewById(R.id.tvPackingCharge);
				final TextView tvDeliveryCharge = (TextView) view.findViewById(R.id.tvDeliveryCharge);
				LinearLayout ActualDelLayout = (LinearLayout)view.findViewById(R.id.ActualDelLayout);
				final TextView tvActualDelChargeDesc = (TextView) view.findViewById(R.id.tvActualDelChargeDesc);
				final TextView tvActualDeliveryCharge = (TextView) view.findViewById(R.id.tvActualDeliveryCharge);

				try {
						Typeface lightTypeface  = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
						tvPackingCharge.setTypeface(lightTypeface);
						tvDeliveryCharge.setTypeface(lightTypeface);
					tvActualDelChargeDesc.setTypeface(lightTypeface);
					tvActualDeliveryCharge.setTypeface(lightTypeface);
					// When the charged delivery fee is below the actual fee, the actual fee is
					// shown struck through, with the charged fee and its statement in
					// ActualDelLayout. For example, charged "20" against actual "40" strikes out
					// the Rs string with 40 and shows 20. Otherwise only the charged fee is shown.
					if(Float.parseFloat(footerItem.getDeliveryCharge()) < Float.parseFloat(footerItem.getActual_delivery_charges())){
						ActualDelLayout.setVisibility(View.VISIBLE);
						tvDeliveryCharge.setText(context.getString(R.string.Rs)+ " "+ (int)Float.parseFloat(footerItem.getActual_delivery_charges()));
						// OR-ing the flag adds the strikethrough and keeps the paint flags already
						// set.
						tvDeliveryCharge.setPaintFlags(tvDeliveryCharge.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						tvActualDeliveryCharge.setText(context.getString(R.string.Rs)+ " "+ (int)Float.parseFloat(footerItem.getDeliveryCharge()));
						tvActualDelChargeDesc.setText(""+footerItem.getDel_fee_stmt());
					}else{
						ActualDelLayout.setVisibility(View.GONE);
						tvDeliveryCharge.setText(context.getString(R.string.Rs)+ " "+ (int)Float.parseFloat(footerItem.getDeliveryCharge()));
					}
						// The packing row appears only for a positive charge; a zero or negative
						// charge hides it.
						if(Float.parseFloat(footerItem.getPackingCharge()) > 0.0000f) {
							PackinaChargeLayout.setVisibility(View.VISIBLE);
							tvPackingCharge.setText(context.getString(R.string.Rs) + " " + (int)Float.parseFloat(footerItem.getPackingCharge()));
						}else {
							PackinaChargeLayout.setVisibility(View.GONE);
						}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		return view;
	}

}
