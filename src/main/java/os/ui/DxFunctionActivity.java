/*
 * Settings screen for one BLE light. It fills a mode radio and four seek bars from the cached
 * settings frame, builds a frame from them on save and writes it through BluetoothLeClass. The
 * write callback checks the light's reply. On success it stores the frame for the light's MAC and
 * as the new cached frame. initControl must run before addListeners, since the listeners use its
 * views, mBLE and item.
 */
package os.ui;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritavan.juyang.R;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.base.BaseActivity;

import os.blue.BluetoothLeClass;
import os.sys.ScreenManager;
import os.util.GetRestoreValues;
import os.util.MathNums;
import os.util.ToastUtil;

/**
 * Settings of a BLE light ("_data"): shows the settings frame the login left in
 * sysApplication.getInitFFBytes(), writes the changed frame and keeps it once the light accepts it.
 * The frame is described in GetRestoreValues.
 */
public class DxFunctionActivity extends BaseActivity {
	/**
	 * Shared BLE connection taken from sysApplication; addListeners sets this screen's data
	 * listener on it.
	 */
	private BluetoothLeClass mBLE;
	private Handler mHandler;
	private LightDevice item;
	private RadioGroup radioMode;
	private SeekBar seekHigh, seekLow, seekMotion, seekSensitivity;
	private TextView tvHigh, tvLow, tvMotion, tvSensitivity;
	/**
	 * The frame last written, kept when the light answers success.
	 */
	private byte[] sending;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_function);
		ScreenManager.getScreenManager().pushActivity(this);// 管理Activity的类
		initControl();
		addListeners();
		setValues(sysApplication.getInitFFBytes());
	}

	private void initControl() {
		mHandler = new Handler();
		findViewById(R.id.title_black).setVisibility(View.GONE);
		findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
		radioMode = (RadioGroup) findViewById(R.id.group_selected);
		seekHigh = (SeekBar) findViewById(R.id.seek_bar_high_level);
		seekLow = (SeekBar) findViewById(R.id.seek_bar_low_level);
		seekMotion = (SeekBar) findViewById(R.id.seek_bar_motion);
		seekSensitivity = (SeekBar) findViewById(R.id.seek_bar_sensitivity);
		tvHigh = (TextView) findViewById(R.id.tv_high_level);
		tvLow = (TextView) findViewById(R.id.tv_low_level);
		tvMotion = (TextView) findViewById(R.id.tv_motion_delay);
		tvSensitivity = (TextView) findViewById(R.id.tv_sensitivity);

		mBLE = sysApplication.getmBLE();
		item = (LightDevice) getIntent().getSerializableExtra("_data");
	}

	/**
	 * Seek bars start at 0: high 50 %, low 0 %, delay 1 step, sensitivity 1.
	 */
	private void setValues(byte[] values) {
		// Any mode byte other than MODE_TEST is shown as auto.
		radioMode.check(values[GetRestoreValues.MODE] == GetRestoreValues.MODE_TEST ? R.id.radio_test : R.id.radio_auto);
		// Bytes are read unsigned, and high is offset by 50, e.g. a stored 80 gives progress 30
		// and the label 80%.
		seekHigh.setProgress((values[GetRestoreValues.HIGH] & 0xFF) - 50);
		seekLow.setProgress(values[GetRestoreValues.LOW] & 0xFF);
		// Delay and sensitivity are stored from 1, e.g. a stored delay of 3 gives progress 2,
		// shown as (2 + 1) * 5 = 15s.
		seekMotion.setProgress((values[GetRestoreValues.DELAY] & 0xFF) - 1);
		seekSensitivity.setProgress((values[GetRestoreValues.SENSITIVITY] & 0xFF) - 1);
		showValues();
	}

	private void showValues() {
		tvHigh.setText(50 + seekHigh.getProgress() + "%");
		tvLow.setText(seekLow.getProgress() + "%");
		// The label shows 5 seconds per step, but the frame carries the step count, not the
		// seconds.
		tvMotion.setText((seekMotion.getProgress() + 1) * 5 + "s");
		tvSensitivity.setText(seekSensitivity.getProgress() + 1 + "");
	}

	private byte[] getBytes() {
		int mode = radioMode.getCheckedRadioButtonId() == R.id.radio_test ? GetRestoreValues.MODE_TEST
				: GetRestoreValues.MODE_AUTO;
		// Puts back the offsets setValues removed, e.g. high progress 30 is sent as 80 and delay
		// progress 2 as 3.
		byte[] bytes = GetRestoreValues.getValues(mode, 50 + seekHigh.getProgress(), seekLow.getProgress(),
				seekMotion.getProgress() + 1, seekSensitivity.getProgress() + 1);
		System.out.println(MathNums.bytesToHexString(bytes));
		return bytes;
	}

	private void addListeners() {
		SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showValues();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		seekHigh.setOnSeekBarChangeListener(seekListener);
		seekLow.setOnSeekBarChangeListener(seekListener);
		seekMotion.setOnSeekBarChangeListener(seekListener);
		seekSensitivity.setOnSeekBarChangeListener(seekListener);

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in a field because the reply arrives later in onCharacteristicWrite, which
				// saves this exact frame.
				sending = getBytes();
				int code = mBLE.writeCharacteristic(item.macAddress, mHandler, sending);
				// Codes 0 and 1 are shown as errors here; other codes show nothing, and the
				// outcome comes through onCharacteristicWrite.
				if (code == 0) {
					ToastUtil.showToast(DxFunctionActivity.this, R.string.ble_not_supported);
				} else if (code == 1) {
					ToastUtil.showToast(DxFunctionActivity.this, R.string.connect_is_fail);
				}
			}
		});

		mBLE.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener() {

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
				final byte[] mBytes = characteristic.getValue();
				System.out.println("function--onCharacteristicWrite----" + MathNums.bytesToHexString(mBytes));
				// runOnUiThread moves the toasts and saving onto the UI thread; replies whose
				// first byte is not 0xF3 are ignored without a toast.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 结果 byte[18] 00:成功,其他:失败
						if (mBytes[0] == (byte) 0xF3) {
							if (mBytes[18] == 0) {
								// Stores the frame for this MAC and as the cached frame, so the
								// next open of this screen shows the saved values.
								GetRestoreValues.setSaveValue(DxFunctionActivity.this, item.macAddress, sending);
								sysApplication.setInitFFBytes(sending);
								ToastUtil.showToast(DxFunctionActivity.this, R.string.save_success);
							} else {
								ToastUtil.showToast(DxFunctionActivity.this, R.string.save_fail);
							}
						}
					}
				});
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			}
		});
	}
}
