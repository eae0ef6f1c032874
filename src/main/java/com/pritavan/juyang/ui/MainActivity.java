package com.pritavan.juyang.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.pritavan.juyang.R;
import com.pritavan.juyang.ui.base.BaseActivity;
import com.pritavan.juyang.ui.controlDevice.DeviceListFragment;

/**
 * Bluetooth home: the device list (BLE lights found by scan and the account's Wi-Fi lights) and the
 * info page, switched by the two buttons at the bottom. Both fragments stay added, so the list
 * keeps its scan while the info page shows.
 */
public class MainActivity extends BaseActivity {
    /**
     * DeviceListFragment uses it as its context and reads sysApplication from it.
     */
    public static MainActivity mainActivity;

    private DeviceListFragment deviceListFragment;
    private InfoFragment infoFragment;
    private View btnDevices;
    private View btnInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the fragments are added, because DeviceListFragment reads this field.
        mainActivity = this;
        setContentView(R.layout.activity_main);
        btnDevices = findViewById(R.id.btn_tab_devices);
        btnInfo = findViewById(R.id.btn_tab_info);

        deviceListFragment = new DeviceListFragment();
        infoFragment = new InfoFragment();
        // Both fragments share one container, so the info page is hidden at start and the list
        // shows.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, deviceListFragment)
                .add(R.id.fragment_container, infoFragment)
                .hide(infoFragment)
                .commit();
        // The list is the starting tab, so its button starts disabled.
        btnDevices.setEnabled(false);

        btnDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(deviceListFragment, infoFragment);
            }
        });
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(infoFragment, deviceListFragment);
            }
        });
    }

    private void showTab(Fragment show, Fragment hide) {
        // Hide and show run in one transaction, so the two changes are applied together.
        getFragmentManager().beginTransaction().hide(hide).show(show).commit();
        // The button of the page shown is disabled.
        btnDevices.setEnabled(show != deviceListFragment);
        btnInfo.setEnabled(show != infoFragment);
    }
}
