package app.anr;

import com.welvilio.anr.AnrWatchDog;
import com.welvilio.error.AnrError;

public final class AnrThrowingListener implements AnrWatchDog.AnrListener {
    public AnrThrowingListener() {
    }

    @Override
    public void onAnrError(AnrError error) {
        throw error;
    }
}
