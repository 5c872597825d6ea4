package com.alvira.datingapp.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import c.b.a.d.g.OnFailureListener;
import c.b.a.d.g.OnSuccessListener;
import c.b.a.d.g.Task;

import com.alvira.datingapp.permission.PermissionGroup;
import com.alvira.datingapp.permission.PermissionRequester;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import f.k.b.Intrinsics;

public final class LocationProvider {

    private final Activity activity;
    private final FusedLocationProviderClient locationClient;
    private final PermissionRequester permissionHelper;

    public LocationProvider(Activity activity) {
        Intrinsics.b(activity, "activity");
        this.activity = activity;
        this.locationClient = LocationServices.a(this.activity);
        this.permissionHelper = new PermissionRequester(this.activity);
    }

    public final FusedLocationProviderClient getLocationClient() {
        return this.locationClient;
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.b(permissions, "permissions");
        Intrinsics.b(grantResults, "grantResults");
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void requestLocation(final LocationProvider.LocationCallback listener) {
        Intrinsics.b(listener, "listener");
        this.permissionHelper.request(PermissionGroup.LOCATION, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied(PermissionGroup permission) {
                Intrinsics.b(permission, "permission");
                listener.onPermissionDenied();
            }

            @Override
            @SuppressLint("MissingPermission")
            public void onGranted(PermissionGroup permission) {
                Intrinsics.b(permission, "permission");
                FusedLocationProviderClient client = LocationProvider.this.getLocationClient();
                Intrinsics.a(client, "client");
                Task task = client.i();
                task.a(new OnSuccessListener<Location>() {
                    @Override
                    public final void a(Location location) {
                        if (location != null) {
                            listener.onLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }
                });
                task.a(new OnFailureListener() {
                    @Override
                    public final void a(Exception it) {
                        Intrinsics.b(it, "it");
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
