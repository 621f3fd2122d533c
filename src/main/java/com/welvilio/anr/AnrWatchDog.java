/*
 * Watches the main thread from a background thread. Each round posts tickRunnable to the main
 * looper, sleeps for timeout milliseconds, and treats an unchanged tickCounter as a blocked main
 * thread. On a stall it passes an AnrError to the reporter and ends the loop. If a debugger is
 * attached and ignoreDebugger is false, it only logs and keeps watching. stopWatching sets a flag
 * that the loop checks once per round.
 */
package com.welvilio.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.welvilio.error.AnrError;
import com.welvilio.log.LogManager;
import com.welvilio.util.NamedThread;

import app.anr.AnrThrowingListener;
import app.anr.CounterResetTask;
import app.anr.NoopAnrCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ANR监控器
 */
public final class AnrWatchDog extends NamedThread {
	public final static Reporter DEFAULT_REPORTER = new AnrThrowingListener();//默认Reporter
	public static final Listener NO_OP_LISTENER = new NoopAnrCallback();		//空执行listener
	public static final int DEFAULT_TIMEOUT = 5000;							//默认anr超时时间
	public Reporter reporter = DEFAULT_REPORTER;								//anr异常捕获器上报
	public Listener listener;											//ANR事件回调
	public final Handler mainHandler = new Handler(Looper.getMainLooper());	//主线程主线程handler
	public AtomicInteger tickCounter = new AtomicInteger(0);					//计数器
	public AtomicBoolean stopped = new AtomicBoolean(false);							//停止线程
	public boolean ignoreDebugger = false;										//是否忽略调试器
	public final Runnable tickRunnable = new CounterResetTask(this);					//计数任务

	//anr超时时间设置
	public int timeout = DEFAULT_TIMEOUT;

	//anr监控间隔时间， 取值默认时间
	public AnrWatchDog() {
		this(DEFAULT_TIMEOUT);
	}

	//anr监控间隔时间，可设置
	public AnrWatchDog(int timeout) {
		super("AnrWatchDog");
		this.timeout = timeout;
	}

	//供计数任务访问计数器
	public static AtomicInteger getTickCounter(AnrWatchDog watchDog) {
		return watchDog.tickCounter;
	}

	//开启监控线程
	@Override
	public final void run() {
		// Holds the counter value already logged, so a stall seen under the debugger is logged
		// once: with the counter stuck at 3, the first round logs and stores 3, and later rounds
		// skip the log.
		int lastTick = -1;
		while (!isStopped() && !isInterrupted()) {
			// The snapshot is taken before posting, so the comparison after the sleep only sees
			// changes made during this round.
			int startTick = tickCounter.get();
			mainHandler.post(tickRunnable);
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
			}

			if (tickCounter.get() != startTick) {
				continue;
			}
			if (ignoreDebugger || !Debug.isDebuggerConnected()) {
				// Reporting ends the thread, so no stall after the first one is checked.
				reporter.report(AnrError.create());
				break;
			}
			// Debug is on
			if (tickCounter.get() != lastTick) {
				LogManager.getLogger().debug("%s", "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
			}

			lastTick = tickCounter.get();
		}
	}

	//是否忽略调试器处理ANR
	public final AnrWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
		this.ignoreDebugger = ignoreDebugger;
		return this;
	}

	private boolean isStopped() {
		return stopped.get();
	}

	//anr异常捕获器上报
	public final AnrWatchDog setReporter(Reporter reporter) {
		this.reporter = reporter;
		return this;
	}

	public final AnrWatchDog setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	public final void stopWatching() {
		// Takes effect at the top of the next round, so up to one timeout after the call.
		stopped.compareAndSet(false, true);
	}

	//ANR事件回调
	public interface Listener {
		void onAnr();
	}

	//ANR异常捕获器
	public interface Reporter {
		void report(AnrError e);
	}
}
