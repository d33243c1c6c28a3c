/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

/**
 * executeAsync here answers from FacebookServer's graph in a task posted to the main looper, and
 * an unopened session gives an error response; the SDK's Request goes over the network on a
 * background task.
 */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, new Callback()
		{
			@Override
			public void onCompleted(Response response)
			{
				GraphObject user = response.getGraphObject();
				callback.onCompleted(user == null ? null : new GraphUser(user.getInnerJSONObject()), response);
			}
		});
	}

	// Answers on the main looper, after the caller returns.
	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Response response;
				if (mSession == null || !mSession.isOpened())
					response = new Response(null, new FacebookRequestError("The session is not open"));
				else
				{
					try
					{
						response = new Response(new GraphObject(FacebookServer.answer(mGraphPath, mParameters, mHttpMethod)), null);
					}
					catch (FacebookException e)
					{
						response = new Response(null, new FacebookRequestError(e.getMessage()));
					}
				}
				mCallback.onCompleted(response);
			}
		});
	}
}
