/*
 * OpenHelper and provider with no working behaviour: getOpenHelper returns null, and each
 * OpenHelper method, like the nested database's close, runs throw null, which raises
 * NullPointerException.
 */
package app.db;

import sqlite.OpenHelper;
import sqlite.SqlDatabase;

public final class OpenHelperStub implements OpenHelper, OpenHelperProvider {
    @Override // app.db.OpenHelperProvider
    public final OpenHelper getOpenHelper() {
        // Callers get null, not this object, so they must handle an absent helper.
        return null;
    }

    @Override // sqlite.OpenHelper
    public final void close() {
        throw null;
    }

    @Override // sqlite.OpenHelper
    public final String getDatabaseName() {
        throw null;
    }

    @Override // sqlite.OpenHelper
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override // sqlite.OpenHelper
    public final SqlDatabase getDatabase() {
        throw null;
    }

    public static final class DatabaseStub implements SqlDatabase {
        @Override // sqlite.SqlDatabase
        public final void close() {
            throw null;
        }
    }
}
