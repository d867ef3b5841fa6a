/*
 * Robolectric shadow that replaces the static isSdkSandboxActivityIntent with a constant false, so
 * starting a child activity never reaches the real check and its missing system context.
 */
package com.tellero;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: ActivityGroup's LocalActivityManager asks this with a null system context under
 * Robolectric, so the answer is given here (no child activity is an SDK sandbox activity).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
