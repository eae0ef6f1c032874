/*
 * Holds one light's settings and status and converts them to and from the device's command frames.
 * Outgoing frames are int arrays of the form 0xAA, value count, command code, payload, checksum,
 * where the checksum is the sum of all earlier values modulo 256. toCmd, toC6Cmd and
 * toTimeZoneC8Cmd return them as hex text, and toSaveC6Cmd returns raw bytes. Incoming hex-text
 * frames go through updateFromCmd, which updates this object or a copy of it and reports through
 * the Callback. The C1 and C4 callbacks fire only once a C9 frame has set AlreadySet.
 */
package com.pritavan.juyang.device;

import android.util.Log;

import com.pritavan.juyang.utils.HexUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import os.ui.D8197FunctionActivity;

public class DeviceData {
    private static final String TAG = "lyy-DeviceData";
    /**
     * Receiver for parsed frames; while it is null, updateFromCmd still updates state but reports
     * nothing. Both setters below assign this same field.
     */
    public Callback callback;

    @SuppressWarnings({"unused"})
    public DeviceData() {
        // Used by copy(); mode and AlreadySet repeat the field initializers, so a new object
        // starts in Auto with no C9 frame seen.
        mode = Mode.Auto;
        AlreadySet = false;
    }


    /**
     * 数据结构R3C6
     */
    public DeviceData(byte[] cmd) {
        // Parses a raw C6 frame of at least 11 bytes, not hex text, with the same offsets that
        // toSaveC6Cmd writes. A mode byte other than the four listed leaves the initializer value
        // Auto.
        AlreadySet = false;
        String s = "";
        for (int i = 0; i < cmd.length; i++) {
            byte b = cmd[i];
            s += "," + toHex(b);
        }
        if (cmd[3] == (byte) 0x00) {
            mode = Mode.Test;
        } else if (cmd[3] == (byte) 0x80) {
            mode = Mode.Auto;
        } else if (cmd[3] == (byte) 0x20) {
            mode = Mode.Custom_Duration;
        } else if (cmd[3] == (byte) 0x40) {
            mode = Mode.Custom_Clock;
        }
        DeviceData.this.HighDim = cmd[4];
        DeviceData.this.LowDim = cmd[5];
        // Color temperature is big-endian across bytes 6 and 7, and each byte is made unsigned
        // first: 0x13, 0x88 gives 19 * 256 + 136 = 5000.
        colorTemp = cmd[6] < 0 ? cmd[6] + 256 : cmd[6];
        colorTemp = colorTemp * 256;
        int LowerColor = cmd[7] < 0 ? cmd[7] + 256 : cmd[7];
        colorTemp += LowerColor;
        DeviceData.this.DetectionDistance = (int) cmd[8];
        // In Test mode bytes 9 and 10 are not read, so MotionDelayTime and CustomTime keep their
        // defaults of 1 and 6.
        if (mode == Mode.Auto) {
            DeviceData.this.MotionDelayTime = (int) cmd[9];
        } else if (mode == Mode.Custom_Duration) {
            DeviceData.this.MotionDelayTime = cmd[9];
        } else if (mode == Mode.Custom_Clock) {
            DeviceData.this.MotionDelayTime = cmd[9];
        }

        if (mode == Mode.Custom_Duration) {
            if ((int) cmd[10] == 0) {
                DeviceData.this.CustomTime = (int) cmd[10];
            } else {
                DeviceData.this.CustomTime = (int) cmd[10];
            }
        } else if (mode == Mode.Custom_Clock) {
            DeviceData.this.CustomTime = (int) cmd[10];
        }

        Log.i(TAG, "DeviceData: " + toString());
    }

    /**
     * unKnow comes only from a C9 frame whose mode value is 0xFF; the C6 builders have no branch
     * for it and leave byte 3 at 0.
     */
    public enum Mode {
        Test,
        Auto,
        Custom_Duration,
        Custom_Clock,
        unKnow
    }

    /**
     * These defaults apply until a frame is parsed. colorTemp is split into a high and a low byte
     * in every frame, and brightness, power and isHigh are set only from C1 frames.
     */
    public int colorTemp = 5000;
    public int brightness;
    public int HighDim = 100;
    public int LowDim = 20;
    public Mode mode = Mode.Auto;
    public int MotionDelayTime = 1;
    public int DetectionDistance = 13;
    public int CustomTime = 6;
    public boolean power;
    public boolean isHigh;
    /**
     * Becomes true only when a C9 frame is parsed. Until then C1 and C4 frames reach no callback,
     * although C1 still updates power, brightness and colorTemp.
     */
    public boolean AlreadySet;

