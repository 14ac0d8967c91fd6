/*
 * Exercises the trade-up contract screen. Tests build weapons from the item catalogue, store them
 * in the inventory database, open the inventory and enter the contract through a row's popup menu.
 * The contract screen has a base grid of eligible weapons and a slot grid of chosen ones, and rows
 * move between them through popup menus. A full contract is sent, signed on a drawing pad and
 * replaced by one crafted weapon, with outcomes checked in grids, dialogs, toasts and the
 * database.
 */
package com.welnotix.casesimulator;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welnotix.casesimulator.adapter.TradeContractAdapterSend;
import com.welnotix.casesimulator.data.Quality;
import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.data.names.Cases;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.model.InventoryItem.TYPE;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradeContractTest extends RobolectricBase {

    private InventoryActivity inventory;
    private GridView inventoryGrid;

    /** The container's catalogue weapons of one rarity, factory new. */
    private List<InventoryItem> weapons(String container, int rarity) {
        // Each matching catalogue entry is set to factory new before it is kept.
        List<InventoryItem> weapons = new ArrayList<>();
        for (InventoryItem weapon : ItemsDatabase.getInstance(app).getCaseSimulatorAdapterData(container)) {
            if (weapon.getRarity() == rarity) {
                weapon.setQuality(Quality.FACTORY_NEW);
                weapons.add(weapon);
            }
        }
        return weapons;
    }

    /**
     * Returns the same item so a test can compare its id with the ids listed later.
     */
    private InventoryItem stock(InventoryItem item) {
        InventoryDatabase.getInstance(app).addInventoryItem(item);
        return item;
    }

    private void openInventory() {
        inventory = open(InventoryActivity.class, shadowOf(app).getNextStartedActivity());
        inventoryGrid = inventory.findViewById(R.id.inventory);
    }

    /**
     * Returns the first row of the given type. If no row matches, the test fails.
     */
    private int rowOf(GridView grid, TYPE type) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((InventoryItem) grid.getAdapter().getItem(i)).getType() == type)
                return i;
        throw new AssertionError("no " + type + " listed");
    }

    /** Picks the trade-up entry of the row's inventory menu and opens the screen it starts. */
    private TradeContractActivity openContract(int row) {
        pickFromMenu(inventoryGrid, row, R.id.inventory_popup_trade_contract);
        // The menu pick starts the contract screen by intent, which is opened here by hand.
        return open(TradeContractActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static List<Long> ids(GridView grid) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            ids.add(((InventoryItem) grid.getAdapter().getItem(i)).getId());
        return ids;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void contractOffersOnlyWeaponsThatCanGoIntoIt() {
        startApp();
        // Stores three weapons: a mil-spec and a covert from the weapon case, and a mil-spec of
        // Cases.CACHE_2015_COLLECTION built through the full constructor. Only the first may enter
        // a contract.
        InventoryItem milSpec = stock(weapons(Cases.CS_GO_WEAPON_CASE, Rarity.MIL_SPEC).get(0));
        stock(weapons(Cases.CS_GO_WEAPON_CASE, Rarity.COVERT).get(0));
        InventoryItem s = weapons(Cases.CACHE_2015_COLLECTION, Rarity.MIL_SPEC).get(0);
        stock(new InventoryItem(0, s.getName(), s.getSkinName(), s.getSkinDir(), true, true, false, false,
                s.getRarity(), s.getQuality(), TYPE.TYPE_WEAPON, s.getContainerName()));
        openInventory();

        // Opened from the contract item of the first start rather than from a weapon.
        TradeContractActivity contract = openContract(rowOf(inventoryGrid, TYPE.TYPE_CONTRACT));

        GridView base = contract.findViewById(R.id.baseItemsGrid);
        // Only the weapon-case mil-spec is listed; the covert and the collection item are left
        // out.
        assertEquals(List.of(milSpec.getId()), ids(base));
        // the inventory menu offers the contract to the same weapons alone
        for (int row = 0; row < inventoryGrid.getAdapter().getCount(); row++) {
            InventoryItem weapon = (InventoryItem) inventoryGrid.getAdapter().getItem(row);
            if (weapon.getType() != TYPE.TYPE_WEAPON)
                continue;
            inventoryGrid.getAdapter().getView(row, null, inventoryGrid).findViewById(R.id.case_desc).performClick();
            // Tapping a row's description opens its menu. The trade-up entry must be visible only
            // for the mil-spec weapon.
            boolean offered = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.inventory_popup_trade_contract).isVisible();
            assertEquals(weapon.getSkinName(), weapon.getId() == milSpec.getId(), offered);
        }
    }

    @Test
    public void detailsOfASlotEmptiedWhileItsMenuWasOpenShowNothing() {
        startApp();
        for (InventoryItem weapon : weapons(Cases.CS_GO_WEAPON_CASE, Rarity.MIL_SPEC).subList(0, 3))
            stock(weapon);
        openInventory();
        TradeContractActivity contract = openContract(rowOf(inventoryGrid, TYPE.TYPE_WEAPON));
        // Opening from a weapon row and then adding base row 0 leaves two filled slots, as the
        // count of 1 after one removal shows.
        pickFromMenu(contract.findViewById(R.id.baseItemsGrid), 0, R.id.trade_contract_add);
        GridView slots = contract.findViewById(R.id.contractItemsGrid);
        slots.getAdapter().getView(1, null, slots).findViewById(R.id.case_desc).performClick();
        // Slot 1's menu is kept open while slot 0 is removed, so its entries refer to a row that
        // has since shifted.
        PopupMenu open = ShadowPopupMenu.getLatestPopupMenu();

        pickFromMenu(slots, 0, R.id.trade_contract_remove);
        // Picking details from that stale menu must open no dialog, and one slot must still be
        // filled.
        shadowOf(open).getOnMenuItemClickListener().onMenuItemClick(open.getMenu().findItem(R.id.trade_contract_details));

        assertEquals(1, ((TradeContractAdapterSend) slots.getAdapter()).getDataCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tenSignedWeaponsTradeUpForOneOfTheNextRarity() {
        startApp();
        List<InventoryItem> milSpec = weapons(Cases.CS_GO_WEAPON_CASE, Rarity.MIL_SPEC);
        for (int i = 0; i < 10; i++)
            stock(new InventoryItem(milSpec.get(i % milSpec.size())));
        openInventory();
        TradeContractActivity contract = openContract(rowOf(inventoryGrid, TYPE.TYPE_WEAPON));
        GridView base = contract.findViewById(R.id.baseItemsGrid);
        View send = contract.findViewById(R.id.buttonSendContract);
        // One of the ten already sits in the contract from the row it was opened from, which
        // leaves 9 in the base grid.
        assertEquals(9, base.getAdapter().getCount());

        for (int i = 0; i < 9; i++) {
            // The send button stays hidden until all ten slots are filled; the ninth add brings 1
            // + 9 = 10.
            assertEquals(View.GONE, send.getVisibility());
            pickFromMenu(base, 0, R.id.trade_contract_add);
        }
        assertEquals(View.VISIBLE, send.getVisibility());
        assertTrue(((TextView) contract.findViewById(R.id.buttonViewContract)).getText().toString().startsWith("10/10"));

        send.performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();
        sign.findViewById(R.id.signContractSubmit).performClick();
        // Submitting with an empty pad shows the sign error, keeps the dialog open and consumes no
        // weapon.
        assertEquals(contract.getString(R.string.trade_contract_sign_error), ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isShowing());
        assertEquals(10, InventoryDatabase.getInstance(app).getInventoryItemsByType(TYPE.TYPE_WEAPON).size());

        View pad = sign.findViewById(R.id.imageView1);
        // A down followed by a move draws a stroke on the pad, which the submit then accepts.
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 80, 40);
        sign.findViewById(R.id.signContractSubmit).performClick();

        assertFalse(sign.isShowing());
        // The ten inputs are gone, replaced by one weapon of the next rarity from the same case.
        List<InventoryItem> owned = InventoryDatabase.getInstance(app).getInventoryItemsByType(TYPE.TYPE_WEAPON);
        assertEquals(1, owned.size());
        InventoryItem crafted = owned.get(0);
        assertEquals(Rarity.RESTRICTED, crafted.getRarity());
        assertEquals(Cases.CS_GO_WEAPON_CASE, crafted.getContainerName());
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        String shown = ((TextView) details.findViewById(R.id.item_name)).getText().toString();
        // The details dialog shows the crafted item's name, then " | " and its skin.
        assertTrue(shown, shown.startsWith(crafted.getName()) && shown.endsWith(" | " + crafted.getSkinName()));
    }
}
