/*
 * Robolectric tests that drive the Wi-Fi light screens through a WifiSession. Each test builds a
 * session for one account, adds simulated lights, logs a Phone in, and then acts on views by their
 * id names or visible text. Results are checked in two places: the app's DeviceManager records and
 * the state of the WifiLight objects. Each asynchronous step is awaited with s.until before the
 * next assertion. The shared field s is assigned inside each test, and tearDown closes it
 * unconditionally, so every test must assign it first.
 */
package com.pritavan.juyang.ui.controlDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pritavan.juyang.R;
import com.pritavan.juyang.device.DeviceData;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.ui.D8197ListActivity;
import com.pritavan.juyang.ui.D8197SettingActivity;
import com.pritavan.juyang.ui.MainActivity;
import com.pritavan.juyang.ui.WifiSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BleLight;
import standin.Phone;
import standin.WifiLight;

/** DeviceControlActivity and the Wi-Fi rows of DeviceListFragment. */
@RunWith(RobolectricTestRunner.class)
public class WifiControlJobsTest {
    /**
     * Assigned at the start of each test; tearDown dereferences it, so it must be set before
     * anything in a test can fail.
     */
    private WifiSession s;

    /**
     * Runs after every test, whether it passed or failed, to close the session that test opened.
     */
    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void controlSendsC2RenamesAndUnbinds() throws Exception {
        s = new WifiSession("ctl@example.com");
        WifiLight light = s.light("wc0001aa", "Desk", true);
        Phone phone = s.login("Desk");
        // Opens the control screen directly for the light's MAC, passed under the key_mac extra,
        // instead of tapping through the list.
        phone.start(new Intent(phone.app(), DeviceControlActivity.class).putExtra("key_mac", "wc0001aa"));
        // The rendered screen doubles as the failure message, so a mismatch prints everything
        // shown; the expected line is what the screen shows before any change.
        assertTrue(phone.screen(), phone.screen().contains("Desk | 5000K | Brightness Level : 20%"));

        phone.slide("sb_bright", 70);
        // The slider result is confirmed in DeviceManager's record rather than on the light, so
        // the colour-wheel step starts only after the brightness change has been handled.
        s.until(() -> DeviceManager.getDeviceData("wc0001aa").brightness == 70);
        // A tap on the left of the colour wheel is 3500 K
        phone.touch("rgb_picker_view", 20, 50.1f);
        s.until(() -> light.colorTemp() == 3500);
        // The colour change must leave both the brightness set by the slider and the power state
        // untouched.
        assertEquals(70, light.brightness());
        assertTrue(light.isOn());

        phone.click("ibtn_info");
        phone.click("Rename device");
        // Unlike the other type calls, this one is given an empty id rather than a field name.
        phone.type("", "Desk 2");
        phone.click("Confirm");
        // The rename is confirmed through the control screen's title text, not through the cloud.
        s.until(() -> ((TextView) phone.find("title_text")).getText().toString().equals("Desk 2"));
        phone.click("ibtn_info");
        phone.click("Unbind device");
        // Unbinding must end on the device list, with the device gone from both DeviceManager and
        // the cloud account's bindings.
        s.until(() -> phone.top() instanceof D8197ListActivity);
        assertNull(DeviceManager.getDevice("wc0001aa"));
        assertFalse(s.world.cloud.isBound("ctl@example.com", "wc0001aa"));
    }

