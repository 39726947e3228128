/*
 * Prefills a profile form from the intent extras and sends the edited values to update_profile as
 * a query string. A name is required before sending. After an answer, the screen marks the profile
 * as updated and shows the server message. If the first alternate number was changed to a
 * non-empty value, it opens the OTP screen for that number before closing.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnemex.oyefood.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the profile MoreActivity shows (update_profile); a changed alternate number is then verified by CheckOutOtp
 * (flag 3). updatedProfile tells MoreActivity to load the profile picture again.
 */
public class UpdateProfile extends BaseScreen {

    public static boolean updatedProfile;
    TextInputLayout tilName;
    EditText etName, etEmail, etAltMob1, etAltMob2, etDob, etAnniv, etProfession;
    /**
     * The first alternate number as it was when the screen opened, kept to tell whether the user
     * changed it.
     */
    String firstMobno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.update_profile, "Update Profile");
        Bundle extras = getIntent().getExtras();
        tilName = (TextInputLayout) findViewById(R.id.input_layout_name);
        etName = (EditText) findViewById(R.id.input_name);
        etEmail = (EditText) findViewById(R.id.input_email);
        etAltMob1 = (EditText) findViewById(R.id.input_alt_mob1);
        etAltMob2 = (EditText) findViewById(R.id.input_alt_mob2);
        etDob = (EditText) findViewById(R.id.input_dob);
        etAnniv = (EditText) findViewById(R.id.input_anniv);
        etProfession = (EditText) findViewById(R.id.input_profession);
        firstMobno = extras.getString("firstMobno");
        ((TextView) findViewById(R.id.tvMobile)).setText(extras.getString("userMobile"));
        etName.setText(extras.getString("userName"));
        etEmail.setText(extras.getString("userEmail"));
        etAltMob1.setText(firstMobno);
        etAltMob2.setText(extras.getString("secondMobno"));
        etDob.setText(extras.getString("userDob"));
        etAnniv.setText(extras.getString("userAnniv"));
        etProfession.setText(extras.getString("userProfession"));
        findViewById(R.id.btUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update runs only when check passes. check is given the name's layout, whether
                // the name is non-empty, and the error text.
                if (check(tilName, !text(etName).isEmpty(), getString(R.string.err_msg_fname))) {
                    update();
                }
            }
        });
    }

    void update() {
        // Read before the request so the answer compares the number that was actually sent, not a
        // later edit.
        final String altMob1 = text(etAltMob1);
        // userId is captured as final for the answer. Every field in the request is URI-encoded
        // because it goes into the query string, and empty fields are sent as empty values.
        final int userId = detailPrefs.getInt("userId", 0);
        get("update_profile&user_id=" + userId + "&name=" + Uri.encode(text(etName)) + "&email=" + Uri.encode(text(etEmail))
                + "&contact_no1=" + Uri.encode(altMob1) + "&contact_no2=" + Uri.encode(text(etAltMob2)) + "&dob=" + Uri.encode(text(etDob))
                + "&anniversary_date=" + Uri.encode(text(etAnniv)) + "&profession=" + Uri.encode(text(etProfession)), new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                updatedProfile = true;
                Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_LONG).show();
                // For example, an original number A edited to B starts verification of B. Clearing
                // the field or leaving A unchanged does not.
                if (!altMob1.isEmpty() && !altMob1.equals(firstMobno)) {
                    Intent i = new Intent(UpdateProfile.this, CheckOutOtp.class);
                    // The OTP screen gets the user id as a string and the stored password, which
                    // is empty if none is saved.
                    i.putExtra("userId", "" + userId);
                    i.putExtra("mobile", altMob1);
                    i.putExtra("password", detailPrefs.getString("password", ""));
                    i.putExtra("from", "UpdateProfile");
                    i.putExtra("jo", "");
                    i.putExtra("flag", 3);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }
                // This screen closes in either case, so Back from the OTP screen skips the form.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
