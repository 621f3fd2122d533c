package db.schema;

import android.database.Cursor;

/**
 * 可读写到表里的一行数据
 */
public interface Entity extends TableDefinition {

    /** 按 getColumns() 的顺序给出各列的值 */
    Object[] getColumnValues();

    /** 同 getColumnValues()，null 为 "" */
    String[] getColumnValuesAsString();

    /** 用游标当前行填充各列 */
    void setFromCursor(Cursor cursor);
}
