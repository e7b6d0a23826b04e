/*
 * Process-wide AtomicReference slot that stays null until something sets it.
 */
package app.splitinstall;

import java.util.concurrent.atomic.AtomicReference;

public final class ListenerHolder {
	public static final AtomicReference list = new AtomicReference(null);
}
