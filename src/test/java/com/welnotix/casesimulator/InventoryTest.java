/*
 * Tests the inventory screen against items stocked straight into the inventory database. It covers
 * the tabs that filter the grid, the sound toggle and its sound pools, the details, sell and
 * open-by-key menu actions, and the profile dialog's statistics. Grid contents are read through
 * the adapter, either by item type or by the row holding a given id, and menu actions are chosen
 * with pickFromMenu on such a row. LivePools shadows SoundPool so the sound test can count pools
 * that loaded sounds and were not released.
 */
package com.welnotix.casesimulator;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.casesimulator.data.Quality;
import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.data.names.Cases;
import com.welnotix.casesimulator.data.names.Keys;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.model.InventoryItem.TYPE;
import com.welnotix.casesimulator.util.StatisticsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InventoryTest extends RobolectricBase {

    private InventoryDatabase inventory() {
        return InventoryDatabase.getInstance(app);
    }

    private InventoryActivity openInventory() {
        return open(InventoryActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** A factory-new weapon of the container's catalogue with the given rarity, put in the inventory. */
    private InventoryItem stockWeapon(String container, int rarity) {
        // Takes the first catalogue weapon of that rarity in the order the catalogue returns it,
        // and fails the test if the container has none.
        for (InventoryItem weapon : ItemsDatabase.getInstance(app).getCaseSimulatorAdapterData(container)) {
            if (weapon.getRarity() == rarity) {
                weapon.setQuality(Quality.FACTORY_NEW);
                inventory().addInventoryItem(weapon);
                return weapon;
            }
        }
        throw new AssertionError("no weapon of rarity " + rarity + " in " + container);
    }

    private InventoryItem stock(InventoryItem item) {
        inventory().addInventoryItem(item);
        return item;
    }

    /**
     * Lists the item types in adapter order, so assertions check both which items are shown and
     * their order.
     */
    private static List<TYPE> types(GridView grid) {
        List<TYPE> types = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            types.add(((InventoryItem) grid.getAdapter().getItem(i)).getType());
        return types;
    }

    /**
     * Returns the adapter position holding the item with this id; the AssertionError doubles as a
     * check that the item is listed at all.
     */
    private static int rowOf(GridView grid, long id) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((InventoryItem) grid.getAdapter().getItem(i)).getId() == id)
                return i;
        throw new AssertionError("item " + id + " is not listed");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListWhatTheyName() {
        startApp();
        ItemsDatabase items = ItemsDatabase.getInstance(app);
        stockWeapon(Cases.CHROMA_CASE, Rarity.MIL_SPEC);
        stock(items.getCase(Cases.CHROMA_CASE));
        stock(items.getSouvenirCase(Cases.CACHE_2015_COLLECTION));
        stock(items.getKey(Keys.KEY_CHROMA_CASE));
        InventoryActivity screen = openInventory();
        GridView grid = screen.findViewById(R.id.inventory);

        screen.findViewById(R.id.buttonWeapons).performClick();
        assertEquals(Arrays.asList(TYPE.TYPE_WEAPON), types(grid));
        screen.findViewById(R.id.buttonCases).performClick();
        // Cases and souvenir packages share the cases tab.
        assertEquals(Arrays.asList(TYPE.TYPE_CASE, TYPE.TYPE_SOUVENIR_CASE), types(grid));
        screen.findViewById(R.id.buttonKeys).performClick();
        assertEquals(Arrays.asList(TYPE.TYPE_KEY), types(grid));
        screen.findViewById(R.id.buttonAll).performClick();
        // A contract entry is listed under all even though none was stocked here, and the selling
        // test finds it still present after both sales.
        assertEquals(Arrays.asList(TYPE.TYPE_WEAPON, TYPE.TYPE_CASE, TYPE.TYPE_KEY, TYPE.TYPE_SOUVENIR_CASE, TYPE.TYPE_CONTRACT), types(grid));
    }

    /** Holds the sound pools that have loaded sounds and are not released yet. */
    @Implements(SoundPool.class)
    public static class LivePools extends ShadowSoundPool {
        /**
         * Static so the test can read it outside any one shadow instance; the test clears it after
         * startApp, so only pools made by the screen are counted.
         */
        static final Set<SoundPool> LIVE = new HashSet<>();
        @RealObject SoundPool pool;

        @Implementation
        protected int load(Context context, int resId, int priority) {
            LIVE.add(pool);
            return super.load(context, resId, priority);
        }

        @Implementation
        protected void release() {
            // Only drops the pool from the set, and a pool that never loaded a sound was never
            // added.
            LIVE.remove(pool);
        }
    }

    @Test
    @Config(shadows = LivePools.class)
    public void soundButtonFlipsTheSettingAndItsIcon() {
        startApp();
        LivePools.LIVE.clear();
        ActivityController<InventoryActivity> controller =
                Robolectric.buildActivity(InventoryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        InventoryActivity screen = controller.get();
        ImageView sound = screen.findViewById(R.id.inventorySound);
        // Sound starts off; the icon is compared by the drawable resource it was created from.
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        sound.performClick();
        // Each click flips the stored sound_on_off flag and the icon with it. The defaults passed
        // to getBoolean are the opposite of the expected value, so a missing key fails the check.
        assertTrue(app.getPreferences().getBoolean("sound_on_off", false));
        assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());

        sound.performClick();
        assertFalse(app.getPreferences().getBoolean("sound_on_off", true));
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // each return to the screen loads the sounds into a new pool, and the old one is freed
        controller.pause().resume().pause().resume();
        assertEquals(1, LivePools.LIVE.size());
        // Tearing the screen down releases the last pool as well.
        controller.pause().stop().destroy();
        assertTrue(LivePools.LIVE.isEmpty());
    }

    @Test
    public void detailsOpenTheItemsDialog() {
        startApp();
        InventoryItem awp = stockWeapon(Cases.CS_GO_WEAPON_CASE, Rarity.COVERT);
        GridView grid = openInventory().findViewById(R.id.inventory);

        // The covert entry of the CS:GO weapon case is the AWP Lightning Strike, so the dialog
        // title joins name and skin with a bar.
        pickFromMenu(grid, rowOf(grid, awp.getId()), R.id.inventory_popup_details);

        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertEquals("AWP | Lightning Strike", text(details, R.id.item_name));
        assertEquals(app.getString(R.string.quality_factory_new), text(details, R.id.details_quality));
    }

    @Test
    public void sellingPaysWeaponsInFullAndOtherItemsNineTenths() {
        startApp();
        InventoryItem awp = stockWeapon(Cases.CS_GO_WEAPON_CASE, Rarity.COVERT);   // factory new: 110 $
        InventoryItem box = stock(ItemsDatabase.getInstance(app).getCase(Cases.CS_GO_WEAPON_CASE));  // 12.5 $
        GridView grid = openInventory().findViewById(R.id.inventory);

        pickFromMenu(grid, rowOf(grid, awp.getId()), R.id.inventory_popup_remove);
        // Starting from 400, selling the factory-new covert weapon adds its full 110 and gives
        // 510. The case then adds nine tenths of 12.5, that is 11.25, for 521.25.
        assertEquals(510f, app.getPreferences().getFloat("profile_money", 0f), 0.001f);
        pickFromMenu(grid, rowOf(grid, box.getId()), R.id.inventory_popup_remove);
        assertEquals(521.25f, app.getPreferences().getFloat("profile_money", 0f), 0.001f);

        assertEquals(Arrays.asList(TYPE.TYPE_CONTRACT), types(grid));
        // Both sold items are gone from the database, leaving only the contract entry, which
        // TYPE_ALL returns.
        assertEquals(1, inventory().getInventoryItemsByType(TYPE.TYPE_ALL).size());
    }

    @Test
    public void keyOpenListsJustTheCasesItOpens() {
        startApp();
        ItemsDatabase items = ItemsDatabase.getInstance(app);
        InventoryItem first = stock(items.getCase(Cases.CS_GO_WEAPON_CASE));
        InventoryItem third = stock(items.getCase(Cases.CS_GO_WEAPON_CASE_3));
        stock(items.getCase(Cases.CHROMA_CASE));
        stock(items.getSouvenirCase(Cases.DUST2_2015_COLLECTION));
        InventoryItem key = stock(items.getKey(Keys.KEY_CS_GO_WEAPON_CASE_1_2_3));
        InventoryActivity screen = openInventory();
        GridView grid = screen.findViewById(R.id.inventory);

        // The key opens weapon cases 1, 2 and 3, so only the two of those that were stocked remain
        // in the grid; the Chroma case and the souvenir package drop out.
        pickFromMenu(grid, rowOf(grid, key.getId()), R.id.inventory_popup_open_by_key);

        // rowOf throws if either expected case is missing, so together with the count of two the
        // grid holds exactly these.
        assertEquals(2, grid.getAdapter().getCount());
        rowOf(grid, first.getId());
        rowOf(grid, third.getId());
    }

    @Test
    public void profileShowsCasesSpendingAndTheShareOfEachRarity() {
        startApp();
        StatisticsManager statistics = StatisticsManager.getInstance();
        for (int i = 0; i < 4; i++)
            statistics.onCaseOpened();
        // Spending adds up: 12.5 plus 2.25 is 14.75, shown with a dollar sign.
        statistics.onMoneySpend(12.5f);
        statistics.onMoneySpend(2.25f);
        // Three mil-spec and one covert out of four items give 75.0% and 25.0%; a rarity never
        // added shows 0.0%, each with one decimal.
        for (int rarity : new int[]{Rarity.MIL_SPEC, Rarity.MIL_SPEC, Rarity.MIL_SPEC, Rarity.COVERT})
            statistics.onNewItemAdd(rarity);
        InventoryActivity screen = openInventory();

        screen.findViewById(R.id.inventoryProfile).performClick();

        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        assertEquals("4", text(profile, R.id.profile_cases));
        assertEquals("14.75$", text(profile, R.id.profile_money_spend));
        assertEquals("75.0%", text(profile, R.id.profile_items_mil_spec));
        assertEquals("25.0%", text(profile, R.id.profile_items_covert));
        assertEquals("0.0%", text(profile, R.id.profile_items_common));
    }
}
