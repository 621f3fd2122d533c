package app.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static final String TAG = "a";

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void registerIfAbsent(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // EventBus throws if the same object is registered twice, so this check lets lifecycle
        // methods call it repeatedly.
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
