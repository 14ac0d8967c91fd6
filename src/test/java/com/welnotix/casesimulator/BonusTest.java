/*
 * Checks the timed money bonus end to end: each test starts the app and its background service,
 * then drives the inventory screen and the main looper and reads the bonus dialog, the posted
 * notifications and the stored profile values. A stored profile_bonus_money of 25 counts as a full
 * bonus here, and 12.5 reads as half of it.
 */
package com.welnotix.casesimulator;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.welnotix.casesimulator.task.BackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BonusTest extends RobolectricBase {

    private InventoryActivity inventory;
    private ShadowNotificationManager notifications;

    @Before
    public void startAppAndItsService() {
        startApp();
        // Robolectric records the splash's startService; the service is created from that intent.
        Robolectric.buildService(BackgroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Kept in a field so each test can look up a notification by its id or count all posted
        // ones.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void anHourFillsTheBonusAndGetPaysIt() {
        inventory = open(InventoryActivity.class, shadowOf(app).getNextStartedActivity());

        // 56 and then 4 more minutes bracket the hour: nothing is posted just before it, and the
        // notification and dialog appear once it has passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(56));
        assertNull(notifications.getNotification(500107));

        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNotNull(notifications.getNotification(500107));
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertTrue(bonus.isShowing());

        bonus.findViewById(R.id.buttonGet).performClick();
        // 425 is a starting balance of 400 plus the full 25 bonus; the 400 follows from
        // InventoryTest, where selling a 110 weapon yields 510.
        assertEquals(425f, app.getPreferences().getFloat("profile_money", 0f), 0.001f);
        // The -1 default makes this check fail if the key were removed rather than reset to zero.
        assertEquals(0f, app.getPreferences().getFloat("profile_bonus_money", -1f), 0f);
        assertNull(notifications.getNotification(500107));
        assertTrue(!bonus.isShowing());
    }

    @Test
    public void aFullBonusIsOfferedAgainWhenTheInventoryComesBack() {
        app.getPreferences().setFloat("profile_bonus_money", 25f);

        inventory = open(InventoryActivity.class, shadowOf(app).getNextStartedActivity());
        // No time passes here: a bonus that is already full when the screen opens is offered at
        // once.
        shadowOf(getMainLooper()).idle();

        assertNotNull(notifications.getNotification(500107));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonGet));
    }

    @Test
    public void aHalfBonusReadsFiftyPercentAndPostsNothing() {
        app.getPreferences().setFloat("profile_bonus_money", 12.5f);
        inventory = open(InventoryActivity.class, shadowOf(app).getNextStartedActivity());

        // 12.5 of a full 25 shows as 50.0% with one decimal, and a bonus that is not full posts no
        // notification.
        inventory.showNoMoneyDialog(null);
        shadowOf(getMainLooper()).idle();

        String loading = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bonus_loading)).getText().toString();
        assertTrue(loading, loading.contains(" 50.0%"));
        assertEquals(0, notifications.size());
    }
}
