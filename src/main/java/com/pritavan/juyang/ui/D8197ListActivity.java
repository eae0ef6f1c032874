/*
 * Shows the device list and, in the same layout, a "Me" panel with account and version details;
 * the header buttons switch between the two by changing view visibility. onCreate initialises
 * DeviceManager, registers this activity as its device listener, builds a recycler adapter over
 * DeviceManager's device list and then asks for a refresh. Each onDeviceStatusChanged callback
 * rebinds every row. Non-BLE rows open the function or settings screens and pass the device id as
 * the "key_mac" extra. Swipe-to-refresh and updateUI stop DeviceManager and request the list
 * again, and onDestroy unregisters the listener and stops DeviceManager.
 */
package com.pritavan.juyang.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.norletor.mylibrary.list.CommonRecyclerViewAdapter;
import com.norletor.mylibrary.list.HeaderRecyclerView;
import com.norletor.mylibrary.ui.LinearItem;
import com.pritavan.juyang.R;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.main.AccountPreferences;
import com.pritavan.juyang.ui.addDevice.SmartLinkStepActivity;
import com.pritavan.juyang.ui.base.BaseActivity;
import com.pritavan.juyang.ui.user.UserLoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import os.ui.D8197FunctionActivity;

public class D8197ListActivity extends BaseActivity implements DeviceManager.DeviceListener
{
    private Map<String, LightDevice> mHashMap = new HashMap<>();
    private Map<String, Integer> mExistsMap = new HashMap<>();
    FrameLayout D8197main_Me;
    FrameLayout D8197main_List;
    ImageView   imgBack, imgMain, imgMe;
    TextView tv_header;
    Button btn_search;
    SwipeRefreshLayout    swipeRefreshLayout;
    /**
     * Runs the same steps as the swipe gesture: it clears the local maps, stops DeviceManager,
     * requests a new list and hides the spinner after a fixed 2000 ms.
     */
    public void updateUI(){
        clearData();
        DeviceManager.stop();
        DeviceManager.refreshDeviceList();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d8197_activity_main);
        tv_header = (TextView) findViewById(R.id.tv_header);
        // Uses the application context, which outlives this activity, and runs before the
        // getDeviceList, addDeviceListener and refreshDeviceList calls further down.
        DeviceManager.init(getApplicationContext());
        ButterKnife.bind(this);
        // Published as a static so adapter callbacks and other screens can use it as a Context; it
        // is cleared again in onDestroy unless another onCreate has replaced it.
        instance = this;
        findViewById(R.id.title_black).setVisibility(View.GONE);
        findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgMain = (ImageView) findViewById(R.id.img_main);
        imgMe = (ImageView) findViewById(R.id.img_me);
        btn_search = (Button) findViewById(R.id.btn_search);
        D8197main_List = (FrameLayout)findViewById(R.id.D8197main_FrameLayout);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        D8197main_Me = (FrameLayout)findViewById(R.id.D8197main_Me);
        ((LinearLayout)imgBack.getParent()).setVisibility(View.GONE);
        ((LinearLayout)imgMain.getParent()).setVisibility(View.VISIBLE);
        // Sets the starting header for list mode, together with the two lines above: the back
        // button's container is hidden and the main and Me buttons are shown. The imgMe and
        // imgBack handlers below swap exactly these views.
        imgMe.setVisibility(View.VISIBLE);
        // The refresh gesture empties the local maps, stops DeviceManager and requests a fresh
        // list; rows are redrawn only when onDeviceStatusChanged fires.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearData();
                DeviceManager.stop();
                DeviceManager.refreshDeviceList();
                // The spinner stops on a timer, not when the list arrives, so a slow reply is
                // still loading after the indicator disappears.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        recyclerView = (HeaderRecyclerView) findViewById(R.id.d8197_list);
        recyclerView.setVisibility(View.VISIBLE);
        ///////////////Menu///////////////////////////
        imgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentToSelect = new Intent(D8197ListActivity.this, SelectAccountActivity.class);
                startActivity(intentToSelect);
                // Finishing here keeps this screen off the back stack, so going back from account
                // selection does not return to it.
                finish();
            }
        });
        imgMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the Me panel: the list and the search button are hidden, and the
                // back button takes the Me button's place.
                D8197main_List.setVisibility(View.INVISIBLE);
                D8197main_Me.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.INVISIBLE);
                imgMe.setVisibility(View.GONE);
                ((LinearLayout)imgBack.getParent()).setVisibility(View.VISIBLE);
                ((LinearLayout)imgMain.getParent()).setVisibility(View.GONE);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes each visibility change made by the imgMe handler, so repeated toggling
                // always lands in one of the two states.
                D8197main_List.setVisibility(View.VISIBLE);
                D8197main_Me.setVisibility(View.GONE);
                btn_search.setVisibility(View.VISIBLE);
                imgMe.setVisibility(View.VISIBLE);
                ((LinearLayout)imgBack.getParent()).setVisibility(View.GONE);
                ((LinearLayout)imgMain.getParent()).setVisibility(View.VISIBLE);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent connectIntent = new Intent();
                // instance was set to this activity earlier in onCreate, so it serves as the
                // launching context here.
                connectIntent.setClass(instance, SmartLinkStepActivity.class);
                startActivity(connectIntent);
            }
        });
        // The FFVALUES entry in the "base64" preferences is reset on every creation of this
        // screen. commit writes it synchronously before the list is built.
        SharedPreferences settings = context.getSharedPreferences("base64", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FFVALUES", "");
        editor.commit();
        // The static field is reassigned on each onCreate. The adapter below is built on whatever
        // list DeviceManager returns at this point.
        deviceList = DeviceManager.getDeviceList();
        DeviceManager.addDeviceListener(this);
        // Rows are bound per item. BLE devices and the others take different paths, described in
        // onBindData.
        adapter = new CommonRecyclerViewAdapter<LightDevice>(R.layout.dx_device_item,
                deviceList) {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // viewType holds a layout resource id, the value getItemViewType returns, so it is
                // inflated directly.
                View item = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return new MyViewHolder(item);
            }


            @RequiresApi(21)
            @Override
            public void onBindData(MyViewHolder holder, int position, LightDevice item) {
                // BLE devices get their name, the default image and no click handlers, so a
                // recycled holder keeps nothing of whatever row used it before.
                if (!item.IsBle()) {
                    DeviceManager.getDeviceData(item.getDid());
                    // GetDeviceImg returns the path of a photo chosen for this device, or an empty
                    // string when there is none.
                    String mPath = DeviceManager.GetDeviceImg(instance, item.getDid());
                    // An empty path means no custom photo and the default light icon is shown, as
                    // it is when the photo cannot be read.
                    if (mPath.equals("")) {
                        ImageView imageView_new = holder.getView(R.id.img_photo);
                        DeviceManager.isDeviceConnected(item.getDid());
                        imageView_new.setImageResource(R.mipmap.light);
                    } else {
                        // The path is made into a file URI. try-with-resources closes the stream
                        // even if decoding fails, and an IOException falls back to the default
                        // icon.
                        try (InputStream in = instance.getContentResolver().openInputStream(Uri.parse("file:////" + mPath))) {
                            Bitmap mBitmap = BitmapFactory.decodeStream(in);
                            ImageView imageView_new = holder.getView(R.id.img_photo);
                            imageView_new.setImageBitmap(mBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ((ImageView) holder.getView(R.id.img_photo)).setImageResource(R.mipmap.light);
                        }
                    }
                    // The name shows grey for a disconnected device and black for a connected one,
                    // so rows match the connection state at the time of the last bind.
                    if (!DeviceManager.isDeviceConnected(item.getDid())) {
                        holder.setText(R.id.tv_light_name, item.getName(),Color.GRAY);
                    } else {
                        holder.setText(R.id.tv_light_name, item.getName(),Color.BLACK);
                    }

                    holder.setOnClickListener(0, new View.OnClickListener() {

                @Override
                        public void onClick(View v) {
                    // Connection is checked again at click time, because it may have changed since
                    // the row was bound. An offline device only gets a toast.
                    if (!DeviceManager.isDeviceConnected(item.getDid())) {
                        Toast.makeText(D8197ListActivity.this, "Device is offline.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent();
                    // The target screen reads the device id from "key_mac".
                    intent.putExtra("key_mac", item.getDid());
                    intent.setClass(instance, D8197FunctionActivity.class);
                    startActivity(intent);
                }
            });
                    // Settings open whether or not the device is connected, unlike the main row
                    // action above.
                    holder.setOnClickListener(R.id.img_setting, new View.OnClickListener() {

                @Override
                        public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("key_mac", item.getDid());
                    intent.setClass(instance, D8197SettingActivity.class);
                    startActivity(intent);
                }
            });
                } else {
                    holder.setText(R.id.tv_light_name, item.getLightName(), Color.BLACK);
                    ((ImageView) holder.getView(R.id.img_photo)).setImageResource(R.mipmap.light);
                    holder.setOnClickListener(0, null);
                    holder.setOnClickListener(R.id.img_setting, null);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Every row reports the same type, so all rows are inflated from dx_device_item2.
                return R.layout.dx_device_item2;
            }
        };

        recyclerView.setAdapter(adapter);
        // The refresh is requested only after the adapter is attached, so updateView's getAdapter
        // call in onDeviceStatusChanged has an adapter to notify.
        DeviceManager.refreshDeviceList();
        this.itemVersion = (LinearItem) findViewById(R.id.item_version);
        itemAccount = (LinearItem) findViewById(R.id.item_account);
        itemModifyPwd = (LinearItem) findViewById(R.id.item_modify_password);
        accountPreferences =new AccountPreferences(this);
        // The account row shows the stored user name, and the version row shows getVersion's
        // result.
        itemAccount.setContent(accountPreferences.getUser());
        itemVersion.setContent(getVersion());
        itemAccount.setVisibility(View.VISIBLE);
        itemModifyPwd.setVisibility(View.VISIBLE);
        LinearItem linearItem = (LinearItem) findViewById(R.id.item_modify_password);
        linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ModifyPasswordActivity.class);
            }
        });
        Button mButton = (Button) findViewById(R.id.btn_logout);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout stores the current user with an empty second value. It then closes this
                // screen and opens the login screen.
                accountPreferences.setAccount(accountPreferences.getUser(), "");
                finish();
                startActivity(UserLoginActivity.class);
            }
        });
    }
    LinearItem itemAccount;
    LinearItem itemVersion;
    LinearItem itemModifyPwd;
    AccountPreferences accountPreferences;
    /**
     * Returns the installed package's versionName, or an empty string if the lookup throws.
     */
    private String getVersion(){
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo (this.getPackageName (), PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * DeviceManager calls this on each status change. Every row is rebound and the header text is
     * set again.
     */
    @Override public void onDeviceStatusChanged() {
        updateView();
        tv_header.setText(getString(R.string.light_list_1));
    }
    private void updateView() {
        recyclerView .getAdapter().notifyDataSetChanged();
    }
    long lastBackPressTime;
    /**
     * Two presses within 2000 ms are needed to leave. For example, a press at t=10000 records the
     * time and shows the toast; a second press at 11500 gives 1500 < 2000 and exits, while one at
     * 12500 gives 2500, which shows the toast again and restarts the window. Since
     * lastBackPressTime starts at 0, the first press always shows the toast.
     */
    @Override public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            showToast(R.string.press_again_to_exit);
        }
    }
    @Override public void onDestroy() {
        super.onDestroy();
        // The listener is removed before stopping, so this destroyed activity receives no further
        // status callbacks.
        DeviceManager.removeDeviceListener(this);
        DeviceManager.stop();
        if (instance == this) instance = null;
    }
    private CommonRecyclerViewAdapter<LightDevice> adapter;
    HeaderRecyclerView recyclerView;
    /**
     * Public and static, so the list can be reached from outside this class.
     */
    public static List<LightDevice> deviceList;
    Button btnLogout;
    public static  D8197ListActivity instance;
    /**
     * Empties both local maps. It is called before each refresh.
     */
    public void clearData(){
        mExistsMap.clear();
        mHashMap.clear();
    }
}
