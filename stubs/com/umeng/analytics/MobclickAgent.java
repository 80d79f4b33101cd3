/*
 * STAND-IN for the Umeng analytics SDK (com.umeng.analytics), a service that is not rebuilt here:
 * it records nothing and sends nothing; it only lets the app's calls run.
 */
package com.umeng.analytics;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
