// Stand-in for AndPermission: the permission groups the app asks for.
package com.yanzhenjie.permission;

import android.Manifest;

public class Permission {
    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
}
