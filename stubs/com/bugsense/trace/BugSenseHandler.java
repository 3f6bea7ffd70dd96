package com.bugsense.trace;

import android.content.Context;

/**
 * Stand-in for the BugSense crash-reporting SDK, which no registry serves. It holds only the two
 * calls HomeActivity makes, and reports nothing.
 */
public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void closeSession(Context context) {
	}
}
