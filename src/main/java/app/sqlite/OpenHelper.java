/*
 * Turns a platform SQLiteOpenHelper into this package's SqliteDatabase handle, while schema
 * creation and upgrades stay with the wrapped helper.
 */
package app.sqlite;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database through a platform open helper, which creates and upgrades its schema.
 */
public final class OpenHelper {

  public final SQLiteOpenHelper helper;

  public OpenHelper(SQLiteOpenHelper helper) {
    this.helper = helper;
  }

  /** The writable database, opened (and created) on first use. */
  public SqliteDatabase getDatabase() {
    // Every call builds a new wrapper, so two calls return distinct SqliteDatabase objects.
    return new SqliteDatabase(helper.getWritableDatabase());
  }
}
