/*
 * Singleton that runs Choreographer frame callbacks on its own HandlerThread and passes each frame
 * time to the registered FrameListeners. Registering the first listener starts the thread, builds
 * the frame callback and sends MSG_START. WorkerHandler then posts the callback to the worker
 * thread's Choreographer, and MSG_DO_FRAME messages reach handleDoFrame, which dispatches under
 * the inherited read lock. Removing the last listener, or a frame that arrives after AgentCore
 * reports stopped, sends MSG_STOP and tears the thread down. Static accessors expose the worker
 * handler, readiness and last frame time to other classes.
 */
package com.welvilio.fps;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;

import com.welvilio.core.AgentCore;
import com.welvilio.dispatch.ServiceDispatcher;
import com.welvilio.log.LogManager;

import app.fps.FrameRateCallback;

import java.util.concurrent.locks.Lock;

/**
 * 在工作线程上监听Choreographer帧回调,并分发给已注册的FrameListener
 */
@TargetApi(16) public final class FpsEngine extends ServiceDispatcher<Long, FrameListener> {
	public final static byte MSG_DO_FRAME = 0;
	public final static byte MSG_START = 1;
	public final static byte MSG_STOP = 2;
	public final static int MAX_DURATION_MS = 240000;

	public long lastFrameTime;
	public HandlerThread workerThread;
	public Handler workerHandler;
	public Choreographer.FrameCallback frameCallback;

