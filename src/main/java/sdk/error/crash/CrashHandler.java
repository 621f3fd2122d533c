package sdk.error.crash;

import android.os.Process;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.business.entity.CrashLogBean;
import com.welvilio.core.ConfigManager;
import com.welvilio.crash.CrashCache;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

/**
 * The agent's crash catcher: an uncaught exception is kept as a {@link CrashLogBean} in the {@link CrashCache}
 * (sent with the next config request), then passed on to the handler that was there before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private volatile Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** Becomes the default handler of the process, keeping the one before it. */
	public final synchronized void install() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		try {
			CrashLogBean crash = new CrashLogBean();
			crash.mCrashTime = System.currentTimeMillis() * 1000;
			crash.mCrashStartTimeUS = ConfigManager.currentTimeUs();
			crash.mCrashId = UUID.randomUUID().toString();
			crash.mErrorName = ex.getClass().getName();
			Throwable cause = ex;
			while (cause.getCause() != null && cause.getCause() != cause) {
				cause = cause.getCause();
			}
			crash.mCausedBy = String.valueOf(cause);
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			crash.mErrorDump = sw.toString();
			crash.mThreadId = thread.getId();
			crash.mThreadName = thread.getName();
			crash.mSdkVersion = Agent.getAgentVersion();
			CrashCache.getInstance().addCrash(crash);
		} catch (Throwable ignored) {
		}
		Thread.UncaughtExceptionHandler next = previous;
		if (next == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
			next = Thread.getDefaultUncaughtExceptionHandler();
		}
		if (next != null) {
			next.uncaughtException(thread, ex);
		} else {
			Process.killProcess(Process.myPid());
			System.exit(10);
		}
	}
}
