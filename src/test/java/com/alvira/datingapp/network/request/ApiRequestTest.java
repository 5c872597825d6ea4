/*
 * Tests ApiRequest against a local HttpServer whose handler records the raw path of each call and
 * replies with whatever `answer` holds. setUp points the `api.base.url` system property at that
 * server and seeds AppState with client hash H1 and user u1, which the requests add to their
 * query. Each test sets `answer` before sending. `send` blocks until one of the three callbacks
 * fires.
 */
package com.alvira.datingapp.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.state.AppState;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String path;
    private String answer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw path keeps the percent-encoding, so the test can check how each character
            // was escaped.
            path = exchange.getRequestURI().getRawPath();
            // Each test sets `answer` before it sends, and the handler sends back exactly those
            // bytes with status 200.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        AppState state = AppState.Companion.get(context);
        state.getClient().setClientHash("H1");
        User user = new User();
        user.setUserId("u1");
        state.setUser(user);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object send(ApiRequest<User> request) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The one-slot array lets the anonymous callback store whichever outcome arrives: the
        // user, the error codes or the exception. The latch makes the test thread wait for it.
        final Object[] result = new Object[1];
        request.call(new ResponseCallback<User>() {
            @Override public void onSuccess(User data) { result[0] = data; done.countDown(); }
            @Override public void onErrorCodes(List<Integer> codes) { result[0] = codes; done.countDown(); }
            @Override public void onError(Exception e) { result[0] = e; done.countDown(); }
        }, false);
        // The test fails if no callback fires within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void sendsQueryAsPathSegmentWithAuthParams() throws Exception {
        answer = "{\"d\":{\"content\":{\"userId\":\"u2\"}}}";
        Object result = send(new GetForeignProfileRequest(context, "u 2/x"));
        // Worked example: "u 2/x" is sent as u%202%2Fx, with the space as %20 and the slash as
        // %2F, so it stays one path segment. The foreign id comes first, then clientHash and
        // userId from AppState.
        assertEquals("/user/getForeignProfile/foreignUserId=u%202%2Fx&clientHash=H1&userId=u1", path);
        assertEquals("u2", ((User) result).getUserId());
    }

    @Test
    public void invalidClientHashClearsClientAndUser() throws Exception {
        // The test expects error code 1138 to be passed to onErrorCodes and to empty the stored
        // client hash and user.
        answer = "{\"e\":[1138]}";
        assertEquals(Arrays.asList(1138), send(new GetProfileRequest(context)));
        assertEquals("", AppState.Companion.get(context).getClient().getClientHash());
        assertNull(AppState.Companion.get(context).getUser());
    }
}
