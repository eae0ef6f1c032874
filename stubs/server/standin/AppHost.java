/*
 * Stand-in for the phone's launcher: runs the app under Robolectric with the outside parties started
 * (World, a Bluetooth light BLE_Garage with password 123456, an unconfigured Wi-Fi module AC:CF:23:00:00:02
 * and the phone on Wi-Fi "HomeNet"), opens one screen (LaunchActivity unless -Dapp.activity names another, extras from
 * -Dapp.extras=key=value,...), plays the user's steps from -Dapp.script and prints each screen reached.
 * Steps, split by ';': click TEXT|ID, longclick TEXT|ID, type ID TEXT, code ID ACCOUNT (types the
 * verification code the cloud sent to ACCOUNT), back, wait MS, wifi SSID (joins a network),
 * start CLASS key=value,... (opens that screen on top), slide ID N (moves a SeekBar to N), touch ID X Y
 * (taps a view at X,Y percent), pull ID (pull to refresh), pick FILE (the gallery answers with that file).
 */
package standin;

import android.content.Intent;

import com.norletor.mylibrary.utils.NetUtils;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.device.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        World world = World.start();
        Phone phone = new Phone();
        phone.grantAll();
        new BleLight("C8:FD:19:00:00:01", "BLE_Garage", "123456").install();
        ApModule module = new ApModule(world.cloud, world.brokerUrl, "AC:CF:23:00:00:02", "d8197a00002");
        module.start();
        phone.joinWifi("HomeNet");
        Intent intent = new Intent().setClassName("com.pritavan.juyang",
                System.getProperty("app.activity", "com.pritavan.juyang.ui.LaunchActivity"));
        extras(intent, System.getProperty("app.extras", ""));
        if (!intent.getComponent().getClassName().endsWith(".LaunchActivity")) {
            // what LaunchActivity sets up before any other screen
            DeviceManager.init(phone.app());
            ApiUtils.init();
            NetUtils.init(phone.app());
        }
        phone.start(intent);
        phone.waitFor(2000);
        for (String step : System.getProperty("app.script", "").split(";")) {
            String s = step.trim();
            System.out.println("> " + s);
            String[] w = s.split(" ", 3);
            switch (w[0]) {
                case "click": phone.click(s.substring(6)); break;
                case "longclick": phone.longClick(s.substring(10)); break;
                case "type": phone.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "code": phone.type(w[1], world.cloud.lastCode(w[2])); break;
                case "back": phone.back(); break;
                case "wait": phone.waitFor(Long.parseLong(w[1])); break;
                case "wifi": phone.joinWifi(s.substring(5)); break;
                case "slide": phone.slide(w[1], Integer.parseInt(w[2])); break;
                case "touch": phone.touch(w[1], Float.parseFloat(w[2].split(" ")[0]), Float.parseFloat(w[2].split(" ")[1])); break;
                case "pull": phone.pull(w[1]); break;
                case "pick": phone.pick(s.substring(5)); break;
                case "start": phone.start(extras(new Intent().setClassName("com.pritavan.juyang", w[1]), w.length > 2 ? w[2] : "")); break;
                default: continue;
            }
            phone.waitFor(500);
        }
        phone.waitFor(1000);
        module.stop();
        world.stop();
    }

    private static Intent extras(Intent intent, String list) {
        for (String kv : list.split(",")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        return intent;
    }
}
