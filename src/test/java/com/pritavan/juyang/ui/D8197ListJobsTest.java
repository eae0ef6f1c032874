/*
 * Drives D8197ListActivity and the screens its rows open for the Wi-Fi lights on an account.
 * WifiSession registers the lights, logs the Phone in and waits on conditions. It checks online
 * and offline rows, refresh, the settings entries, rename, photo, restore and delete, descriptors
 * left open by rebinding rows, and a Bluetooth light seen before the Wi-Fi login. gear opens a
 * row's settings and pickPhoto goes on to choose a photo, so pickPhoto needs the row to exist.
 */
package com.pritavan.juyang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritavan.juyang.R;
import com.pritavan.juyang.device.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import os.ui.D8197FunctionActivity;
import os.ui.DxDeleteLightActivity;
import os.ui.DxModifyImageActivity;
import os.ui.DxRenameActivity;
import os.ui.DxRestoreActivity;
import standin.BleLight;
import standin.Phone;
import standin.WifiLight;

/** D8197ListActivity and the screens its rows open, for the account's Wi-Fi lights. */
@RunWith(RobolectricTestRunner.class)
public class D8197ListJobsTest {
    /**
     * Every test must assign this first, because tearDown closes it.
     */
    private WifiSession s;

    @After
    public void tearDown() {
        s.close();
    }

    private void gear(String name) {
        s.row(name).findViewById(R.id.img_setting).performClick();
        // 300 ms of simulated time lets the settings screen open before the next click.
        s.phone.waitFor(300);
    }

