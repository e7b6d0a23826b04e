package sqlite;

/**
 * Stand-in for androidx.sqlite's open helper as app.db.OpenHelperStub implements it; only the
 * members it overrides.
 */
public interface OpenHelper {
    void close();

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);

    SqlDatabase getDatabase();
}
