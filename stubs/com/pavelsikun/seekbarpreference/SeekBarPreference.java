/*
 * The row holds only the framework's default preference views and a bare SeekBar, so no current
 * value is shown beside the bar, unlike the library's preference, which displays it.
 */
package com.pavelsikun.seekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for com.pavelsikun:material-seekbar-preference's SeekBarPreference, which no registry
 * here serves: a framework Preference whose row carries a SeekBar between a minimum and a maximum,
 * storing the chosen value as an int under its key.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private int minValue = 0;
    private int maxValue = 100;
    private int currentValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        notifyChanged();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, minValue);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        currentValue = restorePersistedValue ? getPersistedInt(currentValue) : (Integer) defaultValue;
        if (!restorePersistedValue) persistInt(currentValue);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(super.onCreateView(layout));
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setId(android.R.id.progress);
        layout.addView(seekBar);
        return layout;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar seekBar = view.findViewById(android.R.id.progress);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(Math.max(0, maxValue - minValue));
        seekBar.setProgress(Math.min(Math.max(currentValue, minValue), maxValue) - minValue);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int value = minValue + seekBar.getProgress();
        if (value != currentValue && callChangeListener(value)) {
            currentValue = value;
            persistInt(value);
        }
    }
}
