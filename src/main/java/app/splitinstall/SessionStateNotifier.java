package app.splitinstall;

import app.splitinstall.d;
import app.splitinstall.e0_2;

public final class SessionStateNotifier implements Runnable
{
	public final e0_2 listener;
	public final d session;
	public final int sessionId;
	public final int status;

	public SessionStateNotifier(e0_2 listener, d result, int sessionId, int status)
	{
		this.listener = listener;
		this.session = result;
		this.sessionId = sessionId;
		this.status = status;
	}

	@Override
	public final void run()
	{
		int sessionId = this.sessionId;
		int status = this.status;
		d session = this.session;
		// Argument order matters: the session's g() fills sessionId, and this object's sessionId
		// and status fill the status and errorCode slots. The remaining fields come from session.
		SplitInstallSessionState sessionState = new SplitInstallSessionState(session.g(), sessionId,
				status, session.a(), session.i(), session.k(), session.j(),
				session.f(), session.l());
		listener.h(sessionState);
	}
}
