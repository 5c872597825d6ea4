package com.alvira.datingapp.views;

import android.text.TextUtils;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.TrackingRepository;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.AttributionInfo;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.state.AppState;

import java.util.concurrent.atomic.AtomicReference;

/** Base of the screen tests that need users on the backend. */
public abstract class SignedUpTest extends AppTest {
    /** Registers a user through the app's ConnectRequest path; the app's current user is the last one registered. */
    protected User signUp(String name, String email, Gender gender) throws Exception {
        AtomicReference<Object> done = new AtomicReference<>();
        new TrackingRepository(app).fetchTrackingConfig(new ResultCallback<AttributionInfo>(false) {
            @Override
            public void onItem(AttributionInfo data) {
                done.set(data);
            }
        });
        waitUntil("client hash", () -> done.get() != null
                && !TextUtils.isEmpty(AppState.Companion.getInstance(app).getClient().getClientHash()));
        ConnectRequest request = new ConnectRequest(app, LoginType.REGISTER);
        request.setAccountDetails(email, "secret1", name, gender, "1994-03-02");
        AtomicReference<User> user = new AtomicReference<>();
        new UserInteractor(app).executeUserRequest(request, new ResultCallback<User>(false) {
            @Override
            public void onItem(User data) {
                user.set(data);
            }
        });
        waitUntil("registration of " + name, () -> user.get() != null && AppState.Companion.getInstance(app).getUser() != null
                && user.get().getUserId().equals(AppState.Companion.getInstance(app).getUser().getUserId()));
        return user.get();
    }

}
