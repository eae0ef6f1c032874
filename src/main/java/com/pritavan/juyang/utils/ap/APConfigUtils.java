/*
 * Provisions a device module onto a Wi-Fi network in three stages. startConfig broadcasts a
 * discovery string over UDP until a reply decodes into a module. The first module's address then
 * becomes the unicast target, and ATCommand is asked to enter command mode. Its callback starts a
 * background task that sends AT commands one at a time through sendAtCmd, which blocks on the
 * shared mAtResponse buffer until onResponse fills it or two seconds pass. The outcome reaches the
 * caller's APConfigListener on the main thread as the module's MAC or as a failure.
 */
package com.pritavan.juyang.utils.ap;

import android.os.AsyncTask;
import android.util.Log;

import com.pritavan.juyang.utils.ap.model.ATCommand;
import com.pritavan.juyang.utils.ap.model.ATCommandListener;
import com.pritavan.juyang.utils.ap.model.Module;
import com.pritavan.juyang.utils.ap.model.NetworkProtocol;
import com.pritavan.juyang.utils.ap.net.UdpBroadcast;
import com.pritavan.juyang.utils.ap.net.UdpUnicast;
import com.pritavan.juyang.utils.ap.utils.Utils;

import java.net.DatagramPacket;
import java.util.List;

public class APConfigUtils {

    private static final String TAG = "lyy-APConfigUtils";
    private APConfigListener listener;

    public interface APConfigListener {
        void onSuccess(String mac);

        void onFail();
    }

    private Module module;
    private static APConfigUtils instance;
    /**
     * Serves both as the monitor that sendAtCmd waits on and as the slot where onResponse stores
     * the latest trimmed "+ok" or "+ERR" reply; every read and write happens under its lock.
     */
    private StringBuffer mAtResponse = new StringBuffer();

    /**
     * Closes itself on the first batch of packets. When no module decodes from the batch, it
     * reopens and resends, so discovery repeats with no retry limit.
     */
    private UdpBroadcast mScanBroadcast = new UdpBroadcast() {
        @Override
        public void onReceived(List<DatagramPacket> packets) {
            mScanBroadcast.close();
            List<Module> modules = Utils.decodePackets(packets);
            if (modules != null && modules.size() > 0 && modules.get(0) != null) {
                module = modules.get(0);
                Log.i(TAG, "ScanBroadcast: find the module:" + modules.get(0));
                mUdpUnicast.setIp(modules.get(0).getIp());
                mUdpUnicast.setPort(48899);
                mUdpUnicast.open();
                mATCommand.enterCMDMode();
            } else {
                Log.i(TAG, "ScanBroadcast: not find any module info");
                mScanBroadcast.open();
                mScanBroadcast.send("HF-A11ASSISTHREAD");
            }
        }
    };

    /**
     * Field initializers run in source order before this body, so mATCommand already wraps
     * mUdpUnicast when the listener is attached.
     */
    private APConfigUtils() {
        mATCommand.setListener(mATCommandListener);
    }

    public static APConfigUtils getInstance() {
        if (instance == null) {
            instance = new APConfigUtils();
        }
        return instance;
    }

    /**
     * The background sequence reads ssid and password only when it sends them, so a second call
     * before then replaces what is sent and which listener is notified.
     */
    public void startConfig(String ssid, String password, APConfigListener listener) {
        this.listener = listener;
        this.ssid = ssid;
        this.password = password;
        mScanBroadcast.open();
        mScanBroadcast.send("HF-A11ASSISTHREAD");
    }

    private UdpUnicast mUdpUnicast = new UdpUnicast();
    private ATCommand mATCommand = new ATCommand(mUdpUnicast);
    private String ssid;
    private String password;
    /**
     * Time of the latest send in sendAtCmd; onResponse drops replies arriving 2000 ms or more
     * after it.
     */
    private long mLastCMD;

    private ATCommandListener mATCommandListener = new ATCommandListener() {
        @Override
        public void onEnterCMDMode(boolean success) {
            Log.i(TAG, "onEnterCMDMode: " + success);
            // Both outcomes start the Wi-Fi sequence, so a failed entry is not reported here; any
            // failure surfaces through the AT replies instead.
            if (success) {
                sendWifiInfoToModule();
            } else {
                sendWifiInfoToModule();
            }
        }

        @Override
        public void onExitCMDMode(boolean success, NetworkProtocol protocol) {
            Log.i(TAG, "onExitCMDMode: ");
        }

        @Override
        public void onSendFile(boolean success) {
            Log.i(TAG, "onSendFile: ");
        }

        @Override
        public void onReload(boolean success) {
            Log.i(TAG, "onReload: ");
        }

        @Override
        public void onReset(boolean success) {
            Log.i(TAG, "onReset: ");
        }

        @Override
        public void onResponse(String response) {
            Log.i(TAG, "onResponse: " + response);
            response = response.trim();
            //AT指令模式响应,先判断是否超时,超时将不继续处理
            if (response.equals("+ok") || response.startsWith("+ERR")) {
                if (System.currentTimeMillis() - mLastCMD < 2000) {
                    // Overwrites rather than appends, so sendAtCmd sees only the newest reply.
                    // notifyAll wakes the waiting sender early instead of letting it run out its
                    // 2000 ms wait.
                    synchronized (mAtResponse) {
                        mAtResponse.setLength(0);
                        mAtResponse.append(response);
                        mAtResponse.notifyAll();
                    }
                }
            }
        }

        @Override
        public void onResponseOfSendFile(String response) {
            Log.i(TAG, "onResponseOfSendFile: ");
        }
    };

