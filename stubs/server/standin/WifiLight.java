/*
 * Stand-in for a Wi-Fi motion-sensor light ("D8197") on the cloud's MQTT broker: it subscribes to
 * "light/<did>/control" and answers on "light/<did>/state" with the ASCII-hex frames that DeviceData reads
 * (AA, frame length, type, data, checksum = sum of the earlier bytes mod 256). It keeps its own state:
 * the settings (C6 writes them, C9 reports them) and the output (C2 sets it, C1 reports it).
 */
package standin;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

public class WifiLight {
    private final String did;
    private final String brokerUrl;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private MqttClient client;

    // Settings (mode byte 0x00 test, 0x80 auto, 0x20 duration, 0x40 clock)
    private int mode;
    private int highDim;
    private int lowDim;
    private int settingColorTemp;
    private int detectionDistance;
    private int motionDelayTime;
    private int customTime;
    // Output: off, high level (01) or low level (02)
    private boolean power;
    private boolean high;
    private int brightness;
    private int colorTemp;
    // Time zone byte of the last C8 (negative zones as 0x10 + hours), -1 before any
    private int timeZone;

    public WifiLight(String did, String brokerUrl) {
        this.did = did;
        this.brokerUrl = brokerUrl;
        reset();
    }

    /** Factory state: DeviceData's default settings, on at the low level. */
    private synchronized void reset() {
        mode = 0x80;
        highDim = 100;
        lowDim = 20;
        settingColorTemp = 5000;
        detectionDistance = 13;
        motionDelayTime = 1;
        customTime = 6;
        timeZone = -1;
        followSettings();
    }

    /** Back under the sensor: on at the low level with the set colour temperature. */
    private void followSettings() {
        power = true;
        high = false;
        brightness = lowDim;
        colorTemp = settingColorTemp;
    }

    public void start() throws Exception {
        // Default trust managers, i.e. the trust store that MqttBroker set
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(sslContext.getSocketFactory());
        options.setCleanSession(true);
        client = new MqttClient(brokerUrl, "light-" + did, new MemoryPersistence());
        client.connect(options);
        client.subscribe("light/" + did + "/control", 1,
                (topic, message) -> onFrame(new String(message.getPayload())));
    }

    public void stop() {
        try {
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private synchronized void onFrame(String payload) throws MqttException {
        received.add(payload);
        if (payload.length() % 2 != 0) return;
        int[] b = new int[payload.length() / 2];
        try {
            for (int i = 0; i < b.length; i++) {
                b[i] = Integer.parseInt(payload.substring(i * 2, i * 2 + 2), 16);
            }
        } catch (NumberFormatException e) {
            return;
        }
        if (b.length < 4 || b[0] != 0xAA || b[1] != b.length) return;
        switch (b[2]) {
            case 0xA5: // read status
                reply(status());
                break;
            case 0xCA: // read settings
                reply(settings());
                break;
            case 0xC6: // write settings; the high level is sent as HighDim - 50
                if (b.length != 12) return;
                mode = b[3];
                highDim = b[4] + 50;
                lowDim = b[5];
                settingColorTemp = b[6] * 256 + b[7];
                detectionDistance = b[8];
                motionDelayTime = b[9];
                customTime = b[10];
                followSettings();
                reply(frame(0xAA, 0x04, 0xC4));
                break;
            case 0xC2: // control: power, brightness, colour temperature
                if (b.length != 8) return;
                power = b[3] == 1;
                high = true;
                brightness = b[4];
                colorTemp = b[5] * 256 + b[6];
                reply(status());
                break;
            case 0xC8: // time zone and time; not answered
                if (b.length != 8) return;
                timeZone = b[3];
                break;
            case 0xCC: // restore factory state; not answered
                reset();
                break;
        }
    }

    private void reply(String frame) throws MqttException {
        client.publish("light/" + did + "/state", frame.getBytes(), 1, false);
    }

    /** Appends the checksum and writes the bytes as upper-case hex. */
    private static String frame(int... bytes) {
        StringBuilder s = new StringBuilder();
        int sum = 0;
        for (int b : bytes) {
            sum += b;
            s.append(String.format("%02X", b));
        }
        return s.append(String.format("%02X", sum % 256)).toString();
    }

    /**
     * The C1 status frame: AA 08 C1 state brightness cct(2) sum; state 00 off, 01 high, 02 low. When
     * off it still reports the level it would light at.
     */
    public synchronized String status() {
        int state = !power ? 0x00 : high ? 0x01 : 0x02;
        return frame(0xAA, 0x08, 0xC1, state, brightness, colorTemp / 256, colorTemp % 256);
    }

    /** The C9 settings frame: AA 09 C9 mode HighDim LowDim cct(2) sum. */
    public synchronized String settings() {
        return frame(0xAA, 0x09, 0xC9, mode, highDim, lowDim, settingColorTemp / 256, settingColorTemp % 256);
    }

    /** Hex payloads received on the control topic, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized boolean isOn() { return power; }
    public synchronized int brightness() { return brightness; }
    public synchronized int colorTemp() { return colorTemp; }
    public synchronized int mode() { return mode; }
    public synchronized int highDim() { return highDim; }
    public synchronized int lowDim() { return lowDim; }
    public synchronized int settingColorTemp() { return settingColorTemp; }
    public synchronized int detectionDistance() { return detectionDistance; }
    public synchronized int motionDelayTime() { return motionDelayTime; }
    public synchronized int customTime() { return customTime; }
    public synchronized int timeZone() { return timeZone; }
}
