/*
 * Empty fragment with no views or behaviour of its own.
 */
package com.weltedex.snrd.android.ui.fragments;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {
}
