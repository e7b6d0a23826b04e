/*
 * Single-method callback that yields an SQLiteCursor from four arguments typed Object.
 */
package query;

import android.database.sqlite.SQLiteCursor;

public interface CursorQuery<P1, P2, P3, P4, R> {
  SQLiteCursor query(Object database, Object driver, Object editTable, Object query);
}
