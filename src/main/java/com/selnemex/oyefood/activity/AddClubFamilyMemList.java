/*
 * Shows the relatives registered under a club member. It reads the user ID and member code from
 * the intent, then fetches list_club_family for that user through BaseScreen.get. It builds one
 * ClubFamily per result row and hands the list to a CustomClubFamily adapter. The Add button
 * passes the same user ID on to AddClubFamilyMem.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.CustomClubFamily;
import com.selnemex.oyefood.model.ClubFamily;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The primary club member's family members (list_club_family); Add opens AddClubFamilyMem, whose flow returns here.
 */
public class AddClubFamilyMemList extends BaseScreen {

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.club_family_list, "Club Family Members");
        // If the extra is missing this is null, and string concatenation then sends the text
        // "null" as user_id.
        userId = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.tvClubMemCode)).setText("Club Member Code: " + getIntent().getStringExtra("clubMemCode"));
        findViewById(R.id.btAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddClubFamilyMemList.this, AddClubFamilyMem.class);
                intent.putExtra("userId", userId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Finishing here leaves no copy of this list on the back stack beneath the add
                // screen.
                finish();
            }
        });
        get("list_club_family&user_id=" + userId, new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                // If any row lacks one of the four fields, getString throws. send catches the
                // exception and only prints it, so the list gets no adapter.
                JSONArray results = response.getJSONArray("Results");
                ArrayList<ClubFamily> alClubFamily = new ArrayList<>();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject object = results.getJSONObject(i);
                    alClubFamily.add(new ClubFamily(object.getString("relative_name"), object.getString("relative_no"),
                            object.getString("relative_email"), object.getString("relative_relation")));
                }
                ((ListView) findViewById(R.id.lvClubFamily)).setAdapter(new CustomClubFamily(AddClubFamilyMemList.this, alClubFamily));
            }
        });
    }
}
