package app.splitinstall;

import app.config.InstallStateListener;

import e4.l_2;

import java.util.ArrayList;
import java.util.Set;

/**
 * The request, module-list and session-id calls return l_2. The two listener calls take an
 * InstallStateListener.
 */
public interface SplitInstallManager
{
	l_2 a(SplitInstallRequest request);
	l_2 c(ArrayList modules);
	void b(InstallStateListener listener);
	Set<String> f();
	l_2 d(int sessionId);
	void e(InstallStateListener listener);
}
