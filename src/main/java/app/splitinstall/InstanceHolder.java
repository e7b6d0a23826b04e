/*
 * Enum singleton exposing one static AtomicReference, initially null, shared by callers.
 */
package app.splitinstall;

import java.util.concurrent.atomic.AtomicReference;

public enum InstanceHolder {
   INSTANCE;

   public static final AtomicReference reference = new AtomicReference(null);

   InstanceHolder() {
   }
}
