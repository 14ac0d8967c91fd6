package com.welnotix.casesimulator.util;

import com.welnotix.casesimulator.model.Global;

public class AppUtils {
    /**
     * The billing licence key. It is the placeholder in Global until the publisher's key is put
     * there.
     */
    public static String get() {
        return Global.API_KEY;
    }
}
