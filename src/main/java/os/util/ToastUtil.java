package os.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts; BLE callbacks call these off the main thread, so those are posted to it.
 */
public class ToastUtil {

	public static void showToast(Context context, int resId) {
		// The string is resolved on the calling thread.
		showToast(context, context.getString(resId));
	}

	public static void showToast(final Context context, final String text) {
		// Only the main thread shows at once; any other thread posts to the main looper and
		// returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
