/*
 * The outside parties for runs and tests, started once per JVM: the device cloud stand-in, a real
 * MQTT broker (Moquette) with one account and one bound Wi-Fi light, and the settings that point the
 * app's broadcasts at the module stand-in's loopback address (never 255.255.255.255).
 */
package standin;

public class World {
    public static final String USER = "demo@example.com";
    public static final String PASSWORD = "demo1234";
    public static final String LIGHT_DID = "d8197a00001";
    private static World world;

    public final CloudServer cloud = new CloudServer();
    public final MqttBroker broker = new MqttBroker();
    public String brokerUrl;
    public WifiLight light;

    public static synchronized World start() {
        if (world == null) {
            System.setProperty("ap.broadcast", ApModule.IP);
            System.setProperty("smartlink.host", ApModule.IP);
            world = new World();
            try {
                world.brokerUrl = world.broker.start();
                world.cloud.mqttUrl = world.brokerUrl;
                world.cloud.start();
                world.cloud.addUser(USER, PASSWORD);
                world.cloud.addKnownLight(LIGHT_DID, ApModule.PID, "acc00001", "AC:CF:23:00:00:01", "Porch light", "1.0.3");
                world.cloud.bind(USER, LIGHT_DID);
                world.light = new WifiLight(LIGHT_DID, world.brokerUrl);
                world.light.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return world;
    }

    /** The stand-ins live as long as the JVM; runs and tests share them. */
    public void stop() {
    }
}
