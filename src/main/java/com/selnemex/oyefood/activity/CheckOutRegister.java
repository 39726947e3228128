/*
 * Registration form. It checks name, mobile, email and password in that order and stops at the
 * first bad field. It then calls register_user with the password MD5-hashed. On success it
 * replaces itself with CheckOutOtp, passing the new user ID, the mobile and the hashed password.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new account (register_user), then CheckOutOtp (flag 0) verifies the mobile and signs in.
 */
public class CheckOutRegister extends BaseScreen {

    TextInputLayout tilName, tilMobile, tilEmail, tilPass;
    EditText etName, etMobile, etEmail, etPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.checkout_register, "Register");
        tilName = (TextInputLayout) findViewById(R.id.input_layout_name);
        etName = (EditText) findViewById(R.id.input_name);
        tilMobile = (TextInputLayout) findViewById(R.id.input_layout_number);
        etMobile = (EditText) findViewById(R.id.input_number);
        tilEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        etEmail = (EditText) findViewById(R.id.input_email);
        tilPass = (TextInputLayout) findViewById(R.id.input_layout_password);
        etPass = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.btNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mobile and password only need to be non-empty; email must match Android's
                // Patterns.EMAIL_ADDRESS.
                if (check(tilName, !text(etName).isEmpty(), getString(R.string.err_msg_fname))
                        && check(tilMobile, !text(etMobile).isEmpty(), getString(R.string.err_msg_mob))
                        && check(tilEmail, Patterns.EMAIL_ADDRESS.matcher(text(etEmail)).matches(), getString(R.string.err_msg_email))
                        && check(tilPass, !text(etPass).isEmpty(), getString(R.string.err_msg_pass))) {
                    register();
                }
            }
        });
    }

    void register() {
        // Read once before the request, so the values forwarded to CheckOutOtp are the ones sent,
        // even if the fields change meanwhile.
        final String mob = text(etMobile);
        // Only this hashed form is used from here on, both in the query and in the extras.
        final String password = GlobalClass.MD5PassConvert(text(etPass));
        get("register_user&name=" + Uri.encode(text(etName)) + "&mobile=" + Uri.encode(mob) + "&email=" + Uri.encode(text(etEmail)) + "&password=" + password, new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                Intent i = new Intent(CheckOutRegister.this, CheckOutOtp.class);
                // A reply without user_id throws; the exception is only printed and the screen
                // stays.
                i.putExtra("userId", response.getString("user_id"));
                i.putExtra("mobile", mob);
                i.putExtra("password", password);
                i.putExtra("from", "CheckOutRegister");
                i.putExtra("jo", "");
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
                // Finishing takes the form off the back stack, so Back from the OTP screen does
                // not return to it.
                finish();
            }
        });
    }
}
