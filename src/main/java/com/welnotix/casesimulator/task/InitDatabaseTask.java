/*
 * AsyncTask that checks the items database off the UI thread. When it is empty, it inserts every
 * catalogue item, sends progress to the StartActivity, sets the starting money and adds the
 * contract item to the inventory. onPostExecute hands the callback true when the check or fill
 * finished, or false when any exception was thrown.
 */
package com.welnotix.casesimulator.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.StartActivity;
import com.welnotix.casesimulator.data.Catalogue;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.Global;
import com.welnotix.casesimulator.model.InventoryItem;

import java.util.ArrayList;

/**
 * Fills the items database with the catalogue on the first start, showing progress on the
 * StartActivity. Only that first fill gives the starting money and a trade-up contract; later
 * starts find the catalogue and change nothing.
 */
public class InitDatabaseTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = InitDatabaseTask.class.getSimpleName();

    private Context context;
    private TaskCallback callback;

    public InitDatabaseTask(Context context, TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ItemsDatabase itemsDatabase = ItemsDatabase.getInstance(context);

            // An empty items table is the only case that fills; with any rows present the task
            // returns true and touches nothing.
            if (itemsDatabase.getItemsCount() == 0) {
                ArrayList<InventoryItem> items = Catalogue.getItems();

                // Progress is reported as (i + 1, total), so three items report 1/3, 2/3, 3/3. The
                // context must be a StartActivity; otherwise the cast throws, and the catch below
                // returns false.
                for (int i = 0; i < items.size(); i++) {
                    itemsDatabase.addInventoryItem(items.get(i));
                    ((StartActivity) context).updateUi(i + 1, items.size());
                }

                // The starting money is written only here, after the whole catalogue has gone in.
                CaseSimulator.getInstance().getPreferences().setFloat("profile_money", Global.INITIAL_MONEY);
                InventoryDatabase.getInstance(context).addInventoryItem(itemsDatabase.getContractItem());
            }
            return true;
        } catch (Exception e) {
            // Only the message is logged; the stack trace is dropped.
            Log.e(TAG, "doInBackground | Exception: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // AsyncTask calls this on the UI thread, so the callback may touch views.
        callback.onTaskCompleted(result);
    }
}