	public final class WorkerHandler extends Handler {
		public FpsEngine engine = FpsEngine.this;

		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			// Runs on the worker thread, so Choreographer.getInstance in the static helpers
			// returns the worker looper's Choreographer rather than the main thread's.
			switch (msg.what) {
				case MSG_DO_FRAME:
					engine.handleDoFrame((Long) msg.obj);
					break;
				case MSG_START:
					Long delayMillis = (Long) msg.obj;
					postFrameCallbackDelayed2(engine, delayMillis);
					break;
				case MSG_STOP:
					removeFrameCallback2(engine);
					break;
				default:
					break;
			}
		}
	}

	public static final class InstanceHolder {
		public static final FpsEngine INSTANCE = new FpsEngine();

		public static FpsEngine getInstance() {
			return INSTANCE;
		}
	}

	public static FpsEngine getInstance() {
		return InstanceHolder.getInstance();
	}

	public FpsEngine() {
		super();
	}

	//供帧回调访问上一帧时间
	public static long getLastFrameTime(FpsEngine engine) {
		return engine.lastFrameTime;
	}

	//供帧回调判断工作线程是否可用
	public static boolean isWorkerAlive(FpsEngine engine) {
		return engine.isWorkerReady();
	}

	//供帧回调访问工作线程handler
	public static Handler getWorkerHandler(FpsEngine engine) {
		return engine.workerHandler;
	}

	//供帧回调记录上一帧时间
	public static long setLastFrameTime(FpsEngine engine, long frameTime) {
		engine.lastFrameTime = frameTime;
		return frameTime;
	}

	/**
	 * All three fields are nulled in finally even when a call throws, so isWorkerReady turns false
	 * and later start or stop requests are dropped until startWorker runs again.
	 */
	private void stopWorker() {
		try {
			LogManager.getLogger().info("fps engine is stop.");
			stopFrameListening();
			if (workerThread != null) {
				workerThread.quit();
			}
			if (workerHandler != null) {
				workerHandler.removeCallbacksAndMessages(null);
			}
		} catch (Throwable e) {
			LogManager.getLogger().error("fps engine stopWorker error ", e);
		} finally {
			workerThread = null;
			workerHandler = null;
			frameCallback = null;
		}
	}

	//创建帧回调
	private void postFrameCallback(long delayMillis) {
		try {
			if (Looper.myLooper() != null && frameCallback != null) {
				Choreographer.getInstance().postFrameCallbackDelayed(frameCallback, delayMillis);
			}
		} catch (Throwable e) {
		}
	}

	//删除帧回调
	private void removeFrameCallback() {
		try {
			if (Looper.myLooper() != null && frameCallback != null) {
				Choreographer.getInstance().removeFrameCallback(frameCallback);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * All five checks must pass; once stopWorker nulls the fields, or the thread has quit, start
	 * and stop messages are not sent.
	 */
	private boolean isWorkerReady() {
		return workerThread != null && workerHandler != null && workerThread.isAlive()
				&& workerThread.getLooper() != null && workerHandler.getLooper() != null;
	}

	@Override
	public final void registerService(FrameListener service) {
		super.registerService(service);
		// Starts the worker only when the count goes from no listeners to one, so later
		// registrations share the running thread.
		if (services.size() == 1) {
			startWorker();
		}
	}

	@Override
	public final void unRegisterService(FrameListener service) {
		super.unRegisterService(service);
		if (isEmptyServices()) {
			stopWorker();
		}
	}

	@Override
	public final void notifyService(Long frameTimeNanos) {
		dispatchFrame(frameTimeNanos);
	}

	private void startWorker() {
		try {
			LogManager.getLogger().info("fps engine is start.");
			workerThread = new HandlerThread("BR-FpsEngine-Thread");
			// A freshly built HandlerThread is never alive, so it is always started here.
			// getLooper then waits until the thread's looper exists, so the handler is built on a
			// prepared looper.
			if (!workerThread.isAlive()) {
				workerThread.start();
				if (workerThread.getLooper() != null) {
					workerHandler = new WorkerHandler(workerThread.getLooper());
				}
			}
			frameCallback = new FrameRateCallback(this);
			// A zero delay asks for the first frame callback on the next frame.
			startFrameListening(0L);
		} catch (Throwable e) {
			LogManager.getLogger().error("fps engine startWorker error ", e);
		}
	}

	public final synchronized void startFrameListening(long delayMillis) {
		try {
			if (isWorkerReady()) {
				Message msg = workerHandler.obtainMessage(MSG_START);
				msg.obj = delayMillis;
				workerHandler.sendMessage(msg);
			}
		} catch (Throwable e) {
			LogManager.getLogger().error("fps engine startFrameListening error ", e);
		}
	}

	public final synchronized void stopFrameListening() {
		try {
			if (isWorkerReady()) {
				Message msg = workerHandler.obtainMessage(MSG_STOP);
				workerHandler.sendMessage(msg);
			}
		} catch (Throwable e) {
			LogManager.getLogger().error("fps engine stopFrameListening error ", e);
		}
	}

	public final void handleDoFrame(long frameTimeNanos) {
		try {
			// Tears down when no listener remains or the agent has stopped, so frames stop even
			// without an explicit unregister.
			if (!isEmptyServices() && !AgentCore.getInstance().isStopped()) {
				dispatchFrame(frameTimeNanos);
			} else {
				stopFrameListening();
				stopWorker();
			}
		} catch (Throwable e) {
			LogManager.getLogger().info("fps engine handleDoFrame is error: ", e);
		}
	}

	/**
	 * 分发通知
	 */
	private void dispatchFrame(Long frameTimeNanos) {
		if (frameTimeNanos == null) {
			return;
		}
		// The read lock guards the listener set during iteration against writers of the same lock.
		// A listener that throws ends the loop and skips the rest, and finally still releases the
		// lock.
		Lock readLock = lock.readLock();
		readLock.lock();
		try {
			for (FrameListener fl : services) {
				fl.onFrame(frameTimeNanos);
			}
		} finally {
			readLock.unlock();
		}
	}

	public static void postFrameCallbackDelayed2(FpsEngine engine, long delayMillis) {
		try {
			// Choreographer.getInstance needs a looper on the calling thread; the check skips the
			// call instead of letting it throw.
			if (Looper.myLooper() != null && engine.frameCallback != null) {
				Choreographer.getInstance().postFrameCallbackDelayed(engine.frameCallback, delayMillis);
			}
		} catch (Throwable e) {
		}
	}

	public static void removeFrameCallback2(FpsEngine engine) {
		try {
			if (Looper.myLooper() != null && engine.frameCallback != null) {
				Choreographer.getInstance().removeFrameCallback(engine.frameCallback);
			}
		} catch (Throwable e) {
		}
	}

}
