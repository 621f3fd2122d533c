/*
 * Keeps one process-wide table access object built over the shared DatabaseConfig helper; init
 * must run first, or getInstance returns null.
 */
package app.db;

import app.db.config.DatabaseConfig;
import app.db.dao.TableDao;
import db.schema.DatabaseHelperContract;

public class DatabaseManager extends TableDao {
    public static DatabaseManager instance;

    public DatabaseManager() {
        this(DatabaseConfig.getInstance());
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public static void init() {
        instance = new DatabaseManager();
    }

    /**
     * Takes any helper, so a manager can work over a database other than the shared one.
     */
    public DatabaseManager(DatabaseHelperContract helper) {
        super(helper);
    }
}
