/*
 * Checks that the more-apps question is due on the first call and again on the fifth, with three
 * calls skipped in between. It also checks that OperaMarket's market link contains this app's
 * package name.
 */
package com.gm.lockwechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.gm.lockwechat.apprater.OperaMarket;

public class HelpersTest extends AppTestCase {

	@Test
	public void moreAppsIsAskedOnEveryFourthCallAndTheMarketLinkNamesTheApp() {
		boolean[] shown = new boolean[5];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = Settings.isshowAskForMoreApps(app);
		}
		assertArrayEquals(new boolean[] { true, false, false, false, true }, shown);
		assertEquals("https://apps.opera.com/?package=com.gm.lockwechat",
				new OperaMarket().getMarketURI(app).toString());
	}
}
