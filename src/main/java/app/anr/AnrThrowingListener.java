/*
 * Watchdog reporter that rethrows each AnrError to whoever called report instead of recording it.
 */
package app.anr;

import com.welvilio.anr.AnrWatchDog;
import com.welvilio.error.AnrError;

public final class AnrThrowingListener implements AnrWatchDog.Reporter {
    public AnrThrowingListener() {
    }

    @Override
    public void report(AnrError error) {
        throw error;
    }
}
