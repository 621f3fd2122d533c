/*
 * Maps entity objects onto SQL statements for a table-per-class store and runs them through a
 * DatabaseHelperContract. Each operation reads the table name and ordered column list from the
 * entity, or from a fresh instance of its class, builds SQL with one ? placeholder per value, and
 * passes the SQL and the entity's values to the helper in that same order. Primary-key WHERE
 * clauses come from reading the key fields by reflection. The batch methods build one statement
 * from the first entity and bind each entity's string values to it. The shared debug flag decides
 * whether each statement is logged along with the current thread id.
 */
package app.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.base.BaseDatabase;
import db.schema.DatabaseHelperContract;
import db.schema.Entity;
import db.schema.TableDefinition;
import db.orm.ColumnInfo;
import db.orm.SetClause;
import db.orm.WhereClause;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Every instance method finishes by calling the helper held in database, so that helper must be
 * set before any operation runs.
 */
public class TableDao extends BaseDatabase{

    /**
     * Retained only in source, so it is absent from class files and cannot be seen through
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {}

    /**
     * Operation codes read by buildSql and buildSqlWithValues; any other value matches no switch
     * case and those builders return null.
     */
    public static final int OP_INSERT = 0;
    public static final int OP_DELETE = 1;
    public static final int OP_UPDATE = 2;
    public static final int OP_SELECT = 3;
    public static final int OP_REPLACE = 4;

    /**
     * Used by every overload that takes no debug argument, so turning it off with setDebug
     * silences logging for all of them at once.
     */
    public boolean debug = true;

    public DatabaseHelperContract database;

    public TableDao(DatabaseHelperContract db){
        this.database = db;
    }

