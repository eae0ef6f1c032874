/*
 * Stand-in for the unconfigured HF Wi-Fi module inside a D8197 light (a device). It takes the
 * network by SmartLink or by AP mode, both on its own loopback address 127.0.0.2:
 * - SmartLink (MulticastSmartLinker's wire format, UDP 49999): "SMARTLINK <ssid>\n<password>" is
 *   answered with "<AC:CF:..>,127.0.0.2" and configures the module.
 * - AP mode (HF-A11 style, UDP 48899): "HF-A11ASSISTHREAD" -> "127.0.0.2,<MAC without colons>,HF-LPB100";
 *   "+ok" (command mode) gets no answer; "AT+", "AT+WMODE=AP|STA|APSTA", "AT+WSSSID=<ssid>",
 *   "AT+WSKEY=<auth>,<encry>,<key>" get "+ok" ("+ERR=-4" for an empty SSID or a key not 8-63 long);
 *   "AT+Z" (restart) gets no answer and, with SSID and key set, configures the module; any other
 *   AT command gets "+ERR=-1".
 * Once configured it becomes a light: the cloud knows it (CloudServer.addKnownLight, pid "d8197",
 * a fresh access code), a WifiLight serves it over MQTT, and it announces
 * {"mac":"AC:CF:..","did":"..","access":"..","pid":"d8197"} to 127.0.0.1:6789 every second.
 */
package standin;

import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class ApModule {

    public static final String IP = "127.0.0.2";
    public static final String PID = "d8197";
    private static final int AP_PORT = 48899;
    private static final String MODEL = "HF-LPB100";

    private final CloudServer cloud;
    private final String brokerUrl;
    private final String mac;
    private final String did;
    private final String access = String.format("%08x", new Random().nextInt());
    private DatagramSocket apSocket;
    private DatagramSocket linkSocket;
    private volatile boolean running;
    private String ssid;
    private String key;
    private boolean configured;
    private WifiLight light;

    /** mac in any case, with or without colons. */
    public ApModule(CloudServer cloud, String brokerUrl, String mac, String did) {
        this.cloud = cloud;
        this.brokerUrl = brokerUrl;
        this.mac = mac.replace(":", "").toUpperCase().replaceAll("(..)(?!$)", "$1:");
        this.did = did;
    }

    public void start() throws IOException {
        running = true;
        apSocket = open(AP_PORT);
        linkSocket = open(MulticastSmartLinker.PORT);
        serve(apSocket);
        serve(linkSocket);
    }

    public synchronized void stop() {
        running = false;
        apSocket.close();
        linkSocket.close();
        if (light != null) {
            light.stop();
            light = null;
        }
    }

    // Reusable, so the app's sockets on 0.0.0.0:48899 can hold the port too.
    private static DatagramSocket open(int port) throws SocketException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(IP, port));
        return s;
    }

    private void serve(final DatagramSocket s) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[512];
                while (running) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                        String text = new String(buf, 0, p.getLength(), StandardCharsets.UTF_8);
                        String answer = s == apSocket ? command(text.replaceAll("[\r\n]+$", "")) : smartLink(text);
                        if (answer != null) {
                            byte[] data = answer.getBytes(StandardCharsets.UTF_8);
                            s.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
                        }
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "ApModule-" + s.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private String smartLink(String text) {
        int nl = text.indexOf('\n');
        if (!text.startsWith("SMARTLINK ") || nl < 0) {
            return null;
        }
        if (nl == 10) {
            return null; // no SSID
        }
        configure();
        return mac + "," + IP;
    }

    private synchronized String command(String text) {
        if (text.equals("HF-A11ASSISTHREAD")) {
            return IP + "," + mac.replace(":", "") + "," + MODEL;
        }
        if (!text.startsWith("AT+")) {
            return null; // "+ok" enters command mode
        }
        int eq = text.indexOf('=');
        String name = eq < 0 ? text.substring(3) : text.substring(3, eq);
        String value = eq < 0 ? "" : text.substring(eq + 1);
        switch (name) {
            case "":
                return "+ok";
            case "WMODE":
                return value.matches("AP|STA|APSTA") ? "+ok" : "+ERR=-4";
            case "WSSSID":
                if (value.isEmpty()) {
                    return "+ERR=-4";
                }
                ssid = value;
                return "+ok";
            case "WSKEY":
                String[] parts = value.split(",", 3);
                if (parts.length < 3 || parts[2].length() < 8 || parts[2].length() > 63) {
                    return "+ERR=-4";
                }
                key = parts[2];
                return "+ok";
            case "Z":
                if (ssid != null && key != null) {
                    configure();
                }
                return null;
            default:
                return "+ERR=-1";
        }
    }

    // Joins the network once: the cloud learns the light, it goes online and announces itself.
    private synchronized void configure() {
        if (configured) {
            return;
        }
        configured = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                cloud.addKnownLight(did, PID, access, mac, "D8197-" + mac.substring(12).replace(":", ""), "1.0.0");
                WifiLight l = new WifiLight(did, brokerUrl);
                try {
                    l.start();
                    synchronized (ApModule.this) {
                        if (!running) {
                            l.stop();
                            return;
                        }
                        light = l;
                    }
                } catch (Exception e) {
                    e.printStackTrace(); // offline light, it still announces itself
                }
                announce();
            }
        }, "ApModule-announce");
        t.setDaemon(true);
        t.start();
    }

    private void announce() {
        String json = "{\"mac\":\"" + mac + "\",\"did\":\"" + did + "\",\"access\":\"" + access + "\",\"pid\":\"" + PID + "\"}";
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(IP, 0))) {
            for (int i = 0; i < 60 && running; i++) {
                s.send(new DatagramPacket(data, data.length, new InetSocketAddress("127.0.0.1", 6789)));
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
