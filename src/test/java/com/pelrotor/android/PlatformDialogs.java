/*
 * Each of the three overridden methods passes its arguments straight to the matching Activity
 * method through a reflector. As a result, managed dialogs are created, shown, dismissed and
 * removed by the platform code instead of the shadow's.
 */
package com.pelrotor.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity.showDialog(int, Bundle) calls onCreateDialog(int) only, where the
 * platform calls onCreateDialog(int, Bundle): this shadow (robolectric.properties) runs the
 * platform's own managed-dialog methods.
 */
@Implements(Activity.class)
public class PlatformDialogs extends ShadowActivity {
    /**
     * The shadowed Activity instance that every reflector call targets.
     */
    @RealObject Activity real;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(Platform.class, real).showDialog(id, args);
    }

    @Implementation
    protected void dismissDialog(int id) {
        reflector(Platform.class, real).dismissDialog(id);
    }

    @Implementation
    protected void removeDialog(int id) {
        reflector(Platform.class, real).removeDialog(id);
    }

    @ForType(Activity.class)
    interface Platform {
        @Direct boolean showDialog(int id, Bundle args);
        @Direct void dismissDialog(int id);
        @Direct void removeDialog(int id);
    }
}
