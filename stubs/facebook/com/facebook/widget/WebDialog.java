/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookServer;
import com.facebook.Session;

public class WebDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder
	{
		private final Bundle mParameters;
		private OnCompleteListener mListener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			mParameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			mListener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(mParameters, mListener);
		}
	}

	private final Bundle mParameters;
	private final OnCompleteListener mListener;

	private WebDialog(Bundle parameters, OnCompleteListener listener)
	{
		mParameters = parameters;
		mListener = listener;
	}

	// Sends the app request as the user would by confirming the dialog.
	public void show()
	{
		// Unlike the SDK, which opens a web dialog and reports once the user acts, this calls the
		// listener before show returns, with no UI.
		try
		{
			Bundle values = new Bundle();
			values.putString("request", FacebookServer.sendRequest(mParameters));
			mListener.onComplete(values, null);
		}
		catch (FacebookException e)
		{
			mListener.onComplete(null, e);
		}
	}
}
