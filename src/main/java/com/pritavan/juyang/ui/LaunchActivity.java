/*
 * Acts as the splash screen. It locks portrait orientation, hides the status bar, initialises the
 * device, API and network helpers after 300 ms and starts the permission checks after 1000 ms.
 * checktoBle requests the first missing permission in a fixed order: fine location, coarse
 * location, external storage, camera. onRequestPermissionsResult runs the check again after each
 * grant. Once all four are granted, the main screen opens and this one finishes.
 */
package com.pritavan.juyang.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norletor.mylibrary.utils.NetUtils;
import com.norletor.mylibrary.utils.StatusBarUtil;
import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.PermissionUtils;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.ui.base.BaseActivity;

import os.ui.DxMainActivity;

public class LaunchActivity extends BaseActivity
{

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_launcher);
        StatusBarUtil.hideStatusBar(this);
        // Both delays are posted on the same decor view, so the 300 ms initialisation runs before
        // the 1000 ms permission check.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceManager.init(getApplicationContext());
                ApiUtils.init();
                NetUtils.init(getApplicationContext());
            }
        },300);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override public void run() {
                checktoBle();
            }
        }, 1000);
    }


    void checktoBle(){
        if(!PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)){
            PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            // Each missing permission is requested once; the check goes on in
            // onRequestPermissionsResult when the user has granted it.
            return;
        }
        if(!PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
            PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            return;
        }

        if(!PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        if(!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)){
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA);
            return;
        }

        // Reached only when all four permissions are held. finish keeps the splash screen out of
        // the back stack.
        Intent intent = new Intent(this, DxMainActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. If the user denies a permission, nothing further runs
        // and the splash screen stays open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checktoBle();
        }
    }
}
