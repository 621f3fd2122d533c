package com.welvilio.agent.android.engine.external;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** SQLiteDatabase calls made through the agent: each statement is traced as a method (enter/end records). */
public final class SQLiteInstrumentation {
	private SQLiteInstrumentation() {
	}

	public static void execSQL(SQLiteDatabase database, String sql) {
		MethodInfo.traceEnter(SQLiteDatabase.class, "execSQL");
		try {
			database.execSQL(sql);
		} finally {
			MethodInfo.traceEnd();
		}
	}

	public static void execSQL(SQLiteDatabase database, String sql, Object[] bindArgs) {
		MethodInfo.traceEnter(SQLiteDatabase.class, "execSQL");
		try {
			database.execSQL(sql, bindArgs);
		} finally {
			MethodInfo.traceEnd();
		}
	}

	public static Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
		MethodInfo.traceEnter(SQLiteDatabase.class, "rawQuery");
		try {
			return database.rawQuery(sql, selectionArgs);
		} finally {
			MethodInfo.traceEnd();
		}
	}
}
