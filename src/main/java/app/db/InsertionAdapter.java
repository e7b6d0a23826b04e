package app.db;

import runtime.Checks;
import sqlite.SqlStatement;

public abstract class InsertionAdapter<T> extends SharedStatement {
    // kind is not used: every variant is set up the same way
    public InsertionAdapter(BaseDatabase database, int kind) {
        super(database);
        Checks.checkNotNullParameter(database, "database");
    }

    public abstract void bind(SqlStatement statement, T item);

    /**
     * The statement is released in finally, so it goes back even when bind or executeInsert
     * throws.
     */
    public final void insert(T item) {
        SqlStatement statement = acquire();
        try {
            bind(statement, item);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
