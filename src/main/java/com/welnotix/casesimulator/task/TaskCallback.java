package com.welnotix.casesimulator.task;

/**
 * Receives the result of a background task on the UI thread.
 */
public interface TaskCallback {
    void onTaskCompleted(boolean result);
}
