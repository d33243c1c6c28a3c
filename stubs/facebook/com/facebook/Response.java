/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
	private final GraphObject mGraphObject;
	private final FacebookRequestError mError;

	Response(GraphObject graphObject, FacebookRequestError error)
	{
		mGraphObject = graphObject;
		mError = error;
	}

	public GraphObject getGraphObject()
	{
		return mGraphObject;
	}

	public FacebookRequestError getError()
	{
		return mError;
	}
}
