package com.welvilio.agent.android.engine.external;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.welvilio.methoddata.RequestRecord;
import com.welvilio.request.RequestRecorder;
import com.welvilio.startup.AppStartUpService;

import java.util.ArrayDeque;

/**
 * Click hooks placed at the start and end of each click / item-click handler. Each pair becomes two method
 * records (status 0 = enter, 1 = end) handed to the {@link RequestRecorder}.
 */
public final class MethodInfo {
	public static final int TYPE_CLICK = 5;

	private static final ThreadLocal<ArrayDeque<RequestRecord>> OPEN = new ThreadLocal<ArrayDeque<RequestRecord>>() {
		@Override
		protected ArrayDeque<RequestRecord> initialValue() {
			return new ArrayDeque<RequestRecord>();
		}
	};

	private MethodInfo() {
	}

	/** Hook at the start of Application.attachBaseContext: the cold start begins here. */
	public static void attachBaseContextBegin() {
		AppStartUpService.markAttachBaseContext();
	}

	public static void onClickEventEnter(View view, Class<?> host) {
		enter(view, host, "onClick", null);
	}

	public static void onClickEventEnd() {
		end();
	}

	public static void onItemClickEnter(View view, int position, Class<?> host) {
		enter(view, host, "onItemClick", "position=" + position);
	}

	public static void onItemClickEnd() {
		end();
	}

	/** Traces a plain (non-click) call made through one of the instrumentation wrappers. */
	static void traceEnter(Class<?> owner, String methodName) {
		enter(null, owner, methodName, null, 0);
	}

	static void traceEnd() {
		end();
	}

	private static void enter(View view, Class<?> host, String methodName, String extra) {
		enter(view, host, methodName, extra, TYPE_CLICK);
	}

	private static void enter(View view, Class<?> host, String methodName, String extra, int type) {
		RequestRecord record = new RequestRecord();
		Activity activity = view == null ? null : activityOf(view.getContext());
		record.name = activity != null ? activity.getClass().getName() : (host == null ? null : host.getName());
		record.packageName = host == null ? null : host.getName();
		record.className = methodName;
		record.pid = type;
		record.tid = 0;
		record.startTime = SystemClock.uptimeMillis();
		record.endTime = Thread.currentThread().getId();
		record.reason = Thread.currentThread().getName();
		record.state = Looper.myLooper() == Looper.getMainLooper() ? 0 : 1; // thread type: 0 main (InteractMonitor times slow methods of type 0)
		if (view != null) {
			record.viewId = idName(view);
			record.tagInfo = view.getClass().getName();
			if (view instanceof TextView) {
				CharSequence text = ((TextView) view).getText();
				record.extraMessage = text == null ? "" : text.toString();
			}
		}
		if (extra != null) {
			record.extraMessage = record.extraMessage == null || record.extraMessage.isEmpty() ? extra : record.extraMessage + " " + extra;
		}
		OPEN.get().push(record);
		RequestRecorder.getInstance().notifyService(record);
	}

	private static void end() {
		ArrayDeque<RequestRecord> open = OPEN.get();
		if (open.isEmpty()) {
			return;
		}
		RequestRecord begin = open.pop();
		RequestRecord record = new RequestRecord();
		record.name = begin.name;
		record.packageName = begin.packageName;
		record.className = begin.className;
		record.pid = begin.pid;
		record.tid = 1;
		record.startTime = SystemClock.uptimeMillis();
		record.endTime = begin.endTime;
		record.reason = begin.reason;
		record.state = begin.state;
		record.viewId = begin.viewId;
		record.tagInfo = begin.tagInfo;
		record.extraMessage = begin.extraMessage;
		RequestRecorder.getInstance().notifyService(record);
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	private static String idName(View view) {
		int id = view.getId();
		if (id == View.NO_ID) {
			return "";
		}
		try {
			return view.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return String.valueOf(id);
		}
	}
}
