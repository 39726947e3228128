package com.selnemex.oyefood.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.CustomChatAdapter;
import com.selnemex.oyefood.model.ChatMessage;
import com.selnemex.oyefood.model.UserDetails;

import java.util.ArrayList;

/**
 * One-to-one chat of the signed-in chat user (UserDetails.username, set by HomeActivity) with the admin.
 */
public class AdminChatActivity extends BaseScreen {

    ArrayList<ChatMessage> alChat = new ArrayList<>();
    CustomChatAdapter adapter;
    EditText etMessage;
    Firebase reference;
    ChildEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.admin_chat, "Chat");
        // Must be set before the path below is built, since the path includes it.
        UserDetails.chatWith = "Admin";
        // The Firebase client needs the Android context before any reference is created.
        Firebase.setAndroidContext(this);
        // For a username "u1" the path ends in /messages/u1_Admin; a null username gives
        // null_Admin.
        reference = new Firebase(getString(R.string.chatUrl) + "/messages/" + UserDetails.username + "_" + UserDetails.chatWith);
        adapter = new CustomChatAdapter(this, alChat);
        ((ListView) findViewById(R.id.lvChat)).setAdapter(adapter);
        etMessage = (EditText) findViewById(R.id.etMessage);
        findViewById(R.id.btSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // text() trims, so empty or whitespace-only input sends nothing.
                if (!text(etMessage).isEmpty()) {
                    // The list is not updated here; the pushed message comes back through
                    // onChildAdded like any other.
                    reference.push().setValue(new ChatMessage(text(etMessage), UserDetails.username));
                    etMessage.setText("");
                }
            }
        });
        listener = reference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // String.valueOf turns a missing field into the text "null" rather than throwing.
                alChat.add(new ChatMessage(String.valueOf(dataSnapshot.child("messageText").getValue()),
                        String.valueOf(dataSnapshot.child("messageUser").getValue())));
                adapter.notifyDataSetChanged();
            }

            // Edits, removals and moves are not reflected, so the list only grows.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            // Database errors such as a denied read are ignored; the list simply stays as it is.
            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is detached first, so it stops adding to the list of a screen that is gone.
        reference.removeEventListener(listener);
        super.onDestroy();
    }
}
