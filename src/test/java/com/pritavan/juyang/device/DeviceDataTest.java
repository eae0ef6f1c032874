/*
 * Feeds DeviceData the ASCII-hex frames a light sends and checks the parsed fields and callbacks;
 * it then checks the control and settings frames DeviceData builds. A frame is AA, then a length
 * byte equal to the whole frame's byte count (including AA and the checksum), then a command and
 * its data. PahoMqttClient is also checked: it binds a service when created and unbinds it on
 * stop.
 */
package com.pritavan.juyang.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The light's frames as DeviceData reads (C1, C9, C4) and writes (C2, C6) them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {
    private final List<Object> calls = new ArrayList<>();
    private final DeviceData data = new DeviceData();

    {
        data.setCallBack(new DeviceData.Callback() {
            public void OnC1End(DeviceData d) { calls.add(d); }
            public void OnC4End() { calls.add("C4"); }
            public void OnC9End(DeviceData d) { calls.add(d); }
        });
    }

    /** ASCII hex with the checksum appended, as the light sends it. */
    private void receive(int... bytes) {
        StringBuilder s = new StringBuilder();
        int sum = 0;
        for (int b : bytes) {
            sum += b;
            s.append(String.format("%02X", b));
        }
        // For AA 04 C4 the sum is 370, and 370 % 256 = 0x72, so the text passed in is "AA04C472".
        data.updateFromCmd(s.append(String.format("%02X", sum % 256)).toString().getBytes());
    }

    private DeviceData last() {
        return (DeviceData) calls.get(calls.size() - 1);
    }

    @Test
    public void statusReportsKeepPowerLevelAndColourTemperature() {
        // State byte 1 sets power on and the high level; 0x1194 is a colour temperature of 4500.
        receive(0xAA, 0x08, 0xC1, 0x01, 80, 0x11, 0x94);
        assertTrue(data.power);
        assertTrue(data.isHigh);
        assertEquals(80, data.brightness);
        assertEquals(4500, data.colorTemp);
        receive(0xAA, 0x08, 0xC1, 0x00, 20, 0x13, 0x88);
        assertFalse(data.power);
        assertEquals(20, data.brightness);
        receive(0xAA, 0x08, 0xC1, 0x03, 60, 0x13, 0x88);
        // A state byte of 3 leaves the brightness at the 20 from the previous frame.
        assertEquals(20, data.brightness);
        // Before the first C9 no report reaches the screen
        receive(0xAA, 0x04, 0xC4);
        // No callback has fired, because none fires until a C9 frame has arrived.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void settingsReportEnablesStatusAndAckCallbacks() {
        // Mode byte 0x40, high 90, low 15, and 0x0FA0 = 4000 for the colour temperature.
        receive(0xAA, 0x09, 0xC9, 0x40, 90, 15, 0x0F, 0xA0);
        DeviceData c9 = last();
        assertEquals(DeviceData.Mode.Custom_Clock, c9.mode);
        assertEquals(90, c9.HighDim);
        assertEquals(15, c9.LowDim);
        assertEquals(4000, c9.colorTemp);
        // The callback's object carries the C9 values while data's HighDim is still 100, so the
        // callback receives a separate object.
        assertEquals(100, data.HighDim);

        receive(0xAA, 0x08, 0xC1, 0x01, 50, 0x0F, 0xA0);
        // After a C9, a C1 with state 1 reports its level as HighDim with LowDim 0xFF, and state 2
        // reports the reverse.
        assertEquals(50, last().HighDim);
        assertEquals(0xFF, last().LowDim);
        receive(0xAA, 0x08, 0xC1, 0x02, 50, 0x0F, 0xA0);
        assertEquals(0xFF, last().HighDim);
        assertEquals(50, last().LowDim);
        receive(0xAA, 0x04, 0xC4);
        assertEquals("C4", calls.get(calls.size() - 1));
        // A frame with a wrong length or header is ignored
        data.updateFromCmd("AA04C5".getBytes());
        receive(0xAB, 0x08, 0xC1, 0x00, 0, 0, 0);
        assertTrue(data.power);
    }

    @Test
    public void controlAndSettingFramesCarryChecksums() {
        data.power = true;
        data.brightness = 70;
        data.colorTemp = 5000;
        // Checksum trace: AA + 08 + C2 + 01 + 46 + 13 + 88 = 598, and 598 % 256 = 0x56.
        assertEquals("AA08C20146138856", new String(data.toCmd()));
        data.mode = DeviceData.Mode.Custom_Clock;
        data.HighDim = 80;
        data.CustomTime = 30;
        // The high level goes out 50 lower; the clock hour wraps at 24
        assertEquals("AA0CC6401E1413880D0106", new String(data.toC6Cmd()).substring(0, 22));
    }

    @Test
    public void stopReleasesTheServiceBinding() {
        Application app = RuntimeEnvironment.getApplication();
        DevMqttInfo info = new Gson().fromJson("{\"mqttUrl\":\"ssl://127.0.0.1:1\",\"topic_control\":\"c\",\"topic_state\":\"s\"}", DevMqttInfo.class);
        // The broker address points at port 1, so nothing connects. Idling the looper lets the
        // service binding complete before it is counted.
        PahoMqttClient client = new PahoMqttClient(app, "d8197stop", info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        client.stop();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
