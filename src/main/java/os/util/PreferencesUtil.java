package os.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritavan.juyang.device.LightDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved password per light and the history of found lights (MAC -> LightDevice, as JSON).
 */
public class PreferencesUtil {
	private static final String FILE_NAME = "dx_lights";
	private static final String KEY_PWD = "pwd_";
	private static final String KEY_HISTORY = "history";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setPWDWithMAC(Context context, String mac, String pwd) {
		getPreferences(context).edit().putString(KEY_PWD + mac, pwd).commit();
	}

	/**
	 * "" when no password was saved for the light.
	 */
	public static String getPWDWithMAC(Context context, String mac) {
		return getPreferences(context).getString(KEY_PWD + mac, "");
	}

	public static Map<String, LightDevice> getHistoryDevice(Context context) {
		// "" when nothing was saved yet; Gson returns null for empty input, hence the fallback
		// below.
		String json = getPreferences(context).getString(KEY_HISTORY, "");
		Map<String, LightDevice> map = new Gson().fromJson(json,
				new TypeToken<LinkedHashMap<String, LightDevice>>() {
				}.getType());
		// A LinkedHashMap keeps lights in the order they were first saved.
		return map != null ? map : new LinkedHashMap<String, LightDevice>();
	}

	/**
	 * Stores the light under its MAC; a photo chosen earlier survives a scan's item without one.
	 */
	public static void replaceDeviceItem(Context context, LightDevice item) {
		Map<String, LightDevice> map = getHistoryDevice(context);
		LightDevice old = map.get(item.macAddress);
		// The caller's item is changed in place when it takes the old photo; an item with its own
		// photo replaces the old one.
		if (old != null && item.imgPhoto == null) {
			item.imgPhoto = old.imgPhoto;
		}
		// Putting an existing MAC keeps its place in the order.
		map.put(item.macAddress, item);
		saveHistory(context, map);
	}

	/**
	 * Forgets the light: its history entry and its saved password.
	 */
	public static void deleteDeviceItem(Context context, String mac) {
		Map<String, LightDevice> map = getHistoryDevice(context);
		// An unknown MAC changes nothing but the history is still rewritten.
		map.remove(mac);
		saveHistory(context, map);
		// The password goes too, so a light found again starts without one.
		getPreferences(context).edit().remove(KEY_PWD + mac).commit();
	}

	private static void saveHistory(Context context, Map<String, LightDevice> map) {
		// commit() blocks until written, so the next getHistoryDevice reads this map.
		getPreferences(context).edit().putString(KEY_HISTORY, new Gson().toJson(map)).commit();
	}
}
