package com.gm.lockwechat;

/**
 * App-wide constants; SENDER_ID is what GCMIntentService passes to its base class.
 */
public interface C {

	public static final String APP_KEY = "YOUR_API_KEY";
	// Give a Project id for GCM
	static final String SENDER_ID = "YOUR_SENDER_ID";
}
