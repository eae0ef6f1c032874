/*
 * Robolectric tests of D8197FunctionActivity, the settings screen of a Wi-Fi light, run through a
 * WifiSession with a simulated WifiLight whose received frames and stored settings are inspected.
 * The tests cover loading settings when the screen opens and sending changes from the seek bars
 * and mode radios. They also cover following a report caused by another controller, falling back
 * to stored settings when the light stays silent, and a screen closed before any answer. Each test
 * assigns the shared field s, which tearDown closes.
 */
package os.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;

import com.pritavan.juyang.R;
import com.pritavan.juyang.device.DeviceData;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.ui.WifiSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;
import standin.WifiLight;

/** D8197FunctionActivity: the Wi-Fi light's settings over C8/C9/C6/C1. */
@RunWith(RobolectricTestRunner.class)
public class D8197FunctionJobsTest {
    private WifiSession s;

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void settingsLoadChangeAndFollowTheLight() throws Exception {
        s = new WifiSession("fn@example.com");
        WifiLight light = s.light("wf0001aa", "Yard", true);
        Phone phone = s.login("Yard");
        phone.click("Yard");
        // Waits until the light has received this exact frame, compared as a hex string, and the
        // screen shows the loaded high level.
        s.until(() -> light.received().contains("AA04CA18") && phone.screen().contains("High level | 100%"));
        // Some received frame must also start with this prefix.
        assertTrue(light.received().stream().anyMatch(f -> f.startsWith("AA08C8")));

        // Seek bar positions are not the values sent: high level 30 becomes 80, cct 1200 becomes
        // 4200 K (3000 plus the position), motion 2 becomes 3, and sensitivity 3 stays 3.
        phone.slide("seek_bar_high_level", 30);
        phone.slide("seek_bar_cct", 1200);
        phone.slide("seek_bar_sensitivity", 3);
        phone.slide("seek_bar_motion", 2);
        // Only the colour temperature, the last change made, is awaited; the other three are then
        // asserted directly.
        s.until(() -> light.settingColorTemp() == 4200);
        assertEquals(80, light.highDim());
        assertEquals(3, light.detectionDistance());
        assertEquals(3, light.motionDelayTime());

        phone.click("Lifestyle");
        phone.click("Until clock time");
        phone.click("3");
        phone.click("PM");
        // An until-clock time of 3 PM is stored as hour 15, and Lifestyle sets the mode to 0x40.
        s.until(() -> light.customTime() == 15);
        assertEquals(0x40, light.mode());

        // Another controller sets the light; its C1 report moves the controls
        DeviceData other = new DeviceData();
        other.power = true;
        other.brightness = 90;
        other.colorTemp = 4500;
        // The report starts from a fresh DeviceData rather than the screen's own data, so only the
        // light's report can move the controls.
        DeviceManager.controlDevice("wf0001aa", other);
        s.until(() -> phone.screen().contains("High level | 90%"));
        assertTrue(phone.screen().contains("4500K"));
        phone.back();
    }

    @Test
    public void storedSettingsApplyWhenTheLightDoesNotAnswer() throws Exception {
        s = new WifiSession("fn2@example.com");
        WifiLight light = s.light("wg0001aa", "Gate", true);
        Phone phone = s.login("Gate");
        phone.click("Gate");
        // 5000K is the colour temperature the screen shows before any change.
        s.until(() -> phone.screen().contains("Colour temperature | 5000K"));
        phone.click("Test");
        phone.slide("seek_bar_cct", 700);
        // Test mode with cct at 700 gives 3700 K, 3000 above the position as in the first test,
        // and the light must store it.
        s.until(() -> light.settingColorTemp() == 3700);
        phone.back();

        // The light stops answering before the screen is opened again, directly by MAC.
        light.stop();
        phone.start(new Intent(phone.app(), D8197FunctionActivity.class).putExtra("key_mac", "wg0001aa"));
        phone.waitFor(3000);
        // For the first 3 s the stored 3700K must not show yet, so the fallback is delayed rather
        // than immediate.
        assertFalse(phone.screen().contains("3700K"));
        s.until(() -> phone.screen().contains("3700K"));
        // The stored mode comes back too, with the Test radio checked.
        assertEquals(R.id.radio_test, ((RadioGroup) phone.find("group_selected")).getCheckedRadioButtonId());
        phone.back();
    }

    @Test
    public void aReportWithoutColourTemperatureKeepsTheSetOne() throws Exception {
        s = new WifiSession("fn3@example.com");
        WifiLight light = s.light("wh0001aa", "Deck", true);
        Phone phone = s.login("Deck");
        phone.click("Deck");
        s.until(() -> light.received().contains("AA04CA18") && phone.screen().contains("High level | 100%"));
        // Another controller sets the level and leaves the colour temperature unset (FFFF)
        DeviceData other = new DeviceData();
        other.power = true;
        other.brightness = 90;
        other.colorTemp = 65535;
        DeviceManager.controlDevice("wh0001aa", other);
        s.until(() -> phone.screen().contains("High level | 90%"));
        // settingData is read from the activity itself: its colour temperature must stay 5000, the
        // value before the report, rather than take 65535.
        assertEquals(5000, ((D8197FunctionActivity) phone.top()).settingData.getDeviceData().colorTemp);
        assertTrue(phone.screen().contains("5000K"));
        phone.back();
    }

    @Test
    public void aScreenClosedBeforeTheLightAnswersSetsNothingUp() throws Exception {
        s = new WifiSession("fn4@example.com");
        WifiLight light = s.light("wi0001aa", "Steps", true);
        Phone phone = s.login("Steps");
        // The light is silent from the start, so nothing answers the screen's request.
        light.stop();
        phone.start(new Intent(phone.app(), D8197FunctionActivity.class).putExtra("key_mac", "wi0001aa"));
        D8197FunctionActivity screen = (D8197FunctionActivity) phone.top();
        phone.waitFor(1000);
        screen.finish();
        // The screen is finished after 1 s, then 5.5 s passes, beyond the 3 s after which the
        // previous test saw stored settings appear; the closed screen must be destroyed with its
        // timer field null.
        phone.waitFor(5500);
        assertTrue(screen.isDestroyed());
        assertNull(screen.timer);
    }
}
