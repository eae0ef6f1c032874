/*
 * First step of the Smart Link setup, offering two buttons: one switches to the AP-mode flow, and
 * the other moves on to Wi-Fi entry with the Smart Link mode in the intent. Both paths finish this
 * screen, so Back from the next screen does not return here.
 */
package com.pritavan.juyang.ui.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritavan.juyang.R;
import com.pritavan.juyang.main.Constant;
import com.pritavan.juyang.ui.base.BaseActivity;

public class SmartLinkStepActivity extends BaseActivity {

    @Bind(R.id.btn_ap_mode)
    Button btnApMode;
    @Bind(R.id.btn_next)
    Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_link);
        enableReturning();
        // Runs after setContentView, like enableReturning, because both look their views up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_ap_mode, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ap_mode:
                startActivity(APModeStepActivity.class);
                finish();
                break;
            case R.id.btn_next:
                Intent it = new Intent(this, WifiConfigActivity.class);
                // WifiConfigActivity reads this key to choose the screen it opens on confirm.
                it.putExtra("key_config_mode", Constant.MODE_SMART_LINK);
                startActivity(it);
                finish();
                break;
        }
    }
}
