/*
 * Starts LaunchActivity on a fresh World and Phone and follows it across simulated time. With
 * every permission granted, it hands over to DxMainActivity after a delay. With CAMERA denied, it
 * asks for that permission once and holds until the grant result is delivered.
 */
package com.pritavan.juyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pritavan.juyang.main.MyApplication;
import com.pritavan.juyang.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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
        // Before any time has passed, the first screen already shows "Motion sensor lights"; after
        // 2 s DxMainActivity is on top.
        assertTrue(phone.screen().contains("Motion sensor lights"));
        phone.waitFor(2000);
        assertEquals(DxMainActivity.class, phone.top().getClass());
    }

    @Test
    public void aMissingPermissionIsAskedOnceAndTheLaunchGoesOnWhenItIsGranted() {
        World.start();
        Phone phone = new Phone();
        phone.grantAll();
        shadowOf(phone.app()).denyPermissions(Manifest.permission.CAMERA);
        Activity launch = phone.start(new Intent(phone.app(), LaunchActivity.class));
        // By 1.5 s the denied CAMERA permission has been requested.
        phone.waitFor(1500);
        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        phone.waitFor(500);
        // Half a second later, the same request object is still the last one and LaunchActivity is
        // still on top. This shows the permission is asked only once and the launch waits.
        assertSame(asked, shadowOf(launch).getLastRequestedPermission());
        assertEquals(LaunchActivity.class, phone.top().getClass());

        shadowOf(phone.app()).grantPermissions(Manifest.permission.CAMERA);
        // The grant result is passed to the activity directly, and 0.3 s later DxMainActivity is
        // on top.
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        phone.waitFor(300);
        assertEquals(DxMainActivity.class, phone.top().getClass());
    }
}
