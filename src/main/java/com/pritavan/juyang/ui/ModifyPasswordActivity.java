/*
 * Checks three password fields locally, then sends the stored user name with the old and new
 * passwords to the cloud. On success it saves the new password in AccountPreferences and closes.
 * The steps run in order: all fields filled, new equals confirmation, progress dialog, request.
 * The success callback dismisses the dialog before finishing.
 */
package com.pritavan.juyang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.main.AccountPreferences;
import com.pritavan.juyang.ui.base.BaseActivity;

/**
 * Changes the logged-in account's password with the old one; the cloud checks the old password,
 * and on success the new one is stored with the account.
 */
public class ModifyPasswordActivity extends BaseActivity {
    private EditText etOldPassword;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private AccountPreferences accountPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        enableReturning();
        accountPreferences = new AccountPreferences(this);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    private void modifyPassword() {
        // The user name is taken from the stored account rather than entered on this screen.
        final String user = accountPreferences.getUser();
        final String oldPassword = etOldPassword.getText().toString();
        final String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        // All three fields must be filled, so an empty old password is rejected before any request
        // is made.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            showToast(R.string.password_not_empty);
            return;
        }
        // The match is exact and case-sensitive, e.g. "abc" and "ABC" are rejected as different.
        if (!password.equals(confirmPassword)) {
            showToast(R.string.confirm_password_error);
            return;
        }

        showProgressDialog();
        ApiUtils.modifyPassword(user, oldPassword, password, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                // Saves the new password under the same user so the stored account keeps matching
                // the cloud; without this the saved password would be the old one.
                accountPreferences.setAccount(user, password);
                showToast(R.string.save_success);
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // On failure the screen stays open with the entered values, so the user can try
                // again.
                showApiErrorMsg(errCode, errMsg);
            }
        });
    }
}
