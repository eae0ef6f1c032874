/*
 * Shows the settings menu for one device, identified by the "key_mac" extra, and registers itself
 * with ScreenManager. On creation it also asks ApiUtils for the device's firmware version. The
 * version is read from the reply's data.devices[0].fwver and shown only if it is non-empty, and
 * the version view is hidden if the request fails. Each menu entry opens its own screen and passes
 * the same device id on. Only the function entry checks that the device is connected first.
 */
package com.pritavan.juyang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import os.sys.ScreenManager;
import os.ui.D8197FunctionActivity;
import os.ui.DxDeleteLightActivity;
import os.ui.DxModifyImageActivity;
import os.ui.DxModifyPassActivity;
import os.ui.DxRenameActivity;
import os.ui.DxRestoreActivity;

public class D8197SettingActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tvFunction;
    private TextView tvChangeImg;
    private TextView tvDelete;
    private TextView tvPassword;
    private TextView tvRename;
    private TextView tvRestore;
    String SID;
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d8197_settings);
        // SID may be null when the extra is absent. initControl uses that to decide whether the
        // password entry is shown.
        SID = (String) getIntent().getSerializableExtra("key_mac");
        ScreenManager.getScreenManager().pushActivity(this);
        // initControl must run before addListeners, because addListeners dereferences the view
        // fields it assigns.
        initControl();
        addListeners();
        // The callback thread is not shown, so the version text itself is set through
        // runOnUiThread.
        ApiUtils.getD8197Version(SID, new HttpUtils.OnHttpListener() {
            @Override public void onSuccess(String data) {
                findViewById(R.id.d8197_version).setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject = jsonObject.getJSONObject("data");
                    // A reply without data or devices, or with an empty devices array, throws
                    // JSONException. The exception is only printed and the version text stays
                    // unset.
                    JSONArray jsonArray = jsonObject.getJSONArray("devices");
                    String version = jsonArray.getJSONObject(0).getString("fwver");
                    // The text is set only for a non-empty version string.
                    if(!version.equals("")){
                        runOnUiThread(()->{
                            ((TextView)findViewById(R.id.d8197_version)).setText("Version:" + version);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("D8197SettingActivity", "onSuccess(D8197SettingActivity.java:46)" + data);
            }

            @Override public void onFailed(int errno, String msg) {
                findViewById(R.id.d8197_version).setVisibility(View.GONE);
                Log.i("D8197SettingActivity", "onFailed(D8197SettingActivity.java:52)" + msg);
            }
        });
    }

    private void initControl(){
        findViewById(R.id.title_black).setVisibility(View.GONE);
        findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
        tvFunction = (TextView) findViewById(R.id.tv_function);
        tvChangeImg = (TextView) findViewById(R.id.tv_change_image);
        tvDelete = (TextView) findViewById(R.id.tv_delete_light);

        tvPassword = (TextView) findViewById(R.id.tv_password);
        // The password entry is hidden whenever a device id was passed, so it is visible only when
        // the screen opens without "key_mac".
        if(SID != null){
            tvPassword.setVisibility(View.GONE);
        }
        tvRename = (TextView) findViewById(R.id.tv_rename);
        tvRestore = (TextView) findViewById(R.id.tv_restore);
    }
    private void addListeners(){
        tvFunction.setOnClickListener(this);
        tvChangeImg.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvPassword.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvRestore.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        Intent intent = new Intent();
        // Every target screen receives the same device id under "key_mac".
        intent.putExtra("key_mac",SID);
        switch (v.getId()) {
            case R.id.tv_function:
                // The function screen needs a connected device. An offline device gets a toast,
                // and the method returns before startActivity.
                if (!DeviceManager.isDeviceConnected(SID)) {
                    Toast.makeText(this, "Device is offline.", Toast.LENGTH_LONG).show();
                    return;
                }
                intent.setClass(this, D8197FunctionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_change_image:
                intent.setClass(this, DxModifyImageActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_password:
                intent.setClass(this, DxModifyPassActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_rename:
                intent.setClass(this,DxRenameActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_restore:
                intent.setClass(this,DxRestoreActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_delete_light:
                intent.setClass(this, DxDeleteLightActivity.class);
                startActivity(intent);
                break;
        }
    }

}
