package app.provider.modules;

import app.provider.modules.a_2;
import app.provider.modules.b_2;

public final class ScheduleProviderFactory implements d.b.b_2<a_2> {
    private static final ScheduleProviderFactory INSTANCE = new ScheduleProviderFactory();

    public static ScheduleProviderFactory getInstance() {
        return INSTANCE;
    }

    public static a_2 provideInstance() {
        a_2 schedule = b_2.b();
        d.b.d_2.a(schedule, "Cannot return null from a non-@Nullable @Provides method");
        return schedule;
    }

    @Override
    public a_2 get() {
        return provideInstance();
    }
}
