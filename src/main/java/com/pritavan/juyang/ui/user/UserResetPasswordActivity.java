/*
 * Resets an account password from a screen that supports phone and email modes. onCreate fills a
 * two-item radio group, then forces mail mode and hides the group. Requesting a code starts a
 * 60-second countdown on the code button once the server replies. Resetting sends the account,
 * code and password, then stores the account in AccountPreferences and finishes with RESULT_OK. A
 * country picked in SelectCountryActivity sets countryCode, which getAccount prefixes to the
 * account in phone mode.
 */
package com.pritavan.juyang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletor.mylibrary.ui.HorizontalRadioGroup;
import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.main.AccountPreferences;
import com.pritavan.juyang.ui.base.BaseActivity;
import com.pritavan.juyang.utils.CountryCode;

import java.util.Timer;
import java.util.TimerTask;

public class UserResetPasswordActivity extends BaseActivity {

    /**
     * Request code for the country picker. onActivityResult matches on it.
     */
    private static final int RQ_SELECT_COUNTRY = 0x279;
    /**
     * The mode values equal the radio item indexes: phone is item 0 and email is item 1 of
     * registerTypes. This is why the selected index can be passed straight to changeRegisterMode.
     */
    private static final int REGISTER_MODE_PHONE = 0;
    private static final int REGISTER_MODE_MAIL = 1;

