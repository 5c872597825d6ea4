/*
 * Requests an Android runtime permission group from an activity and reports the outcome to one
 * pending listener. requestPermission stores the group and listener, and the activity must forward
 * its permission results to onRequestPermissionsResult, which matches the request code and
 * rechecks the grant.
 */
package com.alvira.datingapp.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionRequester {
    /**
     * Only one request is tracked; a new request replaces the previous group and listener.
     */
    private PermissionGroup pendingPermission;
    private PermissionCallback pendingListener;
    private final Activity activity;

    public interface PermissionCallback {
        void onDenied(PermissionGroup permissionGroup);

        void onGranted(PermissionGroup permissionGroup);
    }

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    // Request codes are 100 plus the group's offset.
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.pendingPermission != null && this.pendingListener != null) {
            // e.g. a group with offset 3 answers only to code 103; grantResults are ignored and
            // every permission in the group is rechecked.
            if (requestCode == 100 + this.pendingPermission.getRequestOffset()) {
                if (isGranted(this.pendingPermission)) {
                    this.pendingListener.onGranted(this.pendingPermission);
                } else {
                    this.pendingListener.onDenied(this.pendingPermission);
                }
            }
        }
    }

    public final void requestPermission(PermissionGroup permission, PermissionCallback listener) {
        this.pendingPermission = permission;
        this.pendingListener = listener;
        // Below Android 6.0 permissions are not requested at run time, so the listener is told
        // granted at once, on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGranted(permission)) {
            this.activity.requestPermissions(permission.getPermissionNames(), permission.getRequestOffset() + 100);
        } else {
            listener.onGranted(permission);
        }
    }

    public final boolean isGranted(PermissionGroup permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String name : permission.getPermissionNames()) {
                if (this.activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        // A group with no permission names counts as granted.
        return true;
    }
}
