/*
 * Distinct integer codes for Bluetooth message types, plus a string constant for trade acceptance.
 */
package com.welnotix.casesimulator.bluetooth;

public interface Constants {
	// Message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	
	public static final String MESSAGE_TRADE_ACCEPT = "trade_accepted";
}
