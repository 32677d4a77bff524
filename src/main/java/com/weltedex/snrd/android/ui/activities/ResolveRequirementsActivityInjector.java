package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.android.app.requirements.RequirementsResolver;

public final class ResolveRequirementsActivityInjector {
    public static void injectRequirementsResolver(ResolveRequirementsActivity instance, RequirementsResolver resolver) {
        instance.resolver = resolver;
    }
}
