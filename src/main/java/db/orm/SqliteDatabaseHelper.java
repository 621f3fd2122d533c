package db.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.SQLiteInstrumentation;

import db.schema.DatabaseHelperContract;
import db.schema.TableDefinition;
import app.base.BaseDatabase;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclass hooks getDatabaseName, getLatestVersion and getSchemas run from this base constructor,
 * before any subclass field initializers, so they must not depend on subclass fields.
 */
@Instrumented
public abstract class SqliteDatabaseHelper extends BaseDatabase implements DatabaseHelperContract {

    /**
     * Pending async batches, taken front first by TaskRunner; synchronized because callers add
     * while the runner removes.
     */
    public List<Task> tasks;
    /**
     * True while a TaskRunner owns the queue; getAndSet in run keeps a second runner from draining
     * it at the same time.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set only in the catch blocks of updateTable and createTable; while set, the stored version
     * is not advanced, so the next construction runs the migration again.
     */
    private boolean migrationFailed;

    public SQLiteDatabase database;
    public ExecutorService executor;

    public SqliteDatabaseHelper() {
        super();
        String databaseName = getDatabaseName();
        if (databaseName != null) {
            database = SQLiteDatabase.openOrCreateDatabase(databaseName, null);
        }
        // getVersion is -1 without an open database and 0 for a new SQLite file, so a new file
        // with latest version 1 migrates from 0 to 1 and creates every table.
        if(getLatestVersion() != getVersion()) {
            logMsg(String.format("version checked different old->%d,new->%d now update!", getVersion(), getLatestVersion()));
            migrate(getVersion(), getLatestVersion());
            if (!migrationFailed) {
                database.setVersion(getLatestVersion());
            }
        }
        tasks = Collections.synchronizedList(new ArrayList<Task>());
        // One worker thread, so queued tasks run one at a time in submission order.
        executor = Executors.newScheduledThreadPool(1);
    }

