/*
 * Screen that edits one lighting device's settings: the lighting mode (Test, Auto, or a custom
 * style run either for a number of hours or until a clock hour), motion delay, detection distance,
 * high and low dim levels and colour temperature. onCreate sends a time-zone command, then
 * loadSources registers a reply callback, sends a query, loads stored settings and waits for
 * either a C9 reply or a 5-second fallback; either path fills the controls through setInitValue
 * and then clears isinitvalue so that save can run. Each control listener writes its value into
 * the active DeviceData slot of settingData, and on release save stores the settings JSON and
 * sends a C6 command. For about 10 s after a save, timeOutCounter makes OnC1End ignore device
 * reports. Floating value labels are placed by pixel arithmetic using sizes measured in pre-draw
 * listeners.
 */
package os.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aries.ui.widget.progress.UIProgressView;
import com.google.gson.Gson;
import com.pritavan.juyang.R;
import com.pritavan.juyang.device.DeviceData;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.ui.controlDevice.BaseDeviceActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import os.sys.ScreenManager;
import os.ui.control.TextMoveLayout;

public class D8197FunctionActivity extends BaseDeviceActivity implements View.OnClickListener {
	private ImageView imgSave;
	private UIProgressView progressView;
	private ImageView imgEdit;

	/**
	 * Device key read from the "key_mac" extra and passed to every DeviceManager call; when it is
	 * null, loadSources does no device work.
	 */
	String SID;

	private TextMoveLayout mTextMoveTimeBar;
	private TextMoveLayout mTextMoveMotion;
	private TextMoveLayout mTextMoveSen;
	private TextMoveLayout mTextMoveLow;
	private TextMoveLayout mTextMoveHigh;
	private TextMoveLayout mTextCCT;

	private SeekBar mSeekBarTime;
	private SeekBar mSeekBarMotion;
	private SeekBar mSeekBarSensitivity;
	private SeekBar mSeekBarHigh;
	private SeekBar mSeekBarLow;
	private SeekBar mSeekBarCCT;

	/**
	 * Time-bar label geometry, filled by the pre-draw listeners in addOnTreeView; each value stays
	 * zero until the first pre-draw pass has run.
	 */
	private int bottom;
	private float moveStep;
	private int thumbOffset;

	/**
	 * Motion-bar geometry: the offset is the seek bar width minus the right edge of its progress
	 * drawable, and the step is that edge divided by the bar's max.
	 */
	private int motionOffset;
	private int motionBarWidth;
	private int motionBottom;
	private float motion_moveStep;

	private int senBarWidth;
	private int senBottom;
	private int senOffset;
	private float sen_moveStep;

	private int highBarWidth;
	private int highBottom;
	private int highOffset;
	private float high_moveStep;

	private int lowBarWidth;
	private int lowBottom;
	private int lowOffset;
	private float low_moveStep;

	private int CCTBarWidth;
	private int CCTBottom;
	private int CCTOffset;
	private float CCT_moveStep;

	private LinearLayout layoutMotion;
	private LinearLayout layoutCCT;
	private LinearLayout layout_manual_override;
	private RadioGroup radioGroup;
	private LinearLayout layoutLifeStyle;
	private RadioGroup radioStyle;
	private LinearLayout layout_sensitivity;

	RadioGroup radioSubClock;
	RadioGroup radioTime;
	RadioButton radio_period;
	RadioButton radio_clock;

	private LinearLayout layout_brightness;
	TextView tv_style_header;
	TextView tv_lb_delaytime;
	TextView tv_left2;
	TextView tv_right2;

	/**
	 * Holds one DeviceData per mode; the listeners edit settingData.getDeviceData(), so the slot
	 * that changes depends on settingData.mode at that moment.
	 */
	SettingData settingData = new SettingData();
	boolean isSave = false;
	boolean isFirstLoad = true;
	int intlightStyle = 2;// 1 period 2 clock

	int sendlightstyletype = 0;
	/**
	 * Picks whether a tapped hour gets 12 added; it must be set before radioTime is checked so
	 * that radioTime's listener computes the matching 24-hour value.
	 */
	boolean isAm = true;
	/**
	 * 1 for Test, 2 for Auto, 3 for the custom style; a value of 1 makes the motion label always
	 * read 5s.
	 */
	int lightStyleFlag = 0;


	/**
	 * Created by InitEndLoading and cancelled in onDestroy.
	 */
	Timer timer;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// No initial load once the screen is gone, from a late C9 reply or the fallback.
		hasC9 = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Builds the non-cancelable progress dialog once, on first use, and posts show or dismiss to
	 * the UI thread so that the timer thread and the reply callback can call it too.
	 */
	public void toggleLoading(boolean isvisible) {
		if (progressView == null) {
			progressView = new UIProgressView(D8197FunctionActivity.this, 2);
			progressView.setCancelable(false);
		}
		if (isvisible) {
			runOnUiThread(() -> progressView.show());
		}
		else {
			runOnUiThread(() -> progressView.dismiss());
		}
	}

	/**
	 * Dismisses only while the dialog is showing; the countdown timer calls this on its own thread
	 * on every tick once the counter is below zero.
	 */
	public void endLoading() {
		if (progressView != null && progressView.isShowing()) {
			runOnUiThread(() -> progressView.dismiss());
		}
	}

