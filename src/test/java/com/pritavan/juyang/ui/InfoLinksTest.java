/*
 * Robolectric tests for the app's information links. One test drives the app from LaunchActivity
 * to the info tab, and the other starts CompanyInfoActivity directly. Both check that tapping a
 * link asks for an ACTION_VIEW intent. The open helper taps the text and returns the intent's
 * address for comparison.
 */
package com.pritavan.juyang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import os.ui.DxMainActivity;
import standin.Phone;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class InfoLinksTest {
    @Test
    public void infoPageLinksAreUnderlinedAndOpenTheBrowser() {
        World.start();
        Phone phone = new Phone();
        phone.grantAll();
        phone.start(new Intent(phone.app(), LaunchActivity.class));
        // Polls at most 20 times at 500 ms, about 10 s. It does not fail by itself if the screen
        // never appears; the next click then runs on whatever is on top.
        for (int i = 0; i < 20 && !(phone.top() instanceof DxMainActivity); i++) phone.waitFor(500);
        phone.click("Bluetooth lights");
        phone.click("btn_tab_info");
        for (String id : new String[]{"tv_support_web", "tv_faq_web"}) {
            // The bitwise AND isolates the underline bit of the paint flags. The id is used as the
            // message, so a failure names the view.
            assertTrue(id, (((TextView) phone.find(id)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        }
        assertEquals("http://www.helpdesk.example", open(phone, "Support website"));
        assertEquals("http://www.vendor.example", open(phone, "FAQ"));
    }

    @Test
    public void companyPageShowsItsLinkAndOpensIt() {
        Phone phone = new Phone();
        // No login or chooser is needed here. The activity starts on its own, and its link is
        // found by the address it displays.
        phone.start(new Intent(phone.app(), CompanyInfoActivity.class));
        assertEquals("https://www.vendor.example", open(phone, "https://www.vendor.example"));
    }

    /** Taps the link with this text and returns the address the browser is asked to show. */
    private static String open(Phone phone, String text) {
        phone.find(text).performClick();
        // Robolectric records the started intent instead of launching a browser, so its action and
        // data can be inspected here.
        Intent intent = shadowOf(phone.top()).getNextStartedActivity();
        // lets ButterKnife's click debounce end
        phone.waitFor(100);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
