package os.util;

import android.content.Context;
import android.util.Base64;

import com.pritavan.juyang.device.DeviceManager;

/**
 * The BLE light's settings frame, 20 bytes (written by DxFunctionActivity):
 * [0]      0xF3
 * [1]      mode: 0 test, 1 auto
 * [2]      high level, percent (50..100)
 * [3]      low level, percent (0..50)
 * [4]      motion delay in 5 s steps (1..36 = 5 s..3 min)
 * [5]      sensitivity (1 low..5 high)
 * [6..14]  0 (reserved)
 * [15]     0x00 (0xFF in a login reply means the light was factory reset)
 * [16..18] 0
 * [19]     checksum, MathNums.getSum
 * The light answers with a notification: [0] 0xF3, [18] 0 ok, anything else failed.
 * The copy per MAC is kept Base64 in the "base64" preferences under "DeviceData_" + MAC, where
 * DeviceManager.GetDeviceData reads it.
 */
public class GetRestoreValues {
	public static final int MODE = 1;
	public static final int HIGH = 2;
	public static final int LOW = 3;
	public static final int DELAY = 4;
	public static final int SENSITIVITY = 5;
	public static final int MODE_TEST = 0;
	public static final int MODE_AUTO = 1;

	private static final String KEY_DATA = "DeviceData_";

	/**
	 * Factory settings: auto, 100 %, 20 %, 30 s, sensitivity 3. Every light type shares them.
	 */
	public static byte[] getRestoreValues(int type) {
		// Delay 6 is 6 × 5 s = 30 s. The frame sums to 243+1+100+20+6+3 = 373, so byte 19 is 373 -
		// 256 = 117 (0x75).
		return getValues(MODE_AUTO, 100, 20, 6, 3);
	}

	/**
	 * Each argument is cast to a byte, so only its low 8 bits reach the frame; the ranges above
	 * are not checked here.
	 */
	public static byte[] getValues(int mode, int high, int low, int delay, int sensitivity) {
		byte[] bytes = new byte[20];
		bytes[0] = (byte) 0xF3;
		bytes[MODE] = (byte) mode;
		bytes[HIGH] = (byte) high;
		bytes[LOW] = (byte) low;
		bytes[DELAY] = (byte) delay;
		bytes[SENSITIVITY] = (byte) sensitivity;
		// Must stay last, since the checksum covers bytes 0..18. Bytes 6..18 stay zero from the
		// new array.
		bytes[19] = MathNums.getSum(bytes);
		return bytes;
	}

	/**
	 * The settings last saved for the light, or null.
	 */
	public static byte[] getSaveValue(Context context, String mac) {
		return DeviceManager.GetDeviceData(context, mac);
	}

	public static void setSaveValue(Context context, String mac, byte[] bytes) {
		// commit() writes before returning, so GetDeviceData right after sees the new frame.
		// NO_WRAP keeps the value on one line.
		context.getSharedPreferences("base64", Context.MODE_PRIVATE).edit()
				.putString(KEY_DATA + mac, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit();
	}

	public static void deleteSaveValue(Context context, String mac) {
		context.getSharedPreferences("base64", Context.MODE_PRIVATE).edit().remove(KEY_DATA + mac).commit();
	}
}
