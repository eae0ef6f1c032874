/*
 * Collects the Wi-Fi name and password for a device and hands them to the next setup screen. The
 * launching intent's key_config_mode picks that screen. On Android N and later, a
 * location-permission request sets hasPermission, which decides whether the SSID comes from
 * NetUtils or is typed by the user. updateWifiStatus redraws the form from hasPermission and the
 * current SSID; it runs in onCreate, from the permission callback and on each network change
 * NetUtils reports. The activity registers as a NetUtils listener in onCreate and removes itself
 * in onDestroy.
 */
package com.pritavan.juyang.ui.addDevice;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletor.mylibrary.utils.NetUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.pritavan.juyang.R;
import com.pritavan.juyang.main.Constant;
import com.pritavan.juyang.ui.base.BaseActivity;

import java.util.List;

/**
 * WIFI 配置页面
 */
public class WifiConfigActivity extends BaseActivity implements NetUtils.OnNetStatusChangedListener {

    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_ssid)
    EditText etSsid;
    @Bind(R.id.item_ssid)
    LinearLayout itemSsid;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.img_show_pwd)
    ImageView imgShowPwd;
    @Bind(R.id.tv_working_wifi)
    TextView tvWorkingWifi;
    @Bind(R.id.tv_change_wifi)
    TextView tvChangeWifi;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Starts true, so below Android N, where no request is made, the connected network's SSID is
     * used. The permission callback sets it, and updateWifiStatus and getSSID read it.
     */
    boolean hasPermission = true;
    /**
     * Mode from the launching intent, defaulting to MODE_SMART_LINK. On confirm it selects
     * DeviceConnectingActivity for Smart Link and ConnectApActivity for any other value.
     */
    int configMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        ButterKnife.bind(this);
        enableReturning();
        NetUtils.addNetListener(this);
        configMode = getIntent().getIntExtra("key_config_mode", Constant.MODE_SMART_LINK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getGPSPermission();
        }
        tvChangeWifi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Renders with hasPermission still true; if the permission request later fails, its
        // callback redraws the form in manual-entry mode.
        updateWifiStatus();
    }

    /**
     * When permission is denied, shows the SSID input and hides the current-network line and the
     * change link. When it is granted, hides the input and shows the connected SSID, or a
     * disconnected notice when NetUtils returns a null or empty SSID.
     */
    private void updateWifiStatus() {
        if (!hasPermission) {
            itemSsid.setVisibility(View.VISIBLE);
            tvWorkingWifi.setVisibility(View.GONE);
            tvChangeWifi.setVisibility(View.GONE);
            tvTitle.setText("Please enter Wi-Fi ssid and password");
        } else {
            itemSsid.setVisibility(View.GONE);
            tvWorkingWifi.setVisibility(View.VISIBLE);
            tvChangeWifi.setVisibility(View.VISIBLE);
            tvTitle.setText("Please enter Wi-Fi password");
            if (TextUtils.isEmpty(NetUtils.getSsid())) {
                tvWorkingWifi.setText("Wi-Fi disconnected");
            } else {
                tvWorkingWifi.setText("Working Wi-Fi : " + NetUtils.getSsid());
            }
        }
    }

    private void getGPSPermission() {
        // The callback receives request code 100; either outcome updates hasPermission and redraws
        // the form.
        AndPermission.with(this).requestCode(100).permission(Permission.LOCATION).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                hasPermission = true;
                updateWifiStatus();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                hasPermission = false;
                updateWifiStatus();
            }
        }).start();
    }

    @OnClick({R.id.btn_cancel, R.id.img_show_pwd, R.id.tv_change_wifi, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.img_show_pwd:
                // The icon's selected state doubles as the show/hide flag: it is flipped first,
                // then the input type is set from the new state.
                imgShowPwd.setSelected(!imgShowPwd.isSelected());
                if (imgShowPwd.isSelected()) {//show password
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.tv_change_wifi:
                //打开系统wifi设置页面
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.btn_confirm:
                // Both branches pass the same three extras and differ only in the target screen;
                // the password is sent exactly as typed and may be empty.
                if (configMode == Constant.MODE_SMART_LINK) {
                    Intent intent = new Intent(WifiConfigActivity.this, DeviceConnectingActivity.class);
                    intent.putExtra("key_wifi_ssid", getSSID());
                    intent.putExtra("key_wifi_password", etPassword.getText().toString());
                    intent.putExtra("key_config_mode", configMode);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(WifiConfigActivity.this, ConnectApActivity.class);
                    intent.putExtra("key_wifi_ssid", getSSID());
                    intent.putExtra("key_wifi_password", etPassword.getText().toString());
                    intent.putExtra("key_config_mode", configMode);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtils.removeNetListener(this);
    }

    @Override
    public void onNetStatusChanged(boolean wifi, boolean connected) {
        updateWifiStatus();
    }

    private String getSSID() {
        if (!hasPermission) {
            return etSsid.getText().toString();
        } else {
            return NetUtils.getSsid();
        }
    }
}
