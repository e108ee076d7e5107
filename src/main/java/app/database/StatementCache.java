package app.database;

import android.database.sqlite.SQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sqlite.SqliteDatabase;
import app.sqlite.StatementHolder;

/**
 * A thread-safe statement cache.
 * 
 * <p>This implementation uses a singleton statement pattern with atomic state
 * tracking. It maintains a single cached statement that is reused when available,
 * falling back to new compilation when concurrent access is detected.</p>
 */
public abstract class StatementCache {

  public final DatabaseHelper dbHelper;

  /** 
   * Singleton statement instance.
   * Uses volatile for visibility across threads.
   */
  public volatile StatementHolder cachedStatement;

  /** 
   * Atomic flag to track if the cached statement is currently in use.
   * Prevents concurrent access to the same statement instance.
   */
  public final AtomicBoolean inUse = new AtomicBoolean(false);

  public StatementCache(DatabaseHelper dbHelper) {
    this.dbHelper = dbHelper;
  }

  /**
   * Builds the SQL string for this statement.
   * 
   * <p>Subclasses must implement this method to provide their specific SQL query
   * or statement that will be compiled and cached.</p>
   * 
   * @return the SQL statement string to be compiled
   */
  public abstract String buildSql();

  /**
   * Acquires a statement for use. Returns the singleton if available,
   * or creates a new statement for concurrent access.
   * 
   * <p>This method implements a lock-free acquisition strategy using
   * compare-and-swap on the atomic flag. If the singleton is available,
   * it's marked as in-use and returned. Otherwise, a new statement is
   * created to avoid blocking.</p>
   * 
   * @return a statement holder for this operation
   */
  public final StatementHolder acquireStatement() {
    // Runs before the flag is touched, so a failed check here leaves the cached statement free for
    // the next caller.
    dbHelper.checkAccess();

    // Try to use singleton first
    if (inUse.compareAndSet(false, true)) {
      // Lazy initialization of singleton
      if (cachedStatement == null) {
        // Compiled only once, by the first caller that wins the flag; later winners reuse the same
        // holder. A failure frees the flag again, so a later caller can still compile it.
        try {
          String sql = buildSql();
          dbHelper.checkAccess();
          dbHelper.checkState();

          SqliteDatabase db = (SqliteDatabase) dbHelper.openHelper.getDatabase();
          SQLiteStatement stmt = db.database.compileStatement(sql);
          cachedStatement = new StatementHolder(stmt);
        } catch (Throwable e) {
          inUse.set(false);
          throw e;
        }
      }
      // Returned with inUse still true; the caller must hand it to releaseStatement, or every
      // later call compiles a fresh statement.
      return cachedStatement;
    } else {
      // Singleton is busy, create new statement for concurrent access
      String sql = buildSql();
      dbHelper.checkAccess();
      dbHelper.checkState();

      SqliteDatabase db = (SqliteDatabase) dbHelper.openHelper.getDatabase();
      SQLiteStatement stmt = db.database.compileStatement(sql);
      // A fresh holder is never the cached one, so releaseStatement leaves the flag alone for it.
      return new StatementHolder(stmt);
    }
  }

  /**
   * Releases a statement after use.
   * If it's the singleton, marks it as available.
   * 
   * <p>Call this method in a finally block to ensure proper cleanup
   * of the singleton statement flag.</p>
   * 
   * @param holder the statement holder to release
   */
  public final void releaseStatement(StatementHolder holder) {
    // If this was the singleton, mark it as available
    if (holder == cachedStatement) {
      // Compared by identity, so only the cached holder makes the singleton available again.
      inUse.set(false);
    }
  }
}
