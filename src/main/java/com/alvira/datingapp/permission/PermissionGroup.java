/*
 * Groups Android permission strings by feature and pairs each group with a fixed integer offset;
 * CAMERA lists GALLERY's two storage permissions after its own.
 */
package com.alvira.datingapp.permission;

public enum PermissionGroup {
    LOCATION(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 0),
    GALLERY(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 2),
    CAMERA(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 3);

    private final String[] permissionNames;
    /**
     * The offsets are 0, 2 and 3, so each constant has its own value, but the values are not
     * consecutive.
     */
    private final int requestOffset;

    private PermissionGroup(String[] permissionNames, int requestOffset) {
        this.permissionNames = permissionNames;
        this.requestOffset = requestOffset;
    }

    public final String[] getPermissionNames() {
        return this.permissionNames;
    }

    public final int getRequestOffset() {
        return this.requestOffset;
    }
}
