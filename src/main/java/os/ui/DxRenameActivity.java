/*
 * Renames a light from one edit box, either over BLE or through the server. Without a "key_mac"
 * extra, the name goes to the light as the 0xFC frame from getBytes. The light's reply in
 * onCharacteristicWrite then decides whether the stored device entry is updated. With the extra,
 * the name goes to the server through ApiUtils.changeDeviceInfo and the device list is refreshed.
 * BLE listeners are registered only when a "_data" device is present, and opening the screen first
 * writes the phone's date and time to that light.
 */
package os.ui;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.D8197ListActivity;
import com.pritavan.juyang.ui.base.BaseActivity;

import os.blue.BluetoothLeClass;
import os.sys.ScreenManager;
import os.util.MathNums;
import os.util.PreferencesUtil;
import os.util.ToastUtil;

public class DxRenameActivity extends BaseActivity {
	/**
	 * The "key_mac" extra: null selects the BLE layout and the BLE save path, and non-null selects
	 * the server layout and the changeDeviceInfo path.
	 */
	String SID;
	private BluetoothLeClass mBLE;
	private Handler mHandler;
	private LightDevice mItem;
	private Button btnSave;
	private EditText editName;
	/**
	 * Points to this screen for use inside the HTTP callback; it is set at the end of onCreate,
	 * before any Save tap can reach it.
	 */
	DxRenameActivity dxRenameActivity;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SID = (String) getIntent().getSerializableExtra("key_mac");
		if (SID == null)
			setContentView(R.layout.dx_rename_light);
		else
			setContentView(R.layout.d8197_rename_light);
		ScreenManager.getScreenManager().pushActivity(this);// 管理Activity的类
		initControl();
		addListener();
		loadSources();
		dxRenameActivity = this;
	}

	private void initControl() {
		mHandler = new Handler();
		btnSave = (Button) findViewById(R.id.btn_save);
		editName = (EditText) findViewById(R.id.edit_name);

		findViewById(R.id.title_black).setVisibility(View.GONE);
		findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
		mBLE = sysApplication.getmBLE();
		mItem = (LightDevice) getIntent().getSerializableExtra("_data");
	}

	

	private void addListener() {
		
		// The connect and service-discovery listeners only log; the disconnect listener shows a
		// toast and closes this screen.
		if (mItem != null)
			mBLE.setOnConnectListener(new BluetoothLeClass.OnConnectListener() {

				@Override
				public void onConnect(BluetoothGatt gatt) {
					System.out.println("-------------onConnect--------------");
				}
			});
		if (mItem != null)
			mBLE.setOnDisconnectListener(new BluetoothLeClass.OnDisconnectListener() {

				@Override
				public void onDisconnect(BluetoothGatt gatt) {
					ToastUtil.showToast(DxRenameActivity.this,
							R.string.connect_is_fail);
					ScreenManager.getScreenManager().popActivity();
				}
			});
		if (mItem != null)
			mBLE.setOnServiceDiscoverListener(new BluetoothLeClass.OnServiceDiscoverListener() {
				@Override
				public void onServiceDiscover(BluetoothGatt gatt) {
					System.out.println("-------------onServiceDiscover--------------");
				}
			});

		if (mItem != null)
			mBLE.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener() {

				@Override
				public void onCharacteristicWrite(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic) {
					// Both the logging and the reply handling need getValue, so below API 18 the
					// reply is not handled.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						System.out.println(characteristic.getUuid().toString()+"==rename--onCharacteristicWrite----"+MathNums.bytesToHexString(characteristic.getValue()));
					}
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
						final byte[] mBytes = characteristic.getValue();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {							
								// Only a 0xFC reply whose result byte at index 18 is zero counts
								// as success; the stored name gets the same "BLE_" prefix that
								// getBytes sends.
								if(mBytes[0]== (byte)0xFC){
									if(mBytes[18]==0){
										ToastUtil.showToast(DxRenameActivity.this, R.string.save_success);
										//修改名字成功，更新保存的设备名称
										mItem.lightName ="BLE_"+ editName.getText().toString();
										PreferencesUtil.replaceDeviceItem(DxRenameActivity.this, mItem);
										ScreenManager.getScreenManager().popAllActivity();
									}
									else{
										ToastUtil.showToast(DxRenameActivity.this, R.string.save_fail);
									}
								}
							}
						});
						
					}
				}

				@Override
				public void onCharacteristicRead(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic, int status) {
					System.out.println("===============RenameActivity---------onCharacteristicRead----");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						System.out.println(characteristic.getUuid().toString()+"==rename--onCharacteristicRead----"+MathNums.bytesToHexString(characteristic.getValue()));
					}
				}

			});
		btnSave.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				String sName = editName.getText().toString();
				// A name made only of spaces is refused; otherwise the untrimmed text is what gets
				// sent.
				if(sName.trim().equals("")){
					ToastUtil.showToast(DxRenameActivity.this, R.string.ble_name_not_null);
				}else{
					if(SID == null){
						int code = mBLE.writeCharacteristic(mItem.macAddress,
								mHandler, getBytes());
						// Code 0 (not supported) closes every screen, while code 1 only shows a
						// toast; success is reported later by the BLE reply.
						if (code == 0) {
							ToastUtil.showToast(DxRenameActivity.this,
									R.string.ble_not_supported);
							ScreenManager.getScreenManager().popAllActivity();
						} else if (code == 1) {
							ToastUtil.showToast(DxRenameActivity.this,
									R.string.connect_is_fail);
						}
					}else{
						ApiUtils.changeDeviceInfo(SID,sName,"" , new HttpUtils.OnHttpListener() {
							
							@Override
							public void onSuccess(String data) {
								// cancelProgressDialog runs on the callback's thread; closing the
								// screen and refreshing the list are posted to the UI thread.
								cancelProgressDialog();
								dxRenameActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ScreenManager.getScreenManager().popActivity();

										DeviceManager.notifyDeviceStatusChanged();
										// The list screen is refreshed directly only when its
										// static instance is set.
										if (D8197ListActivity.instance!=null){D8197ListActivity.instance.updateUI();}
									}
								});
							}
							
							@Override
							public void onFailed(int errCode, String errInfo) {
								// On failure the screen stays open and showApiErrorMsg reports the
								// error.
								showApiErrorMsg(errCode, errInfo);
							}
						});
					}
				}
			}
		});

	}

	private void loadSources() {
		syncTime();
		
	}
	/**
	 * 同步本地时间到灯泡
	 */
	private void syncTime() {
		// Sent when the screen opens so the light has the current time; nothing is written when
		// there is no device.
		if(mItem!=null)
		mBLE.writeCharacteristic(mItem.macAddress, mHandler,
				MathNums.getDateTimeByte());
				
	}
	/**
	 * Frame layout: byte 0 is the 0xFC command, followed from byte 1 by the bytes of "BLE_" plus
	 * the name, with byte 19 as the checksum. There is no length byte. The prefix takes 4 bytes,
	 * so only the first 14 bytes of the name are sent.
	 */
	private byte[] getBytes() {
		String name = editName.getText().toString();
		
		byte[] bytesNew = MathNums.hexStringToByte(MathNums.str2HexStr("BLE_"+name));
		byte[] bytes = new byte[20];
		bytes[0] = (byte) 0xFC;
		int index = 1;
		for (byte byt : bytesNew) {
			// Stops before index 19 so the name can never overwrite the checksum slot.
			if (index == 19)
				break;
			bytes[index] = byt;
			index++;
		}
		// The checksum is computed while byte 19 is still zero.
		bytes[19] = MathNums.getSum(bytes);
		System.out.println(MathNums.bytesToHexString(bytes));
		return bytes;
	}
}
