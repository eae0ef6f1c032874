/*
 * Robolectric tests for the Bluetooth light list in MainActivity and the password login that
 * follows a tap. light gives each BleLight its own MAC. openList installs the lights and
 * initialises DeviceManager and ApiUtils before starting MainActivity directly. Saved passwords
 * and settings go through PreferencesUtil and GetRestoreValues, keyed by MAC. The GATT tests push
 * connection events through Robolectric's BluetoothGatt shadows and check the frames each BleLight
 * received.
 */
package com.pritavan.juyang.ui.controlDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.ui.LaunchActivity;
import com.pritavan.juyang.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import os.blue.BluetoothLeClass;

import os.ui.DxFunctionActivity;
import os.util.GetRestoreValues;
import os.util.PreferencesUtil;
import standin.BleLight;
import standin.Phone;
import standin.World;

/** The Bluetooth lights: the scanned list in MainActivity and the login. */
@RunWith(RobolectricTestRunner.class)
public class BleListJobsTest {
    /**
     * Counter behind the MAC suffix. It is static, so it keeps rising across the tests in this
     * class.
     */
    private static int lights;

    /** A light with its own MAC and name, so rows left by earlier tests do not get in the way. */
    public static BleLight light(String name, String password) {
        // Pre-increment makes the first MAC end in 01, then 02, in uppercase hex. Past 255 the
        // suffix grows to three digits.
        return new BleLight(String.format("C8:FD:19:00:09:%02X", ++lights), name, password);
    }

    /** The lights switched on, then MainActivity as the launcher and the chooser open it. */
    public static Phone openList(BleLight... on) {
        World.start();
        Phone phone = new Phone();
        phone.print = false;
        phone.grantAll();
        // Lights are installed before the activity starts, so the scan can find them.
        for (BleLight l : on) l.install();
        DeviceManager.init(phone.app());
        ApiUtils.init();
        phone.start(new Intent(phone.app(), MainActivity.class));
        phone.waitFor(800);
        return phone;
    }

    public static void gear(Phone phone, String name) {
        ((View) phone.find(name).getParent().getParent()).findViewById(R.id.img_setting).performClick();
        phone.waitFor(1000);
    }

    @Test
    public void scanListsOnlyBleLightsAndRemembersThem() {
        World.start();
        Phone phone = new Phone();
        phone.print = false;
        phone.grantAll();
        BleLight a = light("BLE_Scan", "123456");
        a.install();
        // This second light must not be listed; only BLE_Scan is expected.
        light("Speaker_9", "x").install();
        phone.start(new Intent(phone.app(), LaunchActivity.class));
        phone.waitFor(3000);
        phone.click("Bluetooth lights");
        phone.waitFor(1000);
        assertEquals(MainActivity.class, phone.top().getClass());
        assertNotNull(phone.find("BLE_Scan"));
        assertNull(phone.find("Speaker_9"));
        // The scanned light is stored in history under its MAC, together with its name.
        assertEquals("BLE_Scan", PreferencesUtil.getHistoryDevice(phone.app()).get(a.mac).lightName);
    }

    @Test
    public void tapSendsTheSavedPasswordOfThatLightAndOpensFunction() {
        BleLight a = light("BLE_TapA", "123456"), b = light("BLE_TapB", "654321");
        Phone phone = openList(a, b);
        // The password is saved for a only, so the tap logs in to a and b receives nothing.
        PreferencesUtil.setPWDWithMAC(phone.app(), a.mac, "123456");
        phone.click("BLE_TapA");
        phone.waitFor(1500);
        assertEquals(DxFunctionActivity.class, phone.top().getClass());
        // The first frame a received is the login. Byte 0 must be 0xF1, byte 3 the length 6, and
        // the six bytes from index 4 the ASCII password.
        byte[] login = a.received().get(0);
        assertEquals((byte) 0xF1, login[0]);
        assertEquals(6, login[3]);
        assertEquals("123456", new String(login, 4, 6, StandardCharsets.US_ASCII));
        assertTrue(b.received().isEmpty());
    }

