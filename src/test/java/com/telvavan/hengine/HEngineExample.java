/*
 * Drives every FacebookDriver job once, in an order where each depends on the ones before: sign in
 * first so later jobs find an open session, send requests before querying and clearing them, and
 * query again to show what clearing left. Each job is followed by draining the main looper so its
 * answers arrive before the next job starts.
 */
package com.telvavan.hengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs HEngineActivity and, in the native engine's place, calls each job once on the graph that
 * -Dfacebook.graph names (default stubs/facebook/graph.json). The engine stand-in prints each callback on
 * stderr, beside FacebookDriver's HEngine log on stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class HEngineExample
{
	@Test
	public void run()
	{
		// Robolectric then prints every log message to stdout as it is written, not only when
		// asked for.
		ShadowLog.stream = System.out;
		ActivityController<HEngineActivity> controller = Robolectric.buildActivity(HEngineActivity.class).setup();
		Activity activity = controller.get();
		Runnable[] jobs = {
			FacebookDriver::signIn,
			FacebookDriver::loadUserInfo,
			() -> FacebookDriver.loadFriendsInfo(0, true),
			() -> FacebookDriver.loadFriendsInfo(0, false),
			() -> FacebookDriver.showRequestDialog("Help me", "", true, 3, "lives"),
			() -> FacebookDriver.queryRequests(3),
			() -> FacebookDriver.clearRequests(3),
			() -> FacebookDriver.queryRequests(3) };
		for (Runnable job : jobs)
		{
			job.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("isSignedIn: " + FacebookDriver.isSignedIn());
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		// Registering the Facebook app's package is what lets the share dialog be presented.
		shadowOf(activity.getPackageManager()).installPackage(facebookApp);
		System.out.println("isShareDialogSupported: " + FacebookDriver.isShareDialogSupported());
		FacebookDriver.presentShareDialog("https://example.com/game", "HEngine", "Play with me", "https://example.com/icon.png");
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		System.out.println("Share dialog started: " + share.getExtras());
		// A RESULT_OK answer to the share intent completes the pending dialog call.
		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent());
		// The idle runs anything signOut posted to the main looper before the activity is torn
		// down.
		FacebookDriver.signOut();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
	}
}
