/*
 * Robolectric shadows, chained so that TabActivity, ActivityGroup and Activity share one shadow
 * line ending in ShadowActivity. Shadows with no overriding method leave the real TabHost and
 * TabSpec code to run. The one override gives every activity its real parent, so a tab's activity
 * sees the TabActivity that hosts it. On SDK 34 and up, no intent is treated as an SDK sandbox
 * activity intent.
 */
package org.quatenix.openintents.filemanager;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let the real TabActivity start its tab activities under Robolectric, as on a
 * device (registered in robolectric.properties).
 */
@SuppressWarnings("deprecation")
public class TabShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends TabChildActivity {
	}

	/** A tab's activity sees its parent. */
	@Implements(Activity.class)
	public static class TabChildActivity extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			// Reads the framework's own mParent field, set for an activity hosted in a tab and
			// null for a top-level one.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false, minSdk = 34)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so each intent takes the ordinary activity launch path.
			return false;
		}
	}
}
