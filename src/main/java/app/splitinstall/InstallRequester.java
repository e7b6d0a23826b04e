/*
 * Contract that takes a list and reports the result to a StatusListener.
 */
package app.splitinstall;

import java.util.List;

public interface InstallRequester {
    void request(List list, StatusListener statusListener);
}