    @Override
    public int getVersion() {
        // -1 means no open database; it is below any version SQLite stores.
        if (database == null || !database.isOpen()) {
            return -1;
        }
        return database.getVersion();
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    public abstract String getDatabaseName();

    public abstract int getLatestVersion();

    public abstract TableDefinition[] getSchemas();

    @Override
    public boolean execute(String sql) {
        return execute(sql, null);
    }

    @Override
    public String getPath() {
        return getDatabaseName();
    }

    @Override
    public boolean execute(String sql, Object[] bindArgs) {
        if (sql == null) {
            return false;
        }
        if (database == null || !database.isOpen()) {
            return false;
        }
        try {
            if (bindArgs == null) {
                // A non-null database is always an SQLiteDatabase, so calls with an open database
                // go through SQLiteInstrumentation.
                if(!( database instanceof SQLiteDatabase))
                {
                    database.execSQL(sql);
                }else
                {
                    SQLiteInstrumentation.execSQL(database,sql);
                }

            } else {
                if(!( database instanceof SQLiteDatabase))
                {
                    database.execSQL(sql, bindArgs);
                }else
                {
                    SQLiteInstrumentation.execSQL(database,sql,bindArgs);
                }

            }
            // True only when no exception was thrown; failures are logged and reported as false.
            return true;
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    @Override
    public Cursor query(String sql) {
        return rawQuery(sql, null);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (sql == null) {
            return null;
        }
        try {
            if(!( database instanceof SQLiteDatabase))
            {
                return database.rawQuery(sql, selectionArgs);
            }else
            {
                return SQLiteInstrumentation.rawQuery(database,sql,selectionArgs);
            }

        } catch (Exception e) {
            logErr(e);
            return null;
        }
    }

    @Override
    public TableDefinition[] getTables() {
        // Any failure, including a null cursor for one table, returns null rather than a partial
        // array; migrate treats null like an empty database.
        try {
            if (database == null || !database.isOpen()) {
                return null;
            }
            Cursor cursor;
            if(!( database instanceof SQLiteDatabase))
            {
                // type='table' leaves out indexes, views and triggers.
                cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            }else
            {
                cursor =  SQLiteInstrumentation.rawQuery(database,"SELECT name FROM sqlite_master WHERE type='table'",null);
            }

            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            List<String> tableNames = new ArrayList<String>();
            do {
                tableNames.add(cursor.getString(0));
            } while (cursor.moveToNext());
            cursor.close();
            // Array positions match tableNames positions; migrate relies on this pairing.
            TableDefinition[] tableDefinitions = new TableDefinition[tableNames.size()];
            TableDefinition tdf;
            ColumnInfo info;
            for (int i = 0; i < tableNames.size(); i++) {
                final String tableName = tableNames.get(i);
                if(!( database instanceof SQLiteDatabase))
                {
                    // table_info returns one row per column; pk is the column's 1-based position
                    // in the primary key and 0 when it is not part of it, hence the > 0 test.
                    cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
                }else
                {
                    cursor =  SQLiteInstrumentation.rawQuery(database,"PRAGMA table_info(" + tableName + ")",null);
                }

                if (cursor == null) {
                    return null;
                }
                cursor.moveToFirst();
                int columnCount = cursor.getCount();
                final ColumnInfo[] columns = new ColumnInfo[columnCount];
                for (int j = 0; j < columnCount; j++) {
                    info = new ColumnInfo();
                    info.setName(cursor.getString(cursor.getColumnIndex("name")));
                    info.setPrimaryKey(cursor.getInt(cursor.getColumnIndex("pk")) > 0);
                    info.setSqlType(cursor.getString(cursor.getColumnIndex("type")));
                    columns[j] = info;
                    cursor.moveToNext();
                }
                cursor.close();
                tdf = new TableDefinition() {
                    @Override
                    public String getTableName() {
                        return tableName;
                    }

                    @Override
                    public ColumnInfo[] getColumns() {
                        return columns;
                    }
                };
                tableDefinitions[i] = tdf;
            }
            return tableDefinitions;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 数据的升级操作，有以下几种升级类型：
     * 1.添加表
     * 2.添加表字段
     * 3.修改表结构
     */
    public void migrate(int oldVersion, int newVersion) {
        TableDefinition[] tableDefinitions = null;
        // Equal or lower target versions change nothing.
        if (oldVersion >= newVersion) {
            return;
        }
        //检查表是否存在
        tableDefinitions = getTables();
        TableDefinition[] definitions = getSchemas();
        // With no readable tables, every schema is created; CREATE TABLE IF NOT EXISTS leaves any
        // table that does exist untouched.
        if (tableDefinitions == null || tableDefinitions.length == 0) {
            Log.e("test", "no table in database, now create tables");
            for (TableDefinition td : definitions) {
                createTable(td);
            }
            return;
        }
        List<String> tableNames = new ArrayList<String>();
        for (TableDefinition td : tableDefinitions) {
            tableNames.add(td.getTableName());
        }
        Log.e("test", String.format("tables in database is -> %s", tableNames.toString()));
        int index = -1;
        // Schema tables are matched to existing tables by exact name; database tables missing from
        // getSchemas are left as they are.
        for (TableDefinition td : definitions) {
            // indexOf gives the right definition because tableNames was filled in the same order
            // as tableDefinitions.
            index = tableNames.indexOf(td.getTableName());
            if (index >= 0) {
                TableDefinition oldtd = tableDefinitions[index];
                updateTable(oldtd, td);
            } else {
                createTable(td);
            }
        }
    }

    /**
     * 表不变的接种更新方式
     */
    public void updateTable(TableDefinition oldtable, TableDefinition table) {
        try {
            if (database == null || !database.isOpen()) {
                return;
            }
            Log.e("test", String.format("now ready to update table %s", table.getTableName()));
            List<ColumnInfo> list = Arrays.asList(oldtable.getColumns());
            ColumnInfo[] columns = table.getColumns();
            ColumnInfo column;
            String sql;
            List<ColumnInfo> l = new ArrayList<ColumnInfo>();
            // Membership uses ColumnInfo.equals; every schema column not equal to an existing one
            // is appended with ALTER TABLE ADD COLUMN.
            for (int i = 0; i < columns.length; i++) {
                column = columns[i];
                if (!list.contains(column)) {
                    l.add(column);
                }
            }
            // New columns must be added before rebuildTable runs: the rebuild copies the schema's
            // full column list out of the renamed old table, so each of those columns has to exist
            // there already.
            for (int i = 0; i < l.size(); i++) {
                column = l.get(i);
                sql = String.format("ALTER TABLE %s ADD COLUMN %s %s",
                        table.getTableName(),
                        column.getName(),
                        column.computeSqlType());
                Log.e("test", String.format("update table %s, exec sql is \n%s", table.getTableName(), sql));
                if(!( database instanceof SQLiteDatabase))
                {
                    database.execSQL(sql);
                }else
                {
                    SQLiteInstrumentation.execSQL(database,sql);
                }
            }

            //检查表的主键是否被改变
            rebuildTable(oldtable, table);

        } catch (Exception e) {
            Log.e("test", String.format("update table error, exception msg is %s", e.getMessage()));
            // Any failure marks the migration so the stored version stays at the old value.
            migrationFailed = true;
        }
    }

    /**
     * 创建新表操作
     */
    public void createTable(TableDefinition table) {
        try {
            if (database == null || !database.isOpen()) {
                return;
            }
            String tableName = table.getTableName();
            if (tableName == null) {
                return;
            }
            Log.e("test", String.format("now ready to create table %s", tableName));
            StringBuilder sql = new StringBuilder();
            StringBuilder primaryKey = new StringBuilder();
            sql.append(String.format("CREATE TABLE IF NOT EXISTS %s\n", tableName));
            sql.append("(\n");
            ColumnInfo[] columns = table.getColumns();

            // Columns keep schema order, and key columns join PRIMARY KEY in that order, e.g.
            // id(pk), name, ts(pk) gives PRIMARY KEY(id,ts).
            for (ColumnInfo column : columns) {
                sql.append(String.format("%s %s,\n", column.getName(), column.computeSqlType()));
                if (column.isPrimaryKey()) {
                    if (primaryKey.length() != 0) {
                        primaryKey.append(",");
                    }
                    primaryKey.append(column.getName());
                }
            }
            sql.append(String.format("PRIMARY KEY(%s)\n", primaryKey.toString()));
            sql.append(")");
            Log.e("test", String.format("create table %s, exec sql is \n%s", table.getTableName(), sql.toString()));
            if(!( database instanceof SQLiteDatabase))
            {
                database.execSQL(sql.toString());
            }else
            {
                SQLiteInstrumentation.execSQL(database,sql.toString());
            }

        } catch (Exception e) {
            Log.e("test", String.format("insert table error, exception msg is %s", e.getMessage()));
            // Any failure marks the migration so the stored version stays at the old value.
            migrationFailed = true;
        }
    }


    /**
     * 当主键被修改时，需要将表进行重建
     */
    public void rebuildTable(
            TableDefinition oldTable,
            TableDefinition table) {
        try {
            if (database == null || !database.isOpen()) {
                return;
            }
            Log.e("test", String.format("now check primary key... %s", table.getTableName()));
            ColumnInfo column;
            ColumnInfo[] columns;
            List<ColumnInfo> oldKey = new ArrayList<ColumnInfo>();
            List<ColumnInfo> newKey = new ArrayList<ColumnInfo>();
            StringBuilder columnsBuilder = new StringBuilder();
            columns = oldTable.getColumns();
            boolean changed = false;
            String sql;
            StringBuilder sb = new StringBuilder();

            //find all old table's primary keys
            for (int i = 0; i < columns.length; i++) {
                column = columns[i];
                if (column.isPrimaryKey()) {
                    oldKey.add(column);
                }
            }

            //find all new table's primary keys
            columns = table.getColumns();
            for (int i = 0; i < columns.length; i++) {
                column = columns[i];
                if (columnsBuilder.length() != 0) {
                    columnsBuilder.append(",");
                }
                columnsBuilder.append(String.format("%s", column.getName()));
                if (column.isPrimaryKey()) {
                    newKey.add(column);
                }
            }

            Log.e("test", String.format("old key ->%s\nnew key->%s", JsonUtils.listToJson(oldKey), JsonUtils.listToJson(newKey)));

            // Key order is ignored: equal sizes with every old key found in the new list counts as
            // unchanged, so a key going from (a,b) to (b,a) does not trigger a rebuild.
            if (oldKey.size() != newKey.size()) {
                changed = true;
            } else {
                for (ColumnInfo info : oldKey) {
                    if (!newKey.contains(info)) {
                        changed = true;
                        break;
                    }
                }
            }
            if (!changed) {
                return;
            }
            String tableName = oldTable.getTableName();
            // drop temp table if exists
            sb.append(String.format("DROP TABLE %s_temp", tableName));
            sql = sb.toString();
            try {
                Log.e("test", String.format("drop temp table %s_temp, exec sql is \n%s", tableName, sql));
                if(!( database instanceof SQLiteDatabase))
                {
                    database.execSQL(sql);
                }else
                {
                    SQLiteInstrumentation.execSQL(database,sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The order matters: the rename keeps the old rows, createTable makes the new table
            // under the original name, the copy fills it, and only then is the temp table dropped.
            sql = String.format("ALTER TABLE %s RENAME TO %s_temp",
                    tableName,
                    tableName);
            Log.e("test", String.format("alter table %s, exec sql is \n%s", tableName, sql));
            if(!( database instanceof SQLiteDatabase))
            {
                database.execSQL(sql);
            }else
            {
                SQLiteInstrumentation.execSQL(database,sql);
            }

            //create new table with same name
            createTable(table);

            //insert all old data
            sql = String.format("REPLACE INTO %s(%s) SELECT %s FROM %s_temp",
                    tableName,
                    columnsBuilder.toString(),
                    columnsBuilder.toString(),
                    tableName);
            Log.e("test", String.format("insert table %s, exec sql is \n%s", tableName, sql));
            if(!( database instanceof SQLiteDatabase))
            {
                database.execSQL(sql);
            }else
            {
                SQLiteInstrumentation.execSQL(database,sql);
            }

            // drop temp table if exists
            sql = sb.toString();
            try {
                Log.e("test", String.format("drop temp table %s_temp, exec sql is \n%s", tableName, sql));
                if(!( database instanceof SQLiteDatabase))
                {
                    database.execSQL(sql);
                }else
                {
                    SQLiteInstrumentation.execSQL(database,sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds either sqlList, or sql together with argsList; TaskRunner picks the mode by whether
     * sqlList is null.
     */
    public class Task {
        public String sql = null;
        public List<String[]> argsList = null;
        public List<String> sqlList = null;
        public ExecuteCallback callback = null;

        public Task(String sql, List<String[]> argsList, ExecuteCallback callback) {
            this.sql = sql;
            this.argsList = argsList;
            this.callback = callback;
        }

        public Task(List<String> sqlList, ExecuteCallback callback) {
            this.sqlList = sqlList;
            this.callback = callback;
        }
    }

    @java.lang.Override
    public void executeBatch(List<String> sqlList) {
        if (sqlList == null || sqlList.size() == 0) {
            return;
        }
        // A failing statement is logged and skipped; the transaction is still marked successful,
        // so the other statements persist.
        database.beginTransaction();
        for (String sql : sqlList) {
            try {
                if(!( database instanceof SQLiteDatabase))
                {
                    database.execSQL(sql);
                }else
                {
                    SQLiteInstrumentation.execSQL(database,sql);
                }
            } catch (Exception e) {
                logErr(e);
            }
            // yieldIfContendedSafely may commit the work so far to let another thread use the
            // database, so a batch is not one atomic unit.
            database.yieldIfContendedSafely();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @java.lang.Override
    public void executeBatch(String sql, List<String[]> bindArgsList) {
        if (sql == null) {
            return;
        }
        if (bindArgsList == null || bindArgsList.size() == 0) {
            return;
        }
        database.beginTransaction();
        try {
        // Compiled once and rebound for each row; every value is bound as a string.
        SQLiteStatement stmt = database.compileStatement(sql);
        for (String[] args : bindArgsList) {
            try {
                stmt.bindAllArgsAsStrings(args);
                stmt.execute();
            } catch (Exception e) {
                logErr(e);
            }
            database.yieldIfContendedSafely();
        }

        database.setTransactionSuccessful();
        } finally {
            // Runs even if compileStatement throws; without setTransactionSuccessful the
            // transaction is rolled back.
            database.endTransaction();
        }
    }

    @java.lang.Override
    public void executeBatchAsync(List<String> sqls, ExecuteCallback callback) {
        if (sqls == null || sqls.size() == 0) {
            return;
        }
        Task task = new Task(sqls, callback);
        tasks.add(task);
        // A runner that has just cleared running may miss this task; TaskRunner checks the queue
        // again after clearing the flag.
        if (!running.get()) {
            executor.execute(new TaskRunner());
        }
    }

    @java.lang.Override
    public void executeBatchAsync(String sql, List<String[]> bindArgsList, ExecuteCallback callback) {
        if (sql == null) {
            return;
        }
        if (bindArgsList == null || bindArgsList.size() == 0) {
            return;
        }
        Task task = new Task(sql, bindArgsList, callback);
        tasks.add(task);

        if (!running.get()) {
            executor.execute(new TaskRunner());
        }
    }

    @Instrumented
    public class TaskRunner implements Runnable {
        @Override
        public void run() {
            try {
                // A runner that starts while another is active returns at once and leaves the
                // queue to it.
                if (running.getAndSet(true)) {
                    return;
                }
                while (tasks.size() > 0) {
                    logMsg(String.format(
                            "当前线程id:%d\n开始执行事务，共有 %d个 任务需要被执行",
                            Thread.currentThread().getId(),
                            tasks.size()));
                    // Tasks run in queue order, each in its own transaction.
                    Task task = tasks.remove(0);
                    database.beginTransaction();
                    try {
                    if (task.sqlList != null) {
                        for (String sql : task.sqlList) {
                            try {
                                if(!( database instanceof SQLiteDatabase))
                                {
                                    database.execSQL(sql);
                                }else
                                {
                                    SQLiteInstrumentation.execSQL(database,sql);
                                }
                            } catch (Exception e) {
                                logErr(e);
                            }
                            database.yieldIfContendedSafely();
                        }
                    } else {
                        SQLiteStatement stmt = database.compileStatement(task.sql);
                        for (String[] args : task.argsList) {
                            try {

                                stmt.bindAllArgsAsStrings(args);
                                stmt.execute();
                            } catch (Exception e) {
                                logErr(e);
                            }
                            database.yieldIfContendedSafely();
                        }
                    }
                    database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    logMsg(String.format(
                            "当前线程id:%d\n结束执行事务",
                            Thread.currentThread().getId()));
                    // Called after the transaction ends, always with 0 and null, even when
                    // statements failed and were only logged.
                    if (task.callback != null) {
                        task.callback.onComplete(0, null, task);
                    }
                }
                running.set(false);
                // Picks up tasks added after the loop's last size check but before running was
                // cleared.
                if (!tasks.isEmpty()) {
                    executor.execute(new TaskRunner());
                }
            } catch (Exception e) {
                // After an escaped exception, e.g. from compileStatement, the remaining tasks wait
                // until the next executeBatchAsync call starts a runner.
                logErr(e);
                running.set(false);
            }
        }
    }
}
