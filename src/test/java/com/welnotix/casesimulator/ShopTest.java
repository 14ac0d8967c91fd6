/*
 * Drives the shop screen end to end. openShop starts the app, follows the started intents from the
 * inventory to the shop, and loads the list. Each test then buys through a row's popup menu or
 * calls the purchase callbacks directly. Results are read back from the saved preferences, the
 * inventory database and the statistics singleton, as well as from the screen.
 */
package com.welnotix.casesimulator;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.model.InventoryItem.TYPE;
import com.welnotix.casesimulator.util.StatisticsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends RobolectricBase {

    private ShopActivity shop;
    private GridView grid;

    /**
     * Opens the shop from the inventory's shop button and lets it load its list. As on a device
     * without a store, the billing service can't be bound (Robolectric would bind it to nothing).
     */
    private void openShop() {
        // Marks the billing bind action unbindable, so a bind to that action fails as it would
        // with no store present.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        startApp();
        // startApp leaves the inventory's intent as the next started activity. It is taken here so
        // the following call returns the shop's intent.
        InventoryActivity inventory = open(InventoryActivity.class, shadowOf(app).getNextStartedActivity());
        inventory.findViewById(R.id.inventoryShop).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        shop = open(ShopActivity.class, next);
        // The shop list loads as a queued background task, so the grid is read only after this
        // runs.
        runTasks();
        grid = shop.findViewById(R.id.inventory);
    }

    private float money() {
        // A missing key reads as 0. After startApp the first start has already set 400.
        return app.getPreferences().getFloat("profile_money", 0f);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Row 0 of the shop is the Operation Wildfire Case, at 0.35 $. */
    private Dialog buyDialogOfFirstRow() {
        // Guards the price that the later sums rely on: 20 cases at 0.35 cost 7.0.
        assertEquals("Operation_Wildfire_Case", ((InventoryItem) grid.getAdapter().getItem(0)).getContainerName());
        pickFromMenu(grid, 0, R.id.shop_popup_buy);
        return ShadowDialog.getLatestDialog();
    }

    private int casesOwned() {
        // Counts case items in the inventory database. A fresh start holds only the one contract
        // item, so this is 0 before any purchase.
        return InventoryDatabase.getInstance(app).getInventoryItemsByType(TYPE.TYPE_CASE).size();
    }

    @Test
    public void shopListsItsItemsAndSellsOneToTwentyAtATime() {
        openShop();
        // The shop lists 39 rows, and each must resolve to an item.
        assertEquals(39, grid.getAdapter().getCount());
        for (int i = 0; i < 39; i++)
            assertNotNull(grid.getAdapter().getItem(i));

        Dialog buy = buyDialogOfFirstRow();
        buy.findViewById(R.id.quantityRemove).performClick();
        // One press of remove lands on 1, the lowest quantity the dialog shows.
        assertEquals("Quantity: 1", text(buy, R.id.quantityTitle));
        for (int i = 0; i < 25; i++)
            buy.findViewById(R.id.quantityAdd).performClick();
        // 25 presses of add stop at 20, so the upper bound clamps. The price follows as 20 × 0.35
        // = 7.0.
        assertEquals("Quantity: 20", text(buy, R.id.quantityTitle));
        assertEquals("Buy $7.0", text(buy, R.id.buyItem));

        buy.findViewById(R.id.buyItem).performClick();

        assertFalse(buy.isShowing());
        // Starting money 400 minus 7 leaves 393. The same 7 is added to the spent statistic, and
        // the new balance is shown on screen.
        assertEquals(393f, money(), 0.001f);
        assertEquals(20, casesOwned());
        assertEquals(7f, StatisticsManager.getInstance().getMoneySpend(), 0.001f);
        assertEquals("Balance: 393.0 $", ((TextView) shop.findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void shortBalanceOpensTheNoMoneyDialogWhoseBuyStaysInTheShop() {
        openShop();
        // 0.2 is below the 0.35 price of row 0, so the buy must be refused.
        app.getPreferences().setFloat("profile_money", 0.2f);

        Dialog buy = buyDialogOfFirstRow();
        buy.findViewById(R.id.buyItem).performClick();

        Dialog noMoney = ShadowDialog.getLatestDialog();
        assertTrue(noMoney.isShowing());
        assertEquals("Balance: 0.2 $", text(noMoney, R.id.noMoneyTitle));
        // A refused buy leaves both the balance and the inventory unchanged.
        assertEquals(0.2f, money(), 0f);
        assertEquals(0, casesOwned());

        // The no-money dialog's buy button only closes the dialog: the shop keeps running and no
        // other screen is started.
        noMoney.findViewById(R.id.noMoneyBuy).performClick();
        assertFalse(noMoney.isShowing());
        assertFalse(shop.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void moneyPackCreditsOnlyAReportedPurchase() {
        openShop();

        // With billing unbound, the request is refused with a toast, and neither the money nor the
        // feature flag changes.
        shop.onAdd_1000_dollars();
        assertEquals("Purchase not ready!", ShadowToast.getTextOfLatestToast());
        assertEquals(400f, money(), 0f);
        assertFalse(app.getPreferences().getBoolean("enable_this_feature", false));

        // A reported purchase of the 5000 pack credits it directly (400 + 5000 = 5400), sets the
        // feature flag and refreshes the balance text.
        shop.onProductPurchased("add_5000_dollars", null);
        assertEquals(5400f, money(), 0f);
        assertTrue(app.getPreferences().getBoolean("enable_this_feature", false));
        assertEquals("Balance: 5400.0 $", ((TextView) shop.findViewById(R.id.balance)).getText().toString());
    }
}
