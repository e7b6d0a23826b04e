package app.splitinstall;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.Set;

/**
 * The request, module-list and session-id calls return a Task. The two listener calls take a
 * SplitInstallStateUpdatedListener.
 */
public interface SplitInstallManager
{
	Task startInstall(SplitInstallRequest request);
	Task deferredUninstall(ArrayList modules);
	void registerListener(SplitInstallStateUpdatedListener listener);
	Set<String> getInstalledModules();
	Task getSessionState(int sessionId);
	void unregisterListener(SplitInstallStateUpdatedListener listener);
}
