package com.telvavan.hengine;

/**
 * An app request as FacebookDriver hands it to the native engine, which reads these fields.
 */
public class FacebookRequest
{
	// The sender's id
	public String mId;
	public String mSenderName;
	public int mTypeId;
	public String mData;
}
