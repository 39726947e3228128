/*
 * Binds a list of Category objects to list rows, showing each category's name in the
 * custom_rechargeday_item layout with the calibri.ttf asset font. getView inflates a row only when
 * no recycled view is passed in. It keeps the row's TextView in a ViewHolder stored as the view's
 * tag and rebinds the text on every call.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.model.Category;

import java.util.ArrayList;

public class CustomRestCatList extends BaseAdapter
{
	Context mcontext;
	ArrayList<Category> alRestCat = new ArrayList<Category>();

	public CustomRestCatList(Context mcontext, ArrayList<Category> alRestCat)
	{
		this.mcontext = mcontext;
		// The caller's list replaces the empty default, so count, items and rows all read that
		// same list.
		this.alRestCat = alRestCat;
	}

	@Override
	public int getCount()
	{
		return alRestCat.size();
	}

	@Override
	public Object getItem(int position)
	{
		return alRestCat.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so an id names a different category once the list changes order
		// or size.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder ;

		// A null convertView means there is no row to recycle; otherwise the holder saved by
		// setTag on the earlier inflation is read back, so findViewById is not repeated.
		if (convertView == null)
		{

			viewHolder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
			convertView = layoutInflater.inflate(R.layout.custom_rechargeday_item, parent, false);
			viewHolder.tvRechargeDay = (TextView) convertView.findViewById(R.id.tvRechargeDay);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvRechargeDay.setText(alRestCat.get(position).getCatName());
		// The font asset is loaded again on each bind.
		Typeface tp = Typeface.createFromAsset(mcontext.getAssets(),
				"calibri.ttf");
		viewHolder.tvRechargeDay.setTypeface(tp);

		return convertView;
	}

	public class ViewHolder
	{
		TextView tvRechargeDay;
	}
}
