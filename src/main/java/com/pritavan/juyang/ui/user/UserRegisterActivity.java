/*
 * Collects an account, password and confirmation and registers them through ApiUtils.register. On
 * success it saves the credentials and finishes with RESULT_OK. A radio group picks phone or email
 * mode, but onCreate switches to email mode and hides the group, so the code and country rows
 * start hidden. getAccount builds the account string that both getAuthCode and register send, and
 * adds "+code" only in phone mode after a country is picked. After a successful code request, a
 * Timer counts the get-code button down from 60 once a second on the UI thread. cancelCountDown
 * stops the timer and restores the button, and it also runs on destroy.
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

public class UserRegisterActivity extends BaseActivity {
    private static final int REGISTER_MODE_PHONE = 0;
    private static final int REGISTER_MODE_MAIL = 1;
    /**
     * Checked in onActivityResult; OK results with any other request code are ignored there.
     */
    private static final int RQ_SELECT_COUNTRY = 633;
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
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.confirm_password_item)
    LinearLayout confirmPasswordItem;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @Bind(R.id.country_item)
    LinearLayout countryItem;
    @Bind(R.id.et_country)
    EditText etCountry;
    /**
     * Holds the last mode passed to changeRegisterMode. getAccount reads it to decide whether to
     * add the country prefix.
     */
    private int registerMode;
    private AccountPreferences accountPreferences;
    /**
     * countTask and timer are non-null only while a countdown runs. cancelCountDown nulls both, so
     * it can be called again.
     */
    private TimerTask countTask;
    private Timer timer;
    /**
     * Seconds left on the button; changed only inside the runnable posted to the UI thread.
     */
    private int second;
    /**
     * Null until a country is picked. Until then getAccount sends the bare field text.
     */
    private CountryCode countryCode;
    int actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        ButterKnife.bind(this);
        enableReturning();
        accountPreferences = new AccountPreferences(this);
        // Index 0 is phone and 1 is email, matching REGISTER_MODE_PHONE and REGISTER_MODE_MAIL, so
        // the selected position can go straight to changeRegisterMode.
        String[] items = new String[2];
        items[0] = getResources().getString(R.string.phone);
        items[1] = getResources().getString(R.string.email);
        radioGroup.setItems(items);
        radioGroup.setSelection(0);
        radioGroup.setOnItemSelectedListener(new HorizontalRadioGroup.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                changeRegisterMode(position);
            }
        });

        // Replaces the phone selection made above: the screen opens in email mode, and with the
        // group hidden below the user cannot switch.
        changeRegisterMode(REGISTER_MODE_MAIL);
        radioGroup.setVisibility(View.GONE);
    }

    @OnClick({R.id.img_back, R.id.btn_get_code, R.id.btn_register, R.id.country_item, R.id.et_country})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_get_code:
                getAuthCode();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.country_item:
            case R.id.et_country:
                startActivityForResult(SelectCountryActivity.class, RQ_SELECT_COUNTRY);
                break;
        }
    }

    private void changeRegisterMode(int registerMode) {
        this.registerMode = registerMode;
        // Any value other than the two constants is still stored, but it leaves the views
        // unchanged.
        switch (registerMode) {
            case REGISTER_MODE_PHONE:
                etAccount.setHint(R.string.hint_input_phone);
                authCodeItem.setVisibility(View.VISIBLE);
                countryItem.setVisibility(View.VISIBLE);
                iconAccount.setImageResource(R.mipmap.ic_phone);
                break;
            case REGISTER_MODE_MAIL:
                etAccount.setHint(R.string.hint_input_email);
                authCodeItem.setVisibility(View.GONE);
                countryItem.setVisibility(View.GONE);
                iconAccount.setImageResource(R.mipmap.ic_email);
                break;
        }
    }

    private void getAuthCode() {
        // No local check is made; an empty account is sent as is.
        final String account = getAccount();

        showProgressDialog();
        ApiUtils.getAuthCode(account, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                showToast(R.string.get_code_success);
                // The countdown starts only after a success, so a failed request leaves the button
                // enabled for a retry.
                startCountDown();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                showApiErrorMsg(errorCode, errorMsg);
            }
        });
    }

    private String getAccount() {
        String account = etAccount.getText().toString();
        // For example, phone mode with country code 86 and field text 12345 gives "+8612345".
        // Email mode, or phone mode with no country yet, returns the text unchanged.
        if (registerMode != REGISTER_MODE_MAIL && countryCode != null) {
            account = "+" + countryCode.code + account;
        }
        return account;
    }

    private void register() {
        final String account = getAccount();
        final String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        String code = etCode.getText().toString();
        // Only a mismatch between password and confirmation stops the request locally. The code
        // field is sent even in email mode, where its row is hidden.
        if (!password.equals(confirmPassword)) {
            showToast(R.string.confirm_password_error);
            return;
        }
        showProgressDialog();
        ApiUtils.register(account, code, password, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                // Saved so that the login screen, which reloads AccountPreferences in onStart, can
                // fill in the fields and log in with them.
                accountPreferences.setAccount(account, password);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                showApiErrorMsg(errorCode, errorMsg);
            }
        });
    }

    private void startCountDown() {
        btnGetCode.setEnabled(false);
        btnGetCode.setAlpha(0.5f);
        // The task first runs with no delay and decrements before it displays, so the button shows
        // 59 at once and reaches 0 about 59 seconds later. At 0, cancelCountDown replaces the
        // number with the get-code label.
        second = 60;
        timer = new Timer();
        countTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on its own thread, so the counter change and the view update
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        second--;
                        btnGetCode.setText("" + second);
                        // Stopping at zero also re-enables the button and returns it to full
                        // opacity.
                        if (second == 0) {
                            cancelCountDown();
                        }
                    }
                });
            }
        };
        timer.schedule(countTask, 0, 1000);
    }

    private void cancelCountDown() {
        // The null checks let this run when no countdown was ever started, as it does from
        // onDestroy.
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
        btnGetCode.setAlpha(1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it no longer posts button updates after the activity is gone.
        cancelCountDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only after an OK result.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == RQ_SELECT_COUNTRY) {
            // Stored as well as displayed, because getAccount reads countryCode when it builds the
            // account.
            countryCode = (CountryCode) data.getSerializableExtra(CountryCode.class.getName());
            etCountry.setText(countryCode.englishName + "（+" + countryCode.code + "）");
        }
    }
}
