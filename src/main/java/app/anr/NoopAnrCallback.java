package app.anr;

import com.welvilio.anr.AnrWatchDog;

/**
 * Noop for any callback of ANR.
 */
public final class NoopAnrCallback implements AnrWatchDog.AnrCallback {

    @Override
    public void onAction() {
        // NOOP
    }
}
