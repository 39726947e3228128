/*
 * Fetches an order's status history from track_order and shows it as a list. The order id arrives
 * in the intent and the user id comes from detailPrefs.
 */
package com.selnemex.oyefood.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.CustomOrderTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status history of one order (track_order), opened from MyOrder with extra "orderId".
 */
public class TrackOrder extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.track_order, "Track Order");
        get("track_order&user_id=" + detailPrefs.getInt("userId", 0) + "&order_id=" + getIntent().getStringExtra("orderId"), new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                // Each column call takes one field of the Results rows: the order id, status,
                // status flag and creation date of every entry.
                JSONArray results = response.getJSONArray("Results");
                ((ListView) findViewById(R.id.lvTrack)).setAdapter(new CustomOrderTrack(TrackOrder.this, column(results, "order_id"),
                        column(results, "status"), column(results, "status_flag"), column(results, "created_date")));
            }
        });
    }
}
