package com.pritavan.juyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pritavan.juyang.main.MyApplication;
import com.pritavan.juyang.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import os.ui.DxMainActivity;
import standin.Phone;
import standin.World;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchOpensTheChooserAfterItsDelays() {
        World.start();
        Phone phone = new Phone();
        phone.grantAll();
        phone.start(new Intent(phone.app(), LaunchActivity.class));
        assertTrue(phone.app() instanceof MyApplication);
        assertTrue(phone.screen().contains("Motion sensor lights"));
        phone.waitFor(2000);
        assertEquals(DxMainActivity.class, phone.top().getClass());
    }
}
