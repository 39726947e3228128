/*
 * Lets the user pick a delivery date range on a calendar and a lunch time, then passes both to
 * MonthViewThaliNext. onCreate gives the calendar fragment the saved cart's names and images. The
 * calendar listener keeps startDate and endDate as a two-tap selection and redraws the highlight.
 * Next checks for a full range and a chosen time before putting them in the intent as formatted
 * strings.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidListener;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.CaldroidSampleCustomFragment;
import com.selnemex.oyefood.model.CartItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Step 1 of the monthly thali (cart of restaurant 207): the date range on a Caldroid calendar and the lunch delivery
 * time, then MonthViewThaliNext.
 */
public class MonthViewThali extends BaseScreen {

    CaldroidSampleCustomFragment caldroidFragment;
    TextView tvDates;
    RadioGroup rgTime;
    Button btNext;
    /**
     * Both are null until the first tap. endDate stays null while only a start is chosen, and Next
     * reads that as the range being incomplete.
     */
    Date startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.month_view_thali, "Monthly Thali");

        tvDates = (TextView) findViewById(R.id.tvDates);
        rgTime = (RadioGroup) findViewById(R.id.rgTime);
        btNext = (Button) findViewById(R.id.btNext);

        // Each cart item becomes a map of its name and image, and the list reaches the calendar
        // fragment through extraData under the key alCartItem.
        ArrayList<HashMap<String, String>> alCartItem = new ArrayList<>();
        for (CartItem cartItem : GlobalClass.loadSharedPreferencesCartList(getApplicationContext())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("cartName", cartItem.getCartName());
            map.put("cartImage", cartItem.getCartImage());
            alCartItem.add(map);
        }
        HashMap<String, Object> extraData = new HashMap<>();
        extraData.put("alCartItem", alCartItem);

        caldroidFragment = new CaldroidSampleCustomFragment();
        // Caldroid disables days before the minimum date, so no range can start in the past.
        caldroidFragment.setMinDate(new Date());
        caldroidFragment.setExtraData(extraData);
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The first tap picks the start date, the next one the end date; a tap after that starts over.
                if (startDate == null || endDate != null || date.before(startDate)) {
                    // A tap earlier than the current start also restarts the range. A tap on the
                    // start day itself is not before it, so it sets endDate equal to startDate and
                    // gives a one-day range.
                    startDate = date;
                    endDate = null;
                    tvDates.setText("From " + GlobalClass.ConvertDateToString(startDate));
                } else {
                    endDate = date;
                    tvDates.setText("From " + GlobalClass.ConvertDateToString(startDate) + " to " + GlobalClass.ConvertDateToString(endDate));
                }
                caldroidFragment.clearSelectedDates();
                // With no end yet, the start is passed twice so only that day is highlighted.
                // refreshView is what makes the new selection visible.
                caldroidFragment.setSelectedDates(startDate, endDate == null ? startDate : endDate);
                caldroidFragment.refreshView();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.calendar, caldroidFragment).commit();

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null endDate covers both cases: no tap at all, and a start with no end.
                if (endDate == null) {
                    Toast.makeText(getApplicationContext(), "Please!!! Select Start and End Date", Toast.LENGTH_LONG).show();
                } else if (rgTime.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getApplicationContext(), "Please!!! Select Lunch Delivery Time", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MonthViewThali.this, MonthViewThaliNext.class);
                    intent.putExtra("startDate", GlobalClass.ConvertDateToString(startDate));
                    intent.putExtra("endDate", GlobalClass.ConvertDateToString(endDate));
                    // The checked radio button's label text, not its id, is what goes on as
                    // timeValue.
                    intent.putExtra("timeValue", ((RadioButton) findViewById(rgTime.getCheckedRadioButtonId())).getText().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }
}
