/*
 * Shows saved addresses as rows of six text fields, built from parallel lists indexed by position.
 * alAddId gives the row count and the item. The constructor also keeps userId and a token read
 * through GlobalClass.getToken. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;

import java.util.ArrayList;

public class CustomeListForSelectAddress extends BaseAdapter
{

	private Context context;
	public ArrayList<String> alAddId = new ArrayList<String>();

	public ArrayList<String> alCompany = new ArrayList<String>();
	public ArrayList<String> alHno = new ArrayList<String>();
	public ArrayList<String> alApno = new ArrayList<String>();
	public ArrayList<String> alRoadno = new ArrayList<String>();

	public ArrayList<String> alLoc = new ArrayList<String>();
	public ArrayList<String> alCity = new ArrayList<String>();
	public ArrayList<String> alPost = new ArrayList<String>();

	public ArrayList<String> alAddress = new ArrayList<String>();

	int userId, p;
	String token;
	String code = "", message = "";

	/**
	 * Each list is kept by reference in place of its empty default, so changes the caller makes
	 * show up once the list is refreshed.
	 */
	public CustomeListForSelectAddress(Context context, int userId,
			ArrayList<String> alAddId,

			ArrayList<String> alCompany, ArrayList<String> alHno,
			ArrayList<String> alApno, ArrayList<String> alRoadno,
			ArrayList<String> alLoc, ArrayList<String> alCity,
			ArrayList<String> alPost,

			ArrayList<String> alAddress)
	{
		this.context = context;
		this.userId = userId;

		this.alAddId = alAddId;

		this.alCompany = alCompany;
		this.alHno = alHno;
		this.alApno = alApno;
		this.alRoadno = alRoadno;

		this.alLoc = alLoc;
		this.alCity = alCity;
		this.alPost = alPost;

		this.alAddress = alAddress;

		this.token = GlobalClass.getToken(context);
	}

	@Override
	public int getCount()
	{
		// Every other list needs at least as many entries as alAddId; a shorter one throws
		// IndexOutOfBoundsException in getView, which the NullPointerException catch does not
		// cover.
		return alAddId.size();
	}

	@Override
	public Object getItem(int position)
	{
		return alAddId.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The new holder is filled only on inflation; for a recycled row it is replaced by the one
		// kept in the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.select_address_item, null,
					true);
			viewHolder.cName = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.fhno = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.arno = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.loc_city = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.pin = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.add = (TextView) convertView
					.findViewById(R.id.textView6);
			convertView.setTag(viewHolder);

		}
		else
		{

			viewHolder = (ViewHolder) convertView.getTag();

		}
		try
		{
			Log.v("customeselectaddress",
					"123  " + alCompany.get(position));
			Typeface tp = Typeface.createFromAsset(context.getAssets(),
					"calibri.ttf");
			viewHolder.cName.setTypeface(tp);
			viewHolder.fhno.setTypeface(tp);
			viewHolder.arno.setTypeface(tp);
			viewHolder.loc_city.setTypeface(tp);
			viewHolder.pin.setTypeface(tp);
			viewHolder.add.setTypeface(tp);

			viewHolder.cName.setText(alCompany.get(position));
			viewHolder.fhno.setText(alHno.get(position));

			// alApno and alRoadno share one line: "12" and "Main Rd" give "12, Main Rd". alLoc and
			// alCity are joined the same way below.
			viewHolder.arno.setText(alApno.get(position) + ", "
					+ alRoadno.get(position) );

			viewHolder.loc_city.setText(alLoc.get(position) + ", "
					+ alCity.get(position));

			viewHolder.pin.setText(alPost.get(position));

			viewHolder.add.setText(alAddress.get(position));

		}
		catch (NullPointerException e)
		{
			// The row is still returned after a NullPointerException, keeping whatever text was
			// set before the failure.
			e.printStackTrace();
		}

		return convertView;

	}

	private class ViewHolder
	{
		TextView cName, fhno, arno, loc_city, pin, add;

	}

}
