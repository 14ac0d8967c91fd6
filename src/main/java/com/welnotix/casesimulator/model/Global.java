package com.welnotix.casesimulator.model;

public class Global {
    public static final boolean DEBUG = false;
    public static final int INITIAL_MONEY = 400;

    // Money values to be added
    public static final int ADD_1000_DOLLARS = 1000;
    public static final int ADD_5000_DOLLARS = 5000;
    public static final int ADD_9999_DOLLARS = 9999;

    // Alarm manager tick interval
    public static final int ALARM_MANAGER_TIME_TICK = 4*60*1000;

    // Max number of bonus money available to get
    public static final int BONUS_MAX_SIZE = 25;
    /**
     * 60 * 60 = 3600.
     */
    public static final int BONUS_MAX_TIME = 60*60;

    // API key
    public static String API_KEY = "YOUR_API_KEY";
}
