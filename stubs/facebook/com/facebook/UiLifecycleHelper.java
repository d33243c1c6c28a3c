/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Ignores its activity and keeps only the status callback and one pending dialog call, saved as
 * its request code alone; its onActivityResult does not pass results to the active session as the
 * SDK's does.
 */
public class UiLifecycleHelper
{
	private static final String PENDING_CALL_KEY = "com.facebook.pendingCall";

	private final Session.StatusCallback mCallback;
	private FacebookDialog.PendingCall mPendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		mCallback = callback;
	}

	// Takes back the pending dialog call of a re-created activity.
	public void onCreate(Bundle savedInstanceState)
	{
		if (savedInstanceState != null && savedInstanceState.containsKey(PENDING_CALL_KEY))
			mPendingCall = new FacebookDialog.PendingCall(savedInstanceState.getInt(PENDING_CALL_KEY));
	}

	public void onResume()
	{
		Session session = Session.getActiveSession();
		if (session != null)
			session.addCallback(mCallback);
	}

	public void onPause()
	{
		Session session = Session.getActiveSession();
		if (session != null)
			session.removeCallback(mCallback);
	}

	public void onSaveInstanceState(Bundle outState)
	{
		if (mPendingCall != null)
			outState.putInt(PENDING_CALL_KEY, mPendingCall.getRequestCode());
	}

	public void onDestroy()
	{
		mPendingCall = null;
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall)
	{
		mPendingCall = pendingCall;
	}

	// Completes the tracked dialog call that this result answers, and forgets it.
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback)
	{
		if (mPendingCall == null || mPendingCall.getRequestCode() != requestCode)
			return;
		FacebookDialog.PendingCall pendingCall = mPendingCall;
		mPendingCall = null;
		Bundle results = (data == null || data.getExtras() == null) ? new Bundle() : data.getExtras();
		if (resultCode == Activity.RESULT_OK)
			callback.onComplete(pendingCall, results);
		else
			callback.onError(pendingCall, new FacebookException("The dialog did not complete"), results);
	}
}