	/**
	 * Set to this instance in onCreate.
	 */
	public static D8197FunctionActivity d8197FunctionActivity;
	/**
	 * save sets this to 100, and the timer removes 1 every 100 ms, so it drops below zero about 10
	 * s later (100 ticks to reach 0, then one more). While it is above zero, OnC1End drops
	 * reports. It is static, so every instance of this screen shares it.
	 */
	public static int timeOutCounter = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d8197_function);
		d8197FunctionActivity = this;
		SID = (String) this.getIntent().getSerializableExtra("key_mac");
		ScreenManager.getScreenManager().pushActivity(this);
		// deviceData comes from the base class; its time-zone command is sent before any control
		// is wired.
		DeviceManager.controlDevice(SID, deviceData.toTimeZoneC8Cmd());
		// Views must be found before listeners attach to them, and listeners must exist before
		// loadSources, because setInitValue's programmatic checks and progress changes run through
		// those listeners to update labels and settingData.
		initControl();
		addListeners();
		loadSources();
	}

	/// <summary>
	/// 控制定时器
	/// </summary>
	void InitEndLoading() {
		// Runs with no initial delay and then every 100 ms, counting timeOutCounter down.
		timer = new Timer();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Below zero the task keeps running and keeps calling endLoading on each tick.
				// It does not stop itself.
				if (timeOutCounter < 0) {
					endLoading();
					return;
				}
				// Each tick removes 1, so a counter of 100 lasts about 10 s.
				timeOutCounter--;
			}
		}, 0, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initControl() {
		imgSave = (ImageView) findViewById(R.id.img_save);
		imgEdit = (ImageView) findViewById(R.id.img_edit);
		imgSave.setVisibility(View.VISIBLE);
		imgEdit.setVisibility(View.GONE);

		findViewById(R.id.title_black).setVisibility(View.GONE);
		findViewById(R.id.title_black_ble).setVisibility(View.VISIBLE);

		layout_manual_override = (LinearLayout) findViewById(R.id.layout_manual_override);
		layout_manual_override.setVisibility(View.VISIBLE);
		radioGroup = (RadioGroup) findViewById(R.id.group_selected);
		tv_style_header = (TextView) findViewById(R.id.tv_style_header);
		layoutLifeStyle = (LinearLayout) findViewById(R.id.layout_life_style);
		layoutLifeStyle.setVisibility(View.VISIBLE);
		radioStyle = (RadioGroup) findViewById(R.id.radio_style);
		radioSubClock = (RadioGroup) findViewById(R.id.radio_sub_clock);
		radioTime = (RadioGroup) findViewById(R.id.radio_time);
		radio_period = (RadioButton) findViewById(R.id.radio_period);
		radio_clock = (RadioButton) findViewById(R.id.radio_clock);

		layoutMotion = (LinearLayout) findViewById(R.id.layout_motion);
		layoutMotion.setVisibility(View.VISIBLE);

		tv_lb_delaytime = (TextView) findViewById(R.id.tv_lb_delaytime);
		tv_left2 = (TextView) findViewById(R.id.tv_left2);
		tv_right2 = (TextView) findViewById(R.id.tv_right2);
		// The right-hand label of the motion-delay row is fixed text; only its colour changes, in
		// the Test and Auto branches.
		tv_right2.setText("3min");

		mSeekBarTime = (SeekBar) findViewById(R.id.seek_bar_time);
		layout_sensitivity = (LinearLayout) findViewById(R.id.layout_sensitivity);
		layout_sensitivity.setVisibility(View.VISIBLE);
		layout_brightness = (LinearLayout) findViewById(R.id.layout_brightness);
		layout_brightness.setVisibility(View.VISIBLE);
		mSeekBarHigh = (SeekBar) findViewById(R.id.seek_bar_high_level);
		mSeekBarLow = (SeekBar) findViewById(R.id.seek_bar_low_level);
		layoutCCT = (LinearLayout) findViewById(R.id.layout_cct);
		layoutCCT.setVisibility(View.VISIBLE);
		mSeekBarCCT = (SeekBar) findViewById(R.id.seek_bar_cct);

		mSeekBarMotion = (SeekBar) findViewById(R.id.seek_bar_motion);
		mSeekBarSensitivity = (SeekBar) findViewById(R.id.seek_bar_sensitivity);

		mTextMoveTimeBar = (TextMoveLayout) findViewById(R.id.group_bar_time);
		mTextMoveMotion = (TextMoveLayout) findViewById(R.id.motion_text_move);
		mTextMoveSen = (TextMoveLayout) findViewById(R.id.sensitivity_move_text);
		mTextMoveHigh = (TextMoveLayout) findViewById(R.id.high_move_text);
		mTextMoveLow = (TextMoveLayout) findViewById(R.id.low_move_text);
		mTextCCT = (TextMoveLayout) findViewById(R.id.cct_text_move);
	}

	/// <summary>
    /// 数据状态的变更
    /// </summary>
    public class SettingData {
        /**
         * Active mode, which selects the slot returned by getDeviceData() and the command built by
         * getC6Cmd. Custom_Duration and Custom_Clock share the single Custom slot, and
         * Custom_Clock_CustomTime holds the clock hour apart from that slot.
         */
        public DeviceData.Mode mode = DeviceData.Mode.Auto;// 光照方式
        public DeviceData Test = new DeviceData();
        public DeviceData Auto = new DeviceData();
        public DeviceData Custom = new DeviceData();
        // 定时模式选择的时间
        public int Custom_Clock_CustomTime = 6;

		/// <summary>
		/// 获取当前设置
		/// </summary>
		public DeviceData getDeviceData() {
			// Stamps the chosen slot with the active mode before returning it, because Custom
			// serves two modes. Any other mode value, such as unKnow, returns Auto and leaves
			// Auto's mode as it is.
			if (mode == DeviceData.Mode.Test) {
				Test.mode = DeviceData.Mode.Test;
				return Test;
			} else if (mode == DeviceData.Mode.Auto) {
				Auto.mode = DeviceData.Mode.Auto;
				return Auto;
			} else if (mode == DeviceData.Mode.Custom_Duration) {
				Custom.mode = DeviceData.Mode.Custom_Duration;
				return Custom;
			} else if (mode == DeviceData.Mode.Custom_Clock) {
				Custom.mode = DeviceData.Mode.Custom_Clock;
				return Custom;
			} else {
				return Auto;
			}
		}

		/// <summary>
		/// 获取指定Mode的设置,不一定是当前设置
		/// </summary>
		public DeviceData getDeviceData(DeviceData.Mode mode) {
			// Same mapping for a given mode; it also restamps Custom.mode, so asking for
			// Custom_Duration while the clock mode is active leaves Custom marked as duration
			// until the next stamping call.
			if (mode == DeviceData.Mode.Test) {
				Test.mode = DeviceData.Mode.Test;
				return Test;
			} else if (mode == DeviceData.Mode.Auto) {
				Auto.mode = DeviceData.Mode.Auto;
				return Auto;
			} else if (mode == DeviceData.Mode.Custom_Duration) {
				Custom.mode = DeviceData.Mode.Custom_Duration;
				return Custom;
			} else if (mode == DeviceData.Mode.Custom_Clock) {
				Custom.mode = DeviceData.Mode.Custom_Clock;
				return Custom;
			} else {
				return Auto;
			}
		}

		/// <summary>
		/// 设置数据
		/// </summary>
		public void setSettingData(String json) {
			// A null string leaves every default in place. On a JSONException, the fields assigned
			// before the failing key keep their new values: a missing "Custom" key, for example,
			// still replaces mode, Test and Auto.
			if (json != null) {
				try {
					JSONObject j = new JSONObject(json);
					// The keys match the field names Gson writes in getSettingData, and Gson
					// writes enums by name, so valueOf reads back what was stored.
					mode = DeviceData.Mode.valueOf(j.getString("mode"));
					Gson gson = new Gson();
					Test = gson.fromJson(j.getJSONObject("Test").toString(),DeviceData.class);
					Auto = gson.fromJson(j.getJSONObject("Auto").toString(),DeviceData.class);
					Custom = gson.fromJson(j.getJSONObject("Custom").toString(),DeviceData.class);
					Custom_Clock_CustomTime = j.getInt("Custom_Clock_CustomTime");
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}

		/// <summary>
		/// 获取当前数据
		/// </summary>
		public String getSettingData() {
			// Serializes the whole holder (mode, the three slots and the clock hour); save stores
			// this string and loadSources reads it back.
			return new Gson().toJson(this);
		}

		/// <summary>
		/// 获取当前命令
		/// </summary>
		public byte[] getC6Cmd() {
			// Stamps the active slot before building, so the command carries the current mode even
			// though Custom is shared.
			if (mode == DeviceData.Mode.Test) {
				Test.mode = DeviceData.Mode.Test;
			} else if (mode == DeviceData.Mode.Auto) {
				Auto.mode = DeviceData.Mode.Auto;
			} else if (mode == DeviceData.Mode.Custom_Duration) {
				Custom.mode = DeviceData.Mode.Custom_Duration;
			} else if (mode == DeviceData.Mode.Custom_Clock) {
				Custom.mode = DeviceData.Mode.Custom_Clock;
			}

			if (mode == DeviceData.Mode.Test) {
				return Test.toC6Cmd();
			} else if (mode == DeviceData.Mode.Auto) {
				return Auto.toC6Cmd();
			} else if (mode == DeviceData.Mode.Custom_Duration) {
				return Custom.toC6Cmd();
			} else if (mode == DeviceData.Mode.Custom_Clock) {
				// 定时,DeviceData的customTime只记录duration的时间. 需要单独控制
				int tempTime = Custom.CustomTime;
				Custom.CustomTime = Custom_Clock_CustomTime;
				byte[] temps = Custom.toC6Cmd();
				Custom.CustomTime = tempTime;
				return temps;
			} else {
				return Auto.toC6Cmd();
			}
		}


    }

	/**
	 * Makes the initial load run once. The first C9 reply or the 5-second fallback sets it,
	 * whichever comes first.
	 */
	boolean hasC9 = false;
	/**
	 * Registered on the device's DeviceData in loadSources; these methods receive the device's
	 * query, status and C4 replies.
	 */
	DeviceData.Callback callback = new DeviceData.Callback() {

		@Override
		public void OnC9End(DeviceData mDeviceData) {
			// Only the first reply counts; later ones, or a reply after the fallback has run, are
			// ignored.
			if (!hasC9) {
				hasC9 = true;

				toggleLoading(false);
				// With no reply data, the stored settings are shown, pushed to the device and
				// saved.
				if (mDeviceData == null) {
					setInitValue();
					// Cleared only after setInitValue, so the listener calls that setInitValue
					// triggers cannot reach save; one explicit save follows.
					isinitvalue = false;
					DeviceManager.controlDevice(SID, settingData.getC6Cmd());
					save();
				} else {
					// An unknown mode keeps the stored mode and copies in only the fields that are
					// not 255 (dim levels) or 65535 (colour temperature), then pushes the merged
					// settings.
					if (mDeviceData.mode == DeviceData.Mode.unKnow) {
						if (mDeviceData.HighDim != 255) {
							settingData.getDeviceData().HighDim = mDeviceData.HighDim;
						}

						if (mDeviceData.LowDim != 255) {
							settingData.getDeviceData().LowDim = mDeviceData.LowDim;
						}


						if (mDeviceData.colorTemp != 65535) {
							settingData.getDeviceData().colorTemp = mDeviceData.colorTemp;
						}
						setInitValue();
						isinitvalue = false;
						DeviceManager.controlDevice(SID, settingData.getC6Cmd());
						save();
					} else if (mDeviceData.mode == settingData.getDeviceData().mode) {
						// When the device reports the stored mode with all three values present,
						// the values are only shown; no command is sent and nothing is saved.
						if (mDeviceData.HighDim != 255 && mDeviceData.LowDim != 255 && mDeviceData.colorTemp != 65535) {
							runOnUiThread(() -> {
								settingData.getDeviceData().HighDim = mDeviceData.HighDim;
								settingData.getDeviceData().LowDim = mDeviceData.LowDim;
								settingData.getDeviceData().colorTemp = mDeviceData.colorTemp;
								setInitValue();
								isinitvalue = false;
							});
						} else {
							// With some values missing, the present ones are merged in, and the
							// result is sent and saved.
							runOnUiThread(() -> {
								if (mDeviceData.HighDim != 255) {
									settingData.getDeviceData().HighDim = mDeviceData.HighDim;
								}

								if (mDeviceData.LowDim != 255) {
									settingData.getDeviceData().LowDim = mDeviceData.LowDim;
								}


								if (mDeviceData.colorTemp != 65535) {
									settingData.getDeviceData().colorTemp = mDeviceData.colorTemp;
								}
								setInitValue();
								isinitvalue = false;
								DeviceManager.controlDevice(SID, settingData.getC6Cmd());
								save();
							});
						}
					} else {
						// 直接保存
						runOnUiThread(() -> {
							if (mDeviceData.HighDim != 255) {
								settingData.getDeviceData().HighDim = mDeviceData.HighDim;
							}

							if (mDeviceData.LowDim != 255) {
								settingData.getDeviceData().LowDim = mDeviceData.LowDim;
							}


							if (mDeviceData.colorTemp != 65535) {
								settingData.getDeviceData().colorTemp = mDeviceData.colorTemp;
							}
							setInitValue();
							isinitvalue = false;
							DeviceManager.controlDevice(SID, settingData.getC6Cmd());
							save();
						});
					}
				}

				// If a save has just set timeOutCounter to 100, the spinner that save showed is
				// dismissed about 10 s later, when the counter goes negative.
				InitEndLoading();
			}
		}

		@Override
		public void OnC1End(DeviceData mDeviceData) {
			if (mDeviceData == null) {
				return;
			}

			// Reports that arrive during the 10-second window after a save are dropped.
			if (timeOutCounter > 0) { // 等待保存结果期间不处理设备回报
				return;
			}
			// Set here and cleared by OnC4End or at the end of the posted task; if a C4 reply
			// arrives before the task runs, the report is skipped.
			SetC1UI = true;
			runOnUiThread(() -> {
				if (SetC1UI) {
					// Keeps save blocked while the bars are moved to the reported values.
					isSetData = true;
					if (mDeviceData.LowDim != 255
							&& mDeviceData.LowDim != settingData.getDeviceData().LowDim) {
						settingData.getDeviceData().LowDim = mDeviceData.LowDim;
						// Only values that are present and differ from the stored ones are
						// applied. The seek bars are offset: HighDim 80 shows as progress 30,
						// colorTemp 4000 as progress 1000, and LowDim maps directly.
						mSeekBarLow.setProgress(settingData.getDeviceData().LowDim);
					}

					if (mDeviceData.HighDim != 255
							&& mDeviceData.HighDim != settingData.getDeviceData().HighDim) {
						settingData.getDeviceData().HighDim = mDeviceData.HighDim;
						mSeekBarHigh.setProgress(settingData.getDeviceData().HighDim - 50);
					}


					if (mDeviceData.colorTemp != 65535
							&& mDeviceData.colorTemp != settingData.getDeviceData().colorTemp) {
						settingData.getDeviceData().colorTemp = mDeviceData.colorTemp;
						mSeekBarCCT.setProgress(settingData.getDeviceData().colorTemp - 3000);
					}
				}


				isSetData = false;
				SetC1UI = false;
			});
		}

		boolean SetC1UI = false;

		@Override
		public void OnC4End() {
			// Cancels any status report that is still waiting to be applied.
			SetC1UI = false;
		}

	};



	/**
	 * Shows the spinner, then, if a device key exists, starts the initial load. The callback is
	 * registered before the query is sent so that the reply has a handler.
	 */
	private void loadSources() {
		toggleLoading(true);
		if (SID != null) {
			hasC9 = false;
			DeviceManager.getDeviceData(SID).setCallBack(callback);
			// Sends the bytes of this literal as the query command.
			DeviceManager.controlDevice(SID, "AA04CA18".getBytes());
			// Loads the last settings saved for this device into settingData; null leaves the
			// defaults.
			settingData.setSettingData(DeviceManager.GetSettingData(context, SID));
			// Fallback: if no C9 reply has been handled within 5 s, the stored settings are shown,
			// sent and saved, just as for an empty reply.
			new Thread(() -> {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked on the UI thread, where the C9 reply and onDestroy set it too.
				runOnUiThread(() -> {
					if (!hasC9) {
						hasC9 = true;
						setInitValue();
						isinitvalue = false;
						DeviceManager.controlDevice(SID, settingData.getC6Cmd());
						InitEndLoading();
						save();
					}
				});
			}).start();
		}


	}

	/**
	 * Fills every control from settingData. Each check that changes a selection fires its
	 * listener: checking radio_life switches mode to Custom_Duration, and the radio_clock check
	 * that follows switches it back to Custom_Clock. While isinitvalue is true, those listeners
	 * cannot save.
	 */
	private void setInitValue() {
		switch (settingData.mode) {
			case Test:
				radioGroup.check(R.id.radio_test);
				break;
			case Auto:
				radioGroup.check(R.id.radio_auto);
				break;
			case Custom_Clock:
				radioGroup.check(R.id.radio_life);
				radioStyle.check(R.id.radio_clock);
				radioTimeShow();
				break;
			case Custom_Duration:
				radioGroup.check(R.id.radio_life);
				radioStyle.check(R.id.radio_period);
				radioTimeShow();
				break;
			default:
				radioGroup.check(R.id.radio_test);
				break;
		}

		// The high bar starts at 50 and the CCT bar at 3000: HighDim 75 gives progress 25, and
		// colorTemp 4500 gives progress 1500.
		mSeekBarHigh.setProgress(settingData.getDeviceData().HighDim - 50);
		mSeekBarLow.setProgress(settingData.getDeviceData().LowDim);
		mSeekBarCCT.setProgress(settingData.getDeviceData().colorTemp - 3000);
		mSeekBarSensitivity.setProgress(settingData.getDeviceData().DetectionDistance);

		if (settingData.mode == DeviceData.Mode.Test) {
			mSeekBarMotion.setProgress(0);
		} else {
			int motionDelay = settingData.getDeviceData().MotionDelayTime;
			// Motion delay is stored 1-based: MotionDelayTime 3 gives progress 2, and the label
			// then reads (2+1)*5 = 15s.
			mSeekBarMotion.setProgress(motionDelay - 1);
		}

		// CustomTime holds the duration hours, and only values from 0 to 11 are put on the time
		// bar; other values leave the bar where it was.
		int progress = settingData.Custom.CustomTime;
		int clock = settingData.Custom_Clock_CustomTime;

		if (settingData.mode == DeviceData.Mode.Custom_Duration) {
			mSeekBarTime.setEnabled(true);
			onEnabled(false);
			radioStyle.check(R.id.radio_period);
			if (progress >= 0 && progress < 12) {
				mSeekBarTime.setProgress(progress);
			}
			// clearCheck reports -1 to radioSubClock's listener, which changes no hour but calls
			// save.
			radioSubClock.clearCheck();
			radioSubClock.clearCheck();
		} else {
			mSeekBarTime.setEnabled(false);
			onEnabled(true);
			if (settingData.mode == DeviceData.Mode.Custom_Clock) {
				radioStyle.check(R.id.radio_clock);
			}
			int clockForRadio = 0;
			// Converts the 24-hour value to 12-hour form: 18 gives PM and 6, 12 gives AM and 12,
			// and 0 gives AM and 0, for which no hour button is found.
			if ((clockForRadio = clock - 12) > 0) {
				isAm = false;
				radioSubClock.check(R.id.tv_pm);
			} else {
				isAm = true;
				radioSubClock.check(R.id.tv_am);
				clockForRadio = clock;
			}


			// Takes hour h at child index (h-1)*2, so hour 6 is child 10. An out-of-range index
			// gives null and leaves the hour unchecked.
			RadioButton radioButton = (RadioButton) radioTime.getChildAt((clockForRadio - 1) * 2);
			if (radioButton != null) {
				radioTime.check(radioButton.getId());
			}
		}
		if (isFirstLoad) {
			isFirstLoad = false;
		}
	}

	/**
	 * Same as setInitValue but for a given mode, reading through getDeviceData(mode), with
	 * isSetData set so that the listeners fired by the checks cannot save.
	 */
	private void setValue(DeviceData.Mode mode) {
		isSetData = true;

		switch (mode) {
			case Test:
				radioGroup.check(R.id.radio_test);
				break;
			case Auto:
				radioGroup.check(R.id.radio_auto);
				break;
			case Custom_Clock:
				radioGroup.check(R.id.radio_life);
				radioStyle.check(R.id.radio_clock);
				radioTimeShow();
				break;
			case Custom_Duration:
				radioGroup.check(R.id.radio_life);
				radioStyle.check(R.id.radio_period);
				radioTimeShow();
				break;
			default:
				radioGroup.check(R.id.radio_test);
				break;
		}

		mSeekBarHigh.setProgress(settingData.getDeviceData(mode).HighDim - 50);
		mSeekBarLow.setProgress(settingData.getDeviceData(mode).LowDim);
		mSeekBarCCT.setProgress(settingData.getDeviceData(mode).colorTemp - 3000);
		mSeekBarSensitivity.setProgress(settingData.getDeviceData(mode).DetectionDistance);

		if (mode == DeviceData.Mode.Test) {
			mSeekBarMotion.setProgress(0);
		} else {
			int motionDelay = settingData.getDeviceData(mode).MotionDelayTime;
			mSeekBarMotion.setProgress(motionDelay - 1);
		}

		int progress = settingData.Custom.CustomTime;
		int clock = settingData.Custom_Clock_CustomTime;

		if (mode == DeviceData.Mode.Custom_Duration) {
			mSeekBarTime.setEnabled(true);
			onEnabled(false);
			radioStyle.check(R.id.radio_period);
			if (progress >= 0 && progress < 12) {
				mSeekBarTime.setProgress(progress);
			}
			radioSubClock.clearCheck();
			radioSubClock.clearCheck();
		} else {
			mSeekBarTime.setEnabled(false);
			onEnabled(true);
			if (settingData.mode == DeviceData.Mode.Custom_Clock) {
				radioStyle.check(R.id.radio_clock);
			}
			int clockForRadio = 0;
			if ((clockForRadio = clock - 12) > 0) {
				isAm = false;
				radioSubClock.check(R.id.tv_pm);
			} else {
				isAm = true;
				radioSubClock.check(R.id.tv_am);
				clockForRadio = clock;
			}


			RadioButton radioButton = (RadioButton) radioTime.getChildAt((clockForRadio - 1) * 2);
			if (radioButton != null) {
				radioTime.check(radioButton.getId());
			}
		}
		isSetData = false;
	}

	private void addListeners() {
		radioStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					// Switches to duration mode, shows that slot's stored hours on the time bar,
					// saves, and locks the clock controls.
					case R.id.radio_period:
						intlightStyle = 1;
						mSeekBarTime.setEnabled(true);
						radioStyle.check(R.id.radio_period);
						settingData.mode = DeviceData.Mode.Custom_Duration;
						mSeekBarTime.setProgress(settingData.getDeviceData().CustomTime);
						save();
						onEnabled(false);
						break;
					case R.id.radio_clock:
						intlightStyle = 2;
						mSeekBarTime.setEnabled(false);
						settingData.mode = DeviceData.Mode.Custom_Clock;
						// Blocks the saves fired by the AM/PM and hour checks below, so that only
						// the single save at the end sends.
						isSetData = true;
						int clock = settingData.Custom_Clock_CustomTime;
						radioStyle.check(R.id.radio_clock);
						int clockForRadio = clock - 12;
						if (clockForRadio > 0) {
							radioSubClock.check(R.id.tv_pm);
						} else {
							radioSubClock.check(R.id.tv_am);
							clockForRadio = clock;
						}


						// Uses the same (h-1)*2 child index as setInitValue to test whether the
						// hour exists; hour 0 gives index -2, null, and a cleared selection.
						if (radioTime.getChildAt((clockForRadio - 1) * 2) != null) {
							switch (clockForRadio) {
								case 1:
									radioTime.check(R.id.tv_one);
									break;
								case 2:
									radioTime.check(R.id.tv_two);
									break;
								case 3:
									radioTime.check(R.id.tv_three);
									break;
								case 4:
									radioTime.check(R.id.tv_four);
									break;
								case 5:
									radioTime.check(R.id.tv_five);
									break;
								case 6:
									radioTime.check(R.id.tv_six);
									break;
								case 7:
									radioTime.check(R.id.tv_seven);
									break;
								case 8:
									radioTime.check(R.id.tv_eight);
									break;
								case 9:
									radioTime.check(R.id.tv_nine);
									break;
								case 10:
									radioTime.check(R.id.tv_ten);
									break;
								case 11:
									radioTime.check(R.id.tv_eleven);
									break;
								case 12:
									radioTime.check(R.id.tv_twelve);
									break;
							}
						} else {
							radioTime.clearCheck();
						}
						onEnabled(true);
						settingData.mode = DeviceData.Mode.Custom_Clock;
						isSetData = false;
						save();
						break;
				}
			}
		});
		// The label TextViews must be added before the seek bar listeners run, because each
		// listener reads child 0 of its label container.
		initTextMove();
		mSeekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				sendlightstyletype = 1;
				save();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Places the hour label over the thumb. With bounds.right 600, max 12 and thumbOffset
			// 40, moveStep is 50; progress 3 gives left 40+100-25-12 = 103 and right 40+163 = 203,
			// a label two steps wide.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView textView = (TextView) mTextMoveTimeBar.getChildAt(0);
				float fraction = moveStep / 2;
				if (progress == 0) {
					textView.setGravity(Gravity.LEFT);
					textView.layout((int) (thumbOffset - moveStep), 0, (int) (thumbOffset + moveStep), bottom);
				} else {
					textView.setGravity(Gravity.CENTER);
					textView.layout((int) ((thumbOffset + (progress - 1) * moveStep - fraction) - 12), 0, (thumbOffset + (int) (progress * moveStep + fraction - 12)), bottom);
				}
				if (SID != null) {
					settingData.getDeviceData().CustomTime = progress;
				}
				textView.setText(progress + "hr");
			}
		});

		mSeekBarMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				save();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Label positions stop moving after progress 32. The text is (progress+1)*5 seconds,
			// for example 3 gives 20s, except in Test mode, where it always reads 5s.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView textView = (TextView) mTextMoveMotion.getChildAt(0);
				if (progress == 0) {
					textView.setGravity(Gravity.LEFT);
					textView.layout(motionOffset / 2, 0, motionBarWidth, motionBottom);
				} else if (progress < 33) {
					textView.setGravity(Gravity.LEFT);
					textView.layout(((int) (motionOffset / 2 + (progress - 1) * motion_moveStep)) - 8, 0, motionBarWidth,
							motionBottom);
				} else {
					textView.setGravity(Gravity.LEFT);
					textView.layout(((int) (motionOffset / 2 + 32 * motion_moveStep)) - 8, 0, motionBarWidth,
							motionBottom);
				}
				if (lightStyleFlag == 1) {
					textView.setText(5 + "s");
				} else if (progress == 0) {
					textView.setText(5 + "s");
				} else {
					textView.setText((progress + 1) * 5 + "s");
				}

				// Progress 3 is stored as delay 4; setInitValue subtracts the 1 again.
				settingData.getDeviceData().MotionDelayTime = progress + 1;
			}
		});

		mSeekBarSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				save();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView textView = (TextView) mTextMoveSen.getChildAt(0);
				if (progress == 0) {
					textView.setGravity(Gravity.LEFT);
					textView.layout((senOffset / 2) - 8, 0, senBarWidth, senBottom);
				} else {
					textView.setGravity(Gravity.LEFT);
					textView.layout(((int) (senOffset / 2 + (progress - 1) * sen_moveStep)) - 8, 0, senBarWidth,
							senBottom);
				}
				// Distance is stored as the raw progress; the label shows 5 + progress*5, so 2
				// reads 15ft.
				settingData.getDeviceData().DetectionDistance = progress;
				textView.setText(5 + progress * 5 + "ft");
			}
		});

		mSeekBarHigh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				save();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView textView = (TextView) mTextMoveHigh.getChildAt(0);
				if (progress == 0) {
					textView.setGravity(Gravity.LEFT);
					textView.layout((highOffset / 2) - 8, 0, highBarWidth, highBottom);
				} else if (progress > 48) {
					textView.setGravity(Gravity.LEFT);
					textView.layout(((int) (highOffset / 2 + 47 * high_moveStep)) - 10, 0, highBarWidth,
							highBottom);
				} else {
					textView.setGravity(Gravity.LEFT);
					textView.layout(((int) (highOffset / 2 + (progress - 1) * high_moveStep)) - 10, 0,
							highBarWidth, highBottom);
				}

				textView.setText(50 + progress + "%");
				// Progress 30 stores HighDim 80 and shows 80%.
				settingData.getDeviceData().HighDim = 50 + progress;
			}
		});

		mSeekBarLow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				save();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView textView = (TextView) mTextMoveLow.getChildAt(0);
				if (progress == 0) {
					textView.setGravity(Gravity.LEFT);
					textView.layout((lowOffset / 2) - 8, 0, lowBarWidth, lowBottom);
				} else if (progress > 48) {
					textView.setGravity(Gravity.LEFT);
					textView.layout((int) ((lowOffset / 2 + 47 * low_moveStep)) - 8, 0, lowBarWidth,
							lowBottom);
				} else {
					textView.setGravity(Gravity.LEFT);
					textView.layout(((int) (lowOffset / 2 + (progress - 1) * low_moveStep)) - 8, 0,
							lowBarWidth, lowBottom);
				}
				textView.setText(progress + "%");
				if (SID != null) {
					if (settingData.getDeviceData() != null) {
						// Low level is stored as the raw percentage with no offset, and only when
						// a device key exists.
						settingData.getDeviceData().LowDim = progress;
					}
				}
			}
		});

		mSeekBarCCT.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				save();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView textView = (TextView) mTextCCT.getChildAt(0);
				if (progress == 0) {
					textView.setGravity(Gravity.LEFT);
					textView.layout((CCTOffset / 2) - 8, 0, CCTBarWidth, CCTBottom);
				} else if (progress <= 1700) {
					textView.setGravity(Gravity.LEFT);
					textView.layout((int) ((CCTOffset / 2 + (progress - 1) * CCT_moveStep)) - 8, 0, CCTBarWidth,
							CCTBottom);
				} else {
					textView.setGravity(Gravity.LEFT);
					textView.layout(((int) (CCTOffset / 2 + 1699 * CCT_moveStep)) - 8, 0, CCTBarWidth,
							CCTBottom);
				}
				textView.setText(3000 + progress + "K");
				// Progress 1500 stores 4500 and shows 4500K.
				settingData.getDeviceData().colorTemp = 3000 + progress;
			}
		});

		imgSave.setOnClickListener(this);
		imgEdit.setOnClickListener(this);
		// Registers the measuring pre-draw listeners that give the label arithmetic above its
		// sizes.
		addOnTreeView();


		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The life branch sets this to 2; Test and Auto leave it at 0.
				intlightStyle = 0;
				switch (checkedId) {
					case R.id.radio_test:
						settingData.mode = DeviceData.Mode.Test;
						// Test forces the motion bar to 0, which the bar listener stores as delay
						// 1, disables the bar and greys its labels (#66000000), then hides the
						// style row.
						lightStyleFlag = 1;
						mSeekBarMotion.setProgress(0);
						mSeekBarMotion.setEnabled(false);
						mSeekBarMotion.setClickable(false);
						tv_lb_delaytime.setTextColor(Color.parseColor("#66000000"));
						tv_left2.setTextColor(Color.parseColor("#66000000"));
						tv_right2.setTextColor(Color.parseColor("#66000000"));
						layoutLifeStyle.setVisibility(View.GONE);
						setValue(settingData.mode);
						save();
						break;
					case R.id.radio_auto:
						settingData.mode = DeviceData.Mode.Auto;
						lightStyleFlag = 2;
						mSeekBarMotion.setEnabled(true);
						mSeekBarMotion.setClickable(true);
						// mode is set first, so this reads the Auto slot's delay.
						mSeekBarMotion.setProgress(settingData.getDeviceData().MotionDelayTime - 1);
						tv_lb_delaytime.setTextColor(Color.BLACK);
						tv_left2.setTextColor(Color.BLACK);
						tv_right2.setTextColor(Color.BLACK);
						layoutLifeStyle.setVisibility(View.GONE);
						setValue(settingData.mode);
						save();
						break;
					case R.id.radio_life:
						// Entering the custom style always starts in duration mode; setValue then
						// checks radio_period, and its listener's save is blocked by isSetData
						// until the save below.
						settingData.mode = DeviceData.Mode.Custom_Duration;
						lightStyleFlag = 3;
						intlightStyle = 2;
						mSeekBarMotion.setProgress(settingData.getDeviceData().MotionDelayTime - 1);
						mSeekBarMotion.setEnabled(true);
						mSeekBarMotion.setClickable(true);
						tv_lb_delaytime.setTextColor(Color.BLACK);
						tv_left2.setTextColor(Color.BLACK);
						tv_right2.setTextColor(Color.BLACK);
						layoutLifeStyle.setVisibility(View.VISIBLE);
						setValue(settingData.mode);
						save();
						break;
				}
			}
		});

		// Moves the stored clock hour between halves of the day: 6 becomes 18 on PM, 18 becomes 6
		// on AM, and 12 becomes 24 on PM. A zero hour is left unchanged.
		radioSubClock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				sendlightstyletype = 2;
				switch (checkedId) {
					case R.id.tv_am:
						isAm = true;
						if (settingData.Custom_Clock_CustomTime != 0 && settingData.Custom_Clock_CustomTime > 12) {
							settingData.Custom_Clock_CustomTime -= 12;
						}
						break;
					case R.id.tv_pm:
						isAm = false;
						if (settingData.Custom_Clock_CustomTime != 0 && settingData.Custom_Clock_CustomTime < 13) {
							settingData.Custom_Clock_CustomTime += 12;
						}
						break;
				}
				save();
			}
		});

		// Stores hour + 12 for PM and the hour as shown for AM, so 3 PM stores 15. Twelve stores
		// 24 for PM and 12 for AM, and a cleared selection (-1) stores 12 or 0.
		radioTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				sendlightstyletype = 2;
				switch (checkedId) {
					case R.id.tv_twelve:
						settingData.Custom_Clock_CustomTime = !isAm ? 12 + 12 : 0 + 12;
						break;
					case R.id.tv_eleven:
						settingData.Custom_Clock_CustomTime = !isAm ? 11 + 12 : 11 + 0;
						break;
					case R.id.tv_ten:
						settingData.Custom_Clock_CustomTime = !isAm ? 10 + 12 : 10 + 0;
						break;
					case R.id.tv_nine:
						settingData.Custom_Clock_CustomTime = !isAm ? 9 + 12 : 9 + 0;
						break;
					case R.id.tv_eight:
						settingData.Custom_Clock_CustomTime = !isAm ? 8 + 12 : 8 + 0;
						break;
					case R.id.tv_seven:
						settingData.Custom_Clock_CustomTime = !isAm ? 7 + 12 : 7 + 0;
						break;
					case R.id.tv_six:
						settingData.Custom_Clock_CustomTime = !isAm ? 6 + 12 : 6 + 0;
						break;
					case R.id.tv_five:
						settingData.Custom_Clock_CustomTime = !isAm ? 5 + 12 : 5 + 0;
						break;
					case R.id.tv_four:
						settingData.Custom_Clock_CustomTime = !isAm ? 4 + 12 : 4 + 0;
						break;
					case R.id.tv_three:
						settingData.Custom_Clock_CustomTime = !isAm ? 3 + 12 : 3 + 0;
						break;
					case R.id.tv_two:
						settingData.Custom_Clock_CustomTime = !isAm ? 2 + 12 : 2 + 0;
						break;
					case R.id.tv_one:
						settingData.Custom_Clock_CustomTime = !isAm ? 1 + 12 : 1 + 0;
						break;
					default:
						settingData.Custom_Clock_CustomTime = !isAm ? 0 + 12 : 0 + 0;
						break;
				}
				save();
			}
		});

	}

	void radioTimeShow() {
	}

	@Override
	public void back(View v) {
		super.back(v);
	}

	// click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_save:
				save();
				break;
			case R.id.img_edit:
				// Only records the flag; this click sends nothing.
				isSave = true;
				break;
		}
	}


	boolean isinitvalue = true;
	boolean isSetData = false;

	/**
	 * Does nothing until the initial load has cleared isinitvalue, or while controls are being set
	 * programmatically. Otherwise it opens the 10-second window for ignoring reports, stores the
	 * JSON, marks the device as set and sends the C6 command for the active mode.
	 */
	private void save() {
		if (isinitvalue) {
			return;
		}
		if (isSetData) {
			return;
		}
		timeOutCounter = 100;
		toggleLoading(true);
		DeviceManager.SaveDeviceSettingData(context, SID, settingData.getSettingData());
		DeviceManager.getDeviceData(SID).AlreadySet = true;
		DeviceManager.controlDevice(SID, settingData.getC6Cmd());
	}

	/**
	 * Reads the hour button and AM/PM group into a 24-hour byte: 3 with PM gives 15, 12 with PM
	 * gives 24 and then 0, and 12 with AM stays 12. No hour selected gives 0, or 12 with PM.
	 */
	private byte getEndTime() {
		byte time = 0;
		switch (radioTime.getCheckedRadioButtonId()) {
			case R.id.tv_twelve:
				time = 12;
				break;
			case R.id.tv_eleven:
				time = 11;
				break;
			case R.id.tv_ten:
				time = 10;
				break;
			case R.id.tv_nine:
				time = 9;
				break;
			case R.id.tv_eight:
				time = 8;
				break;
			case R.id.tv_seven:
				time = 7;
				break;
			case R.id.tv_six:
				time = 6;
				break;
			case R.id.tv_five:
				time = 5;
				break;
			case R.id.tv_four:
				time = 4;
				break;
			case R.id.tv_three:
				time = 3;
				break;
			case R.id.tv_two:
				time = 2;
				break;
			case R.id.tv_one:
				time = 1;
				break;
		}
		if (radioSubClock.getCheckedRadioButtonId() == R.id.tv_pm) {
			time += 12;
			if (time == 24) {
				time = 0;
			}
		}
		return time;
	}

	/**
	 * Each label container gets one black 14sp TextView with no padding, which its seek bar
	 * listener finds as child 0.
	 */
	private void initTextMove() {
		TextView timeText = new TextView(this);
		timeText.setTextColor(getResources().getColor(R.color.black));
		timeText.setTextSize(14);
		timeText.setPadding(0, 0, 0, 0);
		mTextMoveTimeBar.addView(timeText);

		TextView motionText = new TextView(this);
		motionText.setTextColor(getResources().getColor(R.color.black));
		motionText.setTextSize(14);
		motionText.setPadding(0, 0, 0, 0);
		mTextMoveMotion.addView(motionText);

		TextView senText = new TextView(this);
		senText.setTextColor(getResources().getColor(R.color.black));
		senText.setTextSize(14);
		senText.setPadding(0, 0, 0, 0);
		mTextMoveSen.addView(senText);

		TextView textMoveHigh = new TextView(this);
		textMoveHigh.setTextColor(getResources().getColor(R.color.black));
		textMoveHigh.setTextSize(14);
		textMoveHigh.setPadding(0, 0, 0, 0);
		mTextMoveHigh.addView(textMoveHigh);

		TextView textMoveLow = new TextView(this);
		textMoveLow.setTextColor(getResources().getColor(R.color.black));
		textMoveLow.setTextSize(14);
		textMoveLow.setPadding(0, 0, 0, 0);
		mTextMoveLow.addView(textMoveLow);

		TextView textMoveCCT = new TextView(this);
		textMoveCCT.setTextColor(getResources().getColor(R.color.black));
		textMoveCCT.setTextSize(14);
		textMoveCCT.setPadding(0, 0, 0, 0);
		mTextCCT.addView(textMoveCCT);
	}

	/**
	 * Each pre-draw listener records a size on every pass and removes itself on the first pass
	 * that finds its field already non-zero, so measuring repeats until layout gives real sizes.
	 * Every listener returns true, so drawing is never held back.
	 */
	private void addOnTreeView() {
		mTextMoveTimeBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (bottom != 0)
					mTextMoveTimeBar.getViewTreeObserver().removeOnPreDrawListener(this);
				bottom = mTextMoveTimeBar.getBottom();
				return true;
			}
		});
		mSeekBarTime.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (thumbOffset != 0)
					mSeekBarTime.getViewTreeObserver().removeOnPreDrawListener(this);
				int w = mSeekBarTime.getWidth();
				Rect bounds = mSeekBarTime.getProgressDrawable().getBounds();

				// A bar 640 px wide whose progress drawable ends at 600 gives thumbOffset 40.
				thumbOffset = w - bounds.right;
				// 步长
				moveStep = (float) bounds.right / mSeekBarTime.getMax();

				return true;
			}
		});

		mTextMoveMotion.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (motionBottom != 0)
					mTextMoveMotion.getViewTreeObserver().removeOnPreDrawListener(this);
				motionBottom = mTextMoveMotion.getBottom();
				return true;
			}
		});

		mSeekBarMotion.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (motionOffset != 0)
					mSeekBarMotion.getViewTreeObserver().removeOnPreDrawListener(this);
				int w = mSeekBarMotion.getWidth();
				Rect bounds = mSeekBarMotion.getProgressDrawable().getBounds();

				motionBarWidth = w;
				motionOffset = w - bounds.right;
				motion_moveStep = (float) bounds.right / mSeekBarMotion.getMax();

				return true;
			}
		});

		mTextMoveSen.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (senBottom != 0)
					mTextMoveSen.getViewTreeObserver().removeOnPreDrawListener(this);
				senBottom = mTextMoveSen.getBottom();
				return true;
			}
		});
		mSeekBarSensitivity.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (senOffset != 0)
					mSeekBarSensitivity.getViewTreeObserver().removeOnPreDrawListener(this);
				int w = mSeekBarSensitivity.getWidth();
				Rect bounds = mSeekBarSensitivity.getProgressDrawable().getBounds();

				senBarWidth = w;
				senOffset = w - bounds.right;
				sen_moveStep = (float) bounds.right / mSeekBarSensitivity.getMax();

				return true;
			}
		});


		mTextMoveHigh.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (highBottom != 0)
					mTextMoveHigh.getViewTreeObserver().removeOnPreDrawListener(this);
				highBottom = mTextMoveHigh.getBottom();
				return true;
			}
		});
		mSeekBarHigh.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (highOffset != 0)
					mSeekBarHigh.getViewTreeObserver().removeOnPreDrawListener(this);
				int w = mSeekBarHigh.getWidth();
				Rect bounds = mSeekBarHigh.getProgressDrawable().getBounds();

				highBarWidth = w;
				highOffset = w - bounds.right;
				high_moveStep = (float) bounds.right / mSeekBarHigh.getMax();

				return true;
			}
		});

		mTextMoveLow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (lowBottom != 0)
					mTextMoveLow.getViewTreeObserver().removeOnPreDrawListener(this);
				lowBottom = mTextMoveLow.getBottom();
				return true;
			}
		});
		mSeekBarLow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (lowOffset != 0)
					mSeekBarLow.getViewTreeObserver().removeOnPreDrawListener(this);
				int w = mSeekBarLow.getWidth();
				Rect bounds = mSeekBarLow.getProgressDrawable().getBounds();

				lowBarWidth = w;
				lowOffset = w - bounds.right;
				low_moveStep = (float) bounds.right / mSeekBarLow.getMax();

				return true;
			}
		});


		mTextCCT.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// This one listener measures both the CCT bar and its label row, and it removes
				// itself once the row bottom is known.
				if (CCTBottom != 0)
					mTextCCT.getViewTreeObserver().removeOnPreDrawListener(this);

				int w = mSeekBarCCT.getWidth();
				Rect bounds = mSeekBarCCT.getProgressDrawable().getBounds();

				CCTBarWidth = w;
				CCTOffset = w - bounds.right;
				CCT_moveStep = (float) bounds.right / mSeekBarCCT.getMax();
				CCTBottom = mTextCCT.getBottom();
				return true;
			}
		});
	}

	/**
	 * Enables or disables the AM/PM and hour buttons, both each child and the groups themselves.
	 * Duration mode passes false and every other mode passes true.
	 */
	private void onEnabled(boolean enabled) {
		for (int i = 0, l = radioSubClock.getChildCount(); i < l; i++) {
			radioSubClock.getChildAt(i).setEnabled(enabled);
		}
		for (int i = 0, l = radioTime.getChildCount(); i < l; i++) {
			radioTime.getChildAt(i).setEnabled(enabled);
		}
		radioTimeShow();
		radioSubClock.setEnabled(enabled);
		radioTime.setEnabled(enabled);
	}
}
