/*
 * Confirmation screen that removes a light when its button is pressed. With a key_mac extra, local
 * data is dropped only after the cloud unbind succeeds. Without one, the BLE light's stored entry
 * and saved settings are deleted at once. Both paths remove the device from DeviceManager and
 * close every screen registered with ScreenManager.
 */
package os.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.base.BaseActivity;

import os.sys.ScreenManager;
import os.util.GetRestoreValues;
import os.util.PreferencesUtil;

/**
 * Asks before forgetting a BLE light ("_data"): its history entry, saved password and saved
 * settings go, it leaves the list, and the settings screens close. A Wi-Fi light ("key_mac") is
 * unbound from the account first.
 */
public class DxDeleteLightActivity extends BaseActivity {
	String SID;
	private LightDevice item;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_delete_light);
		// Registering here lets popAllActivity close this screen together with the other settings
		// screens.
		ScreenManager.getScreenManager().pushActivity(this);// 管理Activity的类
		SID = (String) getIntent().getSerializableExtra("key_mac");
		item = (LightDevice) getIntent().getSerializableExtra("_data");
		findViewById(R.id.title_black).setVisibility(View.GONE);
		findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key_mac extra picks the path; when it is absent, the _data extra must hold
				// the LightDevice whose macAddress is used below.
				if (SID != null) {
					ApiUtils.unbindDevice(SID, new HttpUtils.OnHttpListener() {
						@Override
						public void onSuccess(String data) {
							// Runs only in the success callback, so a failed unbind leaves the
							// light stored and listed and shows the API error instead.
							DeviceManager.DeleteDevice(getApplicationContext(), SID);
							DeviceManager.removeDevice(SID);
							DeviceManager.refreshDeviceList();
							ScreenManager.getScreenManager().popAllActivity();
						}

						@Override
						public void onFailed(int errCode, String errInfo) {
							showApiErrorMsg(errCode, errInfo);
						}
					});
					// Returns right away because the result arrives later in the callback; this
					// keeps the Wi-Fi path from also running the BLE deletion below.
					return;
				}
				PreferencesUtil.deleteDeviceItem(DxDeleteLightActivity.this, item.macAddress);
				GetRestoreValues.deleteSaveValue(DxDeleteLightActivity.this, item.macAddress);
				DeviceManager.removeDevice(item.macAddress);
				ScreenManager.getScreenManager().popAllActivity();
			}
		});
	}
}
