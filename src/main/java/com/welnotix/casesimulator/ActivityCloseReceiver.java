/*
 * Finishes one Activity whenever a broadcast it is registered for arrives, and declares action
 * strings for closing all screens or one named screen, such as BluetoothTradeActivity adding
 * BLUETOOTH_TRADE_ACTIVITY to its close filter.
 */
package com.welnotix.casesimulator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ActivityCloseReceiver extends BroadcastReceiver {

    private static final String TAG = ActivityCloseReceiver.class.getSimpleName();

    public static final String CLOSE_ALL_BROADCAST = "close_all_broadcast";
    public static final String START_ACTIVITY = "start_screen";
    public static final String CASE_SIMULATOR_ACTIVITY = "case_simulator_screen";
    public static final String BLUETOOTH_TRADE_ACTIVITY = "bluetooth_trade_screen";
    public static final String INVENTORY_ACTIVITY = "inventory_screen";
    public static final String TRADE_CONTRACT_ACTIVITY = "trade_contract_screen";
    public static final String SHOP_ACTIVITY = "shop_screen";

    private Activity act;

    public ActivityCloseReceiver(Activity act) {
        this.act = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Closing: " +  act.getClass().getSimpleName());
        // Any intent delivered here finishes the activity without checking its action, so which
        // broadcasts close which screen depends only on the filter used when registering.
        act.finish();
    }

}
