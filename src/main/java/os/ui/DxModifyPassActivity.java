/*
 * Lets the user set a new password of 4 to 6 characters on the BLE light passed in as the "_data"
 * extra, and stores it only after the light confirms. Opening the screen writes the phone's date
 * and time to the light. A Save tap checks both fields and writes the 0xFB frame from getBytes
 * through the BLE object taken from sysApplication. The light's reply in onCharacteristicWrite
 * decides whether the password is saved against the light's MAC. Without "_data", nothing is
 * written and Save does nothing.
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
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.base.BaseActivity;

import os.blue.BluetoothLeClass;
import os.sys.ScreenManager;
import os.util.MathNums;
import os.util.PreferencesUtil;
import os.util.ToastUtil;

public class DxModifyPassActivity extends BaseActivity {
	/**
	 * Holds the "key_mac" extra; here only whether it is null matters, and that picks the layout.
	 */
	String SID;
	private BluetoothLeClass mBLE;
	private Handler mHandler;
	private Button btnSave;
	private EditText editNewPass, editVerifyPass;
	String verify, pass;
	private LightDevice item;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SID = (String) getIntent().getSerializableExtra("key_mac");
		if (SID == null)
			setContentView(R.layout.dx_modify_pass);
		else
			setContentView(R.layout.d8197_modify_pass);
		ScreenManager.getScreenManager().pushActivity(this);// 管理Activity的类
		initControl();
		addListeners();
		loadSources();
	}

	private void initControl() {
		mHandler = new Handler();
		findViewById(R.id.title_black).setVisibility(View.GONE);
		findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
		editNewPass = (EditText) findViewById(R.id.edit_add_pass);
		editVerifyPass = (EditText) findViewById(R.id.edit_verify);					
		btnSave = (Button) findViewById(R.id.btn_save);

		mBLE=sysApplication.getmBLE();
		item=(LightDevice)getIntent().getSerializableExtra("_data");
		
	}
	private void loadSources() {				
		syncTime();			
	}
	/**
	 * 同步本地时间到灯泡
	 */
	private void syncTime() {
		// Runs when the screen opens, so the light gets the phone's clock before any password
		// frame; it is skipped when no device was passed in.
		if(item!=null)
		mBLE.writeCharacteristic(item.macAddress, mHandler,
				MathNums.getDateTimeByte());
				
	}
	/**
	 * Builds the 0xFB frame from the confirm field: byte 0 is the command, byte 1 the character
	 * count, the converted password starts at index 2, and byte 19 is a checksum. onClick has
	 * already limited the text to 4 to 6 characters, so for "123456" byte 1 is 6 and the unused
	 * bytes before 19 stay zero.
	 */
	private byte[] getBytes() {
		String pass = editVerifyPass.getText().toString();
		byte[] bytesNew = MathNums.hexStringToByte(MathNums.str2HexStr(pass));
		byte[] bytes = new byte[20];
		bytes[0] = (byte) 0xFB;
		bytes[1] = (byte) pass.length();
		int index = 2;
		for (byte byt : bytesNew) {
			bytes[index] = byt;
			index++;
		}
		// The checksum is computed while byte 19 is still zero.
		bytes[19] = MathNums.getSum(bytes);
		System.out.println(MathNums.bytesToHexString(bytes));
		return bytes;
	}

	private void addListeners() {
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(item!=null){
				verify = editVerifyPass.getText().toString();
				pass = editNewPass.getText().toString();
				
				
				// Both fields must be 4 to 6 characters long and must match; each failed check
				// shows its own toast and sends nothing.
				if (verify.length() >= 4 && verify.length() <= 6) {
					if (pass.length() >= 4 && pass.length() <= 6) {
						if (verify.equals(pass)) {
													
							// Code 0 shows the not-supported toast and code 1 the
							// connection-failed toast; any other code shows nothing here, and the
							// outcome arrives later through onCharacteristicWrite.
							int code = mBLE.writeCharacteristic(item.macAddress,mHandler, getBytes());
							if (code == 0) {
								ToastUtil.showToast(DxModifyPassActivity.this,
										R.string.ble_not_supported);
							} else if (code == 1) {
								ToastUtil.showToast(DxModifyPassActivity.this,
										R.string.connect_is_fail);
							}
					
								} else {
							ToastUtil.showToast(DxModifyPassActivity.this,
									R.string.ble_pwd_not_right);
						}
					} else {
						ToastUtil.showToast(DxModifyPassActivity.this,
								R.string.ble_pwd_not_enough);
					}
				} else {
					ToastUtil.showToast(DxModifyPassActivity.this,
							R.string.ble_pwd_not_enough);
				}
			}
			}
		});
		if(item!=null)
		mBLE.setOnDisconnectListener(new BluetoothLeClass.OnDisconnectListener() {
			@Override
			public void onDisconnect(BluetoothGatt gatt) {				
				ToastUtil.showToast(DxModifyPassActivity.this, R.string.connect_is_fail);
				// Losing the link closes only this screen.
				ScreenManager.getScreenManager().popActivity();
			}
		});
		if(item!=null)
		mBLE.setOnConnectListener(new BluetoothLeClass.OnConnectListener() {
			@Override
			public void onConnect(BluetoothGatt gatt) {
			}
		});
		if(item!=null)
		mBLE.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener() {

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt,
					final BluetoothGattCharacteristic characteristic) {
				// getValue is read only on API 18 and up, so on older systems the reply is
				// ignored.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					final byte[] mBytes = characteristic.getValue();
						System.out.println("================="
					            + "gatt--------------------"
					            + MathNums.bytesToHexString(mBytes));
					DxModifyPassActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {						
							//序号 1byte fb 
							//结果 byte[18] 00:成功,其他:失败
							if(mBytes[0] ==(byte)0xFB){
								// Byte 18 is the result. Zero saves the verify text as this MAC's
								// password and closes every screen; any other value leaves the
								// screen open with a failure toast.
								if(mBytes[18]==0){
									//修改密码成功，保存这个密码到mac
									PreferencesUtil.setPWDWithMAC(context, item.macAddress, verify);
									
									ToastUtil.showToast(DxModifyPassActivity.this, R.string.save_success);
									ScreenManager.getScreenManager().popAllActivity();
								}
								else {
									ToastUtil.showToast(DxModifyPassActivity.this, R.string.save_fail);
								}
							}
						}
					});
					}
				
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				System.out.println("================="
			            + "gatt--------------------"
			            + status);
			}

		});
		
	}
}
