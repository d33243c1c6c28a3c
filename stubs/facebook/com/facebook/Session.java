/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * openActiveSession here logs the graph's "me" in at once, ignoring allowLoginUI and showing no
 * login UI, and calls the status callback before returning; the SDK's login may show a login UI
 * and finish later.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest
	{
		final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			mPermissions = permissions;
		}
	}

	private static Session mActiveSession;

	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState;

	public static Session getActiveSession()
	{
		return mActiveSession;
	}

	// Logs the device's account in, in a new active session.
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		mActiveSession = new Session();
		mActiveSession.addCallback(callback);
		try
		{
			FacebookServer.user(FacebookServer.me());
			mActiveSession.setState(SessionState.OPENED, null);
		}
		catch (FacebookException e)
		{
			mActiveSession.setState(SessionState.CLOSED_LOGIN_FAILED, e);
		}
		return mActiveSession;
	}

	public SessionState getState()
	{
		return mState;
	}

	public boolean isOpened()
	{
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed()
	{
		return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions()
	{
		return mPermissions;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		mPermissions.addAll(request.mPermissions);
		setState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	// The session stays the active one once closed.
	public void closeAndClearTokenInformation()
	{
		mPermissions.clear();
		setState(SessionState.CLOSED, null);
	}

	void addCallback(StatusCallback callback)
	{
		if (!mCallbacks.contains(callback))
			mCallbacks.add(callback);
	}

	void removeCallback(StatusCallback callback)
	{
		mCallbacks.remove(callback);
	}

	private void setState(SessionState state, Exception exception)
	{
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks))
			callback.call(this, state, exception);
	}
}
