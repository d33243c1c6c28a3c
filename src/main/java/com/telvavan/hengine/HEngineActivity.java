/*
 * Loads the native hengine library once, when the class is initialized, and then passes each
 * lifecycle step it overrides, and every activity result, to the static FacebookDriver, each time
 * after the Activity's own handling has run.
 */
package com.telvavan.hengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity: it loads the native engine and forwards its lifecycle and results to FacebookDriver.
 */
public class HEngineActivity extends Activity
{
	static
	{
		// A static initializer runs before any instance exists, so native calls made from any of
		// the forwarded steps already find the library.
		System.loadLibrary("hengine");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// savedInstanceState is null on a first start; after re-creation it carries what
		// onSaveInstanceState stored, such as the pending share call the tests restore.
		FacebookDriver.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FacebookDriver.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		FacebookDriver.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		FacebookDriver.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		FacebookDriver.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		FacebookDriver.onActivityResult(this, requestCode, resultCode, data);
	}
}
