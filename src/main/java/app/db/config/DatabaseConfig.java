/*
 * Lazily created SQLite helper that declares the schema, which holds only the search history
 * table, and takes its file name from AppInfo.dbPath.
 */
package app.db.config;

import app.config.AppInfo;
import app.db.model.SearchHistoryModel;
import app.stack.AppManager;
import cn.brilevo.linkpharm.R;
import db.schema.TableDefinition;
import db.orm.SqliteDatabaseHelper;

public class DatabaseConfig extends SqliteDatabaseHelper {
    public static DatabaseConfig instance;

    public DatabaseConfig() {
    }

    public static DatabaseConfig getInstance() {
        if (instance == null) {
            instance = new DatabaseConfig();
        }
        return instance;
    }

    @Override
    public TableDefinition[] getSchemas() {
        return new TableDefinition[]{new SearchHistoryModel()};
    }

    @Override
    public String getDatabaseName() {
        return AppInfo.dbPath;
    }

    @Override
    public int getLatestVersion() {
        // The schema version comes from an integer resource, so AppManager's instance must already
        // exist when the helper asks for it.
        return AppManager.getInstance().getResources().getInteger(R.integer.database_version);
    }
}
