/*
 * Loads the preferences screen from its XML resource and sets the image-quality seek bar's range,
 * from 200 up to the size of external storage in megabytes.
 */
package com.weltedex.snrd.android.ui.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceFragment;

import com.weltedex.snrd.android.R;
import com.pavelsikun.seekbarpreference.SeekBarPreference;

public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        SeekBarPreference preference = (SeekBarPreference) findPreference(getActivity().getString(R.string.key_images_quality));
        preference.setMinValue(200);
        // total external storage size in megabytes
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are widened to long before multiplying, so the byte count cannot overflow
        // int; for example 4096-byte blocks times 2,000,000 blocks is 8,192,000,000 bytes, and
        // dividing by 1,048,576 gives 7812.
        preference.setMaxValue((int) ((long) stat.getBlockSize() *
                (long) stat.getBlockCount() / 1048576L));
    }
}
