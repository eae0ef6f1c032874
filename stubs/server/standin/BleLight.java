/*
 * Stand-in for a Bluetooth LE motion-sensor light ("Dx", os.*): on Robolectric's Bluetooth shadows it
 * advertises its name to the app's LE scan, accepts the GATT connection, offers service fff0 (notify
 * fff1, write fff2) and answers the 20-byte frames written to fff2 with notifications on fff1
 * (README "Protocols", byte 19 = sum of bytes 0..18). It keeps its own name, password, settings and time.
 * Any name may be given; one not starting with BLE_ is a foreign device that the app must ignore.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleLight {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISE_MS = 500;

    public final String mac;
    private final String factoryName;
    private final String factoryPassword;
    private volatile String name;
    private volatile String password;
    private volatile byte[] settings; // bytes 1..14 of the last F3 frame, null = factory settings
    private volatile byte[] time; // bytes 1..18 of the last F2 frame
    private volatile boolean wasReset;
    private volatile boolean powered = true;
    /** When set, the light answers FC, FB and F3 with a failure (byte 18 = 1) and keeps its state. */
    public volatile boolean refuseChanges;
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;

    /** mac in upper case, e.g. "C8:FD:19:00:00:01". */
    public BleLight(String mac, String name, String password) {
        this.mac = mac;
        this.factoryName = this.name = name;
        this.factoryPassword = this.password = password;
    }

    /** Switches the light on in the phone's radio range: it advertises and takes connections. */
    public void install() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        main.post(advertise);
    }

    /** The light loses power: no more adverts, connections or answers. */
    public void powerOff() {
        // Open links stay up here and the app gets no disconnect callback, while a real light
        // losing power ends the link and Android then reports STATE_DISCONNECTED.
        powered = false;
    }

    /** The reset button: factory name, password and settings; the next login reply says so. */
    public synchronized void factoryReset() {
        name = factoryName;
        password = factoryPassword;
        settings = null;
        wasReset = true;
        if (device != null) shadowOf(device).setName(name);
    }

    public String name() {
        return name;
    }

    public String password() {
        return password;
    }

    public byte[] settings() {
        return settings == null ? null : settings.clone();
    }

    public byte[] time() {
        return time == null ? null : time.clone();
    }

    /** Every frame written to fff2, in order (live view). */
    public List<byte[]> received() {
        return Collections.unmodifiableList(received);
    }

    // Adverts reach the scan callbacks on the main looper, as the LE scanner delivers them.
    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!powered) return;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                cb.onLeScan(device, -60, scanRecord());
            }
            main.postDelayed(this, ADVERTISE_MS);
        }
    };

    private byte[] scanRecord() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] rec = new byte[62];
        rec[0] = 2; rec[1] = 0x01; rec[2] = 0x06; // flags
        rec[3] = (byte) (n.length + 1); rec[4] = 0x09; // complete local name
        System.arraycopy(n, 0, rec, 5, Math.min(n.length, 26));
        return rec;
    }

    // connectGatt: the light's GATT table for this link; the link comes up a moment later.
    private void accept(BluetoothGatt gatt) {
        // An unpowered light leaves connectGatt without any callback, while on Android a direct
        // connect to an absent device ends with a failed onConnectionStateChange after a timeout.
        if (!powered) return;
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        sg.setGattCallback(new Link(sg, sg.getGattCallback(), notify));
        main.post(() -> {
            if (powered && !sg.isClosed()) sg.notifyConnection(mac);
        });
    }

    /** Sits between the shadow and the app's callback: sees each write and notifies the answer. */
    private class Link extends BluetoothGattCallback {
        private final ShadowBluetoothGatt sg;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notify;

        Link(ShadowBluetoothGatt sg, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.sg = sg;
            this.app = app;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicWrite(gatt, ch, status);
            final byte[] reply = answer(ch.getValue().clone());
            if (reply == null) return;
            // Replies are notified even if the app never enabled notifications on fff1, while a
            // real link needs the CCC descriptor written first.
            main.post(() -> {
                if (powered && !sg.isClosed()) {
                    notify.setValue(reply);
                    app.onCharacteristicChanged(gatt, notify, reply);
                }
            });
        }
    }

    private synchronized byte[] answer(byte[] f) {
        received.add(f);
        if (!powered || f.length != 20 || f[19] != sum(f)) return null;
        byte[] r = new byte[20];
        if (refuseChanges && (f[0] == (byte) 0xFC || f[0] == (byte) 0xFB || f[0] == (byte) 0xF3)) {
            r[0] = f[0];
            r[18] = 1;
            r[19] = sum(r);
            return r;
        }
        switch (f[0] & 0xFF) {
            case 0xF1: // login: [3] length, [4..] password
                if (text(f, 4, 4 + (f[3] & 0xFF)).equals(password)) {
                    r[0] = (byte) 0xFF;
                    if (settings != null) System.arraycopy(settings, 0, r, 1, settings.length);
                    r[15] = (byte) (wasReset ? 0xFF : 0);
                    wasReset = false;
                } else {
                    r[0] = (byte) 0xF1;
                    r[18] = 3;
                }
                break;
            case 0xFC: // rename: [1..] the new name
                name = text(f, 1, 19);
                shadowOf(device).setName(name);
                r[0] = (byte) 0xFC;
                break;
            case 0xFB: // new password: [1] length, [2..] password
                password = text(f, 2, 2 + (f[1] & 0xFF));
                r[0] = (byte) 0xFB;
                break;
            case 0xF2: // time, not answered
                time = Arrays.copyOfRange(f, 1, 19);
                return null;
            case 0xF3: // settings in 1..14
                settings = Arrays.copyOfRange(f, 1, 15);
                r[0] = (byte) 0xF3;
                break;
            default:
                return null;
        }
        r[19] = sum(r);
        return r;
    }

    private static String text(byte[] f, int from, int to) {
        int end = from;
        while (end < Math.min(to, 19) && f[end] != 0) end++;
        return new String(f, from, end - from, StandardCharsets.UTF_8);
    }

    static byte sum(byte[] f) {
        int s = 0;
        for (int i = 0; i < 19; i++) s += f[i] & 0xFF;
        return (byte) s;
    }
}
