package com.welvilio.stack;

import android.os.Looper;

import com.welvilio.agent.android.business.entity.OtherThreadBean;
import com.welvilio.util.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Text dumps of thread stacks with each frame prefixed "at " and each line ending in "\r\n".
 */
public final class StackDumper {
	/**
	 * Caps frames per dump and lines in readLines.
	 */
	public static int MAX_TIMES=100;
	public static String dumpStackById(long id) {
		return dumpStacks(id,null);
	}
	public static String dumpStackByName(String name) {
		if (name==null) {
			return null;
		}
		return dumpStacks(-1, name);
	}
	/**
	 * Matches by id only when id > 0, or by exact name. With neither, nothing matches and "" is
	 * returned. The frame count is shared by all matched threads.
	 */
	public static String dumpStacks(long id, String name) {
		Set<Map.Entry<Thread, StackTraceElement[]>> entrys = Thread.getAllStackTraces().entrySet();
		StringBuilder builder = new StringBuilder();
		int times = 0;
		for (Map.Entry<Thread, StackTraceElement[]> entry : entrys) {
			if ((id>0&&id == entry.getKey().getId())||(name!=null&&name.equals(entry.getKey().getName()))) {
				StackTraceElement[] stackTraceElements = entry.getValue();
				// An empty stack yields one placeholder frame line with no line ending.
				if (stackTraceElements.length == 0) {
					builder.append("at dalvik.system.NativeStart.run(Native Method)");
				} else {
					for (int i = 0; i < stackTraceElements.length; i++) {
						if (times >=MAX_TIMES ) {
							break;
						}
						
						builder.append("at ").append(stackTraceElements[i].toString()).append("\r\n");
						times++;
									
					}
				}
			}

		}
		return builder.toString();
	}
	/**
	 * The first three frames are skipped; a stack of three frames or fewer gives "".
	 */
	public static String dumpMainThreadStack() {
		StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
		if (stackTraceElements == null || stackTraceElements.length < 3) {
			return "";
		}
		StringBuilder builder = new StringBuilder();

		for (int i = 3; i < stackTraceElements.length; i++) {
			builder.append(stackTraceElements[i].toString()).append("\r\n");
		}

		return builder.toString();

	}
	
	/**
	 * Decodes as UTF-8; returns null if reading fails. A null input throws.
	 */
	public static String readFirstLine(String pThreadStack) {
	    InputStream in = null;
		String firstLine = null;
		BufferedReader reader = null;
		try {
			in = new ByteArrayInputStream(pThreadStack.getBytes(Charset.forName("utf8")));
			reader = new BufferedReader(new InputStreamReader(in, Charset.forName("utf8")));
			firstLine = reader.readLine();				       		 
		} catch (IOException e) {
			e.printStackTrace();
		}

		finally {
		    CommonUtils.closeQuietly(reader);
		}
		return firstLine;
	}
	
	/**
	 * Empty input returns null. At most MAX_TIMES lines are kept, and the platform default charset
	 * is used.
	 */
	public static String readLines(final String pThreadStack) {

		if (CommonUtils.isEmpty(pThreadStack)) {
			return null;
		}
		InputStream in = null;
		final StringBuilder builder = new StringBuilder();
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			in = new ByteArrayInputStream(pThreadStack.getBytes());
			isr = new InputStreamReader(in);
			reader = new BufferedReader(isr);

			String line = "";
			for (int i = 0; i < MAX_TIMES; i++) {
				line = reader.readLine();
				if (line == null)
					break;
				builder.append(line).append("\r\n");
			}
			return builder.toString();
		} catch (IOException e) {
		} finally {
		    CommonUtils.closeQuietly(reader, isr, in);
		}
		return null;
	}
	
	/**
	 * length is ignored; 0 is always passed, so all threads are scanned.
	 */
	public static List<OtherThreadBean> getOtherThreadsById(long id, int length) {
		return collectOtherThreads(id,null,0);
	}
	public static List<OtherThreadBean> getOtherThreadsByName(String name, int length) {
		if (name==null) {
			return null;
		}
		return collectOtherThreads(-1,name,0);
	}
	/**
	 * length 10 takes the first ten threads in iteration order and 0 takes all of them. Any other
	 * value yields an empty list.
	 */
	public static List<OtherThreadBean> collectOtherThreads(long id,String name,int length){
		List<OtherThreadBean> list = new ArrayList<OtherThreadBean>();
		Set<Map.Entry<Thread, StackTraceElement[]>> entrys = new HashSet<Map.Entry<Thread, StackTraceElement[]>>();
		if (length == 10) {
			Set<Map.Entry<Thread, StackTraceElement[]>>set0 = Thread.getAllStackTraces().entrySet();
			int j = 0;
			if (set0 != null) {
				for (Iterator it = set0.iterator(); it.hasNext();) {
					Map.Entry<Thread, StackTraceElement[]> entry = (Map.Entry<Thread, StackTraceElement[]>) it
							.next();
					if (j < length) {
						entrys.add(entry);
					}
					j++;
				}
			}

		}else if (length == 0) {
			entrys = Thread.getAllStackTraces().entrySet();
		}
		return fillOtherThreads(id, name, entrys, list);
	} 

	/**
	 * Every thread except the matching one is dumped, each capped separately at MAX_TIMES frames.
	 */
	public static List<OtherThreadBean> fillOtherThreads(long id,String name,
			Set<Map.Entry<Thread, StackTraceElement[]>> entrys,
			List<OtherThreadBean> list){
		StringBuilder otherThreadsStr = new StringBuilder();
		int times = 0;
		for (Iterator it = entrys.iterator(); it.hasNext();) {
			Map.Entry<Thread, StackTraceElement[]> entry = (Map.Entry<Thread, StackTraceElement[]>) it
					.next();
			Thread thread = entry.getKey();
			if ((id>0&&id == thread.getId())||(name!=null&&name.equals(thread.getName()))) {
				continue;
			}
			otherThreadsStr.setLength(0);
			times = 0;
			StackTraceElement[] otherThreadStack = entry.getValue();
			if (otherThreadStack.length == 0) {
				otherThreadsStr.append("at dalvik.system.NativeStart.run(Native Method)");
			} else {
				for (int i = 0; i < otherThreadStack.length; i++) {
					if (times >=MAX_TIMES ) {
						break;
					}
					otherThreadsStr.append("at ").append(otherThreadStack[i].toString()).append("\r\n");
					times++;
				}
			}
			OtherThreadBean otherThreadBean = new OtherThreadBean();
			otherThreadBean.mThreadId = thread.getId();
			otherThreadBean.mThreadName = thread.getName();
			otherThreadBean.mThreadDump = otherThreadsStr.toString();
			list.add(otherThreadBean);
		}
		return list;
	}
	
}
