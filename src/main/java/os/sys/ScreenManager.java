package os.sys;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the pushed screens so the settings screens can be closed together.
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		// A screen stays referenced here until it is popped, even after it finishes.
		activityStack.push(activity);
	}

	/**
	 * Finishes and drops the newest screen; screens already closed by back are dropped on the way.
	 */
	public void popActivity() {
		// Skips screens that are already finishing, so one call always closes one live screen if
		// any remain.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
				return;
			}
		}
	}

	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			// Empties the stack newest first and finishes every screen in it.
			activityStack.pop().finish();
		}
	}
}