    @Test
    public void wrongPasswordAsksForAnotherThatIsSavedAndTried() {
        BleLight a = light("BLE_Pwd", "123456");
        Phone phone = openList(a);
        phone.click("BLE_Pwd");
        phone.waitFor(1500);
        // With no saved password the login is refused. Sure then opens a prompt for a new one.
        assertEquals("Password mistake", phone.lastToast());
        phone.click("Sure");
        assertEquals("input password", phone.lastToast());
        phone.type("", "123456");
        phone.click("Sure");
        phone.waitFor(1500);
        assertEquals(DxFunctionActivity.class, phone.top().getClass());
        // The accepted password is stored under the light's MAC.
        assertEquals("123456", PreferencesUtil.getPWDWithMAC(phone.app(), a.mac));
    }

    @Test
    public void noAnswerClosesTheWaitAfter10s() {
        BleLight a = light("BLE_Off", "123456");
        Phone phone = openList(a);
        // The light is powered off after the list is shown, so its row is still there but the tap
        // gets no answer.
        a.powerOff();
        phone.click("BLE_Off");
        // Ten seconds of looper time brings the wait to its limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        phone.waitFor(100);
        assertEquals("Connection timeout", phone.lastToast());
        assertEquals(MainActivity.class, phone.top().getClass());
        assertNull(phone.find("Connecting…"));
    }

