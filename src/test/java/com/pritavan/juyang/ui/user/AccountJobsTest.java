/*
 * Robolectric tests of the account flows (registration, password reset, login with country choice,
 * password change and logout), driven through the app's own activities against a World whose cloud
 * holds users and mailed codes. setUp starts a fresh World, initialises ApiUtils, and opens a
 * Phone with all permissions granted. AccountPreferences then reads what the app stored for the
 * user. The private helpers poll with until, so each step waits for a screen, a toast or a cloud
 * state before the next action. Two tests replace phone with a new Phone and open the login screen
 * again to see where the stored account leads.
 */
package com.pritavan.juyang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.main.AccountPreferences;
import com.pritavan.juyang.ui.D8197ListActivity;
import com.pritavan.juyang.ui.ModifyPasswordActivity;
import com.pritavan.juyang.utils.CountryCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.Phone;
import standin.World;

/** The account jobs through the app's own screens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Fresh for each test; tests add users to its cloud and read back the codes it mailed.
     */
    private World world;
    private Phone phone;
    /**
     * Reads the account and password the app saved, which is how the tests check what login, reset
     * and logout kept.
     */
    private AccountPreferences prefs;

    @Before
    public void setUp() {
        world = World.start();
        ApiUtils.init(); // as LaunchActivity does before the account screens
        phone = new Phone();
        phone.grantAll();
        prefs = new AccountPreferences(phone.app());
    }

    private void until(String what, BooleanSupplier ok) {
        // Polls ok up to 60 times with 100 ms waits, about 6 s in all, and stops as soon as it
        // holds.
        for (int i = 0; i < 60 && !ok.getAsBoolean(); i++) phone.waitFor(100);
        // Evaluates ok once more; on failure the message is what followed by the whole rendered
        // screen.
        assertTrue(what + "\n" + phone.screen(), ok.getAsBoolean());
    }

    private void on(Class<? extends Activity> screen) {
        // Uses isInstance, so a subclass of screen on top also passes.
        until("expected " + screen.getSimpleName(), () -> screen.isInstance(phone.top()));
    }

    private void toast(String text) {
        // Compares against the latest toast only, so an older toast with the same text does not
        // count once a newer one has appeared.
        until("expected toast " + text, () -> text.equals(phone.lastToast()));
    }

    private void start(Class<? extends Activity> screen) {
        phone.start(new Intent(phone.app(), screen));
    }

    @Test
    public void registerWithTheMailedCode() {
        String account = "acct-reg@example.com";
        start(UserLoginActivity.class);
        phone.click("to_register");
        // A bare name without a domain must keep the user on InputAccountActivity; this is checked
        // at once, with no wait.
        phone.type("et_account", "acct-reg");
        phone.click("btn_next");
        assertTrue(phone.top() instanceof InputAccountActivity); // only an e-mail moves on
        phone.type("et_account", account);
        phone.click("btn_next");
        on(RegisterAndResetPwdActivity.class);
        // The code is requested as soon as the screen opens, without any tap on btn_get_code.
        until("code requested at once", () -> world.cloud.lastCode(account) != null);
        // A running countdown means the get-code button is disabled and its text is digits only.
        until("countdown", () -> !phone.find("btn_get_code").isEnabled()
                && ((TextView) phone.find("btn_get_code")).getText().toString().matches("\\d+"));
        // A wrong one-digit code is refused with a toast, and the screen stays open.
        phone.type("et_code", "1");
        phone.type("et_password", "secret77");
        phone.click("btn_confirm");
        toast("Verification code error");
        assertTrue(phone.top() instanceof RegisterAndResetPwdActivity);
        // The correct code is the last one the cloud mailed to this account.
        phone.type("et_code", world.cloud.lastCode(account));
        phone.click("btn_confirm");
        on(D8197ListActivity.class); // the login screen logs the new account in
        // A completed registration leaves both the account and its password stored.
        assertEquals(account, prefs.getUser());
        assertEquals("secret77", prefs.getPassword());
    }

    @Test
    public void userRegisterActivityChecksTheConfirmation() {
        start(UserRegisterActivity.class);
        phone.type("et_account", "acct-reg2@example.com");
        phone.type("et_password", "pass1234");
        // The confirmation differs from the password in its last character only, so registration
        // must be refused.
        phone.type("et_confirm_password", "pass123");
        phone.click("btn_register");
        toast(phone.app().getString(R.string.confirm_password_error));
        phone.type("et_confirm_password", "pass1234");
        // The screen is captured before the tap, because top() changes once it finishes.
        Activity screen = phone.top();
        phone.click("btn_register");
        until("closed", screen::isFinishing);
        // The screen must finish with RESULT_OK, read from its shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        start(UserLoginActivity.class);
        // No credentials are typed on this login screen before the device list is expected.
        on(D8197ListActivity.class); // the cloud knows the account
    }

    @Test
    public void resetPasswordBothWays() {
        String account = "acct-reset@example.com";
        // The account already exists, with an old password, before the reset.
        world.cloud.addUser(account, "old12345");
        start(UserLoginActivity.class);
        // The code-based reset goes through the same RegisterAndResetPwdActivity as registration.
        phone.click("btn_reset_password");
        phone.type("et_account", account);
        phone.click("btn_next");
        on(RegisterAndResetPwdActivity.class);
        until("code mailed", () -> world.cloud.lastCode(account) != null);
        phone.type("et_code", world.cloud.lastCode(account));
        phone.type("et_password", "new12345");
        phone.click("btn_confirm");
        on(D8197ListActivity.class);
        // The new password replaces the stored one.
        assertEquals("new12345", prefs.getPassword());

        // A new Phone for the second reset path, UserResetPasswordActivity, which takes only the
        // account name.
        phone = new Phone();
        start(UserResetPasswordActivity.class);
        phone.type("et_account", "acct-nobody@example.com");
        phone.click("btn_reset_password");
        // An unknown account gets the cloud's error text as the toast.
        toast("User not exist");
        phone.type("et_account", account);
        phone.click("btn_reset_password");
        toast(phone.app().getString(R.string.reset_email_password_success));
        // After the e-mail reset succeeds, the account name stays stored but the stored password
        // becomes empty.
        assertEquals(account, prefs.getUser());
        assertEquals("", prefs.getPassword());
    }

    @Test
    public void logInAutoLogInAndCountry() {
        String account = "acct-login@example.com";
        world.cloud.addUser(account, "login123");
        start(UserLoginActivity.class);
        phone.click("et_country");
        on(SelectCountryActivity.class);
        // Kept so its result intent can still be read after it closes.
        Activity countries = phone.top();
        phone.type("et_search", "GERM");
        // Upper-case GERM still finds Germany, and the last rendered line must be its row with
        // dialling code +49.
        assertTrue(phone.screen().endsWith("| Germany | +49"));
        phone.click("Germany");
        on(UserLoginActivity.class);
        // The picker returns the chosen CountryCode as a Serializable extra keyed by the class
        // name; its code field holds the digits without the plus sign.
        CountryCode picked = (CountryCode) shadowOf(countries).getResultIntent()
                .getSerializableExtra(CountryCode.class.getName());
        assertEquals("49", picked.code);

        phone.type("et_account", account);
        phone.type("et_password", "wrong");
        phone.click("btn_login");
        toast("Username or password error");
        // A refused login stores no password.
        assertEquals("", prefs.getPassword());
        phone.type("et_password", "login123");
        phone.click("btn_login");
        on(D8197ListActivity.class);
        assertEquals(account, prefs.getUser());

        // On a new Phone, the login screen must move on to the device list without any typing.
        phone = new Phone();
        start(UserLoginActivity.class);
        on(D8197ListActivity.class);
    }

    /**
     * Creates the user in the cloud and stores the same credentials, waits for the login screen to
     * pass on to the device list, then opens the Me panel with img_me.
     */
    private void loggedIn(String account, String password) {
        world.cloud.addUser(account, password);
        prefs.setAccount(account, password);
        start(UserLoginActivity.class);
        on(D8197ListActivity.class);
        phone.click("img_me");
    }

    @Test
    public void modifyPasswordFromTheMePanel() {
        loggedIn("acct-modify@example.com", "first123");
        phone.click("item_modify_password");
        on(ModifyPasswordActivity.class);
        phone.type("et_old_password", "first123");
        // With only the old password filled in, the empty-new-password check fires.
        phone.click("btn_confirm");
        toast(phone.app().getString(R.string.password_not_empty));
        phone.type("et_password", "second12");
        phone.type("et_confirm_password", "second13");
        phone.click("btn_confirm");
        // The old password is correct here, so this toast comes from the mismatched confirmation
        // alone.
        toast(phone.app().getString(R.string.confirm_password_error));
        phone.type("et_old_password", "wrong123");
        phone.type("et_confirm_password", "second12");
        phone.click("btn_confirm");
        // A wrong old password with matching new ones is refused with the cloud's text.
        toast("Old password error");
        // The fields keep their earlier text between taps, so only the old password is retyped.
        phone.type("et_old_password", "first123");
        phone.click("btn_confirm");
        on(D8197ListActivity.class);
        assertEquals("second12", prefs.getPassword());
    }

    @Test
    public void logOutFromTheMePanel() {
        loggedIn("acct-logout@example.com", "bye12345");
        phone.click("btn_logout");
        on(UserLoginActivity.class);
        assertEquals("acct-logout@example.com", prefs.getUser());
        assertEquals("", prefs.getPassword());
        // Logging out keeps the account name but clears the password, and the password must not
        // appear anywhere on the screen.
        assertFalse(phone.screen().contains("bye12345"));
    }
}
