/*
 * Lets code outside the package build RequirementsResolver, whose constructor is package-private;
 * each call returns a new resolver around the given context, queue and resources.
 */
package com.weltedex.snrd.android.app.requirements;

import android.content.Context;
import android.content.res.Resources;

import com.weltedex.snrd.android.requirements.PendingActionQueue;

/**
 * Builds the resolver for each ResolveRequirementsActivity.
 */
public final class RequirementsResolver_Factory {
    private RequirementsResolver_Factory() {
    }

    public static RequirementsResolver newInstance(Context context, PendingActionQueue queue, Resources resources) {
        return new RequirementsResolver(context, queue, resources);
    }
}