    private static final char HEX[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Builds two uppercase hex digits from the high and low nibble; masking with 0x0F turns a
     * negative byte such as -1 into "FF".
     */
    public String toHex(byte b) {
        return "" + HEX[(b >> 4) & 0x0F] + HEX[b & 0x0F];
    }


    /**
     * Copies only the settings fields, so the result has no callback, AlreadySet false and isHigh
     * false; it is the detached snapshot handed to callbacks.
     */
    public DeviceData copy() {
        DeviceData deviceData = new DeviceData();
        deviceData.colorTemp = this.colorTemp;
        deviceData.brightness = this.brightness;
        deviceData.HighDim = this.HighDim;
        deviceData.LowDim = this.LowDim;
        deviceData.mode = this.mode;
        deviceData.MotionDelayTime = this.MotionDelayTime;
        deviceData.DetectionDistance = this.DetectionDistance;
        deviceData.CustomTime = this.CustomTime;
        deviceData.power = this.power;
        return deviceData;
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 数据结构(R2C1,R3C9,R3C4)
     */
    public void updateFromCmd(byte[] cmd) {
        // cmd holds the frame as hex text, and its character count selects the frame type: 8 for
        // C4, 16 for C1 and 18 for C9. Any other length is ignored. Each branch returns unless the
        // parsed values start with 0xAA, the value count and the command code.
        String s = new String(cmd);
        if (s.length() == 8) {//R3C4
            int[] cmds = HexUtils.hexStrToIntArray(s);
            if (cmds.length != 4) return;
            if (cmds[0] != 0xAA) return;
            if (cmds[1] != 0x04) return;
            if (cmds[2] != 0xC4) return;
            // A C4 frame resets D8197FunctionActivity.timeOutCounter whether or not the callback
            // fires.
            if (DeviceData.this.callback != null && AlreadySet) {
                DeviceData.this.callback.OnC4End();
                D8197FunctionActivity.timeOutCounter = 0;
            } else {
                D8197FunctionActivity.timeOutCounter = 0;
                return;
            }
        } else if (s.length() == 16) {//R2C1
            int[] cmds = HexUtils.hexStrToIntArray(s);
            if (cmds.length != 8) return;
            if (cmds[0] != 0xAA) return;
            if (cmds[1] != 0x08) return;
            if (cmds[2] != 0xC1) return;
            // 0x00 is off, 0x01 high and 0x02 low; isHigh is true only for 0x01.
            if (cmds[3] > 0x02) return;

            DeviceData.this.power = cmds[3] > 0;
            DeviceData.this.isHigh = cmds[3] == 0x01;
            DeviceData.this.brightness = cmds[4];
            // The split brightness goes only into the copy passed to OnC1End; this object's
            // HighDim and LowDim stay unchanged.
            DeviceData copy = copy();
            // Brightness lands in HighDim or LowDim, and the other is set to 0xFF. High mode takes
            // 50..100 as HighDim while low mode takes 51..100, so brightness 50 gives HighDim 50
            // in high mode but LowDim 50 in low mode.
            if (AlreadySet) {
                if (DeviceData.this.isHigh) {
                    if (cmds[4] >= 50 && cmds[4] <= 100) {
                        copy.HighDim = cmds[4];
                        copy.LowDim = 0xFF;
                    } else {
                        copy.HighDim = 0xFF;
                        copy.LowDim = cmds[4];
                    }
                } else {
                    if (cmds[4] > 50 && cmds[4] <= 100) {
                        copy.HighDim = cmds[4];
                        copy.LowDim = 0xFF;
                    } else {
                        copy.HighDim = 0xFF;
                        copy.LowDim = cmds[4];
                    }
                }
            }
            // Rebuilt big-endian as in the constructor (0x13, 0x88 gives 5000) and stored in both
            // this object and the copy.
            int colorTemp = cmds[5];
            colorTemp = colorTemp * 256;
            colorTemp += cmds[6];
            copy.colorTemp = colorTemp;
            DeviceData.this.colorTemp = colorTemp;
            if (DeviceData.this.callback != null && AlreadySet) {
                DeviceData.this.callback.OnC1End(copy);
            }
        } else if (s.length() == 18) {//R3C9
            int[] cmds = HexUtils.hexStrToIntArray(s);
            if (cmds.length != 9) return;
            if (cmds[0] != 0xAA) return;
            if (cmds[1] != 0x09) return;
            if (cmds[2] != 0xC9) return;
            // C9 writes its settings only into the copy, and this object changes nothing but
            // AlreadySet. A mode value not listed below keeps the mode copied from this object.
            DeviceData copy = copy();
            // From here on, C1 and C4 frames reach the callback.
            AlreadySet = true;
            if (cmds[3] == 0x00) {
                copy.mode = Mode.Test;
            } else if (cmds[3] == 0x80) {
                copy.mode = Mode.Auto;
            } else if (cmds[3] == 0x20) {
                copy.mode = Mode.Custom_Duration;
            } else if (cmds[3] == 0x40) {
                copy.mode = Mode.Custom_Clock;
            } else if (cmds[3] == 0xFF) {
                copy.mode = Mode.unKnow;
            }
            copy.HighDim = cmds[4];
            copy.LowDim = cmds[5];
            int colorTemp = cmds[6];
            colorTemp = colorTemp * 256;
            colorTemp += cmds[7];
            copy.colorTemp = colorTemp;
            if (DeviceData.this.callback != null) {
                DeviceData.this.callback.OnC9End(copy);
            }
        }
    }

    /**
     * 指令格式(R2C)
     */
    public byte[] toCmd() {
        // Builds the 8-value C2 control frame from power, brightness and colorTemp. With power on,
        // brightness 100 and colorTemp 5000 the values are AA 08 C2 01 64 13 88, and the checksum
        // is (170+8+194+1+100+19+136) % 256 = 628 % 256 = 116 (0x74).
        int[] cmds = new int[8];
        cmds[0] = 0xAA;
        cmds[1] = 0x08;
        cmds[2] = 0xC2;
        cmds[3] = power ? 1 : 0;
        cmds[4] = brightness;
        cmds[5] = colorTemp / 256;
        cmds[6] = colorTemp % 256;
        int check = 0;
        for (int i = 0; i < 7; i++) {
            check += cmds[i];
        }
        cmds[7] = check % 256;
        String s = HexUtils.intArrayToHexStr(cmds);
        return s.getBytes();
    }

    /**
     * 指令格式(R3C6)
     */
    public byte[] toC6Cmd() {
        // Builds the 12-value C6 settings frame as hex text. New int arrays are already zero in
        // Java, so values 8 to 11 start at 0 in any case.
        int[] cmds = new int[12];
        {
            cmds[11] = 0x00;
            cmds[10] = 0x00;
            cmds[9] = 0x00;
            cmds[8] = 0x00;
        }
        cmds[0] = 0xAA;
        cmds[1] = 0x0C;
        cmds[2] = 0xC6;
        // A mode of unKnow matches no branch and leaves byte 3 at 0, the same as Test.
        if (mode == Mode.Test) {
            cmds[3] = 0x00;
        } else if (mode == Mode.Auto) {
            cmds[3] = 0x80;
        } else if (mode == Mode.Custom_Duration) {
            cmds[3] = 0x20;
        } else if (mode == Mode.Custom_Clock) {
            cmds[3] = 0x40;
        }

        // HighDim is sent offset by 50, so 100 becomes 50; toSaveC6Cmd writes it unshifted.
        cmds[4] = HighDim - 50;
        cmds[5] = LowDim;

        cmds[6] = colorTemp / 256;
        cmds[7] = colorTemp % 256;

        cmds[8] = DetectionDistance;
        // In Test mode values 9 and 10 stay 0.
        if (mode == Mode.Auto) {
            cmds[9] = MotionDelayTime;
        } else if (mode == Mode.Custom_Duration) {
            cmds[9] = MotionDelayTime;
        } else if (mode == Mode.Custom_Clock) {
            cmds[9] = MotionDelayTime;
        }
        if (mode == Mode.Custom_Duration) {
            // CustomTime is reduced modulo 24, so 24 is sent as 0 and 25 as 1.
            cmds[10] = CustomTime % 24;
        } else if (mode == Mode.Custom_Clock) {
            cmds[10] = CustomTime % 24;
        }

        int check = 0;
        for (int i = 0; i < 11; i++) {
            check += cmds[i];
        }
        cmds[11] = check % 256;
        return HexUtils.intArrayToHexStr(cmds).getBytes();
    }


    /**
     * Same layout as toC6Cmd, but HighDim and CustomTime go out unchanged and the result is raw
     * bytes rather than hex text; the byte-array constructor reads this layout.
     */
    public byte[] toSaveC6Cmd() {
        int[] cmds = new int[12];
        {
            cmds[11] = 0x00;
            cmds[10] = 0x00;
            cmds[9] = 0x00;
            cmds[8] = 0x00;
        }
        cmds[0] = 0xAA;
        cmds[1] = 0x0C;
        cmds[2] = 0xC6;
        if (mode == Mode.Test) {
            cmds[3] = 0x00;
        } else if (mode == Mode.Auto) {
            cmds[3] = 0x80;
        } else if (mode == Mode.Custom_Duration) {
            cmds[3] = 0x20;
        } else if (mode == Mode.Custom_Clock) {
            cmds[3] = 0x40;
        }

        cmds[4] = HighDim;
        cmds[5] = LowDim;

        cmds[6] = colorTemp / 256;
        cmds[7] = colorTemp % 256;

        cmds[8] = DetectionDistance;
        if (mode == Mode.Auto) {
            cmds[9] = MotionDelayTime;
        } else if (mode == Mode.Custom_Duration) {
            cmds[9] = MotionDelayTime;
        } else if (mode == Mode.Custom_Clock) {
            cmds[9] = MotionDelayTime;
        }
        if (mode == Mode.Custom_Duration) {
            cmds[10] = CustomTime;
        } else if (mode == Mode.Custom_Clock) {
            cmds[10] = CustomTime;
        }
        int check = 0;
        for (int i = 0; i < 11; i++) {
            check += cmds[i];
        }
        cmds[11] = check % 256;
        // The cast keeps the low 8 bits, so values 128..255 become negative Java bytes with the
        // same bit pattern.
        byte[] temp = new byte[cmds.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = (byte) cmds[i];
        }
        return temp;
    }


    /**
     * 时区与当前时间指令(C8)
     *
     * @return
     */
    public byte[] toTimeZoneC8Cmd() {
        // Builds the C8 frame as hex text: the time-zone value, then the current hour, minute and
        // second in the default time zone, then the checksum.
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("HH:mm:ss");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        String[] time = date.split(":");
        int[] cmds = new int[8];
        cmds[7] = 0x00;
        cmds[0] = 0xAA;
        cmds[1] = 0x08;
        cmds[2] = 0xC8;

        TimeZone tz = TimeZone.getDefault();
        // getRawOffset excludes daylight saving, and integer division truncates partial hours, so
        // an offset of +5:30 gives 5.
        int hour = tz.getRawOffset() / 60 / 60 / 1000;
        if (hour < 0) {
            //负时区：0x10 加上偏移小时数
            cmds[3] = hour * -1 + 0x10;
        } else {
            cmds[3] = hour;
        }

        cmds[4] = Integer.parseInt(time[0]);
        cmds[5] = Integer.parseInt(time[1]);
        cmds[6] = Integer.parseInt(time[2]);
        int check = 0;
        for (int i = 0; i < 7; i++) {
            check += cmds[i];
        }
        cmds[7] = check % 256;
        // The loop folds every value into 0..255 in place, and the hex text is then built from
        // those cmds values.
        byte[] temp = new byte[cmds.length];
        for (int i = 0; i < temp.length; i++) {
            if (cmds[i] < 0) {
                cmds[i] = cmds[i] + 256;
            }
            if (cmds[i] > 255) {
                cmds[i] = cmds[i] % 256;
            }
            temp[i] = (byte) cmds[i];
        }
        String s = HexUtils.intArrayToHexStr(cmds);
        return s.getBytes();
    }

    @Override
    public String toString() {
        return "DeviceData{" +
                "Mode=" + mode +
                ", colorTemp=" + colorTemp +
                ", brightness=" + brightness +
                ", HighDim=" + HighDim +
                ", LowDim=" + LowDim +
                ", MotionDelayTime=" + MotionDelayTime +
                ", DetectionDistance=" + DetectionDistance +
                ", CustomTime=" + CustomTime +
                '}';
    }


    /**
     * OnC1End and OnC9End receive a detached copy, not this object; OnC4End only signals that a C4
     * frame arrived after a C9.
     */
    public interface Callback {
        void OnC1End(DeviceData deviceData);

        void OnC4End();

        void OnC9End(DeviceData deviceData);
    }
}
