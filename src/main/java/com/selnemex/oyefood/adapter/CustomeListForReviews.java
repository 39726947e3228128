/*
 * Shows reviews as rows with reviewer name, optional title and description, date, star rating and
 * an avatar image. Six parallel lists are indexed by position. alRev gives the count, the item and
 * the date text. Each getView call inflates a new review_item row without using convertView,
 * stores its views in the shared fields, fills them, then starts the image load.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class CustomeListForReviews extends BaseAdapter
{
	private Context context;
	public ArrayList<String> alTitle;
	public ArrayList<String> alDesc;
	public ArrayList<String> alRev;
	public ArrayList<String> alName;
	public ArrayList<String> alRate;
	public ArrayList<String> alImage;
	
	ImageLoader imageLoader;

	public CustomeListForReviews(Context context,
			ArrayList<String> alTitle,
			ArrayList<String> alDesc,
			ArrayList<String> alRev,
			ArrayList<String> alName,
			ArrayList<String> alRate,
			ArrayList<String> alImage)
	{
		this.context = context;
		this.alTitle=alTitle;
		this.alDesc=alDesc;
		this.alRev=alRev;
		this.alName=alName;
		this.alRate=alRate;
		this.alImage=alImage;
		this.imageLoader = ImageLoader.getInstance();

	}


	@Override
	public int getCount()
	{
		// Every other list needs at least alRev.size() entries, or get(position) in getView throws
		// IndexOutOfBoundsException, which nothing catches.
		return alRev.size();
	}

	@Override
	public Object getItem(int position)
	{
		return alRev.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * These fields hold the views of whichever row was built last; every getView call overwrites
	 * them.
	 */
	TextView name, title,desc,date;
	RatingBar rBar;
	ImageView userImg;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout_ parameters on the row's root element are not applied.
		View rowView = inflater.inflate(R.layout.review_item, null, true);

		userImg=(ImageView)rowView.findViewById(R.id.userImg);
		name=(TextView)rowView.findViewById(R.id.textView1);
		title=(TextView)rowView.findViewById(R.id.textView2);
		desc=(TextView)rowView.findViewById(R.id.textView3);
		date=(TextView)rowView.findViewById(R.id.textView4);
		rBar=(RatingBar)rowView.findViewById(R.id.rBar);




		try
		{
			Typeface tp = Typeface.createFromAsset(context.getAssets(),"calibri.ttf");
			name.setTypeface(tp);
			title.setTypeface(tp);
			desc.setTypeface(tp);
			date.setTypeface(tp);

			// An empty title or description is set to GONE so it takes no space. A null entry
			// makes equals throw NullPointerException, which the catch below takes, leaving the
			// later fields of that row unset.
			if(alTitle.get(position).equals("")){
				title.setVisibility(View.GONE);
			}else{
				title.setVisibility(View.VISIBLE);
				title.setText(alTitle.get(position));
			}

			if(alDesc.get(position).equals("")){
				desc.setVisibility(View.GONE);
			}else{
				desc.setVisibility(View.VISIBLE);
				desc.setText(alDesc.get(position));
			}

			name.setText(alName.get(position));
			date.setText(alRev.get(position));
			// A rating string such as "4.5" sets the bar to 4.5; a non-numeric string throws
			// NumberFormatException, which is not caught.
			rBar.setRating(Float.parseFloat(alRate.get(position)));
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}


		// The image load sits outside the try, so it still runs when binding the text failed. The
		// logo drawable covers loading, an empty URI and failure.
		int defaultImage = R.drawable.logo;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
		.showImageOnFail(defaultImage).resetViewBeforeLoading(true)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
		.handler(new Handler()).build();
		
		// Both listeners have empty bodies, so no loading or progress event changes the row.
		imageLoader.displayImage(alImage.get(position), userImg, options, new ImageLoadingListener()
        {
			
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				
			}
		}, new ImageLoadingProgressListener()
        {
			
			@Override
			public void onProgressUpdate(String imageUri, View view,
					int current, int total)
			{
				
			}
		});
		return rowView;
	}
}
