package com.pritavan.juyang.ui;

import android.os.Bundle;
import android.view.View;

import com.pritavan.juyang.R;
import com.pritavan.juyang.ui.base.BaseActivity;
import com.pritavan.juyang.ui.user.UserLoginActivity;

/**
 * Start chooser: Bluetooth lights (MainActivity) or Wi-Fi lights (account login). The Wi-Fi screens
 * come back here through their home icon, which starts a new chooser, so this one closes on that
 * path; the Bluetooth list returns here with back.
 */
public class SelectAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        findViewById(R.id.btn_ble_lights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so back from the Bluetooth list returns to the
                // chooser.
                startActivity(MainActivity.class);
            }
        });
        findViewById(R.id.btn_wifi_lights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UserLoginActivity.class);
                // Finished here because the Wi-Fi screens start a fresh chooser from their home
                // icon; otherwise two choosers would stack.
                finish();
            }
        });
    }
}
