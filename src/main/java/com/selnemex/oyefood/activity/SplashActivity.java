package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: a signed-in user goes to DashboardNew, one who already chose a served address to CheckOutMobile,
 * anyone else to FirstPage.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences detailPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        Class<?> next = FirstPage.class;
        if (detailPrefs.getInt("userId", 0) != 0) {
            next = DashboardNew.class;
        } else if (detailPrefs.getInt("first", 0) == 1) {
            next = CheckOutMobile.class;
        }
        Intent intent = new Intent(SplashActivity.this, next);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
