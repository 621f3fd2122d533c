/*
 * One search-history row in table SearchHistoryDBModel, keyed by key, with type and content
 * columns defaulting to empty strings.
 */
package app.db.model;

import db.schema.Column;
import db.schema.PrimaryKey;

public class SearchHistoryModel extends BaseDbModel {
    @Column
    @PrimaryKey
    public String key = "";
    @Column
    public String type = "";
    @Column
    public String content = "";

    @Override
    public String getTableName() {
        return "SearchHistoryDBModel";
    }
}
