/*
 * Lists the delivery options fetched for the signed-in user. A tap writes the choice into
 * CartDetail's static delType and tvDel and closes the screen, so CartDetail must have set tvDel
 * before this opens.
 */
package com.selnemex.oyefood.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.CustomDelivery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery options of CartDetail (list_delivery_types); a row sets CartDetail.delType and tvDel.
 */
public class DeliveryTypes extends BaseScreen {

    ListView lvDelType;
    ArrayList<String> alDelName, alDelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.delivery_type, "Delivery Type");
        lvDelType = (ListView) findViewById(R.id.lvDelType);
        // Rows exist only once the reply has set the adapter, so alDelName and alDelType are
        // filled by the time a click arrives.
        lvDelType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One position indexes every column, because column() keeps the order of Results;
                // row 2 takes its type and name from Results[2].
                CartDetail.delType = alDelType.get(position);
                CartDetail.tvDel.setText(alDelName.get(position));
                finish();
                overridePendingTransition(0, 0);
            }
        });
        get("list_delivery_types&user_id=" + detailPrefs.getInt("userId", 0), new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                JSONArray results = response.getJSONArray("Results");
                // Kept as fields for the click handler; the other columns go only to the adapter.
                alDelName = column(results, "name");
                alDelType = column(results, "type");
                lvDelType.setAdapter(new CustomDelivery(DeliveryTypes.this, column(results, "id"), alDelName,
                        column(results, "description"), alDelType, column(results, "charge")));
            }
        });
    }
}
