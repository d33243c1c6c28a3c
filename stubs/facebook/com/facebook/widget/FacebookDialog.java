/*
 * Stand-in for Facebook SDK 3.x: only what FacebookDriver calls, answered by FacebookServer.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * canPresentShareDialog here checks only that the Facebook app package is installed, not which
 * features its version supports as the SDK does, and present starts a plain ACTION_SEND intent
 * with fixed request code 1.
 */
public class FacebookDialog
{
	public enum ShareDialogFeature
	{
		SHARE_DIALOG
	}

	public interface Callback
	{
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall
	{
		private final int mRequestCode;

		public PendingCall(int requestCode)
		{
			mRequestCode = requestCode;
		}

		public int getRequestCode()
		{
			return mRequestCode;
		}
	}

	public static class ShareDialogBuilder
	{
		private final Activity mActivity;
		private final Intent mIntent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP);

		public ShareDialogBuilder(Activity activity)
		{
			mActivity = activity;
		}

		public ShareDialogBuilder setLink(String link)
		{
			mIntent.putExtra("link", link);
			return this;
		}

		public ShareDialogBuilder setName(String name)
		{
			mIntent.putExtra("name", name);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption)
		{
			mIntent.putExtra("caption", caption);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture)
		{
			mIntent.putExtra("picture", picture);
			return this;
		}

		public FacebookDialog build()
		{
			return new FacebookDialog(mActivity, mIntent);
		}
	}

	private static final String FACEBOOK_APP = "com.facebook.katana";
	private static final int SHARE_REQUEST_CODE = 1;

	private final Activity mActivity;
	private final Intent mIntent;

	private FacebookDialog(Activity activity, Intent intent)
	{
		mActivity = activity;
		mIntent = intent;
	}

	// The share dialog is the Facebook app's, so it needs the app on the device.
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature feature)
	{
		try
		{
			context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public PendingCall present()
	{
		mActivity.startActivityForResult(mIntent, SHARE_REQUEST_CODE);
		return new PendingCall(SHARE_REQUEST_CODE);
	}
}
