/*
 * Runs the library helpers under Robolectric and checks what they return or report. A text list
 * adapter and an options popup are placed in a real activity and clicked. NetUtils is driven by
 * shadowed connectivity state and broadcasts. Pure conversions are checked directly: byte and hex
 * helpers, MD5 digests, and AQI values, levels and colours. NetUtils is the only part that needs
 * setup order: its static context is cleared, init is called, and the shadows are set before a
 * listener is added.
 */
package com.norletor.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norletor.mylibrary.list.SimpleTextAdapter;
import com.norletor.mylibrary.ui.optionswindow.OptionsItem;
import com.norletor.mylibrary.ui.optionswindow.OptionsWindow;
import com.norletor.mylibrary.utils.AqiUtils;
import com.norletor.mylibrary.utils.ByteUtils;
import com.norletor.mylibrary.utils.MD5Utils;
import com.norletor.mylibrary.utils.NetUtils;
import com.pritavan.juyang.utils.HexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void simpleTextAdapterShowsTextsAndReportsClicks() {
        // setupActivity gives a created and resumed activity, so the list and popup views get a
        // live activity context.
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Object> clicked = new ArrayList<>();
        List<String> data = new ArrayList<>(Arrays.asList("kitchen", "porch"));
        RecyclerView list = new RecyclerView(activity);
        SimpleTextAdapter<String> adapter = new SimpleTextAdapter<String>(data) {
            @Override
            public CharSequence getText(int position, String item) {
                // The label is built from the position, so row 1 of ["kitchen", "porch"] reads "1.
                // porch".
                return position + ". " + item;
            }

            @Override
            public void onClick(View v, int pos, String item) {
                clicked.add(pos);
                clicked.add(item);
            }
        };
        list.setAdapter(adapter);
        // The rows are read as the children of the list's first child and picked by index.
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        assertEquals("1. porch", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        // The backing list is changed and the adapter is notified before the click. The click must
        // then report 1 and "garage", not the "porch" that row 1 showed when it was bound.
        data.set(1, "garage");
        adapter.notifyDataSetChanged();
        rows.getChildAt(1).findViewById(R.id.tv_content).performClick();
        assertEquals(Arrays.<Object>asList(1, "garage"), clicked);
    }

    @Test
    public void optionsWindowShowsItemsReportsTheChoiceAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Object> chosen = new ArrayList<>();
        List<OptionsItem> items = Arrays.asList(new OptionsItem(android.R.drawable.ic_menu_edit, android.R.string.copy),
                new OptionsItem(android.R.drawable.ic_menu_add, android.R.string.paste));
        OptionsWindow window = new OptionsWindow(activity, items);
        window.setOptionSelectListener(new OptionsWindow.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, OptionsItem item) {
                chosen.add(position);
                chosen.add(item);
            }
        });
        window.show();
        // The popup is taken from the application shadow's latest PopupWindow, because show()
        // returns nothing the test could hold.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView().findViewById(R.id.recycler_view)).getChildAt(0);
        // android.R.string.copy and paste resolve to "Copy" and "Paste" under the default
        // resources Robolectric loads.
        assertEquals("Copy", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        View paste = rows.getChildAt(1);
        assertEquals("Paste", ((TextView) paste.findViewById(R.id.tv_name)).getText().toString());
        paste.performClick();
        // Tapping row 1 reports position 1 together with the same OptionsItem instance from the
        // list, and the popup is then dismissed.
        assertEquals(Arrays.asList(1, items.get(1)), chosen);
        assertFalse(popup.isShowing());
    }

    @Test
    public void netUtilsReportsTheNetworkAndTheSsid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // NetUtils keeps the first context it gets for the whole process; the sandbox outlives each test's application
        java.lang.reflect.Field context = NetUtils.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        NetUtils.init(app);
        // Mobile is set connected and Wi-Fi disconnected before the listener is added, so its
        // first report is fixed.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        final List<String> states = new ArrayList<>();
        NetUtils.OnNetStatusChangedListener listener = new NetUtils.OnNetStatusChangedListener() {
            @Override
            public void onNetStatusChanged(boolean mobile, boolean wifi) {
                states.add(mobile + "," + wifi);
            }
        };
        // No broadcast has been sent yet, but the list's first entry is "true,false", so adding a
        // listener reports the current state at once.
        NetUtils.addNetListener(listener);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connectivity broadcast reaches its receiver through the main looper, so the looper
        // is idled before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetUtils.isNetAvailable());
        NetUtils.removeNetListener(listener);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast sent after removeNetListener adds nothing, so exactly two entries are
        // expected.
        assertEquals(Arrays.asList("true,false", "true,true"), states);
        // a phone without a mobile radio on Wi-Fi
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no mobile NetworkInfo at all, adding the listener again reports mobile false and
        // Wi-Fi true straight away, without a broadcast.
        NetUtils.addNetListener(listener);
        assertEquals("false,true", states.get(2));
        NetUtils.removeNetListener(listener);

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet 5G");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("HomeNet 5G", NetUtils.getSsid());
    }

    @Test
    public void conversionsAndDigests() {
        // Each byte becomes two lowercase hex digits, and an empty array gives null rather than
        // "".
        assertEquals("0aff00", ByteUtils.bytesToHexString(new byte[]{0x0A, (byte) 0xFF, 0}));
        assertNull(ByteUtils.bytesToHexString(new byte[0]));
        // bytesToInt reads the bytes big-endian: {1, 2} is 1 * 256 + 2 = 258. The four bytes FF FF
        // FF FE give the signed int -2.
        assertEquals(258, ByteUtils.bytesToInt(new byte[]{1, 2}));
        assertEquals(0x12345678, ByteUtils.bytesToInt(new byte[]{0x12, 0x34, 0x56, 0x78}));
        assertEquals(-2, ByteUtils.bytesToInt(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE}));
        // getSubBytes takes the start index inclusive and the end index exclusive, so (1, 3) of
        // {1, 2, 3, 4} is {2, 3}.
        assertArrayEquals(new byte[]{2, 3}, ByteUtils.getSubBytes(new byte[]{1, 2, 3, 4}, 1, 3));

        // Hex digits are read in pairs, so the odd trailing "7" is dropped. An empty string gives
        // an empty array.
        assertArrayEquals(new int[]{10, 255}, HexUtils.hexStrToIntArray("0AFF7"));
        assertEquals(0, HexUtils.hexStrToIntArray("").length);
        // Each int is written as its low byte only: 256 becomes "00" and -1 becomes "FF".
        assertEquals("0AFF00FF", HexUtils.intArrayToHexStr(new int[]{10, 255, 256, -1}));

        // "abc" and "" are the well-known MD5 examples. encrypt returns the uppercase 32-digit
        // digest. encrypt16 returns its middle 16 digits, digits 8 to 23. The other class's getMD5
        // returns the lowercase digest.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.encrypt("abc"));
        assertEquals("3CD24FB0D6963F7D", MD5Utils.encrypt16("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", com.pritavan.juyang.api.MD5Utils.getMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", com.pritavan.juyang.api.MD5Utils.getMD5("abc"));
    }

    @Test
    public void aqiLevelsAndColours() {
        // A negative PM2.5 value gives 0. The other pairs pin calculateAqi on each side of its
        // breakpoints; for example, 50 gives 69 and 200 gives 251.
        assertEquals(0, AqiUtils.calculateAqi(-5));
        assertEquals(28, AqiUtils.calculateAqi(20));
        assertEquals(69, AqiUtils.calculateAqi(50));
        assertEquals(131, AqiUtils.calculateAqi(100));
        assertEquals(158, AqiUtils.calculateAqi(120));
        assertEquals(199, AqiUtils.calculateAqi(149));
        assertEquals(251, AqiUtils.calculateAqi(200));
        String[] levels = {"优", "优", "良", "轻度污染", "中度污染", "重度污染", "重度污染", "严重污染"};
        // The AQIs come in pairs across each level boundary (50/51, 150/151, 200/201 and 300/301),
        // and the assertion message names the AQI that failed.
        int[] aqis = {0, 50, 51, 150, 151, 201, 300, 301};
        for (int i = 0; i < aqis.length; i++) {
            assertEquals("AQI " + aqis[i], levels[i], AqiUtils.aqiLevelByAqi(aqis[i]));
        }
        // PM2.5 of 50 gets the level that AQI 51 has, not the level of AQI 50, which matches
        // calculateAqi(50) giving 69.
        assertEquals("良", AqiUtils.aqiLevelByPm25(50));
        assertEquals(0xff02e300, AqiUtils.aqiColorByAqi(50));
        assertEquals(0xff98004b, AqiUtils.aqiColorByPm25(200));
        assertEquals(0xff7e0123, AqiUtils.aqiColorByAqi(500));
    }
}
