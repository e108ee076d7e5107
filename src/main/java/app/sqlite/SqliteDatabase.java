/*
 * Holds a platform SQLiteDatabase so that code in this package can pass an open database around
 * under its own type.
 */
package app.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * An open SQLite database, as handed out by {@link OpenHelper}.
 */
public final class SqliteDatabase {

  public final SQLiteDatabase database;

  public SqliteDatabase(SQLiteDatabase database) {
    this.database = database;
  }
}
