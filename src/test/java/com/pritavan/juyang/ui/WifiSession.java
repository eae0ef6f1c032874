/*
 * Helper that gives Wi-Fi tests an account of their own. The constructor adds the user to
 * world.cloud. light registers and binds lights, and can start them. login walks the app's screens
 * with that account and sets the phone field. until and row read that field, so they need login
 * first. close stops only the lights that were started, then DeviceManager.
 */
package com.pritavan.juyang.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.device.LightDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Phone;
import standin.WifiLight;
import standin.World;

/** Test helper: an account of its own with Wi-Fi lights, logged in through the app's screens. */
public class WifiSession {
    public static final String PASSWORD = "pw123456";
    /**
     * World.start() runs as a field initializer, so the world exists before the constructor adds
     * the user.
     */
    public final World world = World.start();
    public final String user;
    public Phone phone;
    private final List<WifiLight> lights = new ArrayList<>();

    public WifiSession(String user) {
        this.user = user;
        world.cloud.addUser(user, PASSWORD);
    }

    /** A light bound to this account; running (online) or not. */
    public WifiLight light(String did, String name, boolean running) throws Exception {
        // The second and third values are the did prefixed with p and a; for example, did 7 gives
        // p7 and a7. The MAC and the version string are the same for every light.
        world.cloud.addKnownLight(did, "p" + did, "a" + did, "AC:CF:23:00:00:99", name, "2.0.1");
        world.cloud.bind(user, did);
        WifiLight light = new WifiLight(did, world.brokerUrl);
        // Only started lights go into the list, so close stops exactly those. A light made with
        // running false is bound but never started.
        if (running) {
            light.start();
            lights.add(light);
        }
        return light;
    }

    /** LaunchActivity -> Wi-Fi lights -> log in -> D8197ListActivity with this light online. */
    public Phone login(String onlineName) {
        phone = new Phone();
        phone.grantAll();
        phone.start(new Intent(phone.app(), LaunchActivity.class));
        until(() -> phone.find("Wi-Fi lights") != null);
        phone.click("Wi-Fi lights");
        phone.type("et_account", user);
        phone.type("et_password", PASSWORD);
        phone.click("btn_login");
        // Login counts as finished when DeviceManager reports the named light connected, not when
        // a screen appears. The phone then waits 200 ms more.
        until(() -> online(onlineName));
        phone.waitFor(200);
        return phone;
    }

    public boolean online(String name) {
        for (LightDevice d : DeviceManager.getDeviceList()) {
            // Bluetooth entries are skipped. The first Wi-Fi device with a matching name decides
            // the result, so a later duplicate name is never checked.
            if (!d.IsBle() && name.equals(d.getName())) return DeviceManager.isDeviceConnected(d.getDid());
        }
        return false;
    }

    public void until(BooleanSupplier done) {
        // The deadline is 20 s of wall-clock time. Each miss waits 100 ms through the phone before
        // polling again.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out on " + phone.screen(), System.currentTimeMillis() < end);
            phone.waitFor(100);
        }
    }

    /** The row (list item) that shows this text. */
    public View row(String name) {
        View v = phone.find(name);
        // Climbs from the view showing the text until its parent is a LinearLayout inside a
        // ScrollView. The result is the direct child of that list layout. The text must sit inside
        // such a list for the climb to stop there.
        while (!(v.getParent() instanceof android.widget.LinearLayout
                && ((View) v.getParent()).getParent() instanceof android.widget.ScrollView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    public void close() {
        for (WifiLight l : lights) l.stop();
        DeviceManager.stop();
    }
}
