package assetpacks;

import android.content.Context;

/** Holds the context to be passed into the asset pack dependency graph. */
public final class ContextHolder {
  /**
   * The Context every ContextProvider in the graph hands out.
   */
  public final Context context;

  public ContextHolder(Context context) {
    this.context = context;
  }
}
