/*
 * Receives an operation's outcome: cancelled, failed with an integer code, or succeeded.
 */
package app.splitinstall;

public interface StatusListener {
    void onCancelled();

    void onError(int errorCode);

    void onSuccess();
}
