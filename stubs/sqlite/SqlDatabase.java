package sqlite;

/**
 * Stand-in for androidx.sqlite's database as app.db.OpenHelperStub.DatabaseStub implements it;
 * only the member it overrides.
 */
public interface SqlDatabase {
    void close();
}
