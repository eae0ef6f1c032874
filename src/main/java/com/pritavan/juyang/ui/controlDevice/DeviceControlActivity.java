/*
 * Controls one light: it draws the name, brightness and colour temperature from deviceData and
 * sends new values when the user releases the colour-temperature picker or the brightness bar. An
 * options menu offers rename and unbind. Every send goes through controlDevice, which detaches the
 * activity from DeviceManager's listeners and sends a changed copy of deviceData. It then
 * reattaches after two seconds on a Timer thread, so status reports in that window do not redraw
 * the controls. Rename and unbind call the server through ApiUtils and update DeviceManager only
 * on success.
 */
package com.pritavan.juyang.ui.controlDevice;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norletor.mylibrary.ui.optionswindow.OptionsItem;
import com.norletor.mylibrary.ui.optionswindow.OptionsWindow;
import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.device.DeviceData;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.ui.widget.CTPickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceControlActivity extends BaseDeviceActivity {
    @Bind(R.id.ibtn_info)
    ImageButton ibtnInfo;
    @Bind(R.id.rgb_picker_view)
    CTPickerView ctPickerView;
    @Bind(R.id.tv_color_temp)
    TextView tvColorTemp;
    @Bind(R.id.tv_bright)
    TextView tvBright;
    @Bind(R.id.sb_bright)
    SeekBar sbBright;

    /**
     * Built once in onCreate; the item order there fixes the positions handled in
     * onOptionSelected.
     */
    OptionsWindow optionsWindow;
    /**
     * Both stay null until the first control command; cancelTimer resets them.
     */
    Timer timer;
    TimerTask addListenerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        ButterKnife.bind(this);
        enableReturning();
        initOptionsWindow();

        // Requires device and deviceData from the base onCreate, so the intent must carry an id
        // that DeviceManager knows.
        onDeviceStatusChanged(); //update ui

        ctPickerView.setOnCTChangedListener(new CTPickerView.CTChangedListener() {
            @Override
            public void onChanged(int colorTemp, int brightness) {
                // While dragging, only the label changes, for example "4000K"; nothing is sent
                // until onEnd.
                tvColorTemp.setText(colorTemp + "K");
            }

            @Override
            public void onEnd(int colorTemp, int brightness) {
                DeviceData data = deviceData.copy();
                data.colorTemp = colorTemp;
                // Choosing a colour also turns the light on; a brightness of 0 is raised to 10, so
                // power-on is never sent with brightness 0.
                data.power = true;
                if (data.brightness == 0) data.brightness = 10;

                controlDevice(data);
            }
        }, 0);

        sbBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows, for example, "Brightness Level : 45%".
                tvBright.setText("Brightness Level : " + seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DeviceData data = deviceData.copy();
                data.brightness = seekBar.getProgress();
                data.power = true;
                // A colour temperature below 3000 is raised to 3000, so a stored 0 is sent as
                // 3000K together with the new brightness.
                if (data.colorTemp < 3000) data.colorTemp = 3000;

                controlDevice(data);
            }
        });
    }

    private void initOptionsWindow() {
        List<OptionsItem> items = new ArrayList<>();
        items.add(new OptionsItem(R.mipmap.ic_edit, R.string.change_device_name));
        items.add(new OptionsItem(R.mipmap.ic_delete, R.string.unbind_device));

        optionsWindow = new OptionsWindow(this, items);
        optionsWindow.setOptionSelectListener(new OptionsWindow.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, OptionsItem item) {
                // Positions follow the list order in initOptionsWindow: 0 renames and 1 unbinds.
                if (position == 0) {
                    showEditNameDialog();
                } else if (position == 1) {
                    unbindDevice();
                }
            }
        });
    }

    @OnClick(R.id.ibtn_info)
    public void onViewClicked() {
        optionsWindow.show();
    }

    //修改设备名称
    private void showEditNameDialog() {
        // The input is prefilled with the current name. The empty InputCallback means the text is
        // read only when confirm is pressed.
        new MaterialDialog.Builder(this)
                .title(R.string.change_device_name)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("", device.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                    }
                })
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String name = dialog.getInputEditText().getText().toString();
                        changeDeviceName(name);
                    }
                })
                .negativeText(R.string.cancel_8197)
                .show();
    }

    private void changeDeviceName(final String name) {
        showProgressDialog();
        ApiUtils.changeDeviceInfo(device.getDid(), name, "", new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                // The local name changes only after the server accepts it; the notification lets
                // listeners, this screen included when it is attached, refresh the title.
                device.setName(name);
                DeviceManager.notifyDeviceStatusChanged();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showApiErrorMsg(errCode, errMsg);
            }
        });
    }


    //解绑智能设备
    private void unbindDevice() {
        showProgressDialog();
        ApiUtils.unbindDevice(device.getDid(), new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                // The local entry is removed only after the server confirms, and then this screen
                // closes.
                DeviceManager.removeDevice(did);
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showApiErrorMsg(errCode, errMsg);
            }
        });


    }


    /**
     * Redraws from deviceData. It runs once from onCreate and again on each DeviceManager notice
     * while registered. A colour temperature of 0 or less leaves the picker and its label
     * unchanged.
     */
    @Override
    public void onDeviceStatusChanged() {
        super.onDeviceStatusChanged();
        setTitle(device.getName());
        sbBright.setProgress(deviceData.brightness);

        if (deviceData.colorTemp > 0) {
            tvColorTemp.setText(deviceData.colorTemp + "K");
            ctPickerView.setColorTemp(deviceData.colorTemp);
        }

        tvBright.setText("Brightness Level : " + deviceData.brightness + "%");

    }

    /**
     * Each cancel has its own try, so a null task, as before the first command, still lets the
     * timer be cancelled. A field is nulled only after its cancel succeeds.
     */
    private void cancelTimer() {
        try {
            addListenerTask.cancel();
            addListenerTask = null;
        } catch (Exception e) {
        }
        try {
            timer.cancel();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void controlDevice(DeviceData data) {
        // Detaching before sending keeps reports of the old state away from onDeviceStatusChanged.
        // Cancelling the previous timer keeps a quick second command from reattaching early: two
        // releases one second apart reattach two seconds after the second one.
        DeviceManager.removeDeviceListener(this);
        DeviceManager.controlDevice(did, data);
        cancelTimer();

        timer = new Timer();
        addListenerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer thread, not the main thread; any exception is swallowed.
                    DeviceManager.addDeviceListener(DeviceControlActivity.this);
                } catch (Exception e) {
                }
            }
        };
        // A single run after 2000 ms.
        timer.schedule(addListenerTask, 2000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending reattach so none fires after the screen is destroyed.
        cancelTimer();
    }
}
