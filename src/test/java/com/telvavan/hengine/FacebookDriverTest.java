/*
 * Runs FacebookDriver's jobs against FacebookServer's graph through a real HEngineActivity under
 * Robolectric, and checks the results in the HEngine log, in the driver's static fields and in the
 * graph's apprequests array. Each test reloads the graph and builds a fresh activity, and the
 * active session, which Session keeps in a static field, is closed afterwards, so no test sees
 * another's changes. Jobs go through run, which drains the main looper, because request answers
 * are posted there rather than given at once.
 */
package com.telvavan.hengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookServer;
import com.facebook.Session;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Each job as the engine calls it, in HEngineActivity, on the default graph; then the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookDriverTest
{
	private ActivityController<HEngineActivity> mController;
	private HEngineActivity mActivity;

	@Before
	public void start()
	{
		// Reloaded each time because tests add and delete requests and overwrite "me" in the
		// shared static graph.
		FacebookServer.load("stubs/facebook/graph.json");
		// setup runs create, start and resume, so FacebookDriver.onCreate has received the
		// activity before any test body runs.
		mController = Robolectric.buildActivity(HEngineActivity.class).setup();
		mActivity = mController.get();
		// Resuming re-reported the state that the last test left.
		ShadowLog.clear();
	}

	@After
	public void closeSession()
	{
		// A closed session stays the active one, so the next test starts with a session that is
		// not opened, which isSignedInFollowsTheSession relies on.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
			session.closeAndClearTokenInformation();
	}

	private static void run(Runnable job)
	{
		job.run();
		// executeAsync posts each answer to the main looper, so without idle the callbacks and
		// their log lines would come after the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String log()
	{
		// Only messages of the HEngine tag, one per line in logging order, so endsWith checks the
		// latest messages and contains checks any earlier one.
		return ShadowLog.getLogsForTag("HEngine").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
	}

	private static String ids(List<FacebookUser> users)
	{
		// Encodes each user as its id, then + or - for mExistingUser, then A when mIsAndroidUser:
		// 103+A is an Android app user, 105-A an Android friend who does not use the app.
		return users.stream().map(user -> user.mId + (user.mExistingUser ? "+" : "-") + (user.mIsAndroidUser ? "A" : ""))
			.collect(Collectors.joining(" "));
	}

	// The requests in the graph, as "from>to typeid"
	private static String requests() throws Exception
	{
		// Every request must carry a data string holding a typeid; getString throws on one without
		// data.
		StringBuilder text = new StringBuilder();
		JSONArray requests = FacebookServer.mGraph.getJSONArray("apprequests");
		for (int i = 0; i < requests.length(); i++)
		{
			JSONObject request = requests.getJSONObject(i);
			text.append(request.getString("from"))
				.append('>').append(request.getString("to")).append(' ')
				.append(new JSONObject(request.getString("data")).getString("typeid")).append(';');
		}
		return text.toString();
	}

	private void installFacebookApp()
	{
		// com.facebook.katana is the package FacebookDialog.canPresentShareDialog looks up, so
		// installing it turns the share dialog on.
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		shadowOf(mActivity.getPackageManager()).installPackage(facebookApp);
	}

	@Test
	public void startLoadsTheEngineAndCreatesTheDriver()
	{
		assertSame(mActivity, FacebookDriver.mActivity);
		// Throws UnsatisfiedLinkError unless the engine library is loaded.
		FacebookDriver.nativeOnSignedIn();
	}

	@Test
	public void resumeReReportsTheStateThatChangedWhilePaused()
	{
		run(FacebookDriver::signIn);
		mController.pause();
		run(FacebookDriver::signOut);
		assertFalse(log().contains("SessionState: CLOSED"));
		mController.resume();
		assertTrue(log().contains("SessionState: CLOSED"));
	}

	@Test
	public void signInOpensASessionAndReportsAgainWhenSignedIn()
	{
		run(FacebookDriver::signIn);
		assertTrue(log().contains("Facebook SessionState: OPENED"));
		run(FacebookDriver::signIn);
		assertTrue(log().endsWith("Facebook already signed in"));
	}

	@Test
	public void signOutClosesTheSessionAndReportsAgainWhenSignedOut()
	{
		run(FacebookDriver::signIn);
		run(FacebookDriver::signOut);
		assertTrue(log().contains("Facebook SessionState: CLOSED"));
		run(FacebookDriver::signOut);
		assertTrue(log().endsWith("Facebook already signed out"));
	}

	@Test
	public void isSignedInFollowsTheSession()
	{
		assertFalse(FacebookDriver.isSignedIn());
		run(FacebookDriver::signIn);
		assertTrue(FacebookDriver.isSignedIn());
	}

	@Test
	public void loadUserInfoLoadsMe()
	{
		run(FacebookDriver::signIn);
		run(FacebookDriver::loadUserInfo);
		// me is 100, which the graph marks as an existing app user with an Android device, hence
		// 100+A.
		assertEquals("100 Ann Lee", FacebookDriver.mUser.mId + " " + FacebookDriver.mUser.mFullName);
		assertEquals("100+A", ids(List.of(FacebookDriver.mUser)));
	}

	@Test
	public void loadFriendsInfoGivesAndroidFriendsByUseOfTheAppLatestFirst()
	{
		run(FacebookDriver::signIn);
		// true asks for friends who use the app; both have Android devices and come newest
		// profile_update_time first, so 103 precedes 101, and the limit 0 lets every friend be
		// considered.
		run(() -> FacebookDriver.loadFriendsInfo(0, true));
		assertEquals("103+A 101+A", ids(FacebookDriver.mFriendList));
		// 102's device is "android": the os is matched in any case.
		run(() -> FacebookDriver.loadFriendsInfo(0, false));
		assertEquals("105-A 102-A", ids(FacebookDriver.mFriendList));
	}

	@Test
	public void loadFriendsInfoLimitsTheFriendsBeforeFiltering()
	{
		run(FacebookDriver::signIn);
		// With limit 2 the server looks only at the first two friends in the graph's list, so 105,
		// which passes the filter when every friend is considered, is dropped.
		run(() -> FacebookDriver.loadFriendsInfo(2, false));
		assertEquals("102-A", ids(FacebookDriver.mFriendList));
	}

	@Test
	public void showRequestDialogSendsTheTypedPayloadToTheInvitee() throws Exception
	{
		run(FacebookDriver::signIn);
		run(() -> FacebookDriver.showRequestDialog("Help me", "101", false, 3, "lives"));
		JSONArray requests = FacebookServer.mGraph.getJSONArray("apprequests");
		// sendRequest appends one entry per recipient, so the last entry is the request just sent.
		JSONObject sent = requests.getJSONObject(requests.length() - 1);
		assertEquals("100>101 {\"typeid\":\"3\",\"datastr\":\"lives\"}",
			sent.getString("from") + ">" + sent.getString("to") + " " + sent.getString("data"));
		// Quotes and backslashes in the data keep the payload readable.
		run(() -> FacebookDriver.showRequestDialog("Help me", "101", false, 3, "say \"hi\" \\"));
		sent = requests.getJSONObject(requests.length() - 1);
		assertEquals("say \"hi\" \\", new JSONObject(sent.getString("data")).getString("datastr"));
	}

	@Test
	public void showRequestDialogRules() throws Exception
	{
		run(FacebookDriver::signIn);
		String before = requests();
		// An unknown invitee: the dialog fails and nothing is sent.
		run(() -> FacebookDriver.showRequestDialog("Help me", "999", false, 3, "lives"));
		assertTrue(log().endsWith("Facebook invite dialog error\n"));
		assertEquals(before, requests());
		// No invitee, excluding app users: the friends who do not use the app.
		run(() -> FacebookDriver.showRequestDialog("Join", "", true, 5, "team"));
		// Without an invitee the server sends to every friend that filters admits; app users drop
		// out, and 104 gets a request although no friend list shows it, since this filter does not
		// look at devices.
		assertEquals(before + "100>102 5;100>104 5;100>105 5;", requests());
	}

	@Test
	public void queryRequestsGivesTheRequestsOfTheType()
	{
		run(FacebookDriver::signIn);
		// Only requests addressed to me, 100, are listed, in graph order and with the sender's
		// name; 100's own request to 101 is also type 3 but is not shown.
		run(() -> FacebookDriver.queryRequests(3));
		assertTrue(log().endsWith("Getting Facebook requests\nFacebook apprequest: sender=Ben Ortiz typeid=3 data=lives\n"
			+ "Facebook apprequest: sender=Dev Rao typeid=3 data=gold"));
	}

	@Test
	public void queryRequestsRules() throws Exception
	{
		run(FacebookDriver::signIn);
		JSONArray requests = FacebookServer.mGraph.getJSONArray("apprequests");
		// Three extra requests from 102, with ids 904, 905 and 95, appended after the graph's own
		// so they are listed last.
		requests.put(new JSONObject().put("id", "904").put("from", "102").put("to", "100"));
		for (String typeId : new String[] { "05", "5" })
			requests.put(new JSONObject().put("id", "9" + typeId).put("from", "102").put("to", "100")
				.put("data", new JSONObject().put("typeid", typeId).put("datastr", "x").toString()));
		// The request without data is skipped, and typeid "05" is not type 5.
		run(() -> FacebookDriver.queryRequests(5));
		assertTrue(log().endsWith("Getting Facebook requests\nFacebook apprequest: sender=Dev Rao typeid=5 data=team 7\n"
			+ "Facebook apprequest: sender=Cara Wu typeid=5 data=x"));
		run(() -> FacebookDriver.queryRequests(7));
		assertTrue(log().endsWith("Getting Facebook requests"));
	}

	@Test
	public void clearRequestsDeletesTheRequestsOfTheTypeOnly() throws Exception
	{
		run(FacebookDriver::signIn);
		run(() -> FacebookDriver.clearRequests(3));
		// There were four requests: two of type 3 to me, one of type 5 to me, and 100's own type 3
		// to 101; only the two of type 3 addressed to me are found and deleted.
		assertEquals("103>100 5;100>101 3;", requests());
	}

	@Test
	public void clearRequestsWithNoMatchSendsNothing() throws Exception
	{
		run(FacebookDriver::signIn);
		run(() -> FacebookDriver.clearRequests(7));
		// With nothing to delete no deletion is logged, and the graph keeps its four requests.
		assertFalse(log().contains("Deleting"));
		assertEquals(4, FacebookServer.mGraph.getJSONArray("apprequests").length());
	}

	@Test
	public void signInFailureReportsNothingAndJobsWhileSignedOutDoNothing() throws Exception
	{
		// 999 has no entry in users, so the lookup in openActiveSession throws and the session
		// ends CLOSED_LOGIN_FAILED.
		FacebookServer.mGraph.put("me", "999");
		run(FacebookDriver::signIn);
		assertFalse(FacebookDriver.isSignedIn());
		assertTrue(log().endsWith("Facebook SessionState: CLOSED_LOGIN_FAILED"));
		String before = requests();
		run(FacebookDriver::loadUserInfo);
		run(() -> FacebookDriver.loadFriendsInfo(0, true));
		run(() -> FacebookDriver.showRequestDialog("Help me", "101", false, 3, "lives"));
		run(() -> FacebookDriver.queryRequests(3));
		run(() -> FacebookDriver.clearRequests(3));
		assertTrue(log().endsWith("Facebook SessionState: CLOSED_LOGIN_FAILED"));
		assertEquals(before, requests());
	}

	@Test
	public void isShareDialogSupportedNeedsTheFacebookAppAndTheActivity()
	{
		assertFalse(FacebookDriver.isShareDialogSupported());
		installFacebookApp();
		assertTrue(FacebookDriver.isShareDialogSupported());
		// The Facebook app is still installed here, so the false answer after destroy comes from
		// the activity being gone.
		mController.pause().stop().destroy();
		assertFalse(FacebookDriver.isShareDialogSupported());
	}

	@Test
	public void presentShareDialogCompletesThroughARecreatedActivity()
	{
		installFacebookApp();
		FacebookDriver.presentShareDialog("https://example.com/game", "HEngine", "Play", "https://example.com/p.png");
		Intent share = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.katana https://example.com/game HEngine Play https://example.com/p.png",
			share.getPackage() + " " + share.getStringExtra("link") + " " + share.getStringExtra("name") + " "
			+ share.getStringExtra("caption") + " " + share.getStringExtra("picture"));
		// The pending call survives the activity's re-creation, and its result completes it.
		Bundle state = new Bundle();
		// The saved state holds the pending call's request code, and setup(state) hands it to the
		// new activity's onCreate, where the helper takes the call back.
		mController.saveInstanceState(state).pause().stop().destroy();
		mController = Robolectric.buildActivity(HEngineActivity.class).setup(state);
		Bundle restored = new Bundle();
		mController.saveInstanceState(restored);
		shadowOf(mController.get()).receiveResult(share, Activity.RESULT_OK, new Intent());
		Bundle after = new Bundle();
		mController.saveInstanceState(after);
		// restored holds the pending-call key besides the activity's own state; completing the
		// call makes the helper forget it, so the next save has exactly one key fewer.
		assertEquals(restored.keySet().size() - 1, after.keySet().size());
	}
}
