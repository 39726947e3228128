/*
 * Lists device contacts with a checkbox each, for picking contacts to send requests to. Checked
 * state is kept in a boolean array indexed by position. Checking or unchecking adds or removes the
 * contact's details in the static lists of GetContactList. A contact whose number matches a saved
 * request shows that request's status instead of a checkbox.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.activity.GetContactList;
import com.selnemex.oyefood.model.ContactVO;
import com.selnemex.oyefood.model.ReqContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CustomContactList extends BaseAdapter {

    Context mContext;
    List<ContactVO> alContact = new ArrayList<ContactVO>();
    String TAG = "ORDERLIST";
    private ImageLoader imageLoader;
    /**
     * One flag per contact, indexed by position. Its size is fixed from the list passed to the
     * constructor.
     */
    boolean[] checkBoxState;
    ArrayList<ReqContact> alReqContact;

    public CustomContactList(Context context, List<ContactVO> contacts) {
        mContext = context;
        alContact = contacts;
        checkBoxState = new boolean[contacts.size()];
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return alContact.size();
    }

    @Override
    public Object getItem(int position) {
        return alContact.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView tvName, tvNo, tvStatus;
        ImageView ivImg;
        CheckBox cb;
        LinearLayout header;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per row, so getItemViewType can return the position and still stay below
        // this count.
        return getCount();
    }

    // Every row has its own view type, so row views are never reused for another position
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup view) {
        ViewHolder holder = null;
        View v = convertView;
        final ContactVO contactvo = alContact.get(position);

        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, view, false);
            holder.tvName = (TextView) v.findViewById(R.id.tvContactName);
            holder.tvNo = (TextView) v.findViewById(R.id.tvContactNo);
            holder.tvStatus = (TextView) v.findViewById(R.id.tvContactStatus);
            holder.ivImg = (ImageView) v.findViewById(R.id.ivContactImg);
            holder.cb = (CheckBox) v.findViewById(R.id.cb);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(contactvo.getContactName());
        holder.tvNo.setText(contactvo.getContactNumber());
        // Restores the tick from checkBoxState, since the checkbox's own state is not otherwise
        // kept per position.
        holder.cb.setChecked(checkBoxState[position]);
        try {
            if (contactvo.getContactImage() != null) {
                // The contact photo is drawn with rounded corners of radius 100. Without a photo,
                // the default_profile drawable is decoded and rounded the same way.
                Bitmap bm2 = GlobalClass.getRoundedCornerBitmap(contactvo.getContactImage(), 100);
                holder.ivImg.setImageBitmap(bm2);
            } else {
                Bitmap img = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_profile);
                Bitmap bm2 = GlobalClass.getRoundedCornerBitmap(img, 100);
                holder.ivImg.setImageBitmap(bm2);
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        try {
            // Contacts that already have a request show its status instead of a checkbox
            alReqContact = GlobalClass.loadSharedPreferencesReqContactList(mContext);
            if (alReqContact.size() > 0) {
                for (int j = 0; j < alReqContact.size(); j++) {
                    // Numbers match after trimming on both sides. If several requests match, the
                    // last one's status is shown.
                    if (contactvo.getContactNumber().trim().equals(alReqContact.get(j).getContact().trim())) {
                        holder.cb.setVisibility(View.GONE);
                        holder.tvStatus.setVisibility(View.VISIBLE);
                        holder.tvStatus.setText(alReqContact.get(j).getReq_status());
                    }
                }
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        // Checking appends name, email, number and an empty image string to the static lists in
        // GetContactList. Unchecking removes them again.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    checkBoxState[position] = true;
                    GetContactList.alName.add(contactvo.getContactName());
                    GetContactList.alEmail.add(contactvo.getContactEmailId());
                    GetContactList.alNo.add(contactvo.getContactNumber());
                    GetContactList.alImg.add("");
                } else {
                    checkBoxState[position] = false;
                    // Removes the entry at the index of the first matching number in alNo. Using
                    // the same index on all four lists keeps them aligned.
                    int i = GetContactList.alNo.indexOf(contactvo.getContactNumber());
                    GetContactList.alName.remove(i);
                    GetContactList.alEmail.remove(i);
                    GetContactList.alNo.remove(i);
                    GetContactList.alImg.remove(i);
                }
                // Redraws the list so each row rebinds its checkbox from checkBoxState.
                notifyDataSetChanged();
            }
        });
        return v;
    }
}
