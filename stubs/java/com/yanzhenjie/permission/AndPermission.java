// Stand-in for AndPermission: checks the permissions with the framework; when all are granted it calls
// onSucceed, otherwise it asks the user for the missing ones (framework dialog) and calls onFailed with
// them, so the caller goes on without them until a later check finds them granted.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment.getActivity());
    }

    public static class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = {};
        private PermissionListener listener;

        private Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else {
                activity.requestPermissions(denied.toArray(new String[0]), requestCode);
                // Here onFailed comes at once, before the user answers; the library waits for the
                // answer.
                listener.onFailed(requestCode, denied);
            }
        }
    }
}
