/*
 * Second step of sign-up or password reset: it shows the account and asks the server to send a
 * verification code as soon as it opens. It then sends the code and password to register or reset,
 * depending on the action type. A successful code request locks the get-code button for a
 * countdown driven by a Timer whose ticks run on the UI thread. When register or reset succeeds,
 * the account and password are stored in AccountPreferences and the screen closes.
 */
package com.pritavan.juyang.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.main.AccountPreferences;
import com.pritavan.juyang.main.Constant;
import com.pritavan.juyang.ui.base.BaseActivity;
import com.pritavan.juyang.utils.CountryCode;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterAndResetPwdActivity extends BaseActivity {
    private static final int RQ_SELECT_COUNTRY = 633;

    @Bind(R.id.tv_account)
    TextView tvAccount;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.btn_get_code)
    Button btnGetCode;
    @Bind(R.id.auth_code_item)
    LinearLayout authCodeItem;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;

    private CountryCode countryCode;
    private Timer timer;
    private TimerTask countTask;
    /**
     * Seconds left on the get-code button; startCountDown sets it to 60 and it changes only on the
     * UI thread.
     */
    private int second;

    String account;
    int actionType;
    AccountPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_and_reset_pwd);
        ButterKnife.bind(this);
        enableReturning();

        preferences = new AccountPreferences(this);
        // getAccount may add a dialling-code prefix, and every API call here uses this resulting
        // string.
        account = getAccount(this, getIntent().getStringExtra("key_account"));
        actionType = getIntent().getIntExtra("key_action_type", Constant.TYPE_REGISTER);

        if (actionType == Constant.TYPE_REGISTER) {
            setTitle(R.string.register);
            btnConfirm.setText(R.string.register);
        } else {
            setTitle(R.string.reset_password);
            btnConfirm.setText(R.string.reset_password);
        }
        tvAccount.setText(account);

        // A code is requested on opening, without a tap.
        getAuthCode();
    }

    @OnClick({R.id.btn_get_code, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                getAuthCode();
                break;
            case R.id.btn_confirm:
                if (actionType == Constant.TYPE_REGISTER) {
                    //register
                    register();
                } else {
                    //重置密码
                    resetPassword();
                }
                break;
        }
    }

    /**
     * Requires a non-null account. Input containing "@" is returned as is. Otherwise the device
     * locale's country is matched against CountryCode's list, and the first match returns "+code
     * number": if that entry's code is 49, "1701234" becomes "+49 1701234". With no match, the
     * input comes back unchanged.
     */
    private String getAccount(Context context, final String account) {
        List<CountryCode> countryCodeList = CountryCode.getCountryList();
        String locale = context.getResources().getConfiguration().locale.getCountry();

        if (!account.contains("@")) {
            for (int i = 0; i < countryCodeList.size(); i++) {
                if (countryCodeList.get(i).locale.equals(locale)) {
                    return "+" + countryCodeList.get(i).code + " " + account;
                }
            }
        }
        return account;
    }

    private void getAuthCode() {
        showProgressDialog();
        ApiUtils.getAuthCode(account, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                showToast(R.string.get_code_success);
                // The countdown starts only after the server confirms the request.
                startCountDown();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showApiErrorMsg(errCode, errMsg);
            }
        });
    }

    private void startCountDown() {
        // Halving the alpha dims the disabled button.
        btnGetCode.setEnabled(false);
        btnGetCode.setAlpha(0.5f);
        second = 60;
        timer = new Timer();
        countTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs at once and decrements before display, so the button
                        // shows 59, 58 and so on down to 0 about 59 seconds later, when
                        // cancelCountDown restores it.
                        second--;
                        btnGetCode.setText(second + "");
                        if (second == 0) {
                            cancelCountDown();
                        }
                    }
                });
            }
        };
        // No initial delay, then one tick every 1000 ms.
        timer.schedule(countTask, 0, 1000);
    }

    /**
     * The null checks let this run both when the count reaches zero and in onDestroy, even if no
     * countdown ever started. It always re-enables the button and restores its label and alpha.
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
        btnGetCode.setAlpha(1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no queued tick updates the button after the screen is destroyed.
        cancelCountDown();
    }

    private void register() {
        // Password and code are only trimmed; nothing else is checked before sending.
        final String password = etPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        ApiUtils.register(account, code, password, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                // The credentials are saved only on server success, and the same holds in
                // resetPassword.
                preferences.setAccount(account, password);
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showApiErrorMsg(errCode, errMsg);
            }
        });
    }

    private void resetPassword() {
        final String password = etPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // The same flow as register, sent to the reset-password call instead.
        ApiUtils.resetPassword(account, code, password, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                preferences.setAccount(account, password);
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showApiErrorMsg(errCode, errMsg);
            }
        });
    }
}
