package os.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.pritavan.juyang.R;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import os.sys.ScreenManager;
import os.util.PreferencesUtil;
import os.util.ToastUtil;

/**
 * Picks a light's image with the system picker. A Wi-Fi light ("key_mac") gets a copy in the app's
 * files and its path through DeviceManager.SaveDeviceImg; a BLE light ("_data") keeps the content
 * Uri in imgPhoto. The lists read both when they bind the row.
 */
public class DxModifyImageActivity extends BaseActivity {
	private static final int RQ_PICK_IMAGE = 1;
	String SID;
	private LightDevice item;
	private ImageView imgPhoto;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_modify_image);
		ScreenManager.getScreenManager().pushActivity(this);// 管理Activity的类
		// A non-null key_mac means a Wi-Fi light. Otherwise "_data" must hold the BLE light.
		SID = (String) getIntent().getSerializableExtra("key_mac");
		item = (LightDevice) getIntent().getSerializableExtra("_data");
		initControl();
	}

	private void initControl() {
		findViewById(R.id.title_black).setVisibility(View.GONE);
		findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
		imgPhoto = (ImageView) findViewById(R.id.img_photo);
		// The current image, if one was chosen before.
		if (SID != null) {
			String path = DeviceManager.GetDeviceImg(this, SID);
			// An empty path means no image has been chosen for this light yet.
			if (!path.equals(""))
				imgPhoto.setImageURI(Uri.fromFile(new File(path)));
		} else if (item.imgPhoto != null) {
			imgPhoto.setImageURI(Uri.parse(item.imgPhoto));
		}
		findViewById(R.id.btn_select_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// Any image type is accepted; the picker returns a content Uri.
				intent.setType("image/*");
				startActivityForResult(intent, RQ_PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the picker gives no result or no data, and nothing is saved then.
		if (requestCode != RQ_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Uri uri = data.getData();
		if (SID != null) {
			// The lists decode the stored value as a file path.
			File file = new File(getFilesDir(), "img_" + SID);
			try {
				// On any read or write error, no path is stored and the old image stays.
				copy(uri, file);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.showToast(this, R.string.save_fail);
				return;
			}
			DeviceManager.SaveDeviceImg(this, SID, file.getAbsolutePath());
		} else {
			item.imgPhoto = uri.toString();
			// Saved to preferences so the choice survives a restart.
			PreferencesUtil.replaceDeviceItem(this, item);
			// The list rows hold their own LightDevice objects.
			for (LightDevice device : DeviceManager.getDeviceList()) {
				if (device.IsBle() && item.macAddress.equals(device.macAddress))
					device.imgPhoto = item.imgPhoto;
			}
		}
		// Redraws the lists for both kinds of light.
		DeviceManager.notifyDeviceStatusChanged();
		ToastUtil.showToast(this, R.string.save_success);
		// Closes only this screen; the other settings screens stay open.
		ScreenManager.getScreenManager().popActivity();
	}

	private void copy(Uri uri, File file) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			// read gives -1 at the end of the stream, and the loop also stops on 0.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
