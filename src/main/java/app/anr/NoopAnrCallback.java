package app.anr;

import com.welvilio.anr.AnrWatchDog;

/**
 * Noop for any callback of ANR.
 */
public final class NoopAnrCallback implements AnrWatchDog.Listener {

    @Override
    public void onAnr() {
        // NOOP
    }
}
