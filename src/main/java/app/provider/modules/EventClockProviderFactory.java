/*
 * Exposes the time module's event clock as a stateless singleton Factory. get() and the static
 * provideInstance() both call eventClock() each time. A null result fails checkNotNull before it
 * is returned.
 */
package app.provider.modules;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;

public final class EventClockProviderFactory implements com.google.android.datatransport.runtime.dagger.internal.Factory<Clock> {
    private static final EventClockProviderFactory INSTANCE = new EventClockProviderFactory();

    public static EventClockProviderFactory getInstance() {
        return INSTANCE;
    }

    public static Clock provideInstance() {
        Clock clock = TimeModule_EventClockFactory.eventClock();
        com.google.android.datatransport.runtime.dagger.internal.Preconditions.checkNotNull(clock, "Cannot return null from a non-@Nullable @Provides method");
        return clock;
    }

    @Override
    public Clock get() {
        return provideInstance();
    }
}
