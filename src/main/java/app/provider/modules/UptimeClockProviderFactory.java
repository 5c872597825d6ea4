/*
 * Exposes the time module's uptime clock as a stateless singleton Factory. Both get() and the
 * static provideInstance() ask uptimeClock() for a Clock on every call, and a null result fails
 * checkNotNull instead of being returned.
 */
package app.provider.modules;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

public final class UptimeClockProviderFactory implements com.google.android.datatransport.runtime.dagger.internal.Factory<Clock> {
    private static final UptimeClockProviderFactory INSTANCE = new UptimeClockProviderFactory();

    public static UptimeClockProviderFactory getInstance() {
        return INSTANCE;
    }

    public static Clock provideInstance() {
        Clock schedule = TimeModule_UptimeClockFactory.uptimeClock();
        com.google.android.datatransport.runtime.dagger.internal.Preconditions.checkNotNull(schedule, "Cannot return null from a non-@Nullable @Provides method");
        return schedule;
    }

    @Override
    public Clock get() {
        return provideInstance();
    }
}
