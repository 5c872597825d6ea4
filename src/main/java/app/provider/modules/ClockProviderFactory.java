package app.provider.modules;

import app.provider.modules.a_2;
import app.provider.modules.b_2;

public final class ClockProviderFactory implements d.b.b_2<a_2> {
    private static final ClockProviderFactory INSTANCE = new ClockProviderFactory();

    public static ClockProviderFactory getInstance() {
        return INSTANCE;
    }

    public static a_2 provideInstance() {
        a_2 clock = b_2.a();
        d.b.d_2.a(clock, "Cannot return null from a non-@Nullable @Provides method");
        return clock;
    }

    @Override
    public a_2 get() {
        return provideInstance();
    }
}
