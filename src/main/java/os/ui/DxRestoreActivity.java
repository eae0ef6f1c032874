/*
 * Resets a light from a single Restore button. When a "key_mac" extra is present, the screen uses
 * the server layout and hides the light image and the tip. A tap then sends a control command and
 * unbinds the device through the server, and the device is removed locally only after the server
 * confirms. Without the extra, a tap just closes all screens.
 */
package os.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.base.BaseActivity;

import os.sys.ScreenManager;

public class DxRestoreActivity extends BaseActivity {
	String SID;
	private ImageView imgView;
	private LightDevice item;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SID = (String) getIntent().getSerializableExtra("key_mac");
		if (SID == null)
			setContentView(R.layout.dx_restore);
		else
			setContentView(R.layout.d8197_restore);
		ScreenManager.getScreenManager().pushActivity(this);// 管理Activity的类

		item = (LightDevice)getIntent().getSerializableExtra("_data");
		
		initControl();
		loadSources();
		
	}

	private void initControl() {
		findViewById(R.id.title_black).setVisibility(View.GONE);
		findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
        if (SID != null){
            ((FrameLayout)findViewById(R.id.img_light).getParent()).setVisibility(View.GONE);
            findViewById(R.id.restore_tip_light).setVisibility(View.GONE);
        }
	}

	private void loadSources() {
		Button buttonMain = (Button)findViewById(R.id.btn_restore);
		buttonMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A server-bound light's screens close in the success callback, after the device
				// has been removed. A BLE light is reset by hand, so its screens just close.
				if (SID != null){
                    // The command is the ASCII bytes of the literal text, not a hex decode; it is
                    // sent before the unbind request and does not depend on its result.
                    DeviceManager.controlDevice(SID,"AA04CC7A".getBytes());
					ApiUtils.unbindDevice(SID, new HttpUtils.OnHttpListener() {
						
						@Override
						public void onSuccess(String data) {
							cancelProgressDialog();
							// Local cleanup runs in this order: delete the stored entry, remove
							// the device from the manager, then refresh the list before closing
							// every screen.
							DeviceManager.DeleteDevice(getApplicationContext(),SID);
                            DeviceManager.removeDevice(SID);
                            DeviceManager.refreshDeviceList();
                            ScreenManager.getScreenManager().popAllActivity();
						}
						
						@Override
						public void onFailed(int errCode, String errInfo) {
							// On failure nothing is removed and the screen stays open.
							showApiErrorMsg(errCode, errInfo);
						}
					});
                } else {
					ScreenManager.getScreenManager().popAllActivity();
				}
			}
		});
	}

	public void restore(View v) {
	}

}
