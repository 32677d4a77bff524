/*
 * Collects every visible view that has a transition name in a depth-first, parent-first walk.
 */
package com.weltedex.snrd.android.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import java.util.List;

public final class TransitionUtils {
    public static List<Pair<View, String>> collectTransitionViews(View view, List<Pair<View, String>> list) {
        // A view that is not VISIBLE is skipped together with its whole subtree, even if its
        // children are visible.
        if (view.getVisibility() == View.VISIBLE) {
            String name = ViewCompat.getTransitionName(view);
            if (name != null) {
                list.add(Pair.create(view, name));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                    collectTransitionViews(((ViewGroup) view).getChildAt(i), list);
                }
            }
        }
        // Returns the same list it was given, so results from several roots can be collected into
        // one list.
        return list;
    }
}
