/*
 * Login screen that fills in account and password from AccountPreferences and logs in by itself
 * whenever a saved password exists. login() sends the typed fields through ApiUtils.login. On
 * success it passes the result to ApiUtils.loginSuccess, saves the credentials and replaces this
 * screen with D8197ListActivity; on failure it hides the progress dialog and shows the API error.
 * onClick dispatches the bound views to login, to InputAccountActivity for register or
 * reset-password, to SelectAccountActivity, or to SelectCountryActivity for a result. A successful
 * result for any request other than country selection reloads the fields from preferences and
 * retries login.
 */
package com.pritavan.juyang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.main.AccountPreferences;
import com.pritavan.juyang.main.Constant;
import com.pritavan.juyang.ui.D8197ListActivity;
import com.pritavan.juyang.ui.SelectAccountActivity;
import com.pritavan.juyang.ui.base.BaseActivity;
import com.pritavan.juyang.utils.CountryCode;

public class UserLoginActivity extends BaseActivity {
    /**
     * Only RQ_SELECT_COUNTRY is passed to startActivityForResult in this class. An OK result with
     * any other request code takes the reload-and-login path in onActivityResult.
     */
    private static final int RQ_REGISTER = 1;
    private static final int RQ_RESET_PASSWORD = 2;
    private static final int RQ_SELECT_COUNTRY = 3;
    @Bind(R.id.to_register)
    Button toRegister;
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.btn_reset_password)
    Button btnResetPassword;
    @Bind(R.id.launcher_view)
    View launchView;
    @Bind(R.id.et_country)
    EditText etCountry;

    /**
     * Created in onCreate and read again in onStart and onActivityResult, which both run after
     * onCreate.
     */
    private AccountPreferences accountPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        ButterKnife.bind(this);
        // Hides logoimg_Layout and shows logotext_Layout. The casts below require img_back and
        // img_main to sit directly inside LinearLayouts, or a ClassCastException is thrown.
        findViewById(R.id.logoimg_Layout).setVisibility(View.GONE);
        findViewById(R.id.logotext_Layout).setVisibility(View.VISIBLE);
        ((LinearLayout) ((ImageView) findViewById(R.id.img_back)).getParent())
                .setVisibility(View.GONE);

        ((LinearLayout) ((ImageView) findViewById(R.id.img_main)).getParent())
                .setVisibility(View.VISIBLE);

        accountPreferences = new AccountPreferences(this);
        String account = accountPreferences.getUser();
        String password = accountPreferences.getPassword();
        // onStart repeats this same prefill right after onCreate, so on first launch both run.
        etAccount.setText(account);
        etPassword.setText(password);
    }

    @Override
    protected void onStart() {
        // Set before super.onStart() so the field already holds false while the superclass's
        // onStart runs.
        hasTitleBar = false;
        super.onStart();
        etAccount.setText(accountPreferences.getUser());
        etPassword.setText(accountPreferences.getPassword());
        // Any non-empty saved password starts a login on every start, including each return to
        // this screen. A null or empty password leaves the user to tap login.
        if (!TextUtils.isEmpty(accountPreferences.getPassword())) {
            login();
        }
    }

    @OnClick({R.id.btn_login, R.id.to_register, R.id.btn_reset_password, R.id.img_main, R.id.et_country})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.to_register:
                Intent registerIntent = new Intent(this, InputAccountActivity.class);
                registerIntent.putExtra("key_action_type", Constant.TYPE_REGISTER);
                startActivity(registerIntent);
                break;
            case R.id.btn_reset_password:
                Intent resetPasswordIntent = new Intent(this, InputAccountActivity.class);
                resetPasswordIntent.putExtra("key_action_type", Constant.TYPE_RESET_PASSWORD);
                startActivity(resetPasswordIntent);
                break;
            case R.id.img_main:
                // finish() follows so this screen does not stay underneath SelectAccountActivity.
                startActivity(new Intent(this, SelectAccountActivity.class));
                finish();
                break;
            case R.id.et_country:
                // The picked country comes back in onActivityResult under RQ_SELECT_COUNTRY.
                startActivityForResult(SelectCountryActivity.class, RQ_SELECT_COUNTRY);
                break;
        }
    }

    private void login() {
        // The fields are sent exactly as typed, with no trimming or empty check.
        final String account = etAccount.getText().toString();
        final String password = etPassword.getText().toString();
        showProgressDialog();
        ApiUtils.login(account, password, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                ApiUtils.loginSuccess(result);
                // Credentials are saved only after a successful response, and the next onStart
                // logs in with them.
                accountPreferences.setAccount(account, password);
                finish();
                startActivity(D8197ListActivity.class);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // On failure the screen stays open so the user can edit the fields and try again.
                cancelProgressDialog();
                showApiErrorMsg(errorCode, errorMsg);
            }
        });
    }

    /**
     * Fades launchView out and sets it GONE only when the animation ends, so it keeps its place in
     * the layout during the fade.
     */
    private void hideLauncherView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                launchView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        launchView.startAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing, and data is read only after this check, so a result
        // without data never reaches getSerializableExtra here.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == RQ_SELECT_COUNTRY) {
            CountryCode countryCode = (CountryCode) data.getSerializableExtra(CountryCode.class.getName());
            // A country with code 86 is shown as its English name followed by "（+86）" in
            // full-width parentheses.
            etCountry.setText(countryCode.englishName + "（+" + countryCode.code + "）");
            // A country pick only updates the text; it does not trigger a login.
            return;
        }

        // Any other OK result reloads the saved credentials and logs in if a password is stored,
        // the same as in onStart.
        etAccount.setText(accountPreferences.getUser());
        etPassword.setText(accountPreferences.getPassword());
        if (!TextUtils.isEmpty(accountPreferences.getPassword())) {
            login();
        }
    }
}
