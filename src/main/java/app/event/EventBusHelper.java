package app.event;

import i.b.a.c_2;

public class EventBusHelper {
    public static final String TAG = "a";

    public static void register(Object subscriber) {
        c_2.f().c(subscriber);
    }

    public static void unregister(Object subscriber) {
        c_2.f().d(subscriber);
    }

    public static void registerIfAbsent(Object subscriber) {
        c_2 bus = c_2.f();
        if (!bus.b(subscriber)) {
            bus.e(subscriber);
        }
    }

    public static void unregisterIfPresent(Object subscriber) {
        c_2 bus = c_2.f();
        if (bus.b(subscriber)) {
            bus.g(subscriber);
        }
    }
}
