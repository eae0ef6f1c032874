/*
 * Shows one list that mixes cloud devices from DeviceManager with BLE lights found by scanning. It
 * also starts device adding through SmartLink, Wi-Fi config or a scanned share code. Scan hits
 * pass through append into PreferencesUtil history and then into DeviceManager, which calls back
 * onDeviceStatusChanged to redraw the list. Tapping a BLE row sets clickType and mItem, builds a
 * fresh BluetoothLeClass in initBle, then writes a password frame in initData while
 * showProcessConnect waits. The write callback ends the wait through isServerBack. Depending on
 * the first reply byte, it opens the page chosen by clickType or asks for the password again.
 */
package com.pritavan.juyang.ui.controlDevice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.norletor.mylibrary.list.CommonRecyclerViewAdapter;
import com.norletor.mylibrary.list.HeaderRecyclerView;
import com.norletor.mylibrary.ui.optionswindow.OptionsItem;
import com.norletor.mylibrary.ui.optionswindow.OptionsWindow;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.device.DeviceData;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.D8197SettingActivity;
import com.pritavan.juyang.ui.MainActivity;
import com.pritavan.juyang.ui.addDevice.SmartLinkStepActivity;
import com.pritavan.juyang.ui.addDevice.WifiConfigActivity;
import com.pritavan.juyang.ui.base.BaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import os.blue.BluetoothLeClass;
import os.ui.DxFunctionActivity;
import os.ui.DxSettingActivity;
import os.util.GetRestoreValues;
import os.util.MathNums;
import os.util.PreferencesUtil;
import os.util.ToastUtil;

/**
 * Registers itself with DeviceManager in onViewCreated and unregisters in onDestroyView, so list
 * redraws are tied to the lifetime of the view.
 */