    @Test
    public void anEarlierWaitsTimeoutDoesNotCutALaterLogin() {
        BleLight a = light("BLE_Again", "123456");
        Phone phone = openList(a);
        PreferencesUtil.setPWDWithMAC(phone.app(), a.mac, "123456");
        long t0 = SystemClock.uptimeMillis();
        phone.click("BLE_Again");
        phone.waitFor(1000);
        phone.back();
        // Advances the clock to t0 + 9950 ms, 50 ms before the first wait's 10 s limit. For
        // example, if 1000 ms passed since the tap, idleFor gets about 8950 ms. The second login's
        // 1.5 s wait then crosses that limit, and the login must still succeed with no timeout
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 9950 - SystemClock.uptimeMillis()));
        phone.click("BLE_Again");
        phone.waitFor(1500);
        assertEquals(DxFunctionActivity.class, phone.top().getClass());
        assertFalse("Connection timeout".equals(phone.lastToast()));
    }

    @Test
    public void factoryResetReplyDropsTheSavedSettings() {
        BleLight a = light("BLE_Reset", "123456");
        Phone phone = openList(a);
        PreferencesUtil.setPWDWithMAC(phone.app(), a.mac, "123456");
        // Saved values come from getValues(0, 60, 10, 12, 5). After the reset reply they must be
        // gone, and the function screen must hold the restore values for index 0.
        GetRestoreValues.setSaveValue(phone.app(), a.mac, GetRestoreValues.getValues(0, 60, 10, 12, 5));
        a.factoryReset();
        phone.click("BLE_Reset");
        phone.waitFor(1500);
        assertNull(GetRestoreValues.getSaveValue(phone.app(), a.mac));
        assertArrayEquals(GetRestoreValues.getRestoreValues(0), ((DxFunctionActivity) phone.top()).sysApplication.getInitFFBytes());
        assertNotNull(phone.find("100%"));
    }

    @Test
    public void aPhoneWithoutBluetoothLeavesTheListWithAToast() {
        // Bluetooth support is switched off before openList, so the list closes and nothing is
        // left on top.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Phone phone = openList();
        assertEquals("Bluetooth is not supported", phone.lastToast());
        assertNull(phone.top());
    }

    @Test
    public void aPasswordLongerThanTheFrameIsCutAndRefused() {
        BleLight a = light("BLE_Long", "123456");
        Phone phone = openList(a);
        phone.click("BLE_Long");
        phone.waitFor(1500);
        // A 20-digit password is typed. Only its first 15 characters reach the frame, and the
        // light refuses it, so the prompt appears again.
        phone.type("", "12345678901234567890");
        phone.click("Sure");
        phone.waitFor(1500);
        byte[] login = null;
        // Keeps the last frame starting with 0xF1, which is the login sent after the long
        // password.
        for (byte[] f : a.received()) if (f[0] == (byte) 0xF1) login = f;
        assertEquals("123456789012345", new String(login, 4, 15, StandardCharsets.US_ASCII));
        assertNotNull(phone.find("Please enter the password"));
    }

    @Test
    public void leavingTheListStopsTheScan() {
        Phone phone = openList(light("BLE_Leave", "123456"));
        // While the list is shown, a scan callback is registered. After 5 s and a back press, none
        // may remain.
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        phone.back();
        assertNull(phone.top());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    private static List<BluetoothGatt> gatts(BleLight a) {
        // Robolectric keeps every BluetoothGatt made for a remote device, so the list length
        // counts connect attempts.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(a.mac)).getBluetoothGatts();
    }

    private static Phone loggedIn(BleLight a) {
        Phone phone = openList(a);
        PreferencesUtil.setPWDWithMAC(phone.app(), a.mac, "123456");
        phone.click(a.name());
        phone.waitFor(1500);
        assertEquals(DxFunctionActivity.class, phone.top().getClass());
        return phone;
    }

    @Test
    public void aFailedConnectIsReportedAndNotRetried() {
        BleLight a = light("BLE_Fail", "123456");
        Phone phone = openList(a);
        PreferencesUtil.setPWDWithMAC(phone.app(), a.mac, "123456");
        a.powerOff();
        phone.click("BLE_Fail");
        BluetoothGatt gatt = gatts(a).get(0);
        // Status 133 and STATE_DISCONNECTED are fed straight into the app's GATT callback.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        phone.waitFor(300);
        // Still only one GATT, so no second connect attempt was made.
        assertEquals(1, gatts(a).size());
        assertEquals("Connection failed", phone.lastToast());
    }

    @Test
    public void aDroppedLinkIsReportedToTheApp() {
        BleLight a = light("BLE_Drop", "123456");
        Phone phone = loggedIn(a);
        shadowOf(gatts(a).get(0)).notifyDisconnection(a.mac);
        phone.waitFor(300);
        assertEquals("Connection failed", phone.lastToast());
    }

    @Test
    public void theDroppedLinksGattIsClosedBeforeANewOne() {
        BleLight a = light("BLE_Again2", "123456");
        loggedIn(a);
        shadowOf(gatts(a).get(0)).notifyDisconnection(a.mac);
        // Checked with no wait after the disconnection, so the close must already have happened.
        assertTrue(shadowOf(gatts(a).get(0)).isClosed());
    }

    @Test
    public void disconnectThenCloseClosesTheGatt() {
        BleLight a = light("BLE_Close", "123456");
        Phone phone = loggedIn(a);
        BluetoothLeClass ble = ((DxFunctionActivity) phone.top()).sysApplication.getmBLE();
        ble.disconnect();
        ble.close();
        assertTrue(shadowOf(gatts(a).get(0)).isClosed());
    }

    @Test
    public void loginWorksWhenTheLightAlsoOffersAServiceWithARandomUuid() {
        BleLight a = light("BLE_Random", "123456");
        Phone phone = openList(a);
        PreferencesUtil.setPWDWithMAC(phone.app(), a.mac, "123456");
        View row = phone.find("BLE_Random");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        // A primary service with a random UUID is added to the light's GATT after the tap. Login
        // must still reach DxFunctionActivity.
        shadowOf(gatts(a).get(0)).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY));
        phone.waitFor(1500);
        assertEquals(DxFunctionActivity.class, phone.top().getClass());
    }
}
