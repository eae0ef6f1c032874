/*
 * Shows how adding a device turned out. It reads the isSuccess and Failedmsg extras, picks the
 * success or failure icon and text, and fills the name field from whatever DeviceManager returns
 * for the inherited did. The rename link opens DxRenameActivity with did under key_mac and closes
 * this screen. The action button only closes it.
 */
package com.pritavan.juyang.ui.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritavan.juyang.R;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.ui.base.UIHelper;
import com.pritavan.juyang.ui.controlDevice.BaseDeviceActivity;

import os.ui.DxRenameActivity;

public class AddDeviceResultActivity extends BaseDeviceActivity {

    @Bind(R.id.img_result)
    ImageView imgResult;
    @Bind(R.id.tv_result)
    TextView tvResult;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.tv_modify_name)
    TextView tvModifyName;
    @Bind(R.id.btn_action)
    Button btnAction;
    boolean isSuccess = false;
    String failedMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_result);
        ButterKnife.bind(this);
        // The cast unboxes the extra, so a caller must always pass isSuccess. Without it
        // getSerializableExtra returns null and the unboxing throws NullPointerException.
        isSuccess = (boolean) getIntent().getSerializableExtra("isSuccess");
        failedMsg = (String) getIntent().getSerializableExtra("Failedmsg");

        enableReturning();
        UIHelper.addUnderLine(tvModifyName);
        if (isSuccess) {
            // The selected state is set together with the image, so a selector-based background
            // for the icon follows the result too.
            imgResult.setSelected(true);
            imgResult.setImageResource(R.mipmap.success);
            // On success the device entry is reloaded through the overridden status callback
            // before the name is filled in.
            onDeviceStatusChanged();
        } else {
            imgResult.setSelected(false);
            imgResult.setImageResource(R.mipmap.failed);
            TextView tv_result = (TextView) findViewById(R.id.tv_result);
            // On success the layout's own result text stays; only failure replaces it.
            tv_result.setText("Failure");
            // A failed add has nothing to rename, so the rename link is hidden.
            findViewById(R.id.tv_modify_name).setVisibility(View.GONE);
        }
        // The device can be null, for example when the list is not yet refreshed; then the name
        // field stays as the layout set it.
        device = DeviceManager.getDevice(did);
        if (device != null) {
            etName.setText(device.getName());
        }
    }


    @OnClick({R.id.tv_modify_name, R.id.btn_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_modify_name:
                Intent intent = new Intent();
                intent.putExtra("key_mac", did);
                intent.setClass(AddDeviceResultActivity.this, DxRenameActivity.class);
                startActivity(intent);
                // The rename screen replaces this one, so going back from it skips the result
                // page.
                finish();
                break;
            case R.id.btn_action:
                finish();
                break;
        }
    }

    /**
     * Each status change reloads the device for did, so device tracks the latest entry in
     * DeviceManager.
     */
    @Override
    public void onDeviceStatusChanged() {
        super.onDeviceStatusChanged();
        device = DeviceManager.getDevice(did);
    }
}
