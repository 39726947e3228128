package com.selnemex.oyefood.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnemex.oyefood.R;

/**
 * Shown by FirstPage for an address outside the served city; Back returns to FirstPage to pick again.
 */
public class SecondPage extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.second_page, null);
        ((TextView) findViewById(R.id.tvAddress)).setText(getIntent().getStringExtra("address"));
        findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
