/*
 * Contract that returns modules as a HashSet from getModules.
 */
package app.splitinstall;

import java.util.HashSet;

public interface ModuleProvider {
    HashSet getModules();
}