public class DeviceListFragment extends BaseFragment implements DeviceManager.DeviceListener {
    @Bind(R.id.ibtn_add)
    ImageButton ibtnAdd;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recycler_view)
    HeaderRecyclerView recyclerView;
    private CommonRecyclerViewAdapter<LightDevice> adapter;
    /**
     * Static, and reassigned from DeviceManager.getDeviceList() on each onViewCreated. The
     * adapter's getItemViewType reads this field directly by position.
     */
    public static List<LightDevice> deviceList;
    /**
     * Request code given to startActivityForResult for the QR scanner; onActivityResult only
     * parses results that carry it.
     */
    private static final int RQ_SCAN = 1;
    private static final int RQ_SELECT_DEVICE = 2;
    /**
     * Built in onViewCreated with two entries. Position 0 opens Wi-Fi config, and position 1 runs
     * the camera permission check and then the QR scanner.
     */
    OptionsWindow optionsWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @OnClick(R.id.ibtn_add)
    public void onViewClicked() {
        startActivity(SmartLinkStepActivity.class);
    }

    /**
     * Only the QR scanner's result is handled. Two text forms are recognised: a URL containing
     * product_key, and a share string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are parsed, so a cancelled scan leaves everything as it was.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == RQ_SCAN) {
            // The scanner returns its decoded text under the "result" extra. Missing or empty text
            // ends the handling here.
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) return;
            Log.i(TAG, "onActivityResult: " + result);
            if (result.startsWith("http") && result.contains("product_key")) {
                // The URL's query is split into a name-to-value map. A parameter that is absent
                // reads as null, which TextUtils.isEmpty treats as empty.
                Map<String, String> paras = ApiUtils.getParamsFromUrl(result);
                String did = paras.get("did");
                String passcode = paras.get("passcode");
                if (!TextUtils.isEmpty(did)) {
                    TextUtils.isEmpty(passcode);
                }
            } else if (result.startsWith("type=share") && result.length() > 20) {
                String shareCode = result.substring(16);
                bindDeviceByShareCode(shareCode);
            }
        }
    }

    /**
     * Shows the progress dialog and sends the code to the server. On success it hides the dialog
     * and reloads the device list, so the bound device appears through the DeviceManager callback.
     */
    private void bindDeviceByShareCode(String shareCode) {
        showProgressDialog();
        ApiUtils.bindDeviceByShareCode(shareCode, new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String data) {
                cancelProgressDialog();
                DeviceManager.refreshDeviceList();
            }

            @Override
            public void onFailed(int err, String data) {
                // The server's error code and body are passed to showApiErrorMsg.
                showApiErrorMsg(err, data);
            }
        });
    }

    /**
     * Runs setup in order: it resets the FFVALUES preference, prepares Bluetooth, then builds the
     * add-device options, the refresh handler and the adapter. Last, it draws the list and starts
     * both a cloud refresh and a BLE scan.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A private preferences file whose FFVALUES entry is reset to an empty string every time
        // the view is created.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("base64", Context.MODE_PRIVATE).edit();

        btnSearch = (Button) view.findViewById(R.id.btn_search2);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        btnSearch.setVisibility(View.GONE);

        editor.putString("FFVALUES", "");
        // commit writes synchronously, so the reset is stored before the Bluetooth setup below
        // runs.
        editor.commit();

        // Creates mHandler, which showProcessConnect and scanLeDevice use later. If there is no
        // Bluetooth adapter, it finishes the activity instead.
        initControl();

        // The order of these items matters, because the listener below maps position 0 to the
        // first item and position 1 to the second.
        List<OptionsItem> itemList = new ArrayList<>();
        itemList.add(new OptionsItem(R.mipmap.ic_config, R.string.add_device_by_config));
        itemList.add(new OptionsItem(R.mipmap.ic_scan, R.string.add_device_by_scan));
        optionsWindow = new OptionsWindow(getActivity(), itemList);
        optionsWindow.setOptionSelectListener(new OptionsWindow.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, OptionsItem item) {
                if (position == 0) {
                    DeviceListFragment.this.startActivity(WifiConfigActivity.class);
                } else if (position == 1) {
                    checkCameraPermission();
                }
            }
        });
        // A tap on the add button keeps SmartLink; a long press opens the options window.
        ibtnAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                optionsWindow.show();
                return true;
            }
        });
        // Pull-to-refresh forgets the BLE addresses already seen and restarts the BLE scan. It
        // also restarts DeviceManager and reloads its list. The spinner stops after 2000 ms, or
        // earlier if append finds a new light.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The maps are cleared before the scan starts; otherwise append would skip
                // addresses reported by the previous scan.
                clearData();
                scanLeDevice(true);

                DeviceManager.stop();
                DeviceManager.refreshDeviceList();
                // The spinner is reset 2000 ms later whether or not anything arrived in that time.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

                DeviceManager.stop();
                DeviceManager.refreshDeviceList();
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // deviceList has to be assigned before the adapter is built, because getItemViewType reads
        // this field.
        deviceList = DeviceManager.getDeviceList();
        DeviceManager.addDeviceListener(this);
        adapter = new CommonRecyclerViewAdapter<LightDevice>(R.layout.dx_device_item, deviceList) {
            // The layout resource id is itself used as the view type. BLE lights get
            // dx_device_item and cloud devices get list_item_device, so onCreateViewHolder can
            // inflate the type directly.
            @Override
            public int getItemViewType(int position) {
                if(deviceList.get(position).IsBle())
                    return R.layout.dx_device_item;
                return R.layout.list_item_device;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // attachToRoot is false because RecyclerView attaches the row itself.
                View itemView = inflater.inflate(viewType, parent, false);
                return new MyViewHolder(itemView);
            }

            @Override
            public void onBindData(MyViewHolder holder, int position, final LightDevice item) {
                if(!item.IsBle()){
                    // The device data is read once per bind. The power toggle below captures it as
                    // the starting state.
                    final DeviceData data = DeviceManager.getDeviceData(item.getDid());
                    holder.setText(R.id.tv_device_name, item.getName());
                    String photo=DeviceManager.GetDeviceImg(MainActivity.mainActivity,item.getDid());
                    // When GetDeviceImg returns an empty string, the online or offline icon is
                    // shown. Otherwise the returned path is opened as a file URI.
                    if(photo.equals("")){
                        ImageView imageView = holder.getView(R.id.imageView);
                        imageView.setImageResource(DeviceManager.isDeviceConnected(item.getDid()) ? R.mipmap.device_online : R.mipmap.device_offline);
                    }
                    else{
                        // try-with-resources closes the stream. If the file cannot be opened, the
                        // catch falls back to the status icon.
                        try (InputStream in = MainActivity.mainActivity.getContentResolver().openInputStream(Uri.parse("file:////"+photo))) {
                            Bitmap sourceBitmap = BitmapFactory.decodeStream(in);
                            ImageView  imgview = holder.getView(R.id.imageView);
                            imgview.setImageBitmap(sourceBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ((ImageView) holder.getView(R.id.imageView)).setImageResource(DeviceManager.isDeviceConnected(item.getDid()) ? R.mipmap.device_online : R.mipmap.device_offline);
                        }
                    }
                    holder.setText(R.id.tv_device_online, DeviceManager.isDeviceConnected(item.getDid()) ? R.string.online : R.string.offline);
                    holder.setText(R.id.tv_power_status, data.power ? "ON" : "OFF");
                    ImageButton ibtnPower = holder.getView(R.id.ibtn_power);
                    // The selected state lets the button's drawable reflect whether the device is
                    // on.
                    ibtnPower.setSelected(data.power);
                    // A tap opens D8197SettingActivity for this device, passing its did under
                    // key_mac.
                    holder.setOnClickListener(0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent newIntent = new Intent(); //创建Intent
                            newIntent.putExtra("key_mac",item.getDid());
                            newIntent.setClass(MainActivity.mainActivity, D8197SettingActivity.class); //设定跳到的Activity
                            DeviceListFragment.this.startActivity(newIntent); //启动Activity
                        }

                    });
                    holder.setOnClickListener(R.id.item_power, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the toggle switches power on, a brightness of 0 becomes 10 and
                            // a colour temperature under 3000 becomes 3000. For example, a light
                            // stored at 0 and 2700 turns on at 10 and 3000. Switching off leaves
                            // both values as they were.
                            DeviceData newData = data.copy();
                            newData.power = !newData.power;
                            if (newData.power) {
                                if (newData.brightness == 0) newData.brightness = 10;
                                if (newData.colorTemp < 3000) newData.colorTemp = 3000;
                            }
                            DeviceManager.controlDevice(item.getDid(), newData);
                        }
                    });
                }
                else {
                    //蓝牙
                    holder.setText(R.id.tv_light_name, item.getLightName());
                    // Every bound BLE row writes its name into the application object, so after a
                    // bind pass it holds the name of the last row bound.
                    MainActivity.mainActivity.sysApplication.setLightName(item.lightName);
                    // Only rows with a stored picture URI load one. If the URI cannot be opened,
                    // the default light icon is set.
                    if(item.imgPhoto!=null){
                        Bitmap sourceBitmap = null;
                        try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(item.imgPhoto))) {
                            sourceBitmap = BitmapFactory.decodeStream(in);
                            holder.setImage(R.id.img_photo,sourceBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ((ImageView) holder.getView(R.id.img_photo)).setImageResource(R.mipmap.light);
                        }
                    }
                    // A tap on the light body chooses clickType 1 and sends initData a blank
                    // password, which makes it use the password saved for the MAC. A good reply
                    // then opens DxFunctionActivity.
                    holder.setOnClickListener(R.id.light_body, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isServerBack = false;
                            clickType=1;
                            mItem=item;
                            initBle();
                            initData("");
                        }
                    });
                    // The settings icon takes the same path with clickType 2, so a good reply
                    // opens DxSettingActivity instead.
                    holder.setOnClickListener(R.id.img_setting, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isServerBack = false;
                                    clickType=2;
                                    mItem=item;
                                    initBle();
                                    initData("");
                                }
                            });
                        }
                    });
                }
            }
        };
        // The list is first drawn from what DeviceManager already holds. Then a fresh cloud list
        // is requested and a BLE scan starts, which shows a searching dialog for SCAN_PERIOD.
        recyclerView.setAdapter(adapter);
        updateView();
        DeviceManager.refreshDeviceList();
        scanLeDevice(true);
    }

    /**
     * Requests the camera through AndPermission. A grant opens the QR scanner; a denial does
     * nothing.
     */
    private void checkCameraPermission() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        startQRScanActivity();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    private void updateView() {
        // Redraws every row. It goes through recyclerView.getAdapter(), so it needs the adapter
        // set in onViewCreated.
        recyclerView.getAdapter().notifyDataSetChanged();

    }

    private void startQRScanActivity() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The tips extra gives the scanner the hint text to show.
        intent.putExtra("tips", getResources().getString(R.string.hint_scan_share_code));
        startActivityForResult(intent, RQ_SCAN);
    }

    @Override
    public void onDeviceStatusChanged() {
        updateView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceManager.removeDeviceListener(this);
        // The scan would otherwise go on after the screen is gone.
        scanLeDevice(false);
    }

    //------ble

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Records whether scanLeDevice last started or stopped a scan.
     */
    private boolean mScanning;
    /**
     * Created in initControl. The dialog timers, the connection watchdog and the disconnect
     * cleanup all post to it.
     */
    private Handler mHandler;
    /**
     * Only the searching dialog closes after this many milliseconds. The scan itself keeps running
     * until scanLeDevice(false) or the next scan.
     */
    private static final long SCAN_PERIOD = 5000;
    private static final long CON_PERIOD=10000;
    /**
     * Replaced on every BLE row tap by initBle, which first closes and disconnects the previous
     * instance. After a reply whose first byte is 0xFF, it is handed to the application object.
     */
    BluetoothLeClass mBLE;
    /**
     * Replaced in append by the device history read back from preferences, keyed by device
     * address.
     */
    private Map<String, LightDevice> mHashMap = new HashMap<String, LightDevice>();
    /**
     * Addresses already reported since the last clearData; only the keys are checked.
     */
    private Map<String, Integer> mExistsMap = new HashMap<String, Integer>();
    /**
     * The BLE light the current connection is for. initData, the password dialog and the write
     * callback all read its MAC, so it must be set before initBle and initData run.
     */
    private LightDevice mItem;
    private Button btnSearch;
    /**
     * Reset to -1 after a page opens, or when a reply has an unrecognised code.
     */
    int clickType=-1;//1 打开功能页 2 打开设置页 3 按MAC打开功能页
    ProgressDialog mPDwait=null;
    /**
     * Set to true by a write reply, a disconnect or a cancel of the wait. initBle and the row
     * click handlers set it back to false before each attempt.
     */
    boolean isServerBack=false;

    /**
     * Shows a spinner over the main activity while a BLE login is in flight. It also arms the
     * timeout below.
     */
    public void showProcessConnect() {
        mPDwait = new ProgressDialog(MainActivity.mainActivity);
        mPDwait.setMessage(getResources().getString(R.string.connect_item));
        mPDwait.setCancelable(false);
        mPDwait.setIndeterminate(true);
        mPDwait.show();
        // Back cannot cancel the dialog because it is not cancelable, so this listener runs when
        // cancel() is called, as dismissProcessConnect does. The isServerBack check keeps it from
        // closing a link that has already answered.
        mPDwait.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isServerBack) {
                    MainActivity.mainActivity.sysApplication.closeBLE();
                    if (mBLE != null) {
                        mBLE.close();
                        mBLE.disconnect();
                    }
                    dismissProcessConnect();
                    isServerBack = true;
                }
            }
        });
        // Connection watchdog: if no write reply or disconnect sets isServerBack within CON_PERIOD
        // (10 s), the link is closed and a timeout toast is shown. Only the latest wait's watchdog acts.
        final ProgressDialog waiting = mPDwait;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isServerBack && waiting == mPDwait) {
                    MainActivity.mainActivity.sysApplication.closeBLE();
                    if (mBLE != null) {
                        mBLE.close();
                        mBLE.disconnect();
                    }
                    dismissProcessConnect();
                    ToastUtil.showToast(MainActivity.mainActivity, "Connection timeout");
                }
            }
        }, CON_PERIOD);
    }
    /**
     * Requires showProcessConnect to have run first, because mPDwait starts out null.
     */
    public void dismissProcessConnect() {
        // hide, cancel and dismiss are all called. The cancel call also triggers the cancel
        // listener set in showProcessConnect.
        if (mPDwait.isShowing()) {
            mPDwait.hide();
            mPDwait.cancel();
            mPDwait.dismiss();
        }
    }
    
    /**
     * mHandler is created before the adapter check, so it exists even on the path that finishes
     * the activity. BluetoothManager exists only from API 18, so on older systems the adapter
     * stays null and the activity is finished.
     */
    private void initControl() {
        mHandler = new Handler();
        // 判断手机..是否支持蓝牙4.0版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) MainActivity.mainActivity.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast.makeText(MainActivity.mainActivity,R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            MainActivity.mainActivity.finish();
            return;
        }
        // Switches the radio on so that the scan started at the end of onViewCreated has an
        // adapter to work with.
        mBluetoothAdapter.enable();
    }
    /**
     * Asks for the light's password. An empty entry shows a toast and reopens the dialog. A filled
     * entry is saved for mItem's MAC and sent through initData. Cancel closes the BLE link.
     */
    public void showPasswordDialog() {
        final EditText pwdEditText = new EditText(MainActivity.mainActivity);
        new AlertDialog.Builder(MainActivity.mainActivity)
                .setTitle("Please enter the password")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(pwdEditText)
                .setPositiveButton("Sure",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                String pwd = pwdEditText.getText().toString();
                                // Input that is only whitespace counts as empty, because the check
                                // trims it.
                                if (pwd.trim().equals("")) {
                                    ToastUtil.showToast(MainActivity.mainActivity,"input password");
                                    showPasswordDialog();
                                } else {
                                    //设置新的密码
                                    PreferencesUtil.setPWDWithMAC(MainActivity.mainActivity, mItem.macAddress, pwd);
                                    initData(pwd);
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MainActivity.mainActivity.sysApplication.closeBLE();
                                if (mBLE != null) {
                                    mBLE.close();
                                    mBLE.disconnect();
                                }
                            }
                        }).show();
    }
    /**
     * Builds the 20-byte login frame: slot 3 holds the password length, the password bytes start
     * at slot 4, and slot 19 holds the checksum. Only the bytes of the encoded password that fit
     * slots 4 to 18 are sent.
     */
    private void initData(String pwd) {
        // The wait dialog and its watchdog start before the write, so a missing reply ends in a
        // timeout after CON_PERIOD.
        showProcessConnect();
        byte[] initByte = new byte[20];
        // Bytes 0 to 2 are a fixed header. The reply handler in initBle branches on the first byte
        // of whatever comes back.
        initByte[0] = (byte) 0xf1;
        initByte[1] = 0x01;
        initByte[2] = 0x01;// 设置密码
        // A blank argument, which is what the row click handlers pass, means the password saved
        // for this MAC is used.
        if (pwd.trim().equals("")) {
            pwd = PreferencesUtil.getPWDWithMAC(MainActivity.mainActivity, mItem.macAddress);
        }
        // For example, "1234" puts 4 into slot 3 and its encoded bytes from slot 4 on. Slots after
        // the last copied byte stay 0 from array creation.
        initByte[3] = (byte) pwd.length();
        int i = 4;
        for (byte b : MathNums.hexStringToByte(MathNums.str2HexStr(pwd))) {
            // The loop stops at index 19, so the checksum slot is never overwritten by password
            // bytes.
            if (i == 19) break;
            initByte[i] = b;
            i++;
        }

        // getSum runs while slot 19 is still 0, so the checksum covers slots 0 to 18.
        initByte[19] = MathNums.getSum(initByte);
        // 添加到最后一位和
        System.out.println("init-------"
                + MathNums.bytesToHexString(initByte));
        // The returned status selects the toasts below. A status of 0 or 1 shows an error. Any
        // other value shows nothing, leaving the wait dialog to the reply, a disconnect or the
        // watchdog.
        final int result = mBLE.writeCharacteristic(mItem.macAddress, mHandler, initByte);
        // 将新密码记录
        PreferencesUtil.setPWDWithMAC(MainActivity.mainActivity, mItem.macAddress, pwd);
        if (result == 0) {
            ToastUtil.showToast(MainActivity.mainActivity, R.string.ble_not_supported);
        } else if (result == 1) {
            ToastUtil.showToast(MainActivity.mainActivity, R.string.connect_is_fail);
        }
    }
    /**
     * Writes the date-time frame from MathNums to the same MAC. The write callback calls this on
     * every reply before it looks at the reply bytes.
     */
    private void syncTime() {
        mBLE.writeCharacteristic(mItem.macAddress, mHandler, MathNums.getDateTimeByte());
    }
    /**
     * mHashMap is read back from preferences on the next append anyway, so emptying mExistsMap is
     * what lets scan results through again.
     */
    public void clearData() {
        mExistsMap.clear();
        mHashMap.clear();
    }

    /**
     * Tears down any earlier link, both the one held by the application object and mBLE. It then
     * builds a new BluetoothLeClass and attaches its disconnect, connect and data listeners. It
     * must run before initData, which writes through mBLE.
     */
    public void initBle() {
        isServerBack = false;
        MainActivity.mainActivity.sysApplication.closeBLE();

        if (mBLE != null) {
            mBLE.close();
            mBLE.disconnect();
        }
        mBLE = new BluetoothLeClass(MainActivity.mainActivity);

        mBLE.setOnDisconnectListener(new BluetoothLeClass.OnDisconnectListener() {

            @Override
            public void onDisconnect(BluetoothGatt gatt) {
                // A disconnect counts as an answer, so the watchdog stays quiet. The cleanup and
                // the failure toast are posted to mHandler.
                isServerBack = true;
                System.out.println("onDisconnect===>");
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        dismissProcessConnect();
                        MainActivity.mainActivity.sysApplication.closeBLE();
                        isServerBack = true;
                        if (mBLE != null) {
                            mBLE.close();
                            mBLE.disconnect();
                        }
                        ToastUtil.showToast(MainActivity.mainActivity, R.string.connect_is_fail);
                    }
                }, 1);
            }
        });

        mBLE.setOnConnectListener(new BluetoothLeClass.OnConnectListener() {

            @Override
            public void onConnect(BluetoothGatt gatt) {
                System.out.println("onConnect===>");
            }
        });

        mBLE.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Set before anything else, so neither the watchdog nor the cancel listener closes
                // a link that has replied.
                isServerBack = true;
                mHandler.post(new Runnable() {
                    public void run() {
                        dismissProcessConnect();
                    }
                });
                final byte[] mBytes = characteristic.getValue();
                System.out.println("=================gatt--------------------" + MathNums.bytesToHexString(mBytes));
                MainActivity.mainActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        syncTime();
                        // A reply starting with 0xFF hands mBLE to the application object, chooses
                        // the initial 20-byte state and opens the page for clickType. A reply
                        // starting with 0xF1 has its byte 18 checked below.
                        if (mBytes[0] == (byte) 0xFF) {
                            MainActivity.mainActivity.sysApplication.setmBLE(mBLE);
                            // When byte 15 is 0xFF, the values saved for this MAC are deleted and
                            // the defaults from getRestoreValues(0) are used. Otherwise the saved
                            // values are used if exactly 20 bytes are stored, and the defaults are
                            // used if not.
                            if (mBytes[15] == (byte) 0xFF) {
                                // 恢复出厂设置
                                GetRestoreValues.deleteSaveValue(
                                        MainActivity.mainActivity, mItem.macAddress);
                                MainActivity.mainActivity.sysApplication.setInitFFBytes(GetRestoreValues.getRestoreValues(0));
                            } else {
                                byte[] mSaveData = GetRestoreValues.getSaveValue(
                                        MainActivity.mainActivity, mItem.macAddress);
                                if (mSaveData != null
                                        && mSaveData.length == 20) {
                                    MainActivity.mainActivity.sysApplication.setInitFFBytes(mSaveData);
                                } else {
                                    MainActivity.mainActivity.sysApplication.setInitFFBytes(
                                            GetRestoreValues.getRestoreValues(0));
                                }
                            }
                            // Types 1 and 2 pass the whole LightDevice as _data, while type 3
                            // passes only its did as key_mac. The reset to -1 afterwards means a
                            // later reply opens no page.
                            if(clickType==1){
                                Intent newIntent = new Intent(); //创建Intent
                                newIntent.putExtra("_data", mItem);
                                newIntent.setClass(MainActivity.mainActivity, DxFunctionActivity.class); //设定跳到的Activity
                                DeviceListFragment.this.startActivity(newIntent);
                            }else if(clickType==2){
                                Intent newIntent = new Intent(); //创建Intent
                                newIntent.putExtra("_data", mItem);
                                newIntent.setClass(MainActivity.mainActivity, DxSettingActivity.class); //设定跳到的Activity
                                DeviceListFragment.this.startActivity(newIntent);
                            }else if(clickType==3){
                                Intent newIntent = new Intent(); //创建Intent
                                newIntent.putExtra("key_mac",mItem.getDid());
                                newIntent.setClass(MainActivity.mainActivity, DxFunctionActivity.class); //设定跳到的Activity
                                DeviceListFragment.this.startActivity(newIntent);
                            }
                            clickType=-1;
                        } else if (mBytes[0] == (byte) 0xF1) {
                            // This already runs on the UI thread, so the inner runnable executes
                            // right away.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // A reply shorter than 19 bytes has no byte 18, so it ends
                                    // with a generic error toast.
                                    if (mBytes.length < 19) {
                                        ToastUtil.showToast(MainActivity.mainActivity, R.string.unknow_error);
                                        return;
                                    }
                                    if (mBytes[18] == (byte) 0xFF) {
                                        ToastUtil.showToast(MainActivity.mainActivity, R.string.save_fail);
                                    } else if(mBytes[18]==3){
                                        ToastUtil.showToast(MainActivity.mainActivity, "Password mistake");
                                        showPasswordDialog();
                                    }
                                    else{
                                        // Only this branch resets clickType; the 0xFF and 3
                                        // branches keep it.
                                        ToastUtil.showToast(MainActivity.mainActivity, "unknown error");
                                        clickType=-1;
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            }
        });
    }

    // 扫描ble设备
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void scanLeDevice(final boolean enable) {
        // Without an adapter initControl has already finished the activity.
        if (mBluetoothAdapter == null) return;
        if (enable) {
            // 如果是true，代表扫描操作；false则是停止扫描；
            // 默认先停止再扫描
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            // The searching dialog is local to this call and closes after SCAN_PERIOD through
            // mHandler, independent of the scan.
            final ProgressDialog mPD = new ProgressDialog(MainActivity.mainActivity);
            mPD.setMessage(getResources().getString(R.string.searching));
            mPD.setCancelable(false);
            mPD.setIndeterminate(true);
            mPD.show();
            mHandler.postDelayed(new Runnable() {// 5s后关闭搜索提示框
                @Override
                public void run() {
                    mPD.hide();
                    mPD.cancel();
                    mPD.dismiss();
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Drops devices that have no name or whose name does not start with BLE_. It hands the rest to
     * append on the UI thread.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device.getName()==null){
                return;
            }
            if (device.getName().indexOf("BLE_")!=0){
                return;
            }

            // getActivity() is null once the fragment is detached, so hits that arrive after that
            // are dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        append(device);
                    }
                });
            }
        }
    };

    /**
     * Each address is reported only once until clearData empties mExistsMap on pull-to-refresh. The
     * stored history entry for the address is forwarded, not the freshly built object.
     */
    private synchronized void append(BluetoothDevice device) {
        if (device.getName()==null){
            return;
        }


        String key = device.getAddress();
        // The LightDevice is built before the duplicate check. It is only written to history when
        // the address is new.
        LightDevice item = new LightDevice(device);
        if (mExistsMap.containsKey(key)) {
            return;
        }
        // The address is marked before the history write, so a second hit for it during this scan
        // returns at the check above.
        mExistsMap.put(key, 1);
        PreferencesUtil.replaceDeviceItem(MainActivity.mainActivity, item);
        // Reading the history back after writing makes mHashMap hold every stored device,
        // including the one just written.
        mHashMap = PreferencesUtil.getHistoryDevice(MainActivity.mainActivity);
        //发送到设备管理类
        DeviceManager.addDeviceItem(mHashMap.get(key));
        //搜索到新设备 停止转圈
        swipeRefreshLayout.setRefreshing(false);
    }

}