    @Test
    public void deviceListRowsShowStateAndTogglePower() throws Exception {
        s = new WifiSession("rows@example.com");
        // Two Wi-Fi lights, one on and one off, plus a Bluetooth light, so the list holds both
        // kinds of row.
        WifiLight light = s.light("wd0001aa", "Porch", true);
        s.light("wd0002aa", "Loft", false);
        new BleLight("C8:FD:19:00:00:31", "BLE_Hall", "123456").install();
        Phone phone = s.login("Porch");
        phone.click("img_main");
        phone.click("Bluetooth lights");
        // Waits until both kinds of row exist and Porch is online; the extra 300 ms gives pending
        // work time before the rows are read.
        s.until(() -> phone.find("BLE_Hall") != null && phone.find("Porch") != null && s.online("Porch"));
        phone.waitFor(300);
        assertEquals("Online", text(s.row("Porch"), R.id.tv_device_online));
        assertEquals("ON", text(s.row("Porch"), R.id.tv_power_status));
        assertEquals("Offline", text(s.row("Loft"), R.id.tv_device_online));
        // The status icon is identified by the resource id its drawable was created from, read
        // through the Robolectric shadow.
        assertEquals(R.mipmap.device_online, shadowOf(((android.widget.ImageView) s.row("Porch").findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.device_offline, shadowOf(((android.widget.ImageView) s.row("Loft").findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        // Each tap on the row's power control toggles the light; the row label is awaited before
        // the light's own state is checked.
        s.row("Porch").findViewById(R.id.item_power).performClick();
        s.until(() -> "OFF".equals(text(s.row("Porch"), R.id.tv_power_status)));
        assertFalse(light.isOn());
        s.row("Porch").findViewById(R.id.item_power).performClick();
        s.until(() -> "ON".equals(text(s.row("Porch"), R.id.tv_power_status)));
        // Switching back on restores the brightness of 20 the light had before it was switched
        // off.
        assertEquals(20, light.brightness());
        // Switching on from a dark, unknown state lights at 10% and 3000 K
        s.row("Porch").findViewById(R.id.item_power).performClick();
        s.until(() -> "OFF".equals(text(s.row("Porch"), R.id.tv_power_status)));
        // The record is zeroed directly so that, at the next tap, the app sees level and colour
        // temperature as unknown.
        DeviceData data = DeviceManager.getDeviceData("wd0001aa");
        data.brightness = 0;
        data.colorTemp = 0;
        s.row("Porch").findViewById(R.id.item_power).performClick();
        s.until(() -> light.isOn());
        assertEquals(10, light.brightness());
        assertEquals(3000, light.colorTemp());

        // Tapping a Wi-Fi row's name opens its settings screen, where restore removes the device
        // and returns to MainActivity.
        phone.click("Porch");
        assertEquals(D8197SettingActivity.class, phone.top().getClass());
        phone.click("Restore");
        phone.click("btn_restore");
        s.until(() -> phone.top() instanceof MainActivity && DeviceManager.getDevice("wd0001aa") == null);
        // The Bluetooth row must survive the removal of the Wi-Fi device.
        assertTrue(phone.find("BLE_Hall") != null);
    }

    @Test
    public void aDragLiftedOutsideTheWheelSendsItsColourTemperature() throws Exception {
        s = new WifiSession("ctend@example.com");
        WifiLight light = s.light("wc0008aa", "Shed", true);
        Phone phone = s.login("Shed");
        phone.start(new Intent(phone.app(), DeviceControlActivity.class).putExtra("key_mac", "wc0008aa"));
        View wheel = phone.find("rgb_picker_view");
        // Touch points are fractions of the wheel's laid-out size, so the test does not depend on
        // its pixel dimensions.
        float w = wheel.getWidth(), h = wheel.getHeight();
        long t = SystemClock.uptimeMillis();
        // down on the left of the wheel (3500 K), lifted outside it in the bottom left corner
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.501f, 0));
        // The up event shares down time t and comes 50 ms later, so both events form one gesture.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.02f, h * 0.98f, 0));
        // Passing shows that the temperature picked at the down point is still sent even though
        // the lift lands off the wheel.
        s.until(() -> light.colorTemp() == 3500);
        assertTrue(light.isOn());
    }

    /**
     * Reads the text of a TextView found inside a list row by its id; it throws ClassCastException
     * if the view is not a TextView and NullPointerException if the row lacks the id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
