/*
 * Callback that receives a message type, an integer argument, text and raw bytes.
 */
package com.welnotix.casesimulator.bluetooth;

public interface BluetoothListener {
	public void onNewMessage(int what, int arg1, String str, int length, byte[] bytes);
}
