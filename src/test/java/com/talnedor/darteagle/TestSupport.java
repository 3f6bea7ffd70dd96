/*
 * Helpers the other tests share: a reset of the per-process singletons, a click on an Options
 * preference chosen by its key, and a Robolectric shadow that puts Activity.showDialog(int,
 * Bundle) back on the real Android path.
 */
package com.talnedor.darteagle;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnedor.darteagle.model.GlobalAppData;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Shared by the tests. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * GlobalAppData and LocalBroadcastManager are one per process, so each test starts them anew:
	 * the next screen opens the database of this test's application, and the screens of earlier
	 * tests hear none of this test's broadcasts.
	 */
	public static void resetGlobalAppData() throws Exception {
		Field instance = GlobalAppData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the private static field to null makes the next getSingletonInstance build a
		// fresh instance for the current test application.
		instance.set(null, null);
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		// The same is done for the support library's LocalBroadcastManager singleton.
		broadcasts.set(null, null);
	}

	/** Clicks the preference with this key in the list of the Options screen, as a user does. */
	public static void clickPreference(OptionsActivity options, String key) {
		ListView list = options.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (options.findPreference(key) == adapter.getItem(i))
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
	}

	/**
	 * Robolectric's ShadowActivity.showDialog(int, Bundle) asks onCreateDialog(int), which
	 * MatchActivity leaves alone, so none of its dialogs would show. This gives back Android's own
	 * showDialog, which asks onCreateDialog(int, Bundle) as on a device. robolectric.properties
	 * names it for every test.
	 */
	@Implements(Activity.class)
	public static class FrameworkShowDialog extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			// The reflector's @Direct method calls Activity's real showDialog and bypasses this
			// shadow, so there is no recursion back into it.
			return reflector(ActivityDirect.class, activity).showDialog(id, args);
		}

		@ForType(Activity.class)
		interface ActivityDirect {
			@Direct
			boolean showDialog(int id, Bundle args);
		}
	}
}
