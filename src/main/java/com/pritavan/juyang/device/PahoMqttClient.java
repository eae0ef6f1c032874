/*
 * Keeps one MQTT connection per device id, used to send commands to a device and track its
 * reported state. The constructor builds the connect options (account id and stored password,
 * automatic reconnect, clean session, and TLS through a wrapper around the default trust manager),
 * installs the callbacks, starts an asynchronous connect and starts a timer that polls for status.
 * Each poll publishes a fixed status request to the control topic. Replies on the state topic
 * update the shared device data through DeviceManager and refresh lastRespTime, which
 * isDeviceOnline checks against a 14-second window. stop() ends the connection and the polling.
 */
package com.pritavan.juyang.device;

import android.content.Context;
import android.util.Log;

import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.main.AccountPreferences;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PahoMqttClient {
    /**
     * The constructor appends the client id to this tag, so log lines from several clients can be
     * told apart.
     */
    private String TAG = "lyy-MqttClient";
    TrustManagerFactory tmf;
    KeyStore trustStore = null;
    DevMqttInfo connInfo;
    MqttAndroidClient client;
    String did;
    /**
     * Time in milliseconds of the last message received on any topic. It starts at 0, so the
     * device counts as offline until something arrives. It is volatile because the message
     * callback writes it and the timer thread reads it.
     */
    volatile long lastRespTime;
    /**
     * The timer and its task drive the periodic status poll, and stop() cancels both.
     */
    Timer timer;
    TimerTask task;

    public PahoMqttClient(final Context context, final String did, final DevMqttInfo connInfo) {
        Log.i("PahoMqttClient", "getTopic_control=" + connInfo.getTopic_control());
        Log.i("PahoMqttClient", "getTopic_state=" + connInfo.getTopic_state());
        this.connInfo = connInfo;
        this.did = did;
        // createClientId reads did, so did must be assigned before this call.
        String clientId = createClientId();
        TAG = TAG + "-" + clientId;
        client = new MqttAndroidClient(context, connInfo.getMqttUrl(), clientId);

        MqttConnectOptions connectOptions = new MqttConnectOptions();
        connectOptions.setUserName(ApiUtils.uid);
        // If no password has been saved, the preferences return an empty string.
        connectOptions.setPassword(new AccountPreferences(context).getPassword().toCharArray());
        // With automatic reconnect and a clean session, the broker keeps no subscriptions across
        // reconnects, so connectComplete subscribes again each time.
        connectOptions.setAutomaticReconnect(true);
        connectOptions.setCleanSession(true);

        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Validate certificates against the platform's default trust store
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            // The default factory's first trust manager is cast to the X509 type so the wrapper
            // below can delegate to it.
            final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            // The wrapper logs each check and then delegates, so a certificate is accepted or
            // rejected exactly as the default trust manager decides.
            TrustManager[] trustManagers = {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Log.i(TAG, "checkClientTrusted(PahoMqttClient.java:140)");
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Log.i(TAG, "checkServerTrusted(PahoMqttClient.java:145)");
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            }};
            sslContext.init(null, trustManagers, new SecureRandom());
            connectOptions.setSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            Log.i(TAG, "PahoMqttClient(PahoMqttClient.java:162)" + e.getMessage());
            e.printStackTrace();
        }
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                Log.i(TAG, "connectComplete: ");
                try {
                    // This request goes out before the subscription is confirmed, so its reply can
                    // be missed; onSuccess sends another request once the subscription holds.
                    getDeviceStatus();
                    client.subscribe(connInfo.getTopic_state(), 1, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Log.i(TAG, "onSuccess:sub: " + connInfo.getTopic_state());
                            getDeviceStatus();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            Log.i(TAG, "onFailure(PahoMqttClient.java:183)");
                        }
                    });
                } catch (MqttException e) {
                    e.printStackTrace();
                    Log.i(TAG, "connectComplete(PahoMqttClient.java:189)" + e.getMessage());
                }
            }

            @Override
            public void connectionLost(Throwable cause) {

            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Log.i(TAG, "messageArrived: " + topic + " " + message);
                // The timestamp is set before the topic filter, so a message on any topic counts
                // as activity for the online check.
                lastRespTime = System.currentTimeMillis();
                if (!topic.equals(connInfo.getTopic_state())) return;
                // The device record for this did decodes the raw payload, and listeners are
                // notified only after the update.
                DeviceManager.getDeviceData(did).updateFromCmd(message.getPayload());
                DeviceManager.notifyDeviceStatusChanged();
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                Log.i(TAG, "deliveryComplete: ");
                Log.i(TAG, "client id: " + client.getClientId());
            }
        });
        try {
            // connect is asynchronous, so returning from it does not mean the client is connected;
            // the follow-up work happens in connectComplete.
            client.connect(connectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, "onSuccess: ");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "onFailure: ");
                    exception.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "PahoMqttClient: cennect error");
        }

        timer=new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                getDeviceStatus();
            }
        };
        // The first poll runs 3 seconds after construction and then every 8 seconds on the timer's
        // thread, whether or not the client is connected.
        timer.schedule(task,3000,8000);
    }

    /**
     * Publishes the data with QoS 1 and not retained. Failures are only logged and never reach the
     * caller.
     */
    public void sendData(final byte[] data) {
        try {
            Log.i(TAG, "sendData: "+ connInfo.getTopic_state() + " " + new String(data));
            client.publish(connInfo.getTopic_control(), data, 1, false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, "onSuccess: publish");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "onFailure: publish");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "sendData: exception");
        }
    }

    /**
     * The online check relies on earlier replies, because the reply to the request just sent
     * cannot have arrived yet. If the device is offline, power is forced to false, and listeners
     * are notified in either case.
     */
    public void getDeviceStatus() {
        sendData("AA04A553".getBytes());
        if(!isDeviceOnline()) {
            DeviceManager.getDeviceData(did).power=false;
        }
        DeviceManager.notifyDeviceStatusChanged();
    }

    /**
     * Works like getDeviceStatus, but an offline device also has its brightness and colorTemp
     * reset to 0.
     */
    public void D8197getDeviceStatus() {
        sendData("AA04A553".getBytes());
        if(!isDeviceOnline()) {
            DeviceManager.getDeviceData(did).power=false;
            DeviceManager.getDeviceData(did).brightness=0;
            DeviceManager.getDeviceData(did).colorTemp=0;
        }
        DeviceManager.notifyDeviceStatusChanged();
    }

    /**
     * Builds the id from the current milliseconds with the first six digits dropped, then the
     * first six characters of did. For example, "1234567890123-" becomes "7890123-", followed by
     * the did prefix. did must have at least six characters, or substring throws.
     */
    private String createClientId() {
        String id = System.currentTimeMillis() + "-";
        id = id.substring(6);
        return id + did.substring(0, 6);
    }

    /**
     * Prints each byte as a signed decimal followed by a space; for example, {1, -2} gives "[1 -2
     * ]".
     */
    private static String formatBytes(byte[] b) {
        int len = b.length;
        String ret = "[";
        for (int i = 0; i < len; ++i) {
            ret += (b[i]) + " ";
        }
        return ret + "]";
    }

    /**
     * Disconnect and timer shutdown are wrapped in separate try blocks, so a failed disconnect
     * still stops the polling and releases the client's service binding and receiver.
     */
    public void stop() {
        try {
            client.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            task.cancel();
            timer.cancel();
            client.unregisterResources();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With polls every 8 seconds, a single missed reply turns this false at the next poll. For
     * example, a reply at 11.2 s leaves the device online at the 19 s poll (7.8 s elapsed), but
     * with no reply to that poll, the 27 s check sees 15.8 s and reports offline.
     */
    public boolean isDeviceOnline() {
        return System.currentTimeMillis() - lastRespTime < 14000;
    }
}
