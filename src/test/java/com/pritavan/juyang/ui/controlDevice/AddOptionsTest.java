/*
 * Robolectric tests for the ways to add a light from MainActivity. A short tap on ibtn_add opens
 * SmartLinkStepActivity, and a long tap offers Wi-Fi config and QR scan. The sharing test uses
 * post to prepare the owner's light over the cloud's HTTP API, then scans its share code as the
 * guest. openDeviceList logs in through the Wi-Fi list and then moves to the Bluetooth list, where
 * ibtn_add is tapped.
 */
package com.pritavan.juyang.ui.controlDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.pritavan.juyang.ui.D8197ListActivity;
import com.pritavan.juyang.ui.LaunchActivity;
import com.pritavan.juyang.ui.MainActivity;
import com.pritavan.juyang.ui.addDevice.SmartLinkStepActivity;
import com.pritavan.juyang.ui.addDevice.WifiConfigActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import os.ui.DxMainActivity;

import standin.ApModule;
import standin.Phone;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class AddOptionsTest {
    private static final String OWNER = "owner.misc@example.com";
    private static final String GUEST = "guest.misc@example.com";
    private static final String DID = "d8197misc01";

    @Test
    public void scanningAShareCodeBindsTheSharedLight() throws Exception {
        World world = World.start();
        world.cloud.addUser(OWNER, "owner123");
        world.cloud.addUser(GUEST, "guest123");
        world.cloud.addKnownLight(DID, ApModule.PID, "accmisc1", "AC:CF:23:00:0A:01", "Shed light", "1.0.3");
        world.cloud.bind(OWNER, DID);
        // The owner's token from /user/auth authorises the /app/sharing call. That call returns
        // qr_content, the text the scan must deliver.
        String token = post("/user/auth", null, "{\"email\":\"" + OWNER + "\",\"password\":\"owner123\"}").getString("token");
        String qr = post("/app/sharing", token, "{\"did\":\"" + DID + "\"}").getString("qr_content");

        Phone phone = openDeviceList(GUEST, "guest123");
        phone.longClick("ibtn_add");
        phone.click("Add by QR scan");
        assertEquals(CaptureActivity.class, phone.top().getClass());
        // The QR text is typed into the capture screen's edit field and submitted with button1.
        phone.type("edit", qr);
        phone.click("button1");
        phone.waitFor(2000);
        assertEquals(MainActivity.class, phone.top().getClass());
        // Binding is checked on the cloud side first, then the light's name is checked on screen.
        assertTrue(world.cloud.isBound(GUEST, DID));
        assertTrue(phone.screen(), phone.screen().contains("Shed light"));
    }

    @Test
    public void optionsKeepSmartLinkAndIgnoreEmptyScans() throws Exception {
        World.start();
        Phone phone = openDeviceList(World.USER, World.PASSWORD);
        // The current toast is saved so the test can later show that the empty scan produced no
        // new one.
        String toast = phone.lastToast();
        phone.click("ibtn_add");
        assertEquals(SmartLinkStepActivity.class, phone.top().getClass());
        phone.back();
        phone.longClick("ibtn_add");
        phone.click("Add by Wi-Fi config");
        assertEquals(WifiConfigActivity.class, phone.top().getClass());
        phone.back();
        // cancelled and empty scans change nothing
        phone.longClick("ibtn_add");
        phone.click("Add by QR scan");
        // Backing out of the scanner is the cancelled scan.
        phone.back();
        phone.longClick("ibtn_add");
        phone.click("Add by QR scan");
        // Submitting with nothing typed is the empty scan.
        phone.click("button1");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals(toast, phone.lastToast());
        // without the camera permission it is asked for and the scanner stays closed
        shadowOf(phone.app()).denyPermissions(Manifest.permission.CAMERA);
        phone.longClick("ibtn_add");
        phone.click("Add by QR scan");
        assertEquals(MainActivity.class, phone.top().getClass());
        // No scanner opens; the first permission requested from MainActivity is the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(phone.top()).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static Phone openDeviceList(String account, String password) {
        Phone phone = new Phone();
        phone.grantAll();
        phone.start(new Intent(phone.app(), LaunchActivity.class));
        // reach does not fail on its own after its 20 polls; the following steps do.
        reach(phone, DxMainActivity.class);
        phone.click("Wi-Fi lights");
        phone.type("et_account", account);
        phone.type("et_password", password);
        phone.click("btn_login");
        reach(phone, D8197ListActivity.class);
        // From the Wi-Fi list, img_main leads to a screen that offers Bluetooth lights. The
        // callers then expect MainActivity on top.
        phone.click("img_main");
        phone.click("Bluetooth lights");
        phone.waitFor(1000);
        return phone;
    }

    private static void reach(Phone phone, Class<?> screen) {
        // Compares the exact class, so a subclass does not count. Gives up after 20 tries of 500
        // ms, about 10 s.
        for (int i = 0; i < 20 && phone.top().getClass() != screen; i++) phone.waitFor(500);
    }

    private static JSONObject post(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(World.start().cloud.url() + path).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        // The header is set only when a token is given, so the login call goes without it.
        if (token != null) c.setRequestProperty("X-Gizwits-User-token", token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The whole response is read as UTF-8 and only its data object is returned. For an error
        // status, getInputStream throws instead.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }
}