    @Bind(R.id.radio_group)
    HorizontalRadioGroup radioGroup;
    @Bind(R.id.icon_account)
    ImageView iconAccount;
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.btn_get_code)
    Button btnGetCode;
    @Bind(R.id.auth_code_item)
    LinearLayout authCodeItem;
    @Bind(R.id.password_item)
    LinearLayout passwordItem;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.confirm_password_item)
    LinearLayout confirmPasswordItem;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @Bind(R.id.btn_reset_password)
    Button btnResetPassword;
    @Bind(R.id.country_item)
    LinearLayout countryItem;
    @Bind(R.id.et_country)
    EditText etCountry;

    private int registerMode;
    private AccountPreferences accountPreferences;
    private Timer timer;
    private TimerTask countTask;
    /**
     * Seconds left in the code countdown. It is only changed inside runOnUiThread, so the timer
     * thread never writes it directly.
     */
    private int second;
    private CountryCode countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reset_password);
        ButterKnife.bind(this);
        enableReturning();

        accountPreferences = new AccountPreferences(this);

        String[] registerTypes = new String[]{getResources().getString(R.string.phone), getResources().getString(R.string.email)};
        radioGroup.setItems(registerTypes);
        radioGroup.setSelection(0);
        radioGroup.setOnItemSelectedListener(new HorizontalRadioGroup.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                changeRegisterMode(index);
            }
        });
        // Mail mode is applied regardless of the radio selection, and the group is hidden next. As
        // a result, the phone-only rows stay hidden unless the mode is changed elsewhere.
        changeRegisterMode(REGISTER_MODE_MAIL);

        radioGroup.setVisibility(View.GONE);
    }

    /**
     * Phone mode shows the country, code, password and confirmation rows. Mail mode hides all
     * four, leaving only the account field. Each mode also swaps the account hint and icon.
     */
    private void changeRegisterMode(int mode) {
        registerMode = mode;
        switch (mode) {
            case REGISTER_MODE_PHONE:
                etAccount.setHint(R.string.hint_input_phone);
                countryItem.setVisibility(View.VISIBLE);
                authCodeItem.setVisibility(View.VISIBLE);
                passwordItem.setVisibility(View.VISIBLE);
                confirmPasswordItem.setVisibility(View.VISIBLE);
                iconAccount.setImageResource(R.mipmap.ic_phone);
                break;
            case REGISTER_MODE_MAIL:
                etAccount.setHint(R.string.hint_input_email);
                countryItem.setVisibility(View.GONE);
                authCodeItem.setVisibility(View.GONE);
                passwordItem.setVisibility(View.GONE);
                confirmPasswordItem.setVisibility(View.GONE);
                iconAccount.setImageResource(R.mipmap.ic_email);
                break;
        }
    }

    /**
     * The country row and the country field both open the picker, so tapping either one works.
     */
    @OnClick({R.id.btn_get_code, R.id.btn_reset_password, R.id.country_item, R.id.et_country})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                getAuthCode();
                break;
            case R.id.btn_reset_password:
                resetPassword();
                break;
            case R.id.country_item:
            case R.id.et_country:
                startActivityForResult(SelectCountryActivity.class, RQ_SELECT_COUNTRY);
                break;
        }
    }

    /**
     * With phone mode, code 86 and input 13800000000, this returns +8613800000000. In mail mode,
     * or before a country is picked, the raw text is returned unchanged.
     */
    private String getAccount() {
        String account = etAccount.getText().toString();
        if (registerMode != REGISTER_MODE_MAIL && countryCode != null) {
            account = "+" + countryCode.code + account;
        }
        return account;
    }

    private void getAuthCode() {
        final String account = getAccount();
        showProgressDialog();

        // The countdown starts only after a successful reply. A failure only reports the error, so
        // the button stays enabled.
        ApiUtils.getAuthCode(account, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                showToast(R.string.get_code_success);
                startCountDown();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showApiErrorMsg(errCode, errMsg);
            }
        });
    }

    private void resetPassword() {
        final String account = getAccount();
        final String code = etCode.getText().toString();
        final String password = etPassword.getText().toString();
        final String confirmPassword = etConfirmPassword.getText().toString();

        // The confirmation is compared only in phone mode, since mail mode hides both password
        // rows.
        if (registerMode == REGISTER_MODE_PHONE && !password.equals(confirmPassword)) {
            showToast(R.string.confirm_password_error);
            return;
        }

        showProgressDialog();

        ApiUtils.resetPassword(account, code, password, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                // An account containing "@" is stored with an empty password and shows the
                // email-specific toast. Any other account is stored with the new password. Both
                // paths then return RESULT_OK and close the screen.
                if (account.contains("@")) {
                    accountPreferences.setAccount(account, "");
                    showToast(R.string.reset_email_password_success);
                } else {
                    accountPreferences.setAccount(account, password);
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showApiErrorMsg(errCode, errMsg);
            }
        });
    }

    /**
     * The button is disabled and half transparent while counting. The task runs immediately and
     * then every 1000 ms: the first tick shows 59, and the sixtieth tick reaches 0 and calls
     * cancelCountDown.
     */
    private void startCountDown() {
        btnGetCode.setEnabled(false);
        btnGetCode.setAlpha(0.5f);
        second = 60;
        timer = new Timer();
        countTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on a background thread, so the counter and the button text
                // are updated on the UI thread.
                UserResetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        second--;
                        btnGetCode.setText(second + "");
                        if (second == 0) {
                            cancelCountDown();
                        }
                    }
                });
            }
        };
        timer.schedule(countTask, 0, 1000);
    }

    /**
     * The null checks let this run when no countdown was started, for example from onDestroy.
     * Nulling the fields makes a second call skip the cancels, while the button is still restored
     * every time.
     */
    private void cancelCountDown() {
        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        btnGetCode.setText(R.string.get_auth_code);
        btnGetCode.setEnabled(true);
        btnGetCode.setAlpha(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep posting ticks after the activity is gone.
        cancelCountDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without this extra, so data is only read after RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RQ_SELECT_COUNTRY:
                // The CountryCode is read from the extra keyed by its class name. It is shown as
                // englishName followed by the code in full-width parentheses.
                countryCode = (CountryCode) data.getSerializableExtra(CountryCode.class.getName());
                etCountry.setText(countryCode.englishName + "（+" + countryCode.code + "）");
                break;
        }
    }

}
