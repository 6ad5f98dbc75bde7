/*
 * Makes Activity.getParent under Robolectric return the activity's own mParent field, which is set
 * for children of an ActivityGroup, so tab screens reach their group as they do on a device.
 */
package com.nortenia.sns.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host part: a child of an ActivityGroup sees its real parent, as on a device. */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	public Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
