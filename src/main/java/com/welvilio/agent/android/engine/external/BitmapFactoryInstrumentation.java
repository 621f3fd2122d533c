package com.welvilio.agent.android.engine.external;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import android.os.SystemClock;

import com.welvilio.resource.ResourceRecord;
import com.welvilio.resource.ResourceTracker;

import java.io.FileDescriptor;
import java.io.InputStream;

/** BitmapFactory calls made through the agent: each decode becomes a start and an end resource record. */
public final class BitmapFactoryInstrumentation {
	private BitmapFactoryInstrumentation() {
	}

	private static ResourceRecord begin(String method, int identifier, String resourceName) {
		ResourceRecord record = new ResourceRecord();
		record.setClassName(method);
		record.setIdentifier(identifier);
		record.setResourceName(resourceName);
		record.setTid(0);
		record.setStartTime(SystemClock.uptimeMillis());
		record.setEndTime(Thread.currentThread().getId());
		ResourceTracker.getInstance().notifyService(record);
		return record;
	}

	private static void end(ResourceRecord begin) {
		ResourceRecord record = new ResourceRecord();
		record.setClassName(begin.getClassName());
		record.setIdentifier(begin.getIdentifier());
		record.setResourceName(begin.getResourceName());
		record.setTid(1);
		record.setStartTime(SystemClock.uptimeMillis());
		record.setEndTime(begin.getEndTime());
		ResourceTracker.getInstance().notifyService(record);
	}

	public static Bitmap decodeFile(String pathName) {
		ResourceRecord record = begin("decodeFile", pathName == null ? 0 : pathName.hashCode(), pathName);
		try {
			return BitmapFactory.decodeFile(pathName);
		} finally {
			end(record);
		}
	}

	public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
		ResourceRecord record = begin("decodeFile", pathName == null ? 0 : pathName.hashCode(), pathName);
		try {
			return BitmapFactory.decodeFile(pathName, opts);
		} finally {
			end(record);
		}
	}

	public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		ResourceRecord record = begin("decodeStream", System.identityHashCode(is), "stream");
		try {
			return BitmapFactory.decodeStream(is, outPadding, opts);
		} finally {
			end(record);
		}
	}

	public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
		ResourceRecord record = begin("decodeFileDescriptor", System.identityHashCode(fd), "fd");
		try {
			return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
		} finally {
			end(record);
		}
	}

	public static Bitmap decodeResource(Resources res, int id) {
		ResourceRecord record = begin("decodeResource", id, resourceName(res, id));
		try {
			return BitmapFactory.decodeResource(res, id);
		} finally {
			end(record);
		}
	}

	private static String resourceName(Resources res, int id) {
		try {
			return res.getResourceEntryName(id);
		} catch (Throwable e) {
			return String.valueOf(id);
		}
	}
}
