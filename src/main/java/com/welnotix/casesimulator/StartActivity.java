/*
 * Loading screen at launch. It starts BackgroundService and runs InitDatabaseTask with itself as
 * the callback, and the task reports progress through updateUi. On success it broadcasts the
 * close-all action, finishes and opens InventoryActivity.
 */
package com.welnotix.casesimulator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.task.BackgroundService;
import com.welnotix.casesimulator.task.InitDatabaseTask;
import com.welnotix.casesimulator.task.TaskCallback;

public class StartActivity extends BicepsActivity implements TaskCallback {

    private TextView loadingTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action is added before registering, so a broadcast with it reaches closeReceiver.
        closeIntentFilter.addAction("start_screen");
        registerReceiver(closeReceiver, closeIntentFilter);
        setContentView(R.layout.activity_start);
        loadingTextView = (TextView) findViewById(R.id.loadingTextView);

        Intent serviceIntent = new Intent(this, BackgroundService.class);
        startService(serviceIntent);
        new InitDatabaseTask(this, this).execute();
    }

    // this method will be called after the async task finishes
    @Override
    public void onTaskCompleted(boolean result) {
        // On a false result nothing happens, so the loading screen stays up showing its last
        // percentage.
        if (result) {
            //start next activity and close this one
            sendBroadcast(new Intent("close_all_broadcast"));
            finish();
            startActivity(new Intent(this, InventoryActivity.class));
        }
    }

    public void updateUi(final int index, final int itemsCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Float division then truncation: index 25 of 200 gives 2500 / 200 = 12.5, shown
                // as 12%.
                int procent = (int) ((100.0f * index) / itemsCount);
                loadingTextView.setText(getString(R.string.start_activity_init_db) + " " + procent + "%");
            }
        });
    }
}
