package com.welnotix.casesimulator.wheel;

/**
 * Told when a wheel scroll starts and when it has stopped.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
