package com.welnotix.casesimulator.wheel;

/**
 * Told each time another item comes under the wheel's centre mark.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
