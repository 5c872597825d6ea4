package com.alvira.datingapp.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.state.AppState;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void sendsQueryAsPathSegmentWithAuthParamsAndParsesAnswer() throws Exception {
        final String[] path = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path[0] = exchange.getRequestURI().getRawPath();
            byte[] body = "{\"d\":{\"content\":{\"userId\":\"u2\"}}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Context context = RuntimeEnvironment.getApplication();
        AppState state = AppState.Companion.get(context);
        state.getClient().setClientHash("H1");
        User user = new User();
        user.setUserId("u1");
        state.setUser(user);

        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = new Object[1];
        new GetForeignProfileRequest(context, "u 2/x").call(new ResponseCallback<User>() {
            @Override public void onSuccess(User data) { result[0] = data; done.countDown(); }
            @Override public void onErrorCodes(List<Integer> codes) { result[0] = codes; done.countDown(); }
            @Override public void onError(Exception e) { result[0] = e; done.countDown(); }
        }, false);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        server.stop(0);

        assertEquals("/user/getForeignProfile/foreignUserId=u%202%2Fx&clientHash=H1&userId=u1", path[0]);
        assertEquals("u2", ((User) result[0]).getUserId());
    }
}
