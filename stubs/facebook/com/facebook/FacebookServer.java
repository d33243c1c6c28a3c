/*
 * Stand-in for Facebook's login and Graph servers, behind the Facebook SDK 3.x stand-in: it answers from a
 * graph file, named by the system property facebook.graph (default stubs/facebook/graph.json).
 */
package com.facebook;

import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers Graph requests from a JSON graph file kept in a static field, with no network. Unlike
 * Facebook's servers, it evaluates only the one friends query shape below and rejects any other
 * FQL with a FacebookException, and sendRequest picks recipients without any dialog or user
 * choice.
 */
public class FacebookServer
{
	// The one FQL shape the server evaluates: friends of me, an optional limit, the app user and device filters
	private static final Pattern FRIENDS_QUERY = Pattern.compile(
		"SELECT uid, name, devices, is_app_user FROM user WHERE uid IN \\(SELECT uid2 FROM friend WHERE uid1 = me\\(\\)" +
		"(?: LIMIT (\\d+))?\\) AND is_app_user = ([01]) AND \"(\\w+)\" IN devices ORDER BY profile_update_time DESC");

	public static JSONObject mGraph;
	private static int mNextRequestId = 1000;

	static
	{
		load(System.getProperty("facebook.graph", "stubs/facebook/graph.json"));
	}

	public static void load(String path)
	{
		try
		{
			mGraph = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		}
		catch (IOException | JSONException e)
		{
			throw new IllegalArgumentException("Cannot read the graph " + path, e);
		}
	}

	// The device's account
	static String me()
	{
		return mGraph.optString("me");
	}

	static JSONObject user(String id)
	{
		JSONObject user = mGraph.optJSONObject("users").optJSONObject(id);
		if (user == null)
			throw new FacebookException("Unknown user " + id);
		return user;
	}

	private static JSONArray friendsOfMe()
	{
		JSONArray friends = user(me()).optJSONArray("friends");
		return friends == null ? new JSONArray() : friends;
	}

	// Answers a request made in an open session.
	static JSONObject answer(String graphPath, Bundle parameters, HttpMethod httpMethod)
	{
		try
		{
			if (httpMethod == HttpMethod.GET && graphPath.equals("me"))
				return new JSONObject().put("id", me()).put("name", user(me()).getString("name"));
			if (httpMethod == HttpMethod.GET && graphPath.equals("/fql"))
				return new JSONObject().put("data", queryFriends(parameters.getString("q", "")));
			if (httpMethod == HttpMethod.GET && graphPath.equals("/me/apprequests"))
				return new JSONObject().put("data", myRequests());
			if (httpMethod == HttpMethod.DELETE)
			{
				JSONArray requests = mGraph.getJSONArray("apprequests");
				for (int i = 0; i < requests.length(); i++)
				{
					if (requests.getJSONObject(i).getString("id").equals(graphPath))
					{
						requests.remove(i);
						return new JSONObject().put("success", true);
					}
				}
			}
		}
		catch (JSONException e)
		{
			throw new FacebookException(e.getMessage());
		}
		throw new FacebookException("Unknown path " + graphPath);
	}

	private static JSONArray queryFriends(String query) throws JSONException
	{
		Matcher matcher = FRIENDS_QUERY.matcher(query);
		if (!matcher.matches())
			throw new FacebookException("Unsupported query " + query);
		JSONArray friendIds = friendsOfMe();
		int count = friendIds.length();
		if (matcher.group(1) != null)
			count = Math.min(count, Integer.parseInt(matcher.group(1)));
		final List<String> ids = new ArrayList<String>();
		for (int i = 0; i < count; i++)
		{
			JSONObject friend = user(friendIds.getString(i));
			if (friend.optBoolean("is_app_user") == matcher.group(2).equals("1") && hasDevice(friend, matcher.group(3)))
				ids.add(friendIds.getString(i));
		}
		Collections.sort(ids, new Comparator<String>()
		{
			@Override
			public int compare(String a, String b)
			{
				return Long.compare(user(b).optLong("profile_update_time"), user(a).optLong("profile_update_time"));
			}
		});
		JSONArray rows = new JSONArray();
		for (String id : ids)
		{
			JSONObject friend = user(id);
			rows.put(new JSONObject().put("uid", id).put("name", friend.getString("name"))
				.put("devices", friend.optJSONArray("devices")).put("is_app_user", friend.optBoolean("is_app_user")));
		}
		return rows;
	}

	// FQL compares the device's os without regard to case.
	private static boolean hasDevice(JSONObject user, String os) throws JSONException
	{
		JSONArray devices = user.optJSONArray("devices");
		for (int i = 0; devices != null && i < devices.length(); i++)
		{
			if (devices.getJSONObject(i).optString("os").equalsIgnoreCase(os))
				return true;
		}
		return false;
	}

	private static JSONArray myRequests() throws JSONException
	{
		JSONArray requests = mGraph.getJSONArray("apprequests");
		JSONArray mine = new JSONArray();
		for (int i = 0; i < requests.length(); i++)
		{
			JSONObject request = requests.getJSONObject(i);
			if (request.getString("to").equals(me()))
			{
				String from = request.getString("from");
				mine.put(new JSONObject().put("id", request.getString("id"))
					.put("from", new JSONObject().put("id", from).put("name", user(from).getString("name")))
					.put("message", request.optString("message")).putOpt("data", request.opt("data")));
			}
		}
		return mine;
	}

	/**
	 * Sends an app request from me, as the requests dialog does: to the user in "to", or else to every
	 * friend that "filters" admits. Returns the new request's id.
	 */
	public static String sendRequest(Bundle parameters)
	{
		try
		{
			List<String> recipients = new ArrayList<String>();
			String to = parameters.getString("to");
			if (to != null)
			{
				user(to);
				recipients.add(to);
			}
			else
			{
				JSONArray friendIds = friendsOfMe();
				for (int i = 0; i < friendIds.length(); i++)
				{
					if (!"app_non_users".equals(parameters.getString("filters")) || !user(friendIds.getString(i)).optBoolean("is_app_user"))
						recipients.add(friendIds.getString(i));
				}
			}
			if (recipients.isEmpty())
				throw new FacebookException("No recipient");
			String requestId = Integer.toString(mNextRequestId++);
			for (String recipient : recipients)
			{
				mGraph.getJSONArray("apprequests").put(new JSONObject().put("id", requestId + "_" + recipient)
					.put("from", me()).put("to", recipient)
					.put("message", parameters.getString("message")).put("data", parameters.getString("data")));
			}
			return requestId;
		}
		catch (JSONException e)
		{
			throw new FacebookException(e.getMessage());
		}
	}
}
