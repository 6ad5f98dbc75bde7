/*
 * Answers false to every sandbox-intent check, so each intent counts as an ordinary activity start
 * and LocalActivityManager can launch the group's child screens.
 */
package com.nortenia.sns.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: lets LocalActivityManager start child activities under Robolectric on SDK 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
