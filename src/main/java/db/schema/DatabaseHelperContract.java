package db.schema;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import db.orm.SqliteDatabaseHelper;

/**
 * 数据库操作入口（SqliteDatabaseHelper 实现，TableDao 使用）
 */
public interface DatabaseHelperContract {

    int getVersion();

    SQLiteDatabase getDatabase();

    String getPath();

    boolean execute(String sql);

    boolean execute(String sql, Object[] bindArgs);

    Cursor query(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);

    /** 库中现有的表 */
    TableDefinition[] getTables();

    /** 在一个事务里执行多条语句 */
    void executeBatch(List<String> sqlList);

    /** 在一个事务里用多组参数执行同一语句 */
    void executeBatch(String sql, List<String[]> bindArgsList);

    void executeBatchAsync(List<String> sqlList, ExecuteCallback callback);

    void executeBatchAsync(String sql, List<String[]> bindArgsList, ExecuteCallback callback);

    /** 异步批量执行完成的回调 */
    interface ExecuteCallback {
        void onComplete(int code, Object message, SqliteDatabaseHelper.Task task);
    }
}
