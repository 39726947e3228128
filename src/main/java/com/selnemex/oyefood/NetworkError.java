/*
 * Fallback screen with a single Retry button. Retry re-checks connectivity and, when connected,
 * replaces this screen with the one named by the serviceValue extra.
 */
package com.selnemex.oyefood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selnemex.oyefood.activity.BaseScreen;
import com.selnemex.oyefood.activity.HomeActivity;

/**
 * No-connection screen; Retry reopens the screen that failed (serviceValue 1: HomeActivity) once connected.
 */
public class NetworkError extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null title skips the action-bar title and Up setup in BaseScreen.setUp.
        setUp(R.layout.network_error, null);
        // Defaults to 0 when the extra is absent; then a connected Retry does nothing.
        final int serviceValue = getIntent().getIntExtra("serviceValue", 0);
        findViewById(R.id.btRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "" + getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                } else if (serviceValue == 1) {
                    Intent intent = new Intent(NetworkError.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    // finish takes this screen off the back stack, so Back from HomeActivity does
                    // not return to it. overridePendingTransition(0, 0) removes the exit
                    // animation.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
    }
}
