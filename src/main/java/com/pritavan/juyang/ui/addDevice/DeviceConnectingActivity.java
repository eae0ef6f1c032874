/*
 * Gets a device onto the user's Wi-Fi and the user's account, showing three step marks and a
 * percent counter. The SSID and password go to the device by SmartLink multicast or by AP config,
 * and either path yields the device MAC. A UDP socket on port 6789 then waits for a JSON broadcast
 * whose mac matches; it takes did and access from it and binds the device through ApiUtils. A
 * counter ticking once a second on the UI thread ends in failure at 99 unless success stops it
 * first. Every ending opens AddDeviceResultActivity with isSuccess.
 */
package com.pritavan.juyang.ui.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.main.Constant;
import com.pritavan.juyang.ui.base.BaseActivity;
import com.pritavan.juyang.ui.widget.RoundProgressBar;
import com.pritavan.juyang.utils.ap.APConfigUtils;
import com.pritavan.juyang.utils.ap.net.UdpUnicast;

import org.json.JSONObject;

public class DeviceConnectingActivity extends BaseActivity implements OnSmartLinkListener {

    @Bind(R.id.round_progress_bar)
    RoundProgressBar roundProgressBar;
    @Bind(R.id.tv_progress)
    TextView tvProgress;
    @Bind(R.id.img_step_1)
    ImageView imgStep1;
    @Bind(R.id.img_step_2)
    ImageView imgStep2;
    @Bind(R.id.img_step_3)
    ImageView imgStep3;
    @Bind(R.id.btn_cancel)
    Button btnCancel;

