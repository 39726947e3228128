/*
 * Shows chat messages in a list. A message whose user equals UserDetails.username uses the sent
 * layout, and every other message uses the received layout. The view-type methods use the same
 * test, so a recycled row always comes from a message on the same side.
 */
package com.selnemex.oyefood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.model.ChatMessage;
import com.selnemex.oyefood.model.UserDetails;

import java.util.ArrayList;

public class CustomChatAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ChatMessage> chatArray;
    String TAG = "ORDERLIST";

    public CustomChatAdapter(Context context, ArrayList<ChatMessage> updatedArray) {
        mContext = context;
        this.chatArray = updatedArray;
    }

    @Override
    public int getCount() {
        return this.chatArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.chatArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching the 0 and 1 returned by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for messages sent by the current user and type 1 is for all others. Android
        // requires each value to be below getViewTypeCount.
        return this.chatArray.get(position).getMessageUser().equals(UserDetails.username) ? 0 : 1;
    }

    public class ViewHolder {
        /**
         * Only tvMsg is assigned and used. The other fields stay null.
         */
        TextView tvDate, tvTotal, tvMsg, tvStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup view) {
        ViewHolder holder = null;
        View v = convertView;
        ChatMessage ch = this.chatArray.get(position);
        // The layout is chosen when inflating; the two view types hand a recycled view only to a row of
        // its own side, and only its text is set below.
        if (v == null) {
            holder = new ViewHolder();
            if (ch.getMessageUser().equals(UserDetails.username)) {
                v = LayoutInflater.from(mContext).inflate(R.layout.chat_message_sent, view, false);
                holder.tvMsg = (TextView) v.findViewById(R.id.txt_message);
            } else {
                v = LayoutInflater.from(mContext).inflate(R.layout.chat_message_received, view, false);
                holder.tvMsg = (TextView) v.findViewById(R.id.txt_message);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (ch.getMessageUser().equals(UserDetails.username)) {
            // The sender label goes on its own line above the text: "You" for own messages, or
            // UserDetails.chatWith for received ones.
            holder.tvMsg.setText("You:-" + "\n" + ch.getMessageText());
        } else {
            holder.tvMsg.setText(UserDetails.chatWith + ":-" + "\n" + ch.getMessageText());
        }
        return v;
    }
}
