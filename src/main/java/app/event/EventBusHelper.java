package app.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static final String TAG = "a";

    public static void register(Object subscriber) {
        EventBus.getDefault().post(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().postSticky(subscriber);
    }

    public static void registerIfAbsent(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregisterIfPresent(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
