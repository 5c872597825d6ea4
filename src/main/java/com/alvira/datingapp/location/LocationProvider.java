/*
 * Fetches the device's last known position as a LatLng once location permission is granted.
 * requestLocation asks PermissionRequester for the LOCATION group; on denial it calls
 * onPermissionDenied, and on grant it reads the fused client's last location and turns the task's
 * outcome into onLocation or onError. The Activity's permission results must be forwarded through
 * onRequestPermissionsResult so the requester can deliver them.
 */
package com.alvira.datingapp.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.alvira.datingapp.permission.PermissionGroup;
import com.alvira.datingapp.permission.PermissionRequester;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class LocationProvider {

    private final Activity activity;
    private final FusedLocationProviderClient locationClient;
    /**
     * Shared by requestLocation and onRequestPermissionsResult, so both must go through this one
     * instance.
     */
    private final PermissionRequester permissionHelper;

    public LocationProvider(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.locationClient = LocationServices.getFusedLocationProviderClient(this.activity);
        this.permissionHelper = new PermissionRequester(this.activity);
    }

    public final FusedLocationProviderClient getLocationClient() {
        return this.locationClient;
    }

    /**
     * Forwards the Activity's permission results to the same PermissionRequester that
     * requestLocation used.
     */
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void requestLocation(final LocationProvider.LocationCallback listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.permissionHelper.requestPermission(PermissionGroup.LOCATION, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied(PermissionGroup permission) {
                Intrinsics.checkNotNullParameter(permission, "permission");
                listener.onPermissionDenied();
            }

            @Override
            @SuppressLint("MissingPermission")
            public void onGranted(PermissionGroup permission) {
                Intrinsics.checkNotNullParameter(permission, "permission");
                FusedLocationProviderClient client = LocationProvider.this.getLocationClient();
                Intrinsics.checkNotNullExpressionValue(client, "client");
                // getLastLocation returns a cached fix and can succeed with null, for example when
                // no fix has been recorded yet; that case is reported as onError rather than
                // onLocation.
                Task task = client.getLastLocation();
                task.addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public final void onSuccess(Location location) {
                        if (location != null) {
                            listener.onLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                        } else {
                            listener.onError();
                        }
                    }
                });
                // A failed task also maps to onError, so the caller cannot tell a missing fix
                // apart from a failure.
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        listener.onError();
                    }
                });
            }
        });
    }

    public interface LocationCallback {
        void onLocation(LatLng location);

        void onError();

        void onPermissionDenied();
    }
}
