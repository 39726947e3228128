/*
 * Uploads a recorded audio file as a voice order. The address is chosen on another screen, which
 * writes into the static tvAddress and addressId. Send checks the address, URL-encodes the
 * comment, reads the whole file into memory and posts it. When the answer arrives, it shows the
 * server message and returns to the recordings list.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a recorded voice order (extra "strFile", the file's path) with an address (SelectAddress fromThali 3) and a
 * comment: send_audio with the audio bytes as the POST body; listing_audios then lists the file as sent.
 */
public class SendRecordingActivity extends BaseScreen {

    /**
     * Static so the address screen can set the shown address and its id while this activity waits.
     * Send reads the label text and addressId from here.
     */
    public static TextView tvAddress;
    public static String restLat, restLng, addressId;
    EditText etComment;
    File file;
    String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.send_recording, "Send Recording");
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        etComment = (EditText) findViewById(R.id.etComment);
        file = new File(getIntent().getStringExtra("strFile"));
        ((TextView) findViewById(R.id.tvFileName)).setText(file.getName());

        findViewById(R.id.tvSelectAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SendRecordingActivity.this, SelectAddress.class);
                intent.putExtra("fromThali", 3);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.btSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvAddress.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please!!! Select an Address", Toast.LENGTH_LONG).show();
                } else if (Utils.isConnected(getApplicationContext())) {
                    // Encoded because it is placed in the query string. The file name is appended
                    // as it is.
                    comment = Uri.encode(text(etComment));
                    sendAudio();
                } else {
                    Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void sendAudio() {
        // The buffer is sized to the file's length. readFully either fills it exactly or throws,
        // and on any read error no request is sent.
        final byte[] audio = new byte[(int) file.length()];
        // try-with-resources closes the stream on both the success and the error path.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(audio);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        post("send_audio&user_id=" + detailPrefs.getInt("userId", 0) + "&address_id=" + addressId + "&comment=" + comment
                + "&file_name=" + file.getName(), audio, new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(SendRecordingActivity.this, RecordingListActivity.class);
                // CLEAR_TOP removes any screens above an existing RecordingListActivity, and
                // finish drops this one, so Back does not return to the sent recording.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });
    }
}