    ISmartLinker smartLinker;
    String ssid;
    String password;
    int mode;
    /**
     * Device MAC in upper case without colons, null until step one succeeds; broadcasts are
     * matched against it.
     */
    String mac;
    String did;
    UdpUnicast udpUnicast;
    boolean configFailed = false;
    /**
     * Set when binding succeeds; the counter checks it so it stops instead of reporting failure.
     */
    boolean configSuccess = false;
    String pid;
    /**
     * Percent shown on screen. It starts at 0, goes up by one each second and jumps to 61 when
     * SmartLink links.
     */
    int progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connecting);
        ButterKnife.bind(this);
        smartLinker = MulticastSmartLinker.getInstance();
        ((MulticastSmartLinker) smartLinker).setMixType(2);
        smartLinker.setOnSmartLinkListener(this);

        // Both Wi-Fi extras must be present, because trimming a missing one throws
        // NullPointerException.
        ssid = getIntent().getStringExtra("key_wifi_ssid").trim();
        password = getIntent().getStringExtra("key_wifi_password").trim();
        mode = getIntent().getIntExtra("key_config_mode", Constant.MODE_SMART_LINK);//0：smartlink  1:AP config

        Log.i(TAG, "onCreate: "+ssid);

        // Shows 0% at once, before the first tick a second later.
        updateProgress();

        // Mode 0 uses SmartLink; any other value takes the AP config path, whose success only
        // stores the MAC and checks step one.
        if (mode == Constant.MODE_SMART_LINK) {
            smartlink();
        } else {
            //ap config
            APConfigUtils.getInstance().startConfig(ssid, password, new APConfigUtils.APConfigListener() {
                @Override
                public void onSuccess(String deviceMac) {
                    Log.i(TAG, "AP config onSuccess: " + deviceMac);
                    mac = deviceMac;
                    imgStep1.setImageResource(R.mipmap.step_checked);
                }

                @Override
                public void onFail() {

                }
            });
        }

        //wait for the configured device to announce itself on the LAN
        udpUnicast = new UdpUnicast();
        // Listening on the broadcast address and port 6789 catches the announcement the device
        // sends once it is on the network.
        udpUnicast.setIp("255.255.255.255");
        udpUnicast.setPort(6789);
        udpUnicast.open();
        udpUnicast.setListener(new UdpUnicast.UdpUnicastListener() {
            @Override
            public void onReceived(byte[] data, int length) {
                try {
                    // Only the first length bytes of the buffer hold this datagram, so the rest is
                    // ignored.
                    String message = new String(data, 0, length);
                    Log.i(TAG, "onReceived: " + message);
                    JSONObject json = new JSONObject(message);
                    // Both MACs are compared in the same form, for example "ac:cf:23:11:22:33"
                    // becomes "ACCF23112233". Broadcasts that arrive before mac is known are
                    // ignored.
                    if (mac != null && mac.equals(json.optString("mac").replaceAll(":", "").toUpperCase())) {
                        // The listener runs off the UI thread, so the icon is changed through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imgStep2.setImageResource(R.mipmap.step_checked);
                            }
                        });
                        did = json.optString("did");
                        String access = json.optString("access");
                        //bind device
                        bindDevice(json.optString("pid"), access);
                        // Closing after the first match means bindDevice runs only once, even if
                        // the device keeps broadcasting.
                        udpUnicast.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        count();
    }

    /**
     * Registers the device with the account using the pid and access code from the broadcast.
     * Success leads to the success result after a pause, and failure leads at once to the failure
     * result with the server message.
     */
    private void bindDevice(String pid, String access) {
        Log.i(TAG, "bindDevice: "+pid +"," +access);
        ApiUtils.bindDevice(pid, access, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                //refresh device list
                DeviceManager.refreshDeviceList();
                imgStep3.setImageResource(R.mipmap.step_checked);
                // Set before the 4 s delay that leaves the third step mark on screen, so the
                // counter stops now and cannot reach 99 and report failure meanwhile.
                configSuccess = true;
                // The 4000 ms delay leaves the third checked step on screen before the result page
                // replaces it.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DeviceConnectingActivity.this, AddDeviceResultActivity.class);
                        intent.putExtra("isSuccess", true);
                        intent.putExtra("key_mac", did);
                        startActivity(intent);
                        finish();
                    }
                }, 4000);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.i("bindDevice", "onFailed(DeviceConnectingActivity.java:170)" + "code:" + code +","+ "msg" + msg);
                Intent intent = new Intent(DeviceConnectingActivity.this, AddDeviceResultActivity.class);
                intent.putExtra("isSuccess", false);
                intent.putExtra("Failedmsg", msg);
                intent.putExtra("key_mac", did);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Any earlier SmartLink run is stopped first; a failure there is only printed, because start
     * still follows.
     */
    private void smartlink() {
        //start smart link
        try {
            smartLinker.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Arguments go in the order password, then SSID. If start throws, the user goes
            // straight to the failure result.
            smartLinker.start(getApplicationContext(), password, ssid);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(DeviceConnectingActivity.this, AddDeviceResultActivity.class);
            intent.putExtra("isSuccess", false);
            intent.putExtra("Failedmsg", "smartlink failed");
            intent.putExtra("key_mac", did);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs one tick of the counter. Failure is checked before anything is scheduled, so from 0 the
     * failure result opens at the 99th tick, about 99 s in. After onLinked sets 61 it opens 38
     * ticks later.
     */
    private void count() {
        if (progress == 99 || configFailed) {
            //failed
            Intent intent = new Intent(DeviceConnectingActivity.this, AddDeviceResultActivity.class);
            intent.putExtra("isSuccess", false);
            intent.putExtra("Failedmsg", "Failed, please retry");
            intent.putExtra("key_mac", did);
            startActivity(intent);
            finish();
            return;
        }
        // Once binding succeeds no further tick is scheduled, and the delayed success runnable
        // opens the result page.
        if (configSuccess) {
            //success
            return;
        }

        // Posted on the decor view so the tick runs on the UI thread; a tick that comes after
        // success or after this screen finished does nothing.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (configSuccess || isFinishing()) {
                    return;
                }
                // progress goes up before updateProgress, so the screen shows the new value, and
                // then count decides whether to end or go on.
                progress++;
                updateProgress();
                count();
            }
        }, 1000);
    }

    /**
     * Shows the same value on the ring and as text, for example 42 becomes "42%".
     */
    private void updateProgress() {
        roundProgressBar.setProgress(progress);
        tvProgress.setText(progress + "%");
    }


    @OnClick(R.id.btn_cancel)
    public void onViewClicked() {
        finish();
    }

    /**
     * Each cleanup step has its own try, so one that fails still lets the next run. The SmartLink
     * and AP config stops are called whichever mode was used.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            udpUnicast.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            smartLinker.stop();
            // Removing the listener keeps onLinked from reaching this finished activity.
            smartLinker.setOnSmartLinkListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            APConfigUtils.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the linked device's MAC in the form the UDP check expects, so that broadcasts can now
     * be matched.
     */
    @Override
    public void onLinked(SmartLinkedModule smartLinkedModule) {
        mac = smartLinkedModule.getMac().replace(":", "").toUpperCase();
        // Progress jumps to 61 at once; the counter keeps ticking from there on its next run.
        progress = 61;
        //smart link ok
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This callback can arrive off the UI thread, so the step icon is changed through
                // runOnUiThread.
                imgStep1.setImageResource(R.mipmap.step_checked);
            }
        });
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onTimeOut() {

    }
}
