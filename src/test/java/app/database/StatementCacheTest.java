/*
 * Tests StatementCache against an in-memory database. A cache lends its single cached statement,
 * compiles a separate one while the cached one is lent, and refuses the main thread when
 * DatabaseHelper is told not to allow it. insertInto wraps a SQLiteOpenHelper in OpenHelper and
 * DatabaseHelper and supplies the SQL through buildSql.
 */
package app.database;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.sqlite.OpenHelper;
import app.sqlite.StatementHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatementCacheTest {
  private static StatementCache insertInto(SQLiteOpenHelper sqlite, boolean allowMainThread) {
    return new StatementCache(new DatabaseHelper(new OpenHelper(sqlite), allowMainThread)) {
      @Override public String buildSql() { return "INSERT INTO t(v) VALUES(?)"; }
    };
  }

  /**
   * A null name gives an in-memory database, so each call starts with an empty table t and nothing
   * outlives close.
   */
  private static SQLiteOpenHelper memoryDb() {
    return new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
      @Override public void onCreate(SQLiteDatabase db) { db.execSQL("CREATE TABLE t(v)"); }
      @Override public void onUpgrade(SQLiteDatabase db, int from, int to) { }
    };
  }

  @Test
  public void reusesTheCachedStatementAndCompilesAFreshOneWhileItIsInUse() {
    SQLiteOpenHelper sqlite = memoryDb();
    StatementCache cache = insertInto(sqlite, true);
    StatementHolder first = cache.acquireStatement();
    // The first acquire took the cached statement and set inUse, so this one is freshly compiled
    // and distinct.
    StatementHolder second = cache.acquireStatement();
    assertNotSame(first, second);
    // Releasing the fresh statement leaves inUse set, and only releasing first clears it; the next
    // acquire then hands first back.
    cache.releaseStatement(second);
    assertTrue(cache.inUse.get());
    cache.releaseStatement(first);
    assertSame(first, cache.acquireStatement());
    // Both statements still work after release, so the two inserts land and the row count is 2.
    first.statement.bindString(1, "a");
    first.statement.executeInsert();
    second.statement.bindString(1, "b");
    second.statement.executeInsert();
    assertEquals(2, DatabaseUtils.queryNumEntries(sqlite.getReadableDatabase(), "t"));
    sqlite.close();
  }

  @Test
  public void refusesTheMainThreadAndLeavesTheStatementFree() {
    StatementCache cache = insertInto(memoryDb(), false);
    // After the refusal inUse is not left set and nothing is cached, so a later acquire starts
    // from a clean cache.
    assertThrows(IllegalStateException.class, cache::acquireStatement);
    assertFalse(cache.inUse.get());
    assertNull(cache.cachedStatement);
  }
}
