package com.talnedor.darteagle;

import com.talnedor.darteagle.model.GlobalAppData;

import java.lang.reflect.Field;

/** Shared by the tests: GlobalAppData is a process-wide singleton, so each test starts it anew. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Drops the singleton, so the next screen opens the database of this test's application. */
	public static void resetGlobalAppData() throws Exception {
		Field instance = GlobalAppData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
