/*
 * New-password form. It requires a non-empty password and a matching confirmation, then sends
 * set_new_password for the intent's user ID with the password MD5-hashed. On success it toasts the
 * server's message and returns to CheckOutMobile.
 */
package com.selnemex.oyefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of a password reset (after CheckOutOtp flag 1): sets the new password, then back to CheckOutMobile.
 */
public class ForgetPassword extends BaseScreen {

    TextInputLayout tilPass, tilConfirm;
    EditText etPass, etConfirm;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.forget_password, "New Password");
        userId = getIntent().getStringExtra("userId");
        tilPass = (TextInputLayout) findViewById(R.id.input_layout_password);
        etPass = (EditText) findViewById(R.id.input_password);
        tilConfirm = (TextInputLayout) findViewById(R.id.input_layout_confirm);
        etConfirm = (EditText) findViewById(R.id.input_confirm);
        findViewById(R.id.btNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sides are trimmed before comparing, so "abc " matches "abc".
                if (check(tilPass, !text(etPass).isEmpty(), getString(R.string.err_msg_pass))
                        && check(tilConfirm, text(etConfirm).equals(text(etPass)), "Passwords do not match")) {
                    setPassword();
                }
            }
        });
    }

    void setPassword() {
        get("set_new_password&user_id=" + userId + "&password=" + GlobalClass.MD5PassConvert(text(etPass)), new Answer() {
            @Override
            public void onAnswer(JSONObject response) throws JSONException {
                Toast.makeText(getApplicationContext(), "" + response.getString("message"), Toast.LENGTH_LONG).show();
                Intent i = new Intent(ForgetPassword.this, CheckOutMobile.class);
                // CLEAR_TOP closes any screens above an existing CheckOutMobile, so Back cannot
                // re-enter the reset flow.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }
}
