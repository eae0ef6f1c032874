/*
 * Waits for the phone to join the device's own access point. The user can open the system Wi-Fi
 * settings. While the screen is visible, a timer checks the current SSID, and once it starts with
 * HF- it passes the SSID and password it was given, plus AP mode, to DeviceConnectingActivity. The
 * timer is made in onStart and cancelled in onStop and onDestroy, so checking runs only while the
 * screen is shown.
 */
package com.pritavan.juyang.ui.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletor.mylibrary.utils.NetUtils;
import com.pritavan.juyang.R;
import com.pritavan.juyang.main.Constant;
import com.pritavan.juyang.ui.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectApActivity extends BaseActivity {

    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.btn_set)
    Button btnSet;
    /**
     * Timer and task live only from onStart to onStop and are null otherwise.
     */
    Timer timer;
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_ap);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_set:
                //跳转到wifi设置界面
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new Timer is made on each start, because a cancelled Timer cannot schedule tasks
        // again.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                String ssid = NetUtils.getSsid();
                // Trimming and upper-casing make the prefix test ignore case, for example "
                // hf-a1b2" becomes "HF-A1B2" and matches.
                ssid = ssid.trim().toUpperCase();
                if (ssid.startsWith("HF-")) {
                    // This runs on the timer's thread, not the UI thread. The screen is finished
                    // first so it drops out of the back stack behind the connecting screen.
                    finish();
                    Intent intent = new Intent(ConnectApActivity.this,DeviceConnectingActivity.class);
                    // The Wi-Fi credentials this screen received are passed on unchanged.
                    intent.putExtra("key_wifi_ssid",getIntent().getStringExtra("key_wifi_ssid"));
                    intent.putExtra("key_wifi_password",getIntent().getStringExtra("key_wifi_password"));
                    intent.putExtra("key_config_mode",Constant.MODE_AP);
                    startActivity(intent);
                }
            }
        };
        // The first check runs after 1 s, then every 2 s until the timer is cancelled.
        timer.schedule(task, 1000, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTimerTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimerTask();
    }

    /**
     * Each cancel has its own try, so a failure in one does not skip the other. onStop and then
     * onDestroy both call this, and the second call finds the fields null; the
     * NullPointerException is caught and printed.
     */
    private void cancelTimerTask() {
        try {
            task.cancel();
            task = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            timer.cancel();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
