package db.schema;

import db.orm.ColumnInfo;

/**
 * 一张表的结构：表名 + 列
 */
public interface TableDefinition {

    String getTableName();

    ColumnInfo[] getColumns();
}
