/*
 * Checks a first and a repeated start of the splash screen. The first start fills the item
 * catalogue in the background, grants the starting 400 money and a single contract item, then
 * opens the inventory. A second start in the same test must change none of that.
 */
package com.welnotix.casesimulator;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.task.BackgroundService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends RobolectricBase {

    @Test
    public void firstStartFillsTheCatalogueAndOpensTheInventory() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The catalogue fill goes through this service, which is started as soon as the splash is
        // set up and before any queued task runs.
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        runTasks();

        String progress = ((TextView) splash.findViewById(R.id.loadingTextView)).getText().toString();
        // The progress text reaches 100% only once the queued tasks and their main-thread posts
        // have run.
        assertEquals(splash.getString(R.string.start_activity_init_db) + " 100%", progress);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InventoryActivity.class.getName(), next.getComponent().getClassName());

        InventoryActivity inventory = open(InventoryActivity.class, next);
        GridView grid = inventory.findViewById(R.id.inventory);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(InventoryItem.TYPE.TYPE_CONTRACT, ((InventoryItem) grid.getAdapter().getItem(0)).getType());
        assertEquals(400f, app.getPreferences().getFloat("profile_money", 0f), 0f);
    }

    @Test
    public void secondStartNeitherRefillsNorPaysAgain() {
        startApp();
        int catalogue = ItemsDatabase.getInstance(app).getItemsCount();
        // 12 marks the balance, so a second grant of 400 would show.
        app.getPreferences().setFloat("profile_money", 12f);

        StartActivity splash = startApp();

        assertEquals(catalogue, ItemsDatabase.getInstance(app).getItemsCount());
        assertEquals(12f, app.getPreferences().getFloat("profile_money", 0f), 0f);
        // This is still the one contract item from the first start.
        assertEquals(1, InventoryDatabase.getInstance(app).getInventoryItemsByType(InventoryItem.TYPE.TYPE_ALL).size());
        assertTrue(splash.isFinishing());
    }
}
