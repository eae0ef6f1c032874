/*
 * First step of sign-up or password reset: collects an account, passes it with the action type to
 * RegisterAndResetPwdActivity and closes itself.
 */
package com.pritavan.juyang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritavan.juyang.R;
import com.pritavan.juyang.main.Constant;
import com.pritavan.juyang.ui.base.BaseActivity;

public class InputAccountActivity extends BaseActivity {
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.btn_next)
    Button btnNext;

    /**
     * Defaults to Constant.TYPE_REGISTER when the intent has no "key_action_type"; any other value
     * is treated as a reset.
     */
    int actionType; //注册或者重置密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_account);
        ButterKnife.bind(this);
        enableReturning();

        actionType = getIntent().getIntExtra("key_action_type", Constant.TYPE_REGISTER);
        if (actionType == Constant.TYPE_REGISTER) {
            setTitle(getResources().getString(R.string.register));
        } else {
            setTitle(getResources().getString(R.string.reset_password));
        }
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        String account = etAccount.getText().toString().trim();
        // Blank input, or input without "@", does nothing and shows no message. For example, "
        // a@b " is trimmed to "a@b" and accepted.
        if (TextUtils.isEmpty(account)) return;
        if (!account.contains("@")) return;

        Intent intent = new Intent(this, RegisterAndResetPwdActivity.class);
        intent.putExtra("key_action_type", actionType);
        intent.putExtra("key_account", account);
        startActivity(intent);
        // Finishing here means pressing back on the next screen skips this one.
        finish();
    }
}
