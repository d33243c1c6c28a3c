/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
