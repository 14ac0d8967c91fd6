/*
 * Main-thread service that fills the bonus stored under "profile_bonus_money" in the app
 * preferences. A handler runnable adds one share per tick and reposts itself. The tick that first
 * makes the stored value reach BONUS_MAX_SIZE posts the notification and calls BroadcastHelper;
 * later ticks change nothing. A registered receiver repeats that notify step on request, but only
 * while the stored bonus is full. onDestroy stops both.
 */
package com.welnotix.casesimulator.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.InventoryActivity;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.model.Global;
import com.welnotix.casesimulator.util.BroadcastHelper;
import com.welnotix.casesimulator.util.NumberUtils;

/**
 * Fills the hourly bonus: every ALARM_MANAGER_TIME_TICK it adds that tick's share of
 * BONUS_MAX_SIZE, so the bonus is full after BONUS_MAX_TIME. A full bonus posts the "bonus ready"
 * notification and tells the open screens, which show the bonus dialog. A
 * "pl.remi.casesimulator.bonus" broadcast is answered the same way while the bonus is full.
 */
public class BackgroundService extends Service {

    public static final int NOTIFICATION_ID = 500107;

    /**
     * Bound to the main looper, so the ticks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each run posts itself again, which keeps the loop going until onDestroy removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            addBonus();
            handler.postDelayed(this, Global.ALARM_MANAGER_TIME_TICK);
        }
    };

    private final BroadcastReceiver bonusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isBonusFull())
                onBonusFull();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(bonusReceiver, new IntentFilter("pl.remi.casesimulator.bonus"));
        // The first tick comes one interval after creation, not at once.
        handler.postDelayed(tick, Global.ALARM_MANAGER_TIME_TICK);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it; onCreate then
        // registers again and restarts the ticks.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the runnable stops the self-reposting loop; without this the ticks would go on
        // after destruction.
        handler.removeCallbacks(tick);
        unregisterReceiver(bonusReceiver);
        super.onDestroy();
    }

    private void addBonus() {
        // Once full, a tick changes nothing and does not notify again.
        if (isBonusFull())
            return;
        // The delay is in milliseconds and BONUS_MAX_TIME is scaled by 1000, so it is taken as
        // seconds. The float cast makes the whole product floating point, so nothing is truncated.
        // Example with assumed values: size 10, tick 60000, time 3600 gives 600000 / 3600000 ≈
        // 0.1667 per tick.
        float share = (float) Global.BONUS_MAX_SIZE * Global.ALARM_MANAGER_TIME_TICK / (Global.BONUS_MAX_TIME * 1000.0f);
        float bonus = CaseSimulator.getInstance().getPreferences().getFloat("profile_bonus_money", 0.0f);
        // Rounded to cents, so that the ticks of BONUS_MAX_TIME add up to the full bonus.
        bonus = Math.min(Global.BONUS_MAX_SIZE, NumberUtils.round(bonus + share, 2));
        // Only the tick that reaches the cap fires onBonusFull; the cap from Math.min keeps the
        // value at BONUS_MAX_SIZE.
        CaseSimulator.getInstance().getPreferences().setFloat("profile_bonus_money", bonus);
        if (isBonusFull())
            onBonusFull();
    }

    private boolean isBonusFull() {
        // A missing preference reads as 0, so a fresh profile is not full.
        return CaseSimulator.getInstance().getPreferences().getFloat("profile_bonus_money", 0.0f) >= Global.BONUS_MAX_SIZE;
    }

    private void onBonusFull() {
        // Tapping the notification opens InventoryActivity. The fixed NOTIFICATION_ID makes a
        // repeated post replace the earlier one rather than add a second, and auto-cancel removes
        // it on tap.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, InventoryActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(getString(R.string.bonus_notification_title))
                .setContentText(getString(R.string.bonus_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
        BroadcastHelper.getInstance().onBonusFullyLoaded();
    }
}
