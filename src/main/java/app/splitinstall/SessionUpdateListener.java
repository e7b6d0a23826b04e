package app.splitinstall;

import app.splitinstall.d;

import com.google.android.play.core.listener.StateUpdatedListener;

/**
 * Adds nothing beyond StateUpdatedListener typed on d.
 */
public interface SessionUpdateListener extends StateUpdatedListener<d>
{
}
