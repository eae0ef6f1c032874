/*
 * Robolectric tests of the Bluetooth light screens reached from a light's gear in the list, plus
 * the splash screen and a failed Wi-Fi restore. Lights and list navigation come from
 * BleListJobsTest's static light, openList and gear helpers. settingsOf chains them so that most
 * tests start on DxSettingActivity. Each test acts by view ids and visible text, then checks the
 * BleLight's own name, password or settings, what PreferencesUtil and GetRestoreValues stored, and
 * which screen is on top. While refuseChanges is set on a light, saves end with a Save failed
 * toast, which lets a test check the failure path before the success path.
 */
package os.ui;

import static com.pritavan.juyang.ui.controlDevice.BleListJobsTest.gear;
import static com.pritavan.juyang.ui.controlDevice.BleListJobsTest.light;
import static com.pritavan.juyang.ui.controlDevice.BleListJobsTest.openList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.MainActivity;
import com.pritavan.juyang.ui.WifiSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import os.util.GetRestoreValues;
import os.util.PreferencesUtil;
import standin.BleLight;
import standin.Phone;

/** The Bluetooth lights: the settings screens reached by a light's gear. */
@RunWith(RobolectricTestRunner.class)
public class DxScreensJobsTest {

    /**
     * Stores 123456 as the app's password for the light's MAC before the gear is tapped, the same
     * password every test here gives its light.
     */
    private static Phone settingsOf(BleLight a) {
        Phone phone = openList(a);
        PreferencesUtil.setPWDWithMAC(phone.app(), a.mac, "123456");
        gear(phone, a.name());
        return phone;
    }

    @Test
    public void gearLogsInAndEachEntryOpensItsScreenWithTheLight() {
        BleLight a = light("BLE_Gear", "123456");
        Phone phone = settingsOf(a);
        assertEquals(DxSettingActivity.class, phone.top().getClass());
        // Each row pairs the visible entry text with the activity it must open.
        Object[][] entries = {{"Function", DxFunctionActivity.class}, {"Change image", DxModifyImageActivity.class},
                {"Rename", DxRenameActivity.class}, {"Change password", DxModifyPassActivity.class},
                {"Restore", DxRestoreActivity.class}, {"Delete light", DxDeleteLightActivity.class}};
        for (Object[] e : entries) {
            phone.click((String) e[0]);
            assertEquals(e[1], phone.top().getClass());
            // Every entry screen receives the light as a LightDevice Serializable under _data, and
            // it must match this light's MAC.
            assertEquals(a.mac, ((LightDevice) phone.top().getIntent().getSerializableExtra("_data")).macAddress);
            // Back returns to the settings list for the next entry.
            phone.back();
        }
    }

    @Test
    public void functionWritesTheSettingsAndTheNextLoginShowsThem() {
        BleLight a = light("BLE_Func", "123456");
        Phone phone = openList(a);
        PreferencesUtil.setPWDWithMAC(phone.app(), a.mac, "123456");
        phone.click("BLE_Func");
        // 1.5 s lets the function screen load the light's settings, shown as 100%.
        phone.waitFor(1500);
        assertNotNull(phone.find("100%"));
        phone.click("Test");
        phone.slide("seek_bar_motion", 11);
        a.refuseChanges = true;
        phone.click("Save");
        phone.waitFor(1000);
        assertEquals("Save failed", phone.lastToast());
        // With the light refusing, nothing is saved for the MAC.
        assertNull(GetRestoreValues.getSaveValue(phone.app(), a.mac));
        a.refuseChanges = false;
        phone.click("Save");
        phone.waitFor(1000);
        assertEquals("Saved", phone.lastToast());
        // The light's 14 stored settings must equal elements 1 through 14 of the array
        // GetRestoreValues builds from these arguments; element 0 is dropped.
        assertArrayEquals(Arrays.copyOfRange(GetRestoreValues.getValues(0, 100, 20, 12, 3), 1, 15), a.settings());
        phone.back();
        phone.click("BLE_Func");
        phone.waitFor(1500);
        // Reopening the screen shows the saved values again: 60s and the Test radio checked.
        assertNotNull(phone.find("60s"));
        assertEquals(true, ((RadioButton) phone.find("radio_test")).isChecked());
    }

