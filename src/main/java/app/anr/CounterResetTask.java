/*
 * Runnable that moves the watchdog's shared tick counter forward by one each time it runs.
 */
package app.anr;

import com.welvilio.anr.AnrWatchDog;

/**
 * Increments the watchdog counter, wrapping at Integer.MAX_VALUE.
 */
public final class CounterResetTask implements Runnable {
    public AnrWatchDog counter;

    public CounterResetTask(AnrWatchDog counter) {
        this.counter = counter;
    }

    @Override
    public void run() {
        // Increment first, then take the remainder. For example 6 becomes 7 and stays 7, while
        // MAX_VALUE-1 becomes MAX_VALUE and is stored as 0.
        AnrWatchDog.getTickCounter(this.counter).getAndSet(
                AnrWatchDog.getTickCounter(this.counter).incrementAndGet() % (Integer.MAX_VALUE));
    }
}
