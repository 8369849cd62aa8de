/*
 * Gives the store page URI for the app of a given Context.
 */
package com.gm.lockwechat.apprater;

import android.content.Context;
import android.net.Uri;

public interface Market {
	Uri getMarketURI(Context context);
}
