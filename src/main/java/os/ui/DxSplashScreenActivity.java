/*
 * Shows a splash layout and, on API 18 and later, checks that the device has a Bluetooth adapter.
 * If it does, DxMainActivity opens after two seconds and this screen finishes; a failed check
 * shows a toast and finishes this screen instead.
 */
package os.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.pritavan.juyang.R;
import com.pritavan.juyang.ui.base.BaseActivity;

public class DxSplashScreenActivity extends BaseActivity {
	

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);					
		setContentView(R.layout.dx_splash);
		try {
            // Below API 18 no check is made, and the splash always continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                // 检查设备上是否支持蓝牙
                if (bluetoothAdapter == null) {
                    Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
		
		// The delay thread starts only when the Bluetooth check passed.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// startActivity and finish are posted to the UI thread because the delay runs on a
				// background thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
							intent.setClass(DxSplashScreenActivity.this,
									DxMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		}.start();
		
	}
	
	
}