    @Test
    public void renameRefusesAnEmptyNameAndSavesTheNewBleName() {
        BleLight a = light("BLE_Old", "123456");
        Phone phone = settingsOf(a);
        phone.click("Rename");
        phone.click("Save");
        // Saving with the field untouched is refused at once, with no wait.
        assertEquals("Name cannot be empty", phone.lastToast());
        phone.type("edit_name", "Shed");
        a.refuseChanges = true;
        phone.click("Save");
        phone.waitFor(1000);
        assertEquals("Save failed", phone.lastToast());
        // A refused write keeps the rename screen open.
        assertEquals(DxRenameActivity.class, phone.top().getClass());
        a.refuseChanges = false;
        phone.click("Save");
        phone.waitFor(1000);
        // The stored name gains the BLE_ prefix in both the light and the history, and success
        // returns to MainActivity.
        assertEquals("BLE_Shed", a.name());
        assertEquals("BLE_Shed", PreferencesUtil.getHistoryDevice(phone.app()).get(a.mac).lightName);
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    @Test
    public void newPasswordNeeds4To6EqualCharactersAndIsSavedForTheLight() {
        BleLight a = light("BLE_Pass", "123456");
        Phone phone = settingsOf(a);
        phone.click("Change password");
        // The first two rows are too short and too long, at 3 and 7 characters; the third has a
        // valid length but a mismatched confirmation.
        String[][] refused = {{"abc", "abc", "Password must be 4 to 6 characters"},
                {"abcdefg", "abcdefg", "Password must be 4 to 6 characters"},
                {"abcd", "abce", "The two passwords do not match"}};
        for (String[] r : refused) {
            phone.type("edit_add_pass", r[0]);
            phone.type("edit_verify", r[1]);
            phone.click("Save");
            assertEquals(r[2], phone.lastToast());
        }
        // edit_add_pass still holds abcd from the last refused row, so only the confirmation is
        // retyped.
        phone.type("edit_verify", "abcd");
        phone.click("Save");
        phone.waitFor(1000);
        assertEquals("abcd", a.password());
        assertEquals("abcd", PreferencesUtil.getPWDWithMAC(phone.app(), a.mac));
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    @Test
    public void restoreShowsTheInstructionsAndClosesTheSettings() {
        Phone phone = settingsOf(light("BLE_Restore", "123456"));
        phone.click("Restore");
        // Bluetooth restore shows only this instruction text, and OK goes back to MainActivity.
        assertNotNull(phone.find("Reset the light by hand as its manual describes. It then returns to factory settings and its default password."));
        phone.click("OK");
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    @Test
    public void deletedLightLeavesTheListUntilTheNextPull() {
        BleLight a = light("BLE_Gone", "123456");
        Phone phone = settingsOf(a);
        phone.click("Delete light");
        phone.click("Delete");
        phone.waitFor(1000);
        assertNull(phone.find("BLE_Gone"));
        // Deleting drops the row and the history entry, and the stored password then reads back as
        // empty.
        assertNull(PreferencesUtil.getHistoryDevice(phone.app()).get(a.mac));
        assertEquals("", PreferencesUtil.getPWDWithMAC(phone.app(), a.mac));
        // The light object itself still exists, so a pull to refresh lists it again.
        phone.pull("swipe_refresh_layout");
        phone.waitFor(1000);
        assertNotNull(phone.find("BLE_Gone"));
    }

    @Test
    public void pickedImageShowsInTheLightsRow() throws Exception {
        BleLight a = light("BLE_Image", "123456");
        Phone phone = settingsOf(a);
        phone.click("Change image");
        phone.click("Choose image");
        File png = File.createTempFile("light", ".png");
        // A 7 by 5 PNG is written to a temporary file and handed back as the picked image, so the
        // row's bitmap must be 7 pixels wide.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        phone.pick(png.getPath());
        assertEquals("Saved", phone.lastToast());
        phone.back();
        // The row image is found through the parent of the view showing the light's name.
        ImageView img = ((View) phone.find("BLE_Image").getParent()).findViewById(R.id.img_photo);
        assertEquals(7, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void splashOpensTheMainScreenAfterItsDelay() {
        Phone phone = new Phone();
        phone.print = false;
        phone.start(new Intent(phone.app(), DxSplashScreenActivity.class));
        // 2.5 s covers the splash delay, after which DxMainActivity must be on top.
        phone.waitFor(2500);
        assertEquals(DxMainActivity.class, phone.top().getClass());
    }

    @Test
    public void aLongNameIsCutToWhatTheRenameFrameHolds() {
        BleLight a = light("BLE_Long", "123456");
        Phone phone = settingsOf(a);
        phone.click("Rename");
        phone.type("edit_name", "Garden shed lamp");
        phone.click("Save");
        phone.waitFor(1000);
        // Garden shed lamp, 16 characters, is cut to its first 14, so the stored name with BLE_ is
        // 18 characters.
        assertEquals("BLE_Garden shed la", a.name());
    }

    @Test
    public void aFailedWifiRestoreStaysOnItsScreenWithTheError() throws Exception {
        // This class has no tearDown, so the test opens its own session and closes it in finally.
        WifiSession s = new WifiSession("restore@example.com");
        try {
            s.light("wr0001aa", "Stairs", true);
            Phone phone = s.login("Stairs");
            phone.start(new Intent(phone.app(), DxRestoreActivity.class).putExtra("key_mac", "wr0001aa"));
            // The light was already removed from the account elsewhere
            ApiUtils.unbindDevice("wr0001aa", new HttpUtils.OnHttpListener() {
                public void onSuccess(String msg) {
                }

                public void onFailed(int code, String msg) {
                }
            });
            s.until(() -> !s.world.cloud.isBound("restore@example.com", "wr0001aa"));
            phone.click("btn_restore");
            // The restore is refused by the cloud; its message shows as the toast, and the restore
            // screen stays on top.
            s.until(() -> "Device not bound: wr0001aa".equals(phone.lastToast()));
            assertEquals(DxRestoreActivity.class, phone.top().getClass());
        } finally {
            s.close();
        }
    }
}
