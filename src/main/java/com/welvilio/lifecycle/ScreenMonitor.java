package com.welvilio.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welvilio.log.LogManager;
import com.welvilio.log.Logger;

import app.screen.MemoryTrimCallbacks;
import app.screen.ScreenStateReceiver;

/** Listens to screen on / off, unlock, system dialogs and memory trims (through ScreenStateReceiver and MemoryTrimCallbacks). */
public final class ScreenMonitor {
	private final Logger screenOnLogger = LogManager.getLogger();
	private final Logger screenOffLogger = LogManager.getLogger();
	private final Logger unlockLogger = LogManager.getLogger();
	private final Logger dialogLogger = LogManager.getLogger();
	private ScreenStateReceiver receiver;
	private MemoryTrimCallbacks trimCallbacks;

	public final synchronized void start(Context context) {
		if (receiver != null) {
			return;
		}
		Context app = context.getApplicationContext();
		receiver = new ScreenStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		app.registerReceiver(receiver, filter);
		trimCallbacks = new MemoryTrimCallbacks();
		app.registerComponentCallbacks(trimCallbacks);
	}

	public final synchronized void stop(Context context) {
		if (receiver == null) {
			return;
		}
		Context app = context.getApplicationContext();
		app.unregisterReceiver(receiver);
		app.unregisterComponentCallbacks(trimCallbacks);
		receiver = null;
		trimCallbacks = null;
	}

	public static Logger getScreenOnLogger(ScreenMonitor owner) {
		return owner.screenOnLogger;
	}

	public static Logger getScreenOffLogger(ScreenMonitor owner) {
		return owner.screenOffLogger;
	}

	public static Logger getUnlockLogger(ScreenMonitor owner) {
		return owner.unlockLogger;
	}

	public static Logger getDialogLogger(ScreenMonitor owner) {
		return owner.dialogLogger;
	}
}
