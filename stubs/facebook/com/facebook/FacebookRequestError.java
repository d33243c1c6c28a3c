/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook;

public class FacebookRequestError
{
	private final String mErrorMessage;

	public FacebookRequestError(String errorMessage)
	{
		mErrorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return mErrorMessage;
	}
}
