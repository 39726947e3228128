// Stand-in for the Google Places autocomplete screen: the user types name, address, latitude and longitude.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlacePickerActivity extends Activity {

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_STATUS = "status";

    private EditText name, address, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        name = addField(layout, "Name", InputType.TYPE_CLASS_TEXT);
        address = addField(layout, "Address", InputType.TYPE_CLASS_TEXT);
        latitude = addField(layout, "Latitude", number);
        longitude = addField(layout, "Longitude", number);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText addField(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    /**
     * Parsing is the only check: coordinates outside -90..90 or -180..180 pass, and empty fields
     * give empty strings. If a number fails to parse, the error result carries the status and,
     * when only longitude fails, the latitude already put.
     */
    private void pick() {
        Intent result = new Intent();
        try {
            result.putExtra(EXTRA_LATITUDE, Double.parseDouble(latitude.getText().toString()))
                    .putExtra(EXTRA_LONGITUDE, Double.parseDouble(longitude.getText().toString()))
                    .putExtra(EXTRA_NAME, name.getText().toString())
                    .putExtra(EXTRA_ADDRESS, address.getText().toString());
            setResult(RESULT_OK, result);
        } catch (NumberFormatException e) {
            setResult(PlaceAutocomplete.RESULT_ERROR, result.putExtra(EXTRA_STATUS, "Invalid latitude or longitude"));
        }
        finish();
    }
}
