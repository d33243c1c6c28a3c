/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject
{
	public GraphUser(JSONObject jsonObject)
	{
		super(jsonObject);
	}

	public String getId()
	{
		return (String) getProperty("id");
	}

	public String getName()
	{
		return (String) getProperty("name");
	}
}
