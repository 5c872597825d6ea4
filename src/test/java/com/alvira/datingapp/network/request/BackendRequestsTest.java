/*
 * Sends, in turn, each request that the interactor tests leave out, and checks both the parsed
 * answer and what the backend stored, read through backend.inspectUser and backend.inspect.
 * AppTest supplies `app`, `backend` and `waitUntil`. The order matters: the device is registered
 * first, so its client hash can be stored. A user then signs up and is put into AppState, so the
 * later requests carry that user's id. `send` turns the callback into a return value, or into a
 * thrown IllegalStateException.
 */
package com.alvira.datingapp.network.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.model.AnalyticsEvent;
import com.alvira.datingapp.model.AttributionInfo;
import com.alvira.datingapp.model.GeoLocation;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.analytics.EventParameter;
import com.alvira.datingapp.state.AppState;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * The request classes that the interactor tests (chat/DataLayerTest) don't run (ClearCounterRequest runs there through
 * NotificationCounters), each sent through ApiRequest.call to the
 * replacement backend and read by its parser.
 */
public class BackendRequestsTest extends AppTest {

    private <T> T send(ApiRequest<T> request) throws InterruptedException {
        // Shared between the callback and the polling in waitUntil. Null means that no answer has
        // come yet.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.call(new ResponseCallback<T>() {
            @Override public void onSuccess(T data) { answer.set(data); }
            // Error codes and exceptions are wrapped as IllegalStateException, so the check below
            // can tell a failure from data and rethrow it on the test thread.
            @Override public void onErrorCodes(List<Integer> codes) { answer.set(new IllegalStateException("codes " + codes)); }
            @Override public void onError(Exception e) { answer.set(new IllegalStateException(e)); }
        }, false);
        waitUntil("answer", () -> answer.get() != null);
        if (answer.get() instanceof IllegalStateException) {
            throw (IllegalStateException) answer.get();
        }
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    @Test
    public void remainingRequestsGetTheirAnswers() throws Exception {
        Adjust.setEnabled(false); // the install below is this test's own
        AppState state = AppState.Companion.get(app);
        // The new client hash is stored before ConnectRequest is built, so the sign-up goes out
        // with it.
        state.getClient().setClientHash(send(new RegisterDeviceRequest(app, state.getClient())).getClientHash());
        ConnectRequest register = new ConnectRequest(app, LoginType.REGISTER);
        register.setAccountDetails("eve@example.com", "secret1", "Eve", Gender.FEMALE, "1992-03-04");
        User user = send(register);
        // Storing the user makes the later requests send this user's id.
        state.setUser(user);
        String id = user.getUserId();

        assertTrue(send(new SetRatingRequest(app, 4)));
        // Reads the server's record of the user, not the app's copy.
        assertEquals(4, backend.inspectUser(id).get("rating").getAsInt());

        user.setName("Eva");
        user.getProfile().setAboutMe("Hello there");
        assertEquals("Eva", send(new SaveProfileRequest(app, user)).getName());
        assertEquals("Hello there", backend.inspectUser(id).getAsJsonObject("profile").get("aboutMe").getAsString());

        File photo = File.createTempFile("photo", ".jpg");
        // A few arbitrary bytes. The download below is compared against them byte for byte.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The "file:" prefix plus the temp path names the local image. The answer lists URLs where
        // the backend serves the upload, and the first URL is fetched at once.
        List<String> images = send(new SaveProfileImageRequest(app, new ArrayList<>(Collections.singletonList("file:" + photo.getPath()))));
        try (InputStream in = new URL(images.get(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        AnalyticsEvent event = new AnalyticsEvent();
        // The foreignUserId parameter "u9" is read back from the first entry of the user's
        // tracking array.
        event.track("open_chat", new EventParameter[]{new EventParameter("foreignUserId", "u9")});
        assertTrue(send(new SetTrackingValuesRequest(app, Arrays.asList(event))));
        assertEquals("u9", backend.inspectUser(id).getAsJsonArray("tracking").get(0).getAsJsonObject().get("foreignUserId").getAsString());

        List<GeoLocation> cities = send(new SearchLocationRequest(app, "Ber"));
        assertEquals("Berlin", cities.get(0).getCity());
        // The latitude is compared with a tolerance of 1e-6.
        assertEquals(52.521918, cities.get(0).getLatitude(), 1e-6);

        AttributionInfo client = state.getClient();
        client.setAdid("adid-1");
        // The adid set just above is expected in the first entry of the backend's installs array.
        assertTrue(send(new TrackInstallRequest(app, client)));
        assertEquals("adid-1", backend.inspect().getAsJsonArray("installs").get(0).getAsJsonObject().get("adid").getAsString());

        // Logout comes last, and it is checked through the loggedOut flag on the server record.
        assertTrue(send(new LogoutRequest(app)));
        assertTrue(backend.inspectUser(id).get("loggedOut").getAsBoolean());
    }
}
