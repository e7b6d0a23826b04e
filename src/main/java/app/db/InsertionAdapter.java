/*
 * Base for Room insert statements: a subclass writes one item's values into a shared compiled
 * statement, and insert acquires that statement, binds it, runs executeInsert and then releases
 * it.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.jvm.internal.Intrinsics;

public abstract class InsertionAdapter<T> extends SharedSQLiteStatement {
    // kind is not used: every variant is set up the same way
    public InsertionAdapter(RoomDatabase database, int kind) {
        super(database);
        Intrinsics.checkNotNullParameter(database, "database");
    }

    public abstract void bind(SupportSQLiteStatement statement, T item);

    public final void insert(T item) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, item);
            statement.executeInsert();
        } finally {
            // Releasing in finally returns the shared statement even when bind or executeInsert
            // throws.
            release(statement);
        }
    }
}
