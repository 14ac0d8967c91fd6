/*
 * Drives the case-opening screen through whole spins and checks what the inventory database, the
 * statistics and the result dialog hold afterwards. Containers are put in the inventory first, and
 * the screen is opened with the container's id as an intent extra. A spin is a click on the open
 * button followed by twelve seconds of looper time. One test rewrites the screen's reel through
 * reflection to force which item the spin lands on.
 */
package com.welnotix.casesimulator;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welnotix.casesimulator.adapter.CaseSimulatorAdapter;
import com.welnotix.casesimulator.data.names.Cases;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.StatisticsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseOpeningTest extends RobolectricBase {

    private InventoryDatabase inventory() {
        return InventoryDatabase.getInstance(app);
    }

    private ItemsDatabase items() {
        return ItemsDatabase.getInstance(app);
    }

    private List<InventoryItem> held(InventoryItem.TYPE type) {
        return inventory().getInventoryItemsByType(type);
    }

    /**
     * The container is stored first, so the id in the extra names an item already in the
     * inventory.
     */
    private CaseSimulatorActivity openScreenFor(InventoryItem container) {
        inventory().addInventoryItem(container);
        Intent intent = new Intent(app, CaseSimulatorActivity.class).putExtra(CaseSimulatorActivity.CASE_ID_EXTRA, container.getId());
        return open(CaseSimulatorActivity.class, intent);
    }

    private void spin(CaseSimulatorActivity screen) {
        screen.findViewById(R.id.openContainer).performClick();
        // Twelve seconds of looper time is enough for the spin to end; the back test below shows
        // the screen accepts back again after the same wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
    }

    @SuppressWarnings("unchecked")
    private static List<InventoryItem> reel(CaseSimulatorActivity screen) throws Exception {
        Field adapter = CaseSimulatorActivity.class.getDeclaredField("caseSimulatorAdapter");
        adapter.setAccessible(true);
        Field data = CaseSimulatorAdapter.class.getDeclaredField("data");
        data.setAccessible(true);
        return (List<InventoryItem>) data.get(adapter.get(screen));
    }

    @Test
    public void openingACaseWithItsKeyStoresTheDropAndUsesUpBoth() {
        startApp();
        InventoryItem key = items().getKeyForContainer(Cases.CHROMA_CASE);
        inventory().addInventoryItem(items().getCase(Cases.CHROMA_CASE));
        inventory().addInventoryItem(key);
        InventoryActivity inventoryScreen = open(InventoryActivity.class, shadowOf(app).getNextStartedActivity());
        // Row 0 is the case, since the all-items list puts cases before keys, as InventoryTest's
        // tab test shows.
        pickFromMenu((GridView) inventoryScreen.findViewById(R.id.inventory), 0, R.id.inventory_popup_open_by_container);
        CaseSimulatorActivity screen = open(CaseSimulatorActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(screen.findViewById(R.id.openContainer).isEnabled());

        spin(screen);

        assertTrue(held(InventoryItem.TYPE.TYPE_CASE).isEmpty());
        assertTrue(held(InventoryItem.TYPE.TYPE_KEY).isEmpty());
        List<InventoryItem> weapons = held(InventoryItem.TYPE.TYPE_WEAPON);
        assertEquals(1, weapons.size());
        InventoryItem drop = weapons.get(0);
        // The drop either comes from the Chroma case itself or is a knife, whose skin directory is
        // weapons/knifes.
        assertTrue(drop.getContainerName().equals(Cases.CHROMA_CASE) || drop.getSkinDir().equals("weapons/knifes"));
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_name)).getText().toString();
        // The result dialog shows the item name first and ends with a bar and the skin name.
        assertTrue(shown, shown.startsWith(drop.getName()) && shown.endsWith("| " + drop.getSkinName()));
        assertEquals(1, StatisticsManager.getInstance().getOpenedCases());
    }

    @Test
    public void buyingTheKeyTakesItsPriceOnlyWhenTheBalanceCoversIt() {
        startApp();
        float price = items().getItemPrice(items().getKeyForContainer(Cases.SHADOW_CASE));
        // The balance is one cent short of the key's price, so buying must be refused. The second
        // attempt, with exactly the price, shows that an equal balance is enough and leaves zero.
        app.getPreferences().setFloat("profile_money", price - 0.01f);
        CaseSimulatorActivity screen = openScreenFor(items().getCase(Cases.SHADOW_CASE));
        View openButton = screen.findViewById(R.id.openContainer);
        View buyKey = screen.findViewById(R.id.buyKey);
        assertFalse(openButton.isEnabled());

        buyKey.performClick();

        Dialog noMoney = ShadowDialog.getLatestDialog();
        assertTrue(noMoney.isShowing() && noMoney.findViewById(R.id.noMoneyTitle) != null);
        assertEquals(price - 0.01f, app.getPreferences().getFloat("profile_money", 0f), 0f);
        assertFalse(openButton.isEnabled());
        assertTrue(held(InventoryItem.TYPE.TYPE_KEY).isEmpty());

        app.getPreferences().setFloat("profile_money", price);
        buyKey.performClick();

        assertEquals(0f, app.getPreferences().getFloat("profile_money", -1f), 0f);
        assertTrue(openButton.isEnabled());
        assertEquals(View.GONE, buyKey.getVisibility());
        assertEquals(1, held(InventoryItem.TYPE.TYPE_KEY).size());
    }

    @Test
    public void aSouvenirPackageOpensWithoutAKey() {
        startApp();
        CaseSimulatorActivity screen = openScreenFor(items().getSouvenirCase(Cases.DUST2_2015_COLLECTION));
        // Souvenir packages need no key, so the key row is hidden and the spin below runs without
        // one.
        assertEquals(View.GONE, screen.findViewById(R.id.keyLayout).getVisibility());

        spin(screen);

        assertTrue(held(InventoryItem.TYPE.TYPE_SOUVENIR_CASE).isEmpty());
        List<InventoryItem> weapons = held(InventoryItem.TYPE.TYPE_WEAPON);
        assertEquals(1, weapons.size());
        assertEquals(Cases.DUST2_2015_COLLECTION, weapons.get(0).getContainerName());
        assertEquals(1, StatisticsManager.getInstance().getOpenedCases());
    }

    @Test
    public void aKnifeSlotBecomesAKnifeOfItsPool() throws Exception {
        startApp();
        inventory().addInventoryItem(items().getKeyForContainer(Cases.HUNTSMAN_WEAPON_CASE));
        CaseSimulatorActivity screen = openScreenFor(items().getCase(Cases.HUNTSMAN_WEAPON_CASE));
        // A catalogue entry with the skin name Default marks the knife slot. Every such entry is
        // written to the ITEMS_TO_SCROLL position, so the last one wins, and that is the position
        // this test expects the spin to stop on.
        for (InventoryItem slot : items().getCaseSimulatorAdapterData(Cases.HUNTSMAN_WEAPON_CASE)) {
            if (slot.getSkinName().equals("Default"))
                reel(screen).set(CaseSimulatorAdapter.ITEMS_TO_SCROLL, slot);
        }
        assertEquals("Default", reel(screen).get(CaseSimulatorAdapter.ITEMS_TO_SCROLL).getSkinName());

        spin(screen);

        List<InventoryItem> weapons = held(InventoryItem.TYPE.TYPE_WEAPON);
        assertEquals(1, weapons.size());
        InventoryItem knife = weapons.get(0);
        // The stored weapon is turned into a concrete Huntsman Knife with its own container name,
        // a real skin and a non-zero quality.
        assertEquals("Huntsman Knife", knife.getName());
        assertEquals("Huntsman_Knife", knife.getContainerName());
        assertNotEquals("Default", knife.getSkinName());
        assertNotEquals(0, knife.getQuality());
    }

    @Test
    public void backIsIgnoredOnlyDuringTheSpin() {
        startApp();
        CaseSimulatorActivity screen = openScreenFor(items().getSouvenirCase(Cases.NUKE_2015_COLLECTION));
        screen.findViewById(R.id.openContainer).performClick();

        // Back while the spin runs leaves the screen open; after the spin ends, the same call
        // finishes it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
