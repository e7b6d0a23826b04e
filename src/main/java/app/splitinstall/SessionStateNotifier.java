package app.splitinstall;

public final class SessionStateNotifier implements Runnable
{
	public final SessionStateListener listener;
	public final SessionState session;
	public final int sessionId;
	public final int status;

	public SessionStateNotifier(SessionStateListener listener, SessionState result, int sessionId, int status)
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
		SessionState session = this.session;
		// Argument order matters: the session's sessionId() fills sessionId, and this object's
		// sessionId and status fill the status and errorCode slots. The remaining fields come from
		// session.
		SplitInstallSessionState sessionState = new SplitInstallSessionState(session.sessionId(), sessionId,
				status, session.bytesDownloaded(), session.totalBytesToDownload(), session.moduleNames(),
				session.languages(), session.resolutionIntent(), session.splitFileIntents());
		listener.onStateUpdate(sessionState);
	}
}
