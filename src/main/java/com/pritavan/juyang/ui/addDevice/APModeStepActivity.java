/*
 * Shows the AP-mode instruction step, with back navigation and an underlined link to the system
 * Wi-Fi settings. The next button opens WifiConfigActivity in AP config mode and closes this
 * screen. The link opens the settings and leaves this screen on the back stack, so the user comes
 * back here afterwards.
 */
package com.pritavan.juyang.ui.addDevice;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritavan.juyang.R;
import com.pritavan.juyang.main.Constant;
import com.pritavan.juyang.ui.base.BaseActivity;

public class APModeStepActivity extends BaseActivity {

    @Bind(R.id.btn_next)
    Button btnNext;
    @Bind(R.id.tv_wifi)
    TextView tvWifi;
    @Bind(R.id.tv_set_wifi)
    TextView tvSetWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_mode);
        // Binding must come after setContentView so the views exist, and before the next line,
        // which uses the bound tvSetWifi.
        ButterKnife.bind(this);
        enableReturning();
        // The underline is added to the paint flags already set (for example antialiasing).
        tvSetWifi.getPaint().setFlags(tvSetWifi.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick({R.id.btn_next, R.id.tv_set_wifi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                Intent intent = new Intent(APModeStepActivity.this, WifiConfigActivity.class);
                // The mode extra tells the next screen to use AP config rather than the SmartLink
                // default.
                intent.putExtra("key_config_mode",Constant.MODE_AP);
                startActivity(intent);
                // Closing here means going back from the config screen skips this instruction
                // step.
                finish();
                break;
            case R.id.tv_set_wifi:
                // This screen is not finished, so returning from the settings lands back here.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }
}