    /**
     * Sends cmd up to twice and returns true only on a "+ok" reply. errorType, when given,
     * receives "+ok" or "+ERR" and stays empty on a timeout. Example: no reply on the first pass,
     * then "+ERR" on the second, gives false with errorType "+ERR" after about 2 s plus the reply
     * time.
     */
    private boolean sendAtCmd(String cmd, StringBuffer errorType) {
        boolean ok = false;
        int i = 0;
        while (i < 2) {
            // The lock is held from clearing the buffer through the send until wait releases it. A
            // reply that arrives at once therefore blocks in onResponse until this thread is
            // waiting, and it cannot be cleared.
            synchronized (mAtResponse) {
                mAtResponse.setLength(0);
                if (mATCommand != null) {
                    mLastCMD = System.currentTimeMillis();
                    mATCommand.send(cmd);
                }
                //AT+Z 指令不等待响应,直接视为成功
                if ("AT+Z\r".equals(cmd)) {
                    // Because this branch does not break, the reset command is sent on both passes
                    // of the loop.
                    ok = true;
                } else {
                    try {
                        mAtResponse.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String resp = mAtResponse.toString().trim();
                    Log.i(TAG, "sendAtCmd: resp" + resp);
                    if (resp.equals("+ok")) {
                        if (errorType != null) {
                            errorType.append("+ok");
                        }
                        ok = true;
                        break;
                    }
                    // An error reply ends the attempts at once; only a timeout leads to the second
                    // pass.
                    if (resp.startsWith("+ERR")) {
                        if (errorType != null) {
                            errorType.append("+ERR");
                        }
                        break;
                    }
                }
            }
            i++;
        }
        return ok;
    }

    private void sendWifiInfoToModule() {
        // Runs the blocking AT sequence off the main thread. Each step only runs after the
        // previous one returned "+ok". Every failure is reported as a timeout or an error code,
        // and reaches the listener as onFail.
        new AsyncTask<Void, Void, Integer>() {

            private static final int RESULT_SUCCESS = 0, RESULT_CMD_MODE_FAILED = -1, RESULT_RESPONSE_ERROR = -2, RESULT_RESPONSE_TIME_OUT = -3;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                int result = RESULT_SUCCESS;
                delay(2);
                StringBuffer responseResult = new StringBuffer();
                // This first command's result is ignored, and the sequence continues whether or
                // not it was answered.
                sendAtCmd("AT+\r", responseResult);
                delay(2);
                responseResult.setLength(0);
                boolean ok = sendAtCmd("AT+WMODE=STA\r\n", responseResult);
                if (ok) {
                    responseResult.setLength(0);
                    ok = sendAtCmd(Utils.generateWsssid(ssid), responseResult);
                    if (ok) {
                        responseResult.setLength(0);
                        ok = sendAtCmd(Utils.generateWskeyCmd("wpa2psk,aes", password), responseResult);
                        if (ok) {
                            sendAtCmd("AT+Z\r", null);
                            delay(15);
                            result = RESULT_SUCCESS;
                        } else {
                            // An empty buffer means the last command timed out, since sendAtCmd
                            // writes nothing to it then.
                            if (!responseResult.toString().equals("+ERR")) {
                                result = RESULT_RESPONSE_TIME_OUT;
                            } else {
                                result = RESULT_RESPONSE_ERROR;
                            }
                        }
                    } else {
                        if (!responseResult.toString().equals("+ERR")) {
                            result = RESULT_RESPONSE_TIME_OUT;
                        } else {
                            result = RESULT_RESPONSE_ERROR;
                        }
                    }
                } else {
                    if (!responseResult.toString().equals("+ERR")) {
                        result = RESULT_RESPONSE_TIME_OUT;
                    } else {
                        result = RESULT_RESPONSE_ERROR;
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the main thread. Every non-success code leads to the same onFail call,
                // and the MAC comes from the module stored during discovery.
                if (result != null) {
                    switch (result) {
                        case RESULT_SUCCESS: {
                            if (listener != null) {
                                listener.onSuccess(module.getMac());
                            }
                            break;
                        }
                        case RESULT_CMD_MODE_FAILED: {
                            if (listener != null) {
                                listener.onFail();
                            }
                            break;
                        }
                        case RESULT_RESPONSE_ERROR: {
                            if (listener != null) {
                                listener.onFail();
                            }
                            break;
                        }
                        case RESULT_RESPONSE_TIME_OUT: {
                            if (listener != null) {
                                listener.onFail();
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Takes seconds and converts them to milliseconds; an interrupt ends the sleep early and is
     * only logged.
     */
    private void delay(int time) {
        try {
            Thread.sleep(time * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the discovery and command sockets; a background AT sequence already started is not
     * cancelled here.
     */
    public void stop() {
        mScanBroadcast.close();
        mUdpUnicast.close();
    }
}
