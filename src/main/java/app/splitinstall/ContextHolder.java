/*
 * Holds one Android Context, set at construction and read by ContextProvider.
 */
package app.splitinstall;

import android.content.Context;

public final class ContextHolder {

   public final Context context;

   public ContextHolder(Context context) {
      this.context = context;
   }
}
