/*
 * Wraps a compiled platform SQLiteStatement, and binding, executing and closing are done directly
 * on the public statement field.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement; the user binds its arguments and executes it.
 */
public final class StatementHolder {

  public final SQLiteStatement statement;

  public StatementHolder(SQLiteStatement statement) {
    this.statement = statement;
  }
}
