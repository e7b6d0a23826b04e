package app.splitinstall;

import com.google.android.play.core.listener.StateUpdatedListener;

/**
 * Adds nothing beyond StateUpdatedListener typed on SessionState.
 */
public interface SessionUpdateListener extends StateUpdatedListener<SessionState>
{
}
