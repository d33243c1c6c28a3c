/*
 * Bridges native code to the Facebook Android SDK. The host activity forwards its lifecycle calls
 * here, and the static entry points post work to the UI thread, where it checks the active
 * Session, issues Graph or FQL requests or shows dialogs, and reports results through the native
 * callbacks. All state is static: the activity, the UiLifecycleHelper, and the cached user and
 * friend list. onCreate must run before the other entry points, because most of them use mActivity
 * or mFacebookUIHelper. Session state changes reach native code through mStatusCallback as
 * signed-in or signed-out events. Invites carry a typeid in their data payload, and the query and
 * delete runnables filter on it.
 */
package com.telvavan.hengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Request.Callback;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.PendingCall;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.facebook.widget.WebDialog.RequestsDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookDriver
{
	/**
	 * Set by onCreate and cleared by onDestroy; it is the thread target for every posted runnable
	 * and the context for sessions and dialogs.
	 */
	static Activity mActivity;
	
	/**
	 * Built in onCreate with mStatusCallback; the lifecycle forwarders and share dialog tracking
	 * all go through it, so onCreate must come first.
	 */
	private static UiLifecycleHelper mFacebookUIHelper;
	private static String mDeepLinkRequestId;
	
	/**
	 * Starts empty; with no entries, checkPermissions finds every required permission present and
	 * requests none.
	 */
	private static List<String> mRequiredPermissions = new ArrayList<String>();

	/**
	 * Shared result list: LoadFriendsInfoRunnable clears it before each query and refills it in
	 * the response callback.
	 */
	static List<FacebookUser> mFriendList = new ArrayList<FacebookUser>();
	/**
	 * A single cached user reused across loads; mRunLoadUserInfo blanks its id and name before
	 * each request and fills them only on success.
	 */
	static FacebookUser mUser = new FacebookUser();
	
//
// Native methods
//		
	public static native void nativeOnSignedIn();
	public static native void nativeOnSignedOut();
	/**
	 * Receives the shared mUser instance itself, so a later load overwrites the same fields native
	 * code holds.
	 */
	public static native void nativeOnUserLoaded(FacebookUser user);	
	/**
	 * Receives mFriendList itself, which the next friends load clears.
	 */
	public static native void nativeOnFriendsLoaded(List<FacebookUser> friends);
	/**
	 * Receives a new list for each query, holding only requests whose typeid matched.
	 */
	public static native void nativeOnRequestsLoaded(List<FacebookRequest> requests);

//
// Static methods
//
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		// Hands activity results to the helper so the SDK can finish login and share dialog flows;
		// both dialog callbacks ignore the outcome.
		mFacebookUIHelper.onActivityResult(requestCode, resultCode, data,
			new FacebookDialog.Callback() 
			{
				@Override
				public void onError(PendingCall pendingCall, Exception error, Bundle data) 
				{
				}
	
				@Override
				public void onComplete(PendingCall pendingCall, Bundle data) 
				{
				}
			});
	} 
		 
	public static void onCreate(Activity activity, Bundle savedInstanceState)
	{
		// The helper is built before onCreate is forwarded, and it takes mStatusCallback so
		// session changes reach native code.
		mActivity = activity;
		mFacebookUIHelper = new UiLifecycleHelper(activity, mStatusCallback);
		mFacebookUIHelper.onCreate(savedInstanceState);
	}
	
	public static void onDestroy()
	{		
		mFacebookUIHelper.onDestroy();
		// Cleared after the helper shuts down; isShareDialogSupported checks for this null and
		// returns false.
		mActivity = null;
	}	

	public static void onPause()
	{
		mFacebookUIHelper.onPause();
	}
	
	public static void onResume()
	{
        Session session = Session.getActiveSession();
        // On resume, an already opened or closed session is reported through mStatusCallback
        // before the helper resumes; a session still opening is not reported here.
        if (session != null && (session.isOpened() || session.isClosed()) )
        	mStatusCallback.call(session, session.getState(), null);
		mFacebookUIHelper.onResume();
	}

	public static void onSaveInstanceState(Bundle outState)
	{
		mFacebookUIHelper.onSaveInstanceState(outState);
	}

	
	// Shows the Facebook native share dialog
	public static void presentShareDialog(String link, String name, String caption, String picture) 
	{
	    // Builds the native share dialog from the four strings; present() returns a pending call
	    // that the helper tracks, so its result comes back through onActivityResult.
	    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(mActivity)
	        .setLink(link)
	        .setName(name)
	        .setCaption(caption)
	        .setPicture(picture)
	        .build();
	    mFacebookUIHelper.trackPendingDialogCall(shareDialog.present());
	}
	
	// Retrieves the current signed in Facebook user info
	public static void loadUserInfo()
	{
		// The runnable does nothing when not signed in, so no native callback fires in that case.
		mActivity.runOnUiThread(mRunLoadUserInfo);
	}
	
    // Retrieves Facebook friend info that are Android GamesBook users
	public static void loadFriendsInfo(int friendCountLimit, boolean existing)
	{
		// A friendCountLimit of zero or below adds no LIMIT clause; existing selects app users
		// when true and non-users when false.
		mActivity.runOnUiThread(new LoadFriendsInfoRunnable(friendCountLimit, existing));
	}
	
	// Sends a Facebook GamesBook request/invite.  TypeId is used for filtering the request code on the recipient device. 
	public static void showRequestDialog(String message, String inviteeId, boolean excludeAppUsers, int typeId, String data)
	{
		// inviteeId must be non-null because its length is read, and an empty string sends no
		// recipient; data is JSON-quoted into the payload.
		mActivity.runOnUiThread(new InviteDialogRunnable(message, inviteeId, excludeAppUsers, typeId, data));
	}
	
	public static void queryRequests(int typeId)
	{
		// Results arrive through nativeOnRequestsLoaded and include only requests whose typeid
		// matches.
		mActivity.runOnUiThread(new QueryAppRequestsRunnable(typeId));
	}
	
	public static void clearRequests(int typeId)
	{
		// Deletes the matching received requests in one batch; no completion is reported to native
		// code.
		mActivity.runOnUiThread(new DeleteAppRequestsRunnable(typeId));
	}
	
	// Determine if the Facebook share dialog is supported on the device
	public static boolean isShareDialogSupported()
	{
		if (mActivity != null)
			return FacebookDialog.canPresentShareDialog(mActivity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		else
			return false;
	}
	
	public static void signIn()
	{
		// The result arrives through nativeOnSignedIn, either directly or later through
		// mStatusCallback.
		mActivity.runOnUiThread(mRunSignIn);
	}

	public static void signOut()
	{
		mActivity.runOnUiThread(mRunSignOut);
	}
		
	public static boolean isSignedIn()
	{
        Session session = Session.getActiveSession();
        // Signed in means an active session exists and is open, so a session that is still opening
        // counts as signed out.
        return (session != null && session.isOpened());
	}
		
	private static Runnable mRunLoadUserInfo = new Runnable()
	{
		@Override
		public void run() 
		{
			if (isSignedIn())
			{
				// Request user data and show the results
				final Session session = Session.getActiveSession();
				
				// Blanked before the request so that a failed load leaves no stale id or name; the
				// two flags keep their previous values.
				mUser.mFullName = "";
				mUser.mId = "";

				Request request = Request.newMeRequest(session, new Request.GraphUserCallback() 
				{
					@Override
					public void onCompleted(GraphUser user, Response response) 
					{
				        // If the response is successful
						if (response.getError() != null)
						{
							Log.d("HEngine", "Error with Facebook user info request");
						}
				        else if (session == Session.getActiveSession()) 
				        {
				            // Results are applied only if the session that issued the request is
				            // still active, so a reply that arrives after sign-out or a new
				            // sign-in is dropped; an error reply reaches native code not at all.
				            mUser.mId = user.getId();
				            mUser.mFullName = user.getName();
				            mUser.mExistingUser = true;
				            mUser.mIsAndroidUser = true;
				            Log.d("HEngine", "Facebook user request complete: " + mUser.mId + " request successful: " + mUser.mFullName);
				            nativeOnUserLoaded(mUser);
				        }
				    }				    
				});
				request.executeAsync();
			}
		}
	};
	
    static StatusCallback mStatusCallback = new Session.StatusCallback() 
    {
        @Override
        public void call(Session session, SessionState state, Exception exception) 
        {
        	Log.d("HEngine", "Facebook SessionState: " + state.toString());
        	
        	// Both opened states, including a refreshed token, report sign-in. Only CLOSED reports
        	// sign-out, so CLOSED_LOGIN_FAILED and the opening states send nothing; state must be
        	// non-null for the log line.
        	if (state.equals(SessionState.OPENED_TOKEN_UPDATED))
        	{
	    	    nativeOnSignedIn();
        	}
        	else if (state.equals(SessionState.OPENED))
        	{
	    	    nativeOnSignedIn();
        	}
        	else if (state.equals(SessionState.CLOSED))
        		nativeOnSignedOut();
        }
    };
	
	private static Runnable mRunSignIn = new Runnable()
	{
		@Override
		public void run() 
		{
    		// Does nothing without an activity. When already signed in it reports sign-in at once;
    		// otherwise it opens a session with the login UI allowed, and the outcome comes back
    		// through mStatusCallback.
    		if (mActivity != null)
    		{	
    			if (isSignedIn())
    			{
    				Log.d("HEngine", "Facebook already signed in");
    				nativeOnSignedIn();
    			}
    			else
    			{
    				Log.d("HEngine", "Facebook signing in");
	            	Session session = Session.getActiveSession();
	    			
	    			if (session == null || !session.isOpened())
	    				// If the session is closed make a new one.
	            		Session.openActiveSession(mActivity, true, mStatusCallback);
	    			else
	    				// If the session is open make sure we have the proper permissions
	    				checkPermissions(session);
    			}
    		}
		}
	};

	private static Runnable mRunSignOut = new Runnable()
	{
		@Override
		public void run() 
		{
			// When already signed out it reports sign-out immediately; otherwise the sign-out
			// event comes from mStatusCallback once the closed session reaches CLOSED.
			if (!isSignedIn())
			{
				Log.d("HEngine", "Facebook already signed out");
				nativeOnSignedOut();
			}
			else
			{
				Log.d("HEngine", "Facebook signing out");
		    	// Close the active session, remove cached token data if any, and set the active session to null.
		    	Session session = Session.getActiveSession();
		    	if (session != null)
		    	{
		    		session.closeAndClearTokenInformation();
		    		Log.d("HEngine", "Facebook closing session");
		    	}
			}
		}
	};
	
    /**
     * Returns true only when it asked for more permissions. Each required permission is looked up
     * in the session's list by exact string match. The first missing one stops the search, and the
     * whole required list, not just the missing entries, is then requested as publish permissions.
     * A null session is logged and gives false.
     */
    static boolean checkPermissions(Session session)
    {
    	boolean permissionsRequested = false;
    	
    	if (session != null)
    	{
    		List<String> actualPermissions = session.getPermissions();
    		
    		Log.d("HEngine", "Existing permissions: " + actualPermissions.toString());
    		
    		boolean foundAllPermissions = true;
    		for (int i = 0; i < mRequiredPermissions.size(); i++)
    		{
    			boolean foundCurrentPermission = false;
    			for (int j = 0; j < actualPermissions.size(); j++)
    			{
    				foundCurrentPermission = mRequiredPermissions.get(i).equals(actualPermissions.get(j));
    				if (foundCurrentPermission)
    					break;
    			}
    			if (!foundCurrentPermission)
    			{
    				foundAllPermissions = false;
    				break;
    			}
    		}

    		if (!foundAllPermissions)
    		{
    			Log.d("HEngine", "Requesting permissions: " + mRequiredPermissions.toString());
       			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mActivity, mRequiredPermissions));
    			permissionsRequested = true;
    		}
    	}
    	else
    		Log.d("HEngine", "Error: Session is null");
    	
    	return permissionsRequested;
    }
    
	/**
	 * Runs one FQL query for friends who list an Android device, filtered by app-user status and
	 * optionally limited, and replaces mFriendList with the parsed rows.
	 */
	static class LoadFriendsInfoRunnable implements Runnable
	{
		private boolean mExisting;
		private int mLimit;
		
		public LoadFriendsInfoRunnable(int limit, boolean existing)
		{
			this.mLimit = limit;
			this.mExisting = existing;
		}
		
		@Override
		public void run() 
		{
    		if (isSignedIn())
    		{	
				// Request the friends info and show the results
				final Session session = Session.getActiveSession();

				// Build the FQL request string for friends.
				mFriendList.clear();
				// The LIMIT is placed inside the friend subquery, so it caps the friend ids before
				// filtering: a limit of 10 takes 10 friends, and the app-user and device filters
				// may then return fewer.
				String limit = "";
				if (mLimit > 0)
					limit = " LIMIT " + mLimit;

				String query = "SELECT uid, name, devices, is_app_user FROM user WHERE uid IN " +
			                   "(SELECT uid2 FROM friend WHERE uid1 = me()" + limit + ") " +	
							   "AND is_app_user = " + (mExisting ? "1" : "0") + " " +
			                   "AND \"Android\" IN devices " +
							   "ORDER BY profile_update_time DESC";
				
				Bundle params = new Bundle();
				params.putString("q", query);
				Log.d("HEngine", "FQL: " + query);
				
				// Sends the query as a GET to the fql endpoint with the text in the q parameter;
				// rows come back newest profile update first.
				Request request = new Request(session, "/fql", params, HttpMethod.GET, 
					new Callback()
					{
						@Override
						public void onCompleted(Response response)
						{
			            	FacebookRequestError error = response.getError();
			            	// On an error response nothing is reported to native code, and
			            	// mFriendList stays empty from the clear above.
			            	if (error == null)
			            	{
			                	Log.d("HEngine", "Result: " + response.toString());
			            		try 
			            		{
						    		JSONObject graphJSON = response.getGraphObject().getInnerJSONObject();
						    		Log.d("HEngine", "Graph JSON: " + graphJSON.toString());
						    		
						    		JSONArray data = graphJSON.getJSONArray("data");
						    		for (int i = 0; i < data.length(); i++) 
						    		{
						    			JSONObject friend = data.getJSONObject(i);
						    			FacebookUser gamesbookFriend = new FacebookUser();
						    			gamesbookFriend.mId = friend.getString("uid");
						    			gamesbookFriend.mFullName = friend.getString("name");
						    			// is_app_user is read as text and compared with "true", so
						    			// any other value marks the friend as not an existing
						    			// user.
						    			gamesbookFriend.mExistingUser = friend.getString("is_app_user").equals("true");
						    			// Starts false and becomes true as soon as any device
						    			// entry has an os equal to Android, ignoring case.
						    			gamesbookFriend.mIsAndroidUser = false;
						    			JSONArray devices = friend.getJSONArray("devices");
						    			for (int j = 0; j < devices.length(); j++)
						    			{
						    				String deviceType = devices.getJSONObject(j).getString("os");
						    				if (deviceType.equalsIgnoreCase("Android"))
						    				{
						    					gamesbookFriend.mIsAndroidUser = true;
						    					break;
						    				}
						    			}
						    			
						    			mFriendList.add(gamesbookFriend);
						    		}
						    		
				    				Log.d("HEngine", "Friend request complete (count=" + mFriendList.size() + ")");
				    				// Passes the shared list itself rather than a new one.
				    				nativeOnFriendsLoaded(mFriendList);
			            		}
			            		catch (JSONException e) 
			            		{
			            			// Just eat the JSON error.
			            			e.printStackTrace();
			            		}
			            	}
						}						
					});
				request.executeAsync();	
    		}
		}
	}

	
	/**
	 * Shows the requests web dialog for the active session with a message, an optional recipient
	 * and an optional app-non-user filter; the outcome is only logged.
	 */
	static class InviteDialogRunnable implements Runnable
	{
		String mMessage;
		String mInviteeId;
		boolean mExcludeAppUsers;
		int mTypeId;
		String mData;
		
		public InviteDialogRunnable(String message, String inviteeId, boolean excludeAppUsers, int typeId, String data) 
		{
			this.mMessage = message;
			this.mInviteeId = inviteeId;
			this.mExcludeAppUsers = excludeAppUsers;
			this.mTypeId = typeId;
			this.mData = data;
		}
		
		@Override
		public void run() 
		{
    		if (isSignedIn())
    		{	
    			// Build the request info.
    	    	Bundle inviteParams = new Bundle();
    	    	inviteParams.putString("message", mMessage);
    	    	if (mInviteeId.length() > 0)
    	    		inviteParams.putString("to", mInviteeId);
    	    	// The payload carries typeid as a string plus datastr, e.g. typeId 3 and data
    	    	// "abc" give {"typeid":"3","datastr":"abc"}; datastr is quoted as JSON. The query
    	    	// and delete code read typeid back from this.
    	    	inviteParams.putString("data", "{\"typeid\":\"" + mTypeId + "\",\"datastr\":" + JSONObject.quote(mData) + "}");
    	    	
    	    	// app_non_users limits the dialog's friend picker to people who do not use the
    	    	// app.
    	    	if (mExcludeAppUsers)
    	    		inviteParams.putString("filters", "app_non_users");
    	    	
    	    	// Build and show the dialog
    	        Session session = Session.getActiveSession();

    	        OnCompleteListener listener = new WebDialog.OnCompleteListener()
                {
    	            public void onComplete(Bundle values, FacebookException error)
                    {
                        if (error != null)   
                        {
                        	Log.d("HEngine", "Facebook invite dialog error\n");
                        }
                        else
                        {
                        	Log.d("HEngine", "Facebook invite dialog complete");
                        }
                    }
    	        };

    	        // Built with mActivity and the session fetched above, then shown on the UI thread
    	        // this runnable runs on.
    	        WebDialog requestDialog = new RequestsDialogBuilder(mActivity, session, inviteParams)
                    	        		  .setOnCompleteListener(listener)
                    	        		  .build();
                requestDialog.show();
    		}
		}
	}
	
	/**
	 * Fetches the user's received app requests and deletes those whose typeid matches, sending all
	 * DELETE calls in one RequestBatch.
	 */
	static class DeleteAppRequestsRunnable implements Runnable 
	{
		int mTypeId = 0;
		
		public DeleteAppRequestsRunnable(int typeId) 
		{
			this.mTypeId = typeId;
		}
		
		@Override
		public void run()
		{
    		if (isSignedIn())
    		{	
				Session session = Session.getActiveSession();
				
				Bundle params = new Bundle();
				params.putString("", "");
				Request request = new Request(session, "/me/apprequests", params, HttpMethod.GET, 
						new Callback()
						{
							@Override
							public void onCompleted(Response response)
							{
								FacebookRequestError error = response.getError();
								GraphObject graphObject = response.getGraphObject();
								
								// A missing graph object or data property deletes nothing; the "no
								// data" line is logged only when the response also carries an
								// error.
								if (graphObject != null)
								{
									if (graphObject.getProperty("data") != null)
									{
										try 
									    {
									        // Each item's own data field holds the JSON text
									        // written by InviteDialogRunnable, which is parsed
									        // again below.
									        JSONArray dataArray = (JSONArray) graphObject.getProperty("data");
								    		
									        Log.d("HEngine", "Batching Facebook request for deletion");
									        RequestBatch deleteRequests = new RequestBatch();
								    		for (int i = 0; i < dataArray.length(); i++) 
								    		{
								    			JSONObject obj = dataArray.getJSONObject(i);
								    			if (obj.has("data"))
								    			{
									    			JSONObject dataObject = new JSONObject(obj.getString("data"));
									    			String typeIdString = dataObject.optString("typeid"); // ignore the "datastr" item
									    			String requestId = obj.getString("id");
									            	// The typeid is matched as text against
									            	// Integer.toString, so typeId 3 matches only "3". An
									            	// item whose data lacks typeid is skipped.
									            	if (typeIdString.equals(Integer.toString(mTypeId)))
									            	{	
												    	// If the typeId managed to be sent back and for then make sure it matches the one being queried. 
										    			// Use the batch request method to delete all of the app requests.
									            		Log.d("HEngine", "Deleting: " + requestId + " (typeid=" + typeIdString + ")");
									            		// Each DELETE uses the request id as the graph path
									            		// and the session active when the response arrived;
									            		// its callback only logs.
									            		deleteRequests.add(new Request(Session.getActiveSession(), requestId, null, HttpMethod.DELETE, 
									            				new Callback() 
									            				{
						 				                            @Override
						 				                            public void onCompleted(Response r) 
						 				                            {
						 				                            	Log.d("HEngine", "Facebook request deletion complete");
						 				                            }
						 				                        }));
									            	}
								    			}
								    		} // end "for"
								    		// An empty batch is not executed, so when nothing
								    		// matches, no further network call is made.
								    		if (deleteRequests.size() > 0)
								    			deleteRequests.executeAsync();
									     }
									     catch (Exception e)
									     {
									    	 // A parse failure anywhere stops the loop before the
									    	 // batch runs, so in that case no deletions are sent.
									    	 e.printStackTrace();
									    }							
									}
									else if (error != null)
									{
										Log.d("HEngine", "No data item found in Facebook response");
									}
								}
								else 
									Log.d("HEngine", "Error getting Facebook graph object");
							}						
						});
				request.executeAsync();	
    		}
		}
	}

	/**
	 * Fetches the user's received app requests and passes native code a new list of those matching
	 * mTypeId, each with the sender's id and name, the typeid and the datastr payload.
	 */
	static class QueryAppRequestsRunnable implements Runnable
	{
		int mTypeId = 0;
		
		public QueryAppRequestsRunnable(int typeId) 
		{
			this.mTypeId = typeId;
		}
		
		@Override
		public void run()
		{
    		if (isSignedIn())
    		{	
				Session session = Session.getActiveSession();
				
				Bundle params = new Bundle();
				params.putString("", "");
				Request request = new Request(session, "/me/apprequests", params, HttpMethod.GET, 
						new Callback()
						{
							@Override
							public void onCompleted(Response response)
							{
								FacebookRequestError error = response.getError();
								GraphObject graphObject = response.getGraphObject();
								
								if (graphObject != null)
								{
									if (graphObject.getProperty("data") != null)
									{
										try 
									    {
											List<FacebookRequest> gamesbookRequests = new ArrayList<FacebookRequest>();
									        JSONArray dataArray = (JSONArray) graphObject.getProperty("data");
								    		
								        	Log.d("HEngine", "Getting Facebook requests");
								    		for (int i = 0; i < dataArray.length(); i++) 
								    		{
								    			JSONObject obj = dataArray.getJSONObject(i);
								    			if (obj.has("data") && obj.has("from"))
								    			{								    				
								        			JSONObject senderObject = obj.getJSONObject("from");

								    				JSONObject dataObject = new JSONObject(obj.getString("data"));
								    				String typeIdString = dataObject.optString("typeid");
								            		// The typeid is compared as text, so typeId 3
								            		// matches "3" but not "03". An item without typeid
								            		// or "from" is skipped.
								            		if (typeIdString.equals(Integer.toString(mTypeId)))
								            		{
								            			// Only count the request/invite if the type the game is looking 
								            			// for matches the same one that was submitted with the request.
								            			String dataString = "";
								            			// A missing datastr gives an empty string rather
								            			// than a failure.
								            			if (dataObject.has("datastr"))
								    			    		dataString = dataObject.getString("datastr");

												    	FacebookRequest gamesbookRequest = new FacebookRequest();
												    	// mId is the sender's user id, not the request id,
												    	// so several requests from one sender share the same
												    	// mId.
												    	gamesbookRequest.mId = senderObject.getString("id");
											    		gamesbookRequest.mSenderName = senderObject.getString("name");
											    		// typeIdString has just matched
											    		// Integer.toString(mTypeId), so this parse yields
											    		// mTypeId.
											    		gamesbookRequest.mTypeId = Integer.parseInt(typeIdString);
											    		gamesbookRequest.mData = dataString;
											    		gamesbookRequests.add(gamesbookRequest);
											    		
											    		Log.d("HEngine", "Facebook apprequest: sender=" + gamesbookRequest.mSenderName + " typeid=" + gamesbookRequest.mTypeId + " data=" + gamesbookRequest.mData);
								            		}
								    			}
								    		}
								    		// Called with an empty list when nothing matches.
								    		nativeOnRequestsLoaded(gamesbookRequests);
									     }
									     catch (Exception e)
									     {	
									    	 // Any failure, such as an item whose data is not
									    	 // valid JSON, drops the whole result, and native code
									    	 // gets no call.
									    	 e.printStackTrace();
									    }							
									}
									else if (error != null)
									{
										Log.d("HEngine", "No data item found in Facebook response");
									}
								}
								else 
									Log.d("HEngine", "Error getting Facebook graph object");
							}						
						});
				request.executeAsync();	
    		}
		}
	}
}
