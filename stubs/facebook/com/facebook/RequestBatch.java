/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook;

import java.util.ArrayList;

public class RequestBatch extends ArrayList<Request>
{
	public void executeAsync()
	{
		for (Request request : this)
			request.executeAsync();
	}
}
