/*
 * Keeps search history in the database, scoped per user. The constructor writes the shared enum
 * prefix, either the "flag_phone" preference when logged in or "-1" otherwise, and every row key
 * is that prefix plus the search text, while the type column holds the enum name. Adding deletes
 * any matching row before inserting, so a repeated search moves to the newest position. Reading
 * returns at most 20 entries, newest first, and deletes the older ones. All database errors are
 * logged and swallowed.
 */
package app.search.ui;

import android.database.Cursor;

import app.account.LoginSession;
import app.db.DatabaseManager;
import app.db.model.SearchHistoryModel;
import app.prefs.SharedPrefsUtil;
import app.search.constants.SearchPrefix;
import app.util.StringUtils;
import app.util.log.LogUtils;
import db.orm.WhereClause;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用数据库持久化
 */
public class SearchHistoryDbStore implements SearchHistoryStore {

    /**
     * 仓储类型
     */
    public SearchPrefix type;

    public SearchHistoryDbStore() {
        type = SearchPrefix.SEARCH_PRODUCT_HISTORY_PREFIX;
        String flagPhone = SharedPrefsUtil.get("flag_phone", String.class);
        // The enum constant is a single shared instance, so this write changes the prefix for
        // every holder of SEARCH_PRODUCT_HISTORY_PREFIX; the most recently constructed store
        // decides which user the keys belong to.
        type.prefix = LoginSession.isLoggedIn() ? flagPhone : "-1";
    }

    /**
     * 从数据库删除该条搜索历史
     */
    @Override
    public void remove(String content) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        SearchHistoryModel model = new SearchHistoryModel();
        // For example, with prefix "-1" and content "aspirin", the key is "-1aspirin" and the type
        // is "SEARCH_PRODUCT_HISTORY_PREFIX".
        model.key = this.type.prefix + content;
        model.type = this.type.name();
        model.content = content;
        try {
            // A failed delete is only logged, so the caller gets no signal that the row remains.
            DatabaseManager.getInstance().delete(model);
        } catch (Exception e) {
            LogUtils.logError(SearchHistoryDbStore.class, e);
        }
    }

    @Override
    public void add(String content) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        SearchHistoryModel model = new SearchHistoryModel();
        model.key = this.type.prefix + content;
        model.type = this.type.name();
        model.content = content;
        try {
            // Removing the existing row before inserting gives the entry a new rowid, which puts
            // it first in getHistory's newest-first order instead of leaving it at its old
            // position.
            if (DatabaseManager.getInstance().count(model) > 0) {
                DatabaseManager.getInstance().delete(model);
            }
            DatabaseManager.getInstance().insert(model);
        } catch (Exception e) {
            LogUtils.logError(SearchHistoryDbStore.class, e);
        }
    }

    /**
     * 清除数据库搜索记录
     */
    @Override
    public void clear() {
        try {
            // Matches every row whose key starts with this user's prefix and whose type is this
            // store's enum name, so other users' history is kept.
            WhereClause where = WhereClause.column("key").like(this.type.prefix + "%").and(WhereClause.column("type").like(this.type.name()));
            DatabaseManager.getInstance().deleteWhere(SearchHistoryModel.class, where);
        } catch (Exception e) {
            LogUtils.logError(SearchHistoryDbStore.class, e);
        }
    }

    /**
     * 查询数据库历史记录，返回最近20条，并删除超过20条之后的数据
     */
    @Override
    public List<String> getHistory() {
        List<String> list = new ArrayList<String>();
        try {
            // Sorting by rowid descending puts the most recently inserted rows first, which the
            // 20-entry cut below relies on.
            String sqlInfo = "SELECT * FROM SearchHistoryDBModel where key like '" + this.type.prefix + "%' and type like '" + this.type.name() + "' " + "order by " + "rowid desc ";
            Cursor cursor = DatabaseManager.getInstance().rawQuery(sqlInfo);
            List<SearchHistoryModel> models = new ArrayList<>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    synchronized (models) {
                        cursor.moveToFirst();
                        do {
                            SearchHistoryModel model = new SearchHistoryModel();
                            model.setModelByCursor(cursor);
                            models.add(model);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
            // For example, with 23 rows, indices 0 to 19 are returned and the rows at indices 20
            // to 22 are deleted through remove, which rebuilds each key from its content.
            for (int i = 0; i < models.size(); i++) {
                if (i < 20) {
                    list.add(models.get(i).content);
                } else {
                    // 保持数据库干净
                    this.remove(models.get(i).content);
                }
            }
        } catch (Exception e) {
            // On failure the method returns whatever entries were gathered before the error,
            // possibly none.
            LogUtils.logError(SearchHistoryDbStore.class, e);
        }
        return list;
    }
}
