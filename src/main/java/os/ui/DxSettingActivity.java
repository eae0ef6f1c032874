/*
 * Settings menu for a light: six text rows each open their own screen, and every tap forwards the
 * "_data" device extra this menu was started with.
 */
package os.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pritavan.juyang.R;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.base.BaseActivity;

import os.sys.ScreenManager;

public class DxSettingActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvChangeImg,tvDelete,tvFunction,tvPassword,tvRename,tvRestore;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_settings);
		ScreenManager.getScreenManager().pushActivity(this);// 管理Activity的类
		initControl();
		addListeners();
		
	}

	private void initControl() {
		findViewById(R.id.title_black).setVisibility(View.GONE);
		findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
		tvFunction = (TextView) findViewById(R.id.tv_function);
		tvChangeImg = (TextView) findViewById(R.id.tv_change_image);
		tvDelete = (TextView) findViewById(R.id.tv_delete_light);
		tvPassword = (TextView) findViewById(R.id.tv_password);
		tvRename = (TextView) findViewById(R.id.tv_rename);
		tvRestore = (TextView) findViewById(R.id.tv_restore);
	}

	private void addListeners() {
		// All six rows share this activity's onClick.
		tvFunction.setOnClickListener(this);
		tvChangeImg.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvPassword.setOnClickListener(this);
		tvRename.setOnClickListener(this);
		tvRestore.setOnClickListener(this);
	}

	private void loadSources() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The device is read again from this screen's intent on every tap and forwarded only if
		// present. "key_mac" is not forwarded, so each target screen gets a null SID and uses its
		// BLE layout and paths.
		LightDevice item = (LightDevice)getIntent().getSerializableExtra("_data");
		if (item!=null)intent.putExtra("_data", item);
		// The tapped row's id picks the target class, and all six rows go through this one switch.
		switch (v.getId()) {
		case R.id.tv_function:
			intent.setClass(DxSettingActivity.this, DxFunctionActivity.class);
			break;
		case R.id.tv_change_image:
			intent.setClass(DxSettingActivity.this, DxModifyImageActivity.class);
			break;
		case R.id.tv_delete_light:
			intent.setClass(DxSettingActivity.this, DxDeleteLightActivity.class);
			break;
		case R.id.tv_password:
			intent.setClass(DxSettingActivity.this, DxModifyPassActivity.class);
			break;
		case R.id.tv_rename:
			intent.setClass(DxSettingActivity.this, DxRenameActivity.class);
			break;
		case R.id.tv_restore:
			intent.setClass(DxSettingActivity.this, DxRestoreActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
	

}
