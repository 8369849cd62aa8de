/*
 * Builds a store page URI by appending the calling app's package name to a fixed query link.
 */
package com.gm.lockwechat.apprater;

import android.content.Context;
import android.net.Uri;

public class OperaMarket implements Market {
	private static String marketLink = "https://apps.opera.com/?package=";
	
	@Override
	public Uri getMarketURI(Context context) {
		return Uri.parse(marketLink + context.getPackageName().toString());
	}

}
