/*
 * Holds the database open helper and guards access. checkAccess refuses work on the main thread
 * unless the flag allows it, and checkState is the hook called before a statement is compiled.
 */
package app.database;

import android.os.Looper;

import app.sqlite.OpenHelper;

/**
 * The app's database: its open helper and the rules for reaching it.
 */
public class DatabaseHelper {

  public final OpenHelper openHelper;

  /** Lets queries run on the main thread, which otherwise throws. */
  public final boolean allowMainThreadQueries;

  public DatabaseHelper(OpenHelper openHelper, boolean allowMainThreadQueries) {
    this.openHelper = openHelper;
    this.allowMainThreadQueries = allowMainThreadQueries;
  }

  /** Queries may block, so they are refused on the main thread unless allowed. */
  public void checkAccess() {
    // The flag is tested first, so when main-thread queries are allowed the looper is never
    // consulted.
    if (!allowMainThreadQueries && Looper.getMainLooper().isCurrentThread()) {
      throw new IllegalStateException("Cannot access database on the main thread since"
          + " it may potentially lock the UI for a long period of time.");
    }
  }

  /**
   * Checks the transaction state before a statement is compiled. Transactions here are plain
   * SQLite ones, bound to their thread by the platform, so every state allows it.
   */
  public void checkState() {
  }
}
