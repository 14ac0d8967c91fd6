/*
 * Holds three string identifiers whose names end in 1000, 5000 and 9999.
 */
package com.welnotix.casesimulator.data.names;

public class Extra
{
	public static final String ADD_1000 = "extra_icons_1000";
	public static final String ADD_5000 = "extra_icons_5000";
	public static final String ADD_9999 = "extra_icons_9999";

}
