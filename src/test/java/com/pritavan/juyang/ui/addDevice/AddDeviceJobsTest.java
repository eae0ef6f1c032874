/*
 * Robolectric tests for adding a Wi-Fi light. Each test logs the phone into a fixed account on
 * HomeNet and may start ApModule instances that answer the app. It then drives the SmartLink,
 * AP-mode or typed-SSID flow through DeviceConnectingActivity to AddDeviceResultActivity. Started
 * modules are tracked in a list so tearDown stops them after every test. Several checks use
 * idleFor to move the main looper's clock forward, which brings the progress counter to its end
 * without real waiting. The cloud's bind state confirms which flows really bound the light.
 */
package com.pritavan.juyang.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.pritavan.juyang.R;
import com.pritavan.juyang.ui.D8197ListActivity;
import com.pritavan.juyang.ui.LaunchActivity;
import com.pritavan.juyang.utils.ap.APConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import os.ui.DxRenameActivity;
import standin.ApModule;
import standin.CloudServer;
import standin.Phone;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    private static final String ACCOUNT = "adder@example.com";
    private static final String PASSWORD = "adder123";
    /**
     * Static, so it outlives a single test instance. The account is added only by the first setUp
     * that finds the flag false.
     */
    private static boolean accountMade;

    private World world;
    private Phone phone;
    private final List<ApModule> modules = new ArrayList<>();

    @Before
    public void setUp() {
        world = World.start();
        if (!accountMade) {
            world.cloud.addUser(ACCOUNT, PASSWORD);
            accountMade = true;
        }
        phone = new Phone();
        phone.grantAll();
        // Every test starts joined to HomeNet, the network name askForLight expects the SmartLink
        // form to show.
        phone.joinWifi("HomeNet");
    }

    @After
    public void tearDown() {
        for (ApModule m : modules) m.stop();
    }

    private ApModule module(CloudServer cloud, String n) throws Exception {
        // n gives both the last MAC byte and the did suffix. For example, 01 gives
        // AC:CF:23:AD:00:01 and d8197ad0001, the did the success test looks for in the cloud.
        ApModule m = new ApModule(cloud, world.brokerUrl, "AC:CF:23:AD:00:" + n, "d8197ad00" + n);
        // The module is added to the list before start, so tearDown still stops it if start
        // throws.
        modules.add(m);
        m.start();
        return m;
    }

    /** Launch, chooser, log in: the Wi-Fi light list. */
    private void openList() {
        phone.start(new Intent(phone.app(), LaunchActivity.class));
        waitUntil(() -> phone.find("btn_wifi_lights") != null, 10000);
        phone.click("btn_wifi_lights");
        phone.type("et_account", ACCOUNT);
        phone.type("et_password", PASSWORD);
        phone.click("btn_login");
        waitUntil(() -> phone.top() instanceof D8197ListActivity, 5000);
    }

    private void waitUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            // A timeout throws an AssertionError carrying the current screen text. Otherwise the
            // loop polls every 200 ms.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out at " + phone.screen());
            phone.waitFor(200);
        }
    }

    private boolean on(Class<? extends Activity> cls) {
        return cls.isInstance(phone.top());
    }

    private boolean checked(int id) {
        ImageView v = phone.top().findViewById(id);
        // A step counts as done when its image was created from the step_checked mipmap.
        // Robolectric records which resource a drawable came from.
        return shadowOf(v.getDrawable()).getCreatedFromResId() == R.mipmap.step_checked;
    }

    private void askForLight(String password) {
        phone.click("btn_search");
        phone.click("btn_next");
        // The SmartLink form must already show the joined Wi-Fi name before a password is typed.
        assertTrue(phone.screen(), phone.screen().contains("Working Wi-Fi : HomeNet"));
        phone.type("et_password", password);
        phone.click("btn_confirm");
    }

    /** The progress counts to 99 (Robolectric's clock), then the result screen says Failure without the rename link. */
    private void assertFailsAt99() {
        // Moves the main looper 100 s forward in one step so the counter reaches its end. The
        // phone then waits 100 ms before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        phone.waitFor(100);
        assertTrue(phone.screen(), on(AddDeviceResultActivity.class));
        assertTrue(phone.screen(), phone.screen().contains("Failure"));
        // On failure the rename link is absent, so find returns null.
        assertEquals(null, phone.find("tv_modify_name"));
        // btn_action leaves the result screen, so the caller's next stage starts again from the
        // list.
        phone.click("btn_action");
    }

    @Test
    public void smartLinkAddsTheLightAndTheResultOffersRename() throws Exception {
        module(world.cloud, "01");
        openList();
        askForLight("secret123");
        assertTrue(on(DeviceConnectingActivity.class));
        // Waits up to 8 s for the third step image to become checked or for the result screen to
        // appear.
        waitUntil(() -> on(AddDeviceResultActivity.class) || checked(R.id.img_step_3), 8000);
        assertTrue(checked(R.id.img_step_1) && checked(R.id.img_step_2) && checked(R.id.img_step_3));
        waitUntil(() -> on(AddDeviceResultActivity.class), 6000);
        // On success the et_name field holds the light's name, built from n as D8197-0001.
        assertTrue(phone.screen(), phone.screen().contains("Success {et_name: D8197-0001}"));
        assertTrue(world.cloud.isBound(ACCOUNT, "d8197ad0001"));

        phone.click("tv_modify_name");
        assertTrue(on(DxRenameActivity.class));
        // The rename screen receives the did under the key_mac extra.
        assertEquals("d8197ad0001", phone.top().getIntent().getStringExtra("key_mac"));
        phone.back();
        assertTrue(on(D8197ListActivity.class));
        assertTrue(phone.screen(), phone.screen().contains("D8197-0001"));
    }

    @Test
    public void apModeAddsTheLightOnceThePhoneIsOnItsNetwork() throws Exception {
        module(world.cloud, "02");
        openList();
        phone.click("btn_search");
        phone.click("btn_ap_mode");
        assertTrue(on(APModeStepActivity.class));
        phone.click("btn_next");
        phone.type("et_password", "secret123");
        phone.click("btn_confirm");
        // A fixed 2.5 s wait covers the move from the password form to ConnectApActivity.
        phone.waitFor(2500);
        assertTrue(on(ConnectApActivity.class));
        // Joining the module's own network lets the flow continue to DeviceConnectingActivity.
        phone.joinWifi("HF-LPB100");
        waitUntil(() -> on(DeviceConnectingActivity.class), 4000);
        // AP mode gets up to 30 s of real time to finish.
        waitUntil(() -> on(AddDeviceResultActivity.class), 30000);
        assertTrue(phone.screen(), phone.screen().contains("Success {et_name: D8197-0002}"));
        phone.click("btn_action");
        assertTrue(on(D8197ListActivity.class));
        assertTrue(phone.screen(), phone.screen().contains("D8197-0002"));
    }

    @Test
    public void wifiFormTakesATypedSsidWhenLocationIsDeniedAndTheEyeShowsThePassword() {
        openList();
        // Location is denied after login and just before the form opens. The form then shows no
        // current network name and asks for an SSID to be typed.
        shadowOf(phone.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        phone.click("btn_search");
        phone.click("btn_next");
        assertTrue(phone.screen(), phone.screen().contains("Please enter Wi-Fi ssid and password"));
        assertFalse(phone.screen().contains("HomeNet"));
        EditText password = (EditText) phone.find("et_password");
        // Each tap of the eye switches the field between plain text and the password variation.
        // Two taps return it to where it started.
        phone.click("img_show_pwd");
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        phone.click("img_show_pwd");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        phone.type("et_ssid", "TypedNet");
        phone.type("et_password", "secret123");
        phone.click("btn_confirm");
        assertTrue(on(DeviceConnectingActivity.class));
        // The typed SSID reaches the connecting screen as the key_wifi_ssid extra.
        assertEquals("TypedNet", phone.top().getIntent().getStringExtra("key_wifi_ssid"));
        phone.click("btn_cancel");
    }

    @Test
    public void failuresEndOnTheFailureScreen() throws Exception {
        openList();
        // no light answers SmartLink
        askForLight("secret123");
        // One real second passes before assertFailsAt99 jumps the looper clock.
        phone.waitFor(1000);
        assertFailsAt99();

        // the module refuses a key that is too short (+ERR)
        ApModule refusing = module(world.cloud, "03");
        phone.click("btn_search");
        phone.click("btn_ap_mode");
        phone.click("btn_next");
        phone.type("et_password", "short");
        phone.click("btn_confirm");
        phone.joinWifi("HF-LPB100");
        // The test waits for the lyy-APConfigUtils log line ending in +ERR=-4, so the module's
        // reply has arrived before the clock jump.
        waitUntil(() -> ShadowLog.getLogsForTag("lyy-APConfigUtils").stream().anyMatch(l -> l.msg.endsWith("+ERR=-4")), 15000);
        assertFailsAt99();
        // A failed AP configuration must leave the light unbound.
        assertFalse(world.cloud.isBound(ACCOUNT, "d8197ad0003"));
        refusing.stop();
        // Removed after stopping, so tearDown does not stop it again.
        modules.remove(refusing);

        // a light that the cloud does not know: the bind is refused
        phone.joinWifi("HomeNet");
        // This module is given a separate CloudServer, so world.cloud has no record of it.
        module(new CloudServer(), "04");
        askForLight("secret123");
        // This failure arrives within 8 s of real time, without any clock jump.
        waitUntil(() -> on(AddDeviceResultActivity.class), 8000);
        assertTrue(phone.screen(), phone.screen().contains("Failure"));
        assertEquals(null, phone.find("tv_modify_name"));
    }

    @Test
    public void apConfigTellsItsListenerWhenTheModuleRefusesTheKey() throws Exception {
        module(world.cloud, "20");
        // APConfigUtils is called directly, with no screen. The phone must be on the module's
        // network first.
        phone.joinWifi("HF-LPB100");
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read.
        boolean[] failed = {false};
        APConfigUtils.getInstance().startConfig("HomeNet", "short", new APConfigUtils.APConfigListener() {
            public void onSuccess(String mac) { }
            public void onFail() { failed[0] = true; }
        });
        try {
            waitUntil(() -> failed[0], 15000);
        } finally {
            // stop runs even on timeout, so the instance from getInstance is always stopped.
            APConfigUtils.getInstance().stop();
        }
    }

    @Test
    public void cancelAt98StopsTheCounter() {
        openList();
        askForLight("secret123");
        assertTrue(on(DeviceConnectingActivity.class));
        // Jumps 97 s, then steps 100 ms at a time until the screen shows 98%. The cancel therefore
        // lands just before the counter could finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(97));
        while (!phone.screen().contains("98%")) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        phone.click("btn_cancel");
        // Five more seconds of looper time would carry the counter past its end if cancel had not
        // stopped it. The result screen must not appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        phone.waitFor(100);
        assertFalse(phone.screen(), on(AddDeviceResultActivity.class));
    }

    @Test
    public void aBindNearTheEndOfTheCountOpensOnlyTheSuccessScreen() throws Exception {
        openList();
        // a module that answers SmartLink now and announces itself when the count is near 99
        DatagramSocket m = new DatagramSocket(null);
        // Reuse must be set before binding, which is why the socket is created unbound with null.
        m.setReuseAddress(true);
        m.bind(new InetSocketAddress(ApModule.IP, MulticastSmartLinker.PORT));
        // receive throws after 5 s without data. The finally block still closes the socket.
        m.setSoTimeout(5000);
        try {
            askForLight("secret123");
            DatagramPacket p = new DatagramPacket(new byte[256], 256);
            m.receive(p);
            // The reply is a MAC and an address joined by a comma, sent back to the sender's
            // address.
            byte[] answer = "AC:CF:23:AD:00:18,127.0.0.2".getBytes(StandardCharsets.UTF_8);
            m.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            waitUntil(() -> checked(R.id.img_step_1), 3000);
            // Advances the main looper 35 s before the cloud learns of the light.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
            world.cloud.addKnownLight("d8197ad0018", ApModule.PID, "ac000018", "AC:CF:23:AD:00:18", "D8197-0018", "1.0.0");
            byte[] json = "{\"mac\":\"AC:CF:23:AD:00:18\",\"did\":\"d8197ad0018\",\"access\":\"ac000018\",\"pid\":\"d8197\"}".getBytes(StandardCharsets.UTF_8);
            m.send(new DatagramPacket(json, json.length, new InetSocketAddress("127.0.0.1", 6789)));
            // Whatever leaves the connecting screen first, the screen reached must say Success,
            // and btn_action must lead back to the list.
            waitUntil(() -> !on(DeviceConnectingActivity.class), 8000);
            assertTrue(phone.screen(), phone.screen().contains("Success"));
            phone.click("btn_action");
            assertTrue(phone.screen(), on(D8197ListActivity.class));
        } finally {
            m.close();
        }
    }
}
