package com.alvira.datingapp;

import static org.junit.Assert.fail;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.TrackingRepository;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.state.AppState;
import com.alvira.datingapp.storage.db.AppDatabase;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app under Robolectric against the replacement backend: a fresh in-process one per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // a fresh app process: Robolectric keeps statics and never stops earlier tests' activities
        AppDatabase.setInstance(null);
        // With no default instance EventBus.getDefault builds a new bus, dropping subscribers
        // registered by earlier tests.
        resetStatic(EventBus.class, "defaultInstance", null);
        resetStatic(DatingApplication.class, "startedActivities", 0);
        resetStatic(TrackingRepository.class, "registering", false);
        resetStatic(TrackingRepository.class, "waitingCallback", null);
        // Port 0 lets the system choose a free port. The app reads the URL from the system
        // property, so it is set before AppState is built.
        backend = BackendServer.start(0);
        System.setProperty("api.base.url", backend.url());
        app = RuntimeEnvironment.getApplication();
        // made at once: threads left by earlier tests must not make it with their own context and settings
        AppState.setInstance(null);
        AppState.Companion.get(app);
        Adjust.setEnabled(true); // as DatingApplication sets it on a new install
        // every device has one; Robolectric's settings start without it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void stopBackend() throws InterruptedException {
        // Threads end first, then the database closes: a request still running could otherwise
        // write to a closed database.
        awaitAppThreads();
        AppDatabase db = AppDatabase.getCachedInstance();
        if (db != null) {
            db.close();
            AppDatabase.setInstance(null);
        }
        // Stopped last, so requests finishing above still get answers.
        backend.stop();
    }

    /**
     * Registers a user (name@example.com, password "secret12") through the app's device registration and
     * ConnectRequest; the app is then logged in as that user.
     */
    protected User signUp(String name, Gender gender) throws Exception {
        AppState state = AppState.Companion.getInstance(app);
        // The device is registered once per test; a second signUp finds the client hash set and
        // skips this.
        if (TextUtils.isEmpty(state.getClient().getClientHash())) {
            new TrackingRepository(app).fetchTrackingConfig(new ResultCallback<>(false));
            waitUntil("device registered", () -> !TextUtils.isEmpty(state.getClient().getClientHash()));
        }
        ConnectRequest request = new ConnectRequest(app, LoginType.REGISTER);
        request.setAccountDetails(name.toLowerCase() + "@example.com", "secret12", name, gender, "1990-05-05");
        AtomicReference<User> user = new AtomicReference<>();
        new UserInteractor(app).executeUserRequest(request, new ResultCallback<User>(false) {
            @Override
            public void onItem(User data) {
                user.set(data);
            }
        });
        // The answer and AppState's user must both match, since later steps read the logged-in
        // user from AppState.
        waitUntil("registration of " + name, () -> user.get() != null && state.getUser() != null
                && user.get().getUserId().equals(state.getUser().getUserId()));
        return user.get();
    }

    /**
     * Lets the app's background threads and requests of this test end, as a stopped process would: left running, they
     * would act on the next test's state and backend.
     */
    protected static void awaitAppThreads() throws InterruptedException {
        // Gives up without failing after 10 s. "Thread-N" is the name Java gives unnamed threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread != Thread.currentThread()
                && (thread.getName().matches("Thread-\\d+") || thread.getName().startsWith("OkHttp http")))) {
            Thread.sleep(20);
        }
    }

    /** The backend replacement's state: while a test holds its lock, the backend answers no request. */
    protected Object backendLock() throws Exception {
        Field field = BackendServer.class.getDeclaredField("state");
        field.setAccessible(true);
        return field.get(backend);
    }

    /**
     * Sets a private static field; a primitive field takes the boxed value, e.g. 0 for an int.
     */
    private static void resetStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds: answers arrive on network and database threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Callbacks posted to the main thread run only when its looper is idled, so each round
            // idles it before checking.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more after the deadline before the wait fails.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
