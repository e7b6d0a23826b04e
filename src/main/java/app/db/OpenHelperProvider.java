/*
 * One accessor that returns the OpenHelper an implementer exposes.
 */
package app.db;

import sqlite.OpenHelper;

public interface OpenHelperProvider {
    OpenHelper getOpenHelper();
}
