/*
 * Checks that a fully built AuthorizationRequest, including its nested offline access and id token
 * requests, comes back equal after a trip through a Parcel, and that the client from
 * ProxyClientFactory turns beginSignIn into a task that in this test environment is already
 * finished and failed.
 */
package auth.proxy.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;

import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationRequestTest {

    @Test
    public void builtRequestSurvivesParcel() {
        AuthorizationRequest request = AuthorizationRequest.builder()
                .setOfflineAccess(AuthorizationRequest.OfflineAccessRequest.builder().setOfflineAccess(true).build())
                .setIdTokenRequest(AuthorizationRequest.IdTokenRequest.builder().setRequestIdToken(true)
                        .setServerClientId("server-client-id").setForceCodeForRefreshToken(false).build())
                .setAccountName("session-id")
                .setForceCodeForRefreshToken(true)
                .build();
        // setDataPosition(0) rewinds the parcel so CREATOR reads from the start of what
        // writeToParcel wrote.
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AuthorizationRequest read = AuthorizationRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Equality must cover the nested requests as well; the next line checks one nested field
        // directly.
        assertEquals(request, read);
        assertEquals("server-client-id", read.getIdTokenRequest().getServerClientId());
    }

    @Test
    public void clientAuthorizeYieldsTask() {
        // setup drives the activity through its creation steps so the client gets a live Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Task<ResolutionIntent> task = ProxyClientFactory.getClient(activity).beginSignIn(AuthorizationRequest.builder().build());
        // The task is expected to be finished at once and unsuccessful here.
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
    }
}
