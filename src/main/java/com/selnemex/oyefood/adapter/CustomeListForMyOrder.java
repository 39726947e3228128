/*
 * Shows the items of an order as list rows with name, quantity, whole-number price and an image
 * loaded through Universal Image Loader. The four lists are parallel and indexed by row position.
 * The row count comes from alItemName, which is handed to ArrayAdapter, so the other lists need at
 * least that many entries. coreType decides whether quantities get a " Portion" suffix.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class CustomeListForMyOrder extends ArrayAdapter<String> {

	private Context context;
	public ArrayList<String> alItemName=new ArrayList<String>();
	ArrayList<String> alItemQua=new ArrayList<String>();
	ArrayList<String> alItemPrice=new ArrayList<String>();
	ArrayList<String> alItemImage=new ArrayList<String>();
	private ImageLoader imageLoader;
	String coreType,TAG="MyOrder";

	public CustomeListForMyOrder(Context context,ArrayList<String> alItemName,ArrayList<String> alItemQua,ArrayList<String> alItemPrice,ArrayList<String> alItemImage,String coreType) {
		super(context, R.layout.my_orders_item, alItemName);
		this.context = context;
		this.alItemName=alItemName;
		this.alItemQua=alItemQua;
		this.alItemPrice=alItemPrice;
		this.alItemImage=alItemImage;
		this.coreType=coreType;
		imageLoader = ImageLoader.getInstance();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new holder is filled only when a row is inflated; for a recycled row it is replaced
		// by the one kept in the view's tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.my_orders_item, null, true);

			viewHolder.tvMenuName = (TextView)convertView.findViewById(R.id.tvMenuName);
			viewHolder.tvQty = (TextView)convertView.findViewById(R.id.tvQty);
			viewHolder.tvPrice= (TextView)convertView.findViewById(R.id.tvPrice);
			viewHolder.ivMenu= (ImageView)convertView.findViewById(R.id.ivMenu);
			convertView.setTag(viewHolder);

		}
		else
		{

			viewHolder = (ViewHolder) convertView.getTag();

		}


		// Only NullPointerException is caught here; a price that is not a number makes parseFloat
		// throw NumberFormatException, which leaves this method.
		try {
			Log.v(TAG, "123  "+alItemName.get(position));
			Typeface tp = Typeface.createFromAsset(context.getAssets(),"calibri.ttf");
			viewHolder.tvMenuName.setTypeface(tp);
			viewHolder.tvQty.setTypeface(tp);
			viewHolder.tvPrice.setTypeface(tp);


			// With coreType "1" a quantity of "2" shows as "2 Portion"; any other type shows the
			// quantity as given.
			if(coreType.equals("1")) {
				viewHolder.tvQty.setText(alItemQua.get(position)+" Portion");
			}else{
				viewHolder.tvQty.setText(alItemQua.get(position));
			}

			viewHolder.tvMenuName.setText(alItemName.get(position));
			// The price is parsed as a float and cast to int, which truncates: "149.75" shows as
			// the Rs string, a space, then 149.
			viewHolder.tvPrice.setText(context.getString(R.string.Rs)+" "+(int)Float.parseFloat(alItemPrice.get(position)));



			int defaultImage = R.drawable.default_img;
			// default_img covers loading, an empty URI and failure, and resetViewBeforeLoading
			// clears the picture left in a recycled row. The Handler is created on the calling
			// thread, so the display step is posted there.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultImage)
					.showImageForEmptyUri(defaultImage)
					.showImageOnFail(defaultImage).resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
					.build();

			imageLoader.displayImage(alItemImage.get(position),viewHolder.ivMenu, options);

		}catch (NullPointerException e){
			e.printStackTrace();
		}

		return convertView;

	}

	private class ViewHolder {
		TextView tvMenuName,tvQty,tvPrice;
		ImageView ivMenu;
	}

}
