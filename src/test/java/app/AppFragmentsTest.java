/*
 * Robolectric tests for three small pieces: the priority mapping must agree with the datatransport
 * library's own mapping and invert itself, the event and uptime clocks from their factories must
 * follow wall time and Android's simulated uptime, and the install referrer binder interface must
 * hand back the local object in process and a Proxy otherwise. The last test also pushes a bundle
 * through the Proxy to its Stub and back.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.SystemClock;

import app.priority.PriorityMapping;
import app.provider.modules.EventClockProviderFactory;
import app.provider.modules.UptimeClockProviderFactory;
import app.referrer.InstallReferrerService;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFragmentsTest {

    @Test
    public void priorityMappingMapsEachPriorityToTheLibraryValueAndBack() {
        for (Priority priority : Priority.values()) {
            // Each priority must map to the same number as the library's mapping, and valueOf must
            // turn that number back into the same priority.
            int value = PriorityMapping.toInt(priority);
            assertEquals(com.google.android.datatransport.runtime.util.PriorityMapping.toInt(priority), value);
            assertEquals(priority, PriorityMapping.valueOf(value));
        }
    }

    @Test
    public void factoriesReturnWorkingClocks() {
        long before = System.currentTimeMillis();
        long time = EventClockProviderFactory.getInstance().get().getTime();
        // The event clock's reading must fall between two wall-clock readings taken around it.
        assertTrue(before <= time && time <= System.currentTimeMillis());
        Clock uptime = UptimeClockProviderFactory.getInstance().get();
        long start = uptime.getTime();
        // Robolectric's SystemClock.sleep advances the simulated clock instead of waiting, so the
        // uptime clock must read exactly 1000 ms later.
        SystemClock.sleep(1000);
        assertEquals(start + 1000, uptime.getTime());
    }

    @Test
    public void installReferrerServiceGivesLocalInterfaceOrProxyThatRoundTripsBundleThroughTheStub() throws Exception {
        InstallReferrerService local = new InstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle bundle) {
                return bundle;
            }
        };
        // asInterface on the Stub's own binder finds the local interface and returns the same
        // object, with no Proxy.
        assertSame(local, InstallReferrerService.Stub.asInterface(local.asBinder()));

        // a service in another process hands no local interface: calls go through the Proxy to its Stub
        InstallReferrerService.Stub remote = new InstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle bundle) {
                bundle.putString("install_referrer", "utm_source=" + bundle.getString("package_name"));
                return bundle;
            }

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }
        };
        InstallReferrerService proxy = InstallReferrerService.Stub.asInterface(remote);
        assertTrue(proxy instanceof InstallReferrerService.Stub.Proxy);
        Bundle request = new Bundle();
        request.putString("package_name", "com.appogee.mdates");
        // The Proxy writes the bundle to a Parcel and transacts; the Stub calls getInstallReferrer
        // and writes the changed bundle back, so the added string proves the whole round trip.
        assertEquals("utm_source=com.appogee.mdates", proxy.getInstallReferrer(request).getString("install_referrer"));
        Parcel other = Parcel.obtain();
        other.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        // The Stub does not handle transaction code 2, so transact answers false.
        assertFalse(remote.transact(2, other, Parcel.obtain(), 0));
    }
}