    /**
     * Instantiates cls through its no-arg constructor only to read the table name and columns, so
     * cls needs an accessible no-arg constructor; a failure is printed and null is returned.
     */
    public static String buildSql(int op, Class<? extends TableDefinition> cls, WhereClause where){
        if(cls == null) return null;
        String sql = null;
        try {
            TableDefinition entity = cls.newInstance();
            String tableName = entity.getTableName();
            ColumnInfo[] columnInfos = entity.getColumns();
            switch (op){
                case OP_DELETE:
                    // A null where gives an unrestricted DELETE that removes every row of the
                    // table.
                    if(where == null) sql = String.format("DELETE FROM %s", tableName);
                    else sql = String.format("DELETE FROM %s WHERE %s", tableName, where.getSql());
                    break;
                case OP_INSERT:
                case OP_REPLACE:
                    StringBuilder insertColumnBuilder = new StringBuilder();
                    StringBuilder insertValueBuilder = new StringBuilder();
                    // For table t with columns id and name this builds the column list "id,name"
                    // and the value list "?,?", giving INSERT INTO t(id,name) VALUES(?,?).
                    for (int i = 0; i < columnInfos.length; i++) {
                        ColumnInfo columnInfo = columnInfos[i];
                        if(i > 0){
                            insertColumnBuilder.append(",");
                            insertValueBuilder.append(",");
                        }
                        insertColumnBuilder.append(columnInfo.getName());
                        insertValueBuilder.append("?");
                    }
                    sql = String.format("%s INTO %s(%s) VALUES(%s)", op == OP_INSERT ? "INSERT" : "REPLACE", tableName, insertColumnBuilder.toString(), insertValueBuilder.toString());
                    break;
                case OP_UPDATE:
                    StringBuilder updateBuilder = new StringBuilder();
                    for (int i = 0; i < columnInfos.length; i++) {
                        ColumnInfo columnInfo = columnInfos[i];
                        if(i > 0) updateBuilder.append(",");
                        // Every column gets a placeholder, key columns included, so the bound
                        // values must cover all columns in getColumns order.
                        updateBuilder.append(String.format("%s=?", columnInfo.getName()));
                    }
                    if(where == null) sql = String.format("UPDATE %s SET %s", tableName, updateBuilder.toString());
                    else sql = String.format("UPDATE %s SET %s WHERE %s", tableName, updateBuilder.toString(), where.getSql());
                    break;
                case OP_SELECT:
                    if(where == null) sql = String.format("SELECT * FROM %s", tableName);
                    else sql = String.format("SELECT * FROM %s WHERE %s", tableName, where.getSql());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sql;
    }

    /**
     * Builds an AND of column = value clauses, one per primary-key column, with each value read
     * from the entity's field of the same name; it returns null when the entity has no key column
     * or when any field lookup or read fails.
     */
    public static WhereClause buildPrimaryKeyWhere(Entity entity){
        ColumnInfo[] columnInfos = entity.getColumns();
        WhereClause where = null;
        for (ColumnInfo columnInfo : columnInfos) {
            if(columnInfo.isPrimaryKey()){
                try {
                    // getDeclaredField only finds fields declared on the entity's own class, so a
                    // key field inherited from a superclass throws and the method returns null.
                    Field field = entity.getClass().getDeclaredField(columnInfo.getName());
                    field.setAccessible(true);
                    WhereClause w = null;
                    if(columnInfo.getType().equals(String.class)){
                        w = WhereClause.column(columnInfo.getName()).equalTo(field.get(entity));
                    }else {
                        w = WhereClause.column(columnInfo.getName()).equalTo(field.get(entity));
                    }
                    // With keys a and b the result is a = value AND b = value, in column order.
                    if(where != null) where = where.and(w);
                    else where = w;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return where;
    }

    public boolean insert(Entity entity){
        return insert(entity, debug);
    }

    /**
     * The SQL has one placeholder per column, so getColumnValues must return exactly that many
     * values in the same order as getColumns; any exception is logged and false is returned.
     */
    public boolean insert(Entity entity, boolean debug){
        if(entity == null) return false;
        try {
            String tableName = entity.getTableName();
            ColumnInfo[] columnInfos = entity.getColumns();
            StringBuilder insertColumnBuilder = new StringBuilder();
            StringBuilder insertValueBuilder = new StringBuilder();
            for (int i = 0; i < columnInfos.length; i++) {
                ColumnInfo columnInfo = columnInfos[i];
                if(i > 0){
                    insertColumnBuilder.append(",");
                    insertValueBuilder.append(",");
                }
                insertColumnBuilder.append(columnInfo.getName());
                insertValueBuilder.append("?");
            }
            String sql = String.format("INSERT INTO %s(%s) VALUES(%s)", tableName, insertColumnBuilder.toString(), insertValueBuilder.toString());
            if(debug) logMsg(String.format("当前线程id:%d\n执行插入:\n%s", Thread.currentThread().getId(), sql));
            Object[] insertValues = entity.getColumnValues();
            // The result is whatever the helper's execute reports.
            return this.database.execute(sql, insertValues);
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    /**
     * 批量插入数据
     */
    public boolean insertAll(Entity[] entities){
        // An empty or null array returns false without touching the database.
        if(entities == null || entities.length == 0) return false;
        try {
            // The table and columns come from the first entity only, so every entity in the array
            // must map to the same table and column layout.
            Entity entity = entities[0];
            String tableName = entity.getTableName();
            ColumnInfo[] columnInfos = entity.getColumns();
            StringBuilder insertColumnBuilder = new StringBuilder();
            StringBuilder insertValueBuilder = new StringBuilder();
            for (int i = 0; i < columnInfos.length; i++) {
                ColumnInfo columnInfo = columnInfos[i];
                if(i > 0){
                    insertColumnBuilder.append(",");
                    insertValueBuilder.append(",");
                }
                insertColumnBuilder.append(columnInfo.getName());
                insertValueBuilder.append("?");
            }
            String sql = String.format("INSERT INTO %s(%s) VALUES(%s)", tableName, insertColumnBuilder.toString(), insertValueBuilder.toString());
            List<String[]> params = new ArrayList<>();
            for (Entity e : entities) {
                // Values are bound as strings from getColumnValuesAsString, unlike the single-row
                // insert, which binds typed objects.
                params.add(e.getColumnValuesAsString());
            }
            database.executeBatch(sql, params);
            // True only means executeBatch returned without throwing; its outcome is not checked
            // here.
            return true;
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    public boolean delete(Entity entity){
        return delete(entity, debug);
    }

    public boolean delete(Entity entity, boolean debug){
        if(entity == null) return false;
        // Returning false when no key clause can be built keeps deleteWhere from receiving a null
        // where, which would delete every row.
        WhereClause where = buildPrimaryKeyWhere(entity);
        if(where == null) return false;
        return deleteWhere(entity.getClass(), where, debug);
    }

    public boolean deleteWhere(Class<? extends TableDefinition> cls, WhereClause where){
        return deleteWhere(cls, where, debug);
    }

    /**
     * cls is instantiated only to read the table name; the where text is written directly after
     * WHERE, and a null where clears the whole table.
     */
    public boolean deleteWhere(Class<? extends TableDefinition> cls, WhereClause where, boolean debug){
        if(cls == null) return false;
        try {
            TableDefinition entity = cls.newInstance();
            String tableName = entity.getTableName();
            String sql;
            if(where == null) sql = String.format("DELETE FROM %s", tableName);
            else sql = String.format("DELETE FROM %s WHERE %s", tableName, where.getSql());
            if(debug) logMsg(String.format("当前线程id:%d\n执行删除:\n%s", Thread.currentThread().getId(), sql));
            return database.execute(sql);
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    public <T extends Entity> int queryByPrimaryKey(T entity, List<T> results){
        return queryByPrimaryKey(entity, results, debug);
    }

    /**
     * Rows that match the entity's primary key are appended to results, which is not cleared
     * first; a null results list only counts them, and a missing key or failed lookup gives 0.
     */
    public <T extends Entity> int queryByPrimaryKey(T entity, List<T> results, boolean debug){
        if(entity == null) return 0;
        WhereClause whereClause = buildPrimaryKeyWhere(entity);
        if(whereClause == null) return 0;
        // The cast is unchecked and relies on entity.getClass() being the T class that query
        // instantiates for each row.
        List<T> r = query((Class<T>) entity.getClass(), whereClause, debug);
        if(r != null && results != null) results.addAll(r);
        return r != null ? r.size() : 0;
    }

    public <T extends Entity> int count(T entity){
       // Counts the rows whose primary key equals this entity's key, so the result is normally 0
       // or 1 for a single-column key.
       return queryByPrimaryKey(entity, null);
    }

    public <T extends Entity> int count(T entity, boolean debug){
        return queryByPrimaryKey(entity, null, debug);
    }

    /**
     * 只能查询当前的表数据
     */
    public <T extends Entity>  List<T> query(Class<T> cls, WhereClause where){
        return query(cls, where, debug);
    }

    /**
     * Returns null, not an empty list, both when no row matches and on any error, so callers must
     * check for null.
     */
    public <T extends Entity>  List<T> query(Class<T> cls, WhereClause where, boolean debug) {
        try {
            // This first instance is used only for the table name; each row below gets a new
            // instance.
            T entity = cls.newInstance();
            String tableName = entity.getTableName();
            String sql;
            if(where == null) sql = String.format("SELECT * FROM %s", tableName);
            else sql = String.format("SELECT * FROM %s WHERE %s", tableName, where.getSql());
            if(debug) logMsg(String.format("当前线程id:%d\n执行查询:\n%s", Thread.currentThread().getId(), sql));
            Cursor cursor = this.database.query(sql);
            if(cursor == null) return null;
            // An empty cursor is closed here because the finally block below is only reached when
            // there are rows.
            if(cursor.getCount() == 0){
                cursor.close();
                return null;
            }
            List<T> list = new ArrayList<>();
            // moveToFirst is needed because the do-while reads the current row before it advances.
            cursor.moveToFirst();
            try {
                do {
                    entity = cls.newInstance();
                    // setFromCursor fills the new instance from the current row; if it throws, the
                    // finally block closes the cursor and the outer catch returns null.
                    entity.setFromCursor(cursor);
                    list.add(entity);
                }while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
            return list;
        } catch (Exception e) {
            logErr(e);
        }
        return null;
    }

    public int countRows(Class<? extends Entity> cls, WhereClause where){
        return countRows(cls, where, debug);
    }

    public int countRows(Class<? extends Entity> cls, WhereClause where, boolean debug){
        if(cls == null) return 0;
        // Counts by loading and building every matching row; a null list from query counts as 0.
        List<? extends Entity> list = query(cls, where, debug);
        return list != null ? list.size() : 0;
    }

    public Cursor rawQuery(String sql){
        return rawQuery(sql, (String[])null);
    }

    public Cursor rawQuery(String sql, String[] args){
        return rawQuery(sql, args, debug);
    }
    /**
     * The cursor is returned open, so closing it is left to the caller.
     */
    public Cursor rawQuery(String sql, String[] args, boolean debug){
        if(debug) logMsg(String.format("当前线程id:%d\n执行查询:\n%s\n参数:\n%s", Thread.currentThread().getId(), sql, Arrays.toString(args)));
        return database.rawQuery(sql, args);
    }

    public boolean update(Entity entity){
        return update(entity, debug);
    }

    public boolean update(Entity entity, boolean debug){
        if(entity == null) return false;
        try {
            String tableName = entity.getTableName();
            ColumnInfo[] columnInfos = entity.getColumns();
            StringBuilder updateBuilder = new StringBuilder();
            for (int i = 0; i < columnInfos.length; i++) {
                ColumnInfo columnInfo = columnInfos[i];
                if(i > 0) updateBuilder.append(",");
                updateBuilder.append(String.format("%s=?", columnInfo.getName()));
            }
            // If the entity has no usable key, buildPrimaryKeyWhere returns null, getSql throws,
            // and the catch returns false without running any SQL.
            String where = buildPrimaryKeyWhere(entity).getSql();
            String sql = String.format("UPDATE %s SET %s WHERE %s", tableName, updateBuilder.toString(), where);
            if(debug) logMsg(String.format("当前线程id:%d\n执行更新:\n%s", Thread.currentThread().getId(), sql));
            // These values fill only the SET placeholders; the WHERE text is taken whole from
            // getSql.
            Object[] params = entity.getColumnValues();
            return database.execute(sql, params);
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    /**
     * 批量更新数据
     */
    public boolean updateAll(Entity[] entities){
        // Columns come from the first entity, as in insertAll, and all the entities must share
        // that layout.
        if(entities == null || entities.length == 0) return false;
        try {
            Entity entity = entities[0];
            String tableName = entity.getTableName();
            ColumnInfo[] columnInfos = entity.getColumns();
            StringBuilder updateBuilder = new StringBuilder();
            StringBuilder whereBuilder = new StringBuilder();
            List<Integer> keyIndexes = new ArrayList<>();
            for (int i = 0; i < columnInfos.length; i++) {
                ColumnInfo columnInfo = columnInfos[i];
                if(i > 0) updateBuilder.append(",");
                updateBuilder .append(columnInfo.getName()).append("=?");
                // Each key column gets a placeholder in the WHERE clause, and its index is
                // recorded so its value can be repeated at the end of the arguments.
                if(columnInfo.isPrimaryKey()){
                    if(!keyIndexes.isEmpty()) whereBuilder.append(" AND ");
                    whereBuilder.append(columnInfo.getName()).append("=?");
                    keyIndexes.add(i);
                }
            }
            String sql = String.format("UPDATE %s SET %s WHERE %s", tableName, updateBuilder, whereBuilder);
            List<String[]> params = new ArrayList<>();
            for (Entity e : entities) {
                String[] values = e.getColumnValuesAsString();
                // With columns id(key), name and age and values "1","a","5", the SQL is UPDATE t
                // SET id=?,name=?,age=? WHERE id=? and the arguments become "1","a","5","1".
                String[] args = Arrays.copyOf(values, values.length + keyIndexes.size());
                for (int k = 0; k < keyIndexes.size(); k++) args[values.length + k] = values[keyIndexes.get(k)];
                params.add(args);
            }
            database.executeBatch(sql, params);
            return true;
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    public boolean replace(Entity entity){
        return replace(entity, debug);
    }

    /**
     * Builds the statement through buildSql from the entity's class, so that class needs a no-arg
     * constructor, and binds the values in getColumns order.
     */
    public boolean replace(Entity entity, boolean debug){
        if(entity == null) return false;
        try {
            // values are bound as parameters instead of being written into the SQL text
            String sql = buildSql(TableDao.OP_REPLACE, entity.getClass(), null);
            if(debug) logMsg(String.format("当前线程id:%d\n执行插入或更新:\n%s", Thread.currentThread().getId(), sql));
            return this.database.execute(sql, entity.getColumnValues());
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    /**
     * 依靠数据库的replace功能 根据PRIMARKEY来判断是插入还是更新
     */
    public boolean replaceAll(Entity[] entities){
        // Each row is written with REPLACE INTO, so a row that clashes on a unique or primary key
        // is removed before the new row is inserted.
        if(entities == null || entities.length == 0) return false;
        try {
            Entity entity = entities[0];
            String tableName = entity.getTableName();
            ColumnInfo[] columnInfos = entity.getColumns();
            StringBuilder insertColumnBuilder = new StringBuilder();
            StringBuilder insertValueBuilder = new StringBuilder();
            for (int i = 0; i < columnInfos.length; i++) {
                ColumnInfo columnInfo = columnInfos[i];
                if(i > 0){
                    insertColumnBuilder.append(",");
                    insertValueBuilder.append(",");
                }
                insertColumnBuilder.append(columnInfo.getName());
                insertValueBuilder.append("?");
            }
            String sql = String.format("REPLACE INTO %s(%s) VALUES(%s)", tableName, insertColumnBuilder.toString(), insertValueBuilder.toString());
            List<String[]> params = new ArrayList<>();
            for (Entity e : entities) {
                params.add(e.getColumnValuesAsString());
            }
            database.executeBatch(sql, params);
            return true;
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    public static SQLiteDatabase createMemoryDatabase(){
        // Passing null to SQLiteDatabase.create gives a memory-backed database with no cursor
        // factory.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // isInMemoryDatabase is looked up by reflection
        try {
            // The database is returned only when this call reports true; it returns null when the
            // call reports false or when the lookup or call throws.
            boolean returnObject = (boolean) SQLiteDatabase.class.getMethod("isInMemoryDatabase").invoke(db);
            return returnObject ? db : null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public boolean execute(String sql){
        // A null parameter array is passed down as the bound values.
        return execute(sql, (Object[])null);
    }

    public boolean execute(String sql, Object[] params){
        return this.database.execute(sql, params);
    }

    public void executeBatch(String sql, List<String[]> params){
        this.database.executeBatch(sql, params);
    }

    public void executeStatements(List<String> statements){
        this.database.executeBatch(statements);
    }

    /**
     * Hands the batch and callback to the helper's async batch method and returns without using
     * any result.
     */
    public void executeBatchWithCallback(String sql, List<String[]> params, DatabaseHelperContract.ExecuteCallback callback){
        this.database.executeBatchAsync(sql, params, callback);
    }

    public void executeStatementsWithCallback(List<String> statements, DatabaseHelperContract.ExecuteCallback callback){
        this.database.executeBatchAsync(statements, callback);
    }

    /**
     * Unlike buildSql, this writes the entity's values into the SQL text and binds none, so the
     * result can be run with no arguments.
     */
    public static String buildSqlWithValues(int op, Entity entity){
        if(entity == null) return null;
        String sql = null;
        try {
            String tableName = entity.getTableName();
            ColumnInfo[] columnInfos = entity.getColumns();
            Object[] values = entity.getColumnValues();
            switch (op){
                case OP_DELETE:
                    WhereClause pkWhere = buildPrimaryKeyWhere(entity);
                    // When the entity has no usable primary key, the DELETE has no WHERE clause
                    // and targets every row.
                    if(pkWhere == null) sql = String.format("DELETE FROM %s", tableName);
                    else sql = String.format("DELETE FROM %s WHERE %s", tableName, pkWhere.getSql());
                    break;
                case OP_INSERT:
                case OP_REPLACE:
                    StringBuilder insertColumnBuilder = new StringBuilder();
                    StringBuilder insertValueBuilder = new StringBuilder();
                    for (int i = 0; i < columnInfos.length; i++) {
                        ColumnInfo columnInfo = columnInfos[i];
                        if(i > 0){
                            insertColumnBuilder.append(",");
                            insertValueBuilder.append(",");
                        }
                        insertColumnBuilder.append(columnInfo.getName());
                        Object v = values[i];
                        // Strings go through DatabaseUtils.sqlEscapeString, which wraps them in
                        // single quotes and doubles any quote inside; other values use
                        // String.valueOf, so a null value becomes the bare word null, which SQL
                        // reads as NULL.
                        if(v instanceof String){
                            insertValueBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(v)));
                        }else {
                            insertValueBuilder.append(String.valueOf(v));
                        }
                    }
                    sql = String.format("%s INTO %s(%s) VALUES(%s)", op == OP_INSERT ? "INSERT" : "REPLACE", tableName, insertColumnBuilder.toString(), insertValueBuilder.toString());
                    break;
                case OP_UPDATE:
                    StringBuilder updateBuilder = new StringBuilder();
                    for (int i = 0; i < columnInfos.length; i++) {
                        ColumnInfo columnInfo = columnInfos[i];
                        if(i > 0) updateBuilder.append(",");
                        Object v = values[i];
                        if(v instanceof String){
                            updateBuilder.append(String.format("%s=%s", columnInfo.getName(), DatabaseUtils.sqlEscapeString(String.valueOf(v))));
                        }else {
                            updateBuilder.append(String.format("%s=%s", columnInfo.getName(), String.valueOf(v)));
                        }
                    }
                    // UPDATE and SELECT also drop their WHERE clause when no key clause can be
                    // built.
                    WhereClause updatePkWhere = buildPrimaryKeyWhere(entity);
                    if(updatePkWhere == null) sql = String.format("UPDATE %s SET %s", tableName, updateBuilder.toString());
                    else sql = String.format("UPDATE %s SET %s WHERE %s", tableName, updateBuilder.toString(), updatePkWhere.getSql());
                    break;
                case OP_SELECT:
                    WhereClause selectPkWhere = buildPrimaryKeyWhere(entity);
                    if(selectPkWhere == null) sql = String.format("SELECT * FROM %s", tableName);
                    else sql = String.format("SELECT * FROM %s WHERE %s", tableName, selectPkWhere.getSql());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sql;
    }

    /**
     * @param setClauses 需要更新的字段
     * @param where  where 为null 则全表更新
     */
    public boolean updateColumns(Class<? extends TableDefinition> cls, SetClause[] setClauses, WhereClause where){
        return updateColumns(cls, setClauses, where, debug);
    }

    /**
     * @param setClauses 需要更新的字段
     * @param where  where 为null 则全表更新
     */
    public boolean updateColumns(Class<? extends TableDefinition> cls, SetClause[] setClauses, WhereClause where, boolean debug){
        // A null class or a null or empty set list returns false before any SQL is built; a null
        // where updates every row.
        if(cls == null || setClauses == null || setClauses.length == 0) return false;
        try {
            TableDefinition tableDefinition = cls.newInstance();
            String tableName = tableDefinition.getTableName();
            StringBuilder setBuilder = new StringBuilder();
            String setSql;
            Object[] values = new Object[setClauses.length];
            for (int i = 0; i < setClauses.length; i++) {
                SetClause setClause = setClauses[i];
                if(i > 0) setBuilder.append(",");
                setBuilder.append(String.format("%s=?", setClause.getColumn()));
                // Each value goes through serialize, so a Date is bound as epoch seconds and a
                // Map, List or Entity as serialized bytes.
                values[i] = serialize(setClause.getValue());
            }
            setSql = setBuilder.toString();
            String whereSql = where != null ? String.format(" WHERE %s", where.getSql()) : "";
            String sql = String.format("UPDATE %s SET %s%s", tableName, setSql, whereSql);
            if(debug) logMsg(String.format("当前线程id:%d\n执行更新:\n%s", Thread.currentThread().getId(), sql));
            return database.execute(sql, values);
        } catch (Exception e) {
            // Errors here are written with Log.e instead of logErr, and false is returned.
            Log.e("test", String.format("update error, error msg is \n%s", e.getMessage()));
        }
        return false;
    }

    public static String tableNameOf(Class<? extends TableDefinition> cls){
        if(cls == null) return null;
        try {
            // Needs an accessible no-arg constructor; any failure is printed and null is returned.
            return cls.newInstance().getTableName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDebug(boolean debug){
        this.debug = debug;
    }

    /**
     * Turns a value into something that can be bound: a Date becomes whole seconds, a Map, List or
     * Entity becomes Java serialization bytes, and anything else is returned unchanged.
     */
    public static Object serialize(Object s){
        try {
            if(s instanceof Date){
                Date date = (Date) s;
                // getTime gives milliseconds and the integer division truncates, so 1500 ms
                // becomes 1; the result is boxed as a Long.
                return date.getTime() / 1000;
            }
            if(s instanceof Map || s instanceof List || s instanceof Entity){
                ObjectOutputStream oos = null;
                ByteArrayOutputStream baos = null;
                try{
                    baos = new ByteArrayOutputStream();
                    oos = new ObjectOutputStream(baos);
                    oos.writeObject(s);
                    // A failure while writing, for example a member that is not Serializable,
                    // falls through to return null.
                    return baos.toByteArray();
                }catch (Exception e){

                }finally {
                    // If the ObjectOutputStream constructor threw, oos is still null here; the
                    // resulting exception is caught and ignored, and baos is still closed.
                    try {
                        oos.close();
                    } catch (Exception e) {

                    }
                    try {
                        baos.close();
                    } catch (Exception e) {

                    }
                }
                return null;
            }
            // Strings, numbers, byte arrays and null pass through unchanged.
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
