/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject
{
	private final JSONObject mJSONObject;

	public GraphObject(JSONObject jsonObject)
	{
		mJSONObject = jsonObject;
	}

	// The property's raw JSON value (a JSONArray for a list), or null
	public Object getProperty(String name)
	{
		return mJSONObject.opt(name);
	}

	public JSONObject getInnerJSONObject()
	{
		return mJSONObject;
	}
}
