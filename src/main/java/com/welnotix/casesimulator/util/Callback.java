/*
 * Action with no arguments or result, run by whoever holds it.
 */
package com.welnotix.casesimulator.util;

public interface Callback {
    void execute();
}
