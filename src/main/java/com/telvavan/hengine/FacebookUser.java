package com.telvavan.hengine;

/**
 * A Facebook user as FacebookDriver hands it to the native engine, which reads these fields.
 */
public class FacebookUser
{
	public String mId;
	public String mFullName;
	public boolean mExistingUser;
	public boolean mIsAndroidUser;
}
