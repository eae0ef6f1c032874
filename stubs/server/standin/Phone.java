/*
 * Stand-in for the phone that hosts the app: under Robolectric it keeps the activity stack (starts what
 * the app starts, returns results, resumes the previous screen when one finishes), lets a user tap,
 * type, slide, touch, pull, pick a photo in the gallery and go back, and prints each screen it reaches
 * (activity, visible texts, the top screen's dialogs, toasts).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norletor.mylibrary.utils.NetUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int toasts;
    private String lastScreen = "";
    private Activity picker;
    private Intent pick;
    public boolean print = true;

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public void grantAll() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Joins the Wi-Fi network with this SSID (what WifiManager.getConnectionInfo reports). NetUtils
     * keeps the context of its first init for the JVM, an older test's application: it sees it too.
     */
    public void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        List<Context> contexts = new ArrayList<>();
        contexts.add(app());
        try {
            Field f = NetUtils.class.getDeclaredField("context");
            f.setAccessible(true);
            if (f.get(null) != null) contexts.add((Context) f.get(null));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        for (Context c : contexts) {
            shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (top() != null) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            requestCodes.add(-1);
            c.setup();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and background work for about ms milliseconds of real and app time. */
    public void waitFor(long ms) {
        long last = System.currentTimeMillis();
        long end = last + ms;
        do {
            long now = System.currentTimeMillis();
            // the app's clock moves on as far as real time did, however busy the machine is
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Starts the activities that the app started and drops the ones that finished. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = top();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                int code = -1;
                if (top != null) {
                    ShadowActivity.IntentForResult r = shadowOf(top).peekNextStartedActivityForResult();
                    if (r != null && r.intent.filterEquals(next)) {
                        shadowOf(top).getNextStartedActivityForResult();
                        code = r.requestCode;
                    }
                }
                // On Android an intent that resolves to another app opens that app; here it is
                // only printed, and one sent for a result waits until pick() answers it.
                if (next.getComponent() == null || !isOwn(next)) {
                    say("(outside activity: " + next + ")");
                    if (code >= 0) {
                        picker = top;
                        pick = next;
                    }
                } else {
                    start(next);
                    requestCodes.set(requestCodes.size() - 1, code);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> c = stack.remove(i);
                    int code = requestCodes.remove(i);
                    if (!a.isDestroyed()) {
                        if (wasTop) c.pause();
                        c.stop().destroy();
                    }
                    if (code >= 0 && i > 0) {
                        ShadowActivity s = shadowOf(a);
                        shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), s.getResultCode(), s.getResultIntent());
                    }
                    if (wasTop && top() != null) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
        }
        printScreen();
    }

    private boolean isOwn(Intent i) {
        return app().getPackageManager().resolveActivity(i, 0) != null;
    }

    /** Back closes the top screen's dialog first (if it can be cancelled), else the screen. */
    public void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else top().onBackPressed();
        waitFor(100);
    }

    /** Moves the SeekBar with this id to progress as a finger does. */
    public void slide(String id, int progress) {
        SeekBar bar = (SeekBar) need(id);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // On Android, setProgress calls onProgressChanged with fromUser false, where a finger drag
        // gives true, so code that acts only on user changes does not run here.
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        waitFor(300);
    }

    /** Taps the view with this id at x, y percent of its width and height. */
    public void touch(String id, float x, float y) {
        View v = need(id);
        gesture(v, new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP},
                new float[] {v.getHeight() * y / 100, v.getHeight() * y / 100}, v.getWidth() * x / 100);
    }

    /** Pulls the view with this id down from its top and lets go. */
    public void pull(String id) {
        View v = need(id);
        gesture(v, new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP},
                new float[] {5, 100, 400, 400}, v.getWidth() / 2f);
    }

    private void gesture(View v, int[] actions, float[] ys, float x) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0));
        waitFor(300);
    }

    /** The gallery answers the open request for content with this file, as a user picking a photo. */
    public void pick(String file) {
        if (pick == null) throw new AssertionError("no open request for content");
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
        pick = null;
        waitFor(300);
    }

    /** Taps the view with this text or id name that a person can tap: in a dialog or popup first, then on the screen. */
    public void click(String what) {
        View v = find(what, false);
        if (v == null) throw new AssertionError("nothing to click: " + what + "\n" + screen());
        // performClick runs the click listener without touch events, unlike a finger tap, so touch
        // listeners and pressed states are not exercised.
        v.performClick();
        waitFor(100);
    }

    public void longClick(String what) {
        View v = find(what, true);
        if (v == null) throw new AssertionError("nothing to press: " + what);
        v.performLongClick();
        waitFor(100);
    }

    private static View tappable(View v, boolean longPress) {
        while (v != null && !(longPress ? v.isLongClickable() : v.isClickable())) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private View find(String what, boolean longPress) {
        for (View root : roots()) {
            View v = find(root, what, longPress);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * setText puts the whole text in as one change, where a keyboard enters it one character at a
     * time, so text watchers fire once.
     */
    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new AssertionError("no field " + id);
        ((EditText) v).setText(text);
    }

    private View need(String id) {
        View v = find(id);
        if (v == null) throw new AssertionError("no view " + id + "\n" + screen());
        return v;
    }

    public View find(String what) {
        for (View root : roots()) {
            View v = find(root, what, null);
            if (v != null) return v;
        }
        return null;
    }

    /** The shown dialog of the screen on top, if any. */
    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && onTop(d.getContext()) ? d : null;
    }

    private boolean onTop(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c == top();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) roots.add(d.getWindow().getDecorView());
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        if (p != null && p.isShowing() && onTop(p.getContentView().getContext())) roots.add(p.getContentView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** With a press kind given, the match must be tappable that way (itself or a parent) and that view is returned. */
    private View find(View v, String what, Boolean longPress) {
        if (!v.isShown()) return null;
        // "" names a field without an id, whatever it holds
        if (((v.getId() > 0 || v instanceof EditText) && what.equals(idName(v)))
                || (!what.isEmpty() && v instanceof TextView && what.contentEquals(((TextView) v).getText()))) {
            View t = longPress == null ? v : tappable(v, longPress);
            if (t != null) return t;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), what, longPress);
                if (f != null) return f;
            }
        }
        return null;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The screen as a person sees it: activity, dialog/popup, then the visible texts. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        b.append("[").append(top() == null ? "no activity" : top().getClass().getSimpleName()).append("]");
        for (View root : roots()) texts(root, b);
        return b.toString();
    }

    private void texts(View v, StringBuilder b) {
        if (!v.isShown()) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            b.append(" {").append(idName(e)).append(": ").append(e.getText().length() > 0 ? e.getText() : e.getHint()).append("}");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
        }
    }

    private void printScreen() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        String s = screen();
        if (!s.equals(lastScreen)) {
            lastScreen = s;
            say(s);
        }
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void say(String s) {
        if (print) System.out.println(s);
    }
}
