/*
 * Base for stored models; setModelByCursor fills fields from a cursor row through the inherited
 * setFromCursor.
 */
package app.db.model;

import android.database.Cursor;

import db.orm.CursorEntity;

import java.io.Serializable;

abstract public class BaseDbModel extends CursorEntity implements Serializable {
    public void setModelByCursor(Cursor cursor) {
        this.setFromCursor(cursor);
    }
}
