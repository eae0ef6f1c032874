/*
 * Stand-in for the device cloud's MQTT broker: a real Moquette 0.17 broker in this JVM, TLS only, on
 * 127.0.0.1 at a free port. Its self-signed key (SAN IP:127.0.0.1) is made at run time with keytool, and
 * its certificate is trusted through javax.net.ssl.trustStore, which PahoMqttClient's default trust
 * manager reads.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Properties;
import java.util.UUID;

public class MqttBroker {
    private Server server;

    /** Starts the broker and returns its URL, "ssl://127.0.0.1:PORT". */
    public String start() throws Exception {
        File dir = Files.createTempDirectory("mqtt-broker").toFile();
        File keyFile = new File(dir, "broker.p12");
        File trustFile = new File(dir, "trust.p12");
        dir.deleteOnExit();
        keyFile.deleteOnExit();
        trustFile.deleteOnExit();
        String password = UUID.randomUUID().toString();

        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyFile.getPath(),
                "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }

        // Trust store with only the broker's certificate
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("broker", keyStore.getCertificate("broker"));
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, password.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "disabled");
        config.setProperty("ssl_port", String.valueOf(port));
        config.setProperty("jks_path", keyFile.getPath());
        config.setProperty("key_store_type", "pkcs12");
        config.setProperty("key_store_password", password);
        config.setProperty("key_manager_password", password);
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        // Moquette would otherwise report to its telemetry site
        config.setProperty("telemetry_enabled", "false");
        server = new Server();
        server.startServer(new MemoryConfig(config));
        return "ssl://127.0.0.1:" + port;
    }

    public void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}