    private void pickPhoto(String name) throws Exception {
        gear(name);
        s.phone.click("Change image");
        s.phone.click("Choose image");
        // A 4x4 PNG written to a temp file becomes the picked image; its width of 4 is what the
        // row later shows.
        File file = File.createTempFile("light", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        s.phone.pick(file.getPath());
    }

    @Test
    public void listShowsStateOpensLightsRefreshesAndExits() throws Exception {
        s = new WifiSession("list@example.com");
        s.light("wl0001aa", "Kitchen", true);
        s.light("wl0002aa", "Attic", false);
        Phone phone = s.login("Kitchen");
        // A row's text turns black once the light reports online; the offline light's row stays
        // gray.
        s.until(() -> ((TextView) phone.find("Kitchen")).getCurrentTextColor() == Color.BLACK);
        assertEquals(Color.GRAY, ((TextView) phone.find("Attic")).getCurrentTextColor());

        phone.click("Attic");
        // Tapping an offline row only shows a toast, and no screen opens.
        assertEquals("Device is offline.", phone.lastToast());
        phone.click("Kitchen");
        assertEquals(D8197FunctionActivity.class, phone.top().getClass());
        phone.back();

        // A light added after login shows up only after a pull-to-refresh.
        s.light("wl0003aa", "Cellar", true);
        phone.pull("swipe_refresh_layout");
        s.until(() -> phone.find("Cellar") != null);

        phone.click("img_me");
        assertTrue(phone.screen(), phone.screen().contains("Version | 1.0 | Account | list@example.com"));
        phone.click("img_back");
        phone.back();
        // The first back press shows a toast and keeps the list open; the second finishes it,
        // leaving no activity on top.
        assertEquals("Press again to exit", phone.lastToast());
        assertFalse(phone.top().isFinishing());
        phone.back();
        assertNull(phone.top());
    }

    @Test
    public void settingsShowVersionAndOpenTheirScreens() throws Exception {
        s = new WifiSession("set@example.com");
        s.light("ws0001aa", "Porch", true);
        s.light("ws0002aa", "Attic", false);
        Phone phone = s.login("Porch");
        gear("Attic");
        // Settings for the offline Attic still show version 2.0.1 once loaded, but its Function
        // entry only shows a toast.
        s.until(() -> phone.screen().contains("Version:2.0.1"));
        phone.click("Function");
        assertEquals("Device is offline.", phone.lastToast());
        assertEquals(D8197SettingActivity.class, phone.top().getClass());
        phone.back();

        gear("Porch");
        Object[][] entries = {{"Function", D8197FunctionActivity.class}, {"Change image", DxModifyImageActivity.class},
                {"Rename", DxRenameActivity.class}, {"Restore", DxRestoreActivity.class},
                {"Delete light", DxDeleteLightActivity.class}};
        // Each settings entry opens its screen with the light's MAC under "key_mac".
        for (Object[] e : entries) {
            phone.click((String) e[0]);
            assertEquals(e[1], phone.top().getClass());
            assertEquals("ws0001aa", phone.top().getIntent().getStringExtra("key_mac"));
            phone.back();
        }
    }

    @Test
    public void renameImageAndRestoreALight() throws Exception {
        s = new WifiSession("edit@example.com");
        s.light("we0001aa", "Garden", true);
        WifiLight shed = s.light("we0002aa", "Shed", true);
        Phone phone = s.login("Shed");

        gear("Garden");
        phone.click("Rename");
        phone.type("edit_name", "Front garden");
        phone.click("Save");
        // Save returns to the settings screen; the list and DeviceManager then show the new name.
        s.until(() -> phone.top() instanceof D8197SettingActivity);
        phone.back();
        s.until(() -> phone.find("Front garden") != null);
        assertEquals("Front garden", DeviceManager.getDevice("we0001aa").getName());

        pickPhoto("Front garden");
        assertEquals(D8197SettingActivity.class, phone.top().getClass());
        phone.back();
        ImageView photo = s.row("Front garden").findViewById(R.id.img_photo);
        // The row shows the picked bitmap, which is 4 pixels wide.
        assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        gear("Shed");
        phone.click("Restore");
        phone.click("btn_restore");
        s.until(() -> DeviceManager.getDevice("we0002aa") == null);
        // Restore sends AA04CC7A (AA + 04 + CC = 378, and 378 % 256 = 0x7A), removes the light
        // from the account and returns to the list.
        assertTrue(shed.received().contains("AA04CC7A"));
        assertFalse(s.world.cloud.isBound("edit@example.com", "we0002aa"));
        assertEquals(D8197ListActivity.class, phone.top().getClass());

        gear("Front garden");
        phone.click("Delete light");
        phone.click("Delete");
        // Delete likewise removes the light from the account and returns to the list.
        s.until(() -> DeviceManager.getDevice("we0001aa") == null);
        assertFalse(s.world.cloud.isBound("edit@example.com", "we0001aa"));
        assertEquals(D8197ListActivity.class, phone.top().getClass());
    }

    @Test
    public void rebindingARowWithAPhotoLeavesNoFileOpen() throws Exception {
        s = new WifiSession("photo@example.com");
        s.light("wp0001aa", "Porch", true);
        Phone phone = s.login("Porch");
        pickPhoto("Porch");
        phone.back();
        // Counts this process's open descriptors by listing /proc/self/fd, a Linux path.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            DeviceManager.notifyDeviceStatusChanged();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One hundred rebinds of a row with a photo may add fewer than 50 descriptors, so a bind
        // must not leave its file open.
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }

    @Test
    public void aBluetoothLightMovingIntoAWifiLightsRowShowsItself() throws Exception {
        s = new WifiSession("mixed@example.com");
        s.light("wm0001aa", "Hall", true);
        s.light("wm0002aa", "Yard", true);
        // The BLE light is found on the Bluetooth list first, and 5 s of main-looper time pass
        // there before the Wi-Fi login.
        new BleLight("C8:FD:19:00:0A:01", "BLE_Mixed", "123456").install();
        Phone phone = s.phone = new Phone();
        phone.grantAll();
        phone.start(new Intent(phone.app(), LaunchActivity.class));
        s.until(() -> phone.find("Bluetooth lights") != null);
        phone.click("Bluetooth lights");
        s.until(() -> phone.find("BLE_Mixed") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        phone.back();
        phone.click("Wi-Fi lights");
        phone.type("et_account", s.user);
        phone.type("et_password", WifiSession.PASSWORD);
        phone.click("btn_login");
        s.until(() -> s.online("Hall") && s.online("Yard"));

        gear("Hall");
        phone.click("Delete light");
        phone.click("Delete");
        s.until(() -> DeviceManager.getDevice("wm0001aa") == null);
        // After Hall is deleted, BLE_Mixed appears on the Wi-Fi list. Tapping it keeps
        // D8197ListActivity on top, and Yard is still listed.
        phone.click("BLE_Mixed");
        assertEquals(D8197ListActivity.class, phone.top().getClass());
        assertNotNull(phone.find("Yard"));
    }
}
